/*
 * Read-only response envelope with no setters; RxResultCompat checks getCode against 200 and
 * unwraps getData.
 */
package com.android.basiclib.entity;

/**
 * 接口返回的统一结构 {code, message, data}
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
