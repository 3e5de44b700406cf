/*
 * Mutable load-state event; BaseActivity acts on codes 142 to 145, and the one-argument
 * constructor leaves message null.
 */
package com.android.basiclib.entity;

/**
 * 页面加载状态  141重新加载 142开始 143成功 144出错 145数据为空
 */
public class LoadAction {
    public int action;
    public String message;

    public LoadAction(int action) {
        this.action = action;
    }

    public LoadAction(int action, String message) {
        this.action = action;
        this.message = message;
    }
}
