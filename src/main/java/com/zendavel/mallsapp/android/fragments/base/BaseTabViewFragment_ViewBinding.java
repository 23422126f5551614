package com.zendavel.mallsapp.android.fragments.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zendavel.mallsapp.android.R;

/**
 * Binds the pager and its tab strip of BaseTabViewFragment. Subclasses without bindings of their
 * own (DirectoryTabViewFragment and the other tab screens) are bound through this class.
 */
public class BaseTabViewFragment_ViewBinding implements Unbinder {
  private BaseTabViewFragment target;

  @UiThread
  public BaseTabViewFragment_ViewBinding(BaseTabViewFragment target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.viewpagertab = null;
  }
}
