/*
 * Static wrappers that read, write and delete single values in a named SharedPreferences file.
 * Each call opens the file by name with mode 0 (private), edits it and commits synchronously, so a
 * save is on disk when the method returns. Argument order differs between methods: getString,
 * saveString, getInt and both remove overloads take the file name first, while saveInt, getBoolean
 * and saveBoolean take the Context first.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * file settings.<br/>
 * <p>
 */
public class SharedPrefUtil {

    static public String getString(String file, Context context,
                                   String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        return settings.getString(key, defaultValue);
    }

    static public void saveString(String file, Context context,
                                  String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    static public int getInt(String file, Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        return settings.getInt(key, defaultValue);
    }

    static public void saveInt(Context context, String file, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    static public Boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        // The primitive result is boxed to Boolean on return, so this method never returns null.
        return settings.getBoolean(key, defaultValue);
    }

    static public void saveBoolean(Context context, String file, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    static public void remove(String file, Context context, String key) {
        // A null or empty key returns before any file is opened. A valid key is wrapped in a
        // one-item list so the list overload does the work.
        if (TextUtils.isEmpty(key)) return;
        ArrayList<String> s = new ArrayList<String>();
        s.add(key);
        remove(file, context, s);
    }

    static public void remove(String file, Context context, ArrayList<String> keyList) {
        // All removals go into one editor and one commit, so the keys are deleted together. A null
        // or empty list returns before the file is opened.
        if (keyList == null || keyList.size() < 1) return;
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        SharedPreferences.Editor editor = settings.edit();
        for (String s : keyList) {
            editor.remove(s);
        }
        editor.commit();
    }

    public static Map<String, String> getAll(String file, Context context) {
        SharedPreferences settings = context.getSharedPreferences(file, 0);
        // getAll returns every entry stored in the file, keyed by preference name.
        Map<String, String> map = (HashMap<String, String>) settings.getAll();
        return map;
    }
}
