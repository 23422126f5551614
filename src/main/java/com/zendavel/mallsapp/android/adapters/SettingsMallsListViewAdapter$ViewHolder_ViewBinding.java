/*
 * Connects the mall row holder's logo and text fields to their views by id, and nulls both on
 * unbind so the holder releases the row's views.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class SettingsMallsListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingsMallsListViewAdapter.ViewHolder target;

  @UiThread
  public SettingsMallsListViewAdapter$ViewHolder_ViewBinding(SettingsMallsListViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the mall row
    // layout must contain both ids.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsMallsListViewAdapter.ViewHolder target = this.target;
    // Nulling target makes any repeat unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.textView = null;
  }
}
