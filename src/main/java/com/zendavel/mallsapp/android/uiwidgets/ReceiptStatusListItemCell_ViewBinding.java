/*
 * Connects the receipt row's annotated fields to the views of its inflated layout, and clears them
 * again on unbind. ButterKnife.bind in the cell's init reaches the two-argument constructor,
 * passing the inflated view as source. Each id is looked up under that source and assigned
 * straight into the cell's package-private or public fields, so this class must share the cell's
 * package. After unbind the binding object cannot be used again.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ReceiptStatusListItemCell_ViewBinding implements Unbinder {
    private ReceiptStatusListItemCell target;

    /**
     * The single-argument form searches under the cell itself. This works because the cell
     * inflates its layout into itself.
     */
    @UiThread
    public ReceiptStatusListItemCell_ViewBinding(ReceiptStatusListItemCell target) {
        this(target, target);
    }

    @UiThread
    public ReceiptStatusListItemCell_ViewBinding(ReceiptStatusListItemCell target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the quoted field, if the id is absent
        // under source or the view is not of the requested class. A layout change that drops or
        // retypes any of these ids therefore fails at construction rather than later, in
        // configureCellWithData.
        target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", UITextView.class);
        target.receiptDate = Utils.findRequiredViewAsType(source, R.id.receiptDate, "field 'receiptDate'", UITextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", UITextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", UITextView.class);
        target.lastUploadTime = Utils.findRequiredViewAsType(source, R.id.lastUploadTime, "field 'lastUploadTime'", UITextView.class);
        // The six image holders are required like every other id here. The layout must keep them
        // with these exact types for binding to succeed.
        target.receiptImageView_1 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_1, "field 'receiptImageView_1'", CardView.class);
        target.receiptImageView_2 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_2, "field 'receiptImageView_2'", CardView.class);
        target.slipImageView = Utils.findRequiredViewAsType(source, R.id.slipImageView, "field 'slipImageView'", CardView.class);
        target.receiptImage1 = Utils.findRequiredViewAsType(source, R.id.receiptImage1, "field 'receiptImage1'", ImageView.class);
        target.receiptImage2 = Utils.findRequiredViewAsType(source, R.id.receiptImage2, "field 'receiptImage2'", ImageView.class);
        target.slipImage = Utils.findRequiredViewAsType(source, R.id.slipImage, "field 'slipImage'", ImageView.class);
        target.ePaymentHeaderView = Utils.findRequiredViewAsType(source, R.id.ePaymentHeaderView, "field 'ePaymentHeaderView'", UITextView.class);
        target.btnCancelReview = Utils.findRequiredViewAsType(source, R.id.btnCancelReview, "field 'btnCancelReview'", UIButton.class);
        // The expanded area and its success and rejected sections are the views setHideImageView
        // toggles. All three must exist before that method can run.
        target.expanded_view = Utils.findRequiredViewAsType(source, R.id.expanded_view, "field 'expanded_view'", LinearLayout.class);
        target.successStackView = Utils.findRequiredViewAsType(source, R.id.successStackView, "field 'successStackView'", LinearLayout.class);
        target.rejectedStackView = Utils.findRequiredViewAsType(source, R.id.rejectedStackView, "field 'rejectedStackView'", LinearLayout.class);
        target.approvedDate = Utils.findRequiredViewAsType(source, R.id.approvedDate, "field 'approvedDate'", UITextView.class);
        target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", UITextView.class);
        target.pointHeader = Utils.findRequiredViewAsType(source, R.id.pointHeader, "field 'pointHeader'", UITextView.class);
        target.rejectedDate = Utils.findRequiredViewAsType(source, R.id.rejectedDate, "field 'rejectedDate'", UITextView.class);
        target.rejectedReason = Utils.findRequiredViewAsType(source, R.id.rejectedReason, "field 'rejectedReason'", UITextView.class);
        target.btnResubmit = Utils.findRequiredViewAsType(source, R.id.btnResubmit, "field 'btnResubmit'", UIButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds null and throws instead of
        // clearing twice. @CallSuper obliges any subclass that overrides unbind to call this one.
        ReceiptStatusListItemCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field means that calling configureCellWithData or setHideImageView after
        // unbind throws NullPointerException.
        target.shopName = null;
        target.receiptDate = null;
        target.amount = null;
        target.status = null;
        target.lastUploadTime = null;
        target.receiptImageView_1 = null;
        target.receiptImageView_2 = null;
        target.slipImageView = null;
        target.receiptImage1 = null;
        target.receiptImage2 = null;
        target.slipImage = null;
        target.ePaymentHeaderView = null;
        target.btnCancelReview = null;
        target.expanded_view = null;
        target.successStackView = null;
        target.rejectedStackView = null;
        target.approvedDate = null;
        target.points = null;
        target.pointHeader = null;
        target.rejectedDate = null;
        target.rejectedReason = null;
        target.btnResubmit = null;
    }
}
