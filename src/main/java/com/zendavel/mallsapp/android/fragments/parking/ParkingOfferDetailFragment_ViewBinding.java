/*
 * Connects the badge, title image wrapper and title image views in a ParkingOfferDetailFragment
 * layout to that fragment's fields, and nulls them again on unbind. The constructor looks up every
 * view by id in the source view it is given. Each instance can be unbound only once.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ParkingOfferDetailFragment_ViewBinding implements Unbinder {
  private ParkingOfferDetailFragment target;

  @UiThread
  public ParkingOfferDetailFragment_ViewBinding(ParkingOfferDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing from
    // source or the view has another type, so all three views are required.
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", UIAspectRatioImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingOfferDetailFragment target = this.target;
    // A repeated unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.badge = null;
    target.titleImageWrapper = null;
    target.titleImage = null;
  }
}
