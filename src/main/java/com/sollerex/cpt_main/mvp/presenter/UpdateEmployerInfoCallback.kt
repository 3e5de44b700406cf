/*
 * An OkHttp string callback for an employer-info update that ends the view model's loading state
 * and posts whether the server reported code 200.
 */
package com.sollerex.cpt_main.mvp.presenter

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.calderio.cs_cptserver.base.BaseApplication

import okhttp3.Call

class UpdateEmployerInfoCallback(
    private val model: EmployerInfoViewModel,
    private val data: MutableLiveData<Boolean>
) : CallBackUtil.CallBackString() {
    override fun onFailure(call: Call?, e: Exception?) {
        e?.printStackTrace()
        // A transport failure passes the exception message to loadError and posts false.
        model.loadError(e?.message)
        data.postValue(false)
    }

    override fun onResponse(call: Call?, response: String?) {
        model.loadSuccess()
        // An empty response counts as failure; otherwise the body is parsed as an ErrorBean, and a
        // code of 200 posts true while any other code, such as 500, posts false.
        if (!CheckUtil.isEmpty(response)) {
            val errorBean: ErrorBean =
                BaseApplication.getGson().fromJson(response, ErrorBean::class.java)
            data.postValue(errorBean.code == 200)
        } else data.postValue(false)
    }


}
