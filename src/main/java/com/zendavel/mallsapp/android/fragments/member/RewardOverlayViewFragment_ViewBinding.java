/*
 * Connects the overlay layout's views to the fields of RewardOverlayViewFragment and releases them
 * again. The constructor runs from ButterKnife.bind in the fragment's onCreateView, and unbind is
 * called from its onDestroyView, so the fields hold views only between those calls.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

/**
 * Binds the card container, the QR image and the buttons of RewardOverlayViewFragment.
 */
public class RewardOverlayViewFragment_ViewBinding implements Unbinder {
  private RewardOverlayViewFragment target;

  @UiThread
  public RewardOverlayViewFragment_ViewBinding(RewardOverlayViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
    // without any of these five views fails at bind time.
    target.overlayBackground = Utils.findRequiredViewAsType(source, R.id.overlayBackground, "field 'overlayBackground'", RelativeLayout.class);
    target.rewardCardContainer = Utils.findRequiredViewAsType(source, R.id.rewardCardContainer, "field 'rewardCardContainer'", LinearLayout.class);
    target.imgQRCode = Utils.findRequiredViewAsType(source, R.id.imgQRCode, "field 'imgQRCode'", ImageView.class);
    target.btnRedeem = Utils.findRequiredViewAsType(source, R.id.btnRedeem, "field 'btnRedeem'", UIButton.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardOverlayViewFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the binding no longer refers to the fragment once
    // unbind returns.
    this.target = null;

    target.overlayBackground = null;
    target.rewardCardContainer = null;
    target.imgQRCode = null;
    target.btnRedeem = null;
    target.btnClose = null;
  }
}
