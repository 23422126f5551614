/*
 * init inflates the layout given by getLayoutID into this frame and binds the spinner field with
 * ButterKnife, so a subclass picks another look just by overriding getLayoutID. That layout must
 * hold an AppCompatSpinner with the id spinner, or the binding fails during construction.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;

/**
 * A drop-down field: a frame around the spinner, which callers reach as the spinner field.
 * Disabling the field disables its spinner too.
 */
public class UISpinner extends FrameLayout {

    @BindView(R.id.spinner)
    public AppCompatSpinner spinner;

    public UISpinner(Context context) {
        super(context);
        init();
    }

    public UISpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UISpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // getLayoutID is called during construction, so an override must return a constant rather
        // than a subclass field.
        inflate(getContext(), getLayoutID(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutID() {
        return R.layout.ui_spinner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to the inner spinner, which would otherwise stay tappable inside a
        // disabled frame.
        spinner.setEnabled(enabled);
    }
}
