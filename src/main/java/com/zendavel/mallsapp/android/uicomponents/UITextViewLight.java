/*
 * UITextView subclass that only swaps the typeface: its getFont override returns the Signika light
 * font, which the inherited constructors apply through init.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

public class UITextViewLight extends UITextView {

    public UITextViewLight(Context context) {
        super(context);
    }

    public UITextViewLight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UITextViewLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected Typeface getFont() {
        // Keeps the inherited setSpannable, unlike UITextViewContent, which uses the same font
        // without extending UITextView.
        return ResourcesCompat.getFont(getContext(), R.font.signika_light);
    }
}
