/*
 * Binds the StoreListItemCell's icon, title, subtitle and badge views from its inflated layout
 * into the cell's fields, and nulls them again on unbind, which may run only once.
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
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class StoreListItemCell_ViewBinding implements Unbinder {
    private StoreListItemCell target;

    /**
     * Uses the cell as its own source tree, which fits because init inflates the layout directly
     * into the cell.
     */
    @UiThread
    public StoreListItemCell_ViewBinding(StoreListItemCell target) {
        this(target, target);
    }

    @UiThread
    public StoreListItemCell_ViewBinding(StoreListItemCell target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this throw, with the quoted field name in
        // the message.
        target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
        target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
        target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreListItemCell target = this.target;
        // A second unbind hits this check because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icHeart = null;
        target.title = null;
        target.subtitle = null;
        target.badgeWrapper = null;
        target.badge = null;
    }
}
