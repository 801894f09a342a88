package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, not on Maven Central; the real one
 * needs native code and the JPush servers). There is no push service here: init starts nothing,
 * and setAlias keeps the alias in the app's "jpush" preferences (key "alias").
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
