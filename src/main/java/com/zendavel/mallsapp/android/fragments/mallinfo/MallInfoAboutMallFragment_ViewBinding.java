/*
 * Connects the image and stackView fields of MallInfoAboutMallFragment to views in the given
 * source view, and nulls them in unbind.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;

/**
 * Binds the mall picture and the rows container of MallInfoAboutMallFragment.
 */
public class MallInfoAboutMallFragment_ViewBinding implements Unbinder {
  private MallInfoAboutMallFragment target;

  @UiThread
  public MallInfoAboutMallFragment_ViewBinding(MallInfoAboutMallFragment target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", UIAspectRatioImageView16to9.class);
    // Both lookups fail at once if an id is absent or the view has another type.
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoAboutMallFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    // After this the fragment's stackView is null, which its response callback checks before
    // rebuilding the rows.
    target.stackView = null;
  }
}
