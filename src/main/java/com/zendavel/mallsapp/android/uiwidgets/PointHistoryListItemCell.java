/*
 * Shows one points-history row. Each of the three constructors inflates the point row layout into
 * this LinearLayout and binds its text and icon views. setPointHistory then copies a
 * UserTransactionHistory's name, time stamp, points and spending amount into those views, and
 * setPointsLbl sets the points caption on its own.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PointHistoryListItemCell extends LinearLayout{
  View view;
  @BindView(R.id.title)
  UITextView title;
  @BindView(R.id.date)
  UITextView date;
  @BindView(R.id.points)
  UITextView points;
  @BindView(R.id.points_lbl)
  UITextView pointsLbl;
  @BindView(R.id.spending_amt)
  UITextView spendingAmt;

  @BindView(R.id.point_history_type_icon)
  ImageView point_history_type_icon;

  public PointHistoryListItemCell(Context context) {
    super(context);
    init();
  }

  public PointHistoryListItemCell(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PointHistoryListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  void init() {
    // Inflating with this as the root attaches the layout's children to the cell, so the bind on
    // the next line can find them by id; binding first would fail because the ids are not present
    // yet.
    view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_point, this);
    ButterKnife.bind(this, view);
    view.requestLayout();
  }

  public void setPointHistory(UserTransactionHistory pointHistory) {
    title.setText(pointHistory.name);
    date.setText(pointHistory.timeStamp);
    points.setText(pointHistory.point);
    // The label comes from a string resource and the amount is appended unformatted, so 25.5 ends
    // as the label followed by ": $25.5".
    spendingAmt.setText(getContext().getString(R.string.spending_amount) + ": $" + pointHistory.spendingAmount);
  }


  public void setPointsLbl(String lbl) {
    pointsLbl.setText(lbl);
  }
  //function getStr() returns the fallback when str is null
  String getStr(String str,String empty){
    String sReturn = empty;
    if (str != null) {
      sReturn = str;
    }
    return sReturn;
  }

}
