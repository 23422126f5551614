/*
 * Connects ParkingDetailsFragment's annotated view fields to views in the inflated layout and
 * later clears them. The constructor looks up each id in source and assigns it to the matching
 * field; unbind drops the target reference before nulling every field, so calling it a second time
 * throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLight;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

public class ParkingDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private ParkingDetailsFragment target;

  @UiThread
  public ParkingDetailsFragment_ViewBinding(ParkingDetailsFragment target, View source) {
    this.target = target;

    // Each id matches the @BindView on the same fragment field; the two input groups are bound as
    // plain View.
    target.carPlate = Utils.findRequiredViewAsType(source, R.id.carPlate, "field 'carPlate'", UIEditTextLight.class);
    target.octopusNo = Utils.findRequiredViewAsType(source, R.id.tv_OctopusNo, "field 'octopusNo'", UIEditTextLight.class);
    target.creditCardNo_1 = Utils.findRequiredViewAsType(source, R.id.tv_CreditCardNo_1, "field 'creditCardNo_1'", UIEditTextLight.class);
    target.creditCardNo_2 = Utils.findRequiredViewAsType(source, R.id.tv_CreditCardNo_2, "field 'creditCardNo_2'", UIEditTextLight.class);
    target.inputViewOctopus = Utils.findRequiredView(source, R.id.inputViewOctopus, "field 'inputViewOctopus'");
    target.inputViewCreditCard = Utils.findRequiredView(source, R.id.inputViewCreditCard, "field 'inputViewCreditCard'");
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", UIButton.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.cardType, "field 'cardType'", UISpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the null check above marks the binding as used up.
    this.target = null;

    target.carPlate = null;
    target.octopusNo = null;
    target.creditCardNo_1 = null;
    target.creditCardNo_2 = null;
    target.inputViewOctopus = null;
    target.inputViewCreditCard = null;
    target.save = null;
    target.cardType = null;
  }
}
