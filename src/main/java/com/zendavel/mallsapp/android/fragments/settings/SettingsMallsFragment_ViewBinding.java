/*
 * Binds the malls fragment's list view and forwards its item clicks to handleListViewOnItemClick,
 * passing only the clicked position. unbind nulls the fragment's field and removes the listener,
 * and calling it a second time throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class SettingsMallsFragment_ViewBinding implements Unbinder {
  private SettingsMallsFragment target;

  private View listViewClickView1925;

  @UiThread
  public SettingsMallsFragment_ViewBinding(final SettingsMallsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list_view, "field 'listView' and method 'handleListViewOnItemClick'");
    target.listView = Utils.castView(view, R.id.list_view, "field 'listView'", ListView.class);
    listViewClickView1925 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.handleListViewOnItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsMallsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewClickView1925).setOnItemClickListener(null);
    listViewClickView1925 = null;
  }
}
