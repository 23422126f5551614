/*
 * Connects the view fields of HappeningsDetailsFragment to the views with matching ids under a
 * root view, and releases them again in unbind. The fragment gets this object from
 * ButterKnife.bind in onCreateView and calls unbind from onDestroyView, so the fields hold views
 * only between those two calls.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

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
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;

public class HappeningsDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; that null is how a repeated call is detected.
   */
  private HappeningsDetailsFragment target;

  /**
   * Meant for the UI thread. Each field is assigned straight from source, so all of them are set
   * when the constructor returns.
   */
  @UiThread
  public HappeningsDetailsFragment_ViewBinding(HappeningsDetailsFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not of the given class. The quoted
    // field name in the message tells which field it was.
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", UITextViewContent.class);
    target.descWebview = Utils.findRequiredViewAsType(source, R.id.desc_webview, "field 'descWebview'", WebView.class);
    target.icFav = Utils.findRequiredViewAsType(source, R.id.ic_fav, "field 'icFav'", ImageView.class);
    target.txtFav = Utils.findRequiredViewAsType(source, R.id.txt_fav, "field 'txtFav'", UITextView.class);
    target.btnFav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btnFav'", LinearLayout.class);
    target.icShare = Utils.findRequiredViewAsType(source, R.id.ic_share, "field 'icShare'", ImageView.class);
    target.txtShare = Utils.findRequiredViewAsType(source, R.id.txt_share, "field 'txtShare'", UITextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", LinearLayout.class);
    target.btnTickets = Utils.findRequiredViewAsType(source, R.id.btn_tickets, "field 'btnTickets'", UIButton.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
    target.dynamicView = Utils.findRequiredViewAsType(source, R.id.dynamic_view, "field 'dynamicView'", WebView.class);
    // dynamicViewContainer is declared as a plain View, so it is looked up without a type check.
    target.dynamicViewContainer = Utils.findRequiredView(source, R.id.dynamic_view_container, "field 'dynamicViewContainer'");
    target.webviewToolsView = Utils.findRequiredViewAsType(source, R.id.webviewToolsView, "field 'webviewToolsView'", LinearLayout.class);
    target.btnWebviewBack = Utils.findRequiredViewAsType(source, R.id.btnWebviewBack, "field 'btnWebviewBack'", ImageButton.class);
    target.btnWebviewNext = Utils.findRequiredViewAsType(source, R.id.btnWebviewNext, "field 'btnWebviewNext'", ImageButton.class);
    target.btnWebviewOpenBrowser = Utils.findRequiredViewAsType(source, R.id.btnWebviewOpenBrowser, "field 'btnWebviewOpenBrowser'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappeningsDetailsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to views of the destroyed layout. The
    // fragment's unbinder field itself is not touched here.
    target.titleImage = null;
    target.badge = null;
    target.titleImageWrapper = null;
    target.logo = null;
    target.stackView = null;
    target.desc = null;
    target.descWebview = null;
    target.icFav = null;
    target.txtFav = null;
    target.btnFav = null;
    target.icShare = null;
    target.txtShare = null;
    target.btnShare = null;
    target.btnTickets = null;
    target.badgeWrapper = null;
    target.dynamicView = null;
    target.dynamicViewContainer = null;
    target.webviewToolsView = null;
    target.btnWebviewBack = null;
    target.btnWebviewNext = null;
    target.btnWebviewOpenBrowser = null;
  }
}
