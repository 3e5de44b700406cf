/*
 * Wraps an abstract cache store with one read-write lock, so subclasses supply the raw entry
 * operations and callers use the final public methods, which take the lock around them.
 * containsKey and the final read in load share the read lock. clear, remove and save take the
 * exclusive write lock. load runs its checks in order: empty key, containment, expiry (deleting an
 * expired entry), and only then reads. save turns a null value into a remove.
 */
package com.android.basiclib.cache;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 加锁实现
 */
abstract public class BaseLockCaches {

    /**
     * Per-instance lock: many readers may hold it together, but a writer excludes everyone else.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 清空缓存
     */
    public final boolean clear() {
        lock.writeLock().lock();
        try {
            return clearEntries();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 是否命中
     */
    public final boolean containsKey(String key) {
        lock.readLock().lock();
        try {
            return containsEntry(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 读取
     */
    public final <T> T load(String key) {
        // A null or empty key returns null before any lock is taken.
        if (TextUtils.isEmpty(key)) return null;
        if (!containsKey(key)) return null;
        // An expired entry is deleted under the write lock and reported as null rather than
        // returned.
        if (isExpired(key)) {
            remove(key);
            return null;
        }
        lock.readLock().lock();
        try {
            return read(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 数量
     */
    public long size() {
        return count();
    }

    /**
     * 移除
     */
    public final boolean remove(String key) {
        lock.writeLock().lock();
        try {
            return delete(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 写入
     */
    public final <T> boolean save(String key, T value) {
        // An expire of 0 is passed straight to write, and its meaning is left to the subclass.
        return save(key, value, 0);
    }

    /**
     * 写入
     */
    public final <T> boolean save(String key, T value, long expire) {
        if (TextUtils.isEmpty(key)) return false;
        // Saving null is a delete, so save(key, null) returns whatever remove returns.
        if (value == null) return remove(key);
        boolean result = false;
        lock.writeLock().lock();
        try {
            result = write(key, value, expire);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    public abstract long count();

    public abstract boolean clearEntries();

    public abstract boolean containsEntry(String key);

    public abstract boolean isExpired(String key);

    public abstract boolean delete(String key);

    public abstract <T> boolean write(String key, T value, long expire) throws IOException;

    public abstract <T> T read(String key);

}
