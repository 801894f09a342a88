package com.alviria.kanjihui.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous calls to the bank-card gateway (Allinpay qpay). Run off the main thread.
 */
public class QpayUtil {

    /**
     * Signs params with key, posts them as a form to url and returns the JSON reply as a flat
     * map; null when the HTTP status is not 2xx or the reply is not a JSON object.
     */
    public static Map<String, String> dorequest(String url, Map<String, String> params, String key) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("sign", sign(params, key));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonElement json = new JsonParser().parse(response.body().string());
            if (!json.isJsonObject()) {
                return null;
            }
            Map<String, String> result = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                JsonElement value = entry.getValue();
                result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString()
                        : value.isJsonNull() ? null : value.toString());
            }
            return result;
        }
    }

    /**
     * The gateway's MD5 rule: the merchant key joins the parameters as "key", the non-empty ones
     * are sorted by name and joined as k1=v1&amp;k2=v2, and the upper-case MD5 hex of that text is
     * the sign. The key itself is not sent.
     */
    static String sign(Map<String, String> params, String key) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        sorted.put("key", key);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
