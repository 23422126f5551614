/*
 * Binds eight view fields of MembershipRewardSummaryFragment on top of the views that
 * BaseListFragment_ViewBinding binds for the base list fragment. The constructor lets the base
 * bind first and then looks up this fragment's own views by id. unbind reverses that order: it
 * nulls this class's fields and then calls the base unbind.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MembershipRewardSummaryFragment_ViewBinding extends BaseListFragment_ViewBinding {
  /**
   * Kept apart from the base binding's own target so that each level clears only its own fields.
   */
  private MembershipRewardSummaryFragment target;

  @UiThread
  public MembershipRewardSummaryFragment_ViewBinding(MembershipRewardSummaryFragment target,
      View source) {
    // The base binding runs first, so the base list fields are set before the summary-specific
    // fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if any of these ids is missing from the summary layout, so the
    // layout must contain all eight.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", UIButton.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.tncView = Utils.findRequiredViewAsType(source, R.id.tncView, "field 'tncView'", LinearLayout.class);
    target.fpIconBg = Utils.findRequiredViewAsType(source, R.id.fp_icon_bg, "field 'fpIconBg'", RelativeLayout.class);
    target.fpIcon = Utils.findRequiredViewAsType(source, R.id.fp_icon, "field 'fpIcon'", ImageView.class);
    target.lbl_tnc = Utils.findRequiredViewAsType(source, R.id.lbl_tnc, "field 'lbl_tnc'", TextView.class);
    target.fp = Utils.findRequiredViewAsType(source, R.id.fp, "field 'fp'", LinearLayout.class);
    target.receiptUploadReviewText = Utils.findRequiredViewAsType(source, R.id.receiptUploadReviewText, "field 'receiptUploadReviewText'", UITextView.class);
  }

  @Override
  public void unbind() {
    MembershipRewardSummaryFragment target = this.target;
    // A null target means the bindings were already cleared, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.emptyLayout = null;
    target.tncView = null;
    target.fpIconBg = null;
    target.fpIcon = null;
    target.lbl_tnc = null;
    target.fp = null;
    target.receiptUploadReviewText = null;

    // The base unbind runs last, after this class's fields are nulled, and clears the base list
    // fields the same way.
    super.unbind();
  }
}
