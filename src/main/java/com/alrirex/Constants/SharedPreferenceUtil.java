/*
 * Wraps the app's default SharedPreferences in static methods that all share one reader and one
 * editor. init must run first, because until then both fields are null and every other method
 * throws. Values written through putValue are only staged on the editor and reach storage when
 * save or remove commits them.
 */
package com.alrirex.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferenceUtil {
    private static SharedPreferences sharedPreferences = null;
    private static SharedPreferences.Editor editor = null ;
    public static void init (Context context){
        // Only the first call sets the fields; later calls are ignored, whatever context they
        // pass.
        if (sharedPreferences==null){
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sharedPreferences.edit();
        }
    }
    public static void putValue(String key, String value) {
        editor.putString(key, value);
    }

    public static void putValue(String key, int value) {
        editor.putInt(key, value);
    }

    public static void putValue(String key, long value) {
        editor.putLong(key, value);
    }

    public static void putValue(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void putValue(String key, float value) {
        editor.putFloat(key, value);
    }
    public static void save() {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }


    public static String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static void remove(String key) {
        // Unlike putValue, this commits at once, which also writes any values staged earlier.
        editor.remove(key);
        editor.commit();
    }

    public static Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    public static void clear() {
        // This only stages the clear, so nothing is erased until save is called. When committed,
        // the clear is applied before any staged puts, whatever order the calls were made in.
        editor.clear();
    }
}
