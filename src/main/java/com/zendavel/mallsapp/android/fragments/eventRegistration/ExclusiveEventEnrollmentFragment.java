/*
 * Shows one exclusive event and walks the member through enrolling in it: pick an allowed date on
 * a calendar, choose a guest count, pick a time slot, read and accept the terms, then open a
 * preview. The event, point balance and an index come in the arguments bundle built by
 * newInstance. initEventInfo fills the header and builds the calendar, and each picked date calls
 * fetchAPI, whose reply sets itemDetail and the seat cap maxGuestAvi. The guest count filters the
 * sessions offered on the time slot screen, whose result comes back through onActivityResult and
 * reveals the terms. guestSelected, currentSession, selectedDate, acceptTnc and hasReadTnC are
 * shared state, read when the preview is launched and when the enroll button is restyled.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExclusiveEventEnrollmentFragment  extends BaseDetailsFragment {

    /**
     * Measured heights of the terms scroller and of its last child, filled in on the first layout
     * after terms are loaded; content no taller than the scroller means the terms count as read.
     */
    int scrollHeight, contentHeight;
    int year;
    /**
     * Header months are held 1-based (1 to 12), unlike the library's 0-based month, and index the
     * month label arrays with a minus one.
     */
    int currentM;
    int nextM;
    int prevM;
    /**
     * Whether the member ticked the terms box; flipped by each tap on fp and reset to false when a
     * new session is chosen.
     */
    boolean acceptTnc = false;
    /**
     * Set once the terms were scrolled to the bottom or fit without scrolling; while false, taps
     * on the box show a prompt instead of restyling the enroll button.
     */
    Boolean hasReadTnC = false;
    /**
     * Kept so onDestroyView can release the bound views; after unbinding the view fields are null,
     * which showSessionLoadError checks before touching them.
     */
    Unbinder unbinder;

    @BindView(R.id.fp_icon) ImageView fpIcon;

    @BindView(R.id.fp) LinearLayout fp;
    @BindView(R.id.tncView) LinearLayout tncView;
    @BindView(R.id.eventName) UITextView eventName;
    @BindView(R.id.eventLocation) UITextView eventLocation;
    @BindView(R.id.eventGuest) UITextView eventGuest;

    @BindView(R.id.eventDetail) UITextView eventDetail;
    @BindView(R.id.eventDescWebview) WebView eventDescWebview;

    @BindView(R.id.eventPointBal) UITextView eventPointBal;
    @BindView(R.id.eventPeriod) UITextView eventPeriod;
    @BindView(R.id.eventBanner) ImageView eventBanner;
    @BindView(R.id.eventPointRequired) UITextView eventPointRequired;

    @BindView(R.id.calendarView) MaterialCalendarView calendarView;
    @BindView(R.id.calendarYearLabel) UITextView calendarYearLabel;
    @BindView(R.id.currentMonth) UITextView currentMonth;
    @BindView(R.id.prevMonth) UITextView prevMonth;
    @BindView(R.id.nextMonth) UITextView nextMonth;
    @BindView(R.id.nextMonthArrowButton) UIButton nextMonthArrowButton;
    @BindView(R.id.prevMonthArrowButton) UIButton prevMonthArrowButton;


    @BindView(R.id.lbl_tnc) TextView lbl_tnc;
    @BindView(R.id.scroll_textView) NestedScrollView scroll_textView;
    @BindView(R.id.textView_tnc) TextView textView_tnc;



    @BindView(R.id.btnEnrollNow) UIButton btnEnrollNow;

    @BindView(R.id.selectTimeSlotView) LinearLayout selectTimeSlotView;
    @BindView(R.id.step2View) LinearLayout step2View;
    @BindView(R.id.btnMinus) UIButton btnMinus;
    @BindView(R.id.btnAdd) UIButton btnAdd;
    @BindView(R.id.guestNo) UITextView guestNo;

    @BindView(R.id.sessionSelected) UITextView sessionSelected;
    @BindView(R.id.btnTimeSlot) UIButton btnTimeSlot;
    @BindView(R.id.mainScrollView) ScrollView mainScrollView;

    @BindView(R.id.fp_icon_bg) RelativeLayout fpIconBg;


    /**
     * Builds the fragment with its arguments. A pointBal of "--" is stored as "0" because
     * initEventInfo parses the balance with Double.parseDouble, which would throw on the dashes.
     * The event travels as a Serializable and is read back with getSerializable.
     */
    public static ExclusiveEventEnrollmentFragment newInstance(int sessionKeyBundleIndex, String pointBal, RegistrationEvent event, String description) {
        ExclusiveEventEnrollmentFragment fragment = new ExclusiveEventEnrollmentFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        if (pointBal.equals("--")){
            args.putString("pointBal", "0");
        }else{
            args.putString("pointBal", pointBal);
        }
        args.putString("eventDesc", description);
        args.putSerializable("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // super.onCreateView inflates the layout, so binding must come after it; the web view
        // starts hidden and is shown only by setDescWebview when the description holds HTML tags.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.exclusive_event));
        eventDescWebview.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With true no prompt can appear, and since hasReadTnC starts false this first call leaves
        // the checkbox and enroll button untouched.
        onRefreshTouch(true);
        // Fills the event header and builds the calendar before the listeners below are attached.
        initEventInfo();


        nextMonthArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didPressNextMonth();
            }
        });

        prevMonthArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didPressPrevMonth();
            }
        });

        btnEnrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole selection to the preview screen; its request code matches the
                // branch in onActivityResult that closes this activity when the preview returns
                // anything but cancel.
                startActivityForResult(DetailsActivity.exclusiveEventEnrollPreview(getContext(), getArguments().getInt("sessionKeyBundleIndex", 0), getArguments().getString("pointBal"), currentEvent, guestSelected, currentSession, selectedDate), 10005);
            }
        });

        // Each tap flips acceptTnc and re-renders through onRefreshTouch(false); when the terms
        // have not been read the flag still flips but only the prompt is shown.
        fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTnc = !acceptTnc;
                onRefreshTouch(false);
            }
        });

        // The count never drops below 0; updateCount runs even at the floor, which also clears the
        // chosen session and hides the terms.
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guestSelected - 1 >= 0) {
                    guestSelected--;
                }
                updateCount();
            }
        });

        // Caps the count at maxGuestAvi, the largest seat count among the fetched sessions; with a
        // cap of 7, pressing add at 7 keeps 7.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guestSelected + 1 <= maxGuestAvi) {
                    guestSelected++;
                }
                updateCount();
            }
        });

        // Offers only sessions with enough seats for the current count; the list is also kept in
        // filteredSessionList so the row the picker returns indexes the same list.
        btnTimeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(DetailsActivity.selectTimeSlotList(getContext(), filteringSessionListWith(guestSelected)), 10081);
            }
        });

        scroll_textView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = v.getChildAt(v.getChildCount() - 1);
                // diff is how far the bottom of the last child still lies below the visible area;
                // a child bottom of 1200 in a 400 high view scrolled to 800 gives 0, marking the
                // terms read.
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

                if (diff == 0) {
                    // terms scrolled to the very bottom
                    hasReadTnC = true;
                }
            }
        });
    }

    /**
     * Renders the terms checkbox and enroll button from hasReadTnC and acceptTnc. Once the terms
     * are read, a ticked box enables the button with the active background and white text, and an
     * unticked one disables it with the disabled background and black text. Before they are read
     * nothing is restyled, and the read-the-terms dialog appears only when showErrorDialog is
     * false, as on taps of fp; passing true suppresses it.
     */
    void onRefreshTouch(Boolean showErrorDialog) {

        if (hasReadTnC) {
            if (acceptTnc) {
                fpIcon.setImageResource(R.drawable.checkbox_on); // when checked
                btnEnrollNow.setEnabled(true);
                btnEnrollNow.setBackgroundResource(R.drawable.btn_happy_reward);
                btnEnrollNow.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
            } else {
                fpIcon.setImageResource(R.drawable.checkbox_off); // when unchecked
                btnEnrollNow.setEnabled(false);
                btnEnrollNow.setBackgroundResource(R.drawable.btn_happy_reward_disable);
                btnEnrollNow.setTextColor(getContext().getResources().getColor(R.color.md_black_1000));
            }

        } else {
            if (!showErrorDialog) {
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.error_read_tac))
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }


    /**
     * Event taken from the arguments by initEventInfo; its id is sent with each session fetch and
     * it is passed on to the preview.
     */
    RegistrationEvent currentEvent;

    /**
     * Shows the new guest count and drops any chosen session: the session label goes back to "--"
     * and the terms are hidden, because a different count can change which slots are offered. The
     * time slot picker is shown only for a count above 0.
     */
    void updateCount() {

        String text = String.valueOf(guestSelected);

        guestNo.setText(text);
        sessionSelected.setText("--");
        tncView.setVisibility(View.GONE);
        if (guestSelected == 0) {
            selectTimeSlotView.setVisibility(View.GONE);
        } else {
            selectTimeSlotView.setVisibility(View.VISIBLE);
        }

        scrollToBottom();

    }

    /**
     * Fills the header from the serialized event. Start and end dates are cut at the first space,
     * so only the text before it is shown. Points required and the balance are parsed as doubles
     * for formatting, so both must be numeric text; newInstance makes sure the balance is not
     * "--".
     */
    private void initEventInfo() {
        currentEvent = (RegistrationEvent) getArguments().getSerializable("event");
        ImageUtil.imageCenterAspectFitServer(eventBanner, currentEvent.imageUrl);
        eventName.setText(currentEvent.eventTitle);

        String eventPeriodSplt = currentEvent.eventStartDate.split(" ")[0] +" - "+currentEvent.eventEndDate.split(" ")[0];
        eventPeriod.setText(eventPeriodSplt);
        eventLocation.setText(currentEvent.venue);
        eventGuest.setText(currentEvent.suitableFor);
        eventPointRequired.setText(NumberHelper.formatNumberMoney(Double.parseDouble(currentEvent.pointsToRedeem)) + " " + getString(R.string.points));

        eventPointBal.setText(NumberHelper.formatNumberMoney(Double.parseDouble(getArguments().getString("pointBal", "0"))) + " " + getString(R.string.points));
        String eventDescSplt = currentEvent.description;


        // Treats the description as HTML when a '<', an optional '/', a letter and later a '>'
        // appear, as in "<b>x</b>"; text such as "3 < 5" does not match because a space follows
        // the '<'.
        Pattern htmlPattern = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE);
        if (htmlPattern.matcher(eventDescSplt).find()) {
            setDescWebview(eventDescSplt);
        } else {
            eventDetail.setText(currentEvent.description);
        }

        // The raw start and end strings go to initCalendar, which parses them as yyyy-MM-dd;
        // SimpleDateFormat.parse ignores any text after that prefix.
        initCalendar(currentEvent.eventStartDate, currentEvent.eventEndDate);
    }

    /**
     * Last picked date as yyyy-MM-dd; stays null until a date is tapped and is passed to the
     * preview.
     */
    String selectedDate = null;
    /**
     * Limits the calendar to the event period, with the start clamped to today, and makes only
     * session dates selectable. Paging and the built-in top bar are turned off so month changes go
     * through the arrow buttons and the custom header. A parse failure of any date is caught and
     * printed, leaving the calendar only partly set up.
     */
    private void initCalendar(String startDate, String endDate) {

        calendarView.setTopbarVisible(false);
        calendarView.setPagingEnabled(false);




        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");


        try {
            Date maxDate = dateFormat.parse(endDate);
            Date minDate = dateFormat.parse(startDate);
            {
                // Today replaces the start when the event already began, so past days cannot be
                // picked; the time of day is dropped because only day, month and year are read
                // below.
                Date today = new Date();
                if (today.after(minDate)) {
                    minDate = today;
                }
            }

            // Day, month and year are read as separate numbers because CalendarDay.from takes
            // year, month and day. The "MM" month is 1-based; the calendar library's month is
            // 0-based (java.util.Calendar's), hence month - 1 below and + 1 when read back.
            int dayNo = Integer.parseInt(dayFormat.format(maxDate));
            int minDay = Integer.parseInt(dayFormat.format(minDate));

            int monthNo = Integer.parseInt(monthFormat.format(maxDate));
            int minMonth = Integer.parseInt(monthFormat.format(minDate));

            int yearNo = Integer.parseInt(yearFormat.format(maxDate));
            int minYear = Integer.parseInt(yearFormat.format(minDate));

            // Each bound is committed as its own state edit; the range limits which days the
            // calendar shows and lets be selected.
            calendarView.state().edit()
                    .setMinimumDate(CalendarDay.from(minYear, minMonth - 1, minDay))
                    .commit();

            calendarView.state().edit()
                    .setMaximumDate(CalendarDay.from(yearNo, monthNo - 1, dayNo))
                    .commit();



            // Opens on the current month; the header months below are derived from this page.
            calendarView.setCurrentDate(CalendarDay.today());

            ArrayList<CalendarDay> listEventDates = new ArrayList<>();
            // Collects each session date, parsed as yyyy-MM-dd, that is today or later; earlier
            // session dates stay disabled.
            for (int e = 0; e < currentEvent.eventSessionDates.size(); e++) {
                Date dateTime = dateFormat.parse(currentEvent.eventSessionDates.get(e));

                dayNo = Integer.parseInt(dayFormat.format(dateTime));
                monthNo = Integer.parseInt(monthFormat.format(dateTime));
                yearNo = Integer.parseInt(yearFormat.format(dateTime));


                CalendarDay aDecorationDay = CalendarDay.from(yearNo, monthNo - 1, dayNo);
                if (!aDecorationDay.isBefore(CalendarDay.today())){
                    listEventDates.add(aDecorationDay);
                }

            }


            // Every day is disabled first, then the second decorator re-enables only the collected
            // session dates; adding them in this order keeps the re-enable on top.
            calendarView.addDecorator(new AllDaysDisabledDecorator());
            calendarView.addDecorator(new AvailableDaysDecorator(R.color.md_white_1000, listEventDates));

            // Derives the header months from the shown page. Current 12 gives prev 11 and next 1
            // since 13 % 12 is 1; current 11 gives next 12 because 12 % 12 is 0 and is mapped back
            // to 12; current 1 gives prev 12.
            currentM = calendarView.getCurrentDate().getMonth() + 1;
            prevM = (currentM - 1) == 0 ? 12 : (currentM - 1);
            nextM = ((currentM + 1) % 12) == 0 ? 12 : ((currentM + 1) % 12);
            year = calendarView.getCurrentDate().getYear();
            updateCalendarHeaderText();

            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // Only selections count; a deselecting tap does nothing. The fetch is
                    // asynchronous, so the guest count and session reset below happen before the
                    // reply arrives, and the reply resets the count again.
                    if (selected) {
                        String pickedDate = dateFormat.format(date.getDate());
                        selectedDate = pickedDate;
                        fetchAPI(pickedDate);

                        guestSelected = 0;
                        sessionSelected.setText("--");
                        updateCount();
                        scrollToBottom();
                    }


                }
            });


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the visible page one month back, then recomputes the header months and year the same
     * way as initCalendar so the labels follow the page.
     */
    void didPressPrevMonth() {
        calendarView.goToPrevious();
        currentM = calendarView.getCurrentDate().getMonth() + 1;
        prevM = (currentM - 1) == 0 ? 12 : (currentM - 1);
        nextM = ((currentM + 1) % 12) == 0 ? 12 : ((currentM + 1) % 12);
        year = calendarView.getCurrentDate().getYear();
        updateCalendarHeaderText();

    }

    /**
     * Same as didPressPrevMonth one month forward; how far it can go is left to the calendar's
     * configured date range.
     */
    void didPressNextMonth() {
        calendarView.goToNext();
        currentM = calendarView.getCurrentDate().getMonth() + 1;
        prevM = (currentM - 1) == 0 ? 12 : (currentM - 1);
        nextM = ((currentM + 1) % 12) == 0 ? 12 : ((currentM + 1) % 12);
        year = calendarView.getCurrentDate().getYear();
        updateCalendarHeaderText();

    }

    /**
     * Both arrays are indexed by a 1-based month minus one, so each must keep twelve entries in
     * calendar order.
     */
    String[] chineseMonth = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    String[] engMonth = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEPT", "OCT", "NOV", "DEC"};

    /**
     * Language values "2" and "3" pick the first label array and any other value the second;
     * equals is called on the returned value, so it must not be null.
     */
    void updateCalendarHeaderText() {
        String memberLanguage = PreferenceUtil.getMemberLanguage(getContext());
        if (memberLanguage.equals("2") || memberLanguage.equals("3")) {
            currentMonth.setText(chineseMonth[currentM - 1]);
            prevMonth.setText(chineseMonth[prevM - 1]);
            nextMonth.setText(chineseMonth[nextM - 1]);
        } else {
            currentMonth.setText(engMonth[currentM - 1]);
            prevMonth.setText(engMonth[prevM - 1]);
            nextMonth.setText(engMonth[nextM - 1]);
        }




        // The year label is read again from the calendar's current page, the same page the year
        // field was taken from.
        calendarYearLabel.setText("" + calendarView.getCurrentDate().getYear());
    }



    /**
     * Loads the sessions of one date. The loading screen is shown and the guest step and terms are
     * hidden until the reply decides what to show.
     */
    void fetchAPI(String selectedDate) {

        UILoadingScreen.showLoadingScreen(getFragment(), true);
        step2View.setVisibility(View.GONE);
        tncView.setVisibility(View.GONE);

        EventAPI api = new EventAPI(getActivity());
        // Sends the member language, the event id and the yyyy-MM-dd date; Retrofit delivers the
        // callback on Android's main thread, so the handlers below touch views directly.
        api.getAPIService()
                .getRegistrationEventsDetail(PreferenceUtil.getMemberLanguage(getContext()), currentEvent.eventId, selectedDate)
                .enqueue(new Callback<BaseResponse<RegistrationEvent.RegistrationEventDetail>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<RegistrationEvent.RegistrationEventDetail>> call, Response<BaseResponse<RegistrationEvent.RegistrationEventDetail>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // Only successful replies are read; an unsuccessful status just removes
                        // the loading screen and leaves the guest step hidden.
                        if (response.isSuccessful()) {
                            try {
                                itemDetail = response.body().data;

                                // Both are reset per date so the seat cap and the count describe
                                // the newest reply.
                                maxGuestAvi = 0;
                                guestSelected = 0;
                                if (itemDetail.sessions.size() == 0) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("No Session")
                                            .setNegativeButton(R.string.btn_ok, null).show();
                                    calendarView.clearSelection();
                                } else {
                                    step2View.setVisibility(View.VISIBLE);
                                    // maxGuestAvi becomes the largest seatsAvailable; for seats of
                                    // 3, 7 and 5 it is 7, the highest count the add button allows.
                                    for (int a = 0; a < itemDetail.sessions.size(); a++) {
                                        RegistrationEvent.RegistrationEventSessionListItem obj = itemDetail.sessions.get(a);
                                        if (obj.seatsAvailable > maxGuestAvi) {
                                            maxGuestAvi = obj.seatsAvailable;
                                        }
                                    }

                                    // Sessions that exist but all have 0 seats are handled like no
                                    // sessions: prompt and cleared selection.
                                    if (maxGuestAvi == 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setMessage("No Session")
                                                .setNegativeButton(R.string.btn_ok, null).show();
                                        calendarView.clearSelection();
                                    } else {
                                        // guestSelected was just set to 0, so this branch hides
                                        // the time slot picker here.
                                        if (guestSelected == 0) {
                                            selectTimeSlotView.setVisibility(View.GONE);
                                        } else {
                                            selectTimeSlotView.setVisibility(View.VISIBLE);

                                        }

                                        scrollToBottom();
                                        // Terms arrive as HTML; FROM_HTML_MODE_COMPACT is passed
                                        // from API 24 on, where the one-argument form is
                                        // deprecated.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            textView_tnc.setText(Html.fromHtml(itemDetail.tac, Html.FROM_HTML_MODE_COMPACT));
                                        } else {
                                            textView_tnc.setText(Html.fromHtml(itemDetail.tac));
                                        }

                                        // Runs once after the next layout: terms no taller than
                                        // their scroller count as read without scrolling, e.g.
                                        // content 300 in a 400 scroller. The listener removes
                                        // itself so later layouts do not mark them again.
                                        scroll_textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                scrollHeight = scroll_textView.getMeasuredHeight();
                                                contentHeight = scroll_textView.getChildAt(scroll_textView.getChildCount() - 1).getMeasuredHeight();
                                                if (contentHeight <= scrollHeight) {
                                                    hasReadTnC = true;
                                                }
                                                scroll_textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        });
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while reading the reply, such as a missing body or
                                // session list, ends in the same error prompt as a network
                                // failure.
                                e.printStackTrace();
                                showSessionLoadError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<RegistrationEvent.RegistrationEventDetail>> call, Throwable t) {

                        // Network or conversion failure: the loader is removed and the error
                        // prompt shown.
                        UILoadingScreen.killLoadingScreen(getFragment());
                        showSessionLoadError();
                    }
                });
    }
    private void showSessionLoadError() {
        // The reply may come after the user left the screen and its views were unbound.
        if (calendarView == null) return;
        new AlertDialog.Builder(getContext())
                .setMessage("Unable to load sessions. Please try again.")
                .setNegativeButton(R.string.btn_ok, null).show();
        calendarView.clearSelection();
    }

    /**
     * Seat cap for btnAdd; starts at 10 and each successful fetch resets it to the largest seat
     * count of that date.
     */
    int maxGuestAvi = 10;
    int guestSelected = 0;
    /**
     * Last fetched date detail; filteringSessionListWith reads its sessions, so a fetch must have
     * succeeded first.
     */
    RegistrationEvent.RegistrationEventDetail itemDetail;
    RegistrationEvent.RegistrationEventSessionListItem currentSession;
    ArrayList<RegistrationEvent.RegistrationEventSessionListItem> filteredSessionList;
    /**
     * Keeps sessions with at least numOfGuest seats, in server order; for 4 guests and seats of 3,
     * 7 and 5 it returns the 7 and 5 sessions. The list is also stored in the field so
     * onActivityResult can map the picked row back to a session.
     */
    ArrayList<RegistrationEvent.RegistrationEventSessionListItem> filteringSessionListWith(int numOfGuest) {
        filteredSessionList = new ArrayList<>();
        for (int a=0; a<itemDetail.sessions.size(); a++) {
            RegistrationEvent.RegistrationEventSessionListItem obj = itemDetail.sessions.get(a);
            if (obj.seatsAvailable >= numOfGuest) {
                filteredSessionList.add(obj);
            }
        }
        return filteredSessionList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            //cancelled
        } else if (requestCode == 10081) {
            // Row picked on the time slot screen, defaulting to 0, indexes the filteredSessionList
            // built when that screen was opened.
            int row = data.getIntExtra("row", data.getIntExtra("row", 0));
            RegistrationEvent.RegistrationEventSessionListItem obj = filteredSessionList.get(row);
            sessionSelected.setText(obj.getSessionStartTime(getContext())+" - "+obj.getSessionEndTime(getContext()));

            // Shows the terms for the new session and clears acceptance, so enrolling needs a
            // fresh tick.
            tncView.setVisibility(View.VISIBLE);
            scrollToBottom();
            acceptTnc = false;
            currentSession = obj;
            onRefreshTouch(false);
            // Each newly chosen session has to have its terms read again, starting from the top;
            // terms that fit without scrolling count as read once the shown view is laid out.
            hasReadTnC = false;
            tacScrollToTop();
            scroll_textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scroll_textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!scroll_textView.canScrollVertically(1)) {
                        hasReadTnC = true;
                    }
                }
            });
        } else if (requestCode == 10005) {
              // Any non-cancel result from the preview closes this activity with result code 1 for
              // its caller.
              getActivity().setResult(1);
              getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Fixed tag string this screen hands to the base class.
     */
    @Override
    protected String tag() {
        return "exclusive_event_enrollment";
    }

    /**
     * Releases the ButterKnife bindings after the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Re-enables the days found in the given dates; copying them into a HashSet collapses
     * duplicates and makes each shouldDecorate check a hash lookup.
     */
    public class AvailableDaysDecorator implements DayViewDecorator {

        private final int color;
        private final HashSet<CalendarDay> dates;
        AvailableDaysDecorator(int color, Collection<CalendarDay> arrays) {
            this.color = color;
            this.dates = new HashSet<>(arrays);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);

        }
    }

    /**
     * Matches every day and disables it; together with AvailableDaysDecorator this leaves the
     * session dates as the only selectable days.
     */
    public class AllDaysDisabledDecorator implements DayViewDecorator {
        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }
    }

    /**
     * Posted so the scroll runs after the pending layout pass, once newly shown sections have
     * their sizes, bringing them into view.
     */
    private void scrollToBottom() {
        mainScrollView.post(new Runnable() {
            public void run() {
                mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Posted like scrollToBottom so the terms scroller returns to the top after the new text is
     * laid out.
     */
    private void tacScrollToTop() {
        scroll_textView.post(new Runnable() {
            public void run() {
                scroll_textView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Layout the base class inflates in onCreateView.
     */
    @Override
    public int getLayoutID() {
        return R.layout.fragment_exclusive_event_enrollment;
    }

    /**
     * Shows an HTML description in the web view instead of the text view. The fragment is wrapped
     * in a page with a device-width viewport and a style block that loads the condensed font from
     * the app's assets and sets body font, size, justification and zero margin, then loaded as
     * UTF-8 text/html with a null base URL.
     */
    void setDescWebview(String htmlDesc) {
        eventDetail.setVisibility(View.GONE);
        String encodedSettings = "";
        encodedSettings += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        encodedSettings += "<style type=\"text/css\">";

        encodedSettings += "@font-face {";
        encodedSettings += "font-family: roboto_condensed_light;";
        encodedSettings += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        encodedSettings += "}";

        encodedSettings += "body {";
        encodedSettings += "font-family: roboto_condensed_light;";
        encodedSettings += "font-size: " + "medium" + ";";
        encodedSettings += "text-align: justify;";
        encodedSettings += "margin: 0;";
        encodedSettings += "}";
        encodedSettings += "</style>";

        encodedSettings += "<body>";
        encodedSettings += htmlDesc;
        encodedSettings += "</body>";

        eventDescWebview.setVisibility(View.VISIBLE);
        WebSettings webSettings = eventDescWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        eventDescWebview.loadDataWithBaseURL(null, encodedSettings, "text/html", "utf-8", null);
    }


}
