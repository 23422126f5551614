/*
 * Looks up the child views of a RewardListItemCell by id, stores them in the cell's matching
 * fields, and nulls them again in unbind. Construction must finish before the cell's fields are
 * used, and unbind may run only once per binding.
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
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class RewardListItemCell_ViewBinding implements Unbinder {
    private RewardListItemCell target;

    @UiThread
    public RewardListItemCell_ViewBinding(RewardListItemCell target) {
        // With no separate source, the cell itself is the tree searched for the ids.
        this(target, target);
    }

    @UiThread
    public RewardListItemCell_ViewBinding(RewardListItemCell target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another class, and the error
        // names the quoted field. Dropping or retyping one of these views in the layout therefore
        // breaks construction.
        target.icHeart = Utils.findRequiredViewAsType(source, R.id.ic_heart, "field 'icHeart'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
        target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
        target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
        target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", UITextViewLight.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardListItemCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a second unbind fails at the check above.
        this.target = null;

        target.icHeart = null;
        target.title = null;
        target.subtitle = null;
        target.badge = null;
        target.badgeWrapper = null;
        target.remarks = null;
    }
}
