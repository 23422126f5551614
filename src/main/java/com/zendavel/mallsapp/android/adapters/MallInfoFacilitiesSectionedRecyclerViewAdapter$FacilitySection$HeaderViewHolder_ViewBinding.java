/*
 * Links the views of a facility section's header row to the fields of its HeaderViewHolder.
 * ButterKnife.bind, called in the holder's constructor, builds this class. Its constructor finds
 * the root layout, title and fold icon in the inflated row by ID and stores them in the holder.
 * unbind later clears those fields and may run only once.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MallInfoFacilitiesSectionedRecyclerViewAdapter$FacilitySection$HeaderViewHolder_ViewBinding implements Unbinder {
  private MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.HeaderViewHolder target;

  @UiThread
  public MallInfoFacilitiesSectionedRecyclerViewAdapter$FacilitySection$HeaderViewHolder_ViewBinding(MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that ID or if the view is not of the
    // requested type; the quoted text names the field in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.collapseIcon = Utils.findRequiredViewAsType(source, R.id.collapse_icon, "field 'collapseIcon'", UIAspectRatioImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.title = null;
    target.collapseIcon = null;
  }
}
