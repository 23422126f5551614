/*
 * Binds the sixteen views that MemberGiftListCouponDetailFragment declares with @BindView. The
 * constructor finds each view by id inside the inflated layout, checks its type and assigns it to
 * the fragment's field, and unbind() sets all of them back to null. No listeners are attached
 * here; the fragment attaches its own click handlers in onCreateView after binding. The fragment
 * stores the Unbinder returned by ButterKnife.bind and calls unbind() from onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberGiftListCouponDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); unbind() treats null as the sign of a second call
   * and rejects it.
   */
  private MemberGiftListCouponDetailFragment target;

  @UiThread
  public MemberGiftListCouponDetailFragment_ViewBinding(
      MemberGiftListCouponDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is missing or the view
    // is not of the expected class, so layout changes surface at bind time.
    target.btnRedeem = Utils.findRequiredViewAsType(source, R.id.btnRedeem, "field 'btnRedeem'", UIButton.class);
    target.btnShowTAC = Utils.findRequiredViewAsType(source, R.id.btnShowTAC, "field 'btnShowTAC'", UIButton.class);
    target.btn_minus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btn_minus'", UIButton.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", UIButton.class);
    target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
    target.rewardName = Utils.findRequiredViewAsType(source, R.id.rewardName, "field 'rewardName'", UITextView.class);
    target.points_required = Utils.findRequiredViewAsType(source, R.id.points_required, "field 'points_required'", UITextView.class);
    target.item_redemption_period = Utils.findRequiredViewAsType(source, R.id.item_redemption_period, "field 'item_redemption_period'", UITextView.class);
    target.item_expiry_date = Utils.findRequiredViewAsType(source, R.id.item_expiry_date, "field 'item_expiry_date'", UITextView.class);
    target.item_desc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'item_desc'", UITextView.class);
    target.item_tac = Utils.findRequiredViewAsType(source, R.id.item_tac, "field 'item_tac'", UITextView.class);
    target.point_per_item = Utils.findRequiredViewAsType(source, R.id.point_per_item, "field 'point_per_item'", UITextView.class);
    target.point_balance = Utils.findRequiredViewAsType(source, R.id.point_balance, "field 'point_balance'", UITextView.class);
    target.qty_no = Utils.findRequiredViewAsType(source, R.id.qty_no, "field 'qty_no'", UITextView.class);
    target.qty_view = Utils.findRequiredViewAsType(source, R.id.qty_view, "field 'qty_view'", CardView.class);
    target.stackView_desc = Utils.findRequiredViewAsType(source, R.id.stackView_desc, "field 'stackView_desc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberGiftListCouponDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, which makes each binding single-use.
    this.target = null;

    // Drops the fragment's references to the old view hierarchy, so a retained fragment does not
    // keep destroyed views alive.
    target.btnRedeem = null;
    target.btnShowTAC = null;
    target.btn_minus = null;
    target.btn_add = null;
    target.rewardImage = null;
    target.rewardName = null;
    target.points_required = null;
    target.item_redemption_period = null;
    target.item_expiry_date = null;
    target.item_desc = null;
    target.item_tac = null;
    target.point_per_item = null;
    target.point_balance = null;
    target.qty_no = null;
    target.qty_view = null;
    target.stackView_desc = null;
  }
}
