/*
 * Links the six public view fields of an OfferListItemCell, thumbnail, title, subtitle, heart
 * icon, badge text and badge wrapper, to views found by id in its layout, and unbind sets them all
 * back to null. The binding holds the cell as target from construction until unbind.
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

public class OfferListItemCell_ViewBinding implements Unbinder {
  private OfferListItemCell target;

  @UiThread
  public OfferListItemCell_ViewBinding(OfferListItemCell target) {
    // Passing the cell twice makes it the source searched for the ids.
    this(target, target);
  }

  @UiThread
  public OfferListItemCell_ViewBinding(OfferListItemCell target, View source) {
    this.target = target;

    // Each call fails if its id is missing or the view is not of the given class.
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
    OfferListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind throws at the check above.
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.subtitle = null;
    target.icHeart = null;
    target.badge = null;
    target.badgeWrapper = null;
  }
}
