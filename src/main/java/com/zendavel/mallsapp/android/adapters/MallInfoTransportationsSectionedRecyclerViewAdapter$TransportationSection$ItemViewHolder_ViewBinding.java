/*
 * Links the eight views of a transportation item row to its ItemViewHolder. The constructor,
 * reached through ButterKnife.bind in the holder, finds each view by ID and assigns it, and unbind
 * nulls all eight fields. The section's bind code later shows or hides these views by transport
 * type, so every ID must exist in the item layout, even in rows that hide that view.
 */
package com.zendavel.mallsapp.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MallInfoTransportationsSectionedRecyclerViewAdapter$TransportationSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.ItemViewHolder target;

  @UiThread
  public MallInfoTransportationsSectionedRecyclerViewAdapter$TransportationSection$ItemViewHolder_ViewBinding(MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Any lookup throws when the row lacks the ID or the view has another class, so a layout
    // change that drops or retypes one of these views fails here, when the holder is created.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", UITextView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", UITextView.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", LinearLayout.class);
    target.origin = Utils.findRequiredViewAsType(source, R.id.origin, "field 'origin'", UITextView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", UITextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", UITextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.name = null;
    target.name2 = null;
    target.route = null;
    target.origin = null;
    target.destination = null;
    target.text = null;
    target.map = null;
  }
}
