/*
 * Wires the views of MembershipLatestTransactionListFragment into its fields once its layout
 * exists. The constructor lets the superclass bind first. unbind releases the views in reverse
 * order: this class's labels first, then the superclass's.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

/**
 * Finds the point balance label and empty_label; the superclass binds and clears the shared list
 * views.
 */
public class MembershipLatestTransactionListFragment_ViewBinding extends BaseListFragment_ViewBinding {

  private MembershipLatestTransactionListFragment target;

  @UiThread
  public MembershipLatestTransactionListFragment_ViewBinding(MembershipLatestTransactionListFragment target,
      View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
    // both labels must be in the fragment's layout.
    target.lblPointBalance = Utils.findRequiredViewAsType(source, R.id.lblPointBalance, "field 'lblPointBalance'", TextView.class);
    target.empty_label = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'empty_label'", UITextView.class);
  }

  @Override
  public void unbind() {
    MembershipLatestTransactionListFragment target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblPointBalance = null;
    target.empty_label = null;
    super.unbind();
  }
}
