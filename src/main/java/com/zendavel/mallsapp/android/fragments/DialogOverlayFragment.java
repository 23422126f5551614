package com.zendavel.mallsapp.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

/**
 * Message dialog shown in OverlayActivity: an optional icon, a title, a subtitle and one button.
 * The button runs onClickBtnCallback once, if a caller set it, and closes the overlay. Other
 * overlays in the same layout override showContent.
 */
public class DialogOverlayFragment extends BaseFragment {

    public interface OnClickBtnCallback {
        void onClick();
    }

    /** Set by the caller that opens the dialog; used by one button tap, then cleared. */
    public static OnClickBtnCallback onClickBtnCallback;

    Unbinder unbinder;

    @BindView(R.id.icon)
    protected ImageView icon;
    @BindView(R.id.titleLabel)
    protected UITextView titleLabel;
    @BindView(R.id.subtitleLabel)
    protected UITextViewLight subtitleLabel;
    @BindView(R.id.btn)
    protected UIButton btn;

    /**
     * imageRes 0 shows no icon; a null btn shows R.string.btn_ok on the button.
     */
    public static Fragment newInstance(String title, String subtitle, int imageRes, String btn) {
        DialogOverlayFragment fragment = new DialogOverlayFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putInt("imageRes", imageRes);
        args.putString("btn", btn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dialog_overlay;
    }

    @Override
    protected String tag() {
        return "dialog";
    }

    // The overlay activity has no toolbar or bottom bar.
    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void setToolbarAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        showContent();
        return v;
    }

    protected void showContent() {
        Bundle args = getArguments();
        if (args.getInt("imageRes") != 0) {
            icon.setImageResource(args.getInt("imageRes"));
        } else {
            icon.setVisibility(View.GONE);
        }
        setText(titleLabel, args.getString("title"));
        setText(subtitleLabel, args.getString("subtitle"));
        btn.setText(args.getString("btn") != null ? args.getString("btn") : getString(R.string.btn_ok));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickBtnCallback callback = onClickBtnCallback;
                onClickBtnCallback = null;
                if (callback != null) callback.onClick();
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    /** An empty or null text hides its view. */
    static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
