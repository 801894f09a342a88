package com.alviria.kanjihui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Store;

/** Shared test helpers: the backend stand-in (one per test JVM) and waiting for its replies. */
public final class StandIn {
    private static Backend backend;

    private StandIn() {
    }

    /** The running backend stand-in on 127.0.0.1:80/443, started on first use. */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = new Backend(Store.seeded()).start(80, 443);
            } catch (Exception e) {
                throw new AssertionError("backend stand-in did not start", e);
            }
        }
        return backend;
    }

    /** A farmer account in the stand-in, as registration makes it; returns its member id. */
    public static String farmer(String mobile, String password, String realname) {
        Map<String, Object> m = backend().store.insert("members",
                Map.of("mobile", mobile, "password", password, "realname", realname));
        return (String) m.get("id");
    }

    /** Text of the latest toast (CommonUtils shows its own view with R.id.toast_text). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("no reply within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
