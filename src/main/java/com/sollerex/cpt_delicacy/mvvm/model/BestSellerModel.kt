/*
 * Builds the requests for a department's best-seller goods. Listing, status change, deletion and
 * detail go through the cached Retrofit service and return cold Observables that do nothing until
 * the caller subscribes. Creating and editing instead post form data through OkhttpUtil and report
 * back through a CallBackString. Every request carries the department id as child_id, the same
 * Accept and form Content-Type headers, and the token as Authorization. Optional text fields are
 * added only when they are non-empty.
 */
package com.sollerex.cpt_delicacy.mvvm.model

import android.text.TextUtils

import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.calderio.cs_cptserver.comm.Constants
import com.sollerex.cpt_delicacy.bean.response.BestSellerDetailResponseBean
import com.sollerex.cpt_delicacy.bean.response.BestSellerListResponseBean
import com.sollerex.cpt_delicacy.bean.response.DeleteBestSellerResponseBean
import com.sollerex.cpt_delicacy.bean.response.UpdateBestSellerStatusResponseBean
import com.sollerex.cpt_delicacy.http.DelicacyApiServiceCache

import io.reactivex.Observable

import java.io.File

class BestSellerModel {
    /**
     * Builds the paged list query. For example, departmentId 3, empty dates, status "Active", and
     * page 1 of size 20 give child_id=3, status=1, cur_page=1 and page_size=20.
     */
    fun getBestSellerList(departmentId:Int,startDateStr: String, endDateStr: String,
                          status:String, categoryId: String, keyword: String, curPage:Int, pageSize:Int, tokenFromSP: String?
    ):Observable<BestSellerListResponseBean>{
        val hashMap = HashMap<String, String>()
        hashMap["child_id"]=departmentId.toString()
        // Dates are sent only as a pair; if either one is empty, neither is added.
        if(!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)){
            hashMap["start_date"]=startDateStr
            hashMap["end_date"]=endDateStr
        }
        // "Active" is sent as 1, "Inactive" as 2; any other value adds no status filter
        if(!TextUtils.isEmpty(status)){
            if(status=="Active"){
                hashMap["status"]="1"
            }else if(status=="Inactive"){
                hashMap["status"]="2"
            }

        }
        if(!TextUtils.isEmpty(categoryId)){
            hashMap["category_id"]=categoryId
        }
        if(!TextUtils.isEmpty(keyword)){
            hashMap["keyword"]=keyword
        }
        hashMap["cur_page"] = curPage.toString()
        hashMap["page_size"] = pageSize.toString()
        // The double bang throws NullPointerException when the service or the token is null,
        // rather than returning a null Observable.
        return DelicacyApiServiceCache.get()?.getBestSellerList(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }

    fun updateBestSellerStatus(curDepartmentId: Int,id:String?,
                               statusStr: String, tokenFromSP: String?
    ):Observable<UpdateBestSellerStatusResponseBean>{
        val hashMap = HashMap<String, String>()
        hashMap["child_id"]=curDepartmentId.toString()
        // A null id throws NullPointerException here, before any request is built.
        hashMap["goods_id"]=id!!
        // Unlike the list filter, any value other than "Inactive" maps to 1, so "Active", an empty
        // string or an unknown word all send goods_status=1.
        if(statusStr=="Inactive"){
            hashMap["goods_status"]="2"
        }else{
            hashMap["goods_status"]="1"
        }
        return DelicacyApiServiceCache.get()?.updateBestSellerStatus(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }
    fun deleteBestSeller(curDepartmentId: Int,id:String?, tokenFromSP: String?
    ):Observable<DeleteBestSellerResponseBean>{
        val hashMap = HashMap<String, String>()
        hashMap["child_id"]=curDepartmentId.toString()
        hashMap["goods_id"]=id!!
        return DelicacyApiServiceCache.get()?.deleteBestSeller(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }
    fun getBestSellerDetail(curDepartmentId: Int,goodId:String, tokenFromSP: String?
    ):Observable<BestSellerDetailResponseBean>{
        val hashMap = HashMap<String, String>()
        hashMap["child_id"]=curDepartmentId.toString()
        hashMap["goods_id"]=goodId
        return DelicacyApiServiceCache.get()?.getBestSellerDetail(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }
    /**
     * Edits without a new image. The fields are posted as a form through OkhttpUtil, and the
     * result arrives in callBackString instead of through an Observable.
     */
    fun editBestSeller(goodId:String,departmentId:Int, nameStr: String, priceStr: String,
                       categoryId: String, tokenStr: String,
                       callBackString: CallBackUtil.CallBackString){
        val params = HashMap<String, String>()
        params["child_id"] = departmentId.toString()
        params["goods_id"]=goodId
        params["goods_name"] = nameStr
        params["category_id"] = categoryId
        // An empty price is left out rather than sent blank, so the request then carries no
        // goods_price.
        if (!TextUtils.isEmpty(priceStr)) {
            params["goods_price"] = priceStr
        }
        val headMap = HashMap<String, String>()
        headMap["Content-Type"] = "application/x-www-form-urlencoded"
        headMap["Accept"] = "application/x.yyjobs-api.v9+json"
        headMap["Authorization"] = tokenStr

        // The URL is formed by plain string concatenation with Constants.BASE_URL, unlike the
        // Retrofit calls, which resolve their paths against it.
        OkhttpUtil.okHttpPost(
            Constants.BASE_URL + "/index.php/api/business/delicacy/bestSellers/update",
            params,
            headMap,
            callBackString
        )


    }
    fun addBestSeller(departmentId: Int, nameStr: String, priceStr: String,
                categoryId: String, file: File, tokenStr: String,
                      callBackString: CallBackUtil.CallBackString) {
        val params = HashMap<String, String>()
        params["child_id"] = departmentId.toString()
        params["goods_name"] = nameStr
        params["category_id"] = categoryId
        if (!TextUtils.isEmpty(priceStr)) {
            params["goods_price"] = priceStr
        }

        val headMap = HashMap<String, String>()
        headMap["Content-Type"] = "application/x-www-form-urlencoded"
        headMap["Accept"] = "application/x.yyjobs-api.v9+json"
        headMap["Authorization"] = tokenStr

        OkhttpUtil.okHttpUploadFile(
            Constants.BASE_URL + "/index.php/api/business/delicacy/bestSellers/create",
            file,"goods_images","image/*",
            params,
            headMap,
            callBackString
        )


    }
    /**
     * Overload of editBestSeller for when a new image is chosen. It uses the same fields and
     * update URL as the form version, but sends an upload with the file in goods_images.
     */
    fun editBestSeller(goodId: String,departmentId: Int,nameStr: String, priceStr: String,
                       categoryId: String, file: File,tokenStr: String,
                       callBackString: CallBackUtil.CallBackString
                       ) {
        val params = HashMap<String, String>()
        params["child_id"] = departmentId.toString()
        params["goods_id"]=goodId
        params["goods_name"] = nameStr
        params["category_id"] = categoryId
        if (!TextUtils.isEmpty(priceStr)) {
            params["goods_price"] = priceStr
        }

        val headMap = HashMap<String, String>()
        headMap["Content-Type"] = "application/x-www-form-urlencoded"
        headMap["Accept"] = "application/x.yyjobs-api.v9+json"
        headMap["Authorization"] = tokenStr

        OkhttpUtil.okHttpUploadFile(
            Constants.BASE_URL + "/index.php/api/business/delicacy/bestSellers/update",
            file,"goods_images","image/*",
            params,
            headMap,
            callBackString
        )


    }


}
