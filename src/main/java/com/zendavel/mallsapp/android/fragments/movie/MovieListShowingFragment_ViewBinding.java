/*
 * Binds empty_label on top of the bindings made by BaseListFragment_ViewBinding and clears it
 * again on unbind.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieListShowingFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private MovieListShowingFragment target;

  @UiThread
  public MovieListShowingFragment_ViewBinding(MovieListShowingFragment target, View source) {
    // The base binding runs first so the inherited fields are set before this class adds its own.
    super(target, source);
    this.target = target;

    target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
  }

  @Override
  public void unbind() {
    MovieListShowingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Its own field is cleared before super.unbind, which clears the inherited ones.
    target.empty_label = null;

    super.unbind();
  }
}
