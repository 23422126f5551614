package com.zendavel.mallsapp.android.fragments;

import com.zendavel.mallsapp.android.R;

/**
 * The chatbot: a web page (R.string.chatbot_url) in the shared web layout, with its navigation
 * bar.
 */
public class ChatFragment extends WebFragment {

    @Override
    protected String getNavTitle() {
        return getString(R.string.chatbot_);
    }

    @Override
    protected boolean isControlBarEnabled() {
        return true;
    }

    @Override
    protected void loadPage() {
        webview.loadUrl(getString(R.string.chatbot_url));
    }

    @Override
    protected String tag() {
        return "chat";
    }
}
