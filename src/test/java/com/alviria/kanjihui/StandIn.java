package com.alviria.kanjihui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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

    /**
     * Logs a new farmer in through the real LoginActivity (the account made as registration makes
     * it, with a name) and returns its member id; the user_info preferences then hold the session.
     */
    public static String loginFarmer(String mobile) {
        String mid = farmer(mobile, "pw", "测试养殖户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phonenum_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_edit)).setText("pw");
        login.findViewById(R.id.denglu_btn).performClick();
        idleUntil(login::isFinishing);
        return mid;
    }

    /** Builds the activity that the given one started last (as Android would start it). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started from " + from.getClass().getSimpleName());
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The fragment of that class under fm, child fragment managers included (null when none). */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), c) : null;
            if (inner != null) return inner;
        }
        return null;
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
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("no reply within 20 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
