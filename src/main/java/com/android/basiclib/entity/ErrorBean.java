/*
 * Read-only code and message pair, with no data field and no setters.
 */
package com.android.basiclib.entity;

/**
 * 只关心结果码和提示信息的接口返回
 */
public class ErrorBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
