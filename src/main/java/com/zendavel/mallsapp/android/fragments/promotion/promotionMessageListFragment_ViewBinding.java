/*
 * Created by the fragment's ButterKnife.bind call. It assigns the fragment's recyclerView from the
 * layout and sends taps on the close button to onBtnCloseClicked. unbind undoes both, and it may
 * be called only once.
 */
package com.zendavel.mallsapp.android.fragments.promotion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

/**
 * Binds the message pager and routes the close button to the fragment.
 */
public class promotionMessageListFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the binding as already released.
   */
  private promotionMessageListFragment target;

  /**
   * Kept only so unbind can detach the close button's listener.
   */
  private View btnCloseClickView;

  @UiThread
  public promotionMessageListFragment_ViewBinding(final promotionMessageListFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such id or the view is not a RecyclerView; the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onBtnCloseClicked'");
    btnCloseClickView = view;
    // Debouncing drops clicks that follow too closely, so a quick double tap does not run
    // onBtnCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    promotionMessageListFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener stops the button's view from keeping the fragment reachable after
    // unbind.
    btnCloseClickView.setOnClickListener(null);
    btnCloseClickView = null;
  }
}
