/*
 * Butter Knife view binding for the exclusive offers fragment. The constructor first lets the base
 * binding run, then looks up the three required views from the inflated layout. unbind clears them
 * and throws if it is called twice.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UISpinnerDark;

public class MemberExclusiveOffersListFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private MemberExclusiveOffersListFragment target;

  @UiThread
  public MemberExclusiveOffersListFragment_ViewBinding(MemberExclusiveOffersListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the layout or the view has a different
    // type.
    target.refineView = Utils.findRequiredViewAsType(source, R.id.refines, "field 'refineView'", UISpinnerDark.class);
    target.tagExclusiveOffers = Utils.findRequiredViewAsType(source, R.id.tag_exclusive_offers, "field 'tagExclusiveOffers'", FrameLayout.class);
    target.getTagTenantOffers = Utils.findRequiredViewAsType(source, R.id.tag_tenant_offers, "field 'getTagTenantOffers'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MemberExclusiveOffersListFragment target = this.target;
    // Nulling target first makes a second unbind hit this exception instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refineView = null;
    target.tagExclusiveOffers = null;
    target.getTagTenantOffers = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
