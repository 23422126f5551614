package com.galvetro.sdk;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zendavel.stubserver.StubServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server on a free port, and the SDK set up against its venue. */
@RunWith(RobolectricTestRunner.class)
public abstract class VenueTestBase {
    StubServer server;
    String host;
    Context context;

    @Before
    public void startServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            host = "http://localhost:" + socket.getLocalPort();
            socket.close();
            server = StubServer.start(socket.getLocalPort());
        }
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    SDKConfig config() {
        return new SDKConfig.Builder().withBaseHostUrl(host).withVenueCode("plaza-hollywood")
                .withCredentials("mallapp", "mallapp-pass", "mallsapp", "mallsapp-secret").build();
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
}
