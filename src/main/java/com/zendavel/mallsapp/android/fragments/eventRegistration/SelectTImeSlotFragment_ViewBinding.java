/*
 * Connects SelectTImeSlotFragment's shopListView and search_bar fields to the views with matching
 * ids under a root view, and unbind sets them back to null. The target reference is cleared first,
 * so a second unbind throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class SelectTImeSlotFragment_ViewBinding implements Unbinder {
  private SelectTImeSlotFragment target;

  @UiThread
  public SelectTImeSlotFragment_ViewBinding(SelectTImeSlotFragment target, View source) {
    this.target = target;

    // The quoted field name in the message tells which view was missing or of the wrong class.
    target.shopListView = Utils.findRequiredViewAsType(source, R.id.shopListView, "field 'shopListView'", ListView.class);
    target.search_bar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'search_bar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTImeSlotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopListView = null;
    target.search_bar = null;
  }
}
