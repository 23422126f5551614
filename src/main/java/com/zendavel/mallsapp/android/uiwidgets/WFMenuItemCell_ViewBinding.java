/*
 * Finds the cell's image and name views by id, assigns them to menuIamge and menuName, and clears
 * both on unbind, which may run only once.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class WFMenuItemCell_ViewBinding implements Unbinder {
    private WFMenuItemCell target;

    @UiThread
    public WFMenuItemCell_ViewBinding(WFMenuItemCell target) {
        // The cell is its own source tree because init inflates menu_item_cell into it.
        this(target, target);
    }

    @UiThread
    public WFMenuItemCell_ViewBinding(WFMenuItemCell target, View source) {
        this.target = target;

        // Either lookup throws if its id is missing or the view is of another class, and that
        // exception surfaces from the cell's constructor.
        target.menuIamge = Utils.findRequiredViewAsType(source, R.id.menuIamge, "field 'menuIamge'", ImageView.class);
        target.menuName = Utils.findRequiredViewAsType(source, R.id.menuName, "field 'menuName'", UITextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WFMenuItemCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuIamge = null;
        target.menuName = null;
    }
}
