/*
 * A full-size loading overlay that the static helpers place on top of a fragment's root view and
 * remove again. showLoadingScreen first checks that the fragment is added and that its root is a
 * RelativeLayout, ConstraintLayout or FrameLayout. It then removes the UILoadingScreen children it
 * finds, adds a new overlay last so it draws above the content, and sets its backdrop.
 * killLoadingScreen applies the same checks and only removes.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;

public class UILoadingScreen extends RelativeLayout {

    @BindView(R.id.wrapper)
    LinearLayout wrapper;


    public UILoadingScreen(Context context) {
        super(context);
        init();
    }

    public UILoadingScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UILoadingScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    View view;

    void init() {

        view = inflate(getContext(), R.layout.ui_loading_screen, this);
        ButterKnife.bind(this, view);
        view.requestLayout();


    }

    public static UILoadingScreen showLoadingScreen(BaseFragment fragment) {

        // Defaults to the opaque white backdrop.
        return showLoadingScreen(fragment, false);

    }
    public static UILoadingScreen showLoadingScreen(BaseFragment fragment, boolean isDim) {

        // Returns null without effect for a null or detached fragment, or for a root of another
        // type, which includes no view at all.
        if (fragment == null) {
            return null;
        }
        if (!fragment.isAdded()) {
            return null;
        }
        if (!(fragment.getView() instanceof RelativeLayout)
                && !(fragment.getView() instanceof ConstraintLayout)
                && !(fragment.getView() instanceof FrameLayout)
        ) {
            return null;
        }

        try {
            int childrenCount = ((ViewGroup) (fragment.getView())).getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                // The root is re-read on each access. Removing an old overlay lets the new one
                // replace it instead of stacking.
                View v = ((ViewGroup) (fragment.getView())).getChildAt(i);
                if (v instanceof UILoadingScreen) {
                    ((ViewGroup) (fragment.getView())).removeView(v);

                }
            }

            UILoadingScreen uiLoadingScreen = new UILoadingScreen(fragment.getContext());
            // Width and height are set before adding, so the root lays the overlay out at
            // match-parent in both directions.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            uiLoadingScreen.setLayoutParams(lp);


            ((ViewGroup) (fragment.getView())).addView(uiLoadingScreen);


            // Color.argb takes alpha first. Alpha 100 of 255 over black is translucent and lets
            // the content show through, while alpha 255 white is opaque and hides it.
            if (isDim) {
                uiLoadingScreen.wrapper.setBackgroundColor(Color.argb(100, 0, 0, 0));
            } else {
                uiLoadingScreen.wrapper.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }

            return uiLoadingScreen;
        }catch(Exception e){
            return null;
        }

    }



    /**
     * Removes loading overlays found on the fragment's root. It returns quietly under the same
     * conditions that make showLoadingScreen return null.
     */
    public static void killLoadingScreen(BaseFragment fragment){
        if(fragment == null ){
            return;
        }

        if(!fragment.isAdded()){
            return;
        }

        if(!(fragment.getView() instanceof RelativeLayout)
                && !(fragment.getView() instanceof ConstraintLayout)
                && !(fragment.getView() instanceof FrameLayout)

        ){
            return;
        }
        try {
            int childrenCount = ((ViewGroup)(fragment.getView())).getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                View v = ((ViewGroup)(fragment.getView())).getChildAt(i);
                if (v instanceof UILoadingScreen) {
                    ((ViewGroup)(fragment.getView())).removeView(v);
                }
            }
        }catch(Exception e){
            return;
        }

    }
}
