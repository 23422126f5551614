/*
 * Connects WalletDisplayQRCodeOrCodeFragment's seven view fields to their views in the inflated
 * layout, and clears them on unbind. Each lookup is required and type-checked. A layout that lacks
 * one of these ids, or holds a view of another class under it, makes construction throw.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;

public class WalletDisplayQRCodeOrCodeFragment_ViewBinding implements Unbinder {
  private WalletDisplayQRCodeOrCodeFragment target;

  /**
   * Runs when the fragment calls ButterKnife.bind and fills the fields in place, which is why
   * those fields cannot be private.
   */
  @UiThread
  public WalletDisplayQRCodeOrCodeFragment_ViewBinding(WalletDisplayQRCodeOrCodeFragment target,
      View source) {
    this.target = target;

    target.btnWallet = Utils.findRequiredViewAsType(source, R.id.btnWallet, "field 'btnWallet'", UIButton.class);
    target.stackView_case2 = Utils.findRequiredViewAsType(source, R.id.stackView_case2, "field 'stackView_case2'", LinearLayout.class);
    target.CodeLabel = Utils.findRequiredViewAsType(source, R.id.CodeLabel, "field 'CodeLabel'", UITextViewBold.class);
    target.stackView_case3 = Utils.findRequiredViewAsType(source, R.id.stackView_case3, "field 'stackView_case3'", LinearLayout.class);
    target.imgQRCodeWrapper = Utils.findRequiredViewAsType(source, R.id.imgQRCodeWrapper, "field 'imgQRCodeWrapper'", LinearLayout.class);
    target.imgQRCode = Utils.findRequiredViewAsType(source, R.id.imgQRCode, "field 'imgQRCode'", ImageView.class);
    target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
  }

  /**
   * Takes and nulls target before clearing the fields, so a repeated call hits the guard and
   * throws instead of touching the fragment again.
   */
  @Override
  @CallSuper
  public void unbind() {
    WalletDisplayQRCodeOrCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWallet = null;
    target.stackView_case2 = null;
    target.CodeLabel = null;
    target.stackView_case3 = null;
    target.imgQRCodeWrapper = null;
    target.imgQRCode = null;
    target.rewardImage = null;
  }
}
