/*
 * Lets a member send feedback: the form takes a name, a phone field and a comment, and submitting
 * it creates a case through the event API. The comment length is capped, and a counter shows used
 * and maximum characters. The submit button is disabled and dimmed while any of the three fields
 * is blank, and this is checked again after every edit. During submission a loading screen is
 * shown. The callback then either shows a success overlay and clears the form, or shows the server
 * or network message in a dialog.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.CaseRequestCreate;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFeedbackFragment extends BaseFragment {
    @BindView(R.id.name)
    UIEditText name;
    @BindView(R.id.phone)
    UIEditText phone;
    @BindView(R.id.comment)
    UIEditText comment;
    @BindView(R.id.textcount)
    UITextView textcount;
    @BindView(R.id.btnSubmit)
    UIButton btnSubmit;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        setTitle(getString(R.string.contact_us__feedback));
        // The length filter blocks input beyond FEEDBACK_COMMENT_COUNT characters, so the counter
        // never exceeds the maximum. mTextEditorWatcher refreshes the counter on each change.
        comment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.FEEDBACK_COMMENT_COUNT())});
        comment.addTextChangedListener(mTextEditorWatcher);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        // Sets the counter once for the starting text, because the watcher only fires on later
        // edits. With an empty field and a limit of N it reads "0/N".
        textcount.setText(String.valueOf(comment.length()) + "/" + Constants.FEEDBACK_COMMENT_COUNT());
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the button state for the starting form before any watcher exists. The three
        // watchers below rerun the same check after every edit to name, phone or comment.
        onRefreshStatus();
        onRefreshStatus();
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                SettingsFeedbackFragment.this.onRefreshStatus();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                SettingsFeedbackFragment.this.onRefreshStatus();
            }
        });
        // comment now has two watchers: mTextEditorWatcher updates the counter, and this one
        // updates the button.
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                SettingsFeedbackFragment.this.onRefreshStatus();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on the binding made in onCreateView. A second call would throw, because the
        // binding's target is already cleared.
        unbinder.unbind();
    }

    /**
     * A field counts as empty when it is blank after trim, so a name of "  " disables the button
     * at alpha 0.35. Otherwise the button is enabled at full opacity. Each setter runs only when
     * the state differs.
     */
    void onRefreshStatus() {
        if (( name.getText().toString().trim().equals("")) ||
                (phone.getText().toString().trim().equals("")) ||
                ( comment.getText().toString().trim().equals(""))) {
            if (btnSubmit.isEnabled())
                btnSubmit.setEnabled(false);
            if (btnSubmit.getAlpha() != .35f)
                btnSubmit.setAlpha(.35f);
            return;
        }
        if (!btnSubmit.isEnabled())
            btnSubmit.setEnabled(true);
        if (btnSubmit.getAlpha() != 1f)
            btnSubmit.setAlpha(1f);
    }

    /**
     * Created as a field initialiser, so it already exists when onCreateView registers it. With 12
     * characters typed against a limit of N, the counter shows "12/N".
     */
    TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textcount.setText(String.valueOf(comment.length()) + "/" + Constants.FEEDBACK_COMMENT_COUNT());
        }

        public void afterTextChanged(Editable s) { }
    };
    /**
     * Builds a CaseRequestCreate from the form plus the mall and member values from
     * PreferenceUtil. It shows the loading screen and posts the case asynchronously. Both callback
     * paths remove the loading screen first.
     */
    void onSubmit() {
        CaseRequestCreate data = new CaseRequestCreate();
        data.caseTitle = getString(R.string.contact_us__feedback);
        // caseType "1", origin "4" and memberClub "1" are the same for every feedback case. Only
        // the name, comment and phone field text come from user input.
        data.caseType = "1";
        data.customerName = name.getText().toString();
        data.description = comment.getText().toString();
        data.mall = PreferenceUtil.getMallId(getActivity());
        data.memberNo = PreferenceUtil.getMemberID(getContext());
        data.sessionKey = PreferenceUtil.getMemberSessionKey(getContext());
        data.origin = "4";
        data.memberClub = "1";
        data.email = phone.getText().toString();
        data.phoneNo = null;
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        EventAPI api = new EventAPI(this.getContext());
        api.getAPIService().createCase(data).enqueue(new Callback<BaseResponse<BaseResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<BaseResponse>> call, Response<BaseResponse<BaseResponse>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                // Success needs both an HTTP success status and isSuccess() on the body. Clearing
                // the three fields afterwards fires the watchers, so the button turns disabled and
                // the counter goes back to "0/N".
                if (response.isSuccessful() && response.body().isSuccess()) {
                    getBaseActivity().startActivity(OverlayActivity.newOverlayIntentDialog(getContext(), getString(R.string.success), getString(R.string.we_will_get_back__you_shortly), 0, getString(R.string.close)));
                    name.setText("");
                    comment.setText("");
                    phone.setText("");
                } else {
                    // If the dialog cannot be built or shown, the exception is swallowed and
                    // nothing is displayed.
                    try {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.contact_us__feedback))
                                .setMessage(response.body().message)
                                .show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<BaseResponse>> call, Throwable t) {
                // A transport failure shows the throwable's localized message in the same titled
                // dialog, again ignoring any exception raised while showing it.
                UILoadingScreen.killLoadingScreen(getFragment());
                try {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.contact_us__feedback))
                            .setMessage(t.getLocalizedMessage())
                            .show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_settings_feedback;
    }

    @Override
    protected String tag() {
        return "settings_feedback";
    }
}
