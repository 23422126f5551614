/*
 * Fills the header's carousel and arrow fields from a source view and clears them again on unbind.
 * Each lookup throws if the view is absent or has a different type. The one-argument constructor
 * uses the header itself as the source. unbind may run only once: a second call throws because the
 * stored target has already been set to null.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class HappeningsListFragmentHeader_ViewBinding implements Unbinder {
  private HappeningsListFragmentHeader target;

  @UiThread
  public HappeningsListFragmentHeader_ViewBinding(HappeningsListFragmentHeader target) {
    this(target, target);
  }

  @UiThread
  public HappeningsListFragmentHeader_ViewBinding(HappeningsListFragmentHeader target,
      View source) {
    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", RecyclerView.class);
    target.arrowLeft = Utils.findRequiredViewAsType(source, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    target.arrowRight = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappeningsListFragmentHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;
    target.arrowLeft = null;
    target.arrowRight = null;
  }
}
