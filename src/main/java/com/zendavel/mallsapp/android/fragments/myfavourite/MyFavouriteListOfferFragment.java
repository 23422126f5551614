/*
 * Reuses the offer list's cells and tap handling for the member's favourite offers, and changes
 * only the request and the empty screen. The request sends "true" as the last argument where the
 * plain offer list sends "false". When the list is empty, a button sends the member on to the
 * offers screen through the parent's goTo.
 */
package com.zendavel.mallsapp.android.fragments.myfavourite;

import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.user.UserResponsePromotionOffers;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponListOfferFragment;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * The member's favourite offers: the offer list with only the favourites.
 */
public class MyFavouriteListOfferFragment extends OfferCouponListOfferFragment {

    @Override
    protected void fetchItems() {
        // The member id and session key go with the request, so the list belongs to the signed-in
        // member.
        new MallAPI(getContext()).getAPIService().getPromotionOfferList(PreferenceUtil.getMallId(getContext()), PreferenceUtil.getMemberLanguage(getContext()),
                PreferenceUtil.getMemberID(getContext()), PreferenceUtil.getMemberSessionKey(getContext()), "true")
                .enqueue(itemsCallback((UserResponsePromotionOffers data) -> data.promotionOffers));
    }

    /** The empty list offers to browse this kind of item. */
    @Override
    protected void showEmpty() {
        // If showEmptyScreen returns null, the empty screen gets no button handler.
        UIEmptyScreen empty = UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result),
                getString(R.string.my_favourite_empty), 0, getString(R.string.offers));
        if (empty != null) {
            // "offer" falls through to the last branch of goTo, which opens
            // OfferCouponTabViewFragment. The cast requires the parent to be
            // MyFavouriteTabViewFragment.
            empty.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyFavouriteTabViewFragment) getParentFragment()).goTo("offer");
                }
            });
        }
    }
}
