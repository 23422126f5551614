/*
 * Sets the height-to-width ratio that UIAspectRatioImageView.onMeasure applies to 3/4, so a view
 * measured 320 px wide is made 240 px high.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * UIAspectRatioImageView at 4:3 (banners and pictures).
 */
public class UIAspectRatioImageView4to3 extends UIAspectRatioImageView {

    public UIAspectRatioImageView4to3(Context context) {
        super(context);
    }

    public UIAspectRatioImageView4to3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAspectRatioImageView4to3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getRatio() {
        // The result is rounded in onMeasure: 333 px wide gives 249.75, which Math.round turns
        // into 250.
        return 3f/4f;
    }
}
