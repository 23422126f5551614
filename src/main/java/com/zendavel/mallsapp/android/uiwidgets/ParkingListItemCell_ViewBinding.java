/*
 * Binds the name and status text views of a ParkingListItemCell by id and nulls them in unbind;
 * the one-argument constructor searches the cell itself, and unbind throws if the bindings were
 * already cleared.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ParkingListItemCell_ViewBinding implements Unbinder {
  private ParkingListItemCell target;

  @UiThread
  public ParkingListItemCell_ViewBinding(ParkingListItemCell target) {
    this(target, target);
  }

  @UiThread
  public ParkingListItemCell_ViewBinding(ParkingListItemCell target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view is not a UITextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", UITextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.status = null;
  }
}
