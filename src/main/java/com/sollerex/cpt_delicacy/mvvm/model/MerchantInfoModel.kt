/*
 * Builds the requests for the merchant endpoints: reading one merchant's details, reading the
 * merchant category list, and submitting edited merchant details. The two reads return Observables
 * from the cached API service, and the caller subscribes to them and picks their threads. The
 * submit sends a multipart form through OkhttpUtil and reports back only through the callback it
 * is given. All three send the same content-type and accept values and forward the caller's token
 * string without adding any prefix.
 */
package com.sollerex.cpt_delicacy.mvvm.model

import android.text.TextUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.calderio.cs_cptserver.comm.Constants
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantInfoResponseBean
import com.sollerex.cpt_delicacy.http.DelicacyApiServiceCache
import io.reactivex.Observable
import java.io.File
import java.util.HashMap

class MerchantInfoModel {

    /**
     * 根据部门id获取部门详情
     */
    fun getMerchantInfo(
        curDepartmentId: Int, tokenStr: String
    ): Observable<MerchantInfoResponseBean> {
        val params = HashMap<String, String>()
        params["child_id"] = curDepartmentId.toString()
        // The safe call followed by !! means a null service from DelicacyApiServiceCache.get()
        // throws NullPointerException here instead of returning a null Observable.
        return DelicacyApiServiceCache.get()?.getMerchantInfo(
            params, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenStr
        )!!
    }

    /**
     * 获取商家分类
     */
    fun getMerchantCategory(tokenStr: String): Observable<MerchantCategoryResponseBean> {
        return DelicacyApiServiceCache.get()?.getMerchantCategory(
            "application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json",
            tokenStr
        )!!
    }

    /**
     * 上传商家信息
     */
    fun submitMerchantInfo(
        departmentId: String,
        monTimeStr: String,
        tuesTimeStr: String,
        wedTimeStr: String,
        thurTimeStr: String,
        firTimeStr: String,
        satTimeStr: String,
        sunTimeStr: String,
        categoryId: String,
        avg: String,
        reservationStatus: String,
        aboutMerchantStr: String,
        files: List<File>,
        urlPathList: List<String>,
        tokenStr: String,
        callBackString: CallBackUtil.CallBackString
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["child_id"] = departmentId
        params["average"] = avg
        // Keys business_hours[1] to [7] follow the parameter order from the Monday string to the
        // Sunday string, so passing arguments in a different order stores the hours under the
        // wrong day.
        params["business_hours[1]"] = monTimeStr
        params["business_hours[2]"] = tuesTimeStr
        params["business_hours[3]"] = wedTimeStr
        params["business_hours[4]"] = thurTimeStr
        params["business_hours[5]"] = firTimeStr
        params["business_hours[6]"] = satTimeStr
        params["business_hours[7]"] = sunTimeStr

        // Only the exact string "Closed" sends booking_status 0; any other value, including an
        // empty string, sends 1.
        if(reservationStatus == "Closed"){
            params["booking_status"] = "0"
        }else{
            params["booking_status"] = "1"
        }

        params["brand"] = aboutMerchantStr
        params["category_id"] = categoryId

        val fileMap = HashMap<String, File>()
        val size = files.size
        // Each new file gets an indexed key, so two files give images[0] and images[1].
        for (index in 0 until size) {
            fileMap["images[$index]"] = files[index]
        }

        // Joins the image URLs that are already uploaded with commas and no trailing comma, so
        // distinct items ["a","b"] become "a,b"; an empty list leaves the string empty and
        // images_url is left out below.
        var resultPath = ""
        if (urlPathList.isNotEmpty()){
            for(item in urlPathList){
                resultPath += if(urlPathList.last() == item){
                    item
                }else {
                    "$item,"
                }
            }
        }

        if (!TextUtils.isEmpty(resultPath)) {
            params["images_url"] = resultPath
        }

        val resultMap = HashMap<String, String>()
        resultMap["Content-Type"] = "application/x-www-form-urlencoded"
        resultMap["Accept"] = "application/x.yyjobs-api.v9+json"
        resultMap["Authorization"] = tokenStr

        OkhttpUtil.okHttpUploadMapFile(
            Constants.BASE_URL + "/index.php/api/business/delicacy/merchant/update",
            fileMap, "image/*", params, resultMap, callBackString
        )
    }
}
