/*
 * Links the single title view of a transportation section's header row to its HeaderViewHolder.
 * The constructor, reached through ButterKnife.bind in the holder, finds the view by ID and
 * assigns it, and unbind clears it.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MallInfoTransportationsSectionedRecyclerViewAdapter$TransportationSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.HeaderViewHolder target;

  @UiThread
  public MallInfoTransportationsSectionedRecyclerViewAdapter$TransportationSection$HeaderViewHolder_ViewBinding(MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.HeaderViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws, so the binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
