/*
 * Connects the redemption row's seven annotated view fields to the views under a source view, and
 * nulls them on unbind. A lookup fails with IllegalStateException if its id is missing or the view
 * is of another type, and unbind may run only once.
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

public class RedemptionRecordListItemCell_ViewBinding implements Unbinder {
    private RedemptionRecordListItemCell target;

    @UiThread
    public RedemptionRecordListItemCell_ViewBinding(RedemptionRecordListItemCell target) {
        // Uses the cell as both target and source. This fits because init inflates the layout into
        // the cell itself.
        this(target, target);
    }

    @UiThread
    public RedemptionRecordListItemCell_ViewBinding(RedemptionRecordListItemCell target, View source) {
        this.target = target;

        // Assignments reach the cell's package-private fields directly, which is why this class
        // must share the cell's package.
        target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
        target.rewardType = Utils.findRequiredViewAsType(source, R.id.rewardType, "field 'rewardType'", ImageView.class);
        target.rewardName = Utils.findRequiredViewAsType(source, R.id.rewardName, "field 'rewardName'", UITextView.class);
        target.redeemDate = Utils.findRequiredViewAsType(source, R.id.redeemDate, "field 'redeemDate'", UITextView.class);
        target.redeemPoint = Utils.findRequiredViewAsType(source, R.id.redeemPoint, "field 'redeemPoint'", UITextView.class);
        target.redeemQty = Utils.findRequiredViewAsType(source, R.id.redeemQty, "field 'redeemQty'", UITextView.class);
        target.redeemPointUnit = Utils.findRequiredViewAsType(source, R.id.redeemPointUnit, "field 'redeemPointUnit'", UITextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedemptionRecordListItemCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw. After this, configureCellWithData
        // would fail on the null fields.
        this.target = null;

        target.rewardImage = null;
        target.rewardType = null;
        target.rewardName = null;
        target.redeemDate = null;
        target.redeemPoint = null;
        target.redeemQty = null;
        target.redeemPointUnit = null;
    }
}
