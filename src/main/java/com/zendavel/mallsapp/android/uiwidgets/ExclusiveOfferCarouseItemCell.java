/*
 * A carousel card that fills a shop image, a title and a promotion-period line from one of three
 * sources: an event, an exclusive offer, or a birthday offer given as plain strings. The
 * constructors inflate the layout and bind the view fields through init, so every setter can write
 * to those views straight away. Each setter stores the session key bundle index. For events, a tap
 * on the promotion card opens one of three screens: a registration details screen, a web page with
 * or without a control bar, or a plain event details screen.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.api.models.user.core.PointBucket;
import com.zendavel.mallsapp.android.helper.DataHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class ExclusiveOfferCarouseItemCell extends RelativeLayout {

    @BindView(R.id.shopImg)
    ImageView shopImg;
    @BindView(R.id.shopName)
    UITextView shopName;
    @BindView(R.id.promotion_period)
    UITextView promotion_period;
    @BindView(R.id.promotion_card)
    LinearLayout promotion_card;
    @BindView(R.id.iconEventRegistration)
    ImageView iconEventRegistration;

    /**
     * Return value of inflate with this cell as the root, which is the cell itself; the event
     * click handler starts activities from its context.
     */
    View view;

    ExclusiveOffer exclusiveOffer;
    Event event;
    /**
     * Overwritten by whichever setter ran last; setEventOffer's click handler hands it to
     * DataHelper.passUserParametersToUrl when it opens an event link.
     */
    int sessionKeyBundleIndex;

    public ExclusiveOfferCarouseItemCell(Context context) {
        super(context);
        init();
    }

    public ExclusiveOfferCarouseItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ExclusiveOfferCarouseItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Must finish before any setter runs, because every setter writes to the fields that
     * ButterKnife.bind fills here.
     */
    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_exclusive_offer, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * Stores the event and the index even when the event is null; in that case the views and any
     * earlier click listener are left as they were. pointBucket is read only when the card is
     * tapped.
     */
    public void setEventOffer(Event event, int sessionKeyBundleIndex, PointBucket pointBucket) {

        this.event = event;
        this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        if (this.event != null) {

            ImageUtil.imageCenterAspectFillServer(shopImg, this.event.bannerURL);
            // INVISIBLE rather than GONE, so the icon still takes up its space when registration
            // is off.
            if (this.event.enableEventRegistration) {
                iconEventRegistration.setVisibility(VISIBLE);
            } else {
                iconEventRegistration.setVisibility(INVISIBLE);
            }

            shopName.setText(this.event.eventTitle);

            // Default line of "<label>: -", which is kept when endDate is empty.
            String endText = getContext().getString(R.string.vic_exclusive_promotion_period);
            endText += ": -";

            // An end date of 2099-12-31 marks a promotion without an end
            if (this.event.endPromotion.split(" ")[0].equals("2099-12-31")) {
                promotion_period.setVisibility(INVISIBLE);
            } else if (this.event.startDate.length() == 0 && this.event.endDate.length() == 0) {
                promotion_period.setVisibility(INVISIBLE);
            } else {
                promotion_period.setVisibility(VISIBLE);
            }

            // Only the part of endDate before the first space is kept, so a value shaped "day
            // time" shows as "<label>: <now text> day".
            if (this.event.endDate.length() > 0) {

                String[] endDate = this.event.endDate.split(" ");

                String authorizeText = getContext().getString(R.string.vic_exclusive_promotion_period);
                authorizeText += ": ";
                String nowText = getContext().getString(R.string.vic_exclusive_promotion_period_now);
                endText = authorizeText + nowText + " " + endDate[0];
            }

            promotion_period.setText(endText);


            // The handler captures the event, index and pointBucket parameters, so a tap acts on
            // the values from this call.
            promotion_card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Registration takes priority: a registrable event opens the registration
                    // screen even when it also has a special link.
                    if (event.enableEventRegistration) {
                        view.getContext().startActivity(DetailsActivity.exclusiveEvent(getContext(), event.getId(), pointBucket.pointBalance));
                    } else {

                        // A web page opens only for a special event whose URL is non-null and
                        // non-empty; every other case falls through to the event details screen.
                        if (event.eventURL != null && !event.eventURL.equals("") && event.isSpecial) {

                            // webviewControl chooses between the web screen with a control bar and
                            // the one without; both get the URL after user parameters are added.
                            if (event.webviewControl) {
                                view.getContext().startActivity(DetailsActivity.newWeb(getContext(), event.eventTitle, DataHelper.passUserParametersToUrl(event.eventURL, sessionKeyBundleIndex, getContext()), null));
                            } else {
                                view.getContext().startActivity(DetailsActivity.newWebWithoutControlBar(getContext(), event.eventTitle, DataHelper.passUserParametersToUrl(event.eventURL, sessionKeyBundleIndex, getContext()), null));
                            }

                        } else {
                            view.getContext().startActivity(DetailsActivity.newDetailIntentHappenings(getContext(), event.getId()));
                        }

                    }


                }
            });
        }
    }

    /**
     * Fills the card from an exclusive offer. Its period line is built from a fixed English label
     * followed by the offer's "to" value as stored, with no reformatting.
     */
    public void setExclusiveOffer(ExclusiveOffer exclusiveOffer, int sessionKeyBundleIndex) {

        this.exclusiveOffer = exclusiveOffer;
        this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        if (this.exclusiveOffer != null) {

            ImageUtil.imageCenterAspectFillServer(shopImg, this.exclusiveOffer.imageURL);

            shopName.setText(this.exclusiveOffer.name);

            String to = this.exclusiveOffer.to;

            String periodText = "Promotion Period: Now Til ";
            periodText += to;
            promotion_period.setText(periodText);
            // Replaces any listener an earlier setEventOffer call attached, so a tap on this card
            // does nothing.
            promotion_card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * The point argument is passed as the image URL and birthdayOffer becomes the title; a null
     * birthdayOffer leaves the views untouched apart from storing the index.
     */
    public void setBirthdayOffer(String birthdayOffer, String point, int   sessionKeyBundleIndex,String  birthdayOffer_promotionPeriod) {

        this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        if (birthdayOffer != null) {

            ImageUtil.imageCenterAspectFillServer(shopImg, point);

            shopName.setText(birthdayOffer);

            // Clears any period text left by an earlier setter.
            promotion_period.setText("");

            promotion_card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

}
