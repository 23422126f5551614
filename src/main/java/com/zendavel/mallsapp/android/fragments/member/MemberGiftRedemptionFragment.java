/*
 * Shows the member's point or stamp balance and expiry date above a one-tab pager holding the gift
 * list. onCreateView binds the views, sets the title and builds the pager. Each onStart asks the
 * user API for this member's point-bucket profile; a successful reply stores the first bucket and
 * calls refresh to fill the two labels. The sessionKeyBundleIndex and pointBucket fields carry
 * state from the request callback into refresh. onDestroyView unbinds the views, which lets
 * refresh detect that the view is gone.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.core.PointBucket;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberGiftRedemptionFragment extends BaseFragment {

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;


    Unbinder unbinder;
    FragmentPagerItemAdapter adapter;
    FragmentPagerItems.Creator creator;
    FragmentPagerItems pagerItems;
    /**
     * Index into MemberManager's session key bundles. onStart sets it from the arguments,
     * defaulting to 0, and refresh reads it again to get the member club.
     */
    int sessionKeyBundleIndex;
    @BindView(R.id.lblPointBalance)
    TextView lblPointBalance;
    @BindView(R.id.lblExpiryDate)
    TextView lblExpiryDate;


    /**
     * The same argument Bundle is later handed to the gift list page, so that page also receives
     * the index and the title.
     */
    public static MemberGiftRedemptionFragment newInstance(int sessionKeyBundleIndex, String title) {
        MemberGiftRedemptionFragment frag = new MemberGiftRedemptionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        bundle.putString("title", title);
        frag.setArguments(bundle);
        return frag;

    }



    @Override
    protected String tag() {
        return "member_gift_redemption";
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * First bucket of the last successful reply. It stays null until a reply arrives, and on the
     * first load it also stays null when the reply lists no buckets.
     */
    PointBucket pointBucket;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before onCreateFragmentPager, because viewpager and viewpagertab are
        // null until this call.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getArguments().getString("title", "REDEMPTION"));
        initUI();
        onCreateFragmentPager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both callbacks hide the loading screen, so it is removed on success, on an HTTP error
        // and on a connection failure.
        UILoadingScreen.showLoadingScreen(getFragment(),true);
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        final UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        UserAPI userAPI = new UserAPI(getContext());
        // Requests only the POINT_BUCKET section, using the member number, session key and club
        // from the stored bundle.
        Call<BaseResponse<UserResponseProfileBundle>> call = userAPI.getAPIService().vicGetProfileSpecific(bundle.memberNo, bundle.sessionKey, bundle.memberClub, UserAPIService.ProfileTypes.POINT_BUCKET);
        call.enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {

                UILoadingScreen.killLoadingScreen(getFragment());
                if (response.isSuccessful()) {
                    // Only the first bucket is used. With an empty list, pointBucket keeps its
                    // previous value, and refresh still runs, so the labels show "--" or the older
                    // bucket.
                    if (response.body().data.pointBuckets.size() > 0)
                        pointBucket = response.body().data.pointBuckets.get(0);
                    refresh();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                // Only the loading screen is removed here; refresh is not called, so the labels
                // keep their current text.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null, so a reply arriving later makes refresh return early. A
        // second unbind throws.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_gift_redemption;
    }

    private void initUI() {

    }

    /**
     * Example: club "5" and pointBalance "1200" give the stamp_balance text, ": " and
     * NumberHelper.formatNumberMoney(1200.0). A null or empty pointBalance leaves the "--"
     * placeholder that is written first.
     */
    void refresh() {
        final UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        // The reply can arrive after the fragment is detached or unbound, and this check keeps
        // refresh from touching missing views.
        if (!isAdded() || lblPointBalance == null) {
            return;
        }
        lblPointBalance.setText(getPointBalanceHeader(getContext(), bundle.memberClub) + ":  -- ");
        String expiryDate = "--";
        if (pointBucket != null) {
            if (pointBucket.pointBalance != null && !pointBucket.pointBalance.isEmpty()) {
                lblPointBalance.setText(getPointBalanceHeader(getContext(), bundle.memberClub) + ": " + NumberHelper.formatNumberMoney(Double.parseDouble(pointBucket.pointBalance)));

            }
            expiryDate = pointBucket.expiryDate;
        }

        lblExpiryDate.setText(getPointExpiryDateHeader(getContext(), bundle.memberClub) + ": " + expiryDate);
    }






    /**
     * A single page: the gift list fragment under the gift_redemption title, given this fragment's
     * arguments.
     */
    private void onCreateFragmentPager() {
        // create a FragmentPagerItems with the Creator
        creator = FragmentPagerItems.with(getActivity());
        creator.add(getString(R.string.gift_redemption), MemberOfferGiftListMemberOffersFragment.class, getArguments());

        // set the custom tab view provider on the SmartTabLayout
        pagerItems = creator.create();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final Resources res = getResources();
        // The provider is installed before setViewPager, because SmartTabLayout builds the tab
        // views when the pager is attached.
        viewpagertab.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(ViewGroup backingContainer, int position, PagerAdapter adapter) {
                View v = inflater.inflate(R.layout.menu_item_cell, backingContainer, false);
                TextView txtName = v.findViewById(R.id.menuName);
                txtName.setText(adapter.getPageTitle(position));
                ImageView menuImage = v.findViewById(R.id.menuIamge);
                // Only position 0 has an icon. Any page added to the creator needs its own case
                // here, or building its tab throws IllegalStateException.
                switch (position) {
                    case 0:
                        menuImage.setImageDrawable(res.getDrawable(R.drawable.icon_redeem));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return v;
            }

        });

        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);
        viewpager.setAdapter(adapter);
        viewpagertab.setViewPager(viewpager);
    }


    /**
     * Club "5" gets stamp_expiry_date. Any other value, including null, gets point_expiry_date;
     * getPointBalanceHeader applies the same test.
     */
    public String getPointExpiryDateHeader(Context context, String memberClub) {
        if (memberClub != null && memberClub.equals("5"))
            return context.getString(R.string.stamp_expiry_date);
        else
            return context.getString(R.string.point_expiry_date);
    }


    public String getPointBalanceHeader(Context context, String memberClub) {
        if (memberClub != null && memberClub.equals("5"))
            return context.getString(R.string.stamp_balance);
        else
            return context.getString(R.string.point_balance);
    }



}
