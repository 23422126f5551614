/*
 * Sets the success fragment's pointBal and btnWallet fields by looking up their ids in the
 * inflated view, each lookup failing if the view is absent or of another type, and unbind() later
 * nulls both fields.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class EventRegistrationSucceedFragment_ViewBinding implements Unbinder {
  private EventRegistrationSucceedFragment target;

  @UiThread
  public EventRegistrationSucceedFragment_ViewBinding(EventRegistrationSucceedFragment target,
      View source) {
    this.target = target;

    target.pointBal = Utils.findRequiredViewAsType(source, R.id.pointBal, "field 'pointBal'", UITextView.class);
    target.btnWallet = Utils.findRequiredViewAsType(source, R.id.btnWallet, "field 'btnWallet'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventRegistrationSucceedFragment target = this.target;
    // Clearing target makes a second unbind() throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointBal = null;
    target.btnWallet = null;
  }
}
