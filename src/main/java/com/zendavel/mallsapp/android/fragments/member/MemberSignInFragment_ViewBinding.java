/*
 * Connects the views of the sign-in layout to the fields of MemberSignInFragment and later
 * releases them. ButterKnife.bind in the fragment's onCreateView builds this object, and the
 * fragment's onDestroyView calls unbind, so the fields hold views only between those two calls.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

/**
 * Binds the sign-in form of MemberSignInFragment: the two inputs, the button and the two links.
 */
public class MemberSignInFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; that null state is how unbind tells a
   * repeated call apart.
   */
  private MemberSignInFragment target;

  @UiThread
  public MemberSignInFragment_ViewBinding(MemberSignInFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a broken layout fails here at bind time instead of later with a null field.
    target.txtLoginId = Utils.findRequiredViewAsType(source, R.id.txtLoginId, "field 'txtLoginId'", UIEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", UIEditText.class);
    target.btnSignIn = Utils.findRequiredViewAsType(source, R.id.btnSignIn, "field 'btnSignIn'", UIButton.class);
    target.btnForgotPassword = Utils.findRequiredViewAsType(source, R.id.btnForgotPassword, "field 'btnForgotPassword'", UITextViewLight.class);
    target.btnHowToJoin = Utils.findRequiredViewAsType(source, R.id.btnHowToJoin, "field 'btnHowToJoin'", UITextViewLight.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberSignInFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so after this call the binding no longer refers to the fragment.
    this.target = null;

    target.txtLoginId = null;
    target.txtPassword = null;
    target.btnSignIn = null;
    target.btnForgotPassword = null;
    target.btnHowToJoin = null;
  }
}
