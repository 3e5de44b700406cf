/*
 * Main screen callback that delivers the count of unread chat messages.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface IMainView extends IBaseView {
    //获取未读聊天消息数
    void onUnReadCount(int count);
}
