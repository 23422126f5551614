/*
 * Connects the four view fields of DialogOverlayFragment to the matching views in its inflated
 * layout, and disconnects them again. The constructor looks up icon, titleLabel, subtitleLabel and
 * btn in source by id and casts each to its field's type; the quoted text names the field in the
 * error raised when a view is missing. unbind clears those fields and the stored target.
 */
package com.zendavel.mallsapp.android.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

/**
 * Binds the icon, texts and button of DialogOverlayFragment and the overlays built on it.
 */
public class DialogOverlayFragment_ViewBinding implements Unbinder {
  private DialogOverlayFragment target;

  @UiThread
  public DialogOverlayFragment_ViewBinding(DialogOverlayFragment target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", UITextView.class);
    target.subtitleLabel = Utils.findRequiredViewAsType(source, R.id.subtitleLabel, "field 'subtitleLabel'", UITextViewLight.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogOverlayFragment target = this.target;
    // target is nulled on the first unbind, so a second call to unbind throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.titleLabel = null;
    target.subtitleLabel = null;
    target.btn = null;
  }
}
