package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.MainApplication;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CryptoHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the member in with a login ID (member number, mobile number or email) and a password. On
 * success the session of every club membership is stored through MemberManager, the push tag is
 * registered, and the caller's one-time callback runs once before the screen closes.
 */
public class MemberSignInFragment extends BaseFragment {

    /**
     * Login ID types of loginByMall. An ID with "@" is an email address, one of digits only (an
     * optional leading "+") a mobile number, anything else a member number.
     */
    static final String LOGIN_ID_TYPE_MEMBER_NO = "1";
    static final String LOGIN_ID_TYPE_EMAIL = "2";
    static final String LOGIN_ID_TYPE_MOBILE = "3";

    /**
     * Refusals that mean the login ID or password is wrong rather than the membership invalid:
     * member not found, wrong password, and an email or mobile shared by several members.
     */
    static final int CODE_MEMBER_NOT_FOUND = 9;
    static final int CODE_WRONG_PASSWORD = 10;
    static final int CODE_MORE_THAN_ONE_MEMBER = 27;

    @BindView(R.id.txtLoginId) UIEditText txtLoginId;
    @BindView(R.id.txtPassword) UIEditText txtPassword;
    @BindView(R.id.btnSignIn) UIButton btnSignIn;
    @BindView(R.id.btnForgotPassword) UITextViewLight btnForgotPassword;
    @BindView(R.id.btnHowToJoin) UITextViewLight btnHowToJoin;

    Unbinder unbinder;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_sign_in;
    }

    @Override
    protected String tag() {
        return "member_sign_in";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.sign_in));

        btnSignIn.setOnClickListener(v -> signIn());
        btnForgotPassword.setOnClickListener(v -> startActivity(DetailsActivity.newForgotPassword(getActivity())));
        btnHowToJoin.setOnClickListener(v -> startActivity(DetailsActivity.newHowToBecomeMember(getActivity())));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Checks the fields, then sends loginByMall with the password hashed as the Constants flags
     * say (the same hashing the profile screen applies to password changes).
     */
    void signIn() {
        String loginId = txtLoginId.getText().toString().trim();
        String password = txtPassword.getText().toString();

        if (loginId.isEmpty()) {
            showMessage(getString(R.string.sign_in_missing_login_id));
            return;
        }
        boolean isEmail = loginId.contains("@");
        if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(loginId).matches()) {
            showMessage(getString(R.string.forgotpwd_invalid_email_addr));
            return;
        }
        if (password.isEmpty()) {
            showMessage(getString(R.string.sign_in_missing_password));
            return;
        }

        if (Constants.VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA256()) {
            password = new CryptoHelper().getSha256Hash(password);
        } else if (Constants.VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA512()) {
            password = new CryptoHelper().getSha512Hash(password);
        }

        UserRequestLoginByMall request = new UserRequestLoginByMall();
        request.mallId = PreferenceUtil.getMallId(getContext());
        request.loginIdType = isEmail ? LOGIN_ID_TYPE_EMAIL
                : loginId.matches("\\+?\\d+") ? LOGIN_ID_TYPE_MOBILE : LOGIN_ID_TYPE_MEMBER_NO;
        request.loginID = loginId;
        request.password = password;
        request.language = PreferenceUtil.getMemberLanguage(getContext());

        hideKeyboard(txtPassword);
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        // Silent: this screen shows the refusal itself, either as a message or as the invalid
        // member screen.
        UserAPI userAPI = new UserAPI(getContext());
        userAPI.setIsSilent(true);
        userAPI.getAPIService()
                .loginByMall(request)
                .enqueue(new Callback<BaseResponse<UserResponseLoginByMall>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseLoginByMall>> call, Response<BaseResponse<UserResponseLoginByMall>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!isAdded()) return;

                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && response.body().data != null) {
                            onSignedIn(response.body().data);
                        } else {
                            onRefused(readError(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseLoginByMall>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!isAdded()) return;
                        showMessage(getString(R.string.sign_in_failed));
                    }
                });
    }

    /**
     * The body of a refused login: the status interceptor turns a non-zero code into HTTP 500 and
     * keeps the JSON body, which then sits in the error body.
     */
    BaseResponse readError(Response<BaseResponse<UserResponseLoginByMall>> response) {
        if (response.body() != null) {
            return response.body();
        }
        try {
            return new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    void onRefused(BaseResponse error) {
        if (error == null) {
            showMessage(getString(R.string.sign_in_failed));
            return;
        }
        String message = error.getMessage(getContext());
        if (message == null) {
            message = error.parseCode();
        }
        if (error.code == 0 || error.code == CODE_MEMBER_NOT_FOUND || error.code == CODE_WRONG_PASSWORD
                || error.code == CODE_MORE_THAN_ONE_MEMBER) {
            showMessage(message);
        } else {
            // A known member whose membership is refused (suspended, not activated ...).
            startActivity(DetailsActivity.newMemberInvalid(getActivity(), message));
        }
    }

    /**
     * Stores the primary session and one session bundle per club membership; every member screen
     * reads them by sessionKeyBundleIndex.
     */
    void onSignedIn(UserResponseLoginByMall data) {
        List<UserResponseLoginByMall.SessionKeyBundle> sessionKeys = new ArrayList<>();
        if (data.sessionKeys != null) {
            sessionKeys.addAll(data.sessionKeys);
        }
        if (sessionKeys.isEmpty()) {
            UserResponseLoginByMall.SessionKeyBundle bundle = new UserResponseLoginByMall.SessionKeyBundle();
            bundle.memberNo = data.memberNo;
            bundle.sessionKey = data.sessionKey;
            bundle.memberClub = data.memberClub;
            sessionKeys.add(bundle);
        }

        MemberManager.getInstance().saveMemberInfo(data.memberNo, data.sessionKey, data.memberClub, true);
        MemberManager.getInstance().setSessionKeyList(sessionKeys);

        // Push messages for this device and member; sign-out and account deletion turn them off
        // again with unRegistersPushTag.
        MainApplication.registerWithNotificationHubs(getActivity());

        // Taken and cleared first, so the callback runs once even if this screen signs in again.
        DetailsActivity.MemberSignInCallback callback = DetailsActivity.memberSignInOneTimeCallback;
        DetailsActivity.memberSignInOneTimeCallback = null;

        getActivity().finish();
        if (callback != null) {
            callback.next();
        }
    }

    void showMessage(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.sign_in))
                .setMessage(message)
                .setNegativeButton(R.string.btn_ok, null)
                .show();
    }
}
