/*
 * Subscriber for a bank-info request: on a result it stores the list on the shared view model,
 * then posts true to the given LiveData, and it adds its disposable to that model's list.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.rx.LoadingSubcriber
import com.sollerex.cpt_main.bean.BankInfo

import io.reactivex.disposables.Disposable

class MalayEmployerInfoViewModelRequestBankInfosClosure (
    val activity: Activity,
    val model: MalayEmployerInfoViewModel,
    val data: MutableLiveData<Boolean?>
):LoadingSubcriber<List<BankInfo>>(activity,true){

    override fun onNext(t: List<BankInfo>) {
        model.mBankInfos = t
        data.postValue(true)
    }

    override fun addDisposableToList(disposable: Disposable?) {
        model.mDisposables.add(disposable)
    }
}
