/*
 * Shows the mall's offers as a tab screen with a single Offers tab holding
 * OfferCouponListOfferFragment, under the Offers title.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseTabViewFragment;

/**
 * The mall's offers, in a tab screen like the directory's.
 */
public class OfferCouponTabViewFragment extends BaseTabViewFragment {

    @Override
    public FragmentPagerItems.Creator addPageFragments(FragmentPagerItems.Creator creator) {
        creator.add(getString(R.string.offers), OfferCouponListOfferFragment.class);
        setTitle(getString(R.string.offers));
        // The creator, with the tab already added, goes on to the base class, whose result is
        // returned.
        return super.addPageFragments(creator);
    }

    @Override
    protected String tag() {
        return "offer_coupon";
    }
}
