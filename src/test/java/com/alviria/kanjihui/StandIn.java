package com.alviria.kanjihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Store;

/** Shared test helpers: the backend stand-in (one per test JVM), waiting for its replies, and reading and driving screens. */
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

    public static Store store() {
        return backend().store;
    }

    /** A request straight to the stand-in (to set up state as the app's own calls would); its data object. */
    public static JsonObject call(String... kv) {
        Backend.Req r = new Backend.Req();
        for (int i = 0; i < kv.length; i += 2) r.fields.put(kv[i], kv[i + 1]);
        return JsonParser.parseString(backend().dispatch(r)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The same for the state a job starts from, which the stand-in must accept; null values are left out. */
    public static void send(String... kv) {
        Backend.Req q = new Backend.Req();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) q.fields.put(kv[i], kv[i + 1]);
        }
        String reply = backend().dispatch(q);
        assertTrue(reply, reply.contains("\"code\":1"));
    }

    /** The texts of the TextViews with these ids, joined by spaces. */
    public static String text(View root, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) root.findViewById(id)).getText().toString())
                .collect(Collectors.joining(" "));
    }

    public static String text(Activity a, int... ids) {
        return text(a.getWindow().getDecorView(), ids);
    }

    public static void set(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out (as the screen would show it) and returns its row that shows the text, or null. */
    public static View find(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 480);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    public static View row(ViewGroup list, String text) {
        View row = find(list, text);
        if (row == null) throw new AssertionError("no row shows " + text);
        return row;
    }

    /** Clicks a view that opens a list picker (ContentPicker) and picks row i once it shows. */
    public static void pick(View opener, int i) {
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_listview) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Takes the fragments off their screen, as when the user leaves, and runs the main looper past the replies they await. */
    public static void leave(Fragment... fragments) {
        for (Fragment f : fragments) f.getFragmentManager().beginTransaction().remove(f).commitNow();
        long end = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Builds the activity from started for a result (as Android would) and keeps its request. */
    public static <T extends Activity> T forResult(Activity from, Class<T> expected, Intent[] request) {
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, request[0]).setup().get();
    }

    /** Hands the result done finished with back to from, as Android does. */
    public static void deliver(Activity from, Intent request, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
