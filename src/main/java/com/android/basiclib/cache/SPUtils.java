/*
 * Key-value store backed by MMKV's default instance and reached through a single lazily created
 * shared object. Typed put methods encode straight into MMKV and return this, so writes can be
 * chained, e.g. putString(a, x).putInt(b, 1). Typed get methods return the given default when the
 * key is absent. getMMKV exposes the same instance through the SharedPreferences interface that
 * MMKV implements.
 */
package com.android.basiclib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * 基于MMKV的SharedPreferences封装
 * 可以像使用SharedPreferences一样方便使用
 */
@SuppressWarnings("All")
public class SPUtils {
    private final MMKV mmkv;

    /**
     * The Context is unused; MMKV must already be initialized before the first getInstance call.
     */
    private SPUtils(Context context) {
        mmkv = MMKV.defaultMMKV();
    }

    private static SPUtils sharedUtil = null;

    public static SPUtils getInstance(Context cxt) {

        // The lock is taken on every call, so only the first caller constructs the instance and
        // all later callers get that same object.
        synchronized (SPUtils.class) {
            if (sharedUtil == null) {
                sharedUtil = new SPUtils(cxt);
            }
        }

        return sharedUtil;
    }

    public SPUtils putString(String key, String value) {
        mmkv.encode(key, value);
        return this;
    }

    public SPUtils putLong(String key, Long value) {
        mmkv.encode(key, value);
        return this;
    }

    public SPUtils putInt(String key, int value) {
        mmkv.encode(key, value);
        return this;
    }

    public SPUtils putFloat(String key, Float value) {
        mmkv.encode(key, value);
        return this;
    }

    public SPUtils putDouble(String key, Double value) {
        mmkv.encode(key, value);
        return this;
    }

    public SPUtils putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
        return this;
    }

    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    public Double getDouble(String key, Double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    public Float getFloat(String key, Float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public SPUtils remove(String key) {
        mmkv.remove(key);
        return this;
    }

    public void clear() {
        mmkv.clear();
    }

    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    /**
     * Returns the shared MMKV typed as SharedPreferences, for code written against that interface.
     */
    public SharedPreferences getMMKV() {
        return mmkv;
    }
}
