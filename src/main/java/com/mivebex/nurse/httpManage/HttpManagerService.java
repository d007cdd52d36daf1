/*
 * Builds OkGo requests for any HTTP method and returns them as RxJava Observables of the decoded
 * body. Every request gets common parameters from SPUtils and headers for a timestamp, an MD5
 * signature and device info before the JsonConvert converter is attached. As the update library's
 * HttpManager, it also downloads an update APK to a fixed external-storage path and forwards
 * progress and results to the library's callback.
 */
package com.mivebex.nurse.httpManage;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableBody;
import com.vector.update_app.HttpManager;
import com.mivebex.nurse.utils.AndroidBaseUtils;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 客户端所有网络请求
 */

public class HttpManagerService implements HttpManager {

    /**
     * @param context
     * @param httpMethod http请求方式
     * @param url        请求地址
     * @param clazz      返回类型
     * @param httpParams 请求参数
     * @return 回调
     */
    public static <T> Observable<T> request(final Context context, HttpMethod httpMethod, final String url, Class<T> clazz, HttpParams httpParams) {
        // Passes a null Type, so the converter is chosen from clazz alone.
        return request(context, httpMethod, url, null, clazz, httpParams);
    }

    /**
     * 网络请求
     *
     * @param httpMethod http请求方式
     * @param url        请求地址
     * @param clazz      返回类型
     * @param httpParams 请求参数
     */
    public static <T> Observable<T> request(final Context context, HttpMethod httpMethod, final String url, Type type, Class<T> clazz, HttpParams httpParams) {
        // Declared with the generic T so that the converter and adapter attached below can be
        // typed to the caller's result.
        Request<T, ? extends Request> request;
        if (httpMethod == HttpMethod.GET) {
            request = OkGo.get(url);
        } else if (httpMethod == HttpMethod.POST) {
            request = OkGo.post(url);
        } else if (httpMethod == HttpMethod.PUT) {
            request = OkGo.put(url);
        } else if (httpMethod == HttpMethod.DELETE) {
            request = OkGo.delete(url);
        } else if (httpMethod == HttpMethod.HEAD) {
            request = OkGo.head(url);
        } else if (httpMethod == HttpMethod.PATCH) {
            request = OkGo.patch(url);
        } else if (httpMethod == HttpMethod.OPTIONS) {
            request = OkGo.options(url);
        } else if (httpMethod == HttpMethod.TRACE) {
            request = OkGo.trace(url);
        } else {
            // Any other method value, including null, falls back to GET.
            request = OkGo.get(url);
        }


        // Adds to the caller's own httpParams object, with "30" as the default app id, before the
        // signature below reads httpParams.getSign().
        httpParams.put("app_id", "" + SPUtils.get(context, ConfigUtils.AppId, "30"));

        //统一参数 公共参数
        if (!TextUtils.isEmpty("" + SPUtils.get(context, ConfigUtils.token, ""))) {
            httpParams.put("token", "" + SPUtils.get(context, ConfigUtils.token, ""));
            httpParams.put("secret", "" + SPUtils.get(context, ConfigUtils.secret, ""));
            httpParams.put("user_id", "" + SPUtils.get(context, ConfigUtils.user_id, ""));
        }

        //统一header
        HttpHeaders headers = new HttpHeaders();
        // Unix time in whole seconds, e.g. 1700000000123 ms gives "1700000000". The same string is
        // sent as the timestamp header and appended, after the params' sign string and the app id,
        // to the MD5 signature input.
        String t = "" + System.currentTimeMillis() / 1000L;
        //时间戳参数
        headers.put("timestamp", t);
        //签名
        headers.put("signature", Md5Util.MD5Encode(httpParams.getSign() + SPUtils.get(context, ConfigUtils.AppId, "30") + t));
        //客户端类型标识，值为（ios、android）
        headers.put("client-type", "android");
        //客户端应用版本号
        try {
            // If reading the version code throws, the exception is swallowed and the app-version
            // header is left out.
            headers.put("app-version", "" + AndroidBaseUtils.getAPPVersionCode(context));
        } catch (Exception e) {
        }
        //客户端设备的IMEI编号
        headers.put("uuid", "" + AndroidBaseUtils.getIMEI(context));
        //客户端设备名称
        headers.put("mobile-info", "" + AndroidBaseUtils.getDeviceName());

        request.headers(headers);
        request.params(httpParams);
        // An explicit Type takes priority over clazz; with neither, the no-argument JsonConvert is
        // used.
        request.converter(type != null ? new com.mivebex.nurse.httpManage.JsonConvert<T>(type) : clazz != null ? new com.mivebex.nurse.httpManage.JsonConvert<T>(clazz) : new com.mivebex.nurse.httpManage.JsonConvert<T>());
        // ObservableBody emits only the converted body, not the whole OkGo Response.
        Observable<T> adapt = request.adapt(new ObservableBody<T>());
        return adapt;
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callback) {

    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callback) {

    }

    /**
     * 检测更新下载，保存到固定目录，忽略传入的路径和文件名
     *
     * @param url            下载连接
     * @param absolutePathCb 下载回调
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback absolutePathCb) {
        // Files are always saved under this directory on external storage, as kaoyanhui.apk.
        String downloadPath = Environment.getExternalStorageDirectory().toString() + "/kaoyanhui/Download/";
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(downloadPath, "kaoyanhui.apk") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // The response body is the downloaded File itself.
                        absolutePathCb.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // Runs after OkGo's own start handling, so the caller is told just before
                        // the transfer begins.
                        absolutePathCb.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Only a fixed message reaches the caller; details of the failed response
                        // are not passed on.
                        absolutePathCb.onError("异常");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Fraction runs from 0 to 1, e.g. 5 MB received of 20 MB reports 0.25 with
                        // totalSize in bytes.
                        absolutePathCb.onProgress(progress.fraction, progress.totalSize);
                    }
                });
    }

}
