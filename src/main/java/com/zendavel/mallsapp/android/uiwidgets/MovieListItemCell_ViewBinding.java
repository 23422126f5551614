/*
 * Fills and clears the four view fields of a MovieListItemCell: the constructor finds each view by
 * id in the source tree and casts it to the field's type, and unbind nulls them.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieListItemCell_ViewBinding implements Unbinder {
  private MovieListItemCell target;

  @UiThread
  public MovieListItemCell_ViewBinding(MovieListItemCell target) {
    // With no separate source, the cell's own children are searched.
    this(target, target);
  }

  @UiThread
  public MovieListItemCell_ViewBinding(MovieListItemCell target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given
    // class.
    target.moviePoster = Utils.findRequiredViewAsType(source, R.id.moviePoster, "field 'moviePoster'", ImageView.class);
    target.movieName = Utils.findRequiredViewAsType(source, R.id.movieName, "field 'movieName'", UITextView.class);
    target.movieCategory = Utils.findRequiredViewAsType(source, R.id.movieCategory, "field 'movieCategory'", UITextView.class);
    target.movieDuration = Utils.findRequiredViewAsType(source, R.id.movieDuration, "field 'movieDuration'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieListItemCell target = this.target;
    // Clearing target first makes any later unbind call throw here instead of touching the cell
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moviePoster = null;
    target.movieName = null;
    target.movieCategory = null;
    target.movieDuration = null;
  }
}
