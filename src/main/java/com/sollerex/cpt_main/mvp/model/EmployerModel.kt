/*
 * Sends employer-profile requests to the server: the first five methods return Observables from
 * the shared MainApiServiceCache service with fixed Content-Type and Accept values, and the three
 * update methods build a form map and a header map by hand and send them through OkhttpUtil. The
 * update variants share one endpoint and one field-filling pattern. They differ only in which
 * extra or missing fields they send. The class keeps no state, so calls can be made in any order,
 * and results of the update methods arrive only through the given callback.
 */
package com.sollerex.cpt_main.mvp.model

import android.text.TextUtils
import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.comm.Constants
import com.sollerex.cpt_main.bean.BankInfo
import com.sollerex.cpt_main.bean.DistrictsArea
import com.sollerex.cpt_main.http.MainApiServiceCache
import io.reactivex.Observable
import java.io.File

/**
 * Holds no fields; every method builds its request from its own arguments, so one instance can be
 * shared or recreated freely.
 */
class EmployerModel {

    /**
     * Takes no token. Because of the trailing !!, a null from MainApiServiceCache.get() makes this
     * and every other Observable method throw NullPointerException instead of returning.
     */
    fun getAddressList(): Observable<BaseBean<List<String>>> {
        return MainApiServiceCache.get()
                ?.getAddressList("application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json")!!
    }

    /**
     * childId goes first, followed by the two fixed header values and then the token; the argument
     * order must match the service method's parameter order.
     */
    fun getEmployerInfo(childId: String, token: String): Observable<BaseBean<EmployerInfo>> {
        return MainApiServiceCache.get()
                ?.getEmployerInfo(childId, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json", token)!!
    }

    fun getBankInfos(token: String): Observable<BaseBean<List<BankInfo>>> {
        return MainApiServiceCache.get()
                ?.getBankInfos("application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json", token)!!
    }

    /**
     * Unlike the other Observable methods, the result type is a bare ErrorBean rather than a
     * BaseBean wrapper, so callers read success or failure from that object directly.
     */
    fun setRegisterId(token: String, registerId: String): Observable<ErrorBean> {
        return MainApiServiceCache.get()
                ?.setRegisterId(registerId, "application/x-www-form-urlencoded",
                        "application/x.yyjobs-api.v9+json", token)!!
    }

    /**
     * This is the only call here that sends the v15 Accept value; every other request in the file,
     * including the update posts, uses v9.
     */
    fun getCambodiaArea(): Observable<BaseBean<List<DistrictsArea>>> {
        return MainApiServiceCache.get()
                ?.getCambodiaArea("application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json")!!
    }

    /**
     * 更新信息
     *
     */
    fun updateEmployerInfoByOkhttp(token: String,
                                   name: String,
                                   email: String,
                                   zip_code: String?,
                                   longitude: String?,
                                   lat: String?,
                                   contact_person: String,
                                   contact_number: String,
                                   uen_no: String,
                                   address: String,
                                   brand: String,
                                   industry_id: String,
                                   childId: String,
                                   imgFile: File?,
                                   bankName: String,
                                   bankAccount: String,
                                   bankCode: String?,
                                   gst: String,
                                   gstNumber: String,
                                   provicenId: String?,
                                   countyId: String?,
                                   areaId: String?,
                                   jobArea: String?,
                                   callback: CallBackUtil.CallBackString) {

        // Keys are the server's form field names. Values must be non-null Strings, which is why
        // every nullable argument is checked and then unwrapped with !! before it is stored.
        val map: MutableMap<String, String> = HashMap()
        map["child_id"] = childId
        map["name"] = name
        map["email"] = email
        // All three location values are sent together or not at all. For example, zip "12345" with
        // a null lat sends none of zip_code, long or lat. Note that the longitude key is "long".
        if (!CheckUtil.isEmpty(zip_code) && !CheckUtil.isEmpty(longitude) && !CheckUtil.isEmpty(lat)){
            map["zip_code"] = zip_code!!
            map["long"] = longitude!!
            map["lat"] = lat!!
        }
        // area_main_id and area_child_id need both ids to be non-empty. When they are set, the
        // pair is also logged at warning level.
        if (!CheckUtil.isEmpty(provicenId) && !CheckUtil.isEmpty(countyId)){
            YYLogUtils.w("provicenId:" + provicenId + " countyId:" +countyId )
            map["area_main_id"] = provicenId!!
            map["area_child_id"] = countyId!!
        }
        if (!CheckUtil.isEmpty(jobArea)){
            map["area"] = jobArea!!
        }

        // These checks run independently of the pair above. provicenId "3" with an empty countyId
        // therefore sends province_id=3 but neither area_main_id nor city_id.
        if (!TextUtils.isEmpty(provicenId)) {
            map["province_id"] = provicenId!!
        }
        if (!TextUtils.isEmpty(countyId)) {
            map["city_id"] = countyId!!
        }
        if (!TextUtils.isEmpty(areaId)) {
            map["area_id"] = areaId!!
        }
        // These fields are non-null parameters and are always written, even when empty, so the
        // server receives blank values rather than missing keys.
        map["contact_person"] = contact_person
        map["contact_number"] = contact_number
        map["address"] = address
        map["brand"] = brand
        map["industry_id"] = industry_id
        // The optional text fields below are left out entirely when CheckUtil reports them empty,
        // rather than being sent blank.
        if (!CheckUtil.isEmpty(uen_no)) {
            map["uen_no"] = uen_no
        }
        if (!CheckUtil.isEmpty(bankName)) {
            map["bank_name"] = bankName
        }
        if (!CheckUtil.isEmpty(bankAccount)) {
            map["bank_account"] = bankAccount
        }
        if (!CheckUtil.isEmpty(bankCode)) {
            map["bank_code"] = bankCode!!
        }
        // gst is always present: an empty value is replaced with "0", so the server never sees a
        // missing or blank gst.
        if (!CheckUtil.isEmpty(gst)) {
            map["gst"] = gst
        } else {
            map["gst"] = "0"
        }
        if (!CheckUtil.isEmpty(gstNumber)) {
            map["gst_number"] = gstNumber
        }


        // The token is placed in Authorization exactly as passed. Any scheme prefix must already
        // be part of it.
        val header: MutableMap<String, String> = HashMap()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        header["Accept"] = "application/x.yyjobs-api.v9+json"
        header["Authorization"] = token

        if (imgFile != null) {
            OkhttpUtil.okHttpUploadFile("${Constants.BASE_URL}/index.php/api/business/employer/update",
                    imgFile, "logo", "image/*", map, header, callback)
        } else {
            OkhttpUtil.okHttpPost("${Constants.BASE_URL}/index.php/api/business/employer/update", map, header,  callback)
        }
    }

    /**
     * 更新信息 (马来西亚)
     *
     * 马来公司多了这个字段：job_people_age
     */
    fun updateMalayEmployerInfoByOkhttp(token: String,
                                   name: String,
                                   email: String,
                                   zip_code: String?,
                                   longitude: String?,
                                   lat: String?,
                                   contact_person: String,
                                   contact_number: String,
                                   uen_no: String,
                                   address: String,
                                   brand: String,
                                   industry_id: String,
                                   childId: String,
                                   imgFile: File?,
                                   bankName: String,
                                   bankAccount: String,
                                   bankCode: String?,
                                   gst: String,
                                   gstNumber: String,
                                   provicenId: String?,
                                   countyId: String?,
                                   areaId: String?,
                                   jobArea: String?,
                                   job_people_age:String,
                                   callback: CallBackUtil.CallBackString) {

        // Fills the map with the same rules as updateEmployerInfoByOkhttp, including the
        // all-or-nothing location triple and the gst "0" default, plus one extra field at the end.
        val map: MutableMap<String, String> = HashMap()
        map["child_id"] = childId
        map["name"] = name
        map["email"] = email
        if (!CheckUtil.isEmpty(zip_code) && !CheckUtil.isEmpty(longitude) && !CheckUtil.isEmpty(lat)){
            map["zip_code"] = zip_code!!
            map["long"] = longitude!!
            map["lat"] = lat!!
        }
        if (!CheckUtil.isEmpty(provicenId) && !CheckUtil.isEmpty(countyId)){
            YYLogUtils.w("provicenId:" + provicenId + " countyId:" +countyId )
            map["area_main_id"] = provicenId!!
            map["area_child_id"] = countyId!!
        }
        if (!CheckUtil.isEmpty(jobArea)){
            map["area"] = jobArea!!
        }

        if (!TextUtils.isEmpty(provicenId)) {
            map["province_id"] = provicenId!!
        }
        if (!TextUtils.isEmpty(countyId)) {
            map["city_id"] = countyId!!
        }
        if (!TextUtils.isEmpty(areaId)) {
            map["area_id"] = areaId!!
        }
        map["contact_person"] = contact_person
        map["contact_number"] = contact_number
        map["address"] = address
        map["brand"] = brand
        map["industry_id"] = industry_id
        if (!CheckUtil.isEmpty(uen_no)) {
            map["uen_no"] = uen_no
        }
        if (!CheckUtil.isEmpty(bankName)) {
            map["bank_name"] = bankName
        }
        if (!CheckUtil.isEmpty(bankAccount)) {
            map["bank_account"] = bankAccount
        }
        if (!CheckUtil.isEmpty(bankCode)) {
            map["bank_code"] = bankCode!!
        }
        if (!CheckUtil.isEmpty(gst)) {
            map["gst"] = gst
        } else {
            map["gst"] = "0"
        }
        if (!CheckUtil.isEmpty(gstNumber)) {
            map["gst_number"] = gstNumber
        }
        // job_people_age is sent only when non-empty. A blank value leaves the key out instead of
        // clearing it on the server.
        if (!CheckUtil.isEmpty(job_people_age)){
            map["job_people_age"] = job_people_age
        }

        val header: MutableMap<String, String> = HashMap()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        header["Accept"] = "application/x.yyjobs-api.v9+json"
        header["Authorization"] = token

        if (imgFile != null) {
            OkhttpUtil.okHttpUploadFile("${Constants.BASE_URL}/index.php/api/business/employer/update",
                    imgFile, "logo", "image/*", map, header, callback)
        } else {
            OkhttpUtil.okHttpPost("${Constants.BASE_URL}/index.php/api/business/employer/update", map, header,  callback)
        }
    }

    /**
     * 更新信息 (荷兰)
     *
     * 荷兰公司多了一个字段:详细地址:'address_detail'（不是必填）
     *
     */
    fun updateNetherLandsEmployerInfoByOkhttp(token: String,
                                        name: String,
                                        email: String,
                                        zip_code: String?,
                                        longitude: String?,
                                        lat: String?,
                                        contact_person: String,
                                        contact_number: String,
                                        uen_no: String,
                                        address: String,
                                        brand: String,
                                        industry_id: String,
                                        childId: String,
                                        imgFile: File?,
                                        bankName: String,
                                        bankAccount: String,
                                        bankCode: String?,
                                        gstNumber: String,
                                        provicenId: String?,
                                        countyId: String?,
                                        areaId: String?,
                                        jobArea: String?,
                                        detailedAddressStr:String,
                                        callback: CallBackUtil.CallBackString) {

        // Unlike the other two update methods, this one takes no gst parameter and no coordinates
        // from its callers.
        val map: MutableMap<String, String> = HashMap()
        map["child_id"] = childId
        map["name"] = name
        map["email"] = email
        // zip_code is sent on its own here. longitude and lat are accepted but never added to the
        // map, so this request never carries coordinates.
        if (!CheckUtil.isEmpty(zip_code) ){
            map["zip_code"] = zip_code!!
        }
        if (!CheckUtil.isEmpty(provicenId) && !CheckUtil.isEmpty(countyId)){
            YYLogUtils.w("provicenId:" + provicenId + " countyId:" +countyId )
            map["area_main_id"] = provicenId!!
            map["area_child_id"] = countyId!!
        }
        if (!CheckUtil.isEmpty(jobArea)){
            map["area"] = jobArea!!
        }

        if (!TextUtils.isEmpty(provicenId)) {
            map["province_id"] = provicenId!!
        }
        if (!TextUtils.isEmpty(countyId)) {
            map["city_id"] = countyId!!
        }
        if (!TextUtils.isEmpty(areaId)) {
            map["area_id"] = areaId!!
        }
        map["contact_person"] = contact_person
        map["contact_number"] = contact_number
        map["address"] = address
        // address_detail is added only when non-empty, alongside the always-present address field.
        if (!CheckUtil.isEmpty(detailedAddressStr)){
            map["address_detail"] = detailedAddressStr
        }
        map["brand"] = brand
        map["industry_id"] = industry_id
        if (!CheckUtil.isEmpty(uen_no)) {
            map["uen_no"] = uen_no
        }
        if (!CheckUtil.isEmpty(bankName)) {
            map["bank_name"] = bankName
        }
        if (!CheckUtil.isEmpty(bankAccount)) {
            map["bank_account"] = bankAccount
        }
        if (!CheckUtil.isEmpty(bankCode)) {
            map["bank_code"] = bankCode!!
        }
        // No gst key is written in this variant at all, not even the "0" default used by the other
        // two update methods.
        if (!CheckUtil.isEmpty(gstNumber)) {
            map["gst_number"] = gstNumber
        }

        val header: MutableMap<String, String> = HashMap()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        header["Accept"] = "application/x.yyjobs-api.v9+json"
        header["Authorization"] = token
        // Upload and plain post follow the same split as the other update methods: the logo file
        // is attached only when imgFile is non-null, and the endpoint is the same.
        if (imgFile != null) {
            OkhttpUtil.okHttpUploadFile("${Constants.BASE_URL}/index.php/api/business/employer/update",
                    imgFile, "logo", "image/*", map, header, callback)
        } else {
            OkhttpUtil.okHttpPost("${Constants.BASE_URL}/index.php/api/business/employer/update", map, header,  callback)
        }
    }

}
