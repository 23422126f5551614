package com.zendavel.mallsapp.android.fragments.offercoupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A coupon or an offer shown full screen in OverlayActivity, for presenting at the shop: its
 * image, name and validity, and a close button.
 */
public class CouponOverlayViewFragment extends BaseFragment {

    ImageView image;
    TextView titleLabel;
    TextView subtitleLabel;

    public static Fragment newInstance(String itemId) {
        return create(itemId, false);
    }

    public static Fragment newInstanceOffer(String itemId) {
        return create(itemId, true);
    }

    private static Fragment create(String itemId, boolean isOffer) {
        CouponOverlayViewFragment fragment = new CouponOverlayViewFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putBoolean("isOffer", isOffer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dialog_overlay;
    }

    @Override
    protected String tag() {
        return "coupon_overlay";
    }

    // The overlay activity has no toolbar or bottom bar.
    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void setToolbarAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        image = v.findViewById(R.id.icon);
        titleLabel = v.findViewById(R.id.titleLabel);
        subtitleLabel = v.findViewById(R.id.subtitleLabel);
        TextView btn = v.findViewById(R.id.btn);
        btn.setText(R.string.close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    if (!response.isSuccessful() || response.body() == null || response.body().data == null) return;
                    PromotionOffer offer = response.body().data;
                    show(offer.imageURL, offer.name, offer.startDate + " - " + offer.expiryDate);
                }

                @Override
                public void onFailure(Call<BaseResponse<PromotionOffer>> call, Throwable t) {
                }
            });
        } else {
            new UserAPI(getContext()).getAPIService().getCouponDetail(lang, itemId).enqueue(new Callback<BaseResponse<Coupon>>() {
                @Override
                public void onResponse(Call<BaseResponse<Coupon>> call, Response<BaseResponse<Coupon>> response) {
                    if (!response.isSuccessful() || response.body() == null || response.body().data == null) return;
                    Coupon coupon = response.body().data;
                    show(coupon.imageURL, coupon.brandName, coupon.name);
                }

                @Override
                public void onFailure(Call<BaseResponse<Coupon>> call, Throwable t) {
                }
            });
        }
        return v;
    }

    void show(String imageURL, String title, String subtitle) {
        if (image == null) return;
        ImageUtil.imageCenterAspectFitServer(image, imageURL);
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        image = null;
        titleLabel = null;
        subtitleLabel = null;
    }
}
