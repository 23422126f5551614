/*
 * Looks up the title, content, icon and wrapper views of a GenericDetailsItemContent by id under a
 * source view and assigns them to its fields; unbind sets them back to null. ButterKnife.bind in
 * the row's init creates it, and each lookup throws, naming the field, when the id is missing or
 * the view has another type.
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

public class GenericDetailsItemContent_ViewBinding implements Unbinder {
  private GenericDetailsItemContent target;

  @UiThread
  public GenericDetailsItemContent_ViewBinding(GenericDetailsItemContent target) {
    // The row is its own source view, because init inflates the layout into it.
    this(target, target);
  }

  @UiThread
  public GenericDetailsItemContent_ViewBinding(GenericDetailsItemContent target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", UITextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenericDetailsItemContent target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.icon = null;
    target.wrapper = null;
  }
}
