package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

/**
 * The app's text field. As in UITextView, every constructor applies the font from getFont(), so
 * subclasses change the face by overriding it.
 */
public class UIEditText extends AppCompatEditText {

    public UIEditText(Context context) {
        super(context);
        init();
    }

    public UIEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setTypeface(getFont());
    }

    protected Typeface getFont() {
        return ResourcesCompat.getFont(getContext(), R.font.signika_regular);
    }
}
