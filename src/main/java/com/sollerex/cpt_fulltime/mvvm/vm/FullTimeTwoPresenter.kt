/*
 * Loads the education and highlight option lists for the full-time form, and shows a full-width
 * dropdown for picking one entry. Both loaders follow one cache rule, driven by a process-wide
 * flag on BaseApplication. When the flag is false, the list is fetched, written over the local
 * database table, and the flag is set. When the flag is true, the table is read instead, and an
 * empty table falls back to a fetch. Each call returns a new LiveData that is posted the list
 * once. The database work runs on the io scheduler before the result is delivered on the main
 * thread.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.EducationEntity
import com.calderio.cs_cptserver.bean.HighlightEntity
import com.calderio.cs_cptserver.db.EducationDBHelper
import com.calderio.cs_cptserver.db.HighlightDBHelper
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel
import com.sollerex.cpt_fulltime.mvvm.view.IFullTimeTwoView
import com.lxj.xpopup.XPopup

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FullTimeTwoPresenter(view: IFullTimeTwoView) : BaseViewModel<IBaseView>(view) {
    private val mFullTimeModel = FullTimeModel()

    /**
     * Example: the first call in a process has the flag false, so it fetches and stores the list.
     * Later calls find the flag true and read the table without a request.
     */
    fun loadEducationData(): LiveData<MutableList<EducationEntity>> {
        val c = MutableLiveData<MutableList<EducationEntity>>()
        // d is filled inside the map step and posted afterwards, so the observer receives the list
        // copied from the response.
        val d: MutableList<EducationEntity> = mutableListOf()
        if (!BaseApplication.isFullTimeEducationLoad) {
            //重新获取数据
            mFullTimeModel.getFullTimeEducation()
                    .compose(RxResultCompat.transformData())
                    .observeOn(Schedulers.io())
                    .map {
                        // An empty response leaves d empty and the flag false, so the next call
                        // fetches again; onNext still posts the empty list.
                        if (!CheckUtil.isEmpty(it)) {
                            d.clear()
                            d.addAll(it)
                            //把从网络请求到的数据保存到数据库当中
                            EducationDBHelper.getInstance().deleteAll()
                            EducationDBHelper.getInstance().saveList(it)
                            YYLogUtils.w("保存学历数据库成功")
                            //赋值成功在内存中记录
                            BaseApplication.isFullTimeEducationLoad = true
                            true
                        } else {
                            false
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                        override fun onFailedMessage(msg: String?) {
                            ToastUtils.makeText(mActivity, msg)
                        }

                        // Posts d whatever the boolean is. map has already finished by now,
                        // because observeOn delivers items in order after the io step.
                        override fun onNext(t: Boolean) {
                            c.postValue(d)
                        }

                        override fun addDisposableToList(disposable: Disposable?) {
                            mDisposables.add(disposable)
                        }
                    })
        } else {
            //直接从数据库中读取,避免重复加载
            val l = EducationDBHelper.getInstance().queryAll()
            // A true flag with an empty table clears the flag and calls this method again. The
            // flag is now false, so the inner call takes the network branch and the recursion goes
            // one level deep. The caller receives the inner call's LiveData, not this c.
            if (CheckUtil.isEmpty(l)) {
                BaseApplication.isFullTimeEducationLoad = false
                YYLogUtils.w("数据库加载失败-重新请求")
                return loadEducationData()
            } else {
                d.clear()
                d.addAll(l)
                BaseApplication.isFullTimeEducationLoad = true
                YYLogUtils.w("数据库加载成功")
                c.postValue(d)
            }
        }
        return c
    }

    fun loadHighLightData(): LiveData<MutableList<HighlightEntity>> {
        val c = MutableLiveData<MutableList<HighlightEntity>>()
        val d: MutableList<HighlightEntity> = mutableListOf()
        val token = getTokenFromSP()
        // The highlight request carries the token, so fetching also needs a non-empty token. With
        // an empty token the table is read even while the flag is false.
        if (!BaseApplication.isFullTimeHighlightLoad && !CheckUtil.isEmpty(token)) {
            //重新获取数据
            mFullTimeModel.getFullTimeHighLight(token)
                    .compose(RxResultCompat.transformData())
                    .observeOn(Schedulers.io())
                    .map {
                        if (!CheckUtil.isEmpty(it)) {
                            d.clear()
                            d.addAll(it)
                            //把从网络请求到的数据保存到数据库当中
                            HighlightDBHelper.getInstance().deleteAll()
                            HighlightDBHelper.getInstance().saveHighLightList(it)
                            YYLogUtils.w("保存亮点数据库成功")
                            //赋值成功在内存中记录
                            BaseApplication.isFullTimeHighlightLoad = true
                            true
                        } else {
                            false
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                        override fun onFailedMessage(msg: String?) {
                            ToastUtils.makeText(mActivity, msg)
                        }

                        override fun onNext(t: Boolean) {
                            c.postValue(d)
                        }

                        override fun addDisposableToList(disposable: Disposable?) {
                            mDisposables.add(disposable)
                        }
                    })
        } else {
            //直接从数据库中读取,避免重复加载
            val l = HighlightDBHelper.getInstance().queryAllHighLigh()
            // Example: with an empty token and an empty table, the flag is reset and there is no
            // recursive call, so the returned c never receives a value. With a token, the
            // recursive call fetches, as the education loader does.
            if (CheckUtil.isEmpty(l)) {
                BaseApplication.isFullTimeHighlightLoad = false
                YYLogUtils.w("数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(token)) return loadHighLightData()
            } else {
                d.clear()
                d.addAll(l)
                BaseApplication.isFullTimeHighlightLoad = true
                YYLogUtils.w("数据库加载成功")
                c.postValue(d)
            }
        }
        return c
    }

    /**
     * Shows data in a full-width popup anchored at view, without a shadow background. Whenever the
     * popup reports a choice, its position in data is posted to result, so the observer can
     * receive several values while the popup is in use.
     */
    fun pullDownFullView(view: View, data: List<String>): LiveData<Int> {
        val result = MutableLiveData<Int>()
        XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(
                        TextFullWidthPopupView(view, data) { position, test
                            ->
                            result.postValue(position)
                        }).show()
        return result
    }
}
