/*
 * Extends the base list binding with the empty label. The constructor binds the base fields first
 * and then empty_label. unbind sets empty_label to null before calling the base unbind, and throws
 * if it is called twice.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberOfferGiftListMemberOffersFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private MemberOfferGiftListMemberOffersFragment target;

  @UiThread
  public MemberOfferGiftListMemberOffersFragment_ViewBinding(MemberOfferGiftListMemberOffersFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
  }

  @Override
  public void unbind() {
    MemberOfferGiftListMemberOffersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_label = null;

    super.unbind();
  }
}
