/*
 * Shows the app's first screen, either a settings fragment or the happenings list chosen by the
 * FIRST_FRAGMENT extra, and keeps a static reference to itself so deep links can be handed to a
 * live instance. It listens on the default EventBus for a deep-link signal and registers for push.
 * When fine location permission is already held, it follows network and GPS fixes against the
 * mall's coordinates. The first fix counted as inside posts a reminder notification whose title
 * and text come from cached system parameters, so those are loaded before location updates start.
 */
package com.zendavel.mallsapp.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.MainApplication;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.push.NHPushMessageFCMService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity {

    /**
     * Fixed id, so a later notify with this id replaces the reminder already shown instead of
     * adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String NOTIFICATION_CHANNEL_ID = "reminder_channel";
    /**
     * Set in onCreate and cleared in onDestroy; consumeDeepLink checks it to choose between a
     * running instance and a fresh launch through SplashActivity.
     */
    public static MainActivity mainActivityInstance = null;

    /**
     * Read once when the class loads; fallInRange measures every fix against this point.
     */
    private static LatLng plazaHollywood = new LatLng(Constants.GET_MALL_LATITUDE(), Constants.GET_MALL_LONGITUDE());

    LocationListener locationListener;
    LocationManager locationManager;
    private NotificationManager mNotificationManager;
    /**
     * Empty until onCreate fills them from the cache; scheduleNotification posts nothing while
     * either is still empty.
     */
    String reminderTitle = "";
    String reminderMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivityInstance = this;
        EventBus.getDefault().register(this);
        // The null check comes first because equals on a null extra would throw. On the SETTINGS
        // path onCreate returns early, so that launch skips deep-link handling, push registration,
        // reminder loading and location updates.
        if (getIntent().getStringExtra("FIRST_FRAGMENT") != null &&
                getIntent().getStringExtra("FIRST_FRAGMENT").equals("SETTINGS")) {
            // After recreation the fragment manager restores the fragment it already holds, so
            // adding another would stack a duplicate.
            if (savedInstanceState == null)
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.content_main, new SettingsFragment())
                        .disallowAddToBackStack()
                        .commit();
            return;
        } else if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_main, HappeningsListFragment.newInstance(true, getIntent().getBooleanExtra("isOpenApp", false)))
                    .disallowAddToBackStack()
                    .commit();
        }

        // Passes deep-link handling to DeepLinkListenerActivity with this activity as both context
        // and target.
        DeepLinkListenerActivity.consumeDeepLink(this, this);

        MainApplication.registerWithNotificationHubs(this);

        NHPushMessageFCMService.createChannelAndHandleNotifications(getApplicationContext());

        // Loaded before startLocationUpdates, which can call scheduleNotification at once from a
        // last known fix.
        getReminderTitle();
        getReminderMsg();
        // Updates start only if permission was already granted; nothing here asks for it, so
        // without it neither locationManager nor locationListener is set.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both stay null when permission was missing at creation, hence the guard.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Once this is cleared, consumeDeepLink falls back to starting SplashActivity.
        mainActivityInstance = null;
    }

    /**
     * Static entry point for deep links: routes to the live instance when one exists, otherwise
     * starts SplashActivity from the given context.
     */
    public static void consumeDeepLink(Context context) {

        if (mainActivityInstance != null) {
            DeepLinkListenerActivity.consumeDeepLink(context, mainActivityInstance);
        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * Receives every object posted to the default bus, on the main thread; only the exact string
     * OnDeepLinkIncoming triggers deep-link handling, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

        if (event instanceof String) {
            String message = (String) event;

            if (message != null && message.equals("OnDeepLinkIncoming")) {

                DeepLinkListenerActivity.consumeDeepLink(this, this);
            }
        }
    }

    /**
     * Posts the reminder at once through notify, with no delay. It does nothing unless both texts
     * are non-empty.
     */
    void scheduleNotification() {
        if(reminderTitle.length()> 0 && reminderMsg.length()>0) {
            mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping opens DeepLinkListenerActivity with the URL from Constants.DEEPLINK_URL_TS;
            // FLAG_ONE_SHOT lets the pending intent fire only once and FLAG_IMMUTABLE keeps its
            // intent from being altered.
            Intent intent = new Intent(getApplicationContext(), DeepLinkListenerActivity.class);
            intent.setData(Uri.parse(Constants.DEEPLINK_URL_TS()));
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = null;


            mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(reminderTitle)
                    .setContentText(reminderMsg)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.ph_msg_icon_android)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            mBuilder.setContentIntent(contentIntent);

            // Notification channels exist only from Android O; there the channel must exist before
            // notify, and creating it again with the same id on a later call does not duplicate
            // it.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notification channel", importance);
                notificationChannel.setDescription("notification channel");
                notificationChannel.setShowBadge(true);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }


    private static final String TAG = "checkingLocation";

    private void getReminderTitle(){
        reminderTitle = CacheHelper.getCachedSystemParamsWithKey(this, ActiveSystemParam.ASPR_reminderTitle);
    }

    private void getReminderMsg(){
        reminderMsg = CacheHelper.getCachedSystemParamsWithKey(this, ActiveSystemParam.ASPR_reminderMessage);
    }

    /**
     * Hysteresis state for fallInRange, kept across calls: set once a fix comes within 200 m,
     * cleared only when a fix lies beyond 250 m.
     */
    boolean isFallenInRange = false;

    // Enters range within 200m and leaves it beyond 250m, so the state does not flicker at the edge.
    @SuppressLint("MissingPermission")
    private boolean fallInRange(Location location) {
        // When no location is passed, this falls back to the last GPS fix and then the network
        // fix, the reverse of the order in startLocationUpdates(). It needs locationManager, which
        // only startLocationUpdates() sets.
        Location lastKnownLocation;
        lastKnownLocation = location;
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if(lastKnownLocation!=null){
            Location destination = new Location("");
            destination.setLatitude(plazaHollywood.latitude);
            destination.setLongitude(plazaHollywood.longitude);
            Log.d(TAG, "Distance to the mall "+Float.toString(lastKnownLocation.distanceTo(destination)) );
            // Example: while outside, a fix at 220 m returns false; one at 190 m returns true and
            // sets the flag; one at 230 m still returns true because the limit is now 250 m; one
            // at 260 m returns false and clears the flag.
            if (!isFallenInRange) {
                if (lastKnownLocation.distanceTo(destination) <= 200) {
                    isFallenInRange = true;
                    return true;
                } else {
                    return false;
                }
            }
            else {
                if (lastKnownLocation.distanceTo(destination) <= 250) {
                    return true;
                }
                else {
                    isFallenInRange = false;
                    return false;
                }
            }
        }
        else {
            return false;
        }
    }

    /**
     * Shared by the listener and the initial check, so the reminder is attempted at most once per
     * activity instance; it is set even when scheduleNotification posted nothing because a text
     * was empty.
     */
    boolean insideTheMallBefore = false;
    @SuppressLint("MissingPermission")
    void startLocationUpdates() {


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // When ENABLE_TOGGLE_MAP_BY_LOCATION is off, the && short-circuits, fallInRange is
                // never called and every fix counts as inside.
                if (Constants.ENABLE_TOGGLE_MAP_BY_LOCATION() && !fallInRange(location)) {
                    Log.d(TAG, "Outside");
                } else {
                    Log.d(TAG, "Inside");
                    if(!insideTheMallBefore) {
                        scheduleNotification();
                        insideTheMallBefore = true;
                    }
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

        // Both providers feed the same listener, asking for fixes about once per second and only
        // after 10 m of movement, so the listener may get fixes from either provider.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);

        Location net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // prefer the network location, fall back to GPS
        Location finalLoc = net_loc;
        if (finalLoc == null) {
            finalLoc = gps_loc;
        }
            // Checks the last known fix right away, so the reminder need not wait for the first
            // update.
            if (finalLoc != null) {
                if (Constants.ENABLE_TOGGLE_MAP_BY_LOCATION() && !fallInRange(finalLoc)) {
                    Log.d(TAG, "Outside");
                } else {
                    Log.d(TAG, "Inside");
                    if(!insideTheMallBefore) {
                        scheduleNotification();
                        insideTheMallBefore = true;
                    }
                }
            }
            else {
                // With no fix at all, the user counts as inside only when the location toggle is
                // off; otherwise nothing happens until the listener gets a fix.
                if (!Constants.ENABLE_TOGGLE_MAP_BY_LOCATION()) {
                    Log.d(TAG, "Inside");
                    if(!insideTheMallBefore) {
                        scheduleNotification();
                        insideTheMallBefore = true;
                    }
                }
            }
    }
}
