/*
 * Connects the six view fields of a point-history row holder to their views by id when it is
 * constructed, and nulls all six on unbind so the holder stops referencing the row's views. The
 * constructor and unbind must stay in step: every field set in one is cleared in the other.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PointHistorySectionedRecyclerViewAdapter$PointHistorySection$ItemViewHolder_ViewBinding implements Unbinder {
  private PointHistorySectionedRecyclerViewAdapter.PointHistorySection.ItemViewHolder target;

  @UiThread
  public PointHistorySectionedRecyclerViewAdapter$PointHistorySection$ItemViewHolder_ViewBinding(PointHistorySectionedRecyclerViewAdapter.PointHistorySection.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or the view has a different type,
    // so the row layout must contain all six ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", UITextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", UITextView.class);
    target.pointsLbl = Utils.findRequiredViewAsType(source, R.id.points_lbl, "field 'pointsLbl'", UITextView.class);
    target.spendingAmt = Utils.findRequiredViewAsType(source, R.id.spending_amt, "field 'spendingAmt'", UITextView.class);
    target.point_history_type_icon = Utils.findRequiredViewAsType(source, R.id.point_history_type_icon, "field 'point_history_type_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointHistorySectionedRecyclerViewAdapter.PointHistorySection.ItemViewHolder target = this.target;
    // Clearing target first makes any later unbind fail fast instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.points = null;
    target.pointsLbl = null;
    target.spendingAmt = null;
    target.point_history_type_icon = null;
  }
}
