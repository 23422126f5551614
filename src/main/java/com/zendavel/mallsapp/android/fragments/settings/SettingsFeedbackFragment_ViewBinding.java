/*
 * Connects the name, phone and comment inputs, the character counter and the submit button of a
 * SettingsFeedbackFragment layout to its fields, and clears them on unbind. The fragment binds in
 * onCreateView and unbinds in onDestroyView, so these fields hold views only between those two
 * calls.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class SettingsFeedbackFragment_ViewBinding implements Unbinder {
  private SettingsFeedbackFragment target;

  @UiThread
  public SettingsFeedbackFragment_ViewBinding(SettingsFeedbackFragment target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of another type throws, and the message names
    // the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", UIEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", UIEditText.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", UIEditText.class);
    target.textcount = Utils.findRequiredViewAsType(source, R.id.textcount, "field 'textcount'", UITextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFeedbackFragment target = this.target;
    // target is cleared before the fields, so the null check makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.comment = null;
    target.textcount = null;
    target.btnSubmit = null;
  }
}
