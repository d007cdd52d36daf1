package com.mivebex.nurse.httpManage;

import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a response body into T with Gson; for String (or no type given) the body text itself.
 */
public class JsonConvert<T> implements Converter<T> {

    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.type = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String text = body.string();
        if (type == null || type == String.class) {
            return (T) text;
        }
        return Convert.fromJson(text, type);
    }
}
