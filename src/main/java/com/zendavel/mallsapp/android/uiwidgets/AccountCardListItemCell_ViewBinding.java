/*
 * Binds the seven views of an AccountCardListItemCell by id into its package-private fields, and
 * clears them on unbind. The cell's init calls ButterKnife.bind with itself as both target and
 * source, which leads here. Each lookup requires a view with that id and type in the inflated
 * tree.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class AccountCardListItemCell_ViewBinding implements Unbinder {
  private AccountCardListItemCell target;

  @UiThread
  public AccountCardListItemCell_ViewBinding(AccountCardListItemCell target) {
    // The target serves as its own source view because the inflated layout is attached inside it.
    this(target, target);
  }

  @UiThread
  public AccountCardListItemCell_ViewBinding(AccountCardListItemCell target, View source) {
    this.target = target;

    target.imgCard = Utils.findRequiredViewAsType(source, R.id.imgCard, "field 'imgCard'", ImageView.class);
    target.btnQRcode = Utils.findRequiredViewAsType(source, R.id.btnQRcode, "field 'btnQRcode'", UIButton.class);
    target.lblLastName = Utils.findRequiredViewAsType(source, R.id.lblLastName, "field 'lblLastName'", TextView.class);
    target.lblFirstName = Utils.findRequiredViewAsType(source, R.id.lblFirstName, "field 'lblFirstName'", TextView.class);
    target.lblCardNumber = Utils.findRequiredViewAsType(source, R.id.lblCardNumber, "field 'lblCardNumber'", TextView.class);
    target.lblSince = Utils.findRequiredViewAsType(source, R.id.lblSince, "field 'lblSince'", TextView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountCardListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again; the fields are
    // then nulled so the cell no longer holds its child views.
    this.target = null;

    target.imgCard = null;
    target.btnQRcode = null;
    target.lblLastName = null;
    target.lblFirstName = null;
    target.lblCardNumber = null;
    target.lblSince = null;
    target.space = null;
  }
}
