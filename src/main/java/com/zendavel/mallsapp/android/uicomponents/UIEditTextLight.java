/*
 * Only getFont is overridden; UIEditText's init calls it from every constructor, so the light face
 * is set during construction without these constructors doing anything more.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

/**
 * Text field in the light face, used on forms.
 */
public class UIEditTextLight extends UIEditText {

    public UIEditTextLight(Context context) {
        super(context);
    }

    public UIEditTextLight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIEditTextLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Typeface getFont() {
        // Runs inside the superclass constructor, so it may use only getContext and nothing set up
        // by this class.
        return ResourcesCompat.getFont(getContext(), R.font.signika_light);
    }
}
