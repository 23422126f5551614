/*
 * Assigns WalletListFragment's tab strip and view pager from its layout and sets both back to null
 * on unbind, which may run only once.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zendavel.mallsapp.android.R;

/**
 * Binds the tab strip and the pager of WalletListFragment.
 */
public class WalletListFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the binding as released.
   */
  private WalletListFragment target;

  @UiThread
  public WalletListFragment_ViewBinding(WalletListFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has another type, naming the field in
    // the message.
    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletListFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagertab = null;
    // With both fields null, the fragment no longer holds the pager or tab views after its view is
    // destroyed.
    target.viewpager = null;
  }
}
