/*
 * Connects a DiningDetailsFragment's view fields to the views of its inflated layout, and later
 * detaches them. The constructor looks up each field's view by resource id inside the source view
 * and casts it to the field's type. With Butter Knife's findRequiredView calls, a missing id fails
 * at binding time with an error that names the field, rather than showing up later as a null
 * field. unbind() clears the same fields that the constructor set, and can succeed only once for
 * each binding object.
 */
package com.zendavel.mallsapp.android.fragments.dining;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView4to3;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;

public class DiningDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled by the constructor; it stays set until unbind(), and null
   * afterwards marks the bindings as cleared.
   */
  private DiningDetailsFragment target;

  @UiThread
  public DiningDetailsFragment_ViewBinding(DiningDetailsFragment target, View source) {
    this.target = target;

    // The quoted description is used only in the failure message when the id is missing or the
    // view has a different type.
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", UITextViewContent.class);
    target.descWebview = Utils.findRequiredViewAsType(source, R.id.desc_webview, "field 'descWebview'", WebView.class);
    target.icFav = Utils.findRequiredViewAsType(source, R.id.ic_fav, "field 'icFav'", ImageView.class);
    target.txtFav = Utils.findRequiredViewAsType(source, R.id.txt_fav, "field 'txtFav'", UITextView.class);
    target.btnFav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btnFav'", LinearLayout.class);
    target.icShare = Utils.findRequiredViewAsType(source, R.id.ic_share, "field 'icShare'", ImageView.class);
    target.txtShare = Utils.findRequiredViewAsType(source, R.id.txt_share, "field 'txtShare'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", LinearLayout.class);
    target.titleImage4to3 = Utils.findRequiredViewAsType(source, R.id.title_image_4to3, "field 'titleImage4to3'", UIAspectRatioImageView4to3.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
    target.dynamicView = Utils.findRequiredViewAsType(source, R.id.dynamic_view, "field 'dynamicView'", WebView.class);
    // Uses the untyped lookup, so any View found under dynamic_view_container is accepted without
    // a cast.
    target.dynamicViewContainer = Utils.findRequiredView(source, R.id.dynamic_view_container, "field 'dynamicViewContainer'");
    target.webviewToolsView = Utils.findRequiredViewAsType(source, R.id.webviewToolsView, "field 'webviewToolsView'", LinearLayout.class);
    target.btnWebviewBack = Utils.findRequiredViewAsType(source, R.id.btnWebviewBack, "field 'btnWebviewBack'", ImageButton.class);
    target.btnWebviewNext = Utils.findRequiredViewAsType(source, R.id.btnWebviewNext, "field 'btnWebviewNext'", ImageButton.class);
    target.btnWebviewOpenBrowser = Utils.findRequiredViewAsType(source, R.id.btnWebviewOpenBrowser, "field 'btnWebviewOpenBrowser'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so the object can be marked cleared before its fields
    // are nulled.
    DiningDetailsFragment target = this.target;
    // A second unbind() reaches this check with a null target and throws, instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the fragment's references to the views of the layout that is
    // being torn down.
    target.desc = null;
    target.descWebview = null;
    target.icFav = null;
    target.txtFav = null;
    target.btnFav = null;
    target.icShare = null;
    target.txtShare = null;
    target.btnShare = null;
    target.titleImage4to3 = null;
    target.titleImage = null;
    target.badge = null;
    target.titleImageWrapper = null;
    target.logo = null;
    target.stackView = null;
    target.badgeWrapper = null;
    target.dynamicView = null;
    target.dynamicViewContainer = null;
    target.webviewToolsView = null;
    target.btnWebviewBack = null;
    target.btnWebviewNext = null;
    target.btnWebviewOpenBrowser = null;
  }
}
