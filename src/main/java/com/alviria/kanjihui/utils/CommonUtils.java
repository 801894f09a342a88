/*
 * Shared helpers: base addresses for the app's services, and getters and setters for the logged-in
 * user's values in the "user_info" preferences file. It also keeps one reusable custom toast,
 * formats times and does date arithmetic in a fixed GMT+8 zone, and checks whether a package is
 * installed. Most setters take a SharedPreferences object, while the getters open "user_info"
 * themselves. A getter therefore sees a saved value only if the caller's prefs point at that same
 * file. Every setter uses commit, so the write finishes before it returns.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {
    public static final String BASE_URL = "https://api.app-service.example/";
    public static final String BASE_IMAGE_URL = "http://admin.app-service.example";
    public static final String BASE_PELRILIA_URL = "https://salesapi.app-service.example/";
    public static final String BASE_PELRILIA_IMAGE_URL = "http://salesapi.app-service.example/";

    public static final String BASE_YINHANGKA_JIEBANG_URL = "https://vsp.allinpay.com/apiweb/qpay/unbind";
    public static final String BASE_YINHANGKA_QIANYUE_URL = "https://vsp.allinpay.com/apiweb/qpay/agreeapply";
    public static final String BASE_YINHANGKA_QIANYUE_QUEREN_URL = "https://vsp.allinpay.com/apiweb/qpay/agreeconfirm";
    public static final String BASE_YINHANGKA_ZHIFU_URL = "https://vsp.allinpay.com/apiweb/qpay/payapplyagree";
    public static final String BASE_YINHANGKA_ZHIFU_QUEREN_URL = "https://vsp.allinpay.com/apiweb/qpay/payagreeconfirm";

    /**
     * Stores the role value; getUserJueSe returns 0 when none was saved, which matches neither
     * USER_JUESE_YANGZHIHU (1) nor USER_JUESE_PELRILIA (2).
     */
    public static void saveUserJueSe(SharedPreferences prefs, int juese) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(USER_JUESE, juese);
        editor.commit();
    }

    public static int getUserJueSe(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        int juese = sp.getInt(USER_JUESE, 0);
        return juese;
    }

    public static boolean hasName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        boolean hasName = sp.getBoolean(USER_HASNAME, false);
        return hasName;
    }

    public static void saveUserHasName(SharedPreferences prefs, Boolean hasName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_HASNAME, hasName);
        editor.commit();
    }

    /**
     * Logged in means a non-empty id under USER_YANGZHIHU_ID; a missing key reads as the default
     * "" and so gives false.
     */
    public static boolean isLogin(SharedPreferences prefs) {
        String uid = prefs.getString(USER_YANGZHIHU_ID, "");
        return !TextUtils.isEmpty(uid);
    }

    public static void saveYangZhiHuUserID(SharedPreferences prefs, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_YANGZHIHU_ID, uid);
        editor.commit();
    }

    /**
     * Returns "" when no id was saved; each request helper in these utils sends this value as the
     * user id.
     */
    public static String getYangZhiHuUserID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        String uid = sp.getString(USER_YANGZHIHU_ID, "");
        return uid;
    }

    public static void saveGuanLiYuanUserID(SharedPreferences prefs, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_GUANLIYUAN_ID, uid);
        editor.commit();
    }

    public static String getGuanLiYuanUserID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        String uid = sp.getString(USER_GUANLIYUAN_ID, "");
        return uid;
    }

    public static void saveUserPhoneNum(SharedPreferences prefs, String phoneNum) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_PHONENUM, phoneNum);
        editor.commit();
    }

    public static String getUserPhoneNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        String phoneNum = sp.getString(USER_PHONENUM, "");
        return phoneNum;
    }

    /**
     * Unlike the other setters, it opens the user_info file itself from the context.
     */
    public static void saveISVIP(Context context, int isVIP) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_IS_VIP, isVIP);
        editor.commit();
    }

    public static int getIsVIP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
        int isVip = sp.getInt(USER_IS_VIP, 0);
        return isVip;
    }

    public static final int USER_JUESE_YANGZHIHU = 1;
    public static final String USER_JUESE = "user_juese";

    public static final int USER_JUESE_PELRILIA = 2;

    public static final String USER_HASNAME = "has_name";

    public static final String USER_INFO = "user_info";
    public static final String USER_PHONENUM = "user_phonenum";
    public static final String USER_YANGZHIHU_ID = "user_yangzhihu_id";
    public static final String USER_GUANLIYUAN_ID = "user_guanliyuan_id";

    public static final String USER_IS_VIP = "user_is_vip";

    public static final String USER_FIRST_IN = "user_firstin";
    /**
     * One toast shared by both showToast overloads; later calls only swap its text and settings,
     * so repeated messages reuse a single toast object.
     */
    private static Toast mToast;

    /**
     * Msgtype is a string resource id, set through TextView.setText(int). The view is inflated
     * once with the application context, so the static toast holds no Activity. Gravity.BOTTOM
     * gets an 80-pixel y offset, and any other value, such as 0, is applied with no offset.
     */
    public static void showToast(Context mContext, int Msgtype, int center) {
        if (mToast == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
            View view = inflater.inflate(R.layout.toast_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(Msgtype);

            mToast = new Toast(mContext.getApplicationContext());
            mToast.setView(view);
        } else {
            View view = mToast.getView();
            TextView textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(Msgtype);
        }
        if (center == Gravity.BOTTOM) {
            mToast.setGravity(center, 0, 80);
        } else {
            mToast.setGravity(center, 0, 0);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showToast(Context mContext, String msg, int center) {
        if (mToast == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
            View view = inflater.inflate(R.layout.toast_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(msg);

            mToast = new Toast(mContext.getApplicationContext());
            mToast.setView(view);
        } else {
            View view = mToast.getView();
            TextView textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(msg);
        }
        // Unlike the resource-id overload, no extra offset is added for Gravity.BOTTOM.
        mToast.setGravity(center, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Formats epoch milliseconds b with the given pattern in GMT+8; an invalid pattern throws
     * inside the try and yields "". For example, b = 0 with pattern "HH:mm" gives "08:00".
     */
    public static String timeconverthhmm(long b, String format) {
        String timeconvert = "";
        Date date;
        try {
            date = new Date(b);
            //设置时区
            TimeZone zone = TimeZone.getTimeZone("GMT+8");
            SimpleDateFormat sf = new SimpleDateFormat(format);
            sf.setTimeZone(zone);

            timeconvert = sf.format(date);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return timeconvert;
    }

    /**
     * Whole days from date1 to date2, both parsed as yyyy-MM-dd midnights in GMT+8. A date2 two
     * days after date1 gives 172800000 / 86400000 = 2, and a date2 before date1 gives a negative
     * count. Unparseable text throws ParseException to the caller.
     */
    public static int differentDaysByMillisecond(String date1, String date2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date d2 = sdf.parse(date1);
        Date d1 = sdf.parse(date2);
        long diff = d1.getTime() - d2.getTime();
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * Parses in the device's default time zone, unlike the GMT+8 helpers above, and throws
     * ParseException for text not in yyyy-MM-dd form.
     */
    public static Calendar stringtoCal(String dateString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(dateString);
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        return calender;
    }

    /**
     * getPackageInfo throws when the package is not installed, and the catch turns that into
     * false; flags 0 asks for no extra details.
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // 抛出找不到的异常，说明该程序已经被卸载
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
