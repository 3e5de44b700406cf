/*
 * Null-safe holder that lets missing data travel as a non-null item; check isEmpty before getData.
 */
package com.android.basiclib.rx;

/**
 * 包装可能为空的 data（RxJava2 不能发射 null）
 */
public class Optional<T> {
    private final T data;

    public Optional(T data) {
        this.data = data;
    }

    public boolean isEmpty() {
        return data == null;
    }

    public T getData() {
        return data;
    }
}
