/*
 * Links the title view of a member-privilege list row to its ViewHolder. The constructor, reached
 * through ButterKnife.bind, finds the view by ID or throws if it is missing, and unbind clears it;
 * a second unbind throws.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberPrivilegesListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberPrivilegesListViewAdapter.ViewHolder target;

  @UiThread
  public MemberPrivilegesListViewAdapter$ViewHolder_ViewBinding(MemberPrivilegesListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPrivilegesListViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
