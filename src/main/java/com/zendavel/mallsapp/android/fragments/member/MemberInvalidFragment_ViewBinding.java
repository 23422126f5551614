/*
 * Connects MemberInvalidFragment's retry button, two text views and six guidelines to views in its
 * inflated layout, and disconnects them later. The constructor looks up each id in the source view
 * and casts it to the declared type. unbind clears the stored fragment first, so a repeated call
 * throws, and then sets each field to null.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class MemberInvalidFragment_ViewBinding implements Unbinder {
  /**
   * This reference is non-null only between construction and the first unbind.
   */
  private MemberInvalidFragment target;

  @UiThread
  public MemberInvalidFragment_ViewBinding(MemberInvalidFragment target, View source) {
    this.target = target;

    // Each lookup fails immediately if the id is missing from the layout or has another type,
    // naming the field in the error.
    target.btnTryAgain = Utils.findRequiredViewAsType(source, R.id.btnTryAgain, "field 'btnTryAgain'", Button.class);
    target.textView16 = Utils.findRequiredViewAsType(source, R.id.textView16, "field 'textView16'", UITextViewLight.class);
    target.textView17 = Utils.findRequiredViewAsType(source, R.id.textView17, "field 'textView17'", UITextViewLight.class);
    // Guidelines are bound like any other view, so the layout must contain all six ids.
    target.guideline12 = Utils.findRequiredViewAsType(source, R.id.guideline12, "field 'guideline12'", Guideline.class);
    target.guideline13 = Utils.findRequiredViewAsType(source, R.id.guideline13, "field 'guideline13'", Guideline.class);
    target.guideline14 = Utils.findRequiredViewAsType(source, R.id.guideline14, "field 'guideline14'", Guideline.class);
    target.guideline15 = Utils.findRequiredViewAsType(source, R.id.guideline15, "field 'guideline15'", Guideline.class);
    target.guideline16 = Utils.findRequiredViewAsType(source, R.id.guideline16, "field 'guideline16'", Guideline.class);
    target.guideline17 = Utils.findRequiredViewAsType(source, R.id.guideline17, "field 'guideline17'", Guideline.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInvalidFragment target = this.target;
    // Guards against a second unbind after the fields have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views.
    target.btnTryAgain = null;
    target.textView16 = null;
    target.textView17 = null;
    target.guideline12 = null;
    target.guideline13 = null;
    target.guideline14 = null;
    target.guideline15 = null;
    target.guideline16 = null;
    target.guideline17 = null;
  }
}
