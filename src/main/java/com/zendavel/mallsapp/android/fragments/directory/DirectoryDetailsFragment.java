/*
 * Loads one shop from the shop API and fills a details screen with it. onCreateView binds the
 * image views, finds stackView and desc by id, and hides the favourite and share buttons.
 * onViewCreated shows the loading screen and requests the shop by the stored mall id and the
 * item_id argument. A successful answer goes to showShop, which rebuilds the rows and sets the
 * images, badge and description. onDestroyView clears both the bound views and the views found by
 * id; the callback checks these before it draws anything.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shop details by shop id ("item_id"): title image (tap to zoom), logo, "new" badge, the location,
 * phone, opening hours, website and category rows, and the description.
 */
public class DirectoryDetailsFragment extends BaseDetailsFragment {

    Unbinder unbinder;

    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.badge)
    UITextView badge;
    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;
    @BindView(R.id.logo)
    ImageView logo;

    /**
     * Found with findViewById rather than bound, and nulled in onDestroyView; stackView == null
     * tells the callback that the view is gone.
     */
    LinearLayout stackView;
    TextView desc;

    public static DirectoryDetailsFragment newInstance(String itemId) {
        DirectoryDetailsFragment fragment = new DirectoryDetailsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dinings_details;
    }

    @Override
    protected String tag() {
        return "directory_details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        stackView = v.findViewById(R.id.stackView);
        desc = v.findViewById(R.id.desc);
        // The shared details layout's favourite and share buttons have no use here.
        v.findViewById(R.id.btn_fav).setVisibility(View.GONE);
        v.findViewById(R.id.btn_share).setVisibility(View.GONE);
        // Empty until the shop arrives; showShop then sets the shop's name as the title.
        setTitle("");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UILoadingScreen.showLoadingScreen(getFragment());
        new ShopAPI(getActivity()).getAPIService().getShopDetail(PreferenceUtil.getMallId(getActivity()), getArguments().getString("item_id"))
                .enqueue(new Callback<BaseResponse<Shop.ShopDetail>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Shop.ShopDetail>> call, Response<BaseResponse<Shop.ShopDetail>> response) {
                        // Removed before any other check, so the loading screen goes away on an
                        // error status and after the view is destroyed too.
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // An error status, a detached fragment or a destroyed view all leave the
                        // screen as it is.
                        if (!response.isSuccessful() || !isAdded() || stackView == null) return;
                        // A null body or data, or any other exception thrown inside showShop, is
                        // only logged; rows already added by then stay on screen.
                        try {
                            showShop(response.body().data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Shop.ShopDetail>> call, Throwable t) {
                        // On failure only the loading screen is removed; the page keeps its empty
                        // title and has no rows.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    void showShop(final Shop.ShopDetail shop) {
        setTitle(shop.name);
        // Clearing first means a second answer replaces the rows instead of adding a second set.
        stackView.removeAllViews();
        // Five rows in a fixed order: location, phone, opening hours, website, category. Each
        // setter's result is the view that gets added.
        stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.shop_location), shop.location, shop.poiNo, getActivity()));
        stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.phone), shop.phoneNo, getActivity()));
        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours), shop.openingHour));
        stackView.addView(new GenericDetailsItemContent(getContext()).setWebsite(getString(R.string.website), shop.website, getActivity()));
        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.category), shop.shopSubCategory));

        ImageUtil.imageCenterAspectFitServer(logo, shop.iconURL);
        logo.setContentDescription(shop.iconDesc);
        ImageUtil.imageCenterAspectFillServer(titleImage, shop.imageURL);
        titleImage.setContentDescription(shop.imageDesc);
        // The listener captures this answer's shop, so a tap zooms the image URL of that shop.
        titleImageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailsActivity.newZoomImage(getContext(), shop.imageURL));
            }
        });
        // isNew may be null; Boolean.TRUE.equals treats null like false and hides the badge.
        badge.setVisibility(Boolean.TRUE.equals(shop.isNew) ? View.VISIBLE : View.GONE);
        badge.setText(R.string.badge_new);
        // A null description leaves whatever desc already shows; otherwise the HTML is rendered
        // with FROM_HTML_MODE_COMPACT.
        if (shop.description != null) desc.setText(Html.fromHtml(shop.description, Html.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // ButterKnife's unbind does not clear these two fields, so they are nulled here; the
        // callback's stackView check depends on it.
        stackView = null;
        desc = null;
    }
}
