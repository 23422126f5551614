/*
 * Looks up the unread icon, title and subtitle views of a MemberInboxListItemCell by id and stores
 * them in its fields, then clears them again on unbind. The binding keeps the cell as its target
 * until unbind, which nulls that reference before nulling the fields, so a second call fails.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberInboxListItemCell_ViewBinding implements Unbinder {
  private MemberInboxListItemCell target;

  @UiThread
  public MemberInboxListItemCell_ViewBinding(MemberInboxListItemCell target) {
    // Uses the cell itself as the view tree to search for the ids.
    this(target, target);
  }

  @UiThread
  public MemberInboxListItemCell_ViewBinding(MemberInboxListItemCell target, View source) {
    this.target = target;

    target.icUnread = Utils.findRequiredViewAsType(source, R.id.ic_unread, "field 'icUnread'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInboxListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icUnread = null;
    target.title = null;
    target.subtitle = null;
  }
}
