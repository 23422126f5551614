/*
 * Shows one member reward, loaded by id from the user API with a session key bundle picked by
 * index, and lets the member reserve it. The two factory methods store the item id, a title, the
 * bundle index and a type flag in the arguments. onViewCreated then calls refreshView, which
 * fetches the reward and fills the header and the stackView rows according to that type. It also
 * reads two cached system-param messages into fields. For type 1, the reserve button opens a
 * confirmation dialog whose confirm button calls onReserve; that posts a redemption request and,
 * if a gift id comes back, opens an overlay with the success message and the reference.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.rewards.rewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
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

public class MemberRewardDetailsFragment extends BaseDetailsFragment {
    /**
     * Reuses the offer details layout, so every view id bound below must exist in it, because each
     * binding fails when its view is missing.
     */
    @Override
    public int getLayoutID() {
        return R.layout.fragment_offers_details;
    }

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

    @BindView(R.id.stackView)
    LinearLayout stackView;

    @BindView(R.id.desc)
    UITextViewContent desc;

    @BindView(R.id.btnTnc)
    UIButton btnTnc;

    @BindView(R.id.btnReserve)
    UIButton btnReserve;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields again.
     */
    Unbinder unbinder;

    /**
     * Both start empty and are filled from cached system params in onViewCreated, before the user
     * can tap reserve; the dialog and the success overlay read them only when they are shown.
     */
    String reserveRewardConfirmationMsg = "";
    String reserveRewardSuccessMsg = "";

    /**
     * Type 1 marks a reward that can still be reserved; refreshView reads this flag to pick the
     * rows and to show the reserve button. The bundle index selects which session key bundle
     * MemberManager supplies for both API calls.
     */
    public static MemberRewardDetailsFragment newInstance(Context context, String itemId, int sessionKeyBundleIndex) {
        MemberRewardDetailsFragment fragment = new MemberRewardDetailsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putString("title", context.getString(R.string.gift_redemption));
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putInt("type", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance but with type 2, which shows the redeemed layout with website
     * and remarks rows and hides the reserve button.
     */
    public static MemberRewardDetailsFragment newInstanceRedeemed(Context context, String itemId, int sessionKeyBundleIndex) {
        MemberRewardDetailsFragment fragment = new MemberRewardDetailsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        args.putString("title", context.getString(R.string.gift_redemption));
        args.putInt("type", 2);
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String tag() {
        return "offer_details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; binding here, before onViewCreated runs refreshView,
        // makes sure the view fields are set when the response callback fills them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getArguments().getString("title"));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two messages are read synchronously from the cache right after the request is
        // queued, so they are set before any click on reserve can happen.
        refreshView();

        getReserveRewardConfirmationMsg();
        getReserveRewardSuccessMsg();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the reward in the member's language and rebuilds the detail rows; stackView is
     * cleared on each response, so calling this again does not duplicate rows.
     */
    void refreshView() {
        final String itemId = getArguments().getString("item_id");
        UILoadingScreen.showLoadingScreen(getFragment());
        // Falls back to bundle index 0 when the argument is absent.
        int sessionKeyIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyIndex);
        new UserAPI(getContext()).getAPIService().getRewardDetail(PreferenceUtil.getMemberLanguage(getContext()), itemId, bundle.sessionKey, bundle.memberClub, bundle.memberNo).enqueue(new Callback<BaseResponse<Reward>>() {
            @Override
            public void onResponse(Call<BaseResponse<Reward>> call, Response<BaseResponse<Reward>> response) {
                // The loading screen is removed on every response, but views are filled only for
                // 2xx responses; any other status leaves the details empty.
                UILoadingScreen.killLoadingScreen(getFragment());
                if(response.isSuccessful()){
                    // Any exception while filling the views, for example a null body or data, is
                    // printed, and the remaining rows are skipped.
                    try {
                        Reward item = response.body().data;
                        title.setText(item.brandName);
                        // The brand name is set but hidden here; for type 1 it appears as the
                        // first stackView row instead.
                        title.setVisibility(View.GONE);
                        subtitle.setText(item.name);
                        stackView.removeAllViews();
                        badge.setVisibility(View.GONE);
                        // Only the exact status "Expired" shows the badge; every other status
                        // keeps the badge hidden from the line above.
                        if (item.status != null && item.status.equals("Expired")) {
                            badge.setText(R.string.expired);
                            badge.setVisibility(View.VISIBLE);
                        }
                        // type 1: reward available for reservation, type 2: already redeemed reward
                        if (getArguments().getInt("type") == 1) {
                            stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.brandName));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.promotion_period), item.effectiveFrom + " - " + item.effectiveTo));
                            // The row text is the required points, a space and the points label,
                            // so 500 points shows as "500" followed by that label.
                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.required_balance), item.getRequiredPoints() + " " + getString(R.string.points)));


                            // With the flag set, the location is shown as plain text; otherwise it
                            // is handed to setLocationWorld together with the activity.
                            if (Constants.DISABLE_GIFT_REDEMPTION_LOCATION_POI()) {
                                stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.location), item.location));
                            } else {
                                stackView.addView(new GenericDetailsItemContent(getContext()).setLocationWorld(getString(R.string.location), item.location, getActivity()));
                            }

                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours), item.openingHours));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.enquiry), item.phoneNo, getActivity()));
                            // The terms button appears only for a non-empty tac string; its
                            // listener captures this response's item, so it opens the terms that
                            // were loaded here.
                            if(item.tac != null && item.tac.length() >0) {
                                btnTnc.setVisibility(View.VISIBLE);
                                btnTnc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(DetailsActivity.newWeb(getActivity(), getString(R.string.terms_and_conditions), null, item.tac));
                                    }
                                });
                            } else {
                                btnTnc.setVisibility(View.GONE);
                            }

                            btnReserve.setVisibility(View.VISIBLE);

                            // The dialog cannot be cancelled, so it closes only through confirm,
                            // which calls onReserve with this item, or through cancel, which just
                            // dismisses it.
                            btnReserve.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(null)
                                            .setMessage(reserveRewardConfirmationMsg)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onReserve(item);
                                                }
                                            })
                                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(final DialogInterface dialog) {

                                                }
                                            })
                                            .show();
                                }
                            });

                            // The base class's first image button opens a web view titled with the
                            // reward name, passing tac in the argument that the terms button
                            // leaves null.
                            getImageButton1().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(DetailsActivity.newWeb(getContext(), item.name, item.tac, null));
                                }
                            });

                        } else if (getArguments().getInt("type") == 2) {
                            // Redeemed rewards always use setLocationWorld regardless of the POI
                            // flag, and add website and remarks rows instead of the period and the
                            // required points.
                            stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.name));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setLocationWorld(getString(R.string.location), item.location,getActivity()));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours_2), item.openingHours));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.enquiry), item.phoneNo,getActivity()));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setWebsite(getString(R.string.website), item.website, getActivity()));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.remarks), item.remarks));

                            getImageButton1().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(DetailsActivity.newWeb(getContext(), item.name, item.tac, null));
                                }
                            });
                            // Hiding reserve for type 2 leaves no path to onReserve from this
                            // screen.
                            btnReserve.setVisibility(View.GONE);
                        }
                        // Image and description are set after the type branch, so any type,
                        // including one other than 1 or 2, gets them.
                        ImageUtil.imageCenterAspectFillServer(titleImage, item.imageURL);
                        desc.setText(item.description);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Reward>> call, Throwable t) {
                // On a network failure only the loading screen is removed; no message is shown and
                // the views keep their previous content.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requires onCreateView to have run so that unbinder is set; afterwards the bound view
        // fields are null.
        unbinder.unbind();
    }

    /**
     * Builds the reserve request from the reward id, the stored member id, and the session key and
     * club of the same bundle index used to load the details.
     */
    private void onReserve(final Reward selectedReward) {
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        UserRequestRewardRedemption request = new UserRequestRewardRedemption();
        request.rewardId = selectedReward.rewardId;
        request.memberNo = MemberManager.getInstance().getMemberID(getContext());

        int sessionKeyIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyIndex);
        request.sessionKey = bundle.sessionKey;
        request.memberClub = bundle.memberClub;

        // Sets the request's action before it is sent; the request object is posted as built.
        request.actionReserve();

        new UserAPI(getContext()).getAPIService().rewardRedemption(request).enqueue(new Callback<BaseResponse<rewardRedemption>>() {
            @Override
            public void onResponse(Call<BaseResponse<rewardRedemption>> call, Response<BaseResponse<rewardRedemption>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());

                try {
                    // Success needs both a 2xx status and the body's own success flag. The overlay
                    // then opens only for a non-empty gift id: a success message "Done" with gift
                    // id G1 shows "Done", a newline and "Ref: G1". Exceptions are swallowed
                    // silently.
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        if(response.body().data.giftId != null && response.body().data.giftId.length()>0)
                            getBaseActivity().startActivity(OverlayActivity.newOverlayIntentDialog(getContext(), getString(R.string.reserved), reserveRewardSuccessMsg + "\n" + "Ref: " + response.body().data.giftId, 0, null));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<rewardRedemption>> call, Throwable t) {
                // A failed reservation only removes the loading screen.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    private void getReserveRewardConfirmationMsg() {
        // Looks up the confirmation text by its key in the cached system params; it is read again
        // each time the view is created.
        reserveRewardConfirmationMsg = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_reserveRewardConfirmationMsg);
    }

    private void getReserveRewardSuccessMsg() {
        // Looks up the success text the same way; onReserve places it before the gift reference in
        // the overlay.
        reserveRewardSuccessMsg = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_reserveRewardSuccessMsg);
    }
}
