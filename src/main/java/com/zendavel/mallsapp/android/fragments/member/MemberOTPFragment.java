/*
 * Takes a one-time password and submits it, together with the member's email or mobile number and
 * member club, to the update-password endpoint. newInstance puts both contact values in the
 * arguments, and onViewCreated copies one of them into a field, preferring email. The OTP view's
 * completion listener stores the typed code, and the confirm button builds a
 * UserRequestUpdatePassword from these fields and enqueues it. On success a dialog asks the user
 * to check email, and dismissing it finishes the host activity with result 10051.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserRequestUpdatePassword;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberOTPFragment extends BaseFragment {

    @BindView(R.id.textView15)
    TextView textView15;
    @BindView(R.id.otp_view)
    OtpView otpView;
    @BindView(R.id.brnConfirmCode)
    UIButton brnConfirmCode;

    /**
     * Stays "" until the OTP view reports a completed entry, so confirming before that sends an
     * empty password.
     */
    String code = "";
    /**
     * At most one of email and mobileNo is set, by onViewCreated; the other stays null.
     */
    String email = null;
    String mobileNo = null;
    Unbinder unbinder;

    @Override protected String tag() {
        return getString(R.string.one_time_password);
    }

    public static MemberOTPFragment newInstance(Context context, String email, String mobileNo) {
        MemberOTPFragment fragment = new MemberOTPFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("mobileNo", mobileNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.one_time_password));
        // The listener fires once all digits are entered, and only the latest completed entry is
        // kept for confirmCode.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override public void onOtpCompleted(String otp) {
                Log.d("onOtpCompleted=>", otp);
                code = otp;

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String emailOptional = getArguments().getString("email");
        String mobOptional = getArguments().getString("mobileNo");

        // Email takes priority: if both are given, only the email is used and mobileNo stays null.
        if (emailOptional != null) {
            email = emailOptional;
        } else if (mobOptional != null) {
            mobileNo = mobOptional;
        }
    }

    @Override public int getLayoutID() {
        return R.layout.fragment_member_otp;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.brnConfirmCode)
    public void confirmCode() {
        UserRequestUpdatePassword request = new UserRequestUpdatePassword();
        // Only contact fields that are non-null are copied, so the request carries either the
        // email or the mobile number.
        if (email != null) {
            request.emailAddress = email;
        }
        if (mobileNo != null) {
            request.mobileNo = mobileNo;
        }

        request.oneTimePassword = code;

        request.memberClub = PreferenceUtil.getMemberClub(getActivity(), true);

        // The loading screen shown here is removed in both onResponse and onFailure.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        UserAPI api = new UserAPI(getContext());
        Call<BaseResponse<BaseData>> call = api.getAPIService().updatePassword(request);
        call.enqueue(new Callback<BaseResponse<BaseData>>() {
            @Override public void onResponse(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response) {
                // The loading screen is removed before the isAdded check, so it is cleared even
                // when the fragment has been detached. The early return then avoids building
                // dialogs with no context.
                UILoadingScreen.killLoadingScreen(getFragment());
                if (!isAdded()) return;
                try {
                    // If the body is null, the NullPointerException lands in the catch, which
                    // treats any successful HTTP status as success. A body whose isSuccess is
                    // false shows its message; a refusal with a code already has BaseAPI's dialog.
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.success))
                            .setMessage(getString(R.string.please_check_your_email_to_get_your_new_password))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface dialog) {
                                    // Result 10051 is handed back to whoever started the host
                                    // activity, which then closes.
                                    getActivity().setResult(10051);
                                    getActivity().finish();
                                }
                            }).show();

                    } else if (response.isSuccessful()) {
                        new AlertDialog.Builder(getContext()).setTitle(R.string.warning)
                            .setMessage(response.body().getMessage(getContext()))
                            .setNegativeButton(R.string.btn_ok, null).show();
                    }
                } catch (Exception e) {
                    // Reached when processing the body throws. A successful HTTP status is still
                    // shown as success, and a failed status shows nothing here.
                    if (response.isSuccessful()) {
                        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.success))
                            .setMessage(getString(R.string.please_check_your_email_to_get_your_new_password))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface dialog) {
                                    getActivity().setResult(10051);
                                    getActivity().finish();
                                }
                            }).show();
                    }
                }
            }

            // Runs when no HTTP response arrived, for example a network or conversion error, and
            // shows the throwable's localized message.
            @Override public void onFailure(Call<BaseResponse<BaseData>> call, Throwable e) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if (!isAdded()) return;
                new AlertDialog.Builder(getContext()).setTitle(R.string.warning)
                    .setMessage(e.getLocalizedMessage())
                    .setNegativeButton(R.string.btn_ok, null).show();
            }
        });
    }
}
