/*
 * Links the six public views of a PromotionOfferListItemCell, including the badge wrapper layout,
 * to views found by id under a source view, and unlinks them in unbind. ButterKnife.bind calls the
 * two-argument constructor from the cell's init.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PromotionOfferListItemCell_ViewBinding implements Unbinder {
  private PromotionOfferListItemCell target;

  @UiThread
  public PromotionOfferListItemCell_ViewBinding(PromotionOfferListItemCell target) {
    // The cell serves as its own search root when no separate source view is given.
    this(target, target);
  }

  @UiThread
  public PromotionOfferListItemCell_ViewBinding(PromotionOfferListItemCell target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, so the offers layout must define every
    // one of these ids.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
    target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionOfferListItemCell target = this.target;
    // Clearing target first makes a repeat call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.subtitle = null;
    target.icHeart = null;
    target.badge = null;
    target.badgeWrapper = null;
  }
}
