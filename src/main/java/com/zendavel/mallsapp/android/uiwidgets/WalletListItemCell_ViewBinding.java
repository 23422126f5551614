/*
 * Wires the cell's seven view fields by looking up each id in a source view and checking its type,
 * and clears them again in unbind. Each lookup carries the field name so a missing or mistyped
 * view fails with a message naming it. The one-argument constructor uses the cell itself as the
 * source.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class WalletListItemCell_ViewBinding implements Unbinder {
    private WalletListItemCell target;

    @UiThread
    public WalletListItemCell_ViewBinding(WalletListItemCell target) {
        // The cell can be its own source because its layout is inflated directly into it.
        this(target, target);
    }

    @UiThread
    public WalletListItemCell_ViewBinding(WalletListItemCell target, View source) {
        this.target = target;

        target.cellImage = Utils.findRequiredViewAsType(source, R.id.cellImage, "field 'cellImage'", ImageView.class);
        target.cellType = Utils.findRequiredViewAsType(source, R.id.cellType, "field 'cellType'", ImageView.class);
        target.cellName = Utils.findRequiredViewAsType(source, R.id.cellName, "field 'cellName'", UITextView.class);
        target.cellQTY = Utils.findRequiredViewAsType(source, R.id.cellQTY, "field 'cellQTY'", UITextView.class);
        target.cellExpiryDate = Utils.findRequiredViewAsType(source, R.id.cellExpiryDate, "field 'cellExpiryDate'", UITextView.class);
        target.cellStatus = Utils.findRequiredViewAsType(source, R.id.cellStatus, "field 'cellStatus'", UITextView.class);
        target.qty_title_label = Utils.findRequiredViewAsType(source, R.id.qty_title_label, "field 'qty_title_label'", UITextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WalletListItemCell target = this.target;
        // Unbinding is allowed once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields so the cell can be collected even if nulling
        // the fields is interrupted.
        this.target = null;

        target.cellImage = null;
        target.cellType = null;
        target.cellName = null;
        target.cellQTY = null;
        target.cellExpiryDate = null;
        target.cellStatus = null;
        target.qty_title_label = null;
    }
}
