/*
 * Binds and unbinds ParkingListFragment's views for ButterKnife. ButterKnife.bind in onCreateView
 * builds it: the constructor finds each view in the inflated root by ID, checks its type and
 * assigns it to the matching fragment field. unbind, called from onDestroyView, sets those same
 * fields to null so the fragment holds no references to a destroyed view.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class ParkingListFragment_ViewBinding implements Unbinder {
  private ParkingListFragment target;

  @UiThread
  public ParkingListFragment_ViewBinding(ParkingListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type, and its message names the field given here.
    target.showStatus = Utils.findRequiredViewAsType(source, R.id.show_status, "field 'showStatus'", LinearLayout.class);
    target.editDetail = Utils.findRequiredViewAsType(source, R.id.edit_detail, "field 'editDetail'", LinearLayout.class);
    target.buttonwrapper = Utils.findRequiredViewAsType(source, R.id.buttonwrapper, "field 'buttonwrapper'", LinearLayout.class);
    target.lblLastUpdate = Utils.findRequiredViewAsType(source, R.id.lblLastUpdate, "field 'lblLastUpdate'", UITextViewLight.class);
    target.listitemcellwrapper = Utils.findRequiredViewAsType(source, R.id.listitemcellwrapper, "field 'listitemcellwrapper'", LinearLayout.class);
    target.listwrapper = Utils.findRequiredViewAsType(source, R.id.listwrapper, "field 'listwrapper'", LinearLayout.class);
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", RecyclerView.class);
    target.arrowLeft = Utils.findRequiredViewAsType(source, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    target.arrowRight = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
    target.lblCarCharges = Utils.findRequiredViewAsType(source, R.id.lblCarCharges, "field 'lblCarCharges'", UITextView.class);
    target.btnGetFreeParking = Utils.findRequiredViewAsType(source, R.id.btn_get_free_parking, "field 'btnGetFreeParking'", UIButton.class);
    target.carChargesWebview = Utils.findRequiredViewAsType(source, R.id.CarChargesWebview, "field 'carChargesWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingListFragment target = this.target;
    // A second unbind throws; target is cleared before the fields, so this binding keeps no
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field that the constructor assigned; a binding added there needs a matching
    // line here.
    target.showStatus = null;
    target.editDetail = null;
    target.buttonwrapper = null;
    target.lblLastUpdate = null;
    target.listitemcellwrapper = null;
    target.listwrapper = null;
    target.carousel = null;
    target.arrowLeft = null;
    target.arrowRight = null;
    target.lblCarCharges = null;
    target.btnGetFreeParking = null;
    target.carChargesWebview = null;
  }
}
