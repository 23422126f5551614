/*
 * Shows one event's detail screen. newInstance stores the item id, onCreateView binds the views,
 * and onViewCreated fetches the event detail over the network. The response callback builds the
 * title, location, date and time rows, wires the favourite and share buttons, sets the badge and
 * images, and renders the description as text or in a WebView. When the event asks for a dynamic
 * interface, the description is also loaded into a second WebView with optional back, forward and
 * browser buttons. The webviewControl field is set from each response before setDynamicView reads
 * it, and the views bound in onCreateView are released in onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.helper.SharingHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HappeningsDetailsFragment extends BaseDetailsFragment {

    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.badge)
    UITextView badge;
    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.stackView)
    LinearLayout stackView;
    @BindView(R.id.desc)
    UITextViewContent desc;
    @BindView(R.id.desc_webview)
    WebView descWebview;
    @BindView(R.id.ic_fav)
    ImageView icFav;
    @BindView(R.id.txt_fav)
    UITextView txtFav;
    @BindView(R.id.btn_fav)
    LinearLayout btnFav;
    @BindView(R.id.ic_share)
    ImageView icShare;
    @BindView(R.id.txt_share)
    UITextView txtShare;
    @BindView(R.id.btn_share)
    LinearLayout btnShare;
    @BindView(R.id.btn_tickets)
    UIButton btnTickets;

    /**
     * Holds the Unbinder returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind
     * on it to null the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.badge_wrapper)
    LinearLayout badgeWrapper;
    @BindView(R.id.dynamic_view)
    WebView dynamicView;
    @BindView(R.id.dynamic_view_container)
    View dynamicViewContainer;
    @BindView(R.id.btnWebviewBack)
    ImageButton btnWebviewBack;
    @BindView(R.id.btnWebviewNext)
    ImageButton btnWebviewNext;
    @BindView(R.id.btnWebviewOpenBrowser)
    ImageButton btnWebviewOpenBrowser;
    @BindView(R.id.webviewToolsView)
    LinearLayout webviewToolsView;

    /**
     * Decides whether the dynamic WebView gets navigation buttons. It is copied from each event
     * response before setDynamicView reads it, so the response value, not this false default,
     * decides.
     */
    private boolean webviewControl = false;

    /**
     * The id is stored under "item_id" in the arguments bundle, and refreshView reads it back with
     * that key. A fragment built without this factory has null arguments, so refreshView throws.
     */
    public static HappeningsDetailsFragment newInstance(String item_id) {
        HappeningsDetailsFragment fragment = new HappeningsDetailsFragment();
        final Bundle args = new Bundle();
        args.putString("item_id", item_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the fields are bound after that, so they are
        // non-null until onDestroyView.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, result);
        setTitle(getString(R.string.events__promotions));
        // Both WebViews start hidden, and the response handler reveals one of them only when the
        // description calls for it.
        dynamicViewContainer.setVisibility(View.GONE);
        descWebview.setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here, but its callback arrives later on the main thread, so the
        // ticket button setup below runs first.
        refreshView();

        // The ticket button is hidden here, and no method in this class makes it visible again,
        // though its click handler is still attached.
        btnTickets.setVisibility(View.GONE);

        btnTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in members go straight to the offers screen with argument 0. Others first
                // pass through sign-in, whose callback opens the same screen.
                if (MemberManager.getInstance().isMemberLoggedIn()) {
                    startActivity(DetailsActivity.newMemberExclusiveOffers(getContext(), 0));
                } else {
                    startActivity(DetailsActivity.newDetailIntentMemberSignIn(getContext(), new DetailsActivity.MemberSignInCallback() {
                        @Override
                        public void next() {

                            // After sign-in, the offers screen is started 300 ms later from the
                            // main looper instead of directly inside next().
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(DetailsActivity.newMemberExclusiveOffers(getContext(), 0));
                                }
                            }, 300L);
                        }
                    }));
                }
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void refreshView() {
        // The id comes from the arguments written by newInstance. It is used both in the request
        // and to overwrite the response's eventId.
        final String item_id = getArguments().getString("item_id");

        // The loading screen shown here is dismissed as the first step of both onResponse and
        // onFailure.
        UILoadingScreen.showLoadingScreen(getFragment());
        // The request carries the mall id and member club from preferences plus the item id.
        // Retrofit's enqueue runs it in the background, and on Android it delivers the callbacks
        // on the main thread.
        new EventAPI(getActivity()).getAPIService()
                .getEventDetail(PreferenceUtil.getMallId(getActivity()),PreferenceUtil.getMemberClub(getActivity()),item_id)
                .enqueue(new Callback<BaseResponse<Event.EventDetail>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Event.EventDetail>> call, Response<BaseResponse<Event.EventDetail>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // An unsuccessful HTTP status leaves the screen unchanged apart from the
                        // dismissed loader.
                        if (response.isSuccessful()) {
                            // Any exception while rendering, such as a null body, a null field or
                            // a date that does not parse, is printed and skips the remaining
                            // steps. Rows added before it stay on screen.
                            try {
                                Event.EventDetail item = response.body().data;
                                // The id from the arguments replaces the server's eventId, so the
                                // favourite state and the deep link below use the id this fragment
                                // was opened with.
                                item.eventId = item_id;
                                // Must be assigned before the setDynamicView call below, which
                                // passes it on to setWebviewToolsView.
                                webviewControl = item.webviewControl;

                                // isHtml is true when the text has a '<', an optional '/', a
                                // letter, and a '>' somewhere later. For example, "Hello
                                // <b>hi</b>" matches, while "a < b > c" does not, because a space
                                // follows the '<'. A null description throws here.
                                Pattern pattern = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE);
                                Matcher matcher = pattern.matcher(item.description);
                                boolean isHtml = matcher.find();

                                // With dynamicInterface set, the description goes to the dynamic
                                // WebView and is still shown a second time through desc or the
                                // desc WebView below.
                                if (item.dynamicInterface) {
                                    setDynamicView(item.description);
                                }

                                // Clearing first keeps rows from piling up if refreshView runs
                                // again on the same view. Rows are then added in this order:
                                // title, location, date, time.
                                stackView.removeAllViews();
                                stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.eventTitle));
                                stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.location), item.venue, getActivity()));

                                //String compare
                                String endPromotionDay = item.endPromotion.split(" ")[0];
                                String openEndedDate = "2099-12-31";

                                // No date row is added when the day part of endPromotion (its text
                                // before the first space) equals openEndedDate. The parsed fields
                                // themselves are startDate and endDate, both in "yyyy-MM-dd
                                // HH:mm:ss".
                                if (!endPromotionDay.equals(openEndedDate)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    // There are three layouts: both dates give "dd/MM/yyyy -
                                    // dd/MM/yyyy", only a start gives "dd/MM/yyyy - ", and only an
                                    // end gives "- dd/MM/yyyy". With both empty, no date row
                                    // appears, and a value not in the pattern makes parse throw.
                                    if (item.startDate.length() > 0 && item.endDate.length() > 0) {
                                        Date datestart = sdf.parse(item.startDate);
                                        Date dateEnd = sdf.parse(item.endDate);
                                        // %1$td, %1$tm and %1$tY take the day, month and
                                        // four-digit year from the first argument, and %2$ does
                                        // the same for the second, so both dates share one format
                                        // string.
                                        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.date), String.format("%1$td/%1$tm/%1$tY - %2$td/%2$tm/%2$tY", datestart, dateEnd)));
                                    } else if (item.startDate.length() > 0) {
                                        Date datestart = sdf.parse(item.startDate);
                                        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.date), String.format("%1$td/%1$tm/%1$tY - ", datestart)));
                                    } else if (item.endDate.length() > 0) {
                                        Date dateEnd = sdf.parse(item.endDate);
                                        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.date), String.format("- %1$td/%1$tm/%1$tY", dateEnd)));
                                    }
                                }

                                // Both a null and an empty time text skip the time row.
                                if (!(item.eventTimeDetails == null || item.eventTimeDetails.equals(""))) {
                                    stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.time), item.eventTimeDetails));
                                }

                                FavouriteHelper.implementFavouriteBtn(getActivity(), btnFav, icFav, txtFav, item, true, false, false, true, false, null);
                                // The share link is the universal deep-link base followed by
                                // "/event/" and the id from the arguments. The server's shareLink
                                // and the banner view are passed alongside it.
                                SharingHelper.implementShareBtnDG(getActivity(),
                                        btnShare, icShare, txtShare,
                                        item, item.eventTitle,
                                        Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/event/" + item.eventId,
                                        item.shareLink, titleImage);

                                //Badge
                                if (item.isNew) {
                                    // isNew is checked first, so an event with both flags shows
                                    // only the new-event badge.
                                    badgeWrapper.setVisibility(View.VISIBLE);
                                    badge.setText(R.string.badge_new_event);
                                } else if (item.isSpecial) {
                                    badgeWrapper.setVisibility(View.VISIBLE);
                                    badge.setText(R.string.badge_special);
                                } else {
                                    // With neither flag set, the whole wrapper is hidden, so a
                                    // badge from an earlier response does not linger.
                                    badgeWrapper.setVisibility(View.GONE);
                                }
                                // The logo is fitted inside its bounds and the banner fills its
                                // view, both loaded from server URLs.
                                ImageUtil.imageCenterAspectFitServer(logo, item.iconURL);
                                ImageUtil.imageCenterAspectFillServer(titleImage, item.bannerURL);

                                // The accessibility descriptions come from the server alongside
                                // the images.
                                logo.setContentDescription(item.iconDesc);
                                titleImage.setContentDescription(item.bannerDesc);
                                // Tapping the banner opens the zoom screen with imageURL, a
                                // different field from the bannerURL shown in the view.
                                titleImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(DetailsActivity.newZoomImage(getContext(),
                                                item.imageURL));
                                    }
                                });

                                // HTML descriptions go to the WebView, which also hides desc's
                                // parent. Other text still passes through Html.fromHtml, which
                                // turns entities such as &amp; into characters.
                                if(isHtml) {
                                    setDescWebview(item.description);
                                } else {
                                    // FROM_HTML_MODE_LEGACY needs API 24 (N), so older devices use
                                    // the single-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        desc.setText(Html.fromHtml(item.description,
                                                Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        desc.setText(Html.fromHtml(item.description));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Event.EventDetail>> call, Throwable t) {
                        // On a network failure, only the loader is dismissed; nothing is shown or
                        // retried.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    /**
     * Hides the parent of the desc text view, then wraps the HTML in a page with a viewport tag,
     * the signika_light font from the app's assets, and justified, margin-free body text. The
     * description is inserted into the body as is, and the page is loaded with JavaScript on.
     */
    void setDescWebview(String desc) {
        ((ViewGroup)this.desc.getParent()).setVisibility(View.GONE);
        String style = "";
        style += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        style += "<style type=\"text/css\">";
        style += "@font-face {";
        style += "font-family: signika_light;";
        style += "src: url(\"file:///android_asset/fonts/signika_light.ttf\")";
        style += "}";
        style += "body {";
        style += "font-family: signika_light;";
        style += "font-size: medium;";
        style += "text-align: justify;";
        style += "margin: 0;";
        style += "}";
        style += "</style>";
        style += "<body>";
        style += desc;
        style += "</body>";

        descWebview.setVisibility(View.VISIBLE);
        final WebSettings descWebSettings = descWebview.getSettings();
        descWebSettings.setJavaScriptEnabled(true);
        descWebview.loadDataWithBaseURL(null, style, "text/html", "utf-8", null);
    }

    /**
     * Works like setDescWebview, but the page keeps only the font face and zero margin, leaving
     * text size and alignment to the HTML itself. It shows the dynamic container, loads the page,
     * then sizes the WebView against the tools bar.
     */
    void setDynamicView(String html) {
        String style = "";
        style += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        style += "<style type=\"text/css\">";
        style += "@font-face {";
        style += "font-family: signika_light;";
        style += "src: url(\"file:///android_asset/fonts/signika_light.ttf\")";
        style += "}";
        style += "body {";
        style += "margin: 0;";
        style += "}";
        style += "</style>";
        style += "<body>";
        style += html;
        style += "</body>";
        this.dynamicViewContainer.setVisibility(View.VISIBLE);
        final WebSettings webSettings = this.dynamicView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        this.dynamicView.loadDataWithBaseURL(null, style, "text/html", "utf-8", null);
        // Reads the webviewControl field, which the response handler sets just before calling this
        // method.
        setWebviewToolsView(this.dynamicView, webviewControl);
    }

    /**
     * Splits the parent's space between the WebView and the tools bar by layout weight. With
     * control off, the WebView gets weight 0 and the tools bar 100; with control on, they get 10
     * and 90. Button listeners are attached only when control is on.
     */
    public void setWebviewToolsView(final WebView webview, boolean enableControl) {
        float webviewPercent = 0f;
        float toolsPercent = 100f;

        if (enableControl) {
            webviewPercent = 10f;
            toolsPercent = 90f;
        }

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, webviewPercent);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, toolsPercent);

        webview.setLayoutParams(p1);
        webviewToolsView.setLayoutParams(p2);
        // Returning here leaves in place any listeners set by an earlier call with control on.
        if (!enableControl) {
            return;
        }

        btnWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canGoBack and canGoForward checks make a tap at either end of the history do
                // nothing.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });

        btnWebviewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoForward()) {
                    webview.goForward();
                }
            }
        });

        btnWebviewOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands whatever URL the WebView currently reports to another app through
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webview.getUrl()));
                startActivity(browserIntent);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class's teardown. unbind nulls every bound view field and throws if
        // it is called a second time.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        // The layout for this screen must hold every id the binding looks up, or binding fails.
        return R.layout.fragment_happenings_details;
    }

    @Override
    protected String tag() {
        return "happen_details";
    }
}
