/*
 * Lists the member's favourite shops within the favourites tabs. Rows are StoreListItemCell views
 * filled from each Shop, and a tap opens that shop's directory details. The rows come from the
 * full shop list request for the current mall, unwrapped from the Shops body. An empty result
 * shows a screen whose button asks the parent tab fragment to open the directory.
 */
package com.zendavel.mallsapp.android.fragments.myfavourite;

import android.content.Context;
import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.api.models.shops.Shops;
import com.zendavel.mallsapp.android.fragments.base.BaseItemListFragment;
import com.zendavel.mallsapp.android.uiwidgets.StoreListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * The member's favourite shops and restaurants.
 */
public class MyFavouriteListStoreFragment extends BaseItemListFragment<Shop> {

    @Override
    protected View createCell(Context context) {
        // bindCell casts back to StoreListItemCell, so this class and that cast must change
        // together.
        return new StoreListItemCell(context);
    }

    @Override
    protected void bindCell(View cell, Shop item) {
        ((StoreListItemCell) cell).setShopItem(item);
    }

    @Override
    protected void onItemClick(Shop item) {
        // Only the shop's id is passed to the directory details intent.
        startActivity(DetailsActivity.newDetailIntentDirectory(getContext(), item.getId()));
    }

    @Override
    protected void fetchItems() {
        // Unlike the event request, this one sends no member club: only the mall id plus fixed
        // flags and nulls.
        new ShopAPI(getContext()).getAPIService().getShopsFullList(PreferenceUtil.getMallId(getContext()), null, "false", null, null, null, "false", "true")
                .enqueue(itemsCallback((Shops data) -> data.shops));
    }

    /** The empty list offers to browse this kind of item. */
    @Override
    protected void showEmpty() {
        // If showEmptyScreen returns null, no handler is attached.
        UIEmptyScreen empty = UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result),
                getString(R.string.my_favourite_empty), 0, getString(R.string.directory));
        if (empty != null) {
            // "shop" makes goTo open DirectoryTabViewFragment. When the tab screen sits in
            // DetailsActivity, goTo instead returns the value to its opener.
            empty.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyFavouriteTabViewFragment) getParentFragment()).goTo("shop");
                }
            });
        }
    }
}
