/*
 * Connects a MemberForgotPasswordFragment to the views of its inflated layout. The constructor
 * looks up each view by id inside the given source view, stores it in the fragment's matching
 * field, and routes clicks on the reset button to resetPwd(). unbind() reverses this by nulling
 * every field and detaching the click listener, and it can run only once per binding.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class MemberForgotPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind() and null afterwards, which is how a second unbind() call is detected.
   */
  private MemberForgotPasswordFragment target;

  /**
   * Kept apart from target.btnResetPwd so unbind() can still remove the click listener after the
   * fragment's field has been cleared.
   */
  private View btnResetPwdView;

  @UiThread
  public MemberForgotPasswordFragment_ViewBinding(final MemberForgotPasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a renamed or removed view
    // fails at bind time instead of leaving a null field. The description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btnResetPwd, "field 'btnResetPwd' and method 'resetPwd'");
    target.btnResetPwd = Utils.castView(view, R.id.btnResetPwd, "field 'btnResetPwd'", UIButton.class);
    btnResetPwdView = view;
    // Butter Knife's debouncing listener ignores a click that arrives too soon after one it has
    // just handled, so a quick burst of taps does not reach resetPwd() repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetPwd();
      }
    });
    // Each typed lookup also checks the view's class and throws, naming the field, if the layout
    // holds a different type under that id.
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", UIEditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", UIEditText.class);
    target.guideline18 = Utils.findRequiredViewAsType(source, R.id.guideline18, "field 'guideline18'", Guideline.class);
    target.guideline19 = Utils.findRequiredViewAsType(source, R.id.guideline19, "field 'guideline19'", Guideline.class);
    target.textView18 = Utils.findRequiredViewAsType(source, R.id.textView18, "field 'textView18'", UITextViewLight.class);
    target.guideline20 = Utils.findRequiredViewAsType(source, R.id.guideline20, "field 'guideline20'", Guideline.class);
    target.guideline21 = Utils.findRequiredViewAsType(source, R.id.guideline21, "field 'guideline21'", Guideline.class);
    target.textView19 = Utils.findRequiredViewAsType(source, R.id.textView19, "field 'textView19'", UITextViewLight.class);
    target.textView20 = Utils.findRequiredViewAsType(source, R.id.textView20, "field 'textView20'", UITextViewLight.class);
    target.textView21 = Utils.findRequiredViewAsType(source, R.id.textView21, "field 'textView21'", UITextViewLight.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears target before touching any field, so a repeated call fails fast with
    // IllegalStateException instead of nulling the fields twice.
    MemberForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnResetPwd = null;
    target.txtEmail = null;
    target.txtPhone = null;
    target.guideline18 = null;
    target.guideline19 = null;
    target.textView18 = null;
    target.guideline20 = null;
    target.guideline21 = null;
    target.textView19 = null;
    target.textView20 = null;
    target.textView21 = null;
    target.view2 = null;
    target.view3 = null;
    target.group = null;

    // The anonymous listener captures target, so it is detached here together with the stored view
    // reference.
    btnResetPwdView.setOnClickListener(null);
    btnResetPwdView = null;
  }
}
