/*
 * Connects a details fragment to four views found by id in its layout, checking each view's type,
 * and later clears those references. The constructor runs on the UI thread, with the inflated
 * layout as the source. unbind may run only once: it nulls its own target first, so a second call
 * throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class DirectoryDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; null marks the bindings as already cleared.
   */
  private DirectoryDetailsFragment target;

  @UiThread
  public DirectoryDetailsFragment_ViewBinding(DirectoryDetailsFragment target, View source) {
    this.target = target;

    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectoryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImage = null;
    target.badge = null;
    target.titleImageWrapper = null;
    target.logo = null;
  }
}
