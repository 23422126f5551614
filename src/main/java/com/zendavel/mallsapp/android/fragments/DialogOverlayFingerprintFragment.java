/*
 * Builds the fingerprint prompt when DialogOverlayFragment asks for its content: it sets the texts
 * and the cancel button, then starts a FingerprintManager authentication. That authentication's
 * callbacks either finish the host activity or rewrite the subtitle. The CancellationSignal
 * created for the attempt is kept in a field, so onDestroyView can stop the sensor once the view
 * goes.
 */
package com.zendavel.mallsapp.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;

/**
 * Fingerprint prompt in OverlayActivity, in the dialog layout. A recognised finger finishes the
 * overlay with RESULT_OK; the button cancels it (RESULT_CANCELED). Without a sensor or an
 * enrolled finger the prompt says so.
 */
public class DialogOverlayFingerprintFragment extends DialogOverlayFragment {

    /**
     * Null until an authentication starts; it stays null on devices without a sensor or an
     * enrolled finger, so onDestroyView checks it first.
     */
    CancellationSignal cancellationSignal;

    public static Fragment newInstance() {
        return new DialogOverlayFingerprintFragment();
    }

    @Override
    protected String tag() {
        return "dialog_fingerprint";
    }

    @Override
    protected void showContent() {
        icon.setImageResource(R.drawable.icon_fingerprint);
        titleLabel.setText(R.string.fingerprint_title);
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
            // The service may be absent (null). A missing sensor or enrolled finger ends setup
            // with the unavailable text, before any signal is created.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                subtitleLabel.setText(R.string.fingerprint_unavailable);
                return;
            }
            subtitleLabel.setText(R.string.fingerprint_subtitle);
            cancellationSignal = new CancellationSignal();
            // The null crypto object means success only confirms that an enrolled finger matched.
            // Flags are 0, and the null handler leaves callback delivery to the main thread.
            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // The result can arrive after the fragment has left its activity; returning
                    // early avoids finishing a null activity.
                    if (getActivity() == null) return;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    // A failed match keeps the sensor listening; only the text changes, so the
                    // user can simply try again.
                    if (subtitleLabel != null) subtitleLabel.setText(R.string.fingerprint_not_recognised);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An error ends this attempt; the system's own message is shown unchanged.
                    if (subtitleLabel != null) subtitleLabel.setText(errString);
                }
            }, null);
        } catch (SecurityException e) {
            // No fingerprint permission in the manifest.
            subtitleLabel.setText(R.string.fingerprint_unavailable);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a running authentication before the view is torn down, so the sensor does not keep
        // listening for a prompt that is gone.
        if (cancellationSignal != null) cancellationSignal.cancel();
        super.onDestroyView();
    }
}
