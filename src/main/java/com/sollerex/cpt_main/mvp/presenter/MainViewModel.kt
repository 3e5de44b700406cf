/*
 * Backs the main screen: it builds a fixed list of home modules, runs account, permission,
 * notification, region and push-id requests through the model objects, and reports results through
 * LiveData or by writing them to SPUtils preferences, BaseApplication statics and UserDBHelper.
 * The current department id is the shared state. init and changeAccount write it to
 * BaseApplication.cur_department_id and to the "cur_department_id" and "ORDER_DEPARTMENT_ID"
 * preferences, and getUserModules reads it back. Every request except setRegisterId adds its
 * disposable to mDisposables. logout wipes the stored session and caches, then hands control to
 * LoginActivity.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.ACache
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.calderio.cs_cptserver.db.EducationDBHelper
import com.calderio.cs_cptserver.db.FullTimeCategoryDBHelper
import com.calderio.cs_cptserver.db.HighlightDBHelper
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.db.PromotionCategoryDBHelper
import com.calderio.cs_cptserver.db.StationsDBHelper
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.adapter.ModuleAdapter
import com.sollerex.cpt_main.bean.LoginBean
import com.sollerex.cpt_main.bean.ModuleAdapterBean
import com.sollerex.cpt_main.bean.ModuleRemind
import com.sollerex.cpt_main.bean.NotificationBean
import com.sollerex.cpt_main.mvp.model.EmployerModel
import com.sollerex.cpt_main.mvp.model.NotificationModel
import com.sollerex.cpt_main.mvp.model.UserModel
import com.sollerex.cpt_main.ui.LoginActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jsoup.Jsoup

/**
 * The activity is passed to the base class and used here as mActivity for toasts, dialogs and
 * navigation.
 */
class MainViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private var mUserModel = UserModel()
    private var mEmployerModel = EmployerModel()
    private var mNotifyModel = NotificationModel()
    private var mGlobalModel = GlobalModel()
    var mDatas = arrayListOf<ModuleAdapterBean>()
    var mAdapter: ModuleAdapter? = null
    /**
     * Fixed module entries built in init, in display order; each pairs a key such as "part_time"
     * with a label and an icon.
     */
    var mLocaleDatas = arrayListOf<ModuleAdapterBean>()
    var mEmployerInfo: ModuleRemind.MemberInfo? = null
    /**
     * Set to true when getUserModules fails with a message containing "Token". It is exposed
     * through getReLoginLD().
     */
    private val reLoginLD = MutableLiveData<Boolean>()
    /**
     * Receives true after a successful changeAccount and false after a failed one.
     */
    val changeAccountLD = MutableLiveData<Boolean>()

    init {
        // Clearing first means the list always holds exactly the eight entries below.
        mLocaleDatas.clear()
        mLocaleDatas.add(ModuleAdapterBean("part_time", CommUtils.getString(R.string.ad_hoc_jobs_staff_request), R.drawable.home_partl_time_icon))
        mLocaleDatas.add(ModuleAdapterBean("full_time", CommUtils.getString(R.string.ai_full_time_jobs), R.drawable.home_full_time_icon))
        mLocaleDatas.add(ModuleAdapterBean("delicacy", CommUtils.getString(R.string.delicacy_reservation), R.drawable.home_delicacy_icon))
        mLocaleDatas.add(ModuleAdapterBean("attendance", CommUtils.getString(R.string.e_attendance), R.drawable.home_employer_icon))
        mLocaleDatas.add(ModuleAdapterBean("promotion", CommUtils.getString(R.string.promotion), R.drawable.home_promotion_icon))
        mLocaleDatas.add(ModuleAdapterBean("yy_pay", CommUtils.getString(R.string.yy_pay), R.drawable.home_yypay_icon))
        // This label is a literal, not a string resource, so it is the same in every language.
        mLocaleDatas.add(ModuleAdapterBean("outlet", "Outlet", R.drawable.home_outlet_icon))
        mLocaleDatas.add(ModuleAdapterBean("company", CommUtils.getString(R.string.company_information), R.drawable.home_company_icon))
        //如果存在登录用户，则保存其部门id
        val user = UserDBHelper.getInstance().curUser
        // With no stored user, the department id is left as it was, and getUserModules returns an
        // empty LiveData while it is 0.
        if (user != null) {
            // The user's uid is parsed to Int and written to the static and to both preference
            // keys, so all of them agree from the start.
            BaseApplication.cur_department_id = user.uid.toInt()
            SPUtils.getInstance(CommUtils.getContext()).putInt("ORDER_DEPARTMENT_ID", user.uid.toInt())
            SPUtils.getInstance(CommUtils.getContext()).putInt("cur_department_id", user.uid.toInt())
        }
    }

    /**
     * Opens the app's Play Store page. If the store app is missing or the launch fails, the
     * exception is caught and only printed.
     */
    fun updateApp() {
        try {
            val appPackageName = CommUtils.getContext().packageName
            // The market scheme combined with the package restriction below sends the intent
            // straight to the Play Store app instead of a browser chooser.
            val uri = Uri.parse("market://details?id=$appPackageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.`package` = "com.android.vending"
            // The activity is started from a non-activity context, and Android requires this flag
            // in that case.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            CommUtils.getContext().startActivity(intent)
        } catch (anfe: Exception) {
            anfe.printStackTrace()
        }

    }

    //切换组织
    fun changeAccount(departmentId: Int?) {
        // Both values default to an empty string when absent and are sent as they are with the
        // switch request.
        val jpushId = SPUtils.getInstance(CommUtils.getContext()).getString("sp_register_id", "")
        val hq = SPUtils.getInstance(CommUtils.getContext()).getString("user_token_hq", "")
        mUserModel.changeAccount(departmentId, jpushId, hq)
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<LoginBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        LoadingDialogManager.get().dismissLoading()
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                        // postValue delivers the result to observers on the main thread, whatever
                        // thread this callback runs on.
                        changeAccountLD.postValue(false)
                    }

                    override fun onNext(bean: LoginBean) {
                        LoadingDialogManager.get().dismissLoading()
                        SPUtils.getInstance(CommUtils.getContext()).putString("user_token", bean.token)
                        // The new department becomes current both in memory and, below, in both
                        // preference keys, so later calls such as getUserModules use it.
                        BaseApplication.cur_department_id = bean.id
                        SPUtils.getInstance(CommUtils.getContext()).putString("refresh_attendance_time", bean.attendance_refresh)
                        SPUtils.getInstance(CommUtils.getContext()).putInt("ORDER_DEPARTMENT_ID", bean.id)     //赋值登录获得的子组织id
                        SPUtils.getInstance(CommUtils.getContext()).putInt("cur_department_id", bean.id)        //赋值登录获得的子组织id
                        // A parent_id of 0 marks a top-level organisation, which is stored as its
                        // own parent. For example, id 12 with parent_id 0 stores 12, and id 15
                        // with parent_id 12 also stores 12.
                        if (bean.parent_id == 0) {
                            SPUtils.getInstance(CommUtils.getContext()).putInt("parent_department_id", bean.id)
                        } else {
                            SPUtils.getInstance(CommUtils.getContext()).putInt("parent_department_id", bean.parent_id)
                        }
                        // The returned account replaces the stored user record, so init picks it
                        // up on the next start.
                        UserDBHelper.getInstance().saveUser(bean.id, bean.token, bean.name, bean.logo, bean.children, bean.hq)
                        changeAccountLD.postValue(true)
                    }
                })

    }


    //检测 playStore 应用版本
    fun checkGooglePlayVersion(oldVersion: String) {
        // Scrapes the public Play Store page for the latest version and shows an update dialog
        // only when that version sorts after oldVersion.
        Observable.just("https://play.google.com/store/apps/details?id=" + CommUtils.getContext().packageName + "&hl=en")
                .observeOn(Schedulers.io())
                .map { url ->
                    val doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + CommUtils.getContext().packageName + "&hl=en")
                            .timeout(15000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get()
                    if (doc == null) {
                        return@map false
                    }
                    // The version is taken as the fourth match of this selector, so it depends on
                    // the page's current markup.
                    val mElement = doc.select("span[class=htlgb] > div > span[class=htlgb]")
                    val newVersion = mElement.get(3).text()
                    // Both strings must be exactly five characters, such as "1.2.3"; otherwise the
                    // result is false and no dialog appears.
                    if (CheckUtil.isEmpty(newVersion) || newVersion.length != 5 || oldVersion.length != 5) {
                        return@map false
                    }
                    // This is a plain string comparison. For "1.4.0" against "1.3.9", '4' sorts
                    // after '3', the result is positive, and an update is offered.
                    val result = newVersion.compareTo(oldVersion)
                    return@map result > 0
                }//当有新版本时，提示更新
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorSubscriber<Boolean>(CommUtils.getContext()) {

                    override fun addDisposableToList(d: Disposable) {
                        mDisposables.add(d)
                    }

                    // Any failure in fetching or parsing ends here and is only printed; the user
                    // sees nothing.
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                    }

                    override fun onNext(aBoolean: Boolean) {
                        YYLogUtils.e("检查版本完成：是否要更新：$aBoolean")
                        if (aBoolean) {
                            val dialog = CustomDialog(mActivity, CommUtils.getString(R.string.a_new_yy_business_version_is_available),
                                    CommUtils.getString(R.string.update),
                                    CommUtils.getString(R.string.skip))
                            dialog.setTitle(CommUtils.getString(R.string.update_remind))
                            dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                                override fun chooseCancel() {
                                    dialog.dismiss()
                                }

                                override fun chooseOk() {
                                    // Opens the store page first, then closes the dialog.
                                    updateApp()
                                    dialog.dismiss()
                                }

                            })
                            dialog.show()
                        }
                    }
                })
    }


    /**
     * 获取马来地区数据
     */
    fun getMalayArea() {
        // On success, the returned province list is stored in the static
        // BaseApplication.HK_Area_List. On failure, the message is only logged.
        mGlobalModel.getMalayArea()
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<List<ProvinceBean>>(CommUtils.getContext()) {

                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        YYLogUtils.e(msg)
                    }

                    override fun onNext(t: List<ProvinceBean>) {
                        YYLogUtils.w("获取香港地区：" + t)
                        BaseApplication.HK_Area_List = t
                    }
                })
    }

    /**
     * 获取通知未读数量
     */
    fun getNotifyUnreadCount(): LiveData<Int> {
        // A new LiveData is created on every call, so each caller observes only its own request.
        val c = MutableLiveData<Int>()
        mNotifyModel.getAllNotification("1", "1")
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<NotificationBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        YYLogUtils.e("获取通知未读的数量错误：" + msg)
                    }

                    override fun onNext(bean: NotificationBean) {
                        val count = bean.unreadCount
                        // On failure nothing is posted, so observers receive no value at all.
                        c.postValue(count)

                    }

                })
        return c
    }

    fun getReLoginLD(): MutableLiveData<Boolean> {
        return reLoginLD
    }

    //获取雇主权限
    fun getUserModules(): LiveData<ModuleRemind> {
        // This LiveData stays empty, with no value posted, when there is no token or no current
        // department.
        val d = MutableLiveData<ModuleRemind>()
        val id = BaseApplication.cur_department_id
        if (CheckUtil.isEmpty(getTokenFromSP())) {
            return d
        }
        // A department id of 0 means none has been set yet, either by init or by changeAccount.
        if (id == 0) {
            return d
        }

        mUserModel.userModules(id.toString(), getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<ModuleRemind>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                        // Failure posts null, so observers must handle a null ModuleRemind.
                        d.postValue(null)
                        if (msg != null && msg.contains("Token")) {
                            // Clearing the stored token here makes later calls to getUserModules
                            // and setRegisterId return early until the user logs in again.
                            SPUtils.getInstance(mActivity).putString("user_token", "")
                            // Unlike the other results, this one is set directly instead of
                            // posted.
                            reLoginLD.value = true
                        }
                    }

                    override fun onNext(bean: ModuleRemind) {
                        d.postValue(bean)
                    }

                })

        return d
    }


    /**
     * Clears the session and local data, then replaces this screen with the login screen.
     */
    fun logout() {
        // This must run before the token is removed, because setRegisterId only sends its request
        // while getTokenFromSP() is not empty.
        setRegisterId("")
        SPUtils.getInstance(CommUtils.getContext()).remove("user_token")
        SPUtils.getInstance(CommUtils.getContext()).remove("refresh_attendance_time")
        SPUtils.getInstance(CommUtils.getContext()).remove("ORDER_DEPARTMENT_ID")
        SPUtils.getInstance(CommUtils.getContext()).remove("cur_department_id")
        SPUtils.getInstance(CommUtils.getContext()).remove("user_token_hq")
        ACache.get(CommUtils.getContext()).remove("user_info_hq")
        // Deletes the cached user and every listed lookup table, so the next login reloads them.
        UserDBHelper.getInstance().deleteAll()
        IndustryDBHelper.getInstance().deleteAllIndustry()
        EducationDBHelper.getInstance().deleteAll()
        FullTimeCategoryDBHelper.getInstance().deleteAll()
        HighlightDBHelper.getInstance().deleteAll()
        PromotionCategoryDBHelper.getInstance().deleteAll()
        StationsDBHelper.getInstance().deleteAll()
        // Clears the whole ACache, which also covers the single key removed above.
        ACache.get(CommUtils.getContext()).clear()
        mActivity.startActivity(Intent(mActivity, LoginActivity::class.java))
        // Finishing the activity keeps the user from going back to the logged-out main screen.
        mActivity.finish()

    }


    /**
     * Sends the push registration id for the logged-in account. The request runs on the io
     * scheduler and its result is delivered on the main thread.
     */
    fun setRegisterId(registerId: String) {
        YYLogUtils.e("调用接口设置推送 jpush-id")
        if (!CheckUtil.isEmpty(getTokenFromSP())) { //已登录之后才可以执行推送更新

            mEmployerModel.setRegisterId(getTokenFromSP(), registerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {
                        // This subscription is not added to mDisposables, unlike the other
                        // requests here.
                        override fun addDisposableToList(d: Disposable?) {}
                        override fun onFailedMessage(msg: String?) {
                            YYLogUtils.e(msg)
                        }

                        override fun onNext(bean: ErrorBean) {
                            YYLogUtils.e("设置推送id成功")
                        }
                    })
        }
    }


}
