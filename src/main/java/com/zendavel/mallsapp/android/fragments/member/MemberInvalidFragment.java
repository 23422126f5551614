/*
 * Builds the screen from one argument. newInstance stores the server message under "message", and
 * onCreateView reads it back after ButterKnife has bound the views it writes into.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

/**
 * Tells a member whose login was refused that the membership is not valid, with the server's
 * message. Try again closes this screen and returns to the sign-in form beneath it.
 */
public class MemberInvalidFragment extends BaseFragment {

    @BindView(R.id.btnTryAgain) Button btnTryAgain;
    @BindView(R.id.textView16) UITextViewLight textView16;
    /**
     * Receives the message when one is given; otherwise it keeps its text from the layout.
     */
    @BindView(R.id.textView17) UITextViewLight textView17;
    @BindView(R.id.guideline12) Guideline guideline12;
    @BindView(R.id.guideline13) Guideline guideline13;
    @BindView(R.id.guideline14) Guideline guideline14;
    @BindView(R.id.guideline15) Guideline guideline15;
    @BindView(R.id.guideline16) Guideline guideline16;
    @BindView(R.id.guideline17) Guideline guideline17;

    Unbinder unbinder;

    public static Fragment newInstance(String message) {
        MemberInvalidFragment fragment = new MemberInvalidFragment();
        Bundle args = new Bundle();
        // A null message is allowed; onCreateView then leaves the layout's default text in place.
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_invalid;
    }

    @Override
    protected String tag() {
        return "member_invalid";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before reading the message, since textView17 is null until then.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.sign_in));

        // textView16 keeps the layout's heading; the message replaces the default explanation.
        String message = getArguments() != null ? getArguments().getString("message") : null;
        // An empty string counts as no message, so "" keeps the default text instead of blanking
        // it.
        if (message != null && !message.isEmpty()) {
            textView17.setText(message);
        }
        // finish closes the whole host activity rather than popping a single fragment.
        btnTryAgain.setOnClickListener(v -> getActivity().finish());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; unbinder exists only once onCreateView has run.
        unbinder.unbind();
    }
}
