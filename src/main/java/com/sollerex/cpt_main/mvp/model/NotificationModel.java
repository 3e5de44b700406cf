/*
 * Wraps the two notification endpoints of MainApiServiceCache, returning their Observables without
 * subscribing or choosing threads. On every call it reads the saved "user_token" from SPUtils,
 * with an empty default, and sends "bearer" followed by that token as the authorization argument,
 * together with a form content type and a v3 accept value.
 */
package com.sollerex.cpt_main.mvp.model;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_main.bean.NotificationBean;
import com.sollerex.cpt_main.http.MainApiServiceCache;

import io.reactivex.Observable;

public class NotificationModel {
    public Observable<BaseBean<NotificationBean>> getAllNotification(String page, String size) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        return MainApiServiceCache.get().getNotification(page,size, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v3+json", "bearer" + token);
    }

    public Observable<BaseBean<Integer>> readNotification(int id) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // The numeric id is turned into a string by concatenation, so 42 is sent as "42".
        return MainApiServiceCache.get().readNotification(id + "", "application/x-www-form-urlencoded", "application/x.yyjobs-api.v3+json", "bearer" + token);
    }
}
