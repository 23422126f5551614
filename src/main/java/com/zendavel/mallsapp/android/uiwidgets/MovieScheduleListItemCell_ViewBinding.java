/*
 * Connects a MovieScheduleListItemCell to its status bar and its time, location and price text
 * views by id, and releases them in unbind; the binding holds the cell until unbind, and a second
 * unbind throws.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieScheduleListItemCell_ViewBinding implements Unbinder {
  private MovieScheduleListItemCell target;

  @UiThread
  public MovieScheduleListItemCell_ViewBinding(MovieScheduleListItemCell target) {
    // The cell is both the target and the tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public MovieScheduleListItemCell_ViewBinding(MovieScheduleListItemCell target, View source) {
    this.target = target;

    // The status bar field is a plain View, so it is looked up without a type cast, unlike the
    // three text views.
    target.timeSlotStatusColor = Utils.findRequiredView(source, R.id.timeSlotStatusColor, "field 'timeSlotStatusColor'");
    target.movieTimeSlot_Time = Utils.findRequiredViewAsType(source, R.id.movieTimeSlot_Time, "field 'movieTimeSlot_Time'", UITextView.class);
    target.movieTimeSlot_Location = Utils.findRequiredViewAsType(source, R.id.movieTimeSlot_Location, "field 'movieTimeSlot_Location'", UITextView.class);
    target.movieTimeSlot_Price = Utils.findRequiredViewAsType(source, R.id.movieTimeSlot_Price, "field 'movieTimeSlot_Price'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieScheduleListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared so the binding no longer refers to the cell.
    this.target = null;

    target.timeSlotStatusColor = null;
    target.movieTimeSlot_Time = null;
    target.movieTimeSlot_Location = null;
    target.movieTimeSlot_Price = null;
  }
}
