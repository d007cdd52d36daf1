// Stand-in for OkGo (com.lzy.okgo): builds one okhttp3 call from url, method, headers and params.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public class Request<T, R extends Request> {
    private final String url;
    private final String method;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private Converter<T> converter;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        this.params.fileParamsMap.putAll(params.fileParamsMap);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }

    public Call getRawCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (method.equals("GET") || method.equals("HEAD") || method.equals("TRACE")) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(u.build()).method(method, null);
        } else {
            builder.url(url).method(method, body());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    private RequestBody body() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            multi.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File f : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                multi.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
            }
        }
        return multi.build();
    }

    /**
     * Only a FileCallback is accepted here, unlike OkGo's execute, which takes any callback. On
     * failure, onError gets a Response with a null body and no exception or status code, where
     * OkGo's Response carries both.
     */
    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart((Request<File, ? extends Request>) (Request) this);
        getRawCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<File>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    final File file = callback.convertResponse(r);
                    main.post(() -> callback.onSuccess(new Response<>(file)));
                } catch (Throwable t) {
                    main.post(() -> callback.onError(new Response<File>(null)));
                }
            }
        });
    }
}
