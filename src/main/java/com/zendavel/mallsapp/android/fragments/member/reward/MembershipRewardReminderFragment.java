/*
 * Shows a reminder screen before a receipt upload, or only the receipt-upload terms and conditions
 * when created through newInstanceForTNC. onCreateView binds the views, fills the title and
 * subtitle from cached system parameters, reads the mode flag and shows or hides views to match
 * it. onViewCreated then calls fetchAPI, which loads member-club master data and puts the mode's
 * HTML text into reminder_content. The Next button opens the receipt upload screen for the same
 * member session index that the fragment was created with.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment class serves both modes. The "isFromTAC" argument decides which views are visible
 * and which master-data key fills the content.
 */
public class MembershipRewardReminderFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound view
     * fields.
     */
    Unbinder unbinder;

    @BindView(R.id.btnNext)
    UIButton btnNext;

    @BindView(R.id.reminder_title)
    UITextView reminder_title;

    @BindView(R.id.reminder_subtitle)
    UITextView reminder_subtitle;

    @BindView(R.id.reminder_content)
    UITextView reminder_content;

    /**
     * Index into MemberManager's session key bundles. It picks the member club for the master-data
     * request and is passed on to the upload screen.
     */
    private int sessionKeyBundleIndex;
    /**
     * Creates reminder mode. "isFromTAC" is not put in the arguments, so getBoolean falls back to
     * false and the title, subtitle and Next button stay visible.
     */
    public static MembershipRewardReminderFragment newInstance(int sessionKeyBundleIndex, String title) {
        MembershipRewardReminderFragment fragment = new MembershipRewardReminderFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance, plus "isFromTAC" set to true, which switches the fragment to
     * terms-only mode.
     */
    public static MembershipRewardReminderFragment newInstanceForTNC(int sessionKeyBundleIndex, String title) {
        MembershipRewardReminderFragment fragment = new MembershipRewardReminderFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putString("title", title);
        args.putBoolean("isFromTAC", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_reward_reminder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as isFromTAC
        // survive. Views are still recreated, which is why onCreateView binds again each time.
        setRetainInstance(true);
    }

    /**
     * Assigned in onCreateView and read later in the network callback to choose between the
     * "receiptUploadTAC" and "receiptUploadIN" keys.
     */
    private boolean isFromTAC = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // A missing argument falls back to index 0, the first session bundle.
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);


        // The title and subtitle come from locally cached system parameters, not from the fetchAPI
        // response, so they appear before the request finishes.
        reminder_title.setText(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_receiptUploadNoticeTitle));
        reminder_subtitle.setText(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_receiptUploadNoticeSubtitle));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same session index so the upload screen works with the same member
                // session as this screen.
                startActivity(DetailsActivity.newMembershipRewardReceiptUpload(getActivity(), sessionKeyBundleIndex));
            }
        });

        // Read here, before onViewCreated calls fetchAPI, so the response callback always sees the
        // correct mode.
        isFromTAC = getArguments().getBoolean("isFromTAC", false);

        // Terms mode keeps only the content text and the terms title. Reminder mode makes all
        // three views visible again.
        if ( isFromTAC ) {
            setTitle(getString(R.string.terms_and_conditions));

            reminder_title.setVisibility(View.GONE);
            reminder_subtitle.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);

        } else {
            setTitle(getString(R.string.REMINDER));

            reminder_title.setVisibility(View.VISIBLE);
            reminder_subtitle.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    protected String tag() {
        return "reward_reminder";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after the views are bound, so reminder_content exists when a
        // fast response arrives.
        fetchAPI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, and the response callback checks for
        // exactly that before writing to reminder_content.
        unbinder.unbind();
    }

    /**
     * Shows the loading screen, then requests MEMBER_CLUB_INFO master data for the stored mall id
     * and the member club of the chosen session bundle. The call is asynchronous, and Retrofit on
     * Android delivers the callbacks on the main thread.
     */
    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        MallAPIService apiService = new MallAPI( getContext() ).getAPIService();
        apiService.getMasterDataWithMemberInfo( PreferenceUtil.getMallId(getContext()), MemberManager.getInstance().getSessionKeyBundleByIndex( getArguments().getInt( "sessionKeyBundleIndex", 0) ).memberClub, MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO ).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
            @Override
            public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                // The loading screen is dismissed on every response, before any of the early
                // returns below.
                UILoadingScreen.killLoadingScreen(getFragment());
                if(!response.isSuccessful()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                // A response without data or without memberClubInfo leaves the content empty.
                if ( response.body().data == null || response.body().data.memberClubInfo == null  ) {
                    return;
                }

                // The raw Map's values are turned into HTML text with toString, whatever type they
                // were parsed as.
                Map memberClubInfoList = response.body().data.memberClubInfo;

                // The view may have been destroyed and unbound while the request was loading.
                if ( reminder_content == null ) {
                    return;
                }

                // Terms mode reads "receiptUploadTAC" and reminder mode reads "receiptUploadIN".
                // If the key is absent, the content is left unchanged.
                if ( isFromTAC ) {
                    if (memberClubInfoList != null && memberClubInfoList.containsKey("receiptUploadTAC")) {
                        // The two-argument Html.fromHtml exists from API 24 (N). Older devices use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            reminder_content.setText(Html.fromHtml(memberClubInfoList.get("receiptUploadTAC").toString(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            reminder_content.setText(Html.fromHtml(memberClubInfoList.get("receiptUploadTAC").toString()));
                        }
                    }

                } else {
                    if (memberClubInfoList != null && memberClubInfoList.containsKey("receiptUploadIN")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            reminder_content.setText(Html.fromHtml(memberClubInfoList.get("receiptUploadIN").toString(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            reminder_content.setText(Html.fromHtml(memberClubInfoList.get("receiptUploadIN").toString()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                // On a network failure the loading screen is only dismissed. The content stays
                // blank and there is no retry.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

    }
}
