/*
 * Builds the directory screen as two tabs, a shop list and a map, and makes the button from
 * getImageButton1() open the favourites screen. Logged-in members reach favourites directly;
 * others go through sign-in first, and favourites open from its callback. Both paths start
 * favourites with request code 1000, and onActivityResult then reads the returned "destination"
 * extra to replace this screen with the shop directory, happenings, or offers and coupons.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.fragments.MapFragment;
import com.zendavel.mallsapp.android.fragments.base.BaseTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;

public class DirectoryTabViewFragment extends BaseTabViewFragment {

    /**
     * The flag is never read, so newInstance(true) and newInstance(false) both give a plain
     * fragment with no arguments.
     */
    public static DirectoryTabViewFragment newInstance(boolean isPushFromMod39) {
        return new DirectoryTabViewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation instead of
        // re-creating it.
        setRetainInstance(true);
    }

    @Override
    public FragmentPagerItems.Creator addPageFragments(FragmentPagerItems.Creator creator) {
        // Tabs appear in the order added, shop list first and map second; the title is set before
        // the creator is handed to the base class.
        creator.add(getString(R.string.shop), DirectoryListFragment.class);
        creator.add(getString(R.string.map), MapFragment.class);

        setTitle(getString(R.string.directory));
        return super.addPageFragments(creator);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getImageButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MemberManager.getInstance().isMemberLoggedIn()){
                    Intent intent = DetailsActivity.newFavouriteTab(getContext());
                    startActivityForResult(intent, 1000);
                }else{
                    // When not logged in, the sign-in screen gets a callback whose next() waits
                    // 300 ms on the main looper and then opens favourites with the same request
                    // code 1000, so both branches come back through onActivityResult.
                    startActivity(DetailsActivity.newDetailIntentMemberSignIn(getBaseActivity(),new DetailsActivity.MemberSignInCallback(){
                        @Override
                        public void next() {
                            Handler h = new Handler(Looper.getMainLooper());
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = DetailsActivity.newFavouriteTab(getContext());
                                    startActivityForResult(intent,1000);
                                }
                            },300);
                        }
                    }));
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves this tab unchanged. The
        // request code is not checked, so any other result is routed by its "destination" extra.
        if(resultCode == Activity.RESULT_CANCELED) return ;
        // Any value other than "shop" or "happening" falls to the offer/coupon tab; for example
        // "coupon" opens OfferCouponTabViewFragment. Each replacement skips the back stack, so
        // Back does not return to this directory.
        String destination = data.getStringExtra("destination");
        if(destination.equals("shop")){
            getBaseActivity().replaceFragmentWithoutBackStack(newInstance(true));
        }else if(destination.equals("happening")){
            getBaseActivity().replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true,false));
        }else{
            getBaseActivity().replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
        }

    }
}
