/*
 * Connects a PointHistoryListItemCell's five text views and its type icon to views looked up by id
 * under a source view, and disconnects them in unbind. The cell's init calls ButterKnife.bind,
 * which reaches the two-argument constructor; unbind nulls the same six fields and may be called
 * once only.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PointHistoryListItemCell_ViewBinding implements Unbinder {
  private PointHistoryListItemCell target;

  @UiThread
  public PointHistoryListItemCell_ViewBinding(PointHistoryListItemCell target) {
    // With one argument the cell is both the target and the view tree searched.
    this(target, target);
  }

  @UiThread
  public PointHistoryListItemCell_ViewBinding(PointHistoryListItemCell target, View source) {
    // Each lookup throws if the id is missing or the view has another type, so the row layout must
    // contain all six ids.
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", UITextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", UITextView.class);
    target.pointsLbl = Utils.findRequiredViewAsType(source, R.id.points_lbl, "field 'pointsLbl'", UITextView
            .class);
    target.spendingAmt = Utils.findRequiredViewAsType(source, R.id.spending_amt, "field 'spendingAmt'",
            UITextView.class);
    target.point_history_type_icon = Utils.findRequiredViewAsType(source, R.id.point_history_type_icon,
            "field 'point_history_type_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointHistoryListItemCell target = this.target;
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
