/*
 * Sends a password change through the Retrofit service: the old password, new password and
 * confirmation go out as form fields, with the stored token as a bearer value.
 */
package com.sollerex.cpt_employer.mvp.model;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.sollerex.cpt_employer.bean.response.ChangePasswordResponseBean;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述：修改密码MODEL
 */

public class PasswordModel {
    /**
     * newPassword and confirmPassword are sent as given; they are not compared here.
     */
    public Observable<ChangePasswordResponseBean> changePassword(String oldPassword, String newPassword, String confirmPassword) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        params.put("password_confirmation", confirmPassword);
        // Only the key set is logged, so the password values never reach the log output.
        YYLogUtils.e("changePassword--params=" + params.keySet());
        return EmployerApiServiceCache.get().changePassword(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", "bearer" + token);
    }
}
