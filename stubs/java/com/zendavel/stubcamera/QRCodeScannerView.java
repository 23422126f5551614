/*
 * Stand-in for a device: the camera preview of a QR code scanner. There is no camera here, so
 * this view shows a plain dark frame and decodes only the frames handed to decodeFrame (a test or
 * a tool plays the camera). Decoding is real, through ZXing's core reader; the decoded text goes
 * to the listener, as a camera scanner would hand it on.
 */
package com.zendavel.stubcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeScannerView extends FrameLayout {

    public interface OnCodeScannedListener {
        void onCodeScanned(String text);
    }

    private OnCodeScannedListener listener;
    private boolean scanning;

    public QRCodeScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public QRCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnCodeScannedListener(OnCodeScannedListener listener) {
        this.listener = listener;
    }

    /** Starts taking frames, as opening the camera would. */
    public void resume() {
        scanning = true;
    }

    /** Stops taking frames, as releasing the camera would. */
    public void pause() {
        scanning = false;
    }

    /**
     * One camera frame. While scanning, a frame holding a QR code stops the scan and hands its text
     * to the listener; a frame without one is dropped. Returns whether a code was found.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning || frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            scanning = false;
            if (listener != null) {
                listener.onCodeScanned(result.getText());
            }
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }
}
