/*
 * Binds the section header holder's title field to the view with id title, and clears it again on
 * unbind.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PointHistorySectionedRecyclerViewAdapter$PointHistorySection$HeaderViewHolder_ViewBinding implements Unbinder {
  private PointHistorySectionedRecyclerViewAdapter.PointHistorySection.HeaderViewHolder target;

  @UiThread
  public PointHistorySectionedRecyclerViewAdapter$PointHistorySection$HeaderViewHolder_ViewBinding(PointHistorySectionedRecyclerViewAdapter.PointHistorySection.HeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a UITextView, so the header
    // layout must provide it.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointHistorySectionedRecyclerViewAdapter.PointHistorySection.HeaderViewHolder target = this.target;
    // Nulling target below makes a second unbind fail here, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
