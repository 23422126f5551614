package com.zendavel.mallsapp.android.fragments.myfavourite;

import android.content.Context;
import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.api.models.user.UserResponsePromotionOffers;
import com.zendavel.mallsapp.android.fragments.base.BaseItemListFragment;
import com.zendavel.mallsapp.android.uiwidgets.PromotionOfferListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * The member's favourite offers.
 */
public class MyFavouriteListOfferFragment extends BaseItemListFragment<PromotionOffer> {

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
        startActivity(DetailsActivity.newOfferDetails(getContext(), item.offerId));
    }

    @Override
    protected void fetchItems() {
        new MallAPI(getContext()).getAPIService().getPromotionOfferList(PreferenceUtil.getMallId(getContext()), PreferenceUtil.getMemberLanguage(getContext()),
                PreferenceUtil.getMemberID(getContext()), PreferenceUtil.getMemberSessionKey(getContext()), "true")
                .enqueue(itemsCallback((UserResponsePromotionOffers data) -> data.promotionOffers));
    }

    /** The empty list offers to browse this kind of item. */
    @Override
    protected void showEmpty() {
        UIEmptyScreen empty = UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result),
                getString(R.string.my_favourite_empty), 0, getString(R.string.offers));
        if (empty != null) {
            empty.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyFavouriteTabViewFragment) getParentFragment()).goTo("offer");
                }
            });
        }
    }
}
