/*
 * File-backed cache of Serializable objects. get returns one shared instance per cache directory,
 * and put, getAsObject, remove and clear each lock that instance while they touch its files. Each
 * key maps to one file, written and read with Java object serialization.
 */
package com.android.basiclib.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 以文件保存可序列化对象的缓存，每个 key 一个文件
 */
public class ACache {

    /**
     * Keyed by absolute directory path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> mInstances = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (mInstances) {
            ACache cache = mInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * 保存对象，value 为 null 时删除
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Recreates the directory in case it was removed after construction.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            oos.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // Drops whatever was partly written, so no truncated entry is left behind.
            fileOf(key).delete();
        }
    }

    /**
     * 读取对象，没有或读取失败返回 null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            // null is returned both for a missing key and for a file that fails to deserialize, so
            // callers cannot tell the two apart.
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        // listFiles returns null if the directory is missing, which leaves nothing to delete.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        // The file name is the decimal key.hashCode(); e.g. key "a" maps to file "97".
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}
