/*
 * Builds a mall's parking screen from one car park's details, the parking charges and a carousel
 * of offer banners, and lets a logged-in member ask for free parking. onCreateView binds the
 * views, wires the click handlers in initUI, reads cached system parameters, and starts two
 * Retrofit requests, one for the car park list and one for events. Each callback writes into the
 * bound views, and the car park callback always goes on to render the charges, whether it succeeds
 * or fails. The banners list is shared with the carousel adapter and is refilled in place. The
 * free parking button runs a confirmation dialog, then a signed car-location lookup, then a
 * redemption request, with a loading screen that each branch closes except the early return when
 * the fragment is detached.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.adapters.ParkingOfferListCarouselRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.CarparkAPI;
import com.zendavel.mallsapp.android.api.CarparkAPIService;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.carpark.CarPark;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkCarLocation;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkDataSource;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkRedemption;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkResponseCarParkList;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.CryptoHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.uiwidgets.ParkingListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * setRetainInstance in onCreate keeps this instance alive across activity recreation, so the
 * non-view fields below persist while the bound views are replaced on every onCreateView.
 */
public class ParkingListFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.show_status)
    LinearLayout showStatus;
    @BindView(R.id.edit_detail)
    LinearLayout editDetail;
    @BindView(R.id.buttonwrapper)
    LinearLayout buttonwrapper;
    @BindView(R.id.lblLastUpdate)
    UITextViewLight lblLastUpdate;
    @BindView(R.id.listitemcellwrapper)
    LinearLayout listitemcellwrapper;
    @BindView(R.id.listwrapper)
    LinearLayout listwrapper;
    @BindView(R.id.carousel)
    RecyclerView carousel;
    /**
     * Created in initUI over the banners list object itself, so changing that list and notifying
     * the adapter is enough to update the carousel.
     */
    ParkingOfferListCarouselRecyclerViewAdapter parkingOfferListCarouselRecyclerViewAdapter;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.lblCarCharges)
    UITextView lblCarCharges;
    @BindView(R.id.btn_get_free_parking)
    UIButton btnGetFreeParking;
    @BindView(R.id.CarChargesWebview)
    WebView carChargesWebview;

    CarparkAPIService carparkAPIService;
    List<CarPark> carparks;
    /**
     * One list for the fragment's whole life; getOffers clears and refills it rather than
     * replacing it, which keeps the adapter's reference valid.
     */
    List<Event> banners;
    String vacancy, capcity, carparkCharges = "";
    /**
     * Both are read from cached system params on each onCreateView and copied into the redemption
     * request; rewardId also fills the "%@" in the success message.
     */
    String freeMinutes = "", rewardId = "";

    public ParkingListFragment() {
        carparks = new ArrayList<>();
        banners = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once per fragment while onCreateView runs for
        // each new view, so the API service below is built only once.
        this.setRetainInstance(true);
        // Shared by getVacancy and the redemption call; getFreeParking builds a separate service
        // for its car-location lookup.
        carparkAPIService = (new CarparkAPI(getContext())).getAPIService();
    }

    @Override
    protected String tag() {
        return "parking_list";
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_parking_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);

        // initUI must run before getOffers, because the offers callback notifies the adapter that
        // initUI creates.
        initUI();
        getVacancy();
        getCarparkFreeMinutes();
        getCarparkRewardId();
        getOffers();
        // carparkCharges stays empty here, so this blanks the label until getCarparkCharges fills
        // it after the car park request finishes.
        lblCarCharges.setText(carparkCharges);
        // When parking is hidden only the button row is hidden; listwrapper keeps whatever
        // visibility the layout gives it.
        if (Constants.HIDE_PARKING()) {
            buttonwrapper.setVisibility(View.GONE);
        } else {
            buttonwrapper.setVisibility(View.VISIBLE);
            listwrapper.setVisibility(View.VISIBLE);
        }
        // Run again in onResume so the button follows changes to login state or the saved card and
        // plate made on other screens.
        setUpRedeemBtn();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpRedeemBtn();
    }

    private void initUI() {
        editDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailsActivity.newDetailIntentParking(getContext()));
            }
        });

        showStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailsActivity.createParkingStatusIntent(getContext()));
            }
        });

        setTitle(getString(R.string.parking));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        carousel.setLayoutManager(linearLayoutManager);
        parkingOfferListCarouselRecyclerViewAdapter = new ParkingOfferListCarouselRecyclerViewAdapter(carousel.getContext(), banners);
        parkingOfferListCarouselRecyclerViewAdapter.setClickListener(new ParkingOfferListCarouselRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes banners directly; an event with a null or empty
                // eventURL does nothing, otherwise the IS_CARPARK_BANNER_IMAGE flag picks the
                // zoom-image screen over the titled web screen.
                Event event = banners.get(position);
                if (event.eventURL != null && !event.eventURL.equals("")) {
                    if (Constants.IS_CARPARK_BANNER_IMAGE()) {
                        startActivity(DetailsActivity.newZoomImage(getContext(), event.eventURL));
                    } else {
                        startActivity(DetailsActivity.newWeb(getContext(), event.eventTitle, event.eventURL, null));
                    }
                }
            }
        });
        carousel.setAdapter(parkingOfferListCarouselRecyclerViewAdapter);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception during the lookup or scroll is ignored and the carousel stays
                // where it is.
                try {
                    // If no item is fully visible this position is -1, which becomes -2 and is
                    // clamped to 0; with item 3 first fully visible it scrolls to 2, and at item 0
                    // it stays at 0.
                    int index = ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    index -= 1;
                    if (index < 0)
                        index = 0;
                    // Skips the scroll while banners is empty, since index 0 is not below a size
                    // of 0.
                    if (banners.size() > index)
                        carousel.smoothScrollToPosition(index);
                } catch (Exception e) {

                }
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From fully visible item 3 it scrolls to 4 only if there are at least 5
                    // banners; at the last item the index equals the size and nothing happens;
                    // with no item fully visible, -1 becomes 0.
                    int index = ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    index += 1;
                    if (banners.size() > index)
                        carousel.smoothScrollToPosition(index);
                } catch (Exception e) {

                }
            }
        });

        // Snapping settles the carousel on one item after a fling or scroll, so the first fully
        // visible item the arrows read is a stable starting point.
        LinearSnapHelper snaphelper = new LinearSnapHelper();
        snaphelper.attachToRecyclerView(carousel);

        // Stays hidden unless setStaticWebview finds markup in the charges text.
        carChargesWebview.setVisibility(View.GONE);
    }

    private void getCarparkFreeMinutes() {
        freeMinutes = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkRedemptionFreeMinutes);
    }

    private void getCarparkRewardId() {
        rewardId = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkRedemptionRewardId);
    }

    private void getVacancy() {
        String mallId = PreferenceUtil.getMallId(getActivity());

        carparkAPIService.getCarPark(PreferenceUtil.getMemberLanguage(getContext()), mallId, null)
                .enqueue(new Callback<BaseResponse<CarparkResponseCarParkList>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<CarparkResponseCarParkList>> call, Response<BaseResponse<CarparkResponseCarParkList>> response) {
                        // The response can come after the fragment is detached or its view
                        // destroyed, when the bound fields may be null, so nothing is updated
                        // then.
                        if (!isAdded() || getView() == null)
                            return;
                        if (response.isSuccessful()) {
                            // Only a successful HTTP response updates the car park cell; the
                            // server's dateTime feeds the last-updated label.
                            setCarparkInfo(response.body().data.carParks, response.body().dateTime);
                        }
                        // Charges are rendered on success and on failure (see onFailure), so they
                        // show whatever the car park request returns.
                        getCarparkCharges();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<CarparkResponseCarParkList>> call, Throwable t) {
                        if (!isAdded() || getView() == null)
                            return;
                        getCarparkCharges();
                    }
                });
    }

    private void getCarparkCharges() {

        String myHtmlString = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkCharges);
        // Matches "<" with an optional "/", then a letter, then anything up to a later ">": "Free
        // <b>2h</b>" matches and goes to the WebView, while "First hour free" or "a < b > c" (a
        // space after "<") fall through to the text label.
        Pattern rx = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE);
        Matcher m = rx.matcher(myHtmlString);

        if (m.find()) {
            setStaticWebview(myHtmlString);
        } else {

            // Android N and later use the two-argument fromHtml with compact mode; older versions
            // use the one-argument form. Both read the same cached param again rather than
            // myHtmlString.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                lblCarCharges.setText(Html.fromHtml(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkCharges), Html.FROM_HTML_MODE_COMPACT));
            else
                lblCarCharges.setText(Html.fromHtml(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkCharges)));
        }

    }

    private void getOffers() {
        // Closed in both callbacks of this request.
        UILoadingScreen.showLoadingScreen(getFragment(), false);
        (new EventAPI(getContext())).getAPIService()
                .getEvents(PreferenceUtil.getMallId(getContext()), PreferenceUtil.getMemberClub(getContext()), false, false, "2")
                .enqueue(new Callback<BaseResponse<Events>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (response.isSuccessful()) {

                            // Refilled in place and then redrawn in full with
                            // notifyDataSetChanged, so the adapter keeps the same list reference.
                            banners.clear();
                            banners.addAll(response.body().data.events);
                            parkingOfferListCarouselRecyclerViewAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());

                    }
                });
    }

    private void setCarparkInfo(List<CarPark> carParks, String dateTime) {
        // Clearing first stops repeated loads from stacking cells; only the first car park is
        // shown, and an empty list leaves the wrapper empty and the last-updated label untouched.
        listitemcellwrapper.removeAllViews();
        if (carParks.size() > 0) {
            final CarPark carPark = carParks.get(0);

            ParkingListItemCell itemCell = new ParkingListItemCell(getContext());
            listitemcellwrapper.addView(itemCell);

            TextView name = itemCell.name;
            TextView status = itemCell.status;
            name.setText(carPark.name);
            status.setText(carPark.status);
            // The status text is set but the view is hidden, so it is never displayed.
            status.setVisibility(View.GONE);

            ImageView btnNav = (ImageView) itemCell.findViewById(R.id.btnNav);
            itemCell.findViewById(R.id.btnNavLarge);
            itemCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Coordinates are used only when both are non-null; otherwise the maps search
                    // uses the car park name.
                    if (carPark.latitude != null && carPark.longitude != null) {
                        openNavigation(carPark.latitude, carPark.longitude);
                    } else {
                        openNavigation(carPark.name);
                    }

                }
            });

            try {

                // dateTime is expected as fourteen digits, year through second, and is shown as
                // day/month/year hour:minute:second.
                SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date date = in.parse(dateTime);

                lblLastUpdate.setText(getString(R.string.last_updated) + " " + out.format(date));
            } catch (Exception e) {
                // A null or malformed dateTime makes parse throw, and the label then shows the
                // "last updated" text with no time.
                lblLastUpdate.setText(String.format("" + getString(R.string.last_updated)));
            }
            lblLastUpdate.setVisibility(View.VISIBLE);
        }
    }

    private void openNavigation(String latitude, String longitude) {
        // The empty saddr leaves the start point to the maps handler, and daddr is the "lat,lng"
        // pair as the server sent it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + latitude + "," + longitude));
        activity.startActivity(intent);
    }

    private void openNavigation(String name) {
        try {
            // The name is URL-encoded so spaces and non-ASCII letters survive in the query; UTF-8
            // is always supported, so the catch only logs.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + URLEncoder.encode(name, "utf-8")));
            activity.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setUpRedeemBtn() {
        // The button shows only for a logged-in member whose saved card number and car plate are
        // both non-empty.
        CarparkDataSource carparkDataSource = CarparkDataSource.Load(getContext());

        if (!MemberManager.getInstance().isMemberLoggedIn()) {
            btnGetFreeParking.setVisibility(View.GONE);
        } else if (carparkDataSource.cardNo.length() == 0 || carparkDataSource.carPlate.length() == 0) {
            btnGetFreeParking.setVisibility(View.GONE);
        } else {
            btnGetFreeParking.setVisibility(View.VISIBLE);
            // A new listener replaces the old one each time the button is shown, for example on
            // every onResume.
            btnGetFreeParking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog title comes from a cached param, and with cancelable off the user
                    // must choose; only Confirm starts getFreeParking.
                    new AlertDialog.Builder(getContext())
                            .setTitle(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_carparkRedemptionConfirmation))
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getFreeParking();

                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            })
                            .show();

                }
            });
        }
    }

    private void getFreeParking() {
        // The loading screen stays up until a branch below closes it.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        // Loaded again at tap time, so the request uses the card and plate as currently saved.
        CarparkDataSource carparkDataSource = CarparkDataSource.Load(getContext());
        CarparkAPIService api = (new CarparkAPI(getContext())).getAPIService();
        // Sends mall id, plate, card and the fixed "000000" value, plus a signature: the MD5 of
        // "plate&card&000000&" followed by the secret key, upper-cased. For plate AB1 and card
        // 12345678 the hashed text is "AB1&12345678&000000&" plus the key.
        api.carLocation(PreferenceUtil.getMallId(getContext()), carparkDataSource.carPlate, carparkDataSource.cardNo, "000000", (new CryptoHelper()).md5(carparkDataSource.carPlate + "&" + carparkDataSource.cardNo + "&" + "000000" + "&" + Constants.CARPARK_API_SECRETKEY()).toUpperCase()).enqueue(new Callback<CarparkCarLocation>() {
            @Override
            public void onResponse(Call<CarparkCarLocation> call, Response<CarparkCarLocation> response) {

                // Once the fragment is detached the response is dropped, and no dialog or further
                // request is started.
                if (!isAdded())
                    return;

                if (response != null && response.body() != null) {

                    // Any resCode other than "0" shows resMsg as a dialog title and stops there,
                    // without attempting redemption.
                    if (!response.body().resCode.equals("0")) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(response.body().resMsg)
                                .setNegativeButton(R.string.btn_ok, null)
                                .show();

                        UILoadingScreen.killLoadingScreen(getFragment());
                        return;
                    }

                    // Combines member identity from preferences (mall, club, member number,
                    // session key) with the cached rewardId and freeMinutes for the redemption
                    // request.
                    CarparkRedemption carparkRedemption = new CarparkRedemption();
                    carparkRedemption.mallId = PreferenceUtil.getMallId(getContext());
                    carparkRedemption.memberClub = PreferenceUtil.getMemberClub(getContext());
                    carparkRedemption.memberNo = PreferenceUtil.getMemberID(getContext());
                    carparkRedemption.sessionKey = PreferenceUtil.getMemberSessionKey(getContext());
                    carparkRedemption.rewardId = rewardId;
                    carparkRedemption.source = "2";
                    carparkRedemption.locationId = "";
                    carparkRedemption.freeMinutes = freeMinutes;

                    // A card number of exactly 8 characters gives entryMethod "1", for example
                    // "12345678"; any other length, such as "1234567890", gives "2".
                    if (carparkDataSource.cardNo.length() == 8) {
                        carparkRedemption.entryMethod = "1";
                    } else {
                        carparkRedemption.entryMethod = "2";
                    }

                    if (carparkRedemption.entryMethod.equals("1")) {
                        carparkRedemption.cardNo = carparkDataSource.cardNo;
                    } else if (carparkRedemption.entryMethod.equals("2")) {
                        carparkRedemption.cardNo = carparkDataSource.cardNo;
                    } else {
                        carparkRedemption.cardNo = carparkDataSource.carPlate;
                    }

                    carparkAPIService.carparkRedemption(carparkRedemption).enqueue(new Callback<BaseResponse<BaseData>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response) {
                            if (!isAdded())
                                return;
                            UILoadingScreen.killLoadingScreen(getFragment());
                            // Success needs a body with code 0; the overlay message has its "%@"
                            // replaced by rewardId. Any other result just closes the loading
                            // screen with no message.
                            if (response.body() != null && response.body().code == 0) {
                                startActivity(OverlayActivity.newOverlayIntentDialog(getContext(), "", getString(R.string.get_free_parking_iconbox_msg).replace("%@", rewardId), 0, getString(R.string.close)));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<BaseData>> call, Throwable t) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                        }
                    });

                } else {
                    // A missing body, which Retrofit gives for non-2xx responses, closes the
                    // loading screen with no message.
                    UILoadingScreen.killLoadingScreen(getFragment());
                }

            }

            @Override
            public void onFailure(Call<CarparkCarLocation> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Wraps the charges markup in a page with a device-width viewport, a font loaded from the
     * app's assets and a justified, margin-free body style, then shows it in the WebView in place
     * of the text label.
     */
    void setStaticWebview(String text) {

        lblCarCharges.setVisibility(View.GONE);
        String myHtmlString = "";
        myHtmlString += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        myHtmlString += "<style type=\"text/css\">";
        myHtmlString += "@font-face {";
        myHtmlString += "font-family: roboto_condensed_light;";
        myHtmlString += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")}";
        myHtmlString += "body {font-family: roboto_condensed_light;font-size: medium;text-align: justify;margin: 0;}";
        myHtmlString += "</style>";
        myHtmlString += "<body>";
        myHtmlString += text;
        myHtmlString += "</body>";

        carChargesWebview.setVisibility(View.VISIBLE);
        carChargesWebview.getSettings().setJavaScriptEnabled(true);
        // The null base URL and history URL load the string as an inline UTF-8 HTML page.
        carChargesWebview.loadDataWithBaseURL(null, myHtmlString, "text/html", "utf-8", null);
    }
}
