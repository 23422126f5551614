/*
 * Renders a reward or coupon card from either a Gift or a Reward. The constructor inflates and
 * binds the layout, and the two setters copy the image, name, an expiry line and a formatted
 * points amount into the views. The points label comes from one static ProfileDetails shared by
 * every instance, which SetProfileDetails must supply before either setter runs.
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
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class RewardCouponCell extends LinearLayout {

    @BindView(R.id.rewardImage)
    public ImageView rewardImage;

    @BindView(R.id.rewardName)
    public UITextView rewardName;

    @BindView(R.id.points)
    public UITextView points;

    @BindView(R.id.stockLevel)
    UITextView stockLevel;

    @BindView(R.id.period)
    public UITextView period;

    View view;

    public RewardCouponCell( Context context) {
        super(context);
        init();
    }

    /**
     * Static, so the last value set applies to every cell. It stays null until SetProfileDetails
     * is called, and either setter throws NullPointerException before then.
     */
    private static ProfileDetails profileDetails;

    public static void SetProfileDetails(ProfileDetails profileDetails) {
        RewardCouponCell.profileDetails = profileDetails;
    }

    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_reward_coupon, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * faceAmount must parse as a number, or Double.parseDouble throws. The period line is the
     * localized prefix, a space, then expiryDate. stockLevel is not written by this setter, so it
     * keeps any earlier text.
     */
    public void setRewardCouponItem(Gift gift) {

        ImageUtil.imageCenterAspectFillServer( rewardImage, gift.imageUrl );


        rewardName.setText(gift.rewardName);

        String pointsLabel = profileDetails.getPointsHeader(getContext() );

        String period = getContext().getString(R.string.available_for_redemption_till) + " " + gift.expiryDate;


        String pointsAvailable = NumberHelper.formatNumberMoney(Double.parseDouble(gift.faceAmount)) + " " + pointsLabel;


        this.period.setText( period );
        this.points.setText( pointsAvailable );



    }



    /**
     * Same layout as setRewardCouponItem, but it reads pointsToRedeem and effectiveTo and also
     * writes stockLevel.
     */
    public void setRewardListItem(Reward reward) {

        ImageUtil.imageCenterAspectFillServer( rewardImage, reward.imageURL );


        rewardName.setText(reward.name);

        String pointsLabel = profileDetails.getPointsHeader(getContext() );

        String period = getContext().getString(R.string.available_for_redemption_till) + " " + reward.effectiveTo;

        String pointsAvailable = NumberHelper.formatNumberMoney(Double.parseDouble(reward.pointsToRedeem)) + " " + pointsLabel;

        this.period.setText( period );
        this.points.setText( pointsAvailable );

        this.stockLevel.setText( reward.stockLevel);

    }

    // member club "5" counts in stamps instead of points
    public String getPointBalanceHeader( Context ctx, String memberClub){
        // The match is exact string equality. A null club falls through to the points text.
        if ( memberClub != null && memberClub.equals("5") ) {
            return ctx.getString(R.string.stamps);
        } else {
            return ctx.getString(R.string.points);
        }
    }
}
