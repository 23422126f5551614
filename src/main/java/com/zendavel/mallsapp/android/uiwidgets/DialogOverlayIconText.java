/*
 * Full-screen overlay built from dialog_overlay_icontext, with an icon, title, subtitle and button
 * bound on construction, plus two static helpers that attach it to or detach it from a fragment's
 * root view. showLoadingScreen adds a new overlay as the last child of the fragment's
 * RelativeLayout root, after removing the overlays it finds there. killLoadingScreen only removes
 * them. Both do nothing when the root is missing or is not a RelativeLayout.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class DialogOverlayIconText extends RelativeLayout {


    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.titleLabel)
    UITextView titleLabel;
    @BindView(R.id.subtitleLabel)
    UITextViewLight subtitleLabel;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.btn)
    UIButton btn;
    @BindView(R.id.ll_view)
    LinearLayout llView;


    protected View view;

    public DialogOverlayIconText(Context context) {
        super(context);
        init();
    }

    public DialogOverlayIconText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogOverlayIconText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    protected void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.dialog_overlay_icontext, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }


    /**
     * Returns null when the fragment has no view, when the root is not a RelativeLayout, or when
     * any step throws, since exceptions are swallowed; callers must check the result.
     */
    public static DialogOverlayIconText showLoadingScreen(BaseFragment fragment) {
        if (fragment.getView() instanceof RelativeLayout) {
            try {
                int childCount = ((ViewGroup) fragment.getView()).getChildCount();
                for (int cn = 0; cn < childCount; cn++) {
                    View view = ((ViewGroup) fragment.getView()).getChildAt(cn);
                    if (view instanceof DialogOverlayIconText) {
                        ((ViewGroup) fragment.getView()).removeView(view);
                    }
                }
                // The new overlay is created with the fragment's context and given MATCH_PARENT in
                // both directions; because it is added last, it draws above the root's other
                // children.
                DialogOverlayIconText splashScreen = new DialogOverlayIconText(fragment.getContext());
                splashScreen.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) fragment.getView()).addView(splashScreen);
                return splashScreen;
            } catch (Exception ignored) {
            }
        }
        return null;
    }


    /**
     * Runs the same scan as showLoadingScreen without adding a new overlay; errors are ignored and
     * nothing is returned.
     */
    public static void killLoadingScreen(BaseFragment fragment) {
        if (fragment.getView() instanceof RelativeLayout) {
            try {
                int childCount = ((ViewGroup) fragment.getView()).getChildCount();
                for (int cn = 0; cn < childCount; cn++) {
                    View view = ((ViewGroup) fragment.getView()).getChildAt(cn);
                    if (view instanceof DialogOverlayIconText) {
                        ((ViewGroup) fragment.getView()).removeView(view);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
