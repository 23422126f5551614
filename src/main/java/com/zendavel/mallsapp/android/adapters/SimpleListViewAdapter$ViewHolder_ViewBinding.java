/*
 * Connects the shop row holder's shopNameLabel field to its view by id, and nulls it on unbind so
 * the holder releases the row's view.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class SimpleListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SimpleListViewAdapter.ViewHolder target;

  @UiThread
  public SimpleListViewAdapter$ViewHolder_ViewBinding(SimpleListViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no shopNameLabel view or it is not a TextView.
    target.shopNameLabel = Utils.findRequiredViewAsType(source, R.id.shopNameLabel, "field 'shopNameLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleListViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes any repeat unbind fail.
    this.target = null;

    target.shopNameLabel = null;
  }
}
