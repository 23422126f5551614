/*
 * Shows the clear icon in the end drawable slot while the field holds text and removes it when the
 * field is empty, kept up to date by a TextWatcher. onTouchEvent treats a finger lift over that
 * icon's area at the end edge as a request to empty the field, and mirrors the area for
 * right-to-left layouts.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zendavel.mallsapp.android.R;

/**
 * Light text field (search boxes) with a clear icon at its end while it holds text; tapping the
 * icon empties the field.
 */
public class UIEditTextLightCancellable extends UIEditTextLight {

    /**
     * Loaded once and reused each time the icon is shown again.
     */
    private Drawable clearIcon;

    public UIEditTextLightCancellable(Context context) {
        super(context);
        initClear();
    }

    public UIEditTextLightCancellable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initClear();
    }

    public UIEditTextLightCancellable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClear();
    }

    private void initClear() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_clear);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs after setText(""), so clearing through the icon hides the icon as
                // well.
                showClearIcon(s.length() > 0);
            }
        });
        // Covers text present before the watcher existed, such as text set from XML in the
        // superclass constructor.
        showClearIcon(length() > 0);
    }

    private void showClearIcon(boolean show) {
        // All four relative slots are set, so any start, top or bottom drawable from XML is
        // dropped.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, show ? clearIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end slot.
        Drawable end = getCompoundDrawablesRelative()[2];
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In left-to-right layouts, with width 400, right padding 16 and a 24 px icon, a lift at x
        // of 360 or more counts; in right-to-left layouts the area is measured from the left edge
        // in the same way.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && (rtl ? event.getX() <= getPaddingLeft() + end.getIntrinsicWidth()
                        : event.getX() >= getWidth() - getPaddingRight() - end.getIntrinsicWidth())) {
            setText("");
            // The lift is consumed and super is skipped, so this lift does not reach the normal
            // text-field touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
