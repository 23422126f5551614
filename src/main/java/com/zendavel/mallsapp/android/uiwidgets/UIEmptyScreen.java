/*
 * A placeholder view with an icon, title, subtitle and optional button, shown inside a
 * RelativeLayout when a screen has nothing to display. The static show methods pick the host
 * layout, which is the given one or else the fragment's root view if that is a RelativeLayout.
 * They remove the UIEmptyScreen children they find, then build, fill and add a new screen.
 * killEmptyScreen does the same lookup and removal without adding anything. Failures give null
 * from the show methods and a silent return from killEmptyScreen.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class UIEmptyScreen extends LinearLayout {

    @BindView(R.id.adjust_height)
    LinearLayout adjustHeight;

    @BindView(R.id.icon)
    ImageView icon;


    @BindView(R.id.title)
    UITextViewLight title;

    @BindView(R.id.subtitle)
    UITextViewLight subtitle;

    /**
     * Public so code holding the returned screen can change the button or set a listener on it.
     */
    @BindView(R.id.btn)
    public UIButton btn;

    public UIEmptyScreen(Context context) {
        super(context);
        init();
    }

    public UIEmptyScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIEmptyScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    View view;

    void init() {

        view = inflate(getContext(), R.layout.ui_empty_screen, this);
        ButterKnife.bind(this, view);
        view.requestLayout();

    }

    /**
     * Simplest form: default icon and no button. With no layout it falls back to the fragment root
     * and fills it; a given layout gets a wrap-content screen.
     */
    public static UIEmptyScreen showEmptyScreen(BaseFragment fragment, RelativeLayout layout, String titleText, String subTitleText) {

        int size;

        if(layout==null){
            layout = (fragment.getView() instanceof RelativeLayout)?((RelativeLayout)fragment.getView()):null;
            size = RelativeLayout.LayoutParams.MATCH_PARENT;
        }else{
            size = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        // Null here means no layout was passed and the fragment's root view is not a
        // RelativeLayout, which includes the fragment having no view.
        if(layout==null){
            return null;
        }

        if(!(layout instanceof RelativeLayout)){
            return null;
        }

        try {
            // Removing earlier empty screens lets a repeated call replace the screen an earlier
            // call added rather than stacking a second one.
            int childrenCount = layout.getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                View v = layout.getChildAt(i);
                if (v instanceof UIEmptyScreen) {
                    layout.removeView(v);
                }
            }

            // Any exception from here to the add makes the method return null instead of
            // propagating.
            UIEmptyScreen uiEmptyScreen = new UIEmptyScreen(fragment.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            uiEmptyScreen.setLayoutParams(lp);
            uiEmptyScreen.title.setText(titleText);
            uiEmptyScreen.subtitle.setText(subTitleText);
            uiEmptyScreen.icon.setImageResource(R.drawable.icon_no_result);
            uiEmptyScreen.btn.setVisibility(View.GONE);
            layout.addView(uiEmptyScreen);
            return uiEmptyScreen;
        }catch(Exception e){
            return null;
        }

    }

    /**
     * Delegates with wrap-content size; the size is still replaced by match-parent when layout is
     * null.
     */
    public static UIEmptyScreen showEmptyScreen(BaseFragment fragment, RelativeLayout layout, String titleText, String subTitleText, @DrawableRes int mIcon, String btnText) {
        return showEmptyScreen( fragment,   layout, RelativeLayout.LayoutParams.WRAP_CONTENT, titleText,   subTitleText, mIcon,   btnText);
    }
    /**
     * size is used for both width and height. Example: layout null with size WRAP_CONTENT still
     * yields a MATCH_PARENT screen, because the fallback overwrites size.
     */
    public static UIEmptyScreen showEmptyScreen(BaseFragment fragment, RelativeLayout layout, int size, String titleText, String subTitleText, @DrawableRes int mIcon, String btnText) {

        if(layout==null){
            layout = (fragment.getView() instanceof RelativeLayout)?((RelativeLayout)fragment.getView()):null;
            size = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        if(layout==null){
            return null;
        }

        if(!(layout instanceof RelativeLayout)){
            return null;
        }

        try {
            int childrenCount = layout.getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                View v = layout.getChildAt(i);
                if (v instanceof UIEmptyScreen) {
                    layout.removeView(v);
                }
            }

            UIEmptyScreen uiEmptyScreen = new UIEmptyScreen(fragment.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            uiEmptyScreen.setLayoutParams(lp);
            uiEmptyScreen.title.setText(titleText);
            uiEmptyScreen.subtitle.setText(subTitleText);
            // A zero resource id means no icon was chosen, so the default no-result icon is shown.
            if (mIcon!=0){
                uiEmptyScreen.icon.setImageResource(mIcon);
            }else{
                uiEmptyScreen.icon.setImageResource(R.drawable.icon_no_result);
            }
            // A null label hides the button entirely; a non-null label shows it with that text.
            if ( btnText!=null) {
                uiEmptyScreen.btn.setVisibility(View.VISIBLE);
                uiEmptyScreen.btn.setText(btnText);

            }else{
                uiEmptyScreen.btn.setVisibility(View.GONE);
            }
            layout.addView(uiEmptyScreen);
            return uiEmptyScreen;
        }catch(Exception e){
            return null;
        }

    }

    /**
     * Removes the empty screen from the given layout, or from the fragment's root when layout is
     * null. It does nothing when no RelativeLayout can be found.
     */
    public static void killEmptyScreen(BaseFragment fragment, RelativeLayout layout){

        if(layout==null) {
            layout =
                (fragment.getView() instanceof RelativeLayout) ?
                    ((RelativeLayout) fragment.getView()) :
                    null;
        }

        if(layout==null){
            return;
        }

        if(!(layout instanceof RelativeLayout)) {
            return;
        }


        try {
            int childrenCount = layout.getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                View v = layout.getChildAt(i);
                if (v instanceof UIEmptyScreen) {
                    layout.removeView(v);
                }
            }
        }catch(Exception e){
            return;
        }

    }
}
