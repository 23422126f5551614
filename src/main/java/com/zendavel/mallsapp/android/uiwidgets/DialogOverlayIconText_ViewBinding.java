/*
 * Binds the six overlay views (icon, titleLabel, subtitleLabel, llTitle, btn and llView) from the
 * inflated layout into the DialogOverlayIconText fields, and releases them in unbind. It is
 * reached through ButterKnife.bind in the overlay's init, which runs for every instance created,
 * including those made by showLoadingScreen.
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
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class DialogOverlayIconText_ViewBinding implements Unbinder {
  private DialogOverlayIconText target;

  @UiThread
  public DialogOverlayIconText_ViewBinding(DialogOverlayIconText target) {
    // The overlay itself is the source because its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public DialogOverlayIconText_ViewBinding(DialogOverlayIconText target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", UITextView.class);
    // subtitleLabel must be a UITextViewLight in the layout; a view of another class with this id
    // fails the lookup.
    target.subtitleLabel = Utils.findRequiredViewAsType(source, R.id.subtitleLabel, "field 'subtitleLabel'", UITextViewLight.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", UIButton.class);
    target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogOverlayIconText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into an IllegalStateException.
    this.target = null;

    target.icon = null;
    target.titleLabel = null;
    target.subtitleLabel = null;
    target.llTitle = null;
    target.btn = null;
    target.llView = null;
  }
}
