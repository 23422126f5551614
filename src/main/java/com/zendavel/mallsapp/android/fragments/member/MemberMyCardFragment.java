/*
 * Shows the member's card: the member ID as text and as a 500x500 QR bitmap, with the host window
 * forced to full brightness while the view exists. It also offers a wallet button whose click
 * sends point balance, name, member ID and mall ID to PaymentHelper.initLoyaltyCard. newInstance
 * stores four strings in the argument bundle, which onCreateView and the click listener read back
 * later. onCreateView saves the window's brightness in previousBrightness and onDestroyView writes
 * it back, so the two always run as a pair. onActivityResult reacts only to
 * PaymentHelper.SAVE_TO_ANDROID and just logs the outcome.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.EncodeHintType;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.helper.PaymentHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.EnumMap;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

public class MemberMyCardFragment extends BaseFragment {

    @BindView(R.id.imgQRCode)
    ImageView imgQRCode;
    @BindView(R.id.lblMemberId)
    TextView lblMemberId;

    @BindView(R.id.btnAddToWallet)
    UIButton btnAddToWallet;
    String memberClub;
    Unbinder unbinder;
    /**
     * Holds the window brightness from before this fragment set it to 1; BRIGHTNESS_OVERRIDE_NONE
     * is only a starting value until onCreateView overwrites it.
     */
    float previousBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    @Override protected String tag() {
        return getString(R.string.my_card);
    }

    /**
     * The keys written here are the ones read back later: "pointBal" with a default of "0", the
     * two name parts with a default of "", and "memberClub", where a value of "5" hides the wallet
     * button.
     */
    public static MemberMyCardFragment newInstance(String pointBal, String lastName, String firstName, String memberClub) {
        MemberMyCardFragment fragment = new MemberMyCardFragment();
        Bundle args = new Bundle();
        args.putString("pointBal", pointBal);
        args.putString("lastName", lastName);
        args.putString("firstName", firstName);
        args.putString("memberClub", memberClub);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before SetupQRCode and the button setup below, because the bound
        // view fields stay null until this call returns.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.my_ecard));

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        // Brightness runs from 0 to 1, and 1 means full brightness. The change is applied to the
        // host activity's window and undone in onDestroyView.
        previousBrightness = layoutParams.screenBrightness;
        layoutParams.screenBrightness = 1;
        // Changing the attributes object alone has no effect; setAttributes is what makes the
        // window apply the new brightness.
        getActivity().getWindow().setAttributes(layoutParams);

        SetupQRCode();

        // The language code picks the button artwork: "1" and "2" each get their own drawable, and
        // any other value falls through to the last one.
        String lang = PreferenceUtil.getMemberLanguage(getContext());

        if (lang.equals("1")) {
            btnAddToWallet.setBackgroundResource(R.drawable.sgp_en_dark);
        } else if (lang.equals("2")) {
            btnAddToWallet.setBackgroundResource(R.drawable.sgp_zh_dark);
        } else {
            btnAddToWallet.setBackgroundResource(R.drawable.sgp_cn_dark);
        }

        memberClub = getArguments().getString("memberClub");
        // The button starts hidden and is shown only for a non-null club other than "5": null
        // hides it, "5" hides it, and "3" shows it.
        btnAddToWallet.setVisibility(View.GONE);
        if (memberClub != null) {
            if (memberClub.equals("5")) {
                btnAddToWallet.setVisibility(View.GONE);
            } else {
                btnAddToWallet.setVisibility(View.VISIBLE);
            }
        }


        btnAddToWallet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // "--" or an empty string is shown as " -- "; any other value is parsed as a
                // double and formatted, so "1234" goes through formatNumberMoney(1234.0).
                String pointBal = getArguments().getString("pointBal", "0");
                if (pointBal.equals("--") || pointBal.isEmpty()) {
                    pointBal = " -- ";
                } else {
                    pointBal = NumberHelper.formatNumberMoney(Double.parseDouble(pointBal));
                }

                // Missing name parts become empty strings, so a member with neither name is sent
                // as a single space.
                String name = getArguments().getString("firstName", "") + " " + getArguments().getString("lastName", "");
                String member_id = MemberManager.getInstance().getMemberID(getContext());
                String mall_id = PreferenceUtil.getMallId(getContext());

                // The loading screen stays up until PaymentHelper invokes the callback below,
                // which removes it.
                UILoadingScreen.showLoadingScreen(getFragment());
                // The context is cast to Activity, so this fragment must be attached to an
                // Activity when the button is clicked.
                PaymentHelper.initLoyaltyCard(getContext(), (Activity) getContext(), getFragment(), mall_id, member_id, pointBal, name,
                    new PaymentHelper.initLoyaltyCardCallback() {
                        @Override public void call() {
                            UILoadingScreen.killLoadingScreen(getFragment());

                        }
                    });
            }
        });
        return view;
    }

    /**
     * Only the wallet save request is handled; the result code is logged and does not change the
     * screen.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PaymentHelper.SAVE_TO_ANDROID: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.v("DEBUG", "GOOGLE PAY RESULT OK");
                        break;

                    case Activity.RESULT_CANCELED:
                        // The user cancelled without selecting a payment method.
                        Log.v("DEBUG", "GOOGLE PAY RESULT_CANCELED");

                        break;

                    default:
                        data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
                        break;
                }
                break;
            }
            default:
                // Do nothing.
        }
    }

    @Override public int getLayoutID() {
        return R.layout.fragment_member_qrcode;
    }

    /**
     * Brightness is restored before super.onDestroyView and before unbinding, using the value that
     * onCreateView saved.
     */
    @Override public void onDestroyView() {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.screenBrightness = previousBrightness;
        getActivity().getWindow().setAttributes(layoutParams);
        super.onDestroyView();
        // Unbinding nulls the three bound fields; the binding class throws if unbind runs a second
        // time.
        unbinder.unbind();
    }

    /**
     * Shows the member ID from MemberManager as plain text and encodes that same string into the
     * QR image.
     */
    private void SetupQRCode() {
        String memberID = MemberManager.getInstance().getMemberID(getContext());
        lblMemberId.setText(memberID);

        Map hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        // The QR bitmap is encoded as UTF-8 with a quiet-zone margin of 2 and is rendered at 500
        // by 500 pixels.
        Bitmap myBitmap = QRCode.from(memberID).withHint(EncodeHintType.CHARACTER_SET, "UTF-8").withHint(EncodeHintType.MARGIN, 2)
            .withSize(500, 500).bitmap();
        imgQRCode.setImageBitmap(myBitmap);
    }
}
