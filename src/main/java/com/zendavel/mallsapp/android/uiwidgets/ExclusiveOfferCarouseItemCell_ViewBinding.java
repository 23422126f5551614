/*
 * Copies the five views that ExclusiveOfferCarouseItemCell declares with @BindView into its fields
 * by looking each one up by id under a source view, and sets them back to null on unbind.
 * ButterKnife.bind in the cell's init is what creates it. Each lookup throws, naming the field,
 * when the id is missing or the view has another type.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ExclusiveOfferCarouseItemCell_ViewBinding implements Unbinder {
    private ExclusiveOfferCarouseItemCell target;

    @UiThread
    public ExclusiveOfferCarouseItemCell_ViewBinding(ExclusiveOfferCarouseItemCell target) {
        // The target serves as its own source view, since the cell inflates its layout into
        // itself.
        this(target, target);
    }

    @UiThread
    public ExclusiveOfferCarouseItemCell_ViewBinding(ExclusiveOfferCarouseItemCell target, View source) {
        this.target = target;

        target.shopImg = Utils.findRequiredViewAsType(source, R.id.shopImg, "field 'shopImg'", ImageView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", UITextView.class);
        target.promotion_period = Utils.findRequiredViewAsType(source, R.id.promotion_period, "field 'promotion_period'", UITextView.class);
        target.promotion_card = Utils.findRequiredViewAsType(source, R.id.promotion_card, "field 'promotion_card'", LinearLayout.class);
        target.iconEventRegistration = Utils.findRequiredViewAsType(source, R.id.iconEventRegistration, "field 'iconEventRegistration'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExclusiveOfferCarouseItemCell target = this.target;
        // unbind works once; a second call throws because the target reference has already been
        // dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the target first, so any later unbind call fails at the check above.
        this.target = null;

        target.shopImg = null;
        target.shopName = null;
        target.promotion_period = null;
        target.promotion_card = null;
        target.iconEventRegistration = null;
    }
}
