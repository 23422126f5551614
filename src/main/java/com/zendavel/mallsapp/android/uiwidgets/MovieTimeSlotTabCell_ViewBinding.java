/*
 * Assigns the date, weekday and card background views of a MovieTimeSlotTabCell from its layout by
 * id and type, and unbind nulls them and the binding's own target, so the bindings can be released
 * only once.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieTimeSlotTabCell_ViewBinding implements Unbinder {
  private MovieTimeSlotTabCell target;

  @UiThread
  public MovieTimeSlotTabCell_ViewBinding(MovieTimeSlotTabCell target) {
    // The single-argument form searches the cell's own view tree.
    this(target, target);
  }

  @UiThread
  public MovieTimeSlotTabCell_ViewBinding(MovieTimeSlotTabCell target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", UITextView.class);
    target.weekday = Utils.findRequiredViewAsType(source, R.id.weekday, "field 'weekday'", UITextView.class);
    target.viewBackground = Utils.findRequiredViewAsType(source, R.id.viewBackground, "field 'viewBackground'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieTimeSlotTabCell target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.weekday = null;
    target.viewBackground = null;
  }
}
