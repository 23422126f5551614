/*
 * Lets a member request a password reset by either email or phone, then hands off to an OTP
 * screen. Text watchers make the two fields mutually exclusive, and Constants flags can hide
 * either method. resetPwd checks the input, builds a UserRequestResetPassword with the member club
 * from preferences and sends it. On a successful reply it opens the email or SMS OTP screen for a
 * result. onActivityResult closes the host activity when that screen reports result code 10051.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserRequestResetPassword;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import org.jsoup.helper.StringUtil;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberForgotPasswordFragment extends BaseFragment {

    @BindView(R.id.guideline18) Guideline guideline18;
    @BindView(R.id.guideline19) Guideline guideline19;
    @BindView(R.id.guideline20) Guideline guideline20;
    @BindView(R.id.guideline21) Guideline guideline21;
    @BindView(R.id.group) Group group;
    @BindView(R.id.textView18) UITextViewLight textView18;
    @BindView(R.id.view2) View view2;
    @BindView(R.id.txtEmail) UIEditText txtEmail;
    @BindView(R.id.textView19) UITextViewLight textView19;
    @BindView(R.id.txtPhone) UIEditText txtPhone;
    @BindView(R.id.view3) View view3;
    @BindView(R.id.textView20) UITextViewLight textView20;
    @BindView(R.id.textView21) UITextViewLight textView21;
    @BindView(R.id.btnResetPwd) UIButton btnResetPwd;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are valid only between
     * those two calls.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String tag() {
        return getString(R.string.forgot_password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding must come before InitUI, which uses the bound fields.
        unbinder = ButterKnife.bind(this, view);

        setTitle(getString(R.string.forgot_password));

        InitUI();
        return view;
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        unbinder.unbind();
    }

    private void InitUI(){
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the email field has text, the phone field is disabled and greyed. Clearing
                // the email field enables the phone field again, so only one of the two can be
                // filled.
                if (editable.length() == 0){
                    txtPhone.setEnabled(true);
                    txtPhone.setBackgroundColor(Color.WHITE);
                }else if(editable.length()>0){
                    txtPhone.setEnabled(false);
                    txtPhone.setBackgroundColor(Color.LTGRAY);
                }
            }
        });

        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same rule in reverse: text in the phone field locks the email field.
                if (editable.length() == 0){
                    txtEmail.setEnabled(true);
                    txtEmail.setBackgroundColor(Color.WHITE);
                }else if(editable.length()>0){
                    txtEmail.setEnabled(false);
                    txtEmail.setBackgroundColor(Color.LTGRAY);
                }
            }
        });

        //Control visibility according to constant booleans
        if (Constants.DISALLOW_FORGOTPASSWORD_RESET_BY_EMAIL()) {

            // Both flags hide the same dividers and textView21, so either flag on its own removes
            // the shared separator.
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            textView21.setVisibility(View.GONE);

            textView19.setVisibility(View.GONE);
            txtEmail.setVisibility(View.GONE);

        }
        // This flag hides the phone label and field, leaving only the email route.
        if (Constants.DISALLOW_FORGOTPASSWORD_RESET_BY_PASSWORD()){
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            textView21.setVisibility(View.GONE);

            textView20.setVisibility(View.GONE);
            txtPhone.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.btnResetPwd)
    public void resetPwd(){
        // The combined length is zero only when both fields are empty. That case shows an alert
        // and sends nothing.
        if(txtEmail.getText().length() + txtPhone.getText().length() ==0){
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.forgot_password))
                    .setMessage(getString(R.string.forgotpwd_missemailOrphone))
                    .show();
            return;
        }
        UserRequestResetPassword data = new UserRequestResetPassword();
        // A blank email, including one of only whitespace, falls through to the phone branch.
        if(!StringUtil.isBlank(txtEmail.getText().toString())){
            data.emailAddress = txtEmail.getText().toString();

            Pattern pattern = Patterns.EMAIL_ADDRESS;
            // The address is checked against the platform's email pattern. An address that does
            // not match stops the request with an alert.
            if (!pattern.matcher(data.emailAddress).matches()) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.forgot_password))
                        .setMessage(getString(R.string.forgotpwd_invalid_email_addr))
                        .show();
                return;
            }
        } else {
            // The phone number is sent as typed, with no format check.
            data.mobileNo = txtPhone.getText().toString();
        }
        // The member club from preferences goes with every reset request.
        data.memberClub = PreferenceUtil.getMemberClub(getActivity(), true);

        // The loading screen is dismissed in both callbacks, so it closes whether the call
        // succeeds or fails.
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        new UserAPI(getContext())
                .getAPIService()
                .resetPassword(data)
                .enqueue(new Callback<BaseResponse<BaseData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // A response that arrives after detach, or an HTTP error, ends the flow
                        // with no message.
                        if (!isAdded() || !response.isSuccessful()) return;
                        // An HTTP success whose body reports failure also stops the flow here.
                        if (!response.body().isSuccess()) return;

                        // The request code 10021 must match the one checked in onActivityResult.
                        startActivityForResult(data.emailAddress != null
                                ? DetailsActivity.newOTPEmail(getActivity(), data.emailAddress)
                                : DetailsActivity.newOTPSMS(getActivity(), data.mobileNo),
                                10021
                        );
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<BaseData>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The OTP screen asks to go back to login once the reset is done
        if (requestCode == 10021) {
            // Only result code 10051 from the OTP screen closes the activity. Any other result
            // leaves the user on this form.
            if (resultCode == 10051){
                getActivity().finish();
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_forgotpassword;
    }
}
