/*
 * Runs the camera barcode view through the fragment lifecycle and turns one scanned code into a
 * coupon redemption request. onCreateView arms a single decode. onResume starts the camera if
 * permission is granted, or asks for it, and onPause stops it. useECoupon combines the scanned
 * text with the arguments and the member's session, shows a loading screen, then opens the success
 * screen and finishes the activity on success. On a refusal or a network failure it arms the
 * decode again.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivityWithoutBackBtn;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseUseECoupon;
import com.zendavel.mallsapp.android.api.models.user.eCouponRequest;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scans the shop's QR code and uses the selected wallet coupons at that shop: the scanned text is
 * the shop code of useECoupon, with the total face amount of the coupons. On success the
 * redemption success screen shows the reference number; on refusal scanning starts again.
 */
public class ScanQRCodeFragment extends BaseFragment {

    /**
     * Lets onRequestPermissionsResult recognise the reply to this fragment's camera request.
     */
    static final int REQUEST_CAMERA = 1;

    /**
     * Set on the first request, so a denial is not asked again on every onResume. It is not saved,
     * so a re-created fragment asks once more.
     */
    boolean cameraRequested;

    /**
     * Set by the binding class; null after onDestroyView, which the permission callback checks.
     */
    @BindView(R.id.scannerView) BarcodeView scannerView;

    Unbinder unbinder;

    /** One scan: the first code read stops decoding until it is asked for again. */
    final BarcodeCallback scan = result -> useECoupon(result.getText());

    /**
     * sessionKeyBundleIndex selects the member session in MemberManager, giftIDs and totalAmount
     * go into the request, and imgUrl is passed on to the success screen.
     */
    public static Fragment newInstance(int sessionKeyBundleIndex, String[] giftIDs, double totalAmount, String imgUrl) {
        ScanQRCodeFragment fragment = new ScanQRCodeFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putStringArray("giftID", giftIDs);
        args.putDouble("totalAmount", totalAmount);
        args.putString("imgUrl", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_scan_qrcode;
    }

    @Override
    protected String tag() {
        return "qr_code_scan";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.scan_shop_qrcode));
        // Arms one decode: the first code read calls scan, and no further code is reported until
        // decodeSingle is called again.
        scannerView.decodeSingle(scan);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera only starts with permission; without it, the scanner stays paused until the
        // grant arrives.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.resume();
        } else if (!cameraRequested) {
            cameraRequested = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the camera as soon as access is granted; the null check covers a result that
        // arrives while no view is bound.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && scannerView != null) {
            scannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera whenever the fragment leaves the foreground; onResume starts it again.
        scannerView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void useECoupon(String shopScanCode) {
        // Falls back to session index 0 when the argument is missing.
        final int sessionKeyIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        final String imgUrl = getArguments().getString("imgUrl");
        UserResponseLoginByMall.SessionKeyBundle sessValue = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyIndex);

        eCouponRequest eCouponReq = new eCouponRequest();
        eCouponReq.shopScanCode = shopScanCode;
        eCouponReq.giftIds = getArguments().getStringArray("giftID");
        // The amount is taken as passed to newInstance, defaulting to 0.0; it is not recomputed
        // from the gift ids.
        eCouponReq.transactionAmount = getArguments().getDouble("totalAmount", 0.0);
        eCouponReq.memberClub = sessValue.memberClub;
        eCouponReq.memberNo = sessValue.memberNo;
        eCouponReq.sessionKey = sessValue.sessionKey;

        // The loading screen goes up before the request; both callbacks remove it first, even when
        // the fragment is no longer attached.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        new UserAPI(getContext()).getAPIService().useECoupon(eCouponReq).enqueue(new Callback<BaseResponse<UserResponseUseECoupon>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseUseECoupon>> call, Response<BaseResponse<UserResponseUseECoupon>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                // Past this point getActivity() and scannerView are used, so a detached fragment
                // stops here.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body().isSuccess() && response.body().data != null) {
                    startActivity(DetailsActivityWithoutBackBtn.newMembershipRedemptionSuccessFragment(getActivity(),
                            sessionKeyIndex, "wallet", imgUrl, response.body().data.referenceNo));
                    // Finishing takes the scanner off the stack, so leaving the success screen
                    // does not return to it.
                    getActivity().finish();
                } else {
                    // A refused or incomplete reply arms decoding again, so the user can scan once
                    // more.
                    scannerView.decodeSingle(scan);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseUseECoupon>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if (isAdded()) {
                    // After a network failure, scanning is armed again in the same way.
                    scannerView.decodeSingle(scan);
                }
            }
        });
    }
}
