/*
 * Load state reporting contract shared by BaseViewModel and BaseRepository; their implementations
 * post a LoadAction code to the LiveData from getActionLiveData, which the fragment observes.
 */
package com.android.basiclib.base;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.entity.LoadAction;

public interface IBaseViewModelAction {
    MutableLiveData<LoadAction> getActionLiveData();

    /**
     * 出错
     * @param message
     */
    void loadError(String message);
    /**
     * 数据为空  显示数据为空
     */
    void loadNoData();
    /**
     * 加载正常
     */
    void loadSuccess();
    /**
     * 开始加载数据   这里可以显示正在加载数据
     */
    void loadStartLoading(String message);
    /**
     * 开始加载数据   这里可以显示正在加载数据
     */
    void loadStartLoading();
}
