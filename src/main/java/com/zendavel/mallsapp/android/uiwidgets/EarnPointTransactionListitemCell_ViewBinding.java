/*
 * Binds an EarnPointTransactionListitemCell's shop name, transaction info and status labels by
 * view id when constructed, and releases them in unbind. Each lookup is required and typed, so
 * construction fails if the layout lacks one of the three ids or holds a view of another type
 * there.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class EarnPointTransactionListitemCell_ViewBinding implements Unbinder {
    private EarnPointTransactionListitemCell target;

    @UiThread
    public EarnPointTransactionListitemCell_ViewBinding(EarnPointTransactionListitemCell target) {
        // The cell itself is the view searched for the labels, since its row layout is inflated
        // into it.
        this(target, target);
    }

    @UiThread
    public EarnPointTransactionListitemCell_ViewBinding(EarnPointTransactionListitemCell target, View source) {
        this.target = target;

        target.shopNameLabel = Utils.findRequiredViewAsType(source, R.id.shopNameLabel, "field 'shopNameLabel'", UITextView.class);
        target.transactionInfoLabel = Utils.findRequiredViewAsType(source, R.id.transactionInfoLabel, "field 'transactionInfoLabel'", UITextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.statusLabel, "field 'status'", UITextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EarnPointTransactionListitemCell target = this.target;
        // Clearing target first makes a second unbind throw rather than null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shopNameLabel = null;
        target.transactionInfoLabel = null;
        target.status = null;
    }
}
