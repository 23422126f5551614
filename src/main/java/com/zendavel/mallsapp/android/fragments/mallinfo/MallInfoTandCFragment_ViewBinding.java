/*
 * Binds the terms fragment's PDF view, WebView, toolbar and three toolbar buttons from a root view
 * by id, and nulls them all on unbind.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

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

public class MallInfoTandCFragment_ViewBinding implements Unbinder {

    private MallInfoTandCFragment target;


    @UiThread
    public MallInfoTandCFragment_ViewBinding(MallInfoTandCFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message, so all six views must exist in the layout the fragment inflates.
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
        MallInfoTandCFragment target = this.target;
        // Unbinding twice throws, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment outlive its view without holding on to the WebView
        // or the PDF view.
        target.pdfView = null;

        target.webview = null;

        target.webviewToolsView = null;
        target.btnWebviewBack = null;
        target.btnWebviewNext = null;
        target.btnWebviewOpenBrowser = null;
    }
}
