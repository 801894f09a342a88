/*
 * Adapts the update library's IUpdateHttpService callbacks onto OkHttpUtils requests. GET and POST
 * turn the parameter map into string values and hand either the response text or the exception to
 * the caller's Callback. Download fetches the URL with GET, writes the body to a file and reports
 * start, progress, the finished File or the error to the DownloadCallback. No state is shared
 * between calls, and each method builds and runs its own request.
 */
package com.alviria.kanjihui.okhttp;

import android.util.Log;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class OKHttpUpdateHttpService implements IUpdateHttpService {
    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // Parameters go through transform, so every value reaches OkHttpUtils as a string, and the
        // body text is passed to onSuccess unchanged.
        OkHttpUtils.get().url(url).params(transform(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("water", "onResponse: response = " + response);
                callBack.onSuccess(response);
            }
        });
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callBack) {
        // Same flow as asyncGet, but the converted parameters are sent in a POST request.
        OkHttpUtils.post().url(url).params(transform(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onSuccess(response);
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        // No parameters are attached here, and FileCallBack saves the body as fileName inside
        // directory path before onResponse receives the File.
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(path, fileName) {


                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The base class's onBefore still runs first, then the caller learns the
                        // download is starting.
                        super.onBefore(request, id);
                        callback.onStart();//开始下载
                    }
                });
    }

    @Override
    public void cancelDownload(String url) {
    }

    /**
     * Copies into a TreeMap, so parameters come out sorted by key, with each value replaced by its
     * toString(). For example, {"b": 2, "a": true} becomes {"a": "true", "b": "2"}. params and
     * every value in it must be non-null.
     */
    private Map<String, String> transform(Map<String, Object> params) {
        Map map = new TreeMap();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }
}
