/*
 * Binds the directory header's seven child views by id to its public fields, failing with a
 * message naming the field if a view is missing or of another type. The one-argument constructor
 * uses the header itself as the search root, which works because the header inflates its layout
 * into itself. unbind nulls the stored target first and then each field, so the fields are null
 * afterwards and a second call throws.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

public class DirectoryListFragmentHeader_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private DirectoryListFragmentHeader target;

  @UiThread
  public DirectoryListFragmentHeader_ViewBinding(DirectoryListFragmentHeader target) {
    // Passes the header as both target and source, so views are looked up among the header's own
    // descendants.
    this(target, target);
  }

  @UiThread
  public DirectoryListFragmentHeader_ViewBinding(DirectoryListFragmentHeader target, View source) {
    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", RecyclerView.class);
    target.arrowLeft = Utils.findRequiredViewAsType(source, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    target.arrowRight = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", UIEditTextLightCancellable.class);
    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", UISpinner.class);
    target.levels = Utils.findRequiredViewAsType(source, R.id.levels, "field 'levels'", UISpinner.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectoryListFragmentHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;
    target.arrowLeft = null;
    target.arrowRight = null;
    target.searchText = null;
    target.categories = null;
    target.levels = null;
    target.emptyLayout = null;
  }
}
