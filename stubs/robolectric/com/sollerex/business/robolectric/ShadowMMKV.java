// Stand-in for MMKV's native library (libmmkv.so, built for Android devices only) under Robolectric:
// the store's native calls keep their values in the application's SharedPreferences (new for each test),
// so the real MMKV Java class runs.
package com.sollerex.business.robolectric;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    /**
     * Every handle maps to this one preferences file, so all MMKV instances share their keys here,
     * unlike MMKV, where each ID has its own store.
     */
    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", 0);
    }

    @Implementation
    protected static String doInitialize(String rootDir, String cacheDir, MMKV.LibLoader loader,
                                         MMKVLogLevel logLevel, boolean wantLogReDirecting) {
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    /**
     * The mode and crypt key are ignored and the handle is fixed at 1, so nothing is encrypted
     * here, unlike MMKV given a crypt key.
     */
    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return 1;
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return store().edit().putBoolean(key, value).commit();
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return store().edit().putInt(key, value).commit();
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return store().edit().putLong(key, value).commit();
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return store().getLong(key, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return store().edit().putFloat(key, value).commit();
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return store().getFloat(key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return store().edit().putLong(key, Double.doubleToLongBits(value)).commit();
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return Double.longBitsToDouble(store().getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return store().edit().putString(key, value).commit();
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return store().contains(key);
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store().edit().remove(key).commit();
    }

    @Implementation
    protected void clearAll() {
        store().edit().clear().commit();
    }
}
