/*
 * Links MemberMyCardFragment's three view fields to views in the inflated layout by resource ID,
 * and clears them again on unbind. ButterKnife.bind creates this object, and the fragment keeps it
 * as its Unbinder.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MemberMyCardFragment_ViewBinding implements Unbinder {
  private MemberMyCardFragment target;

  @UiThread
  public MemberMyCardFragment_ViewBinding(MemberMyCardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view is not of the
    // given class, so a layout change can break the fragment at bind time.
    target.imgQRCode = Utils.findRequiredViewAsType(source, R.id.imgQRCode, "field 'imgQRCode'", ImageView.class);
    target.lblMemberId = Utils.findRequiredViewAsType(source, R.id.lblMemberId, "field 'lblMemberId'", TextView.class);
    target.btnAddToWallet = Utils.findRequiredViewAsType(source, R.id.btnAddToWallet, "field 'btnAddToWallet'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberMyCardFragment target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind call throws instead
    // of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgQRCode = null;
    target.lblMemberId = null;
    target.btnAddToWallet = null;
  }
}
