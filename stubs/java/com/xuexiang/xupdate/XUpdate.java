/*
 * Keeps one shared instance holding the registered network service; each Builder gathers one
 * version check and, in update(), posts its parameters through that service. When wifiOnly is left
 * at its default of true, the check returns silently unless the active network is Wi‑Fi.
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for XUpdate (com.github.xuexiangjys:XUpdate 1.1.x, JitPack only): the global setup
 * (get().setIUpdateHttpService(..).init(app)) and the per-check builder newBuild(ctx). update()
 * POSTs the check parameters to the update url through the registered IUpdateHttpService and logs
 * the reply; no dialog, no download.
 */
public class XUpdate {
    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();

    private IUpdateHttpService updateHttpService;
    private Application application;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        this.updateHttpService = updateHttpService;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    /** One version check: where to ask, with which parameters. */
    public static class Builder {
        private final Context context;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private boolean wifiOnly = true;
        private String updateUrl;
        private int themeColor;

        Builder(Context context) {
            this.context = context;
        }

        public Builder isWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Kept for a prompt the stand-in does not show. */
        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void update() {
            IUpdateHttpService service = INSTANCE.updateHttpService;
            if (service == null) {
                Log.e(TAG, "XUpdate.get().setIUpdateHttpService(..).init(..) was not called");
                return;
            }
            if (wifiOnly && !onWifi()) {
                return;
            }
            service.asyncPost(updateUrl, params, new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "update check reply: " + result);
                }

                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "update check failed", error);
                }
            });
        }

        private boolean onWifi() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}
