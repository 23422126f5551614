/*
 * Connects two fields of MallInfoTransportationsFragment, a RecyclerView and a UISpinner, to views
 * looked up by id in the given source view, and sets them back to null on unbind.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

public class MallInfoTransportationsFragment_ViewBinding implements Unbinder {
  private MallInfoTransportationsFragment target;

  @UiThread
  public MallInfoTransportationsFragment_ViewBinding(MallInfoTransportationsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and its
    // message names the quoted field.
    target.transportationRecycleView = Utils.findRequiredViewAsType(source, R.id.transportationRecycleView, "field 'transportationRecycleView'", RecyclerView.class);
    target.typesSpinnerView = Utils.findRequiredViewAsType(source, R.id.typesSpinnerView, "field 'typesSpinnerView'", UISpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInfoTransportationsFragment target = this.target;
    // A binding can be cleared only once: the target is dropped before the fields are nulled, so a
    // second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transportationRecycleView = null;
    target.typesSpinnerView = null;
  }
}
