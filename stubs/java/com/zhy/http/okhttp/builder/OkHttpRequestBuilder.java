package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy:okhttputils 2.6.x, not on Maven
 * Central): the url and parameters shared by the GET and form POST builders.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public abstract RequestCall build();
}
