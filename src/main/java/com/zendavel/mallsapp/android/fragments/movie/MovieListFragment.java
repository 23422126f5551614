/*
 * Hosts the cinema screen: a header with a logo and a picture, two buttons, and a tabbed pager
 * whose pages are the showing and coming movie lists. onCreateView binds the views, sets the
 * title, builds the pager and wires the buttons. onStart then requests the details of the shop
 * fixed in shopId, and the reply fills item, the logo and the picture. The directory button
 * depends on item and does nothing until a reply has set it, while the info button uses only
 * shopId. The fragment's own arguments are handed on unchanged to both pages.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListFragment extends BaseFragment {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views.
     */
    Unbinder unbinder;
    FragmentPagerItems.Creator creator;
    FragmentPagerItems pagerItems;
    FragmentPagerItemAdapter adapter;

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.thumb)
    UIAspectRatioImageView16to9 thumb;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.btn_directory)
    LinearLayout btn_directory;
    @BindView(R.id.btn_info)
    LinearLayout btn_info;

    /**
     * Fixed identifier of the shop whose details are fetched and whose info page opens; it is also
     * copied onto item after each reply.
     */
    String shopId = "19374967-bd8d-e911-a841-000d3a80e92b";
    /**
     * Stays null until a reply sets it; the directory button checks for that before using it.
     */
    Shop.ShopDetail item;

    /**
     * Stores index under "default" and title under "title"; the title is read back in
     * onCreateView, and the whole bundle also reaches both tab pages.
     */
    public static MovieListFragment newInstance(int index,String title) {
        MovieListFragment f = new MovieListFragment();
        Bundle args = new Bundle();
        args.putInt("default", index);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Falls back to the cinema string when the arguments hold no "title" entry.
        setTitle(getArguments().getString("title",getString(R.string.cinema)));
        initUI();
        onCreateFragmentPager();

        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailsActivity.newDetailIntentDirectory(getActivity(),shopId));
            }
        });

        btn_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the shop details have loaded are ignored, since the map needs
                // item.poiNo.
                if (item == null) {
                    return;
                }
                Intent intent = DetailsActivity.newMap(getContext(),item.poiNo);
                activity.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen refetches the shop details.
        fetchAPI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView, which must have run first.
        unbinder.unbind();
    }

    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment());
        Call<BaseResponse<Shop.ShopDetail>> call = new ShopAPI(getActivity())
                .getAPIService().getShopDetail(PreferenceUtil.getMallId(getActivity()), shopId);
        call.enqueue(new Callback<BaseResponse<Shop.ShopDetail>>() {
            @Override
            public void onResponse(Call<BaseResponse<Shop.ShopDetail>> call, Response<BaseResponse<Shop.ShopDetail>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if (response.isSuccessful()) {
                    // Everything sits in one try block. A null body throws before item changes.
                    // Null data sets item to null and then throws on the next line. In both cases
                    // the logo and picture are left as they were.
                    try {
                        item = response.body().data;
                        item.shopId=shopId;
                        // The logo comes from a cached system parameter, not from the shop reply;
                        // only its description comes from item.
                        ImageUtil.imageCenterAspectFitServer(logo, CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_movieShopLogoUrl));
                        logo.setContentDescription(item.iconDesc);

                        ImageUtil.imageCenterAspectFillServer(thumb, item.imageURL);
                        thumb.setContentDescription(item.imageDesc);
                        // The listener reads item when tapped, so it zooms whatever picture the
                        // latest reply stored.
                        thumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(DetailsActivity.newZoomImage(getContext(),item.imageURL));
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Shop.ShopDetail>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }
    /**
     * Builds two pages in order, showing then coming, each given this fragment's arguments. The
     * custom tab view is set before setViewPager because SmartTabLayout creates its tab views when
     * the pager is attached.
     */
    private void onCreateFragmentPager() {
        creator = FragmentPagerItems.with(getActivity());

        creator.add(getString(R.string.showing), MovieListShowingFragment.class, getArguments());
        creator.add(getString(R.string.coming), MovieListComingFragment.class, getArguments());
        pagerItems = creator.create();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        viewpagertab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabView = inflater.inflate(R.layout.tab_layout_textview_gray, container, false);
                UITextView customText = tabView.findViewById(R.id.custom_text);
                customText.setText(adapter.getPageTitle(position));
                return tabView;
            }
        });
        // The child fragment manager is used because the pages live inside this fragment.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);
        viewpager.setAdapter(adapter);
        viewpagertab.setViewPager(viewpager);
    }
    private void initUI() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_movie_list;
    }

    @Override
    protected String tag() {
        return "movie_list";
    }

}
