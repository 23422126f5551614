/*
 * Connects the six view fields of WebFragment to the views in its inflated layout by id, and
 * clears them in unbind. The hidden PDF view is bound like the others, so the layout must still
 * contain it. After the first unbind, target is null and a second call throws.
 */
package com.zendavel.mallsapp.android.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.zendavel.mallsapp.android.R;

/**
 * Binds the web view, its navigation bar and the hidden PDF view of WebFragment (and of the
 * screens built on it: chatbot, privacy policy, accessibility statement).
 */
public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    // Each lookup needs a view with this id and this type in source; the quoted field name appears
    // in the error raised if the view is missing.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.webviewToolsView = Utils.findRequiredViewAsType(source, R.id.webviewToolsView, "field 'webviewToolsView'", LinearLayout.class);
    target.btnWebviewBack = Utils.findRequiredViewAsType(source, R.id.btnWebviewBack, "field 'btnWebviewBack'", ImageButton.class);
    target.btnWebviewNext = Utils.findRequiredViewAsType(source, R.id.btnWebviewNext, "field 'btnWebviewNext'", ImageButton.class);
    target.btnWebviewOpenBrowser = Utils.findRequiredViewAsType(source, R.id.btnWebviewOpenBrowser, "field 'btnWebviewOpenBrowser'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // The first unbind nulls target, so calling unbind again fails here rather than clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.webview = null;
    target.webviewToolsView = null;
    target.btnWebviewBack = null;
    target.btnWebviewNext = null;
    target.btnWebviewOpenBrowser = null;
  }
}
