/*
 * Each constructor sets the regular face after super, so it replaces any font from XML attributes
 * or the style.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

/**
 * The app's on/off switch, in its regular font.
 */
public class UISwitch extends SwitchCompat {

    public UISwitch(Context context) {
        super(context);
        init();
    }

    public UISwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UISwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // setTypeface sets the font of the switch's label text; the text drawn on the thumb has
        // its own setter in SwitchCompat.
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.signika_regular));
    }
}
