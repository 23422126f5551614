/*
 * Shows one promotion offer's details in the shared dining details layout. onCreateView inflates
 * through the base class, binds the views and hides the favourite, badge, logo and share parts.
 * onViewCreated then shows a loading screen and requests the offer by its "item_id" argument, with
 * the member's language, id and session key. A successful reply goes to showOffer only if the
 * fragment is still attached with its views bound. showOffer fills the image, title, period and
 * description and reveals the favourite and use buttons. onDestroyView unbinds the views, which is
 * why the reply checks stackView before touching them.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A promotion offer ("item_id"): image (tap to zoom), name, period, description, a favourite
 * button, and a button that shows the offer full screen to present at the shop.
 */
public class OfferDetailsFragment extends BaseDetailsFragment {

    /**
     * Set in onCreateView and used once in onDestroyView to clear the bound fields.
     */
    Unbinder unbinder;

    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.badge_wrapper)
    LinearLayout badgeWrapper;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.btn_fav)
    LinearLayout btnFav;
    @BindView(R.id.ic_fav)
    ImageView icFav;
    @BindView(R.id.txt_fav)
    UITextView txtFav;
    @BindView(R.id.btn_share)
    LinearLayout btnShare;
    @BindView(R.id.stackView)
    LinearLayout stackView;
    @BindView(R.id.btn_use)
    UIButton btnUse;
    @BindView(R.id.desc)
    UITextViewContent desc;

    /**
     * The context parameter is not used; only the id goes into the arguments.
     */
    public static Fragment newInstance(Context context, String itemId) {
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        // This is the dining details layout, so its shop-only views are hidden in onCreateView.
        return R.layout.fragment_dinings_details;
    }

    @Override
    protected String tag() {
        return "offer_details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.offers));
        unbinder = ButterKnife.bind(this, v);
        // The favourite button stays hidden until showOffer runs, so it appears only after an
        // offer has loaded.
        btnFav.setVisibility(View.GONE);
        // The shared details layout's shop parts have no use here.
        badgeWrapper.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String offerId = getArguments().getString("item_id");
        // Both callbacks dismiss the loading screen before any other check, so it goes away even
        // when the reply is ignored.
        UILoadingScreen.showLoadingScreen(getFragment());
        new MallAPI(getContext()).getAPIService().getPromotionOfferDetail(PreferenceUtil.getMemberLanguage(getContext()),
                PreferenceUtil.getMemberID(getContext()), PreferenceUtil.getMemberSessionKey(getContext()), offerId)
                .enqueue(new Callback<BaseResponse<PromotionOffer>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<PromotionOffer>> call, Response<BaseResponse<PromotionOffer>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // isAdded and the null stackView both catch a reply that lands after the
                        // view was destroyed, when unbind has nulled the fields.
                        if (!response.isSuccessful() || !isAdded() || stackView == null) return;
                        // Any exception from showOffer, including one from a null body or null
                        // data, is caught and printed, and the screen stays unfilled.
                        try {
                            showOffer(response.body().data, offerId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<PromotionOffer>> call, Throwable t) {
                        // On failure the only visible change is the removed loading screen.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    /**
     * offerId is passed next to the offer so that the use button opens the overlay with the same
     * id this fragment was given.
     */
    void showOffer(final PromotionOffer offer, final String offerId) {
        ImageUtil.imageCenterAspectFillServer(titleImage, offer.imageURL);
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailsActivity.newZoomImage(getContext(), offer.imageURL));
            }
        });
        // Clearing first keeps rows from piling up if showOffer runs more than once.
        stackView.removeAllViews();
        stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(offer.name));
        // The period row joins the start and expiry strings as "start - expiry", exactly as they
        // came in the reply.
        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.date), offer.startDate + " - " + offer.expiryDate));
        // A null description leaves the desc view as the layout has it; otherwise the HTML is
        // rendered in compact mode.
        if (offer.description != null) desc.setText(Html.fromHtml(offer.description, Html.FROM_HTML_MODE_COMPACT));

        btnFav.setVisibility(View.VISIBLE);
        // FavouriteHelper receives the offer and the three favourite views; what the flag
        // arguments mean is decided inside that helper.
        FavouriteHelper.implementFavouriteBtn(getActivity(), btnFav, icFav, txtFav, offer, false, false, true, true, false, null);

        btnUse.setVisibility(View.VISIBLE);
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay for this offer's id.
                startActivity(OverlayActivity.newOverlayIntentOffer(getContext(), offerId));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. A second unbind would throw, so this must run only once for
        // each created view.
        unbinder.unbind();
    }
}
