/*
 * Binds an ExclusiveEventCell's event image, title label, points label and add button by view id
 * at construction, and drops all four references in unbind.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ExclusiveEventCell_ViewBinding implements Unbinder {
    private ExclusiveEventCell target;

    @UiThread
    public ExclusiveEventCell_ViewBinding(ExclusiveEventCell target) {
        this(target, target);
    }

    @UiThread
    public ExclusiveEventCell_ViewBinding(ExclusiveEventCell target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from the source view or the view found
        // is not of the requested class. The layout must therefore contain all four ids with these
        // types.
        target.eventImage = Utils.findRequiredViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
        target.eventName = Utils.findRequiredViewAsType(source, R.id.eventName, "field 'eventName'", UITextView.class);
        target.eventPointRequired = Utils.findRequiredViewAsType(source, R.id.eventPointRequired, "field 'eventPointRequired'", UITextView.class);
        target.btnAddEvent = Utils.findRequiredViewAsType(source, R.id.btnAddEvent, "field 'btnAddEvent'", UIButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExclusiveEventCell target = this.target;
        // A null target means unbind already ran, so calling it twice throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventImage = null;
        target.eventName = null;
        target.eventPointRequired = null;
        target.btnAddEvent = null;
    }
}
