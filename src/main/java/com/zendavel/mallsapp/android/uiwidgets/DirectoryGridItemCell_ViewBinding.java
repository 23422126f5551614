/*
 * Wires a DirectoryGridItemCell to its thumbnail ImageView. The constructor finds the view with id
 * thumb in the source view and stores it in the cell's thumb field. unbind clears that field and
 * drops the held cell. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class DirectoryGridItemCell_ViewBinding implements Unbinder {
    private DirectoryGridItemCell target;

    @UiThread
    public DirectoryGridItemCell_ViewBinding(DirectoryGridItemCell target) {
        this(target, target);
    }

    @UiThread
    public DirectoryGridItemCell_ViewBinding(DirectoryGridItemCell target, View source) {
        this.target = target;

        target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DirectoryGridItemCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumb = null;
    }
}
