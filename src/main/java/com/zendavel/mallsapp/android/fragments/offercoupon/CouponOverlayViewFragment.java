/*
 * Fills a full-screen overlay with one coupon or one promotion offer, chosen by the arguments that
 * the factory methods store. showContent wires the close button, then reads the id and the offer
 * flag and sends one of two requests. An offer is fetched by detail with the member's id and
 * session key; a coupon is fetched by language and id. Either reply is reduced to an image URL, a
 * title and a subtitle for show, while a failed call puts the error text in the title. Both paths
 * check the icon view first, because the replies arrive asynchronously.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFragment;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A coupon or an offer shown full screen in OverlayActivity, for presenting at the shop: its
 * image, name and validity, and a close button.
 */
public class CouponOverlayViewFragment extends DialogOverlayFragment {

    /**
     * Coupon variant: the stored flag is false, so showContent asks the coupon service.
     */
    public static Fragment newInstance(String itemId) {
        return create(itemId, false);
    }

    /**
     * Offer variant: the flag makes showContent request the promotion offer detail with the
     * member's credentials.
     */
    public static Fragment newInstanceOffer(String itemId) {
        return create(itemId, true);
    }

    /**
     * Both values go into the fragment's arguments bundle, which the framework restores when the
     * fragment is recreated.
     */
    private static Fragment create(String itemId, boolean isOffer) {
        CouponOverlayViewFragment fragment = new CouponOverlayViewFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putBoolean("isOffer", isOffer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String tag() {
        return "coupon_overlay";
    }

    @Override
    protected void showContent() {
        btn.setText(R.string.close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        String itemId = getArguments().getString("item_id");
        String lang = PreferenceUtil.getMemberLanguage(getContext());
        if (getArguments().getBoolean("isOffer")) {
            new MallAPI(getContext()).getAPIService().getPromotionOfferDetail(lang, PreferenceUtil.getMemberID(getContext()),
                    PreferenceUtil.getMemberSessionKey(getContext()), itemId).enqueue(new Callback<BaseResponse<PromotionOffer>>() {
                @Override
                public void onResponse(Call<BaseResponse<PromotionOffer>> call, Response<BaseResponse<PromotionOffer>> response) {
                    // A reply that is unsuccessful or has no data leaves the overlay unchanged,
                    // with no error shown.
                    if (!response.isSuccessful() || response.body() == null || response.body().data == null) return;
                    PromotionOffer offer = response.body().data;
                    // The subtitle is the offer period: a start A and expiry B give "A - B". A
                    // missing date prints as "null".
                    show(offer.imageURL, offer.name, offer.startDate + " - " + offer.expiryDate);
                }

                @Override
                public void onFailure(Call<BaseResponse<PromotionOffer>> call, Throwable t) {
                    // Retrofit sends network and parsing failures here; HTTP error codes arrive in
                    // onResponse and stop at its first check.
                    showError(t);
                }
            });
        } else {
            new UserAPI(getContext()).getAPIService().getCouponDetail(lang, itemId).enqueue(new Callback<BaseResponse<Coupon>>() {
                @Override
                public void onResponse(Call<BaseResponse<Coupon>> call, Response<BaseResponse<Coupon>> response) {
                    if (!response.isSuccessful() || response.body() == null || response.body().data == null) return;
                    Coupon coupon = response.body().data;
                    // For a coupon the brand name is the title and the coupon's own name is the
                    // subtitle.
                    show(coupon.imageURL, coupon.brandName, coupon.name);
                }

                @Override
                public void onFailure(Call<BaseResponse<Coupon>> call, Throwable t) {
                    showError(t);
                }
            });
        }
    }

    void show(String imageURL, String title, String subtitle) {
        // The answer may come after the view is gone.
        if (icon == null) return;
        ImageUtil.imageCenterAspectFitServer(icon, imageURL);
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
    }

    private void showError(Throwable t) {
        // The answer may come after the view is gone.
        if (icon == null) return;
        String message = t.getLocalizedMessage();
        // When the throwable has no message, toString supplies at least its class name, so the
        // title is not left empty.
        titleLabel.setText(message != null ? message : t.toString());
    }
}
