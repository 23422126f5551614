/*
 * Fills the dining cell's thumb, title and icHeart fields from the views with ids thumb, title and
 * ic_heart, and nulls them on unbind so the cell stops holding its children.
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

public class DiningListItemCell_ViewBinding implements Unbinder {
  private DiningListItemCell target;

  @UiThread
  public DiningListItemCell_ViewBinding(DiningListItemCell target) {
    // Uses the cell as its own source view, matching the bind call in init.
    this(target, target);
  }

  @UiThread
  public DiningListItemCell_ViewBinding(DiningListItemCell target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw.
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.icHeart = null;
  }
}
