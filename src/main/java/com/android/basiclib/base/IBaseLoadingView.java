/*
 * View contract for screens that switch between loading, content and error display.
 */
package com.android.basiclib.base;

public interface IBaseLoadingView extends IBaseView {
    void showLodading();

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 显示错误
     */
    void showError(String errMsg);
}
