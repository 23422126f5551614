package com.zendavel.mallsapp.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;

/**
 * Fingerprint prompt in OverlayActivity, in the dialog layout. A recognised finger finishes the
 * overlay with RESULT_OK; the button cancels it (RESULT_CANCELED). Without a sensor or an
 * enrolled finger the prompt says so.
 */
public class DialogOverlayFingerprintFragment extends BaseFragment {

    CancellationSignal cancellationSignal;

    public static Fragment newInstance() {
        return new DialogOverlayFingerprintFragment();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dialog_overlay;
    }

    @Override
    protected String tag() {
        return "dialog_fingerprint";
    }

    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void setToolbarAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.icon_fingerprint);
        ((TextView) v.findViewById(R.id.titleLabel)).setText(R.string.fingerprint_title);
        final TextView subtitle = v.findViewById(R.id.subtitleLabel);
        TextView btn = v.findViewById(R.id.btn);
        btn.setText(R.string.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        FingerprintManager fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                subtitle.setText(R.string.fingerprint_unavailable);
                return v;
            }
            subtitle.setText(R.string.fingerprint_subtitle);
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (getActivity() == null) return;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    subtitle.setText(R.string.fingerprint_not_recognised);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    subtitle.setText(errString);
                }
            }, null);
        } catch (SecurityException e) {
            // No fingerprint permission in the manifest.
            subtitle.setText(R.string.fingerprint_unavailable);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cancellationSignal != null) cancellationSignal.cancel();
    }
}
