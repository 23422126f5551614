/*
 * Connects ZoomImageFragment's image field to the R.id.image view in source, and clears it again
 * in unbind.
 */
package com.zendavel.mallsapp.android.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds the zoomable image of ZoomImageFragment.
 */
public class ZoomImageFragment_ViewBinding implements Unbinder {
  private ZoomImageFragment target;

  @UiThread
  public ZoomImageFragment_ViewBinding(ZoomImageFragment target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomImageFragment target = this.target;
    // After the first unbind target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
