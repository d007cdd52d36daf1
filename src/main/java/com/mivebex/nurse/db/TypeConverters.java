/*
 * Converts an ArrayList of LocalMedia to a JSON string with Gson and back, mapping null to null in
 * both directions.
 */
package com.mivebex.nurse.db;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Stores the picked images of an answer as a JSON string column.
 */
public class TypeConverters {

    @TypeConverter
    public static String fromMediaArrayList(ArrayList<LocalMedia> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    @TypeConverter
    public static ArrayList<LocalMedia> fromMediaString(String value) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds LocalMedia
        // objects rather than generic maps.
        return value == null ? null : new Gson().<ArrayList<LocalMedia>>fromJson(value, new TypeToken<ArrayList<LocalMedia>>() {
        }.getType());
    }
}
