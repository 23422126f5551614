/*
 * Fills the footer's addBtn and addMoreReceiptView fields from views found by id, and nulls them
 * on unbind. The one-argument constructor passes the footer as both target and source, since the
 * footer is itself the view holding the inflated children.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MembershipRewardReceiptUploadFragmentFooter_ViewBinding implements Unbinder {
  private MembershipRewardReceiptUploadFragmentFooter target;

  @UiThread
  public MembershipRewardReceiptUploadFragmentFooter_ViewBinding(
      MembershipRewardReceiptUploadFragmentFooter target) {
    this(target, target);
  }

  @UiThread
  public MembershipRewardReceiptUploadFragmentFooter_ViewBinding(
      MembershipRewardReceiptUploadFragmentFooter target, View source) {
    this.target = target;

    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", UIButton.class);
    target.addMoreReceiptView = Utils.findRequiredViewAsType(source, R.id.addMoreReceiptView, "field 'addMoreReceiptView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipRewardReceiptUploadFragmentFooter target = this.target;
    // target is already null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;
    target.addMoreReceiptView = null;
  }
}
