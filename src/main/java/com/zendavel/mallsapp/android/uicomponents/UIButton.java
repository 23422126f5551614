/*
 * Each constructor calls init after super, so the regular face and mixed-case text set here
 * replace whatever the XML attributes or the style gave for those two settings.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

/**
 * The app's button: its regular font, text as written (no forced capitals).
 */
public class UIButton extends AppCompatButton {

    public UIButton(Context context) {
        super(context);
        init();
    }

    public UIButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructors, so a subclass override runs before that subclass's own fields
     * are set, and it drops both settings unless it calls super.
     */
    protected void init() {
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.signika_regular));
        setAllCaps(false);
    }
}
