/*
 * Sets the thumb and caption fields of a ParkingOfferCarouselItemCell to views found by id and
 * type in a source view, and unbind clears them. The binding keeps the cell as target until
 * unbind, which throws if called a second time.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class ParkingOfferCarouselItemCell_ViewBinding implements Unbinder {
  private ParkingOfferCarouselItemCell target;

  @UiThread
  public ParkingOfferCarouselItemCell_ViewBinding(ParkingOfferCarouselItemCell target) {
    // The cell serves as its own source view.
    this(target, target);
  }

  @UiThread
  public ParkingOfferCarouselItemCell_ViewBinding(ParkingOfferCarouselItemCell target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    // The caption is cast to UITextViewLight, matching its field's type.
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", UITextViewLight.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingOfferCarouselItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.caption = null;
  }
}
