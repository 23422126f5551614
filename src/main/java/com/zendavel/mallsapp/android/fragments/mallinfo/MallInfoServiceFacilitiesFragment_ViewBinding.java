/*
 * Binds the three facilities fragment views from a root view by id and clears them again on
 * unbind.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;

public class MallInfoServiceFacilitiesFragment_ViewBinding implements Unbinder {
    private MallInfoServiceFacilitiesFragment target;

    @UiThread
    public MallInfoServiceFacilitiesFragment_ViewBinding(MallInfoServiceFacilitiesFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into that error message.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", UIAspectRatioImageView16to9.class);
        target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
        target.facilitiesRecycleView = Utils.findRequiredViewAsType(source, R.id.facilities_recycler_view, "field 'facilitiesRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallInfoServiceFacilitiesFragment target = this.target;
        // A second unbind throws instead of passing silently, because the first call drops the
        // target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.stackView = null;
        target.facilitiesRecycleView = null;
    }
}
