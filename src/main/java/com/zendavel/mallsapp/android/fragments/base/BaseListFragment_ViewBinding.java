/*
 * Connects BaseListFragment's recyclerView and emptyLayout fields to views in source by id, and
 * nulls them again in unbind. A second unbind throws, because target is already null by then.
 */
package com.zendavel.mallsapp.android.fragments.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds recyclerView and empty_layout of BaseListFragment. Subclass bindings call this
 * constructor first and super.unbind() last.
 */
public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // emptyLayout is the container that list screens pass to UIEmptyScreen, as
    // BaseItemListFragment.showEmpty does.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyLayout = null;
  }
}
