/*
 * Connects MemberGiftRedemptionSuccessFragment to its inflated view. The constructor takes the
 * button, the title and message labels, the two stacks, the code label and the reward image from
 * the source view by id and stores them in the fragment's fields. unbind sets them back to null. A
 * missing id or a wrong view type makes the constructor throw with a message naming the field, so
 * the layout must contain all seven views. The fragment keeps this object as its Unbinder and
 * calls unbind from onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;

public class MemberGiftRedemptionSuccessFragment_ViewBinding implements Unbinder {
  private MemberGiftRedemptionSuccessFragment target;

  @UiThread
  public MemberGiftRedemptionSuccessFragment_ViewBinding(
      MemberGiftRedemptionSuccessFragment target, View source) {
    this.target = target;

    target.btnWallet = Utils.findRequiredViewAsType(source, R.id.btnWallet, "field 'btnWallet'", UIButton.class);
    target.Congrat_title = Utils.findRequiredViewAsType(source, R.id.Congrat_title, "field 'Congrat_title'", TextView.class);
    target.Congrat_text = Utils.findRequiredViewAsType(source, R.id.Congrat_text, "field 'Congrat_text'", TextView.class);
    target.thankyouStackView = Utils.findRequiredViewAsType(source, R.id.thankyouStackView, "field 'thankyouStackView'", LinearLayout.class);
    target.stackView_case2 = Utils.findRequiredViewAsType(source, R.id.stackView_case2, "field 'stackView_case2'", LinearLayout.class);
    target.CodeLabel = Utils.findRequiredViewAsType(source, R.id.CodeLabel, "field 'CodeLabel'", UITextViewBold.class);
    target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberGiftRedemptionSuccessFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind reaches this exception instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWallet = null;
    target.Congrat_title = null;
    target.Congrat_text = null;
    target.thankyouStackView = null;
    target.stackView_case2 = null;
    target.CodeLabel = null;
    target.rewardImage = null;
  }
}
