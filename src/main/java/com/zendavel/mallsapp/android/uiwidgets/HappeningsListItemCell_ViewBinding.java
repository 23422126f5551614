/*
 * Finds the six views that HappeningsListItemCell declares with @BindView by their ids, icHeart
 * and badgeWrapper among them, and assigns them to the cell's public fields; unbind sets them back
 * to null. Any missing or mistyped id throws an exception that names the field.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class HappeningsListItemCell_ViewBinding implements Unbinder {
  private HappeningsListItemCell target;

  @UiThread
  public HappeningsListItemCell_ViewBinding(HappeningsListItemCell target) {
    // The cell is its own source view, because its init inflates the layout into itself.
    this(target, target);
  }

  @UiThread
  public HappeningsListItemCell_ViewBinding(HappeningsListItemCell target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
    target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappeningsListItemCell target = this.target;
    // unbind works only once; a second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.subtitle = null;
    target.icHeart = null;
    target.badge = null;
    target.badgeWrapper = null;
  }
}
