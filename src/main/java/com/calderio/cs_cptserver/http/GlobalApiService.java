/*
 * Retrofit interface for the shared lookup endpoints, with paths taken from CommApi. Headers are
 * passed on each call rather than fixed, so callers choose the API version through Accept. Four
 * methods return RxJava Observables that send the request on subscription. The zip-code lookup
 * returns a Call that the caller runs.
 */
package com.calderio.cs_cptserver.http;

import com.android.basiclib.entity.BaseBean;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.calderio.cs_cptserver.bean.ProvinceBean;
import com.calderio.cs_cptserver.bean.ZipCodeLocation;
import com.calderio.cs_cptserver.comm.CommApi;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GlobalApiService {

    /**
     * 行业列表
     */
    @GET(CommApi.EMPLOYER_INDUSTRY)
    Observable<BaseBean<List<IndustryEntity>>> getIndustrys(@Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * 雇主地址列表
     */
    @GET(CommApi.API_GET_ADDRESS_LIST)
    Observable<BaseBean<List<String>>> getAddressList(@Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * 工作职位列表
     */
    @GET(CommApi.API_GET_JOB_TITLE_LIST)
    Observable<BaseBean<List<JobTitleBean>>> getJobTitleList(@Query("industry_id") int industryId, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * 地区列表
     */
    @GET(CommApi.URL_MALAY_AREA)
    Observable<BaseBean<List<ProvinceBean>>> getMalayArea(@Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * 邮编 查询 经纬度（同步调用）
     */
    @GET(CommApi.ZIPCODE_LAT_LOG)
    Call<BaseBean<List<ZipCodeLocation>>> zipCodeTransLocation(@Query("postal_code") String zipCode, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String authorization);
}
