/*
 * Builds one row of a receipt-upload history list. The constructor inflates the row layout into
 * the cell and binds its child views. configureCellWithData then copies one
 * UserSalesTransactionHistory record into the text views, maps its status code to a label and
 * colour, and calls setHideImageView to decide which part of the expandable detail area is shown.
 * The public hideExpandView flag is true after construction and is read at configure time, so a
 * caller that wants the detail area open must set it to false before configuring.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ReceiptStatusListItemCell extends LinearLayout {

    @BindView(R.id.shopName)
    UITextView shopName;

    @BindView(R.id.receiptDate)
    UITextView receiptDate;

    @BindView(R.id.amount)
    UITextView amount;

    @BindView(R.id.status)
    UITextView status;

    @BindView(R.id.lastUploadTime)
    UITextView lastUploadTime;

    @BindView(R.id.receiptImageView_1)
    CardView receiptImageView_1;

    @BindView(R.id.receiptImageView_2)
    CardView receiptImageView_2;

    @BindView(R.id.slipImageView)
    CardView slipImageView;

    @BindView(R.id.receiptImage1)
    ImageView receiptImage1;

    @BindView(R.id.receiptImage2)
    ImageView receiptImage2;

    @BindView(R.id.slipImage)
    ImageView slipImage;

    @BindView(R.id.ePaymentHeaderView)
    UITextView ePaymentHeaderView;

    @BindView(R.id.btnCancelReview)
    UIButton btnCancelReview;

    @BindView(R.id.expanded_view)
    LinearLayout expanded_view;

    @BindView(R.id.successStackView)
    LinearLayout successStackView;

    @BindView(R.id.rejectedStackView)
    LinearLayout rejectedStackView;

    @BindView(R.id.approvedDate)
    UITextView approvedDate;

    @BindView(R.id.points)
    UITextView points;

    @BindView(R.id.pointHeader)
    UITextView pointHeader;

    @BindView(R.id.rejectedDate)
    UITextView rejectedDate;

    @BindView(R.id.rejectedReason)
    UITextView rejectedReason;

    @BindView(R.id.btnResubmit)
    public UIButton btnResubmit;

    View view;
    /**
     * Boxed flag read by configureCellWithData. It must not be null, because setHideImageView
     * unboxes it in its if test and would throw NullPointerException.
     */
    public Boolean hideExpandView;

    public ReceiptStatusListItemCell( Context context ) {
        super ( context );
        init( );
    }

    void init( ) {
        // View.inflate with a non-null root attaches the layout to this cell and returns that
        // root, so view is the cell itself and the ViewGroup cast holds. Binding has to come after
        // inflation, or the bound ids would not be found under the cell.
        view = (ViewGroup) inflate( getContext( ), R.layout.list_item_receipt_status, this);
        ButterKnife.bind(this, view);
        view.requestLayout( );
        hideExpandView = true;
    }

    /**
     * Expects salesAmount, pointsEarned and status to be present. Double.parseDouble throws on
     * null or non-numeric amounts, and status.equals throws on a null status. sessionIndex picks
     * the session bundle that decides the point header text.
     */
    public void configureCellWithData( UserSalesTransactionHistory salesHistory, int accountIndex, int sessionIndex ) {
        receiptDate.setText( salesHistory.receiptDate );
        shopName.setText( salesHistory.shop );

        String priceString =  "HK$ " +
                NumberHelper.formatNumberMoney(Double.parseDouble( salesHistory.salesAmount ));


        // A non-empty payment type is placed on its own line above the amount. For example,
        // paymentType Card yields Card, a line break, then HK$ and the formatted amount. A null or
        // empty type leaves only the HK$ line.
        if(salesHistory.paymentType != null && !salesHistory.paymentType.isEmpty()){
            String newPriceString = salesHistory.paymentType + "\n" + priceString;
            priceString = newPriceString;
        }
        amount.setText( priceString );

        String statusMsg = null;

        // Status codes are matched as exact strings. Code 1 shows a fixed Draft label, and codes 2
        // to 5 use the pending, approved, rejected and voided resources. Any other value falls
        // back to pending_for_review. Only approved and rejected get the purple colour; every
        // other case is light grey.
        if ( salesHistory.status.equals("1") ){
            statusMsg = "Draft";
            status.setTextColor(Color.LTGRAY);
            status.setText(statusMsg);
        } else if ( salesHistory.status.equals("2") ){
            statusMsg = getContext().getString(R.string.pending);
            status.setTextColor(Color.LTGRAY);
            status.setText(statusMsg);
        } else if ( salesHistory.status.equals("3") ) {
            statusMsg = getContext().getString(R.string.approved);
            status.setTextColor(getResources().getColor(R.color.happyRewardPurple));
            status.setText(statusMsg);
        } else if ( salesHistory.status.equals( "4") ) {
            statusMsg = getContext().getString(R.string.rejected);
            status.setTextColor(getResources().getColor(R.color.happyRewardPurple));
            status.setText(statusMsg);
        } else if ( salesHistory.status.equals("5") ) {
            statusMsg = getContext().getString(R.string.voided);
            status.setTextColor(Color.LTGRAY);
            status.setText(statusMsg);
        } else {
            statusMsg = getContext().getString(R.string.pending_for_review);
            status.setTextColor(Color.LTGRAY);
            status.setText(statusMsg);
        }


        pointHeader.setText( getPointBalanceHeader(getContext(), sessionIndex) );


        lastUploadTime.setText(salesHistory.date);

        // The approval and rejection rows are both filled from approvalDate, whatever the status.
        // setHideImageView then shows at most one of them.
        approvedDate.setText( salesHistory.approvalDate);

        String pointString = NumberHelper.formatNumberMoney(Double.parseDouble(salesHistory.pointsEarned)) + getContext().getString(R.string.points);
        points.setText( pointString );

        rejectedDate.setText( salesHistory.approvalDate );
        rejectedReason.setText( salesHistory.rejectedReason );

        setHideImageView( hideExpandView, salesHistory.status );

        // The resubmit button is set both ways here, so configuring the same cell again replaces
        // its earlier visibility.
        if(  salesHistory.allowToResubmit  ){
            btnResubmit.setVisibility( View.VISIBLE);
        }else{
            btnResubmit.setVisibility( View.GONE);
        }


    }

    /**
     * When hideExpandView is false, the expanded area is shown and all optional sections inside it
     * are hidden first. The status then picks what returns: 3 shows the success rows, 4 shows the
     * rejected rows, and 2 keeps the area with neither. Any other code, such as 1 or 5, collapses
     * the area again. The cancel-review button stays hidden in every expanded case. status must be
     * non-null whenever hideExpandView is false.
     */
    public void setHideImageView( Boolean hideExpandView, String status ) {

        if( hideExpandView ){
            expanded_view.setVisibility( View.GONE);
        }else{
            expanded_view.setVisibility( View.VISIBLE);

            // reset all
            btnCancelReview.setVisibility( View.GONE);
            successStackView.setVisibility( View.GONE);
            rejectedStackView.setVisibility( View.GONE);

            if( status.equals("2") ){  // pending: only the expanded view itself stays visible

            }else if( status.equals("3") ){   // approved

                successStackView.setVisibility( View.VISIBLE);

            }else if( status.equals("4") ){  // rejected

                rejectedStackView.setVisibility( View.VISIBLE);

            }else{  // any other status
                expanded_view.setVisibility( View.GONE);
            }

        }
    }

    /**
     * Keeps the full width and the top half of the source, rounding the height. For example, an
     * 800 by 601 bitmap gives 800 by 301, because 300.5 rounds up.
     */
    Bitmap resizeBitmapToTopCrop(Bitmap srcBmp) {
        int dstBmpWidth = srcBmp.getWidth();
        int dstBmpHeight = Math.round( 1.0f * srcBmp.getHeight() * 0.5f );

        Bitmap dstBmp = Bitmap.createBitmap(srcBmp,0,0,dstBmpWidth, dstBmpHeight);

        return dstBmp;
    }

    /**
     * Looks up the session bundle by index through the MemberManager singleton, so the index must
     * refer to a bundle that exists. A memberClub of exactly 5 selects the stamp balance text;
     * null or any other value selects the point balance text.
     */
    public String getPointBalanceHeader( Context ctx, int sessionIndex ){
        UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex( sessionIndex );

        if ( bundle.memberClub != null && bundle.memberClub.equals("5") ) {
            return ctx.getString(R.string.stamp_balance);
        } else {
            return ctx.getString(R.string.point_balance);
        }
    }
}
