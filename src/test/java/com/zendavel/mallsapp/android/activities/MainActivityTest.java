/*
 * Checks the mall-arrival reminder: with fine location granted and GPS enabled, the app starts
 * about 5.6 km away and posts nothing, then two nearby fixes at the mall must leave exactly one
 * notification on the main activity's channel, whose immutable content intent opens the home link.
 */
package com.zendavel.mallsapp.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** With location permitted, coming to the mall brings one reminder notification that opens the app's home link; far from it, none. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void reminderOnceAndOnlyAtTheMall() throws Exception {
        // Permission and provider are set before startApp so the activity can listen for location
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(at(Constants.GET_MALL_LATITUDE() + 0.05, Constants.GET_MALL_LONGITUDE()));   // 5.6 km north
        startApp();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
        moveTo(at(Constants.GET_MALL_LATITUDE(), Constants.GET_MALL_LONGITUDE()));
        // A second fix about 56 m from the first is still at the mall, so the count of one shows
        // the reminder is not repeated.
        moveTo(at(Constants.GET_MALL_LATITUDE() + 0.0005, Constants.GET_MALL_LONGITUDE()));

        assertEquals(1, shadowOf(manager).size());
        Notification reminder = shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID);
        assertEquals(MainActivity.NOTIFICATION_CHANNEL_ID, reminder.getChannelId());
        assertEquals("Welcome to Plaza Hollywood", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See today's offers in the app.", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Constants.DEEPLINK_URL_TS(), shadowOf(reminder.contentIntent).getSavedIntent().getDataString());
        assertTrue(shadowOf(reminder.contentIntent).isImmutable());   // required at the app's target (34)
    }
}
