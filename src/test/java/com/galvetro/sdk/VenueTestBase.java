package com.galvetro.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvetro.sdk.corelocation.Floor;
import com.galvetro.sdk.corelocation.VenueAwareLocation;
import com.galvetro.sdk.data.model.VenueLocation;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import com.zendavel.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import locationengine.core.internal.impl.VenueDataPositioningEngine;

/** The stand-in server on a free port, and the SDK set up against its venue. */
@RunWith(RobolectricTestRunner.class)
public abstract class VenueTestBase {
    StubServer server;
    String host;
    Context context;

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        startServer(null);
    }

    /** (Re)starts the server on a new free port, serving the seed of a data folder (the project's when null). */
    void startServer(Path data) throws IOException {
        if (server != null) server.stop();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        if (data != null) System.setProperty("stubserver.data", data.toString());
        try {
            server = StubServer.start(port);
        } finally {
            System.clearProperty("stubserver.data");
        }
        host = "http://localhost:" + port;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    SDKConfig config() {
        return venue().build();
    }

    SDKConfig.Builder venue() {
        return new SDKConfig.Builder().withBaseHostUrl(host).withVenueCode("plaza-hollywood")
                .withCredentials("mallapp", "mallapp-pass", "mallsapp", "mallsapp-secret");
    }

    /** Runs the data update of api to its end: true when it finished with data. */
    static boolean update(DataApi api) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] finished = {false};
        api.addDataUpdateCallback(new DataApi.DataUpdateCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFinished() {
                finished[0] = true;
                done.countDown();
            }

            @Override
            public void onFailed() {
                done.countDown();
            }
        });
        api.initialize();
        done.await(60, TimeUnit.SECONDS);
        return finished[0];
    }

    /** Runs the main looper (and its clock), and waits for the other threads, until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The SDK's data downloaded, then the map shown in an activity until it has loaded. */
    CustomMapFragment showMap() throws InterruptedException {
        return showMap(new Bundle());
    }

    CustomMapFragment showMap(Bundle arguments) throws InterruptedException {
        if (!update(SDK.initialize(context, config()).getDataApi())) throw new AssertionError("no venue data");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        CustomMapFragment fragment = new CustomMapFragment(arguments);
        boolean[] loaded = {false};
        fragment.setOnMapInitializationDoneListener(new CustomMapFragment.OnMapInitializationDoneListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> loaded[0]);
        return fragment;
    }

    /** The POI codes of the features that a layer shows at a place. */
    public static List<String> shownAt(MapboxMap map, LatLng at, String layer) {
        List<String> codes = new ArrayList<>();
        for (Feature f : map.queryRenderedFeatures(map.getProjection().toScreenLocation(at), layer)) {
            codes.add(f.hasProperty("poi") ? f.getProperty("poi").getAsJsonObject().get("code").getAsString() : f.getStringProperty("image_name"));
        }
        return codes;
    }

    /** How many app users the server has seen on the level of a place, from the location events uploaded to it. */
    public static int usersSeen(DataApi api, VenueLocation place) {
        int[] users = {-1};
        CountDownLatch done = new CountDownLatch(1);
        api.getNearby(place, "user", (error, nearby) -> {
            users[0] = nearby == null ? -1 : nearby.size();
            done.countDown();
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return users[0];
    }

    public static MapboxMap map(CustomMapFragment fragment) {
        MapboxMap[] map = {null};
        ((MapView) fragment.getView().findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A finger put on the map at a place, moved by (dx, dy) pixels in steps, and lifted. */
    public static void touch(CustomMapFragment fragment, LatLng at, float dx, float dy) {
        View view = fragment.getView().findViewById(R.id.mapView);
        PointF p = map(fragment).getProjection().toScreenLocation(at);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, p.x + dx * i / 10, p.y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, p.x + dx, p.y + dy, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the positioning stand-in a fix on a floor, as its sensors would, until the map has it. */
    public static void fix(CustomMapFragment fragment, LatLng at, String floor) throws Exception {
        Field engine = LocationEngine.class.getDeclaredField("positioningEngine");
        engine.setAccessible(true);
        waitFor(() -> {
            try {
                VenueDataPositioningEngine sensors = (VenueDataPositioningEngine) engine.get(SDK.getInstance().getLocationEngine());
                if (sensors != null) sensors.reportLocation(new VenueAwareLocation(new Floor(floor, null, 0, null),
                        at.getLatitude(), at.getLongitude(), 3, SystemClock.elapsedRealtime()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            VenueLocation now = fragment.getCurrentLocation();
            return now != null && now.latitude == at.getLatitude() && now.longitude == at.getLongitude();
        });
    }
}
