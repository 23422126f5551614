/*
 * Shows one redemption-record row. The constructor inflates the layout into the cell and binds its
 * views, and configureCellWithData fills them from a UserTransactionHistory record plus two labels
 * supplied by the caller.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class RedemptionRecordListItemCell extends LinearLayout {

    @BindView(R.id.rewardImage)
    ImageView rewardImage;

    @BindView(R.id.rewardType)
    ImageView rewardType;

    @BindView(R.id.rewardName)
    UITextView rewardName;

    @BindView(R.id.redeemDate)
    UITextView redeemDate;

    @BindView(R.id.redeemPoint)
    UITextView redeemPoint;

    @BindView(R.id.redeemQty)
    UITextView redeemQty;

    @BindView(R.id.redeemPointUnit)
    UITextView redeemPointUnit;

    View view;

    public RedemptionRecordListItemCell( Context context ) {
        super ( context );
        init( );
    }

    void init( ) {
        view = (ViewGroup) inflate( getContext( ), R.layout.list_item_redemption_record, this);
        ButterKnife.bind(this, view);
        view.requestLayout( );
    }

    /**
     * The quantity is always shown as 1. The point text joins the record's point value and the
     * display name with a space, so 200 and Points give 200 Points.
     */
    public void configureCellWithData( UserTransactionHistory rewards, String rewardName, String pointDisplayName ) {
        this.rewardName.setText( rewards.name );
        this.redeemDate.setText( rewards.timeStamp );
        this.redeemQty.setText("1");
        this.redeemPoint.setText( rewards.point +  " "  + pointDisplayName);

        ImageUtil.imageCenterAspectFillServer( this.rewardImage, rewards.rewardImageUrl   );
        // redeemPointUnit takes the rewardName argument, not the record's own name.
        this.redeemPointUnit.setText( rewardName );
        // Every record gets the same gift icon as its type image.
        this.rewardType.setImageDrawable( getContext().getDrawable( R.drawable.icon_history_gift ) );

    }

}
