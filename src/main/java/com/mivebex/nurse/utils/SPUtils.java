/*
 * Stores every value in one private preferences file. put chooses the typed setter from the
 * value's runtime class, and get chooses the typed getter from the default's class. A read must
 * therefore pass a default of the same type that was written, or SharedPreferences throws
 * ClassCastException. Writes use apply, so they are visible to reads at once and reach disk in the
 * background.
 */
package com.mivebex.nurse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on SharedPreferences; the type of the default picks the type read.
 */
public class SPUtils {

    private static final String FILE_NAME = "nurse_data";

    /**
     * Keys removed at logout. A new account key must be added here, or its value outlives logout.
     */
    private static final String[] USER_KEYS = {ConfigUtils.token, ConfigUtils.secret, ConfigUtils.user_id,
            ConfigUtils.user_uuid, ConfigUtils.avatar, ConfigUtils.nickname, ConfigUtils.password, ConfigUtils.sex,
            ConfigUtils.str_sex, ConfigUtils.admin, ConfigUtils.ban, ConfigUtils.complete_user_info,
            ConfigUtils.identity, ConfigUtils.identity_description, ConfigUtils.department_id,
            ConfigUtils.department_name, ConfigUtils.education_id, ConfigUtils.str_education,
            ConfigUtils.hospital_id, ConfigUtils.hospital_name, ConfigUtils.occupation_id,
            ConfigUtils.str_occupation, ConfigUtils.work_time_id, ConfigUtils.work_time_name};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Types other than Boolean, Integer, Long and Float are stored through toString. A Double 1.5
     * is stored as "1.5" and must be read back with a String default. A null value is passed to
     * putString, which removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Any default that is not Boolean, Integer, Long or Float reads a String. For example,
     * get(context, ConfigUtils.token, "") returns "" when the key is absent, and a null default
     * returns null when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Forgets the signed-in account; the remembered phone and the app settings stay.
     */
    public static void clearUserData(Context context) {
        // One editor takes all the removals, so they are applied together.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
