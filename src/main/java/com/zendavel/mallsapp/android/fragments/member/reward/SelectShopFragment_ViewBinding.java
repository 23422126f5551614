/*
 * Connects the shop list, search box and empty layout of SelectShopFragment to its fields and
 * releases them on unbind. ButterKnife.bind creates it from the inflated view.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;

/**
 * Binds the shop list, the search box and the empty-state layout of SelectShopFragment.
 */
public class SelectShopFragment_ViewBinding implements Unbinder {
  private SelectShopFragment target;

  @UiThread
  public SelectShopFragment_ViewBinding(SelectShopFragment target, View source) {
    this.target = target;

    target.shopListView = Utils.findRequiredViewAsType(source, R.id.shopListView, "field 'shopListView'", ListView.class);
    // The field names differ from the layout ids here: searchText uses search_text and emptyLayout
    // uses empty_layout. Renaming an id has to follow these strings.
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", UIEditTextLightCancellable.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectShopFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the fragment after the first
    // call.
    this.target = null;

    target.shopListView = null;
    target.searchText = null;
    target.emptyLayout = null;
  }
}
