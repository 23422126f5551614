/*
 * Assigns the fragment's scannerView from the layout and sets it back to null on unbind, which may
 * run only once.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.journeyapps.barcodescanner.BarcodeView;

/**
 * Binds the scanner view of ScanQRCodeFragment.
 */
public class ScanQRCodeFragment_ViewBinding implements Unbinder {
  private ScanQRCodeFragment target;

  @UiThread
  public ScanQRCodeFragment_ViewBinding(ScanQRCodeFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks scannerView or it is not a BarcodeView; the quoted text names the
    // field in that error.
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'scannerView'", BarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQRCodeFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's permission callback finds scannerView null and does not resume
    // the camera.
    target.scannerView = null;
  }
}
