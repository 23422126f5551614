/*
 * Shows the details of a shop or restaurant fetched from the server: title, images, description, a
 * stack of info rows, a "new" badge, and favourite and share buttons. A fragment is made through
 * one of two factories, which store either an item id or a POI number in the arguments, together
 * with a dining flag. After the view is bound, onViewCreated calls refreshView, which sends one
 * Retrofit request and fills every view in its callback. The description goes to a WebView when it
 * looks like HTML tags and is also set as formatted text. A separate WebView renders it when the
 * detail is marked as a dynamic interface.
 */
package com.zendavel.mallsapp.android.fragments.dining;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.helper.SharingHelper;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView4to3;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiningDetailsFragment extends BaseDetailsFragment {

    @BindView(R.id.btn_fav)
    LinearLayout btnFav;

    @BindView(R.id.btn_share)
    LinearLayout btnShare;

    @BindView(R.id.title_image)
    ImageView titleImage;

    @BindView(R.id.title_image_4to3)
    UIAspectRatioImageView4to3 titleImage4to3;

    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;


    @BindView(R.id.desc)
    UITextViewContent desc;

    @BindView(R.id.desc_webview)
    WebView descWebview;

    @BindView(R.id.dynamic_view_container)
    View dynamicViewContainer;

    @BindView(R.id.dynamic_view)
    WebView dynamicView;

    @BindView(R.id.stackView)
    LinearLayout stackView;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.badge_wrapper)
    LinearLayout badgeWrapper;

    @BindView(R.id.badge)
    UITextView badge;

    @BindView(R.id.ic_fav)
    ImageView icFav;

    @BindView(R.id.txt_fav)
    UITextView txtFav;

    @BindView(R.id.ic_share)
    ImageView icShare;

    @BindView(R.id.txt_share)
    TextView txtShare;

    @BindView(R.id.webviewToolsView)
    LinearLayout webviewToolsView;

    @BindView(R.id.btnWebviewOpenBrowser)
    ImageButton btnWebviewOpenBrowser;

    @BindView(R.id.btnWebviewBack)
    ImageButton btnWebviewBack;

    @BindView(R.id.btnWebviewNext)
    ImageButton btnWebviewNext;

    /**
     * Passed to setWebviewToolsView by setDynamicView. At its initial false value, the tool bar
     * buttons are not wired.
     */
    private boolean webviewControl = false;


    Unbinder unbinder;

    /**
     * Loads by shop id. isDining selects the restaurant location label and the plain title image
     * instead of the 4:3 one.
     */
    public static DiningDetailsFragment newInstance(String shopId, boolean isDining) {
        DiningDetailsFragment detailsFragment = new DiningDetailsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", shopId);
        args.putBoolean("is_dining", isDining);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    /**
     * Loads by POI number and always treats the item as a shop, not as dining.
     */
    public static DiningDetailsFragment newInstanceWithPoiNo(String poiNo) {
        DiningDetailsFragment detailsFragment = new DiningDetailsFragment();
        Bundle args = new Bundle();
        args.putString("poi_no", poiNo);
        args.putBoolean("is_dining", false);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }



    @Override
    public int getLayoutID() {
        return R.layout.fragment_dinings_details;
    }

    @Override
    protected String tag() {
        return "dinning_details";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        // The title stays empty until the detail arrives. Both WebViews start hidden and are shown
        // only by setDescWebview or setDynamicView.
        setTitle("");
        dynamicViewContainer.setVisibility(View.GONE);
        descWebview.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so all bound views exist before the request is sent.
        refreshView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void refreshView() {
        final String shopId = getArguments().getString("item_id");
        final String poiNo = getArguments().getString("poi_no");
        // Shown here and removed in both onResponse and onFailure.
        UILoadingScreen.showLoadingScreen(getFragment());

        Call<BaseResponse<Shop.ShopDetail>> call = null;
        // When both arguments are present, the POI number takes precedence over the item id.
        if (poiNo != null) {
            call = new ShopAPI(getActivity()).getAPIService().getShopDetailByPoiNo(PreferenceUtil.getMallId(getActivity()), poiNo);
        } else if (shopId != null) {
            call = new ShopAPI(getActivity()).getAPIService().getShopDetail(PreferenceUtil.getMallId(getActivity()), shopId);
        }

        call.enqueue((new Callback<BaseResponse<Shop.ShopDetail>>() {
            @Override
            public void onResponse(Call<BaseResponse<Shop.ShopDetail>> call, Response<BaseResponse<Shop.ShopDetail>> response) {
                // The loading screen is removed before the success check, so a non-successful
                // response leaves the screen in its empty initial state.
                UILoadingScreen.killLoadingScreen(getFragment());
                if (response.isSuccessful()) {
                    // Any exception while filling the views, such as a missing body or a null
                    // field, is printed. The screen is then left as it was at that point.
                    try {
                        final Shop.ShopDetail diningDetail = response.body().data;
                        // The id from the arguments overrides the server's value, so the share
                        // link below uses the id this screen was opened with. When the screen was
                        // loaded by POI number, the server's value is kept.
                        if (shopId != null) {
                            diningDetail.shopId = shopId;
                        }

                        //hide desc if is webview
                        boolean isDescWebview = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE).matcher(diningDetail.description).find();


                        // Dynamic interfaces render the description in the separate dynamic
                        // WebView, independent of the tag check above.
                        if (diningDetail.dynamicInterface) {
                            setDynamicView(diningDetail.description);
                        }

                        setTitle(diningDetail.name);
                        // Cleared first, so a repeated refresh does not append a second set of
                        // rows.
                        stackView.removeAllViews();
                        // Rows are added in a fixed order: location, phone, opening hours,
                        // website, category. Only the location label depends on the dining flag.
                        if (getArguments().getBoolean("is_dining")) {
                            stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.restaurant_location), diningDetail.location, diningDetail.poiNo, getActivity()));
                        } else {
                            stackView.addView(new GenericDetailsItemContent(getContext()).setLocation(getString(R.string.shop_location), diningDetail.location, diningDetail.poiNo, getActivity()));
                        }
                        stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.phone), diningDetail.phoneNo, getActivity()));
                        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours), diningDetail.openingHour));
                        stackView.addView(new GenericDetailsItemContent(getContext()).setWebsite(getString(R.string.website), diningDetail.website, getActivity()));
                        stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.category), diningDetail.shopSubCategory));
                        ImageUtil.imageCenterAspectFitServer(logo, diningDetail.iconURL);
                        logo.setContentDescription(diningDetail.iconDesc);

                        ImageView sharingImage;
                        // Dining items use the plain title image and other items use the 4:3 view.
                        // The view left visible is kept for sharing, and tapping it opens a zoomed
                        // view of the same image URL.
                        if (getArguments().getBoolean("is_dining")) {
                            titleImage.setVisibility(View.VISIBLE);
                            titleImage4to3.setVisibility(View.GONE);
                            ImageUtil.imageCenterAspectFillServer(titleImage, diningDetail.imageURL);
                            titleImage.setContentDescription(diningDetail.imageDesc);
                            titleImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(DetailsActivity.newZoomImage(getContext(), diningDetail.imageURL));
                                }
                            });

                            sharingImage = titleImage;
                        } else {
                            titleImage.setVisibility(View.GONE);
                            titleImage4to3.setVisibility(View.VISIBLE);
                            ImageUtil.imageCenterAspectFillServer(titleImage4to3, diningDetail.imageURL);
                            titleImage4to3.setContentDescription(diningDetail.imageDesc);
                            titleImage4to3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(DetailsActivity.newZoomImage(getContext(), diningDetail.imageURL));
                                }
                            });

                            sharingImage = titleImage4to3;
                        }

                        // HTML-like descriptions go to the WebView, which also hides the text
                        // view's parent. Plain descriptions are rendered as formatted text.
                        if (isDescWebview) {
                            setDescWebview(diningDetail.description);
                        } else {
                            // The fromHtml overload that takes flags exists from API 24; older
                            // versions use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                desc.setText(Html.fromHtml(diningDetail.description, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                desc.setText(Html.fromHtml(diningDetail.description));
                            }
                        }

                        if (Build.VERSION.SDK_INT >= 24) {
                            desc.setText(Html.fromHtml(diningDetail.description, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            desc.setText(Html.fromHtml(diningDetail.description));
                        }

                        // For a new item, the badge is shown with its label; otherwise the whole
                        // badge wrapper is hidden.
                        if (diningDetail.isNew) {
                            badge.setVisibility(View.VISIBLE);
                            badge.setText(R.string.badge_new);
                        } else {
                            badgeWrapper.setVisibility(View.GONE);
                        }

                        FavouriteHelper.implementFavouriteBtn(
                                getActivity(),
                                btnFav,
                                icFav,
                                txtFav,
                                diningDetail,
                                false,
                                true,
                                false,
                                true,
                                false,
                                null
                        );

                        // The share link is the universal deep-link base plus "/shop/" and the
                        // shop id, for example base + "/shop/42" for id 42. A null website is
                        // passed as an empty string, and the title image made visible above is the
                        // one shared.
                        SharingHelper.implementShareBtnDG(
                                getActivity(),
                                btnShare,
                                icShare,
                                txtShare,
                                diningDetail,
                                diningDetail.name,
                                Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/shop/" + diningDetail.shopId,
                                (diningDetail.website!=null) ? diningDetail.website : "",
                                sharingImage
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Shop.ShopDetail>> call, Throwable t) {
                // On a network failure, only the loading screen is removed; the views keep their
                // initial state.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        }));
    }

    /**
     * Wraps the description in a small page: a viewport meta tag, then a style block that loads
     * roboto_condensed_light from the app's assets and sets justified, margin-free body text, then
     * the HTML inside a body element. For "<p>Hi</p>", the result is that header followed by
     * "<body><p>Hi</p></body>". The text view's parent is hidden so the description is not shown
     * twice, and JavaScript is enabled before loading with a null base URL.
     */
    void setDescWebview(String html) {
        ((ViewGroup) desc.getParent()).setVisibility(View.GONE);
        String htmlContent = html;
        String head ="";
        head+="<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        head+="<style type=\"text/css\">";
        head+="@font-face {";
        head+="font-family: roboto_condensed_light;";
        head+="src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        head+="}";
        head+="body {";
        head+="font-family: roboto_condensed_light;";
        head+="font-size: medium;";
        head+="text-align: justify;";
        head+="margin: 0;";
        head+="}";
        head+="</style>";
        head+="<body>";
        htmlContent = head +htmlContent;
        htmlContent+="</body>";

        descWebview.setVisibility(View.VISIBLE);
        descWebview.getSettings().setJavaScriptEnabled(true);
        descWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",null);
    }

    /**
     * Builds the same wrapper as setDescWebview, except that its style sets only a zero body
     * margin. It then shows the dynamic container, loads the page with JavaScript enabled, and
     * finally sizes the WebView and tool bar.
     */
    void setDynamicView(String html) {
        String htmlContent = html;
        String head ="";
        head+="<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        head+="<style type=\"text/css\">";
        head+="@font-face {";
        head+="font-family: roboto_condensed_light;";
        head+="src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        head+="}";
        head+="body {";
        head+="margin: 0;";
        head+="}";
        head+="</style>";
        head+="<body>";
        htmlContent = head +htmlContent;
        htmlContent+="</body>";
        dynamicViewContainer.setVisibility(View.VISIBLE);
        dynamicView.getSettings().setJavaScriptEnabled(true);
        dynamicView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",null);
        setWebviewToolsView(dynamicView,webviewControl);
    }

    /* Webview method start */
    public void setWebviewToolsView(WebView webView,boolean enableWebviewControl){
        // Splits the shared parent's space by layout weight. With controls enabled, the WebView
        // gets 10 and the tool bar 90; with controls disabled, they get 0 and 100. When disabled,
        // the method returns right after setting the sizes, so the back, next and browser buttons
        // get no listeners here.
        LinearLayout.LayoutParams layoutParamsWebview, layoutParamsWebviewControl;
        if(enableWebviewControl){
            layoutParamsWebview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10);
            layoutParamsWebviewControl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 90);
        }else{
            layoutParamsWebview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParamsWebviewControl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        }
        webView.setLayoutParams(layoutParamsWebview);
        webviewToolsView.setLayoutParams(layoutParamsWebviewControl);
        if(!enableWebviewControl)
            return;

        btnWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and forward act only when the WebView has history in that direction, so
                // taps at either end do nothing.
                if(webView.canGoBack())
                    webView.goBack();
            }
        });

        btnWebviewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView.canGoForward())
                    webView.goForward();
            }
        });
        btnWebviewOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the WebView's current URL in whatever external app handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                startActivity(i);
            }
        });
    }
    /* Webview method end*/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding made in onCreateView.
        unbinder.unbind();
    }

}
