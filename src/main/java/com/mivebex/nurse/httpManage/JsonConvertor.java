/*
 * Provides one shared instance whose Gson is built once with pretty printing, so toJson returns a
 * JsonElement as multi-line indented text.
 */
package com.mivebex.nurse.httpManage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Writes JSON trees indented, for readable logs.
 */
public class JsonConvertor {

    private static final JsonConvertor INSTANCE = new JsonConvertor();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static JsonConvertor getInstance() {
        return INSTANCE;
    }

    public String toJson(JsonElement element) {
        return gson.toJson(element);
    }
}
