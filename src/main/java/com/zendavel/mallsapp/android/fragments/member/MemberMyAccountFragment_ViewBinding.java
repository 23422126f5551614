/*
 * Connects MemberMyAccountFragment's labels, two snapping recycler views, a menu grid, layouts, a
 * scroll view and a page indicator to views in its inflated layout. The constructor resolves each
 * id in the source view and casts it to the field's type, failing at once if one is missing.
 * unbind clears the stored fragment first, so it can run only once, then sets every field back to
 * null so the old views can be released.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.SnappingRecyclerView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class MemberMyAccountFragment_ViewBinding implements Unbinder {
  /**
   * This reference is non-null only between construction and the first unbind.
   */
  private MemberMyAccountFragment target;

  @UiThread
  public MemberMyAccountFragment_ViewBinding(MemberMyAccountFragment target, View source) {
    this.target = target;

    target.lblPointBalance = Utils.findRequiredViewAsType(source, R.id.lblPointBalance, "field 'lblPointBalance'", TextView.class);
    target.lblExpiryDate = Utils.findRequiredViewAsType(source, R.id.lblExpiryDate, "field 'lblExpiryDate'", TextView.class);
    target.lblMessage = Utils.findRequiredViewAsType(source, R.id.lblMessage, "field 'lblMessage'", TextView.class);
    // The layout must declare this view as a SnappingRecyclerView; a plain RecyclerView under this
    // id would fail the typed lookup.
    target.accountcardsRecyclerview = Utils.findRequiredViewAsType(source, R.id.accountcards_recyclerview, "field 'accountcardsRecyclerview'", SnappingRecyclerView.class);
    target.menuItemGridView = Utils.findRequiredViewAsType(source, R.id.menuItemGridView, "field 'menuItemGridView'", RecyclerView.class);
    target.btn_stackView = Utils.findRequiredViewAsType(source, R.id.btn_stackView, "field 'btn_stackView'", LinearLayout.class);
    target.vicPromotionView = Utils.findRequiredViewAsType(source, R.id.vicPromotionView, "field 'vicPromotionView'", LinearLayout.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.mainScrollView, "field 'mainScrollView'", ScrollView.class);
    target.lblVicPromotionHeader = Utils.findRequiredViewAsType(source, R.id.lblVicPromotionHeader, "field 'lblVicPromotionHeader'", TextView.class);
    target.promotion_recyclerview = Utils.findRequiredViewAsType(source, R.id.promotion_recyclerview, "field 'promotion_recyclerview'", SnappingRecyclerView.class);
    // The indicator is a third-party widget, so its class must be on the classpath for this lookup
    // to succeed.
    target.recyclerViewIndicator = Utils.findRequiredViewAsType(source, R.id.recyclerViewIndicator, "field 'recyclerViewIndicator'", ScrollingPagerIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberMyAccountFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared only after the target reference is dropped, matching the order used in
    // the constructor's counterpart.
    target.lblPointBalance = null;
    target.lblExpiryDate = null;
    target.lblMessage = null;
    target.accountcardsRecyclerview = null;
    target.menuItemGridView = null;
    target.btn_stackView = null;
    target.vicPromotionView = null;
    target.mainScrollView = null;
    target.lblVicPromotionHeader = null;
    target.promotion_recyclerview = null;
    target.recyclerViewIndicator = null;
  }
}
