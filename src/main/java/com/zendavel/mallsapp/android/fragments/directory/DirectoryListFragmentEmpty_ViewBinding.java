/*
 * Connects the emptyLayout field of DirectoryListFragmentEmpty to the view with id empty_layout
 * when constructed, and clears it again in unbind.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds the empty-result container of DirectoryListFragmentEmpty.
 */
public class DirectoryListFragmentEmpty_ViewBinding implements Unbinder {
  private DirectoryListFragmentEmpty target;

  @UiThread
  public DirectoryListFragmentEmpty_ViewBinding(DirectoryListFragmentEmpty target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no empty_layout view, or if that view is not a
    // RelativeLayout.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectoryListFragmentEmpty target = this.target;
    // A second unbind throws, so the field is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
  }
}
