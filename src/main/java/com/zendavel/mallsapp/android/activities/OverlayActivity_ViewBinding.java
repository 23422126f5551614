/*
 * Binds the content_main view into the activity's contentMain field, looking it up in the window's
 * decor view when no source view is given. unbind clears both the field and the stored target, so
 * a second call throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class OverlayActivity_ViewBinding implements Unbinder {
    private OverlayActivity target;

    @UiThread
    public OverlayActivity_ViewBinding(OverlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OverlayActivity_ViewBinding(OverlayActivity target, View source) {
        this.target = target;

        target.contentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'contentMain'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OverlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentMain = null;
    }
}
