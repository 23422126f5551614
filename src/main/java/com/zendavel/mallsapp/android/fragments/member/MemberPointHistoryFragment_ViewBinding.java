/*
 * Binds the empty_label view of MemberPointHistoryFragment on top of the list views that the
 * superclass binding finds, and clears it again in unbind before the superclass clears its own.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberPointHistoryFragment_ViewBinding extends BaseListFragment_ViewBinding {

  private MemberPointHistoryFragment target;

  @UiThread
  public MemberPointHistoryFragment_ViewBinding(MemberPointHistoryFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
  }

  @Override
  public void unbind() {
    MemberPointHistoryFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_label = null;
    super.unbind();

  }
}
