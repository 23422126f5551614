package com.zendavel.mallsapp.android;

import android.app.Activity;

import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part only. It starts the backend stand-in on this machine, has
 * Robolectric create the application and launch SplashActivity, runs the main looper while replies
 * arrive, follows the activities that get started, and prints what the screen shows.
 * Run by the README's start command (it is not a test: surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = AppTestBase.startServer();
        try {
            for (Activity screen : AppTestBase.launch(SplashActivity.class, null, 30, 5000))
                if (!screen.isFinishing()) System.out.println(AppTestBase.show(screen));
        } finally {
            server.stop();
        }
    }
}
