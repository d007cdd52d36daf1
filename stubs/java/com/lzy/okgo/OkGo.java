// Stand-in for OkGo (com.lzy.okgo): a small working replacement on okhttp3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.base.Request;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * The application is ignored here, unlike OkGo, which keeps it for later use.
     */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> Request<T, Request> get(String url) {
        return new Request<>(url, "GET");
    }

    public static <T> Request<T, Request> post(String url) {
        return new Request<>(url, "POST");
    }

    public static <T> Request<T, Request> put(String url) {
        return new Request<>(url, "PUT");
    }

    public static <T> Request<T, Request> delete(String url) {
        return new Request<>(url, "DELETE");
    }

    public static <T> Request<T, Request> head(String url) {
        return new Request<>(url, "HEAD");
    }

    public static <T> Request<T, Request> patch(String url) {
        return new Request<>(url, "PATCH");
    }

    public static <T> Request<T, Request> options(String url) {
        return new Request<>(url, "OPTIONS");
    }

    public static <T> Request<T, Request> trace(String url) {
        return new Request<>(url, "TRACE");
    }
}
