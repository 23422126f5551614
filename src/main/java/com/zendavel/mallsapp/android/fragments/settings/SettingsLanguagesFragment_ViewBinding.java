/*
 * Connects the language fragment's annotated fields and click methods to the views in its layout.
 * The constructor looks up each required view by id, assigns it to the fragment and installs click
 * listeners that call the matching handler; unbind reverses all of it. The three clickable views
 * are also kept in private fields, so their listeners can still be removed after the fragment's
 * references are nulled.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class SettingsLanguagesFragment_ViewBinding implements Unbinder {
  private SettingsLanguagesFragment target;

  private View btnEnClickView1556;

  private View btnZhRHKClickView1565;

  private View btnZhRCNClickView1564;

  @UiThread
  public SettingsLanguagesFragment_ViewBinding(SettingsLanguagesFragment target, View source) {
    this.target = target;

    View view;
    // When the id is missing from the layout, findRequiredView throws with the description string
    // naming the field and method, so a renamed id fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_en, "field 'btnEn' and method 'onBtnEnClicked'");
    target.btnEn = Utils.castView(view, R.id.btn_en, "field 'btnEn'", RelativeLayout.class);
    btnEnClickView1556 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zh_rHK, "field 'btnZhRHK' and method 'onBtnZhRHKClicked'");
    target.btnZhRHK = Utils.castView(view, R.id.btn_zh_rHK, "field 'btnZhRHK'", RelativeLayout.class);
    btnZhRHKClickView1565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnZhRHKClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zh_rCN, "field 'btnZhRCN' and method 'onBtnZhRCNClicked'");
    target.btnZhRCN = Utils.castView(view, R.id.btn_zh_rCN, "field 'btnZhRCN'", RelativeLayout.class);
    btnZhRCNClickView1564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnZhRCNClicked();
      }
    });
    target.iconBtnEn = Utils.findRequiredViewAsType(source, R.id.icon_btn_en, "field 'iconBtnEn'", ImageView.class);
    target.iconBtnZhRHK = Utils.findRequiredViewAsType(source, R.id.icon_btn_zh_rHK, "field 'iconBtnZhRHK'", ImageView.class);
    target.iconBtnZhRCN = Utils.findRequiredViewAsType(source, R.id.icon_btn_zh_rCN, "field 'iconBtnZhRCN'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsLanguagesFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; target is cleared first, so any
    // later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEn = null;
    target.btnZhRHK = null;
    target.btnZhRCN = null;
    target.iconBtnEn = null;
    target.iconBtnZhRHK = null;
    target.iconBtnZhRCN = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    btnEnClickView1556.setOnClickListener(null);
    btnEnClickView1556 = null;
    btnZhRHKClickView1565.setOnClickListener(null);
    btnZhRHKClickView1565 = null;
    btnZhRCNClickView1564.setOnClickListener(null);
    btnZhRCNClickView1564 = null;
  }
}
