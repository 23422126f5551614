/*
 * Shows a map of the mall, either the SDK's indoor CustomMapFragment or a Google map centred on
 * the mall's coordinates. When the ENABLE_TOGGLE_MAP_BY_LOCATION constant is on, the choice
 * depends on how far the device is from the mall. onViewCreated binds the bottom sheet and its
 * buttons, then checkPermission either explains the missing location permission or loads the
 * custom map and lets startLocationTracking register a listener that swaps maps on each fix
 * through fallInRange. loadMap waits for the SDK data before startupMap attaches the custom map;
 * after a delay, startupMap selects the POI named by the "poiNo" argument and installs click
 * listeners. The flags isCustomMapInit and isCustomMapInitFirst, selectedPoi and the From/To pair
 * are shared by all these paths, and onDestroyView stops tracking.
 */
package com.zendavel.mallsapp.android.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galvetro.sdk.CustomMapFragment;
import com.galvetro.sdk.DataApi;
import com.galvetro.sdk.LocaleHelper;
import com.galvetro.sdk.LocationEngine;
import com.galvetro.sdk.SDK;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.model.VenueLocation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.MainApplication;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

public class MapFragment extends BaseDetailsFragment implements OnMapReadyCallback {
    /**
     * Mall coordinates, read once when the class loads and shared by every instance; fallInRange
     * measures distance to this point, and onMapReady centres the camera and places the marker
     * here.
     */
    private static LatLng plazaHollywood = new LatLng(Constants.GET_MALL_LATITUDE(), Constants.GET_MALL_LONGITUDE());
    private final String TAG = "MapFragment";
    private SDK sdk;
    /**
     * Static, so the value outlives this fragment instance; the dialog's OK handler in
     * checkPermission sets it to false when permission is still missing at that moment.
     */
    private static boolean shouldShowRequestPermission = true;

    private ImageButton btnCloseBottomSheet;
    private Button btnNavigateFrom;
    private Button btnNavigateTo;
    private Button btnNavigateFromCurLoc;
    private TextView txtPoiName, txtPoiAddress;

    ConstraintLayout bottomsheetPoi;
    RelativeLayout parentCL;

    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Set by onMapReady once a SupportMapFragment reports its map.
     */
    GoogleMap googleMap;

    /* MAPBOX */
    CustomMapFragment mapFragment;
    /**
     * True from the moment loadMap starts the custom map. The out-of-range branch of the location
     * listener clears it, which makes loadMap run again on the next in-range fix and makes
     * startupMap's delayed task stop early.
     */
    boolean isCustomMapInit = false;
    /**
     * Set once a SupportMapFragment has been committed into the map container, so later
     * out-of-range updates in the listener reshow that container instead of replacing its content
     * each time.
     */
    boolean isCustomMapInitFirst = false;
    /**
     * The POI currently shown in the bottom sheet. It is set by onPoiClicked and by the argument
     * lookup in startupMap, and read by the navigate buttons and by the location engine callback.
     */
    Poi selectedPoi = null;
    /**
     * The two ends of a pending navigation, filled one per button press by onMapButtonClick and
     * cleared together once both are set; as fields, both start out null.
     */
    private Poi poiNavigateFrom, poiNavigateTo = null;

    private Runnable onRequestPermissionCallback;

    /**
     * Stores the POI code under "poiNo". startupMap reads it twice: to turn off focusing on the
     * blue dot when the custom map is created, and to select the matching POI after the map
     * starts. With a null code getString returns null, so nothing is selected.
     */
    public static Fragment newInstance(String poiNo){
        MapFragment fragment = new MapFragment();
        Bundle arguments = new Bundle();
        arguments.putString("poiNo", poiNo);

        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected String tag() {
        return "map";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Each button forwards to onMapButtonClick, which dispatches on the view id, so the ids
        // bound here must match its cases.
        bottomsheetPoi = getView().findViewById(R.id.layoutPoi);
        txtPoiName = getView().findViewById(R.id.txtPoiName);
        txtPoiAddress = getView().findViewById(R.id.txtPoiAddress);
        btnNavigateFrom = getView().findViewById(R.id.btnNavigateFrom);
        btnNavigateFrom.setText(getString(R.string.navigate_from));
        btnNavigateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapFragment.this.onMapButtonClick(view);
            }
        });
        btnNavigateTo = getView().findViewById(R.id.btnNavigateTo);
        btnNavigateTo.setText(getString(R.string.navigate_to));
        btnNavigateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapFragment.this.onMapButtonClick(view);
            }
        });
        btnNavigateFromCurLoc = getView().findViewById(R.id.btnNavigateFromCurLoc);
        btnNavigateFromCurLoc.setText(getString(R.string.navigate_from_curloc));
        btnNavigateFromCurLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapFragment.this.onMapButtonClick(view);
            }
        });
        btnCloseBottomSheet = getView().findViewById(R.id.btnCloseBottomSheet);
        btnCloseBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapFragment.this.onMapButtonClick(view);
            }
        });
        parentCL = getView().findViewById(R.id.parentCL);

        // checkPermission has side effects before tracking starts: without permission it shows the
        // explanation dialog, and with permission it loads the custom map.
        if (checkPermission()) {
            startLocationTracking();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location listener calls getView().findViewById, which would fail once the view is
        // gone, so updates are removed together with the view.
        stopLocationTracking();
    }

    /**
     * isFallenInRange holds the state that fallInRange uses to decide between its enter and leave
     * thresholds. locationIsReady is set once the delayed navigation from the current location has
     * run; it stops a second run and lets the 20 s timeout in startupMap skip removing the
     * callback.
     */
    boolean isFallenInRange, locationIsReady = false;
    @SuppressLint("MissingPermission")
    private boolean fallInRange(Location location) {
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
            // try network if gps is not available
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return false;
        }

        // A bare Location holding the mall coordinates, built only as the target for distanceTo,
        // which returns metres.
        Location mall = new Location("");
        mall.setLatitude(plazaHollywood.latitude);
        mall.setLongitude(plazaHollywood.longitude);
        Log.d(TAG, "Distance to the mall " + Float.toString(location.distanceTo(mall)));

        // Enter the range within 200 m, leave it beyond 250 m
        if (!isFallenInRange) {
            // Example: coming from outside, a fix 220 m away returns false and one at 190 m
            // returns true and sets the flag. After that, 240 m still returns true, while 260 m
            // returns false and clears the flag.
            if (Math.abs(location.distanceTo(mall)) <= 200.0f) {
                isFallenInRange = true;
                return true;
            }
            return false;
        }
        else {
            if (Math.abs(location.distanceTo(mall)) <= 250.0f) {
                return true;
            } else {
                isFallenInRange = false;
                return false;
            }
        }

    }

    private boolean checkPermission() {

        // Either fine or coarse location is enough. Without both, a dialog explains the need and
        // returning false keeps onViewCreated from calling startLocationTracking(); pressing OK
        // shows the custom map, Google map container hidden, if permission is still missing.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The title and message come from cached system parameters, and the title is wrapped
            // in bold through Html.fromHtml.
            new AlertDialog.Builder(getContext())
                    .setTitle(Html.fromHtml("<b>"+ CacheHelper.getCachedSystemParamsWithKey (getContext(), ActiveSystemParam.ASPR_locationPermissionTitleText)+"</b>"))
                    .setMessage(CacheHelper.getCachedSystemParamsWithKey (getContext(), ActiveSystemParam.ASPR_locationPermissionText))
                    .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The grant state is checked again when OK is pressed; if either
                            // permission has been granted by then, this handler does nothing.
                            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                bottomsheetPoi.setVisibility(View.INVISIBLE);
                                getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);
                                loadMap(getView());
                                shouldShowRequestPermission = false;
                            }
                        }
                    }).show();

            return false;
        }
        // With permission, the custom map is shown first; startLocationTracking() may then swap to
        // the Google map depending on location.
        if (!isCustomMapInit) {
            bottomsheetPoi.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);

            loadMap(getView());
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not inspected; the current grant state decides. Without
        // permission only the custom map is shown; with it startLocationTracking() starts tracking.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!isCustomMapInit) {
                bottomsheetPoi.setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);
                loadMap(getView());
            }
            return;
        }

        // Tracking also decides which map to show from the last known fix.
        startLocationTracking();
    }

    /**
     * Registered by startupMap once a POI from the arguments has been selected. The first venue
     * location update unregisters it and, after 1000 ms on the main thread, starts navigation from
     * the current location to selectedPoi.
     */
    LocationEngine.EngineCallback myLocationEngineCallback = new LocationEngine.EngineCallback() {
        @Override
        public void onLocationUpdated(VenueLocation location) {
            // Removing the callback first keeps further updates from scheduling more runs, and
            // locationIsReady covers any run that was already posted.
            MainApplication.sdk.getLocationEngine().removeEngineStatusCallback(myLocationEngineCallback);
            parentCL.postDelayed(() -> {
                if (locationIsReady) return;
                locationIsReady = true;
                // Any ongoing navigation is ended before the new route starts, the same order the
                // buttons use.
                mapFragment.endNavigation();
                mapFragment.navigateFromCurrentLocation(selectedPoi);
            }, 1000);
            return;
        }

        @Override
        public void onInitializationDone(boolean status) {

        }

        @Override
        public void onResetWiFiNeeded() {

        }
    };

    @SuppressLint("MissingPermission")
    void startLocationTracking () {

        if (PreferenceUtil.getMemberLanguage(getContext()).equals("1")) {
            LocaleHelper.setLanguageCode(getContext(),"en");
        }else if (PreferenceUtil.getMemberLanguage(getContext()).equals("2")) {
            LocaleHelper.setLanguageCode(getContext(),"zh-rTW");
        }else if (PreferenceUtil.getMemberLanguage(getContext()).equals("3")) {
            LocaleHelper.setLanguageCode(getContext(),"zh-rCN");
        }else{
            LocaleHelper.setLanguageCode(getContext(),"en");
        }
        locationManager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location locationChanged) {
                // Out of range with the toggle on shows the Google map; otherwise, whether in
                // range or with the toggle off, the custom map is shown. When the toggle is off,
                // short-circuiting skips fallInRange, so its range state does not change.
                if (Constants.ENABLE_TOGGLE_MAP_BY_LOCATION() && !fallInRange(locationChanged)) {
                    // Clearing the flag lets loadMap attach the custom map again once the device
                    // is back in range.
                    isCustomMapInit = false;
                    if (!isCustomMapInitFirst) {
                        // If commit throws IllegalStateException, for example after the state has
                        // been saved, the exception is swallowed and isCustomMapInitFirst stays
                        // false, so the next out-of-range update tries again.
                        try {
                            SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.map, supportMapFragment)
                                    .commit();
                            isCustomMapInitFirst = true;

                            // onMapReady will centre the camera on the mall and add the marker.
                            supportMapFragment.getMapAsync(MapFragment.this::onMapReady);
                        } catch (IllegalStateException e) {

                        }

                    }
                    Log.d(TAG, "Load google map");
                    bottomsheetPoi.setVisibility(View.INVISIBLE);
                    // Only the Google map container's visibility is toggled here; the custom map
                    // container is left as it is.
                    getView().findViewById(R.id.map).setVisibility(View.VISIBLE);
                }
                else {
                    Log.d(TAG, "Load custom map");
                    bottomsheetPoi.setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);
                    loadMap(getView());
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // Updates from both providers, at most every 1000 ms and only after 10 m of movement, all
        // go to the same listener; stopLocationTracking removes it.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
        // Both last fixes are read, and the network fix is assigned second, so it takes
        // precedence. For example, with both present the network fix is used, and a GPS fix is
        // used only when no network fix exists.
        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location location = null;
        if (locationGps != null) {
            location = locationGps;
        }
        if (locationNetwork != null) {
            location = locationNetwork;
        }
        if (location != null) {
            // This mirrors the listener, except that it replaces the map container's content
            // whatever isCustomMapInitFirst holds, then sets that flag so the listener does not
            // add another SupportMapFragment.
            if (Constants.ENABLE_TOGGLE_MAP_BY_LOCATION() && !fallInRange(location)) {
                Log.d(TAG, "Load google map");
                bottomsheetPoi.setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.map).setVisibility(View.VISIBLE);

                SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.map, supportMapFragment)
                        .commit();
                isCustomMapInitFirst = true;

                supportMapFragment.getMapAsync(this::onMapReady);
            } else {
                Log.d(TAG, "Load custom map");
                getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);
                bottomsheetPoi.setVisibility(View.INVISIBLE);
                loadMap(getView());
            }
        } else if (!Constants.ENABLE_TOGGLE_MAP_BY_LOCATION() ) {
            Log.d(TAG, "Load custom map");
            bottomsheetPoi.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.map).setVisibility(View.INVISIBLE);
            loadMap(getView());
        }
    }

    /**
     * Called from onDestroyView; nulling both fields makes a repeated call a no-op, and a later
     * startLocationTracking() creates fresh ones.
     */
    void stopLocationTracking () {
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }

            locationManager = null;
        }
    }

    /**
     * Kept in a field so the data callbacks can unregister themselves.
     */
    private DataApi dataApi;

    private void loadMap (View view) {
        // isCustomMapInit makes this idempotent, so repeated in-range location updates can call it
        // freely; the out-of-range branch in startLocationTracking()'s listener clears the flag so
        // the next in-range update loads the custom map again.
        if (isCustomMapInit) {
            return;
        }
        isCustomMapInit = true;

        // A non-null mapFragment means an earlier loadMap in this instance already reached
        // startupMap, so the data is not loaded again and the existing fragment is reattached.
        if (mapFragment != null) {
            startupMap ();
        }
        else {
            dataApi = MainApplication.sdk.getDataApi();
            // The callback is registered before initialize, so the finish or failure of that
            // initialize call reaches it.
            dataApi.addDataUpdateCallback(new DataApi.DataUpdateCallback() {
                @Override
                public void onProgress(int progress) {
                    Log.e("Progress", "" + progress);
                }

                @Override
                public void onFinished() {
                    // The fragment may have been detached by the time the data arrives; in that
                    // case the callback only unregisters itself and does nothing else.
                    if (!isAdded()) {
                        dataApi.removeDataUpdateCallback(this);
                        return;
                    }
                    dataApi.removeDataUpdateCallback(this);
                    // The data API calls back on its own worker; the map starts on the main thread.
                    parentCL.post(() -> startupMap ());
                }

                @Override
                public void onFailed() {
                    if (!isAdded()) {
                        dataApi.removeDataUpdateCallback(this);
                        return;
                    }
                    Log.e(TAG, "Failed to load getDataApi(). Retrying...");
                    // Each failure below the limit calls initialize again. Traced: failure 1 with
                    // the counter at 0 retries and sets it to 1, failures 2 and 3 raise it to 2
                    // and 3, and failure 4 shows the toast and unregisters. That makes four
                    // attempts in all, and the counter is never reset, so later loadMap calls on
                    // the same instance share it.
                    if (downloadFailureRetries < 3) {
                        dataApi.initialize();
                        downloadFailureRetries++;
                    }
                    else {
                        dataApi.removeDataUpdateCallback(this);
                        Toast.makeText(getContext(), "Map: FAILED TO LOAD getDataApi()",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dataApi.initialize();
        }
    }

    int downloadFailureRetries = 0;

    /* Start Map */
    void startupMap () {
        try {
            if (mapFragment == null) {

                Bundle args = new Bundle();
                Bundle fragmentArguments = getFragment().getArguments();
                if (fragmentArguments != null) {
                    // Only a present poiNo sets focusOnBlueDotAtStart to false; without one, the
                    // key is left out of args.
                    String poiNo = fragmentArguments.getString("poiNo");
                    if (poiNo != null)
                        args.putBoolean("focusOnBlueDotAtStart", false);
                }


                mapFragment = new CustomMapFragment(args);
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.location_frag_container, mapFragment, "com.mapbox.map")
                        .commit();
            }
            else {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.location_frag_container, mapFragment, "com.mapbox.map")
                        .commit();
            }

            // These flags are applied on both paths, for a new instance and for a reattached one.
            mapFragment.setArrivedDestinationEnabled(true);
            mapFragment.setNavigationBannerEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // If the device left the range during the delay, the listener has cleared
                        // isCustomMapInit, so POI selection and the listeners are skipped.
                        if (!isCustomMapInit) return;

                        /* Select the POI whose code was passed in the arguments */
                        Bundle fragmentArguments = getFragment().getArguments();
                        if (fragmentArguments != null) {
                            String poiNo = fragmentArguments.getString("poiNo");
                            if (poiNo != null) {
                                Poi thisPoi = null;
                                String filterString = poiNo.toLowerCase();
                                // Case-insensitive: a code equal to poiNo wins, else the first
                                // code that holds it. An empty poiNo matches the first POI.
                                for (Poi poi : MainApplication.sdk.getDataApi().getPois()) {
                                    // Example: for poiNo "L2-05" and codes "l2-050" then "l2-05",
                                    // the first code becomes the contains-candidate and the second
                                    // matches exactly, ends the loop and wins.
                                    String code = poi.getCode().toLowerCase();
                                    if (code.equals(filterString)) {
                                        thisPoi = poi;
                                        break;
                                    }
                                    if (thisPoi == null && code.contains(filterString)) {
                                        thisPoi = poi;
                                    }
                                }
                                if (thisPoi != null) {
                                    selectedPoi = thisPoi;
                                    onPoiClicked(selectedPoi);
                                    // The flag is reset before the callback is added, so an
                                    // earlier run does not stop this one. If no venue location
                                    // arrives within 20000 ms, the callback is removed, and
                                    // nothing navigates.
                                    locationIsReady = false;
                                    MainApplication.sdk.getLocationEngine().addEngineStatusCallback(myLocationEngineCallback);
                                    new Handler().postDelayed(() -> {
                                        if (locationIsReady) return;
                                        MainApplication.sdk.getLocationEngine().removeEngineStatusCallback(myLocationEngineCallback);
                                    }, 20000);
                                }
                            }
                        }

                        // Setting the POI onClick listener.
                        mapFragment.setOnPoiClickListener(new CustomMapFragment.OnPoiClickListener() {
                            @Override
                            public void onPoiClick(Poi poi) {
                                onPoiClicked(poi);
                            }

                            @Override
                            public void onPoiUnclick() {
                                onPoiClicked(null);
                            }
                        });

                        // Setting the map onClick listener
                        mapFragment.setOnMapClickListener(new CustomMapFragment.OnMapClickListener() {
                            @Override
                            public boolean onMapClick(VenueLocation venueLocation, Poi poi) {
                                onMapClicked(venueLocation, poi);
                                return true;
                            }
                        });

                        LocaleHelper.getResources(getContext());
                        // This runs after the argument POI's onPoiClicked, so the sheet ends up
                        // hidden even when that POI was selected, while its marker and selectedPoi
                        // remain.
                        bottomsheetPoi.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* End Map */

    public void onMapButtonClick(View v) {
        switch (v.getId()) {
            // Example of the cases below: select A and press From, which stores From=A and shows a
            // toast. Then select B and press To, which stores To=B; with both ends set,
            // demonstrateNavigation(A, B) runs and both ends are cleared.
            case R.id.btnNavigateFromCurLoc:
                // Navigating from the current location ends any ongoing navigation, discards any
                // half-built From/To pair and clears the selection.
                if (selectedPoi != null) {
                    poiNavigateFrom = null;
                    poiNavigateTo = null;
                    bottomsheetPoi.setVisibility(View.INVISIBLE);
                    mapFragment.endNavigation();
                    mapFragment.navigateFromCurrentLocation(selectedPoi);
                    selectedPoi = null;
                }
                break;
            case R.id.btnNavigateFrom:
                if (selectedPoi != null) {
                    poiNavigateFrom = selectedPoi;
                    // From and To are collected across two presses: the first stores one end and
                    // shows a toast, the press that completes the pair ends any ongoing navigation,
                    // starts demonstrateNavigation and clears both. Pressing the same button again only
                    // replaces that end.
                    if (poiNavigateFrom != null && poiNavigateTo != null) {
                        mapFragment.endNavigation();
                        mapFragment.demonstrateNavigation(poiNavigateFrom, poiNavigateTo);
                        poiNavigateFrom = null;
                        poiNavigateTo = null;
                    } else
                        Toast.makeText(getContext(),"Navigate from " + selectedPoi.getName().getEn(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnNavigateTo:
                if (selectedPoi != null) {
                    poiNavigateTo = selectedPoi;
                    if (poiNavigateFrom != null && poiNavigateTo != null) {
                        bottomsheetPoi.setVisibility(View.INVISIBLE);
                        mapFragment.endNavigation();
                        mapFragment.demonstrateNavigation(poiNavigateFrom, poiNavigateTo);
                        poiNavigateFrom = null;
                        poiNavigateTo = null;
                    } else
                        Toast.makeText(getContext(),"Navigate to " + selectedPoi.getName().getEn(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCloseBottomSheet:
                // Only the sheet is hidden; selectedPoi and the POI marker are kept.
                bottomsheetPoi.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        float zoomLevel = 16.0f;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(plazaHollywood, zoomLevel);
        googleMap.addMarker(new MarkerOptions().position(plazaHollywood)).setTitle(getString(R.string.plaza_hollywood));

        googleMap.animateCamera(cu);
    }

    /**
     * The one handler for selection changes. Null clears the sheet and removes the current marker.
     * A POI fills in its name and address through LocaleHelper, marks it by code, and shows the
     * sheet unless the DISABLE_MAP_ENABLE_NAVIGATION_BOTTOM_BUTTON constant keeps it hidden.
     * selectedPoi is updated first in both cases, so the buttons act on the latest tap.
     */
    void onPoiClicked(Poi poi) {
        selectedPoi = poi;
        if (poi == null) {
            bottomsheetPoi.setVisibility(View.INVISIBLE);
            mapFragment.removeCurrentPoiMarker();
        }
         else {
            if (Constants.DISABLE_MAP_ENABLE_NAVIGATION_BOTTOM_BUTTON()) {
                bottomsheetPoi.setVisibility(View.INVISIBLE);
            } else {
                bottomsheetPoi.setVisibility(View.VISIBLE);
            }
            parentCL.requestLayout();
            txtPoiName.setText(LocaleHelper.getName(getContext(), poi.getName()));
            txtPoiAddress.setText(LocaleHelper.getName(getContext(), poi.getDisplayAddress()));
            mapFragment.addMarkerToPoi(poi.getCode());
        }
    }

    /**
     * venueLocation is not used; a null poi goes down onPoiClicked's clearing path.
     */
    void onMapClicked(VenueLocation venueLocation, Poi poi) {
        onPoiClicked(poi);
    }

}
