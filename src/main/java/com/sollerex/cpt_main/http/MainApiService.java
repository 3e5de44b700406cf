/*
 * Declares the Retrofit endpoints for password reset, login, registration, sub-account switching,
 * employer details, districts, banks, modules, the push registration id, feedback and
 * notifications. Each endpoint returns an RxJava Observable. The caller passes Content-Type and
 * Accept on every call, and Authorization on the calls that declare it. Form-encoded methods send
 * their parameters as a request body, while the other POST methods put theirs in the URL query
 * string. Responses parse into ErrorBean or into a BaseBean that wraps the bean type.
 */
package com.sollerex.cpt_main.http;

import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.entity.ErrorBean;
import com.calderio.cs_cptserver.bean.EmployerInfo;
import com.sollerex.cpt_main.bean.BankInfo;
import com.sollerex.cpt_main.bean.DistrictsArea;
import com.sollerex.cpt_main.bean.LoginBean;
import com.sollerex.cpt_main.bean.ModuleRemind;
import com.sollerex.cpt_main.bean.NotificationBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MainApiService {

    //发送重置密码的邮箱验证
    @FormUrlEncoded
    @POST("/index.php/api/employer/auth/password/forget/email")
    Observable<ErrorBean> sendEmail(@Field("email") String email, @Header("Content-Type") String content, @Header("Accept") String accept);

    //忘记密码重置
    @FormUrlEncoded
    @POST("/index.php/api/employer/auth/password/forget")
    Observable<ErrorBean> forgotPsd(@Field("email") String email, @Field("captcha") String captcha, @Field("password") String psd, @Field("password_confirmation") String confrimPsd, @Header("Content-Type") String content, @Header("Accept") String accept);

    //柬埔寨省份列表
    @GET("/index.php/api/business/districts")
    Observable<BaseBean<List<DistrictsArea>>> getCambodiaArea(@Header("Content-Type") String content, @Header("Accept") String accept);


    //银行列表
    @GET("/index.php/api/business/bank/list")
    Observable<BaseBean<List<BankInfo>>> getBankInfos(@Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);


    /**
     * 登录
     * 登录接口
     */
    @FormUrlEncoded
    @POST("/index.php/api/business/auth/login")
    Observable<BaseBean<LoginBean>> userLogin(@FieldMap Map<String, String> body, @Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * 注册,申请成为雇主
     *
     * @param map 参数
     */
    @FormUrlEncoded
    @POST("/index.php/api/business/auth/register")
    Observable<ErrorBean> userSignUp(@FieldMap Map<String, String> map, @Header("Content-Type") String content, @Header("Accept") String accept);

    // 员工信息
    @POST("/index.php/api/business/employer/update")
    Observable<ErrorBean> updateEmployerInfo(@QueryMap Map<String, String> body, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * 员工子账号切换
     */
    @POST("/index.php/api/business/auth/login-child")
    Observable<BaseBean<LoginBean>> changeAccount(@QueryMap Map<String, String> body, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * child_id goes out as a query parameter, and Retrofit leaves it out of the URL when it is
     * null. The Authorization value is passed through unchanged, so any scheme prefix must already
     * be part of the string.
     */
    @GET("/index.php/api/business/employer/details")
    Observable<BaseBean<EmployerInfo>> getEmployerInfo(@Query("child_id") String child_id, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);


    /**
     * 雇主地址
     */
    @GET("/index.php/api/business/employer/address")
    Observable<BaseBean<List<String>>> getAddressList(@Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * 获取模块相关信息
     *
     * @param child_id 子账号id
     */
    @GET("/index.php/api/business/modules/index")
    Observable<BaseBean<ModuleRemind>> getUserModules(@Query("child_id") String child_id, @Header("Content-Type") String contentType, @Header("Accept") String accept, @Header("Authorization") String authorization);


    /**
     * 设置registration_id
     */
    @POST("/index.php/api/business/admin/update")
    Observable<ErrorBean> setRegisterId(@Query("registration_id") String registration_id, @Header("Content-Type") String contentType, @Header("Accept") String accept, @Header("Authorization") String authorization);


    /**
     * 提交问题反馈
     */
    @POST("/index.php/api/business/feedback/store")
    Observable<ErrorBean> submitFeedback(@QueryMap HashMap<String, String> params, @Header("Content-Type") String contentType, @Header("Accept") String accept, @Header("Authorization") String authorization);


    /**
     * 获取消息列表
     */
    @GET("/index.php/api/employer/notification/list")
    Observable<BaseBean<NotificationBean>> getNotification(@Query("cur_page") String curPage, @Query("page_size") String pageSize, @Header("Content-Type") String contentType, @Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * 将消息标记为已读
     */
    @POST("/index.php/api/employer/notification/read")
    Observable<BaseBean<Integer>> readNotification(@Query("msg_id") String msgId, @Header("Content-Type") String contentType, @Header("Accept") String accept, @Header("Authorization") String authorization);

}
