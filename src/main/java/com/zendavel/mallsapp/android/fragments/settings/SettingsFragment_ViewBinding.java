/*
 * Finds the three settings rows in the layout and attaches a debounced click listener to each,
 * which calls the matching handler on SettingsFragment. Each row view is kept in a field so that
 * unbind can detach its listener. unbind may run only once.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Routes the three settings rows to the fragment.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which is how a second unbind is detected.
   */
  private SettingsFragment target;

  private View btnLanguagesClickView;

  private View btnPreferencesClickView;

  private View btnMallsClickView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // This one local is reused for all three rows; each view is saved in its own field before the
    // next lookup.
    View view;
    // Throws if the layout lacks btn_languages; the quoted text names the handler in that error.
    view = Utils.findRequiredView(source, R.id.btn_languages, "method 'onBtnLanguagesClicked'");
    btnLanguagesClickView = view;
    // Debouncing ignores taps that follow too quickly, so one double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLanguagesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preferences, "method 'onBtnPreferencesClicked'");
    btnPreferencesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPreferencesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_malls, "method 'onBtnMallsClicked'");
    btnMallsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMallsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its field is cleared, so the row views stop referring to the
    // fragment.
    btnLanguagesClickView.setOnClickListener(null);
    btnLanguagesClickView = null;

    btnPreferencesClickView.setOnClickListener(null);
    btnPreferencesClickView = null;

    btnMallsClickView.setOnClickListener(null);
    btnMallsClickView = null;
  }
}
