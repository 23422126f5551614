/*
 * Assigns the wrapper view from UILoadingScreen's inflated layout to its field, which
 * showLoadingScreen later colors, and nulls it on a single allowed unbind.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class UILoadingScreen_ViewBinding implements Unbinder {
    private UILoadingScreen target;

    @UiThread
    public UILoadingScreen_ViewBinding(UILoadingScreen target) {
        this(target, target);
    }

    @UiThread
    public UILoadingScreen_ViewBinding(UILoadingScreen target, View source) {
        this.target = target;

        // Throws with the quoted field name if the id is missing or the view is not a
        // LinearLayout.
        target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UILoadingScreen target = this.target;
        // Only one unbind is allowed, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wrapper = null;
    }
}
