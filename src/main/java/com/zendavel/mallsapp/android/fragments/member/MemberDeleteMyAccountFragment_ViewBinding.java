/*
 * Connects MemberDeleteMyAccountFragment's delete Button and description TextView to views found
 * by id in the source view, and sets both back to null on unbind.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class MemberDeleteMyAccountFragment_ViewBinding implements Unbinder {
  private MemberDeleteMyAccountFragment target;

  @UiThread
  public MemberDeleteMyAccountFragment_ViewBinding(MemberDeleteMyAccountFragment target,
      View source) {
    this.target = target;

    // If either id is missing or its view has a different type, binding fails with a message that
    // names the quoted field.
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.labelDeleteAccountDescription = Utils.findRequiredViewAsType(source, R.id.labelDeleteAccountDescription, "field 'labelDeleteAccountDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDeleteMyAccountFragment target = this.target;
    // Nulling the target first makes a repeated unbind call throw instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDelete = null;
    target.labelDeleteAccountDescription = null;
  }
}
