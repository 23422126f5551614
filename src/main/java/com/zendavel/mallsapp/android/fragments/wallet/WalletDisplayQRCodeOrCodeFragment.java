/*
 * Shows a redemption code both as bold text and as a generated QR image, together with a reward
 * picture loaded from a URL. newInstance packs the inputs into the arguments bundle. onCreateView
 * binds the views with ButterKnife and sets the title; onViewCreated then reads the bundle, wires
 * the close button, and fills the image, text and QR code. onDestroyView releases the bindings, so
 * the bound fields are usable only between those callbacks.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.EncodeHintType;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.EnumMap;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

public class WalletDisplayQRCodeOrCodeFragment extends BaseDetailsFragment {
    @BindView(R.id.btnWallet)
    UIButton btnWallet;

    //Case2
    @BindView(R.id.stackView_case2)
    LinearLayout stackView_case2;

    @BindView(R.id.CodeLabel)
    UITextViewBold CodeLabel;

    @BindView(R.id.stackView_case3)
    LinearLayout stackView_case3;

    @BindView(R.id.imgQRCodeWrapper)
    LinearLayout imgQRCodeWrapper;

    @BindView(R.id.imgQRCode)
    ImageView imgQRCode;

    @BindView(R.id.rewardImage)
    ImageView rewardImage;

    Unbinder unbinder;
    /**
     * Starts empty and is overwritten from the code argument when the view is created; both the
     * label and the QR image read it.
     */
    String qrCode = "";

    /**
     * Stores the inputs under fixed keys; onViewCreated reads imgUrl and code back by the same
     * names, so the keys on both sides must match.
     */
    public static WalletDisplayQRCodeOrCodeFragment newInstance(int sessionKeyBundleIndex,
                                                                int caseNo,
                                                                String imgUrl,
                                                                String code) {
        WalletDisplayQRCodeOrCodeFragment fragment = new WalletDisplayQRCodeOrCodeFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putInt("case", caseNo);
        args.putString("imgUrl", imgUrl);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binding happens right after the base view is obtained, so btnWallet, imgQRCode and the other
     * fields are set before onViewCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.my_wallet));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        ImageUtil.imageCenterAspectFillServer(rewardImage, getArguments().getString("imgUrl"));

        qrCode = getArguments().getString("code");

        // qrCode must be assigned first, since both calls below read it.
        displayTransactionCode();
        genQrCode();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_wallet_dsiplay_qrcode_code;
    }

    private void displayTransactionCode() {
        CodeLabel.setText(qrCode);
    }

    /**
     * Encodes qrCode as UTF-8 with a margin of 2 modules into a 500 by 500 pixel bitmap and shows
     * it; each call builds a new bitmap.
     */
    private void genQrCode() {
        Map hints = new EnumMap(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2); // set margin as a hint
        Bitmap myBitmap = QRCode.from(qrCode)
                .withHint(EncodeHintType.CHARACTER_SET, "UTF-8")
                .withHint(EncodeHintType.MARGIN, 2) // set margin as a hint
                .withSize(500, 500) // size of your QR code
                .bitmap(); // create bitmap from QR

        imgQRCode.setImageBitmap(myBitmap);

        // set background color
        imgQRCodeWrapper.setBackgroundResource(R.color.md_white_1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings made in onCreateView; calling unbind a second time on
        // the same binder throws.
        unbinder.unbind();
    }

    @Override
    protected String tag() {
        return "wallet_dsiplay_qrcode_code";
    }

}
