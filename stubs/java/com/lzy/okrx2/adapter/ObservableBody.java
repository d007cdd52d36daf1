// Stand-in for okrx2 (com.lzy.okrx2): runs a request on subscription and emits its converted body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Call;

public class ObservableBody<T> {
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            T body;
            try (okhttp3.Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                body = request.getConverter().convertResponse(response);
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }
}
