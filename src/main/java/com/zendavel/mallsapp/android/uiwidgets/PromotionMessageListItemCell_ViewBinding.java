/*
 * The constructor looks up the img view in source, which is the cell itself by default, and stores
 * it in the cell's field. unbind clears that field and this binding's own reference, and a second
 * unbind throws.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds the image of a PromotionMessageListItemCell. An instance can unbind only once.
 */
public class PromotionMessageListItemCell_ViewBinding implements Unbinder {
  private PromotionMessageListItemCell target;

  @UiThread
  public PromotionMessageListItemCell_ViewBinding(PromotionMessageListItemCell target) {
    // The cell is itself the view searched for its child.
    this(target, target);
  }

  @UiThread
  public PromotionMessageListItemCell_ViewBinding(PromotionMessageListItemCell target, View source) {
    this.target = target;

    // Throws when no view with id img exists or when it is not an ImageView; the description
    // string is used in that error message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionMessageListItemCell target = this.target;
    // A null target marks a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
