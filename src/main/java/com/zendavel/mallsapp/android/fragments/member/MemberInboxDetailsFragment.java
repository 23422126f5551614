/*
 * Shows one inbox message. newInstance stores the message id in the arguments. onCreateView binds
 * the views and hides both web views, and onViewCreated then calls refreshView, which fetches the
 * message detail for the member's language and that id. The response fills the title, date and
 * body. A body containing a tag-like pattern is wrapped in a styled HTML page and shown in a web
 * view that replaces the text view's parent; any other body is rendered into the text view through
 * Html.fromHtml. A message flagged as a dynamic interface is also loaded into a second web view
 * with an optional navigation bar, and webviewControl must be copied from the response before
 * setDynamicView reads it.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for a single inbox message, keyed by the id passed to newInstance.
 */
public class MemberInboxDetailsFragment extends BaseDetailsFragment {

    /**
     * These view fields are filled when ButterKnife.bind runs in onCreateView and are set back to
     * null by unbind in onDestroyView, so they are only usable between those two calls.
     */
    @BindView(R.id.s_title)
    UITextView sTitle;
    @BindView(R.id.s_date)
    UITextView sDate;
    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;
    @BindView(R.id.s_desc)
    UITextViewContent sDesc;
    @BindView(R.id.desc_webview)
    WebView sDescWebview;
    @BindView(R.id.dynamic_view)
    WebView dynamicView;
    @BindView(R.id.dynamic_view_container)
    View dynamicViewContainer;
    @BindView(R.id.webviewToolsView)
    LinearLayout webviewToolsView;
    @BindView(R.id.btnWebviewBack)
    ImageButton btnWebviewBack;
    @BindView(R.id.btnWebviewNext)
    ImageButton btnWebviewNext;
    @BindView(R.id.btnWebviewOpenBrowser)
    ImageButton btnWebviewOpenBrowser;

    /**
     * Holds the binding so onDestroyView can release it; it must not be unbound twice.
     */
    Unbinder unbinder;

    /**
     * Stays false until a detail response arrives, then decides whether setDynamicView lays out
     * and wires the back, forward and browser buttons.
     */
    private boolean webviewControl = false;

    /**
     * refreshView reads the id back under the "item_id" key, so both places must use the same key.
     */
    public static MemberInboxDetailsFragment newInstance(String itemId) {
        MemberInboxDetailsFragment fragment = new MemberInboxDetailsFragment();

        Bundle args = new Bundle();
        args.putString("item_id", itemId);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before any bound field is touched below, because the fields are null
        // until then.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.inbox_detail));

        // Both web views start hidden and are only made visible by setDynamicView and
        // setDescWebview, so a plain-text message shows only the text view.
        dynamicViewContainer.setVisibility(View.GONE);
        sDescWebview.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the view exists, because its callbacks write straight into
        // the bound views.
        refreshView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void refreshView(){
        Bundle bundle = getArguments();
        // Relies on the fragment having been built through newInstance so the argument bundle and
        // id are present.
        String itemId = bundle.getString("item_id");

        // call inbox details api
        UILoadingScreen.showLoadingScreen(getFragment());
        UserAPI userAPI = new UserAPI(getContext());


        // The request is keyed by member language and item id, and runs asynchronously. The
        // loading screen shown above is removed in both onResponse and onFailure, so it never
        // outlives the call.
        userAPI.getAPIService().vicGetMessageDetail(PreferenceUtil.getMemberLanguage(getContext()), itemId).enqueue(new Callback<BaseResponse<Inbox>>() {
            @Override
            public void onResponse(Call<BaseResponse<Inbox>> call, Response<BaseResponse<Inbox>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());

                // A non-2xx response only clears the loading screen and leaves the views empty.
                if (response.isSuccessful()) {
                    // Anything thrown while reading the body, such as a null body or null content,
                    // is caught and printed, which can leave the views partly filled.
                    try {
                        Inbox inbox = response.body().data;
                        webviewControl = inbox.webviewControl;

                        // Check contain html tag
                        Pattern r = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE);
                        // The pattern needs a "<", an optional "/", then a letter, and runs to a
                        // later ">". For example "Hi <b>there</b>" matches, while "a < b" does not
                        // (space after "<") and "5<7>" does not (digit after "<"). find() accepts
                        // a match anywhere in the content.
                        Matcher m = r.matcher(inbox.content);
                        boolean containHtmlTag = m.find();

                        // Runs independently of the tag check, so a dynamic message with tags gets
                        // both the dynamic view and the description web view; webviewControl has
                        // already been updated above.
                        if (inbox.dynamicInterface) {
                            setDynamicView(inbox.content);
                        }

                        sTitle.setText(inbox.subject);
                        sDate.setText(inbox.sentOn);
                        // The raw text is set first. In the tag branch the text view's parent is
                        // then hidden; otherwise this value is replaced just below.
                        sDesc.setText(inbox.content);
                        if (containHtmlTag) {
                            setDescWebview(inbox.content);
                        } else {
                            // The two-argument Html.fromHtml exists only from API 24 (N), so older
                            // devices use the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                sDesc.setText(Html.fromHtml(inbox.content, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                sDesc.setText(Html.fromHtml(inbox.content));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Inbox>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    void setDescWebview(String content) {
        ViewGroup vp = ((ViewGroup)(sDesc.getParent()));
        vp.setVisibility(View.GONE);

        String html = "";

        // Detect the screen size for html pages
        html += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";

        html += "<style type=\"text/css\">";

        /** register font roboto_condensed_light **/
        html += "@font-face {";
        html += "font-family: roboto_condensed_light;";
        // The font URL is absolute into the app's asset folder, so it resolves even though the
        // page below is loaded with a null base URL.
        html += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        html += "}";

        // Style for all
        html += "body {";
        html += "font-family: roboto_condensed_light;";
        html += "font-size: medium;";
        html += "text-align: justify;";
        html += "margin: 0;";
        html += "}";

        html += "</style>";

        html += "<body>";
        // Set content
        html += content;
        html += "</body>";

        sDescWebview.setVisibility(View.VISIBLE);
        sDescWebview.getSettings().setJavaScriptEnabled(true);
        // A null base URL gives relative links in the content nothing to resolve against.
        sDescWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Builds the same page shell as setDescWebview, but with only a zero margin on the body. It is
     * loaded with the asset folder as the base URL, so relative references in the content resolve
     * to bundled assets. It then installs link handling and lays out the navigation bar.
     */
    void setDynamicView(String content) {
        String html = "";

        // Detect the screen size for html pages
        html += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";

        html += "<style type=\"text/css\">";

        /** register font roboto_condensed_light **/
        html += "@font-face {";
        html += "font-family: roboto_condensed_light;";
        html += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        html += "}";

        // Style for all
        html += "body {";
        html += "margin: 0;";
        html += "}";

        html += "</style>";

        html += "<body>";
        // Set content
        html += content;
        html += "</body>";

        dynamicViewContainer.setVisibility(View.VISIBLE);
        dynamicView.getSettings().setJavaScriptEnabled(true);
        dynamicView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        // Each link the page navigates to is turned into a VIEW intent. If some app can handle it,
        // the intent is started and true keeps the web view on its page; otherwise false lets the
        // web view load the link itself, which builds the history the back and forward buttons
        // use.
        dynamicView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                } else {return false;}
            }
        });

        // Passes the flag copied from the response in onResponse.
        setWebviewToolsView(dynamicView, webviewControl);
    }

    /**
     * Splits the LinearLayout weights between the web view and the toolbar: 10 and 90 with tools,
     * or 0 and 100 without. Button listeners are attached only when tools are shown, and each call
     * replaces the listeners from any earlier call.
     */
    public void setWebviewToolsView(WebView webview, boolean show_tools) {
        float webviewWeight = 0;
        float toolsViewWeight = 0;

        if (show_tools) {
            webviewWeight = 10;
            toolsViewWeight = 90;
        } else {
            webviewWeight = 0;
            toolsViewWeight = 100;
        }

        LinearLayout.LayoutParams paramWebview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, webviewWeight);
        LinearLayout.LayoutParams paramToolsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, toolsViewWeight);
        webview.setLayoutParams(paramWebview);
        webviewToolsView.setLayoutParams(paramToolsView);

        if (!show_tools) { return; }

        btnWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The canGoBack check makes a tap on the first page do nothing.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });

        btnWebviewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoForward()) {
                    webview.goForward();
                }
            }
        });

        btnWebviewOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webview.getUrl()));
                // Pages whose URL uses the "file" scheme are not handed to the browser; only pages
                // reached through other schemes open externally.
                if (!"file".equals(browserIntent.getData().getScheme())) {
                    startActivity(browserIntent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super so the bound fields stay valid during the base teardown, then sets them
        // to null.
        unbinder.unbind();
    }

    @Override
    protected String tag() {
        // Identifier string returned to the base class for this screen.
        return "inbox_details";
    }

    @Override
    public int getLayoutID() {
        // Layout that must contain every id bound above.
        return R.layout.fragment_member_inbox_details;
    }
}
