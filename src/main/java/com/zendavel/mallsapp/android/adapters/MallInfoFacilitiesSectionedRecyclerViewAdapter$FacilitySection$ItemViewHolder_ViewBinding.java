/*
 * Links the views of a facility section's content row to its ItemViewHolder. The constructor,
 * reached through ButterKnife.bind in the holder, finds the bullet layout and the two text views
 * by ID and assigns them, and unbind nulls the same fields.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MallInfoFacilitiesSectionedRecyclerViewAdapter$FacilitySection$ItemViewHolder_ViewBinding implements Unbinder {
  private MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.ItemViewHolder target;

  @UiThread
  public MallInfoFacilitiesSectionedRecyclerViewAdapter$FacilitySection$ItemViewHolder_ViewBinding(MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.bulletView = Utils.findRequiredViewAsType(source, R.id.bullet, "field 'bulletView'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", UITextView.class);
    target.textBlockView = Utils.findRequiredViewAsType(source, R.id.text_block_view, "field 'textBlockView'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoFacilitiesSectionedRecyclerViewAdapter.FacilitySection.ItemViewHolder target = this.target;
    // unbind drops the target reference before clearing its fields, so a second call sees null and
    // throws instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bulletView = null;
    target.textView = null;
    target.textBlockView = null;
  }
}
