/*
 * Before each test the SDK is initialised on the Robolectric Application, a newly started
 * SdkServer becomes BASE_URL, the token and Baidu flag are reset, and a logout listener counts
 * calls into logouts. The server is stopped after each test. waitFor and Answer let tests block on
 * request results while the main looper keeps running.
 */
package com.bq4.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;

import org.cocos2dx.lib.ApiUrls;
import org.cocos2dx.lib.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.SdkServer;

/**
 * Inits the SDK as a game does and points it at a fresh server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected SdkServer server;
    protected int logouts;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        // init runs before the overrides below, so the BASE_URL it loads is replaced for every
        // test.
        KyzhSdk.init(app);
        server = SdkServer.start();
        ApiUrls.BASE_URL = server.baseUrl();
        // Reset so no test inherits a login or Baidu state from an earlier one.
        AppConfig.token = "";
        KyzhLib.baiduInited = false;
        // Tests assert on logouts to see that a flow logged the user out.
        KyzhLib.logoutListener = () -> logouts++;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitFor(BooleanSupplier done) {
        // A ten-second limit makes fail end the test instead of hanging when an answer never
        // comes.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs main-looper tasks whose effects the condition checks; the short sleep
            // then lets the other threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption becomes an AssertionError, so the test fails rather than carrying
                // on.
                throw new AssertionError(e);
            }
        }
    }

    /** A listener that records its answers; await() waits for the first and checks it stays the only one. */
    public static class Answer<T> implements RequestListener<T> {
        /**
         * value and error keep the latest answer of each kind, and count counts both kinds
         * together.
         */
        public T value;
        public String error;
        public int count;

        @Override
        public void onSuccess(T result) {
            value = result;
            count++;
        }

        @Override
        public void error(String msg) {
            error = msg;
            count++;
        }

        public Answer<T> await() {
            waitFor(() -> count > 0);
            // One more idle after the first answer lets a second queued answer arrive before the
            // count is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Fails if both callbacks fired, or either fired twice.
            assertEquals("answers", 1, count);
            return this;
        }
    }
}
