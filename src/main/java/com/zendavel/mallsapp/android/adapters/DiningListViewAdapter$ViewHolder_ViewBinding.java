/*
 * Fills and clears the five view fields of a dining row's ViewHolder. The constructor looks up
 * each view by id inside the row and assigns it to the matching field;
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type. unbind sets
 * every field back to null and may run only once.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class DiningListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiningListViewAdapter.ViewHolder target;

  @UiThread
  public DiningListViewAdapter$ViewHolder_ViewBinding(DiningListViewAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can later reach the same holder.
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningListViewAdapter.ViewHolder target = this.target;
    // A second call finds target already cleared below and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.badge = null;
    target.title = null;
    target.icHeart = null;
    target.badgeWrapper = null;
  }
}
