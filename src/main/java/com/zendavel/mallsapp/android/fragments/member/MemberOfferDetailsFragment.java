/*
 * Shows the details of a single offer on a details screen whose layout comes from getLayoutID. A
 * factory method stores the item id, a screen title and a numeric type in the arguments.
 * onCreateView binds the views and sets the title, and onViewCreated then calls refreshView.
 * refreshView uses the type to choose between a coupon request on the user API (type 1) and an
 * exclusive-offer request on the mall API (type 2). Each callback hides the loading screen and
 * fills the header, the row stack, the image and the description from the response data.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberOfferDetailsFragment extends BaseDetailsFragment {

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView unbinds through it, which
     * sets the view fields below back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.badge)
    UITextView badge;
    @BindView(R.id.title)
    UITextView title;
    @BindView(R.id.subtitle)
    UITextViewLight subtitle;
    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;
    /**
     * Vertical container that refreshView empties and refills with one heading row and five
     * content rows for each successful response.
     */
    @BindView(R.id.stackView)
    LinearLayout stackView;
    @BindView(R.id.desc)
    UITextViewContent desc;
    @BindView(R.id.btnTnc)
    UIButton btnTnc;
    @BindView(R.id.btnReserve)
    UIButton btnReserve;

    /**
     * Builds the fragment for a regular offer: type 1 makes refreshView fetch a coupon by this id,
     * and the screen title comes from the offers string resource.
     */
    public static MemberOfferDetailsFragment newInstance(Context context, String id) {
        MemberOfferDetailsFragment memberOfferDetailsFragment = new MemberOfferDetailsFragment();

        Bundle args = new Bundle();
        args.putString("item_id", id);
        args.putString("title", context.getString(R.string.offers));
        args.putInt("type", 1);
        memberOfferDetailsFragment.setArguments(args);

        return memberOfferDetailsFragment;
    }

    /**
     * Same as newInstance but with type 2, which makes refreshView fetch an exclusive offer using
     * the member's session details, under the exclusive-offers title.
     */
    public static MemberOfferDetailsFragment newInstanceExclusiveOffers(Context context, String id) {
        MemberOfferDetailsFragment memberOfferDetailsFragment = new MemberOfferDetailsFragment();

        Bundle args = new Bundle();
        args.putString("item_id", id);
        args.putString("title", context.getString(R.string.exclusive_offers_sm));
        args.putInt("type", 2);
        memberOfferDetailsFragment.setArguments(args);

        return memberOfferDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding uses the view returned by the base class, so it must follow super.onCreateView;
        // the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The title string was stored by whichever factory method created the fragment.
        setTitle(getArguments().getString("title"));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Loading starts only once the view exists, because refreshView writes straight into the
        // bound views.
        refreshView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the request from the type argument; a value other than 1 or 2 leaves the screen
     * unfilled and shows no loading screen. Both branches hide the reserve button, show a loading
     * screen before the request and hide it again in both onResponse and onFailure.
     */
    void refreshView() {
        if (getArguments().getInt("type") == 1) {
            btnReserve.setVisibility(View.GONE);
            String itemId = getArguments().getString("item_id");
            UILoadingScreen.showLoadingScreen(getFragment());
            (new UserAPI(getContext())).getAPIService()
                    .getCouponDetail(PreferenceUtil.getMemberLanguage(getContext()), itemId)
                    .enqueue(new Callback<BaseResponse<Coupon>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Coupon>> call, Response<BaseResponse<Coupon>> response) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            // On an unsuccessful HTTP status the views stay as laid out; the
                            // loading screen has already been removed.
                            if (!response.isSuccessful()) return;
                            // Any exception while reading the body, such as a missing body or data
                            // object, is printed and the remaining steps are skipped, so the
                            // screen can be left partly filled.
                            try {
                                Coupon item = response.body().data;
                                // The brand name is set on the title, but the title is then
                                // hidden; the brand name appears instead as the heading row of the
                                // stack, and the coupon name becomes the subtitle.
                                title.setText(item.brandName);
                                title.setVisibility(View.GONE);
                                subtitle.setText(item.name);

                                // Clearing first stops a repeated refreshView from appending a
                                // second set of rows.
                                stackView.removeAllViews();
                                stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.brandName));
                                // Coupons show their expiry date as the promotion period, whereas
                                // exclusive offers join a start and an end value.
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.promotion_period), item.expiryDate));
                                // Coupons pass only the location text, without the poiNo that the
                                // exclusive-offer branch adds.
                                stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.location), item.location, getActivity()));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours_2), item.openingHours));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.enquiry), item.phone, getActivity()));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.remarks), item.remarks));

                                ImageUtil.imageCenterAspectFillServer(titleImage, item.imageURL);
                                desc.setText(item.description);

                                // The badge is hidden in both branches, and nothing in this class
                                // shows it.
                                badge.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Coupon>> call, Throwable t) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                        }
                    });
        } else if (getArguments().getInt("type") == 2) {
            btnReserve.setVisibility(View.GONE);
            String itemId = getArguments().getString("item_id");
            // Exclusive offers also need the mall id, member id and session key from preferences,
            // besides the language and item id.
            UILoadingScreen.showLoadingScreen(getFragment());
            (new MallAPI(getContext())).getAPIService()
                    .getExclusiveOfferDetail(
                            PreferenceUtil.getMallId(getContext()),
                            PreferenceUtil.getMemberLanguage(getContext()),
                            PreferenceUtil.getMemberID(getContext()),
                            PreferenceUtil.getMemberSessionKey(getContext()),
                            itemId
                    )
                    .enqueue(new Callback<BaseResponse<ExclusiveOffer>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<ExclusiveOffer>> call, Response<BaseResponse<ExclusiveOffer>> response) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            if (!response.isSuccessful()) return;
                            try {
                                ExclusiveOffer item = response.body().data;
                                title.setText(item.name);
                                title.setVisibility(View.GONE);
                                // Here the description goes into the subtitle and desc is emptied
                                // below, so the text appears only once.
                                subtitle.setText(item.description);

                                stackView.removeAllViews();
                                stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.name));
                                // The period joins from and to with " - ", so a from of A and a to
                                // of B gives "A - B".
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.promotion_period), item.from + " - " + item.to));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.location), item.location, item.poiNo, getActivity()));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours_2), item.openingHours));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.enquiry), item.enquiry, getActivity()));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.remarks), item.remarks));

                                ImageUtil.imageCenterAspectFillServer(titleImage, item.imageURL);
                                desc.setText("");

                                badge.setVisibility(View.GONE);
                                // The terms button is hidden only for exclusive offers; the coupon
                                // branch leaves it as laid out.
                                btnTnc.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<ExclusiveOffer>> call, Throwable t) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields from onCreateView back to null; the binding throws
        // IllegalStateException if it is unbound a second time.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        // Every view id bound in this class must exist in this layout, or binding fails when the
        // view is created.
        return R.layout.fragment_offers_details;
    }

    @Override
    protected String tag() {
        return "offer_details";
    }
}
