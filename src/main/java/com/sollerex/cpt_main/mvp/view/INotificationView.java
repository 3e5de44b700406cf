/*
 * View callbacks for notifications: a hook before each request, load success with its bean or
 * failure, then mark-as-read results.
 */
package com.sollerex.cpt_main.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_main.bean.NotificationBean;

public interface INotificationView extends IBaseView {
    void onRequestBefore();

    void onNotificationSuccess(NotificationBean notificationBean);

    void onNotificationFailed();

    void onReadSuccess();

    void onReadFailed();

}
