/*
 * Thin wrapper over GlobalApiServiceCache that fills in the form Content-Type and each endpoint's
 * Accept version: v9 for most endpoints and v15 for areas. Tokens are passed through unchanged.
 * Nothing here subscribes or executes; callers do that.
 */
package com.calderio.cs_cptserver.http;

import com.android.basiclib.entity.BaseBean;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.calderio.cs_cptserver.bean.ProvinceBean;
import com.calderio.cs_cptserver.bean.ZipCodeLocation;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;

/**
 * 各模块共用的接口：行业、地址、职位、地区、邮编
 */
public class GlobalModel {

    /**
     * Sent as the Content-Type on every call in this class.
     */
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * @param token 带 bearer 的 token
     */
    public Observable<BaseBean<List<IndustryEntity>>> getIndustrys(String token) {
        return GlobalApiServiceCache.get().getIndustrys(CONTENT_TYPE, "application/x.yyjobs-api.v9+json", token);
    }

    public Observable<BaseBean<List<String>>> getAddressList() {
        return GlobalApiServiceCache.get().getAddressList(CONTENT_TYPE, "application/x.yyjobs-api.v9+json");
    }

    /**
     * @param token 带 bearer 的 token
     */
    public Observable<BaseBean<List<JobTitleBean>>> getJobTitleList(int industryId, String token) {
        return GlobalApiServiceCache.get().getJobTitleList(industryId, CONTENT_TYPE, "application/x.yyjobs-api.v9+json", token);
    }

    public Observable<BaseBean<List<ProvinceBean>>> getMalayArea() {
        // The area list uses API version v15 and sends no token.
        return GlobalApiServiceCache.get().getMalayArea(CONTENT_TYPE, "application/x.yyjobs-api.v15+json");
    }

    /**
     * 邮编转经纬度，调用方在子线程 execute()
     *
     * @param token 带 bearer 的 token
     */
    public Call<BaseBean<List<ZipCodeLocation>>> zipCodeTransLocation(String token, String zipCode) {
        // This method takes token before zipCode, while the service takes zipCode first.
        return GlobalApiServiceCache.get().zipCodeTransLocation(zipCode, CONTENT_TYPE, "application/x.yyjobs-api.v9+json", token);
    }
}
