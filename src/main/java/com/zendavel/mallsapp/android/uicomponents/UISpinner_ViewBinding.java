/*
 * Connects a UISpinner to its inner AppCompatSpinner. Construction looks up the view with id
 * spinner and stores it in the target's spinner field; unbind clears that field and drops the
 * target, so a second unbind fails.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class UISpinner_ViewBinding implements Unbinder {
  private UISpinner target;

  @UiThread
  public UISpinner_ViewBinding(UISpinner target) {
    // The spinner lives inside the UISpinner itself, so the target is also the view tree that is
    // searched.
    this(target, target);
  }

  @UiThread
  public UISpinner_ViewBinding(UISpinner target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UISpinner target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
