/*
 * Binds and releases WalletValidListFragment's empty_label on top of the base list fragment's
 * bindings. The constructor looks up R.id.empty_label as a UITextView, and unbind clears it and
 * then defers to the base class.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class WalletValidListFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private WalletValidListFragment target;

  @UiThread
  public WalletValidListFragment_ViewBinding(WalletValidListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
  }

  @Override
  public void unbind() {
    WalletValidListFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_label = null;

    super.unbind();
  }
}
