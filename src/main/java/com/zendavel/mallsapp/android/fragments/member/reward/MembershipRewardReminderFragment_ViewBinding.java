/*
 * Connects the four @BindView fields of MembershipRewardReminderFragment to their views in the
 * inflated layout by id, and sets them back to null on unbind. The fragment keeps the object
 * returned by ButterKnife.bind as its Unbinder.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MembershipRewardReminderFragment_ViewBinding implements Unbinder {
  private MembershipRewardReminderFragment target;

  /**
   * Looks up each view by id and casts it to the field's type. findRequiredViewAsType throws if a
   * required view is missing from the layout.
   */
  @UiThread
  public MembershipRewardReminderFragment_ViewBinding(MembershipRewardReminderFragment target,
      View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", UIButton.class);
    target.reminder_title = Utils.findRequiredViewAsType(source, R.id.reminder_title, "field 'reminder_title'", UITextView.class);
    target.reminder_subtitle = Utils.findRequiredViewAsType(source, R.id.reminder_subtitle, "field 'reminder_subtitle'", UITextView.class);
    target.reminder_content = Utils.findRequiredViewAsType(source, R.id.reminder_content, "field 'reminder_content'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipRewardReminderFragment target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.reminder_title = null;
    target.reminder_subtitle = null;
    target.reminder_content = null;
  }
}
