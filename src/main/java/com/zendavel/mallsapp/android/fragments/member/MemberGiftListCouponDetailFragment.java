/*
 * Shows the detail page for one member reward or gift, and lets the member reserve rewards.
 * newInstance packs a session index, item id, reward flag and nav title into the arguments.
 * onCreateView binds the views and wires the buttons, and then onViewCreated fetches either the
 * reward or the gift detail through UserAPI, using the session key bundle that MemberManager holds
 * at that index. Gift details show a quantity stepper bounded by the gift's maximum redemption and
 * reward details hide it. Only rewards react to the redeem button, which asks for confirmation and
 * then sends a redemption request.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.rewards.rewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Arguments must hold the keys written by newInstance. Every API call reads item_id and
 * sessionKeyBundleIndex from them, and the index defaults to 0.
 */
public class MemberGiftListCouponDetailFragment extends BaseFragment {

    @BindView(R.id.btnRedeem)
    UIButton btnRedeem;
    @BindView(R.id.btnShowTAC)
    UIButton btnShowTAC;
    @BindView(R.id.btn_minus)
    UIButton btn_minus;
    @BindView(R.id.btn_add)
    UIButton btn_add;

    @BindView(R.id.rewardImage)
    ImageView rewardImage;
    @BindView(R.id.rewardName)
    UITextView rewardName;
    @BindView(R.id.points_required)
    UITextView points_required;
    @BindView(R.id.item_redemption_period)
    UITextView item_redemption_period;
    @BindView(R.id.item_expiry_date)
    UITextView item_expiry_date;
    @BindView(R.id.item_desc)
    UITextView item_desc;
    @BindView(R.id.item_tac)
    UITextView item_tac;
    @BindView(R.id.point_per_item)
    UITextView point_per_item; //not use
    @BindView(R.id.point_balance)
    UITextView point_balance; //not use
    @BindView(R.id.qty_no)
    UITextView qty_no; //qty no display
    @BindView(R.id.qty_view)
    CardView qty_view;
    @BindView(R.id.stackView_desc)
    LinearLayout stackView_desc;

    /**
     * Set from the arguments in onCreateView, then read by the redeem listener and by
     * onViewCreated to choose which detail call runs.
     */
    boolean isReward;

    /**
     * Quantity stepper state: amountSelected stays within 0..maxRedeemNo. maxRedeemNo is set only
     * by a successful gift detail response, so until then it is 0 and the plus button cannot raise
     * the count.
     */
    int amountSelected;
    int maxRedeemNo;
    int pointBal;

    /**
     * Copied from the arguments in onCreateView and used by both detail calls. The redemption call
     * reads the argument again instead.
     */
    private int sessionKeyBundleIndex;
    Unbinder unbinder;

    /**
     * These keys are read back in onCreateView and in the API methods. A null navTitle makes
     * getString fall back to "REDEMPTION", the same as a missing key.
     */
    public static MemberGiftListCouponDetailFragment newInstance(int sessionKeyIndex, String itemId, boolean isReward, String navTitle) {
        MemberGiftListCouponDetailFragment fragment = new MemberGiftListCouponDetailFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex",sessionKeyIndex);
        args.putString("item_id", itemId);
        args.putBoolean("isReward", isReward);
        args.putString("navTitle", navTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so fields such as amountSelected and
        // maxRedeemNo persist while the views are inflated and bound again in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the listener setup below, since the view fields stay null until
        // ButterKnife fills them.
        unbinder = ButterKnife.bind(this,v);

        setTitle(getArguments().getString("navTitle", "REDEMPTION"));

        isReward = getArguments().getBoolean("isReward");
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex",0);
        //go reward redemption
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In gift mode the button does nothing; only rewards can be reserved from this
                // page.
                if(isReward) {

                    AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                    // The confirmation text comes from cached system parameters rather than from a
                    // string resource.
                    build.setMessage(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_reserveRewardConfirmationMsg));
                    build.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the positive button starts the redemption; the negative button
                            // just dismisses the dialog.
                            callRewardRedemptionAPI();
                        }
                    });

                    build.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    build.show();

                }
            }
        });

        //toggle terms and conditions
        btnShowTAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses GONE rather than INVISIBLE, so the hidden terms take no space in the
                // layout.
                if(item_tac.getVisibility() == View.VISIBLE)
                    item_tac.setVisibility(View.GONE);
                else
                    item_tac.setVisibility(View.VISIBLE);
            }
        });

        //qty control
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clamps at zero: with amountSelected at 0, a tap leaves it at 0 but still
                // refreshes the display.
                if( (amountSelected - 1) >= 0)
                    amountSelected -= 1;

                updateQtyCount();

            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upper bound is maxRedeemNo: with a maximum of 2 and 2 already selected, a
                // further tap keeps the count at 2.
                if( (amountSelected + 1) <= maxRedeemNo)
                    amountSelected += 1;

                updateQtyCount();
            }
        });



        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isReward was read in onCreateView, which runs before this method, so the branch sees the
        // argument's value.
        if(isReward)
            getRewardDetail();
        else
            getGiftDetail();

    }

    //call api to get gift details
    void getGiftDetail() {

        String id = getArguments().getString("item_id");

        // The loading screen is shown before the request, and both callbacks hide it first,
        // whatever the outcome.
        UILoadingScreen.showLoadingScreen(getFragment());

        // The session key, club and member number of the chosen membership authorise the request.
        // The bundle is fetched from MemberManager at call time.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        new UserAPI(getActivity()).getAPIService().getGiftDetail(
                id,
                sessionKeyBundle.sessionKey,
                sessionKeyBundle.memberClub,
                sessionKeyBundle.memberNo
        ).enqueue(new Callback<BaseResponse<Gift>>() {
            @Override
            public void onResponse(Call<BaseResponse<Gift>> call, Response<BaseResponse<Gift>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                // An unsuccessful HTTP response only hides the loading screen and leaves the views
                // unchanged.
                if(response.isSuccessful()) {
                    try {
                        Gift gift = response.body().data;

                        ImageUtil.imageCenterAspectFillServer(rewardImage, gift.imageUrl);
                        rewardName.setText(gift.rewardName);
                        points_required.setText("Free");
                        item_redemption_period.setText("Label");
                        item_expiry_date.setText(gift.expiryDate);
                        item_desc.setText("Label");
                        // parseInt throws on a null or non-numeric maximum. The catch below then
                        // skips the remaining steps, so the terms text and the quantity stepper
                        // are not updated.
                        maxRedeemNo = Integer.parseInt(gift.maximumRedemption);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // FROM_HTML_MODE_COMPACT exists only from API 24, hence the
                            // single-argument fromHtml in the else branch. A null TAC is replaced
                            // by an empty string before being handed to fromHtml.
                            item_tac.setText(Html.fromHtml(gift.rewardTAC == null ? "" : gift.rewardTAC, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            item_tac.setText(Html.fromHtml(gift.rewardTAC == null ? "" : gift.rewardTAC));
                        }

                        // LinkMovementMethod makes the links inside the HTML terms tappable.
                        item_tac.setMovementMethod(LinkMovementMethod.getInstance());

                        // Each gift load resets the selection to 0 and shows the stepper that the
                        // reward path hides.
                        amountSelected = 0;
                        qty_view.setVisibility(View.VISIBLE);
                        updateQtyCount();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseResponse<Gift>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

    }

    //call api to get reward details
    void getRewardDetail() {

        String id = getArguments().getString("item_id");

        UILoadingScreen.showLoadingScreen(getFragment());

        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle =
                MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        // Unlike the gift call, this request sends the member's language preference as its first
        // parameter.
        new UserAPI(getContext()).getAPIService()
                .getRewardDetail(

                        PreferenceUtil.getMemberLanguage(getContext()),
                        id,
                        sessionKeyBundle.sessionKey,
                        sessionKeyBundle.memberClub,
                        sessionKeyBundle.memberNo

                )
                .enqueue(new Callback<BaseResponse<Reward>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Reward>> call, Response<BaseResponse<Reward>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());

                        if(response.isSuccessful()) {

                            try {
                                Reward reward = response.body().data;


                                ImageUtil.imageCenterAspectFillServer(rewardImage, reward.imageURL);
                                rewardName.setText(reward.name);

                                // pointsToRedeem is a string, and only null or exactly "0.0" count
                                // as free. Any other value, for example "150.0", is parsed to
                                // 150.0, formatted by NumberHelper and followed by the points
                                // label.
                                if(reward.pointsToRedeem == null || reward.pointsToRedeem.equals("0.0"))
                                    points_required.setText("Free");
                                else
                                    points_required.setText(NumberHelper.formatNumberMoney(Double.parseDouble(reward.pointsToRedeem)) + " " + getString(R.string.points));

                                // Both the redemption period and the expiry field show
                                // effectiveTo.
                                item_redemption_period.setText(reward.effectiveTo);
                                item_expiry_date.setText(reward.effectiveTo);

                                // An empty or null description hides the whole section.
                                if(reward.description != null && reward.description.length() > 0) {
                                    stackView_desc.setVisibility(View.VISIBLE);
                                    item_desc.setText(reward.description);
                                }
                                else
                                    stackView_desc.setVisibility(View.GONE);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    item_tac.setText(Html.fromHtml(reward.tac == null ? "" : reward.tac, Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    item_tac.setText(Html.fromHtml(reward.tac == null ? "" : reward.tac));
                                }
                                item_tac.setMovementMethod(LinkMovementMethod.getInstance());


                                // Reward details have no quantity selection, so the stepper is
                                // hidden.
                                qty_view.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Reward>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    //call api to use reward
    void callRewardRedemptionAPI() {

        UILoadingScreen.showLoadingScreen(getFragment(), true);

        UserRequestRewardRedemption request = new UserRequestRewardRedemption();
        request.rewardId = getArguments().getString("item_id");
        request.source = "2";
        // Reads the session index straight from the arguments, with the same default of 0 that
        // onCreateView uses.
        int sessionKeyIndex = getArguments().getInt("sessionKeyBundleIndex",0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyIndex);
        request.sessionKey = sessionKeyBundle.sessionKey;
        request.memberClub = sessionKeyBundle.memberClub;
        request.memberNo = sessionKeyBundle.memberNo;

        new UserAPI(getContext()).getAPIService().rewardRedemption(request).enqueue(new Callback<BaseResponse<rewardRedemption>>() {
            @Override
            public void onResponse(Call<BaseResponse<rewardRedemption>> call, Response<BaseResponse<rewardRedemption>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                try {
                    // Success needs both an HTTP success and isSuccess() on the body. A refusal
                    // that is not an HTTP success was already shown by BaseAPI; otherwise, or on
                    // any exception in this block, an error message is shown.
                    if (response.isSuccessful() && response.body().isSuccess()) {

                        // The reference shown to the member is the giftId from the response data,
                        // appended after the cached success message.
                        getBaseActivity().startActivity(
                                OverlayActivity.newOverlayIntentDialog(getContext(),
                                        getString(R.string.reserved),
                                        CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_reserveRewardSuccessMsg) + "\nRef: " + response.body().data.giftId,
                                        0,null
                                )
                        );
                        // onClickBtnCallback is a static field on DialogOverlayFragment, so this
                        // assignment replaces any earlier callback. Pressing the overlay's button
                        // then finishes the activity hosting this fragment.
                        DialogOverlayFragment.onClickBtnCallback = new DialogOverlayFragment.OnClickBtnCallback() {
                            @Override
                            public void onClick() {
                                getActivity().finish();
                            }
                        };
                    }
                    else if (response.isSuccessful())
                        showRedemptionError();

                }
                catch (Exception exp) {
                    showRedemptionError();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<rewardRedemption>> call, Throwable t) {
                // A network failure only hides the loading screen; no message is shown.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

    }

    private void showRedemptionError() {
        // Returns quietly once the fragment is detached, because AlertDialog.Builder needs an
        // activity context.
        if (getActivity() == null)
            return;
        new AlertDialog.Builder(getActivity())
                .setMessage("The reservation could not be confirmed. Please check your rewards before trying again.")
                .setPositiveButton(getString(R.string.confirm), null)
                .show();
    }

    void updateQtyCount() {
        // The count goes through Double.parseDouble, so 3 becomes 3.0 before NumberHelper formats
        // it as a money value.
        String qty = String.valueOf(amountSelected);
        qty_no.setText(NumberHelper.formatNumberMoney(Double.parseDouble(qty)));
    }

    @Override
    protected String tag() {
        return "coupon_redemption_detail";
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_coupon_redemption_detail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Because the instance is retained, this stops the destroyed
        // view hierarchy from being held past this point; the next onCreateView binds afresh.
        unbinder.unbind();
    }

}
