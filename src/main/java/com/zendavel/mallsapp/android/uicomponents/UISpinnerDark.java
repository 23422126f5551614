/*
 * Changes only the layout that UISpinner's init inflates; binding and enabling are inherited, so
 * ui_spinner_dark must also contain the spinner id.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zendavel.mallsapp.android.R;

/**
 * UISpinner for dark backgrounds.
 */
public class UISpinnerDark extends UISpinner {

    public UISpinnerDark(Context context) {
        super(context);
    }

    public UISpinnerDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UISpinnerDark(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ui_spinner_dark;
    }
}
