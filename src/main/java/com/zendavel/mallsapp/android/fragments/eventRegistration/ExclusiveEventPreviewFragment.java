/*
 * Shows a review of one event registration before it is sent. The event, session, guest count,
 * date text and point balance arrive as arguments; onCreateView shows them, and the points to
 * spend are the per-person points times the guest count. Enroll Now opens a confirmation dialog
 * with a cached system message. Confirming posts a request built from the session id, the guest
 * count and the member's session key bundle chosen by index. On success it opens the success
 * screen with the remaining balance, sets the activity result and finishes.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivityWithoutBackBtn;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.api.models.events.eventRegistrationRequest;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExclusiveEventPreviewFragment extends BaseDetailsFragment {

    @BindView(R.id.eventBanner)
    ImageView eventBanner;
    @BindView(R.id.eventName)
    UITextView eventName;
    @BindView(R.id.eventPeriod)
    UITextView eventPeriod;
    @BindView(R.id.eventSession)
    UITextView eventSession;
    @BindView(R.id.eventLocation)
    UITextView eventLocation;
    @BindView(R.id.eventGuest)
    UITextView eventGuest;
    @BindView(R.id.eventPointUsed)
    UITextView eventPointUsed;
    @BindView(R.id.btnEnrollNow)
    UIButton btnEnrollNow;

    RegistrationEvent event;
    RegistrationEvent.RegistrationEventSessionListItem session;

    /**
     * Read from guestNo before initEventInfo, which multiplies by it; callEventRegAPI uses it
     * again for the remaining balance.
     */
    int totalGuestSelected;

    Unbinder unbinder;

    /**
     * The event and session are stored as Serializable and cast back in initEventInfo. The date is
     * shown as given, or as "NA" when absent.
     */
    public static ExclusiveEventPreviewFragment newInstance(int sessionKeyBundleIndex, String pointBal, RegistrationEvent event, int selectedGuestNo, RegistrationEvent.RegistrationEventSessionListItem session, String selectedDate) {
        ExclusiveEventPreviewFragment fragment = new ExclusiveEventPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putString("pointBal", pointBal);
        args.putSerializable("event", event);
        args.putInt("guestNo", selectedGuestNo);
        args.putSerializable("session", session);
        args.putString("date", selectedDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to happen here, before initEventInfo writes into the views; onDestroyView
        // releases it.
        unbinder = ButterKnife.bind(this, view);

        setTitle(getString(R.string.review_application));

        // Must run before initEventInfo, which computes the points from this value.
        totalGuestSelected = getArguments().getInt("guestNo", 0);
        initEventInfo();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        btnEnrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmMsgPrompt();
            }
        });
    }

    void initEventInfo() {
        event = (RegistrationEvent) getArguments().getSerializable("event");
        session = (RegistrationEvent.RegistrationEventSessionListItem) getArguments().getSerializable("session");

        ImageUtil.imageCenterAspectFitServer(eventBanner, event.imageUrl);
        eventName.setText(event.eventTitle);
        eventPeriod.setText(getArguments().getString("date", "NA"));
        eventSession.setText(session.getSessionStartTime(getContext()) + " - " + session.getSessionEndTime(getContext()));
        eventLocation.setText(event.venue);
        eventGuest.setText(getArguments().getInt("guestNo", 0) + "");
        // pointsToRedeem is parsed as an int. For example, "50" with 3 guests shows 150, formatted
        // by NumberHelper and followed by the points label. A non-numeric value throws
        // NumberFormatException out of onCreateView.
        eventPointUsed.setText(NumberHelper.formatNumberMoney(Integer.parseInt(event.pointsToRedeem) * totalGuestSelected) + " " + getString(R.string.points));

    }

    private void confirmMsgPrompt() {
        // The message text comes from the cached system parameters. The dialog cannot be
        // cancelled, so only its two buttons close it.
        String msgTxt = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_eventRegisterConfirmation);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(null)
                .setMessage(msgTxt)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the only path that sends the registration.
                        callEventRegAPI();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
        builder.show();
    }

    private void callEventRegAPI() {
        UILoadingScreen.showLoadingScreen(getFragment());
        // The member number, club and session key all come from the bundle at the index passed in
        // the arguments, defaulting to 0.
        UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0));
        eventRegistrationRequest inputArgs = new eventRegistrationRequest();
        inputArgs.eventSessionId = session.sessionId;
        inputArgs.noOfPersons = getArguments().getInt("guestNo", 0);
        inputArgs.memberNo = bundle.memberNo;
        inputArgs.memberClub = bundle.memberClub;
        inputArgs.sessionKey = bundle.sessionKey;

        new EventAPI(getActivity()).getAPIService().eventRegistration(inputArgs).enqueue(new Callback<BaseResponse<BaseResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<BaseResponse>> call, Response<BaseResponse<BaseResponse>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                // An unsuccessful HTTP status leaves the review open with no message.
                if (response.isSuccessful()) {
                    try {
                        // Remaining balance = pointBal − pointsToRedeem × guests. For example,
                        // "500", "50" and 3 guests give 500 − 150 = 350. Parsing runs before
                        // startActivity, so a parse failure lands in the catch without opening
                        // anything.
                        startActivity(DetailsActivityWithoutBackBtn.exclusiveEventEnrollSuccess(getContext(), getArguments().getInt("sessionKeyBundleIndex", 0), Integer.parseInt(getArguments().getString("pointBal")) - Integer.parseInt(event.pointsToRedeem) * totalGuestSelected));
                        // Result code 1 differs from RESULT_CANCELED (0), so a caller that only
                        // checks for a cancel treats it as done.
                        getActivity().setResult(1);
                        getActivity().finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<BaseResponse>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_exclusive_event_preview;
    }

    @Override
    protected String tag() {
        return "exclusive_event_preview";
    }

}
