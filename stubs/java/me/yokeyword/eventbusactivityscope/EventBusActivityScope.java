package me.yokeyword.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EventBusActivityScope (me.yokeyword:eventbus-activity-scope 1.1.x, not on Maven
 * Central): one EventBus per activity, so events posted reach only subscribers of that activity.
 * The bus is dropped when the activity is destroyed.
 */
public class EventBusActivityScope {
    private static final Map<Activity, EventBus> BUSES = new HashMap<>();

    public static synchronized EventBus getDefault(Activity activity) {
        EventBus bus = BUSES.get(activity);
        if (bus == null) {
            bus = EventBus.builder().build();
            BUSES.put(activity, bus);
            activity.getApplication().registerActivityLifecycleCallbacks(new Release(activity));
        }
        return bus;
    }

    /** Removes the activity's bus once that activity is destroyed. */
    private static class Release implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;

        Release(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                synchronized (EventBusActivityScope.class) {
                    BUSES.remove(activity);
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
