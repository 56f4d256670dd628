/*
 * Static wrappers over two private SharedPreferences files, opened from the given context on each
 * call. Every write uses apply, so it is queued to disk asynchronously while reads see the new
 * value at once.
 */
package com.jy.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values live in one preferences file; JSON documents (the cached user) in a second one,
 * so clearing one kind leaves the other. Missing keys read as "" for strings and -1 for numbers.
 */
public class JYSpTool {

    private static final String SP_NAME = "jy_sp";
    private static final String JSON_CACHE_NAME = "jy_json_cache";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An empty result means either a missing key or a stored empty string.
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // -1 is also the missing-key result, so a stored -1 can't be told apart from no value; the
        // same holds for getLong.
        return sp(context).getInt(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, -1L);
    }

    public static void remove(Context context, String key) {
        // Affects only the small-values file; nothing here removes a key from the JSON cache.
        sp(context).edit().remove(key).apply();
    }

    public static void putJSONCache(Context context, String key, String json) {
        context.getSharedPreferences(JSON_CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }

    public static String readJSONCache(Context context, String key) {
        return context.getSharedPreferences(JSON_CACHE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
