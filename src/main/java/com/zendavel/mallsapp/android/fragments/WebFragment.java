/*
 * Sets up a WebView screen from its arguments. onCreateView sets the title, binds the views, turns
 * on WebView settings and wires the control bar buttons; onViewCreated then shows the loading
 * screen and calls loadPage. The WebViewClient removes the loading screen whenever a page
 * finishes, and loadHtml removes it directly when there is nothing to load. Subclasses change the
 * title, the bar and the content through getNavTitle, isControlBarEnabled, loadPage and loadHtml.
 */
package com.zendavel.mallsapp.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

/**
 * Shows a web page, or an HTML string when no URL is given, in the layout it shares with the
 * chatbot and the terms screen. The back / forward / open-in-browser bar shows only when
 * enableControlBar is set; the PDF view stays hidden.
 */
public class WebFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.webview)
    protected WebView webview;
    @BindView(R.id.webviewToolsView)
    LinearLayout webviewToolsView;
    @BindView(R.id.btnWebviewBack)
    ImageButton btnWebviewBack;
    @BindView(R.id.btnWebviewNext)
    ImageButton btnWebviewNext;
    @BindView(R.id.btnWebviewOpenBrowser)
    ImageButton btnWebviewOpenBrowser;

    /**
     * title, url and html may each be null. loadPage prefers url over html, so url "" with html
     * "<p>Hi</p>" shows the HTML string.
     */
    public static Fragment newInstance(String title, String url, String html, boolean enableControlBar) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("html", html);
        args.putBoolean("enableControlBar", enableControlBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected String tag() {
        return "web";
    }

    /** The toolbar title; null leaves it empty. */
    protected String getNavTitle() {
        return getArguments() != null ? getArguments().getString("title") : null;
    }

    protected boolean isControlBarEnabled() {
        // A missing arguments bundle or a missing key both give false, so the bar is hidden unless
        // a caller asks for it.
        return getArguments() != null && getArguments().getBoolean("enableControlBar");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        String title = getNavTitle();
        setTitle(title != null ? title : "");

        unbinder = ButterKnife.bind(this, v);
        pdfView.setVisibility(View.GONE);
        webviewToolsView.setVisibility(isControlBarEnabled() ? View.VISIBLE : View.GONE);

        WebSettings webSettings = webview.getSettings();
        // JavaScript and DOM storage are on for everything this view loads, whether it comes from
        // a URL or from an HTML string.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages reached through links and the
                // back and forward buttons, not only the first one.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

        btnWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canGoBack and canGoForward checks turn a tap at either end of the history
                // into a no-op.
                if (webview.canGoBack()) webview.goBack();
            }
        });
        btnWebviewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoForward()) webview.goForward();
            }
        });
        btnWebviewOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = webview.getUrl();
                // startsWith("http") accepts both http and https. null, which is what a view with
                // nothing loaded yet returns, and any other scheme do nothing.
                if (url != null && url.startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading screen needs the fragment's view, which exists only from here on.
        UILoadingScreen.showLoadingScreen(getFragment());
        loadPage();
    }

    /** Loads the "url" argument, or the "html" argument when the URL is null or empty. */
    protected void loadPage() {
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null && !url.isEmpty()) {
            webview.loadUrl(url);
        } else {
            loadHtml(getArguments() != null ? getArguments().getString("html") : null);
        }
    }

    protected void loadHtml(String html) {
        // webview is null after onDestroyView unbinds the fields, so a late call returns here
        // without touching the view.
        if (webview == null) return;
        if (html == null) {
            // With no HTML no page loads, so onPageFinished never fires; the loading screen has to
            // be removed here, or it would stay up.
            UILoadingScreen.killLoadingScreen(getFragment());
            return;
        }
        // The string is shown as text/html in UTF-8, with no base URL and no history URL.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so that the fragment holds no views after its view is gone;
        // loadHtml depends on webview being null from here on.
        unbinder.unbind();
    }
}
