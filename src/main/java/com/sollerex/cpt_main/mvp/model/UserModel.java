/*
 * Builds the account requests (login, module list, account switch, password reset, reset email,
 * feedback, sign-up) for MainApiServiceCache and returns their Observables unsubscribed. Form
 * fields go into a map where the endpoint takes one, and optional fields are added only when
 * non-empty. The accept value chosen per request decides the API version, and for login and module
 * listing it depends on BaseApplication.APP_COUNTRY. None of these methods reads stored state;
 * callers supply any token.
 */
package com.sollerex.cpt_main.mvp.model;

import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.entity.ErrorBean;
import com.android.basiclib.uitls.CheckUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_main.bean.LoginBean;
import com.sollerex.cpt_main.bean.ModuleRemind;
import com.sollerex.cpt_main.http.MainApiServiceCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserModel {

    /**
     * Sends email and password as form fields, plus the device push id when one is known.
     */
    public Observable<BaseBean<LoginBean>> userLogin(String email, String password, String pushId) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        // With a null or empty pushId the "registration_id" key is left out entirely rather than
        // sent blank.
        if (!CheckUtil.isEmpty(pushId)){
            map.put("registration_id", pushId);
        }
        String accept = "application/x.yyjobs-api.v15+json";
        // Country 0 logs in with v15; any other country value, such as 3, falls back to v9.
        if (BaseApplication.APP_COUNTRY != 0){
            accept = "application/x.yyjobs-api.v9+json";
        }
        return MainApiServiceCache.get().userLogin(map, "application/x-www-form-urlencoded", accept);
    }

    public Observable<BaseBean<ModuleRemind>> userModules(String department, String token) {
        String accept = "application/x.yyjobs-api.v9+json";
        // The version rule is the reverse of login: countries 0 and 5 use v9, and every other
        // country, such as 2, uses v15.
        if (BaseApplication.APP_COUNTRY != 0 && BaseApplication.APP_COUNTRY != 5){
            accept = "application/x.yyjobs-api.v15+json";
        }
        // The token is passed exactly as given, without the "bearer" prefix that changeAccount
        // adds.
        return MainApiServiceCache.get().getUserModules(department, "application/x-www-form-urlencoded", accept, token);
    }

    /**
     * Switches to another department account. A null id becomes the string "null" through
     * String.valueOf, and the token is sent as "bearer" plus the token.
     */
    public Observable<BaseBean<LoginBean>> changeAccount(Integer id,String pushId,String token) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        if (!CheckUtil.isEmpty(pushId)){
            map.put("registration_id", pushId);
        }
        return MainApiServiceCache.get().changeAccount(map, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", "bearer" + token);
    }

    public Observable<ErrorBean> forgotPsd(String email, String code, String password, String confirmPassword) {
        return MainApiServiceCache.get().forgotPsd(email, code, password,confirmPassword, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v3+json");
    }

    public Observable<ErrorBean> sendEmail(String email) {
        return MainApiServiceCache.get().sendEmail(email, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v3+json");
    }

    /**
     * The token is forwarded unchanged and may be null, as the annotation allows.
     */
    public Observable<ErrorBean> submitFeedback(@NotNull String subject, @NotNull String contents, @Nullable String token){
        HashMap<String,String> map = new HashMap<>();
        map.put("subject", subject);
        map.put("contents", contents);
        return MainApiServiceCache.get().submitFeedback(map, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v12+json",token);
    }

    public Observable<ErrorBean> userSignUp(String companyName, String email, String password, String confirmPassword, String inviteCode) {
        HashMap<String,String> map = new HashMap<>();
        map.put("company_name", companyName);
        map.put("email", email);
        map.put("password", password);
        map.put("confirm_password", confirmPassword);
        // The invite code is optional and, like the push id, is sent only when non-empty.
        if (!CheckUtil.isEmpty(inviteCode)) {
            map.put("invite_code", inviteCode);
        }
        return MainApiServiceCache.get().userSignUp(map, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json");
    }
}
