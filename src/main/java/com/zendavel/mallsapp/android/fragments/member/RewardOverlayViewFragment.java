/*
 * Shows one reward or gift card in an overlay, with the mode chosen by which newInstance factory
 * built the arguments. A gift is shown at once from the object passed in, with its QR code.
 * Without a gift, the QR code and redeem button start hidden while fetchReward loads the reward
 * with the session of the chosen membership; redeem appears only after a successful load. Tapping
 * the background, the close button or redeem finishes the hosting activity. Before finishing,
 * redeem opens the coupon gift detail for the same reward id and session index.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.EncodeHintType;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.RewardCouponCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import net.glxn.qrgen.android.QRCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A reward card over the current screen, in OverlayActivity. For a reward id it loads the reward
 * and offers its redemption page; for a gift already redeemed it shows the gift with the QR code
 * of its gift id for the shop to scan.
 */
public class RewardOverlayViewFragment extends BaseFragment {

    @BindView(R.id.overlayBackground) RelativeLayout overlayBackground;
    @BindView(R.id.rewardCardContainer) LinearLayout rewardCardContainer;
    @BindView(R.id.imgQRCode) ImageView imgQRCode;
    @BindView(R.id.btnRedeem) UIButton btnRedeem;
    @BindView(R.id.btnClose) UIButton btnClose;

    Unbinder unbinder;
    /**
     * Built in onCreateView and added to rewardCardContainer. Both modes fill this same cell:
     * setRewardCouponItem for a gift and setRewardListItem for a fetched reward.
     */
    RewardCouponCell rewardCell;

    /**
     * Reward mode: only item_id and the session index are stored, so onCreateView finds no gift
     * and fetches the reward.
     */
    public static Fragment newInstance(String rewardId, int sessionKeyBundleIndex) {
        RewardOverlayViewFragment fragment = new RewardOverlayViewFragment();
        Bundle args = new Bundle();
        args.putString("item_id", rewardId);
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gift mode: the whole Gift travels in the arguments as a Serializable, and item_id stays
     * unset.
     */
    public static Fragment newInstance(Gift gift, int sessionKeyBundleIndex) {
        RewardOverlayViewFragment fragment = new RewardOverlayViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("gift", gift);
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_reward_overlay_view;
    }

    @Override
    protected String tag() {
        return "reward_overlay";
    }

    // The overlay has no toolbar and no bottom bar.
    @Override
    protected void setToolbarAction() {
    }

    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void bottomNavigationSelected(int itemId) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        rewardCell = new RewardCouponCell(getContext());
        rewardCardContainer.addView(rewardCell);
        // Both dismiss the whole hosting activity, not just this fragment.
        overlayBackground.setOnClickListener(v -> getActivity().finish());
        btnClose.setOnClickListener(v -> getActivity().finish());

        // getSerializable returns null when the reward-id factory was used, and that selects the
        // fetch path below.
        Gift gift = (Gift) getArguments().getSerializable("gift");
        if (gift != null) {
            showGift(gift);
        } else {
            // Hidden until a fetch succeeds; after a failed or empty response they stay hidden and
            // only the card cell is visible.
            imgQRCode.setVisibility(View.GONE);
            btnRedeem.setVisibility(View.GONE);
            fetchReward(getArguments().getString("item_id"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * No network call: the card is filled straight from the passed gift, and redeem stays hidden
     * because the gift is already redeemed.
     */
    void showGift(Gift gift) {
        rewardCell.setRewardCouponItem(gift);
        btnRedeem.setVisibility(View.GONE);
        // Encodes gift.giftId as UTF-8 with a quiet zone of 2 modules and renders it as a 500 by
        // 500 pixel bitmap.
        imgQRCode.setImageBitmap(QRCode.from(gift.giftId).withHint(EncodeHintType.CHARACTER_SET, "UTF-8")
                .withHint(EncodeHintType.MARGIN, 2).withSize(500, 500).bitmap());
    }

    void fetchReward(String rewardId) {
        // Defaults to 0, the first stored session bundle, when the argument is absent. It is final
        // so the redeem listener can pass the same index on.
        final int sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle =
                MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        // Both callbacks below remove this loading screen before doing anything else.
        UILoadingScreen.showLoadingScreen(getFragment());
        new UserAPI(getContext()).getAPIService()
                .getRewardDetail(PreferenceUtil.getMemberLanguage(getContext()), rewardId,
                        sessionKeyBundle.sessionKey, sessionKeyBundle.memberClub, sessionKeyBundle.memberNo)
                .enqueue(new Callback<BaseResponse<Reward>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Reward>> call, Response<BaseResponse<Reward>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // killLoadingScreen runs before the isAdded check, so the loader is
                        // dismissed even when the fragment has already detached, but no view is
                        // touched after detaching. An unsuccessful status or missing data leaves
                        // the card unfilled and redeem hidden.
                        if (!isAdded() || !response.isSuccessful() || response.body().data == null) return;

                        rewardCell.setRewardListItem(response.body().data);
                        btnRedeem.setVisibility(View.VISIBLE);
                        btnRedeem.setOnClickListener(v -> {
                            // Opens the detail with the same session index and reward id and null
                            // as the last argument, then closes the overlay.
                            startActivity(DetailsActivity.newMembershipCouponGiftDetail(getActivity(),
                                    sessionKeyBundleIndex, rewardId, null));
                            getActivity().finish();
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Reward>> call, Throwable t) {
                        // A network failure only removes the loading screen; the QR code and
                        // redeem stay hidden.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }
}
