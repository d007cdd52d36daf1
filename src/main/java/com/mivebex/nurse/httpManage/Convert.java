package com.mivebex.nurse.httpManage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Json工具类
 * <p>
 * 谷歌GSON方案
 */

public class Convert {

    /**
     * 获取Gson实例
     *
     * @return GSON
     */
    private static Gson create() {
        return Convert.GsonHolder.gson;
    }

    /**
     * 从Json得到实体对象
     *
     * @param json    Json字符串
     * @param classOf Class对象
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> classOf) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOf);
    }

    /**
     * 从Json得到实体对象
     *
     * @param json Json字符串
     * @param type Type
     * @return 对象
     */
    public static <T> T fromJson(String json, Type type) {
        return create().fromJson(json, type);
    }

    /**
     * 从JsonReader实例得到对象
     *
     * @param jsonReader Json Reader实例
     * @param type       Type
     * @return 对象
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson(JsonReader jsonReader, Type type)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(jsonReader, type);
    }

    /**
     * 从文件流得到对象
     *
     * @param inputReader 输入字符串流
     * @return 实体对象
     */
    public static <T> T fromJson(Reader inputReader, Class<T> classOfT)
            throws JsonSyntaxException, JsonIOException {
        return create().fromJson(inputReader, classOfT);
    }

    /**
     * 从文件流得到对象
     *
     * @param inputReader 输入流
     * @return 实体
     */
    public static <T> T fromJson(Reader inputReader, Type type)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(inputReader, type);
    }

    /**
     * 将一个实体对象转为Json字符串
     *
     * @param o 实体对象
     * @return Json
     */
    public static String toJson(Object o) {
        return create().toJson(o);
    }

    /**
     * 将一个实体对象转为Json字符串
     *
     * @param o    实体对象
     * @return Json
     */
    public static String toJson(Object o, Type type) {
        return create().toJson(o, type);
    }


    /**
     * 格式化JSON字符串
     *
     * @param jsonString jsonString
     * @return 格式化后字符串
     */
    public static String formatJson(String jsonString) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(jsonString);
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception ex) {
            return jsonString;
        }
    }

    /**
     * 格式化JSON字符串
     *
     * @param o o
     * @return 格式化后字符串
     */
    public static String formatJson(Object o) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(toJson(o));
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }


    /**
     * 延迟加载Gson
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

}
