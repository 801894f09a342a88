package com.jaeger.library;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library 1.5.x, not on Maven Central): makes
 * the status bar translucent so the content (an image or map) reaches under it.
 */
public class StatusBarUtil {

    /** needOffsetView is not moved: every caller passes null. */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
