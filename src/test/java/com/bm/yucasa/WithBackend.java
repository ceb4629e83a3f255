package com.bm.yucasa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.bm.yucasa.Utils.SharedPref;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh backend stand-in, as the signed-in seed user Asha. */
abstract class WithBackend {
    static final String ASHA = "9000000001";
    final Context app = RuntimeEnvironment.getApplication();
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        System.setProperty("yucasa.api", backend.url());
        signIn(ASHA);
    }

    @After
    public void stopBackend() {
        System.clearProperty("yucasa.api");
        backend.stop();
    }

    /** Points the app at a port where nothing listens, as when the network is down, or back. */
    void network(boolean up) throws java.io.IOException {
        String api = backend.url();
        if (!up) {
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                api = "http://127.0.0.1:" + closed.getLocalPort();
            }
        }
        System.setProperty("yucasa.api", api);
    }

    void signIn(String mob) {
        SharedPref.SetValueInSharedPreference(app, "mymob", mob);
    }

    /** Lets replies arrive until condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets calls already under way come back and be handled (half a second). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** Waits for screen to open another screen, and opens that one as Android would. */
    static <T extends Activity> T next(Activity screen, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
