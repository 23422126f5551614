/*
 * Connects the privilegesListView field of MemberPrivilegesFragment to the view with that id in
 * the given source view, and nulls it in unbind.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds the privileges list of MemberPrivilegesFragment.
 */
public class MemberPrivilegesFragment_ViewBinding implements Unbinder {
  private MemberPrivilegesFragment target;

  @UiThread
  public MemberPrivilegesFragment_ViewBinding(MemberPrivilegesFragment target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a ListView, rather than leaving
    // the field null.
    target.privilegesListView = Utils.findRequiredViewAsType(source, R.id.privilegesListView, "field 'privilegesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPrivilegesFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so a repeated call hits the check above.
    this.target = null;

    target.privilegesListView = null;
  }
}
