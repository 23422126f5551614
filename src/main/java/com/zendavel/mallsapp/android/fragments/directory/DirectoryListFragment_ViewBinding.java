/*
 * Looks up the grid RecyclerView by id in the list fragment's layout and assigns it to the
 * fragment. On unbind it drops the fragment reference before clearing that field, so a second
 * unbind throws instead of running twice.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class DirectoryListFragment_ViewBinding implements Unbinder {
  private DirectoryListFragment target;

  @UiThread
  public DirectoryListFragment_ViewBinding(DirectoryListFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectoryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
