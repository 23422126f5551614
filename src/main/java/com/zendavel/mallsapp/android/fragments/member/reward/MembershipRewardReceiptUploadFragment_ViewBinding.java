/*
 * Extends the base list fragment's binding. The superclass constructor binds the base fields
 * first, then this class binds btnNext and emptyLayout. unbind clears this class's own fields
 * before calling super.unbind, and throws if it is called twice.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MembershipRewardReceiptUploadFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private MembershipRewardReceiptUploadFragment target;

  @UiThread
  public MembershipRewardReceiptUploadFragment_ViewBinding(MembershipRewardReceiptUploadFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", UIButton.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MembershipRewardReceiptUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.emptyLayout = null;

    // The base fields are released last, after this class's fields have been nulled.
    super.unbind();
  }
}
