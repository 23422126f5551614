/*
 * Shows the mall's terms and conditions as HTML in a WebView, taken from the mall master data.
 * Creating the view hides the PDF view and the browser toolbar, configures the WebView, shows a
 * loading screen and then requests the master data. The loading screen is closed when the page
 * finishes loading. It is also closed straight away when the request fails, is unsuccessful or
 * throws while reading the body.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MallInfoTandCFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.webviewToolsView)
    LinearLayout webviewToolsView;

    @BindView(R.id.btnWebviewBack)
    ImageButton btnWebviewBack;

    @BindView(R.id.btnWebviewNext)
    ImageButton btnWebviewNext;

    @BindView(R.id.btnWebviewOpenBrowser)
    ImageButton btnWebviewOpenBrowser;

    /**
     * Takes no arguments; the fragment reads the mall id from preferences when its view is built.
     */
    public static MallInfoTandCFragment newInstance() {
        return new MallInfoTandCFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.terms_and_conditions));

        unbinder = ButterKnife.bind(this, rootView);


        // Only the WebView is used here; the back, next and open-in-browser buttons stay hidden
        // with their toolbar and get no listeners.
        webviewToolsView.setVisibility(View.GONE);

        pdfView.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page finish is the normal point at which the loading screen shown below is
                // dismissed.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

        // The screen is shown before the request is queued, so every callback path must close it:
        // page finish on success, and an explicit kill on each other path.
        UILoadingScreen.showLoadingScreen(getFragment());

        MallAPI mallAPI = new MallAPI(getContext());

        //Call master data api to fetch mall info
        mallAPI.getAPIService().getMasterData(PreferenceUtil.getMallId(getContext()), MallAPIService.MasterDataTypes.MALL).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
            @Override
            public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response_md) {
                try {
                    if (response_md.isSuccessful() && response_md.body().isSuccess()) {
                        MallResponseMasterData mallResponseMasterData = response_md.body().data;

                        // The terms string from mall info is loaded directly as HTML text rather
                        // than fetched by URL; the loading screen then stays until onPageFinished.
                        webview.loadDataWithBaseURL(null, mallResponseMasterData.mallInfo.tac, "text/html", "utf-8", null);

                    } else {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                } catch (Exception ex) {
                    // A missing body or mall info throws here, and the exception only closes the
                    // loading screen, leaving the WebView empty.
                    UILoadingScreen.killLoadingScreen(getFragment());
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                // A network failure closes the loading screen and leaves the WebView blank.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected String tag() {
        return "web";
    }
}
