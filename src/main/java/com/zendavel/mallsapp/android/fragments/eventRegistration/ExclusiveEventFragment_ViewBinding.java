/*
 * Looks up the event detail fragment's view fields by id in the inflated layout and clears them
 * again on unbind, on top of the base list fragment's binding. The constructor calls super first,
 * so the base fields are bound before these seven. Unbind nulls this class's fields and then
 * delegates to the base class. Each lookup is required and checked for type, so a layout missing
 * one of these ids, or holding a view of another class, fails during binding.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ExclusiveEventFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private ExclusiveEventFragment target;

    @UiThread
    public ExclusiveEventFragment_ViewBinding(ExclusiveEventFragment target, View source) {
        super(target, source);

        this.target = target;

        target.eventBanner = Utils.findRequiredViewAsType(source, R.id.eventBanner, "field 'eventBanner'", ImageView.class);
        target.eventName = Utils.findRequiredViewAsType(source, R.id.eventName, "field 'eventName'", UITextView.class);
        target.eventPeriod = Utils.findRequiredViewAsType(source, R.id.eventPeriod, "field 'eventPeriod'", UITextView.class);
        target.eventDesc = Utils.findRequiredViewAsType(source, R.id.eventDesc, "field 'eventDesc'", UITextView.class);
        target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
        target.eventDescWebview = Utils.findRequiredViewAsType(source, R.id.eventDescWebview, "field 'eventDescWebview'", WebView.class);
        // The layout id dynamicView fills the field eventDynamicWebview; the two names differ.
        target.eventDynamicWebview = Utils.findRequiredViewAsType(source, R.id.dynamicView, "field 'eventDynamicWebview'", WebView.class);
    }

    @Override
    public void unbind() {
        ExclusiveEventFragment target = this.target;
        // Clearing the target first makes a second unbind throw instead of nulling the fields
        // twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.eventBanner = null;
        target.eventName = null;
        target.eventPeriod = null;
        target.eventDesc = null;
        target.empty_label = null;
        target.eventDescWebview = null;
        target.eventDynamicWebview = null;

        super.unbind();
    }
}
