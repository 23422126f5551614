/*
 * Shows a signed-in member's profile and sends edits and password changes through the user API.
 * onCreateView binds the views and starts a chain: district master data loads first, and only its
 * success callback fills the gender, month and day spinners and then calls refreshProfile, because
 * refreshProfile selects spinner positions in lists those steps have just filled. refreshProfile
 * copies the response into fields and switches, then calls setupUpdateButton, whose click listener
 * runs updateProfile. A successful update clears the password fields and calls refreshProfile
 * again. The spinners and their adapters share text lists held in fields, which are refilled in
 * place, and the session key bundle is looked up by the index stored in the fragment arguments.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.BaseMainActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.masterData.countries.Country;
import com.zendavel.mallsapp.android.api.models.masterData.districts.District;
import com.zendavel.mallsapp.android.api.models.user.UserRequestProfileUpdate;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.constants.UserAgeRange;
import com.zendavel.mallsapp.android.api.models.user.constants.UserDayOfBirth;
import com.zendavel.mallsapp.android.api.models.user.constants.UserGender;
import com.zendavel.mallsapp.android.api.models.user.constants.UserMonthOfBirth;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CryptoHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLight;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;
import com.zendavel.mallsapp.android.uicomponents.UISwitch;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberProfileFragment extends BaseFragment {
    /**
     * Stores the session key index and title in the arguments bundle. onCreateView,
     * refreshProfile, updateProfile and the delete button read them back, with 0 as the index
     * default and the profile string as the title default.
     */
    public static MemberProfileFragment newInstance(Context context, int sessionKeyIndex, String title) {
        MemberProfileFragment fragment = new MemberProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sessionKeyBundleIndex", sessionKeyIndex);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_profile_v2;
    }

    @Override
    protected String tag() {
        return getString(R.string.member_profile);
    }

    @BindView(R.id.member_profile_scrollview)
    ScrollView memberProfileScrollview;

    @BindView(R.id.txtFirstName)
    UIEditTextLight txtFirstName;

    @BindView(R.id.txtLastName)
    UIEditTextLight txtLastName;

    @BindView(R.id.txtFirstNameChinese)
    UIEditTextLight txtFirstNameChinese;

    @BindView(R.id.txtLastNameChinese)
    UIEditTextLight txtLastNameChinese;

    @BindView(R.id.txtAddress)
    UIEditTextLight txtAddress;

    @BindView(R.id.txtBirthday)
    UIEditTextLight txtBirthday;

    @BindView(R.id.txtGender)
    UIEditTextLight txtGender;

    @BindView(R.id.ddlDay)
    UISpinner ddlDay;

    @BindView(R.id.ddlMonth)
    UISpinner ddlMonth;

    @BindView(R.id.ddlGender)
    UISpinner ddlGender;

    @BindView(R.id.ddlDistrict)
    UISpinner ddlDistrict;

    @BindView(R.id.txtMobile)
    UIEditTextLight txtMobile;

    @BindView(R.id.btnUpdate)
    UIButton btnUpdate;

    @BindView(R.id.btnDelete)
    UIButton btnDelete;

    @BindView(R.id.UITextView)
    UITextView UITextView;

    @BindView(R.id.fPasswordOld)
    UIEditTextLight fPasswordOld;

    @BindView(R.id.fPasswordNew)
    UIEditTextLight fPasswordNew;

    @BindView(R.id.fPasswordRetype)
    UIEditTextLight fPasswordRetype;

    @BindView(R.id.optOptout)
    UISwitch optOptout;

    @BindView(R.id.textView11)
    TextView textView11;

    @BindView(R.id.btn_tc_label_switch)
    UISwitch btnTcLabelSwitch;

    @BindView(R.id.btn_tc_label)
    TextView btnTcLabel;

    @BindView(R.id.btn_pp_label)
    TextView btnPpLabel;

    @BindView(R.id.btn_pp_label_switch)
    UISwitch btnPpLabelSwitch;

    @BindView(R.id.textView12)
    TextView textView12;

    @BindView(R.id.btn_direct_marketing_label)
    TextView btnDirectMarketingLabel;

    @BindView(R.id.btn_direct_marketing_label_switch)
    UISwitch btnDirectMarketingLabelSwitch;

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroyView, so the
     * bound view fields belong to one view lifetime.
     */
    Unbinder unbinder;

    /**
     * Last loaded profile details, assigned only inside the runnable that refreshProfile posts
     * after a successful response.
     */
    ProfileDetails profileDetails;

    /**
     * Replaced in onCreateView by the context-aware list. Gender position p in genderText and the
     * gender spinner maps back to gendersList entry p, which holds only while all gender names are
     * distinct, because fetchGenders collapses equal names.
     */
    List<UserGender> gendersList = new ArrayList<>();

    /**
     * Full day list. fetchDayOfBirth shows a prefix of it, 29 to 31 entries, so spinner position p
     * always maps to entry p of this list.
     */
    List<UserDayOfBirth> dayofBirthList = UserDayOfBirth.getList();

    /**
     * Replaced in onCreateView. Month number m is read from index m - 1, both for the birthday
     * text and for the month spinner, so this list needs twelve entries in month order.
     */
    List<UserMonthOfBirth> monthOfBirthList = new ArrayList<>();

    List<UserAgeRange> ageRanges = UserAgeRange.getList();

    /**
     * These text lists back the adapters built in onCreate. ArrayAdapter keeps a reference to the
     * list it was given, so the fetch methods clear and refill them; assigning a new list would
     * leave the adapter showing the old data.
     */
    List<String> genderText = new ArrayList<>();

    List<String> dayofBirthText = new ArrayList<>();

    List<String> monthofBirthText = new ArrayList<>();

    List<String> ageGroupText = new ArrayList<>();

    List<String> districtsText = new ArrayList<>();

    /**
     * Maps a district display name to its district in insertion order. districtsText holds the
     * same keys in the same order, so the spinner position, the key list and the value list line
     * up, and refreshProfile and updateProfile both rely on that.
     */
    Map<String, District> districts = new LinkedHashMap<>();

    /**
     * Response data from the last refreshProfile call; it is null when the server returned no
     * data.
     */
    UserResponseProfileBundle userResponseProfileBundle;

    /**
     * The adapters are created once in onCreate and attached to their spinners by the fetch
     * methods after their lists are refilled.
     */
    ArrayAdapter<String> GenderAdapter;

    ArrayAdapter<String> ageGroupsAdapter;

    ArrayAdapter<String> dayofBirthAdapter;

    ArrayAdapter<String> monthofBirthAdapter;

    ArrayAdapter<String> districtAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, so every fetch method can refill its text list and
        // notify an adapter that is already in place.
        GenderAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_member_profile, genderText);
        ageGroupsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_member_profile, ageGroupText);
        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_member_profile, districtsText);
        dayofBirthAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_member_profile, dayofBirthText);
        monthofBirthAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_member_profile, monthofBirthText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before any bound view field is used below, since these fields are null until
        // ButterKnife sets them.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getArguments().getString("title", getString(R.string.profile)));
        // The month and gender lists need a context for their names, so they are built here rather
        // than where the fields are declared.
        monthOfBirthList = UserMonthOfBirth.getList(getContext());
        gendersList = UserGender.getList(getContext());
        // District data must load first. If the request fails, the body data is null or the view
        // is gone, the callback never runs, so the spinners stay empty and the profile is not
        // loaded.
        fetchDistrict(new MyCallback() {
            @Override
            public void next() {
                fetchGenders();
                fetchAgeGroups();
                fetchMonthOfBirth();
                // Month 1 gives 31 days as the starting day list, until the profile's month is
                // known.
                fetchDayOfBirth(1);
                // Runs last because it selects positions in the gender, month, day and district
                // lists filled by the steps before it.
                refreshProfile();
            }
        });

        // Wraps the first occurrence of the highlight text in a font color tag so that
        // Html.fromHtml draws that part in color. replaceFirst reads the highlight string as a
        // regular expression pattern and also uses it in the replacement.
        String labelTC = getContext().getString(R.string.accept_terms_and_condition)
                .replaceFirst(getContext().getString(R.string.accept_terms_and_condition_highlight)
                        , "<font color=\"#007bff\">"
                                +
                                getContext().getString(R.string.accept_terms_and_condition_highlight)
                                +
                                "</font>"
                );


        btnTcLabel.setText(Html.fromHtml(labelTC));
        // Each tap fetches the member club info again and opens the URL stored under the key tac
        // in a web details screen. Nothing opens when the status is unsuccessful, the data or map
        // is null, or the key is absent.
        btnTcLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every response path and the failure path close this loading screen.
                UILoadingScreen.showLoadingScreen(getFragment(), true);


                MallAPI mallapi = new MallAPI(getContext());
                Call<BaseResponse<MallResponseMasterData>> call = mallapi.getAPIService()
                        .getMasterData("3", MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO);
                call.enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!response.isSuccessful()) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            return;
                        }
                        // On a successful status, response.body() is used directly, so a
                        // successful response must carry a body.
                        if (response.body().data == null || response.body().data.memberClubInfo == null) {
                            return;
                        }

                        Map<String, String>
                                memberClubBundle = response.body().data.memberClubInfo;
                        if (memberClubBundle != null) {
                            if (memberClubBundle.containsKey("tac")) {
                                startActivity(DetailsActivity.newWeb(getActivity(), null, null, memberClubBundle.get("tac").toString()));
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });


            }
        });

        String labelPP = getContext().getString(R.string.accept_privacy_statement)
                .replaceFirst(getContext().getString(R.string.accept_privacy_statement_highlight)
                        , "<font color=\"#007bff\">"
                                +
                                getContext().getString(R.string.accept_privacy_statement_highlight)
                                +
                                "</font>"
                );


        btnPpLabel.setText(Html.fromHtml(labelPP));
        // Same flow as the terms label, but it opens the URL under the key privacyPolicy.
        btnPpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILoadingScreen.showLoadingScreen(getFragment(), true);


                MallAPI mallapi = new MallAPI(getContext());
                Call<BaseResponse<MallResponseMasterData>> call = mallapi.getAPIService()
                        .getMasterData("3", MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO);
                call.enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!response.isSuccessful()) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            return;
                        }
                        if (response.body().data == null || response.body().data.memberClubInfo == null) {
                            return;
                        }

                        Map<String, String>
                                memberClubBundle = response.body().data.memberClubInfo;
                        if (memberClubBundle != null) {
                            if (memberClubBundle.containsKey("privacyPolicy")) {
                                startActivity(DetailsActivity.newWeb(getActivity(), null, null, memberClubBundle.get("privacyPolicy").toString()));
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });


            }
        });
        btnDirectMarketingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens the delete-account screen for the same session key index this fragment was created
        // with, defaulting to 0.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = DetailsActivity.deleteMyAccount(
                        getContext(),
                        getArguments().getInt("sessionKeyBundleIndex", 0)
                );

                startActivity(intent);
            }
        });


        // Only the password fields and the district spinner are editable. The name, address,
        // gender and birth date controls stay read-only, but updateProfile still reads their
        // current values into the request.
        fPasswordOld.setEnabled(true);
        fPasswordNew.setEnabled(true);
        fPasswordRetype.setEnabled(true);

        txtFirstName.setEnabled(false);
        txtLastName.setEnabled(false);
        txtFirstNameChinese.setEnabled(false);
        txtLastNameChinese.setEnabled(false);
        txtMobile.setEnabled(false);
        txtAddress.setEnabled(false);
        ddlGender.setEnabled(false);
        ddlDay.setEnabled(false);
        ddlMonth.setEnabled(false);
        ddlDistrict.setEnabled(true);

        // The inner spinner of each UISpinner is switched along with its wrapper, so both have the
        // same enabled state.
        ddlGender.spinner.setEnabled(false);
        ddlDay.spinner.setEnabled(false);
        ddlMonth.spinner.setEnabled(false);
        ddlDistrict.spinner.setEnabled(true);

        // Keeps the soft keyboard hidden when the screen opens, even though password fields are
        // editable.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; async callbacks that arrive later check getView() or
        // isAdded() before touching views.
        unbinder.unbind();
    }

    private void refreshProfile() {
        // The loading screen is closed on every path below, including a missing view and a failed
        // request.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        int index = getArguments().getInt("sessionKeyBundleIndex", 0);
        // The session key and member club come from the bundle at the argument index; the member
        // ID comes from preferences.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(index);
        UserAPI userapi = new UserAPI(getContext());
        Call<BaseResponse<UserResponseProfileBundle>> call = userapi.getAPIService()
                .vicGetProfileSpecific(PreferenceUtil.getMemberID(getContext()),
                        sessionKeyBundle.sessionKey,
                        sessionKeyBundle.memberClub,
                        UserAPIService.ProfileTypes.DETAILS);
        call.enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {
                // A response that arrives after the view is destroyed only closes the loading
                // screen and leaves the fields alone.
                if (getView() == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }
                if (!response.isSuccessful()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                userResponseProfileBundle = response.body().data;
                // With no profile details the update button is still wired, so the user can submit
                // the form with the spinner defaults.
                if (userResponseProfileBundle == null || userResponseProfileBundle.profileDetails == null) {
                    setupUpdateButton();
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }


                // The fields are filled inside this runnable. Any exception in it, such as a
                // non-numeric or out-of-range month, day or gender, or a null flag string, lands
                // in the catch, which disables the update button and skips setupUpdateButton.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            profileDetails = userResponseProfileBundle.profileDetails;

                            txtFirstName.setText(profileDetails.firstName);
                            txtLastName.setText(profileDetails.lastName);
                            txtFirstNameChinese.setText(profileDetails.chineseFirstName);
                            txtLastNameChinese.setText(profileDetails.chineseLastName);
                            txtAddress.setText(profileDetails.addressLine1);
                            txtMobile.setText(profileDetails.mobileNo);

                            txtBirthday.setEnabled(false);
                            txtGender.setEnabled(false);
                            // The birthday text is built only when both month and day are
                            // non-empty. For example, month "3" reads monthOfBirthList index 2 and
                            // joins its name with the day string.
                            if (profileDetails.monthOfBirth.length() > 0 && profileDetails.dayOfBirth.length() > 0) {
                                if (PreferenceUtil.getMemberLanguage(getActivity()).equals("1")) {
                                    // Language "1" puts the day before the month name. Other
                                    // languages put the month name first, e.g. the month name for
                                    // "12" followed by "25". The month name comes from
                                    // monthOfBirthList at index month - 1.
                                    txtBirthday.setText(profileDetails.dayOfBirth + monthOfBirthList.get(Integer.parseInt(profileDetails.monthOfBirth) - 1).name);
                                } else {
                                    txtBirthday.setText(monthOfBirthList.get(Integer.parseInt(profileDetails.monthOfBirth) - 1).name + profileDetails.dayOfBirth);
                                }
                            } else {
                                txtBirthday.setText("");
                            }

                            if (profileDetails.gender.length() > 0) {
                                // Gender "2" shows gendersList index 1. A gender of "0" gives
                                // index -1 and throws into the catch.
                                txtGender.setText(gendersList.get(Integer.parseInt(profileDetails.gender) - 1).name);
                            } else {
                                txtGender.setText("");
                            }

                            if (!profileDetails.gender.isEmpty()) {
                                // Gender value g selects spinner position g - 1, matching the
                                // order that fetchGenders built from gendersList.
                                ddlGender.spinner.setSelection(Integer.valueOf(profileDetails.gender) - 1, true);
                            }
                            if (profileDetails.ageRange.isEmpty()) {
                            }

                            if (!profileDetails.monthOfBirth.isEmpty()) {
                                // The month is selected first and the day list rebuilt for it. For
                                // example, month "2" leaves 29 day entries before the day
                                // selection below runs.
                                ddlMonth.spinner.setSelection(Integer.valueOf(profileDetails.monthOfBirth) - 1, true);
                                fetchDayOfBirth(Integer.valueOf(profileDetails.monthOfBirth));
                            }

                            if (!profileDetails.dayOfBirth.isEmpty()) {
                                // Day d selects position d - 1, because fetchDayOfBirth lists days
                                // from the start of dayofBirthList.
                                ddlDay.spinner.setSelection(Integer.valueOf(profileDetails.dayOfBirth) - 1, true);
                            }

                            if (profileDetails.districtId != null) {
                                if (!profileDetails.districtId.isEmpty()) {
                                    // The district values are walked in map order, which is also
                                    // the districtsText order, so index j is the matching spinner
                                    // position. The first match wins, and with no match the
                                    // selection stays where it was.
                                    List<District> list = new ArrayList<>(districts.values());
                                    for (int j = 0; j < list.size(); j++) {
                                        District currentDistrict = list.get(j);


                                        if (currentDistrict.districtId.equals(profileDetails.districtId)) {
                                            ddlDistrict.spinner.setSelection(j);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (profileDetails.districtId == null) {
                                    // A null district ID hides the district spinner but keeps its
                                    // space in the layout, because INVISIBLE still lays the view
                                    // out.
                                    ddlDistrict.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Only the exact string "true" checks a switch; "True", "1" or an
                            // empty string leave it off, and a null value throws into the catch.
                            optOptout.setChecked(profileDetails.optOut.equals("true"));


                            btnTcLabelSwitch.setChecked(profileDetails.acceptTAC.equals("true"));
                            btnPpLabelSwitch.setChecked(profileDetails.acceptPrivacyPolicy.equals("true"));
                            btnDirectMarketingLabelSwitch.setChecked(profileDetails.agreeDirectMarketing.equals("true"));


                            if (profileDetails.optOut.equals("true")) {
                                optOptout.setEnabled(false);
                            }


                            if (profileDetails.acceptTAC.equals("true")) {
                                btnTcLabelSwitch.setEnabled(false);
                            }

                            if (profileDetails.acceptPrivacyPolicy.equals("true")) {
                                btnPpLabelSwitch.setEnabled(false);
                            }


                            // From here on, the opt-out, terms and privacy switches are disabled
                            // whatever their loaded state.
                            optOptout.setEnabled(false);
                            btnTcLabelSwitch.setEnabled(false);
                            btnPpLabelSwitch.setEnabled(false);


                            btnUpdate.setEnabled(true);
                            // setupUpdateButton, called next, sets the button background to a
                            // different color resource.
                            btnUpdate.setBackgroundColor(getResources().getColor(R.color.md_yellow_A400));
                            setupUpdateButton();

                        } catch (Exception e) {
                            // Leaves the button disabled without wiring its click listener, so an
                            // unreadable profile cannot be submitted.
                            btnUpdate.setEnabled(false);
                            UILoadingScreen.killLoadingScreen(getFragment());
                            e.printStackTrace();

                        }
                    }
                });

                UILoadingScreen.killLoadingScreen(getFragment());
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                // A network failure still wires the update button, as an empty profile does.
                setupUpdateButton();
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    private void updateProfile() {
        // The request is built from the current view state. Each spinner position is mapped back
        // through the same list that filled its adapter, so gender position p sends the value of
        // gendersList entry p.
        UserRequestProfileUpdate userRequestProfileUpdate = new UserRequestProfileUpdate();
        userRequestProfileUpdate.firstName = txtFirstName.getText().toString();
        userRequestProfileUpdate.lastName = txtLastName.getText().toString();
        userRequestProfileUpdate.chineseFirstName = txtFirstNameChinese.getText().toString();
        userRequestProfileUpdate.chineseLastName = txtLastNameChinese.getText().toString();
        userRequestProfileUpdate.addressLine1 = txtAddress.getText().toString();
        userRequestProfileUpdate.memberNo = MemberManager.getInstance().getMemberID(getContext());
        userRequestProfileUpdate.sessionKey = MemberManager.getInstance().getSessionKey(getContext());
        // getSelectedItemPosition returns -1 when nothing is selected, and that field is then left
        // unset in the request.
        if (ddlGender.spinner.getSelectedItemPosition() >= 0) {
            userRequestProfileUpdate.gender = Integer.toString(gendersList.get(ddlGender.spinner.getSelectedItemPosition()).value);
        }

        if (ddlDay.spinner.getSelectedItemPosition() >= 0) {
            // Because the day list is a prefix of dayofBirthList, the position indexes the full
            // list directly. For example, position 27 sends the value of entry 27.
            userRequestProfileUpdate.dayOfBirth = Integer.toString(dayofBirthList.get(ddlDay.spinner.getSelectedItemPosition()).value);
        }

        if (ddlMonth.spinner.getSelectedItemPosition() >= 0) {
            userRequestProfileUpdate.monthOfBirth = Integer.toString(monthOfBirthList.get(ddlMonth.spinner.getSelectedItemPosition()).value);
        }

        if (ddlDistrict.spinner.getSelectedItemPosition() >= 0) {
            // The position gives a display name from districtsText, and that name gives the
            // district whose ID is sent.
            userRequestProfileUpdate.districtId = districts.get(districtsText.get(ddlDistrict.spinner.getSelectedItemPosition())).districtId;
        }
        // Flags go out as the strings "true" and "false", the same form refreshProfile reads back.
        userRequestProfileUpdate.optOut = optOptout.isChecked() ? "true" : "false";
        userRequestProfileUpdate.acceptTAC = btnTcLabelSwitch.isChecked() ? "true" : "false";

        userRequestProfileUpdate.acceptPrivacyPolicy = btnPpLabelSwitch.isChecked() ? "true" : "false";
        // The direct marketing switch fills both of these request fields with the same value.
        userRequestProfileUpdate.agreeDirectMarketing = btnDirectMarketingLabelSwitch.isChecked() ? "true" : "false";
        userRequestProfileUpdate.agreeForDirectMarketing = btnDirectMarketingLabelSwitch.isChecked() ? "true" : "false";

        // The password block runs when any of the three fields has text. With all three empty, no
        // password fields are set and only the profile is updated.
        if (!fPasswordOld.getText().toString().equals("") || !fPasswordNew.getText().toString().equals("") || !fPasswordRetype.getText().toString().equals("")) {
            // New and retyped passwords must match exactly and the new one must not be empty.
            // Otherwise an alert is shown and nothing is sent.
            if (fPasswordNew.getText().toString().equals("") || !fPasswordNew.getText().toString().equals(fPasswordRetype.getText().toString())) {
                // The alert returns before the loading screen is shown, so no request is sent and
                // the entered text stays in the fields.
                new AlertDialog.Builder(getContext()).setTitle(R.string.new_password_retype_alert).setMessage(R.string.new_password_retype_alert_desc).setNegativeButton(R.string.btn_ok, null).show();
                return;
            }
            // The old password is sent as typed, including when it is empty.
            userRequestProfileUpdate.oldPassword = fPasswordOld.getText().toString();
            userRequestProfileUpdate.newPassword = fPasswordNew.getText().toString();
            // SHA-256 takes precedence when both flags are on. With neither flag on, the plain
            // text is sent.
            if (Constants.VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA256()) {
                userRequestProfileUpdate.oldPassword = new CryptoHelper().getSha256Hash(userRequestProfileUpdate.oldPassword);
                userRequestProfileUpdate.newPassword = new CryptoHelper().getSha256Hash(userRequestProfileUpdate.newPassword);
            } else if (Constants.VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA512()) {
                userRequestProfileUpdate.oldPassword = new CryptoHelper().getSha512Hash(userRequestProfileUpdate.oldPassword);
                userRequestProfileUpdate.newPassword = new CryptoHelper().getSha512Hash(userRequestProfileUpdate.newPassword);
            }
        }

        // Shown only once validation has passed, and closed in both callbacks below.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        int index = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(index);
        // These assignments replace the member number and session key set earlier from
        // MemberManager with the preference member ID and the session key of the bundle at the
        // argument index.
        userRequestProfileUpdate.memberNo = PreferenceUtil.getMemberID(getContext());
        userRequestProfileUpdate.sessionKey = sessionKeyBundle.sessionKey;
        userRequestProfileUpdate.memberClub = "1";
        ((BaseMainActivity) getBaseActivity()).dismissKeyboard();
        new UserAPI(getContext()).getAPIService().vicUpdateProfile(userRequestProfileUpdate)
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        // The loading screen closes on every outcome. An unsuccessful status
                        // returns silently and keeps the inputs, passwords included.
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!response.isSuccessful()) {
                            return;
                        }
                        // If the fragment has been detached, the bound views are not touched.
                        if (!isAdded()) {
                            return;
                        }
                        // The passwords are cleared only after success, then the profile is
                        // reloaded from the server so the fields show the stored values.
                        fPasswordOld.setText("");
                        fPasswordNew.setText("");
                        fPasswordRetype.setText("");
                        refreshProfile();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    /**
     * The names pass through a LinkedHashMap keyed by name, so their order follows gendersList. A
     * repeated name keeps only its first position, which shifts every later spinner position
     * against gendersList.
     */
    private void fetchGenders() {
        Map<String, UserGender> map = new LinkedHashMap<>();
        for (UserGender g : gendersList) {
            map.put(g.name, g);
        }
        // genderText is cleared and refilled in place because GenderAdapter holds this same list.
        genderText.clear();
        genderText.addAll(map.keySet());
        GenderAdapter.notifyDataSetChanged();
        // Attaching the adapter resets the spinner's selection, so refreshProfile has to set the
        // gender selection after this call.
        ddlGender.spinner.setAdapter(GenderAdapter);
    }

    /**
     * Same name-collapsing pattern as fetchGenders, applied to the age range names.
     */
    private void fetchAgeGroups() {
        Map<String, UserAgeRange> map = new LinkedHashMap<>();
        for (UserAgeRange g : ageRanges) {
            map.put(g.name, g);
        }
        ageGroupText.clear();
        ageGroupText.addAll(map.keySet());
        ageGroupsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the day list for a month number from 1 to 12. February always gets 29 days; 0, 13
     * or any other number falls back to 31. For month 4 the loop takes the first 30 entries of
     * dayofBirthList, so that list needs at least 31 entries.
     */
    final void fetchDayOfBirth(int month) {
        Map<String, UserDayOfBirth> map = new LinkedHashMap<>();
        int dayLimit = 31;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayLimit = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayLimit = 30;
                break;
            case 2:
                dayLimit = 29;
                break;
            default:
                dayLimit = 31;
                break;
        }
        for (int i = 0; i < dayLimit; i++) {
            UserDayOfBirth dayOfBirth = dayofBirthList.get(i);
            map.put(dayOfBirth.name, dayOfBirth);
        }
        dayofBirthText.clear();
        dayofBirthText.addAll(map.keySet());
        dayofBirthAdapter.notifyDataSetChanged();
        // Attaching the adapter again resets the day selection, which is why the month listener
        // saves the day position before calling this and restores it afterwards.
        ddlDay.spinner.setAdapter(dayofBirthAdapter);
    }

    /**
     * Month names are kept in monthOfBirthList order, so spinner position p is month p + 1 as long
     * as the names are distinct.
     */
    private void fetchMonthOfBirth() {
        Map<String, UserMonthOfBirth> map = new LinkedHashMap<>();
        for (UserMonthOfBirth monthOfBirth : monthOfBirthList) {
            map.put(monthOfBirth.name, monthOfBirth);
        }
        monthofBirthText.clear();
        monthofBirthText.addAll(map.keySet());
        monthofBirthAdapter.notifyDataSetChanged();
        ddlMonth.spinner.setAdapter(monthofBirthAdapter);
    }

    /**
     * Fetches the country master data and flattens the districts of every country into one name
     * map. cb runs only after a successful, non-null response while the view still exists.
     */
    private void fetchDistrict(MyCallback cb) {
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        MallAPI mallapi = new MallAPI(getContext());
        Call<BaseResponse<MallResponseMasterData>> call = mallapi.getAPIService()
                .getMasterData("3", MallAPIService.MasterDataTypes.COUNTRY);
        call.enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
            @Override
            public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                if (getView() == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }
                if (!response.isSuccessful()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }
                // Both collections are cleared before the null check, so a response with no
                // countries leaves the map and the name list empty.
                districts.clear();
                districtsText.clear();
                if (response.body().data == null || response.body().data.countries == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }
                for (Country country : response.body().data.countries) {
                    for (District district : country.district) {
                        // Districts are keyed by localized name. A later district with the same
                        // name replaces the earlier value but keeps the earlier position in the
                        // order.
                        districts.put(district.getName(getContext()), district);
                    }
                }

                districtsText.addAll(districts.keySet());

                districtAdapter.notifyDataSetChanged();

                // The adapter is attached only after the names are in place, and before cb starts
                // the work that selects positions in this list.
                ddlDistrict.spinner.setAdapter(districtAdapter);
                UILoadingScreen.killLoadingScreen(getFragment());
                if (cb != null) {
                    cb.next();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Wires the update button, marks it enabled and adds change listeners. It runs after every
     * profile load, successful or not, except when the loaded profile fields cannot be read.
     */
    private void setupUpdateButton() {
        btnUpdate.setEnabled(true);
        btnUpdate.setBackgroundColor(getResources().getColor(R.color.section_header));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });

        // Any change to the watched text fields re-enables the update button with the section
        // header color.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnUpdate.setEnabled(true);
                btnUpdate.setBackgroundColor(getResources().getColor(R.color.section_header));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Clicks on the spinner wrappers do the same as a text change.
        View.OnClickListener spinnerListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnUpdate.setEnabled(true);
                btnUpdate.setBackgroundColor(getResources().getColor(R.color.section_header));
            }
        };
        txtFirstName.addTextChangedListener(textWatcher);
        txtFirstName.addTextChangedListener(textWatcher);
        txtLastName.addTextChangedListener(textWatcher);
        txtAddress.addTextChangedListener(textWatcher);
        txtMobile.addTextChangedListener(textWatcher);
        ddlDay.setOnClickListener(spinnerListener);
        ddlMonth.setOnClickListener(spinnerListener);
        ddlGender.setOnClickListener(spinnerListener);
        ddlDistrict.setOnClickListener(spinnerListener);
        // Checking the terms switch disables it, so it can be switched on but not back off from
        // here.
        btnTcLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    buttonView.setEnabled(false);
                }
            }
        });
        btnPpLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    buttonView.setEnabled(false);
                }
            }
        });
        btnDirectMarketingLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Opt-out follows the same one-way rule as the terms and privacy switches.
        optOptout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    buttonView.setEnabled(false);
                }
            }
        });

        ddlMonth.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions 0 to 11 map to months 1 to 12. The chosen day is kept when
                // it still exists in the rebuilt list.
                int dayPosition = ddlDay.spinner.getSelectedItemPosition();
                // For example, with day 31 at position 30, picking April rebuilds 30 days;
                // position 30 is then out of range, so it is not restored.
                fetchDayOfBirth(position + 1);
                if (dayPosition >= 0 && dayPosition < dayofBirthText.size()) {
                    ddlDay.spinner.setSelection(dayPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One-step continuation for fetchDistrict. next runs only after the districts have loaded and
     * their adapter is attached.
     */
    interface MyCallback {
        void next();
    }
}
