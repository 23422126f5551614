/*
 * Binds the wrapper view of the shared loading layout into a UILoadingScreenTransparentMaster and
 * clears it on unbind.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class UILoadingScreenTransparentMaster_ViewBinding implements Unbinder {
    private UILoadingScreenTransparentMaster target;

    @UiThread
    public UILoadingScreenTransparentMaster_ViewBinding(UILoadingScreenTransparentMaster target) {
        this(target, target);
    }

    @UiThread
    public UILoadingScreenTransparentMaster_ViewBinding(UILoadingScreenTransparentMaster target, View source) {
        // init sets the wrapper's background right after binding, so this lookup must succeed
        // before that runs. A missing or mistyped wrapper id throws here.
        this.target = target;

        target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UILoadingScreenTransparentMaster target = this.target;
        // A second unbind throws because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wrapper = null;
    }
}
