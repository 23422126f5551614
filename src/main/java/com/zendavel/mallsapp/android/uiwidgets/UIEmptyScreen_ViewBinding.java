/*
 * Finds the empty screen's adjustHeight layout, icon, title, subtitle and button by id in its
 * inflated layout, assigns them to the screen's fields, and nulls them on a single allowed unbind.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class UIEmptyScreen_ViewBinding implements Unbinder {
    private UIEmptyScreen target;

    @UiThread
    public UIEmptyScreen_ViewBinding(UIEmptyScreen target) {
        // Searches the screen itself, into which init inflated ui_empty_screen.
        this(target, target);
    }

    @UiThread
    public UIEmptyScreen_ViewBinding(UIEmptyScreen target, View source) {
        this.target = target;

        // Throws with the quoted field name if the id is missing or the view has another class.
        // When reached through a show method, that exception is caught there and the method
        // returns null.
        target.adjustHeight = Utils.findRequiredViewAsType(source, R.id.adjust_height, "field 'adjustHeight'", LinearLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextViewLight.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextViewLight.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", UIButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UIEmptyScreen target = this.target;
        // Guards against a second unbind, since the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adjustHeight = null;
        target.icon = null;
        target.title = null;
        target.subtitle = null;
        target.btn = null;
    }
}
