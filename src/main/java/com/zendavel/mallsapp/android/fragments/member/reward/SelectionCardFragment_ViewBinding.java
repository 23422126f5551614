/*
 * Wires SelectionCardFragment's view fields to the views of its inflated layout, and later clears
 * them. The constructor looks up eight views by id in the given root and assigns each to a field
 * of the fragment. unbind sets those same fields to null and drops the fragment reference. Create
 * the binding once the layout exists, and call unbind once when the views are torn down, so that
 * the fragment keeps no views of a gone layout.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

/**
 * Binds the card, its title, the payment grid and the upload buttons of SelectionCardFragment.
 */
public class SelectionCardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as released.
   */
  private SelectionCardFragment target;

  @UiThread
  public SelectionCardFragment_ViewBinding(SelectionCardFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or holds a view of another class,
    // construction fails with an error that names the quoted field.
    target.selectionBackground = Utils.findRequiredViewAsType(source, R.id.selectionBackground, "field 'selectionBackground'", RelativeLayout.class);
    target.selectionTitle = Utils.findRequiredViewAsType(source, R.id.selectionTitle, "field 'selectionTitle'", UITextView.class);
    target.paymentGrid = Utils.findRequiredViewAsType(source, R.id.paymentGrid, "field 'paymentGrid'", GridView.class);
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.uploadView, "field 'uploadView'", LinearLayout.class);
    target.btnCamera = Utils.findRequiredViewAsType(source, R.id.btnCamera, "field 'btnCamera'", UIButton.class);
    target.btnAlbums = Utils.findRequiredViewAsType(source, R.id.btnAlbums, "field 'btnAlbums'", UIButton.class);
    target.btnRequirement = Utils.findRequiredViewAsType(source, R.id.btnRequirement, "field 'btnRequirement'", UIButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionCardFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated call finds null and
    // stops at the check above.
    this.target = null;

    // From here on the fragment holds no reference into the destroyed layout, and any use of these
    // fields sees null.
    target.selectionBackground = null;
    target.selectionTitle = null;
    target.paymentGrid = null;
    target.uploadView = null;
    target.btnCamera = null;
    target.btnAlbums = null;
    target.btnRequirement = null;
    target.btnCancel = null;
  }
}
