package com.zendavel.mallsapp.android.fragments.myfavourite;

import android.app.Activity;
import android.content.Intent;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.fragments.base.BaseTabViewFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;

/**
 * The member's favourite shops, events and offers, one tab each. An empty tab offers to browse
 * that kind of item: see goTo.
 */
public class MyFavouriteTabViewFragment extends BaseTabViewFragment {

    @Override
    public FragmentPagerItems.Creator addPageFragments(FragmentPagerItems.Creator creator) {
        creator.add(getString(R.string.shop), MyFavouriteListStoreFragment.class);
        creator.add(getString(R.string.events__promotions), MyFavouriteListEventFragment.class);
        creator.add(getString(R.string.offers), MyFavouriteListOfferFragment.class);
        setTitle(getString(R.string.my_favourite));
        return super.addPageFragments(creator);
    }

    /**
     * Opens the screen for "shop", "happening" or anything else (offers). Opened for a result in
     * DetailsActivity, the screen finishes with the "destination" extra and its opener switches;
     * in the main screen it switches itself.
     */
    void goTo(String destination) {
        if (getActivity() instanceof DetailsActivity) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("destination", destination));
            getActivity().finish();
        } else if (destination.equals("shop")) {
            getBaseActivity().replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));
        } else if (destination.equals("happening")) {
            getBaseActivity().replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));
        } else {
            getBaseActivity().replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
        }
    }

    @Override
    protected String tag() {
        return "my_favourite";
    }
}
