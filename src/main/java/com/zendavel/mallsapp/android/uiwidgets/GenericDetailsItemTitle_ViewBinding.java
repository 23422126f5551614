/*
 * Finds the bold title view of a GenericDetailsItemTitle by id and assigns it to the heading's
 * field; unbind sets it back to null. A missing or mistyped id throws an exception that names the
 * field.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;

public class GenericDetailsItemTitle_ViewBinding implements Unbinder {
  private GenericDetailsItemTitle target;

  @UiThread
  public GenericDetailsItemTitle_ViewBinding(GenericDetailsItemTitle target) {
    this(target, target);
  }

  @UiThread
  public GenericDetailsItemTitle_ViewBinding(GenericDetailsItemTitle target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextViewBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenericDetailsItemTitle target = this.target;
    // unbind works only once; the second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
