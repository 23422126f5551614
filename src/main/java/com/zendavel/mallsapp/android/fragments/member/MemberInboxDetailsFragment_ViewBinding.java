/*
 * Connects MemberInboxDetailsFragment's view fields to the views in its inflated layout and later
 * disconnects them. The constructor looks up each id in the source view and assigns the cast
 * result to the matching field. unbind clears its own reference to the fragment first, then sets
 * every field back to null. Once unbound, this object cannot be reused.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;

public class MemberInboxDetailsFragment_ViewBinding implements Unbinder {
  /**
   * This reference is non-null only between construction and the first unbind, which is how a
   * second unbind is detected.
   */
  private MemberInboxDetailsFragment target;

  @UiThread
  public MemberInboxDetailsFragment_ViewBinding(MemberInboxDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails immediately if the id is missing from the layout or the view
    // has a different type, naming the field in the error.
    target.sTitle = Utils.findRequiredViewAsType(source, R.id.s_title, "field 'sTitle'", UITextView.class);
    target.sDate = Utils.findRequiredViewAsType(source, R.id.s_date, "field 'sDate'", UITextView.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.sDesc = Utils.findRequiredViewAsType(source, R.id.s_desc, "field 'sDesc'", UITextViewContent.class);
    target.sDescWebview = Utils.findRequiredViewAsType(source, R.id.desc_webview, "field 'sDescWebview'", WebView.class);
    target.dynamicView = Utils.findRequiredViewAsType(source, R.id.dynamic_view, "field 'dynamicView'", WebView.class);
    // Uses the untyped lookup because this field is declared as a plain View.
    target.dynamicViewContainer = Utils.findRequiredView(source, R.id.dynamic_view_container, "field 'dynamicViewContainer'");
    target.webviewToolsView = Utils.findRequiredViewAsType(source, R.id.webviewToolsView, "field 'webviewToolsView'", LinearLayout.class);
    target.btnWebviewBack = Utils.findRequiredViewAsType(source, R.id.btnWebviewBack, "field 'btnWebviewBack'", ImageButton.class);
    target.btnWebviewNext = Utils.findRequiredViewAsType(source, R.id.btnWebviewNext, "field 'btnWebviewNext'", ImageButton.class);
    target.btnWebviewOpenBrowser = Utils.findRequiredViewAsType(source, R.id.btnWebviewOpenBrowser, "field 'btnWebviewOpenBrowser'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInboxDetailsFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the detached views be collected while the fragment itself lives on.
    target.sTitle = null;
    target.sDate = null;
    target.titleImage = null;
    target.titleImageWrapper = null;
    target.sDesc = null;
    target.sDescWebview = null;
    target.dynamicView = null;
    target.dynamicViewContainer = null;
    target.webviewToolsView = null;
    target.btnWebviewBack = null;
    target.btnWebviewNext = null;
    target.btnWebviewOpenBrowser = null;
  }
}
