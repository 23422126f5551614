/*
 * Connects MovieListFragment's six annotated view fields to views in the inflated layout and
 * releases them again. The constructor fills each field by id. unbind nulls the same fields and
 * forgets the fragment, so it may run only once per binding.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;

public class MovieListFragment_ViewBinding implements Unbinder {
  private MovieListFragment target;

  @UiThread
  public MovieListFragment_ViewBinding(MovieListFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks that id or the view has another type, so the
    // layout must contain all six views.
    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", UIAspectRatioImageView16to9.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.btn_directory = Utils.findRequiredViewAsType(source, R.id.btn_directory, "field 'btn_directory'", LinearLayout.class);
    target.btn_info = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btn_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieListFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagertab = null;
    target.viewpager = null;
    target.thumb = null;
    target.logo = null;
    target.btn_directory = null;
    target.btn_info = null;
  }
}
