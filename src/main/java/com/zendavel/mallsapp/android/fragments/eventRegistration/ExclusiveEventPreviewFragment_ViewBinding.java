/*
 * Assigns the review fragment's eight view fields from the inflated layout by id and clears them
 * on unbind, with no base binding to chain to. The fragment's ButterKnife.bind call in
 * onCreateView returns this object, and onDestroyView calls unbind, so the views are reachable
 * only between those two points. Every lookup is required and checked for type, so a missing id or
 * a view of another class fails during binding. Unbind drops the target reference first, which
 * makes a second call throw IllegalStateException.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ExclusiveEventPreviewFragment_ViewBinding implements Unbinder {
    private ExclusiveEventPreviewFragment target;

    @UiThread
    public ExclusiveEventPreviewFragment_ViewBinding(ExclusiveEventPreviewFragment target, View source) {
        this.target = target;

        target.eventBanner = Utils.findRequiredViewAsType(source, R.id.eventBanner, "field 'eventBanner'", ImageView.class);
        target.eventName = Utils.findRequiredViewAsType(source, R.id.eventName, "field 'eventName'", UITextView.class);
        target.eventPeriod = Utils.findRequiredViewAsType(source, R.id.eventPeriod, "field 'eventPeriod'", UITextView.class);
        target.eventSession = Utils.findRequiredViewAsType(source, R.id.eventSession, "field 'eventSession'", UITextView.class);
        target.eventLocation = Utils.findRequiredViewAsType(source, R.id.eventLocation, "field 'eventLocation'", UITextView.class);
        target.eventGuest = Utils.findRequiredViewAsType(source, R.id.eventGuest, "field 'eventGuest'", UITextView.class);
        target.eventPointUsed = Utils.findRequiredViewAsType(source, R.id.eventPointUsed, "field 'eventPointUsed'", UITextView.class);
        target.btnEnrollNow = Utils.findRequiredViewAsType(source, R.id.btnEnrollNow, "field 'btnEnrollNow'", UIButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExclusiveEventPreviewFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventBanner = null;
        target.eventName = null;
        target.eventPeriod = null;
        target.eventSession = null;
        target.eventLocation = null;
        target.eventGuest = null;
        target.eventPointUsed = null;
        target.btnEnrollNow = null;
    }
}
