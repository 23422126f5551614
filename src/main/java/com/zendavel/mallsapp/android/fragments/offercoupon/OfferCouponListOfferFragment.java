/*
 * Lists the mall's promotion offers and opens an offer's details on a tap. The base list builds
 * one PromotionOfferListItemCell per row, and this class fills it from each PromotionOffer. The
 * rows come from the promotion offer list request for the mall, language and member, unwrapped
 * from its body. MyFavouriteListOfferFragment extends this class and overrides only the request
 * and the empty screen.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import android.content.Context;
import android.view.View;

import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.api.models.user.UserResponsePromotionOffers;
import com.zendavel.mallsapp.android.fragments.base.BaseItemListFragment;
import com.zendavel.mallsapp.android.uiwidgets.PromotionOfferListItemCell;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * The mall's promotion offers; a tap opens the offer's details.
 */
public class OfferCouponListOfferFragment extends BaseItemListFragment<PromotionOffer> {

    @Override
    protected View createCell(Context context) {
        return new PromotionOfferListItemCell(context);
    }

    @Override
    protected void bindCell(View cell, PromotionOffer item) {
        ((PromotionOfferListItemCell) cell).setPromotionOfferItem(item);
    }

    @Override
    protected void onItemClick(PromotionOffer item) {
        // The intent receives the offer's offerId.
        startActivity(DetailsActivity.newOfferDetails(getContext(), item.offerId));
    }

    @Override
    protected void fetchItems() {
        // The final "false" is the one argument that the favourites subclass sends as "true".
        new MallAPI(getContext()).getAPIService().getPromotionOfferList(PreferenceUtil.getMallId(getContext()), PreferenceUtil.getMemberLanguage(getContext()),
                PreferenceUtil.getMemberID(getContext()), PreferenceUtil.getMemberSessionKey(getContext()), "false")
                .enqueue(itemsCallback((UserResponsePromotionOffers data) -> data.promotionOffers));
    }
}
