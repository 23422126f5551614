/*
 * Links MemberOTPFragment's three view fields to views found by ID in its layout and routes taps
 * on the confirm button to confirmCode. unbind reverses both steps: it clears the fields and
 * removes the click listener. The fragment calls unbind from onDestroyView through the Unbinder it
 * saved.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mukesh.OtpView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MemberOTPFragment_ViewBinding implements Unbinder {
  private MemberOTPFragment target;

  /**
   * Kept separately from the fragment's field so unbind can still remove the listener after
   * target.brnConfirmCode has been nulled.
   */
  private View brnConfirmCodeView;

  @UiThread
  public MemberOTPFragment_ViewBinding(final MemberOTPFragment target, View source) {
    this.target = target;

    target.textView15 = Utils.findRequiredViewAsType(source, R.id.textView15, "field 'textView15'", TextView.class);
    target.otpView = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpView'", OtpView.class);
    View view;
    // A single lookup serves both the field and the click binding; castView throws if the view is
    // not a UIButton.
    view = Utils.findRequiredView(source, R.id.brnConfirmCode, "field 'brnConfirmCode' and method 'confirmCode'");
    target.brnConfirmCode = Utils.castView(view, R.id.brnConfirmCode, "field 'brnConfirmCode'", UIButton.class);
    brnConfirmCodeView = view;
    // The debouncing listener stops rapid repeated taps from each calling confirmCode and
    // enqueuing a request of its own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberOTPFragment target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView15 = null;
    target.otpView = null;
    target.brnConfirmCode = null;

    // Removing the listener stops later taps from calling confirmCode on a fragment whose view
    // fields are already null.
    brnConfirmCodeView.setOnClickListener(null);
    brnConfirmCodeView = null;
  }
}
