/*
 * Closing screen after a redemption or a receipt upload, configured only from its four arguments.
 * onViewCreated wires the button to close the hosting activity, copies the code argument into
 * qrCode and loads the reward image from the URL argument. It then calls setupLocalizationWording,
 * which picks the title, the message and the visible stack from the type.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;
import com.zendavel.mallsapp.android.util.ImageUtil;

/**
 * Result screen after a redemption. Type "wallet" shows the code, "receipt" the mall's text for
 * sent receipts; any other type shows the thank-you message.
 */
public class MemberGiftRedemptionSuccessFragment extends BaseDetailsFragment {

    @BindView(R.id.btnWallet)
    UIButton btnWallet;
    @BindView(R.id.Congrat_title)
    TextView Congrat_title;
    @BindView(R.id.Congrat_text)
    TextView Congrat_text;
    @BindView(R.id.thankyouStackView)
    LinearLayout thankyouStackView;
    @BindView(R.id.stackView_case2)
    LinearLayout stackView_case2;
    @BindView(R.id.CodeLabel)
    UITextViewBold CodeLabel;
    @BindView(R.id.rewardImage)
    ImageView rewardImage;


    Unbinder unbinder;
    /**
     * Text for CodeLabel. onViewCreated must copy the "code" argument here before
     * setupLocalizationWording reads it.
     */
    String qrCode = "";


    /**
     * type must not be null, because setupLocalizationWording calls equals on it.
     */
    public static MemberGiftRedemptionSuccessFragment newInstance(int sessionKeyBundleIndex, String type, String imgUrl, String code) {
        MemberGiftRedemptionSuccessFragment fragment = new MemberGiftRedemptionSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        bundle.putString("type", type);
        bundle.putString("imgUrl", imgUrl);
        bundle.putString("code", code);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, before onViewCreated, is what lets onViewCreated use btnWallet,
        // rewardImage and the labels.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        qrCode = getArguments().getString("code");
        ImageUtil.imageCenterAspectFillServer(rewardImage, getArguments().getString("imgUrl"));
        setupLocalizationWording();
    }

    /**
     * The wallet and default branches set both stacks explicitly. The receipt branch changes
     * neither, so both keep the visibility the layout gives them, and its message comes from the
     * cached system parameters rather than a string resource.
     */
    void setupLocalizationWording() {
        if (getArguments().getString("type").equals("wallet")) {
            setTitle(getString(R.string.my_wallet));
            thankyouStackView.setVisibility(View.GONE);
            stackView_case2.setVisibility(View.VISIBLE);
            CodeLabel.setText(qrCode);
        } else if (getArguments().getString("type").equals("receipt")) {
            setTitle(getString(R.string.receipt_upload_header));
            Congrat_text.setText(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_receiptUploadSuceedText));
        } else {
            setTitle(getString(R.string.redemptions));
            Congrat_text.setText(getString(R.string.redemption_succeeded));
            thankyouStackView.setVisibility(View.VISIBLE);
            stackView_case2.setVisibility(View.GONE);
        }

        // Runs after the branches, so every type shows the same thank_you title.
        Congrat_title.setText(getString(R.string.thank_you));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets all seven view fields to null; a second call throws.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_redeem_success;
    }

    @Override
    protected String tag() {
        return "reward_success";
    }
}
