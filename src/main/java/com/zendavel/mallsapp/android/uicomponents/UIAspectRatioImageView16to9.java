/*
 * Sets the height-to-width ratio that UIAspectRatioImageView.onMeasure applies to 9/16, so a view
 * measured 320 px wide is made 180 px high.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * UIAspectRatioImageView at 16:9 (banners and pictures).
 */
public class UIAspectRatioImageView16to9 extends UIAspectRatioImageView {

    public UIAspectRatioImageView16to9(Context context) {
        super(context);
    }

    public UIAspectRatioImageView16to9(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAspectRatioImageView16to9(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getRatio() {
        // The result is rounded in onMeasure: 1000 px wide gives 562.5, which Math.round turns
        // into 563.
        return 9f/16f;
    }
}
