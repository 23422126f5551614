/*
 * Connects a DiningListFragment's spinner, list, search and empty-layout fields to views in the
 * given root by resource id. The lookups fail at once if an id is missing or a view has a
 * different type. unbind() clears those same five fields and works only once per binding object.
 */
package com.zendavel.mallsapp.android.fragments.dining;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

public class DiningListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(); null marks the bindings as cleared.
   */
  private DiningListFragment target;

  @UiThread
  public DiningListFragment_ViewBinding(DiningListFragment target, View source) {
    this.target = target;

    target.categoryView = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categoryView'", UISpinner.class);
    target.floorView = Utils.findRequiredViewAsType(source, R.id.levels, "field 'floorView'", UISpinner.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", UIEditTextLightCancellable.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningListFragment target = this.target;
    // The null check makes a second unbind() throw instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the retained fragment drop its references to the destroyed views.
    target.categoryView = null;
    target.floorView = null;
    target.listView = null;
    target.searchText = null;
    target.emptyLayout = null;
  }
}
