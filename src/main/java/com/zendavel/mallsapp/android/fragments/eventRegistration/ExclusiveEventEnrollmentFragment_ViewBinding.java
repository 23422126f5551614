/*
 * Fills 32 view fields of ExclusiveEventEnrollmentFragment from an inflated layout and clears the
 * same 32 fields in unbind(). The constructor stores the fragment, then resolves each field by
 * resource id and casts it to the declared class. unbind() may run once, after which target is
 * null. Each field is listed in both methods, so a view added to or removed from the fragment
 * needs matching edits in both.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ExclusiveEventEnrollmentFragment_ViewBinding implements Unbinder {
  private ExclusiveEventEnrollmentFragment target;

  @UiThread
  public ExclusiveEventEnrollmentFragment_ViewBinding(ExclusiveEventEnrollmentFragment target,
      View source) {
    // Each findRequiredViewAsType call throws IllegalStateException naming the quoted field if the
    // id is missing from source or the view is not of the given class, so fields bound before a
    // failing lookup stay set while later ones do not.
    this.target = target;

    // Event summary views: a banner image and text views for name, period, location, guests,
    // points required and point balance.
    target.eventBanner = Utils.findRequiredViewAsType(source, R.id.eventBanner, "field 'eventBanner'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.eventName, "field 'eventName'", UITextView.class);
    target.eventPeriod = Utils.findRequiredViewAsType(source, R.id.eventPeriod, "field 'eventPeriod'", UITextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.eventLocation, "field 'eventLocation'", UITextView.class);
    target.eventGuest = Utils.findRequiredViewAsType(source, R.id.eventGuest, "field 'eventGuest'", UITextView.class);
    target.eventPointRequired = Utils.findRequiredViewAsType(source, R.id.eventPointRequired, "field 'eventPointRequired'", UITextView.class);
    target.eventPointBal = Utils.findRequiredViewAsType(source, R.id.eventPointBal, "field 'eventPointBal'", UITextView.class);
    target.btnEnrollNow = Utils.findRequiredViewAsType(source, R.id.btnEnrollNow, "field 'btnEnrollNow'", UIButton.class);
    target.eventDetail = Utils.findRequiredViewAsType(source, R.id.eventDetail, "field 'eventDetail'", UITextView.class);
    // btnAdd, btnMinus and btnTimeSlot are bound as UIButton, so the views behind these ids in the
    // layout must be UIButton or a subclass.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", UIButton.class);
    target.btnMinus = Utils.findRequiredViewAsType(source, R.id.btnMinus, "field 'btnMinus'", UIButton.class);
    target.btnTimeSlot = Utils.findRequiredViewAsType(source, R.id.btnTimeSlot, "field 'btnTimeSlot'", UIButton.class);
    // The calendar is a MaterialCalendarView, while month navigation uses separate arrow buttons
    // and month and year labels bound from the same layout.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.prevMonthArrowButton = Utils.findRequiredViewAsType(source, R.id.prevMonthArrowButton, "field 'prevMonthArrowButton'", UIButton.class);
    target.nextMonthArrowButton = Utils.findRequiredViewAsType(source, R.id.nextMonthArrowButton, "field 'nextMonthArrowButton'", UIButton.class);
    target.currentMonth = Utils.findRequiredViewAsType(source, R.id.currentMonth, "field 'currentMonth'", UITextView.class);
    target.prevMonth = Utils.findRequiredViewAsType(source, R.id.prevMonth, "field 'prevMonth'", UITextView.class);
    target.nextMonth = Utils.findRequiredViewAsType(source, R.id.nextMonth, "field 'nextMonth'", UITextView.class);
    target.calendarYearLabel = Utils.findRequiredViewAsType(source, R.id.calendarYearLabel, "field 'calendarYearLabel'", UITextView.class);
    target.guestNo = Utils.findRequiredViewAsType(source, R.id.guestNo, "field 'guestNo'", UITextView.class);
    target.sessionSelected = Utils.findRequiredViewAsType(source, R.id.sessionSelected, "field 'sessionSelected'", UITextView.class);
    // These three section containers must be LinearLayout in the layout XML; any other view class
    // there fails the cast at bind time.
    target.step2View = Utils.findRequiredViewAsType(source, R.id.step2View, "field 'step2View'", LinearLayout.class);
    target.selectTimeSlotView = Utils.findRequiredViewAsType(source, R.id.selectTimeSlotView, "field 'selectTimeSlotView'", LinearLayout.class);
    target.tncView = Utils.findRequiredViewAsType(source, R.id.tncView, "field 'tncView'", LinearLayout.class);
    // Layout ids fp_icon_bg and fp_icon map to camelCase fields; the quoted text in each call is
    // the field name used in error messages, not the id.
    target.fpIconBg = Utils.findRequiredViewAsType(source, R.id.fp_icon_bg, "field 'fpIconBg'", RelativeLayout.class);
    target.fpIcon = Utils.findRequiredViewAsType(source, R.id.fp_icon, "field 'fpIcon'", ImageView.class);
    target.lbl_tnc = Utils.findRequiredViewAsType(source, R.id.lbl_tnc, "field 'lbl_tnc'", TextView.class);
    target.fp = Utils.findRequiredViewAsType(source, R.id.fp, "field 'fp'", LinearLayout.class);
    // mainScrollView is a platform ScrollView while scroll_textView is an androidx
    // NestedScrollView; swapping either type in the layout breaks its lookup.
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.mainScrollView, "field 'mainScrollView'", ScrollView.class);
    target.textView_tnc = Utils.findRequiredViewAsType(source, R.id.textView_tnc, "field 'textView_tnc'", TextView.class);
    target.scroll_textView = Utils.findRequiredViewAsType(source, R.id.scroll_textView, "field 'scroll_textView'", NestedScrollView.class);
    target.eventDescWebview = Utils.findRequiredViewAsType(source, R.id.eventDescWebview, "field 'eventDescWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing it lets the method null the fields after
    // this.target is already null.
    ExclusiveEventEnrollmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here in the same order, so the fragment
    // holds no views after unbind.
    target.eventBanner = null;
    target.eventName = null;
    target.eventPeriod = null;
    target.eventLocation = null;
    target.eventGuest = null;
    target.eventPointRequired = null;
    target.eventPointBal = null;
    target.btnEnrollNow = null;
    target.eventDetail = null;
    target.btnAdd = null;
    target.btnMinus = null;
    target.btnTimeSlot = null;
    target.calendarView = null;
    target.prevMonthArrowButton = null;
    target.nextMonthArrowButton = null;
    target.currentMonth = null;
    target.prevMonth = null;
    target.nextMonth = null;
    target.calendarYearLabel = null;
    target.guestNo = null;
    target.sessionSelected = null;
    target.step2View = null;
    target.selectTimeSlotView = null;
    target.tncView = null;
    target.fpIconBg = null;
    target.fpIcon = null;
    target.lbl_tnc = null;
    target.fp = null;
    target.mainScrollView = null;
    target.textView_tnc = null;
    target.scroll_textView = null;
    target.eventDescWebview = null;
  }
}
