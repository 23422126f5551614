/*
 * Renders a reward or gift row with an image, title, subtitle, remarks and an optional badge. It
 * covers three cases: an available reward, a redeemed reward and a redeemed gift. All three
 * constructors, including the XML-attribute ones, inflate and bind the same layout. getStr
 * supplies placeholder text for null fields. Only setGiftItemRedeemed can make the badge visible
 * or change the cell's transparency.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class RewardListItemCell extends LinearLayout {

    @BindView(R.id.ic_heart)
    ImageView icHeart;

    @BindView(R.id.title)
    UITextView title;

    @BindView(R.id.subtitle)
    UITextView subtitle;

    @BindView(R.id.remarks)
    UITextViewLight remarks;

    @BindView(R.id.badge_wrapper)
    LinearLayout badgeWrapper;

    @BindView(R.id.badge)
    UITextView badge;

    View view;

    public RewardListItemCell( Context context ) {
        super ( context );
        init( );
    }

    public RewardListItemCell( Context context, @Nullable AttributeSet attrs ) {
        super ( context, attrs );
        init( );
    }

    public RewardListItemCell( Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super ( context, attrs, defStyleAttr );
        init( );
    }

    void init( ) {
        view = (ViewGroup) inflate( getContext( ), R.layout.list_item_cell_reward, this);
        ButterKnife.bind(this, view);
        view.requestLayout( );
    }

    public void setRewardItem(Reward item) {
        ImageUtil.imageCenterAspectFillServer( icHeart, item.imageURL );
        title.setText( item.brandName );
        // Name and stock sit on two lines, and each null is replaced: a null name becomes empty
        // text and a null stock becomes a dash. For example, name Mug with stock null gives Mug, a
        // line break, then a spaced dash.
        subtitle.setText( getStr( item.name, "" ) + "\n" + getStr( item.stockLevel, " - " ) );
        remarks.setText( getContext().getString(R.string.required_balance) + ": " + getStr( item.getRequiredPoints(), " - " ) );
        // The badge text is set but its wrapper is hidden, so no badge shows for available
        // rewards.
        badge.setText( "Event" );
        badgeWrapper.setVisibility(GONE);
    }

    /**
     * Leaves the cell's alpha as it was, unlike setGiftItemRedeemed.
     */
    public void setRewardItemRedeemed(Reward item) {
        ImageUtil.imageCenterAspectFillServer( icHeart, item.imageURL );
        title.setText( item.brandName );
        subtitle.setText( getStr( item.name, "" ) );

        String expiry = getContext().getString(R.string.expiry_with_value);
        // The resource string serves as the format pattern, with expiryDate as its only argument.
        remarks.setText( String.format(expiry, item.expiryDate));


        badge.setText( "Event" );
        badgeWrapper.setVisibility(GONE);

    }

  public void setGiftItemRedeemed(Gift item) {
        ImageUtil.imageCenterAspectFillServer( icHeart, item.imageUrl );
        title.setText( item.brandName );
        subtitle.setText( getStr( item.rewardName, "" ) );


        String expiry = getContext().getString(R.string.expiry_with_value);
        remarks.setText( String.format(expiry, item.expiryDate));

        // Only the exact, case-sensitive text Expired shows the badge and dims the whole cell to
        // half opacity. Null or any other status hides the badge and restores full opacity, so a
        // cell configured again after an expired gift does not stay dimmed.
        if( item.status != null ){

          if( item.status.equals("Expired") ){

              badge.setText( R.string.expired );
              badgeWrapper.setVisibility(VISIBLE);
              setAlpha( 0.5f );

          }else{
              badgeWrapper.setVisibility(GONE);
              setAlpha( 1f );
          }

        }else{
            badgeWrapper.setVisibility(GONE);
            setAlpha( 1f );
        }

    }

    /**
     * Substitutes def only for null; an empty string is returned unchanged.
     */
    String getStr( String text, String def) {
        return (text == null) ? def : text;
    }
}
