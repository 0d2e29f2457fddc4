/*
 * Wraps one private SharedPreferences file behind typed getters and setters. Strings and
 * primitives pass straight through, while any other object is written as a JSON string by put and
 * rebuilt by get from either a class or a Type; the Type form serves generic types such as lists.
 * Writers use apply, which updates memory at once and writes to disk later; commit is the blocking
 * variant.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * One SharedPreferences file, named by the caller. Objects are stored as their JSON from
 * JsonUtils and read back through it; each write is applied at once.
 */
public class Pref {

    private final String mName;

    public Pref(String name) {
        mName = name;
    }

    /**
     * The file is looked up on every call through the application context, so a Pref holds no
     * preferences object itself and can be created before any activity exists.
     */
    private SharedPreferences getPrefs() {
        return BanjoApplication.getContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

    /**
     * A missing key gives null here, false from getBoolean and 0 from getInt. Reading a key with a
     * different type from the one it was stored with throws ClassCastException.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void put(String key, Object value) {
        putString(key, JsonUtils.toJson(value));
    }

    public <T> T get(String key, Class<T> classOfT) {
        // The cast to Type sends the call to the Type overload. Without it, the Class overload
        // with a default would be chosen, and in that overload the call would invoke itself.
        return get(key, (Type) classOfT, null);
    }

    public <T> T get(String key, Class<T> classOfT, T def) {
        return get(key, (Type) classOfT, def);
    }

    /**
     * Returns def when the key is missing or its JSON does not parse.
     */
    public <T> T get(String key, Type typeOfT, T def) {
        String json = getString(key);
        if (json != null) {
            try {
                T value = JsonUtils.fromJson(json, typeOfT);
                // Stored JSON that parses to null also falls back to def.
                if (value != null) {
                    return value;
                }
            } catch (JsonParseException e) {
                LoggerUtils.e(mName, key, e);
            }
        }
        return def;
    }

    public void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public void clear() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Writes the file to disk now.
     */
    public void commit() {
        // Unlike the apply calls in the other writers, this blocks until the write finishes, and
        // its result is dropped.
        getPrefs().edit().commit();
    }
}
