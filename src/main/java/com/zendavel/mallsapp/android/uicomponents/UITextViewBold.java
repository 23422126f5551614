/*
 * UITextView variant whose getFont override derives a bold style from the regular Signika font
 * with Typeface.create, so the base constructors apply it through init with no other change.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

public class UITextViewBold extends UITextView {

    public UITextViewBold(Context context) {
        super(context);
    }

    public UITextViewBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UITextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected Typeface getFont() {
        // No separate bold font resource is loaded; the bold style is built from the regular one.
        return Typeface.create(ResourcesCompat.getFont(getContext(), R.font.signika_regular), Typeface.BOLD);
    }
}
