/*
 * Binds MembershipRewardReceiptRequirementFragment's Next button, step title, description,
 * reminder and image fields to views found by id in the given source view, and nulls them on
 * unbind. Each lookup uses findRequiredViewAsType, which throws when the id is absent or the view
 * has another type, so a layout missing any of these views fails at bind time.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MembershipRewardReceiptRequirementFragment_ViewBinding implements Unbinder {
  private MembershipRewardReceiptRequirementFragment target;

  @UiThread
  public MembershipRewardReceiptRequirementFragment_ViewBinding(
      MembershipRewardReceiptRequirementFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", UIButton.class);
    target.step_title = Utils.findRequiredViewAsType(source, R.id.step_title, "field 'step_title'", UITextView.class);
    target.imageView_requirement = Utils.findRequiredViewAsType(source, R.id.imageView_requirement, "field 'imageView_requirement'", ImageView.class);
    target.step_desc = Utils.findRequiredViewAsType(source, R.id.step_desc, "field 'step_desc'", UITextView.class);
    target.step_reminder = Utils.findRequiredViewAsType(source, R.id.step_reminder, "field 'step_reminder'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipRewardReceiptRequirementFragment target = this.target;
    // Clearing target first makes a repeat unbind throw instead of running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.step_title = null;
    target.imageView_requirement = null;
    target.step_desc = null;
    target.step_reminder = null;
  }
}
