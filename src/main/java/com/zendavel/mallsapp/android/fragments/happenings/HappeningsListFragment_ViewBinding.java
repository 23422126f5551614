/*
 * Assigns the fragment's chat button and list fields from the inflated view, and sets them back to
 * null on unbind, which the fragment calls from onDestroyView. A missing view, or one of another
 * type, makes the lookup throw, and a second unbind throws because the target reference is already
 * cleared.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class HappeningsListFragment_ViewBinding implements Unbinder {
  private HappeningsListFragment target;

  @UiThread
  public HappeningsListFragment_ViewBinding(HappeningsListFragment target, View source) {
    this.target = target;

    target.btnChat = Utils.findRequiredViewAsType(source, R.id.btn_chat, "field 'btnChat'", UIButton.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappeningsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnChat = null;
    target.gridView = null;
  }
}
