/*
 * Attaches the licence, arrival time, duration, car location and thumbnail views of a
 * ParkingStatusFragment layout to its fields, and nulls all five on unbind. ParkingStatusFragment
 * gets this binding from ButterKnife.bind in onCreateView and calls unbind from onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ParkingStatusFragment_ViewBinding implements Unbinder {
  private ParkingStatusFragment target;

  @UiThread
  public ParkingStatusFragment_ViewBinding(ParkingStatusFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different type, so all
    // five views are required by the layout.
    target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", UITextView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrivalTime, "field 'arrivalTime'", UITextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", UITextView.class);
    target.carLocation = Utils.findRequiredViewAsType(source, R.id.car_location, "field 'carLocation'", UITextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", UIAspectRatioImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingStatusFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licence = null;
    target.arrivalTime = null;
    target.duration = null;
    target.carLocation = null;
    target.thumb = null;
  }
}
