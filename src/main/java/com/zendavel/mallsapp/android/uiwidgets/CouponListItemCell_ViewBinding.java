/*
 * Looks up the four coupon cell views by id in a source view, stores them in the cell's public
 * fields, and nulls them on unbind; a second unbind throws because target is cleared first.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class CouponListItemCell_ViewBinding implements Unbinder {
  private CouponListItemCell target;

  @UiThread
  public CouponListItemCell_ViewBinding(CouponListItemCell target) {
    // The cell is both target and source, since init inflates the layout into the cell itself.
    this(target, target);
  }

  @UiThread
  public CouponListItemCell_ViewBinding(CouponListItemCell target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
    // The field icHeart maps to the id ic_heart, so renaming either one means updating this
    // lookup.
    target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.subtitle = null;
    target.icHeart = null;
  }
}
