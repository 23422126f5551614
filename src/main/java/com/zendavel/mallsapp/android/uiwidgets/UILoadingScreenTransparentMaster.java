/*
 * A loading overlay that is shown and hidden in place rather than added and removed. It inflates
 * the same ui_loading_screen layout as UILoadingScreen, always uses a dimmed backdrop, and show
 * and hide only toggle its visibility.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;

public class UILoadingScreenTransparentMaster extends RelativeLayout {

    @BindView(R.id.wrapper)
    LinearLayout wrapper;


    public UILoadingScreenTransparentMaster(Context context) {
        super(context);
        init();
    }

    public UILoadingScreenTransparentMaster(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UILoadingScreenTransparentMaster(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    View view;

    void init() {

        view = inflate(getContext(), R.layout.ui_loading_screen, this);
        ButterKnife.bind(this, view);
        view.requestLayout();

        // Alpha 100 of 255 over black, the same translucent shade UILoadingScreen uses when
        // dimmed.
        wrapper.setBackgroundColor(Color.argb(100, 0, 0, 0));

    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        // GONE rather than INVISIBLE, so while hidden it takes no space in its parent's layout.
        setVisibility(View.GONE);
    }
}
