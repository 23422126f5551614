/*
 * Connects MembershipRewardMaskReceiptFragment's six view fields to views found by id in the
 * inflated layout, and clears them again on unbind. The constructor looks up each id with
 * findRequiredViewAsType, which throws if a view is missing or has another type, so a broken
 * layout fails at bind time. unbind nulls the fields and can succeed only once.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MembershipRewardMaskReceiptFragment_ViewBinding implements Unbinder {
  private MembershipRewardMaskReceiptFragment target;

  @UiThread
  public MembershipRewardMaskReceiptFragment_ViewBinding(MembershipRewardMaskReceiptFragment target,
      View source) {
    this.target = target;

    target.editorContainer = Utils.findRequiredViewAsType(source, R.id.editorContainer, "field 'editorContainer'", FrameLayout.class);
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", UIButton.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", UIButton.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", UIButton.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", UIButton.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipRewardMaskReceiptFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editorContainer = null;
    target.btnZoom = null;
    target.btnEdit = null;
    target.btnUndo = null;
    target.tvClear = null;
    target.tvDone = null;
  }
}
