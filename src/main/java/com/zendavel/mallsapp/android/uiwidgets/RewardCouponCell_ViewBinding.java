/*
 * Assigns the coupon card's five annotated fields from views found under a source view, and nulls
 * them on unbind. A lookup throws IllegalStateException when its id is missing or the view is of
 * another type.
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

public class RewardCouponCell_ViewBinding implements Unbinder {
    private RewardCouponCell target;

    @UiThread
    public RewardCouponCell_ViewBinding(RewardCouponCell target) {
        // The cell doubles as source because its layout is inflated into itself.
        this(target, target);
    }

    @UiThread
    public RewardCouponCell_ViewBinding(RewardCouponCell target, View source) {
        this.target = target;

        target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
        target.rewardName = Utils.findRequiredViewAsType(source, R.id.rewardName, "field 'rewardName'", UITextView.class);
        target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", UITextView.class);
        target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", UITextView.class);
        target.stockLevel = Utils.findRequiredViewAsType(source, R.id.stockLevel, "field 'stockLevel'", UITextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardCouponCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind throw. Setter calls on the cell afterwards
        // would hit null fields.
        this.target = null;

        target.rewardImage = null;
        target.rewardName = null;
        target.period = null;
        target.points = null;
        target.stockLevel = null;
    }
}
