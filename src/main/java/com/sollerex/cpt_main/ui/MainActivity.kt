/*
 * Runs the home screen: it loads the employer's modules through MainViewModel, shows them in a
 * three-column grid, and sends each tile, header icon and popup item to another screen or
 * component. initViews builds the adapter, starts the first load and wires the listeners.
 * observeLiveData reloads the grid after an account switch or a bus refresh event, and
 * pull-to-refresh reloads it too. The employer info from the latest load is kept in
 * viewModel.mEmployerInfo, and every module tap is checked against it. Several branches split on
 * BaseApplication.APP_COUNTRY, which decides where the department list comes from and which
 * preferences are written.
 */
package com.sollerex.cpt_main.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.cache.ACache
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.engine.permission.extRequestPermission
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.transform.RoundCornersTransformation
import com.android.basiclib.uitls.ActivityManage
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.EventMessage
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.ActionMainSettingPopupView
import com.calderio.cs_cptserver.widget.ActionScanPopupView
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.PickDepartmentDialog
import com.calderio.cs_router.YYRouterService
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.adapter.ModuleAdapter
import com.sollerex.cpt_main.bean.LoginBean
import com.sollerex.cpt_main.bean.ModuleRemind
import com.sollerex.cpt_main.mvp.presenter.MainViewModel
import com.sollerex.cpt_main.widget.SpaceItemDecoration
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<MainViewModel>() {
    companion object {
        /**
         * 启动首页
         */
        @JvmStatic
        fun startInstance() {
            // FLAG_ACTIVITY_NEW_TASK is added because the context from CommUtils.getContext() need
            // not be an Activity, and Android requires this flag when an activity is started from
            // a non-Activity context.
            CommUtils.getContext().apply {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
    }

    //是否注册了JPush
    private var isRegisterJPush: Boolean = false

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // The adapter is built from viewModel.mDatas. showModules refreshes the grid by changing
        // that same list in place and then notifying this adapter.
        viewModel.mAdapter = ModuleAdapter(mActivity, viewModel.mDatas)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        // Both spacing values are converted from dp to pixels, so the gaps between tiles scale
        // with screen density.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpaceItemDecoration(
                CommUtils.dip2px(40), CommUtils.dip2px(
                    25
                )
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = viewModel.mAdapter
    }

    /**
     * 加载数据
     */
    private fun initData() {
        // The module load starts first. The version check below runs on its own, using this app's
        // versionName.
        requestModuleData()
        //检测当前的版本
        try {
            val info = packageManager.getPackageInfo(CommUtils.getContext().packageName, 0)
            viewModel.checkGooglePlayVersion(info.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package is not found, only the stack trace is printed and the version check
            // is skipped; the module load has already started.
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        //下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // When pull-to-refresh calls requestModuleData, isRefreshing is already true, so the
            // centre progress bar stays hidden and only the swipe spinner shows.
            requestModuleData()
        }
        //点击模块进入详情
        viewModel.mAdapter?.setOnModuleClickListener { bean, i ->
            when (bean?.module_key) {
                //兼职模块
                "part_time" -> {
                    // Every branch needs employer info from a finished load, so a tap does nothing
                    // while mEmployerInfo is null. An empty basic_info or the value "0" opens
                    // EmployerInfoActivity instead of the module. The same check repeats in each
                    // branch, and an unknown module_key is ignored.
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            // The part-time tile opens one screen when APP_COUNTRY is 19 and a
                            // different one for any other value.
                            if (BaseApplication.APP_COUNTRY == 19) {
                                YYRouterService.partTimeComponentServer.startAdHocJobsMainActivity()
                            } else {
                                YYRouterService.partTimeComponentServer?.startPartTimeRequestActivity()
                            }
                        }
                    }
                }
                //专职模块
                "full_time" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.fullTimeComponentServer?.startFullTimeMainActivity()
                        }
                    }
                }
                //进驻模块
                "outlet" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.partTimeComponentServer?.startOutletListActivity()
                        }
                    }
                }
                //推广模块
                "promotion" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.promotionComponentServer?.startPromotionMainActivity()
                        }
                    }
                }
                //支付模块
                "yy_pay" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.yyPayComponentServer?.startYYPayMainActivity()
                        }
                    }
                }
                //美食惠模块
                "delicacy" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.delicacyComponentServer.startDelicacyMainActivity()
                        }
                    }

                }
                //招聘模块
                "company" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.companyComponentServer?.startCompanyMainActivity()
                        }
                    }
                }
                //考勤模块
                "attendance" -> {
                    viewModel.mEmployerInfo?.let {
                        if (CheckUtil.isEmpty(it.basic_info) || it.basic_info == "0") {
                            EmployerInfoActivity.startInstance()
                        } else {
                            YYRouterService.attendanceComponentServer?.startEmployerMainActivity()
                        }
                    }
                }
            }
        }
        //进入雇主详情
        RxView.clicks(findViewById<ImageView>(R.id.iv_employer_icon))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // throttleFirst lets the first tap through and drops further taps for one second,
                // so a quick double tap opens the screen once. The same guard is used on every
                // header button below.
                EmployerInfoActivity.startInstance()
            }
        //进入消息界面
        RxView.clicks(findViewById<ImageView>(R.id.iv_message))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                startActivity(Intent(mActivity, NotificationActivity::class.java))
            }
        //退出登录
        RxView.clicks(findViewById<ImageView>(R.id.iv_logout))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The popup is anchored to the logout icon, and its three entries are listed in
                // the order the callback indices refer to.
                XPopup.Builder(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                    .hasShadowBg(false)
                    .atView(findViewById<ImageView>(R.id.iv_logout))
                    .asCustom(
                        ActionMainSettingPopupView(
                            findViewById<ImageView>(R.id.iv_logout),
                            listOf(
                                CommUtils.getString(R.string.feedback),
                                CommUtils.getString(R.string.log_out),
                                CommUtils.getString(R.string.change_password)
                            )
                        ) { index, text ->
                            when (index) {
                                // The indices follow the list above: 0 is feedback, 1 is the
                                // logout confirmation, and any other index opens change password.
                                // Reordering the strings means changing these cases.
                                0 -> {
                                    FeedbackActivity.startInstance()
                                }
                                1 -> {
                                    showLogoutDialog()
                                }
                                else -> {
                                    YYRouterService.attendanceComponentServer.startChangePasswordActivity()
                                }
                            }
                        }
                    ).show()
            }

        //切换员工
        RxView.clicks(findViewById<TextView>(R.id.tv_employee_name))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Whether a picker actually appears depends on the country and cached login checks
                // in showDepartmentDialog.
                showDepartmentDialog()
            }

        //点击扫码
        RxView.clicks(findViewById<ImageView>(R.id.iv_main_scan))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                XPopup.Builder(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                    .hasShadowBg(false)
                    .atView(findViewById<ImageView>(R.id.iv_main_scan))
                    .asCustom(
                        ActionScanPopupView(
                            findViewById<ImageView>(R.id.iv_main_scan),
                            listOf(
                                CommUtils.getString(R.string.scan),
                                CommUtils.getString(R.string.verify)
                            )
                        ) { index, text ->
                            //0 扫码 1 输入验证
                            if (index == 0)
                                // Index 0 asks for the CAMERA permission through
                                // extRequestPermission with OpenScanVerifyAction; any other index
                                // opens manual code entry.
                                mActivity.extRequestPermission(
                                    arrayOf(Manifest.permission.CAMERA),
                                    OpenScanVerifyAction
                                )
                            else
                                YYRouterService.promotionComponentServer?.startInputVerityActivity()

                        }
                    ).show()
            }
    }

    /**
     * 请求模块数据
     */
    private fun requestModuleData() {
        // The grid is hidden while loading. It becomes visible again either in showModules or in
        // the null-result branch below.
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        // The centre progress bar only shows when the swipe spinner is not already running, so the
        // two spinners never appear together.
        if (!findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        viewModel.getUserModules().observe(this) {
            // The swipe spinner is stopped whether the result is null or not.
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it != null) {
                showModules(it.modules)
                // If info is missing, the previous mEmployerInfo is kept, and the header and
                // preferences stay as they were.
                it.info?.let { info ->
                    viewModel.mEmployerInfo = info
                    if (BaseApplication.APP_COUNTRY == 0) {
                        // For example, labour_requisition_function "1" stores true; "0", any other
                        // value or an empty value stores false.
                        if (!CheckUtil.isEmpty(info.labour_requisition_function) && info.labour_requisition_function == "1") {
                            SPUtils.getInstance(mContext).putBoolean("is_has_labour_request", true)
                        } else
                            SPUtils.getInstance(mContext)
                                .putBoolean("is_has_labour_request", false)

                        // The flag is true only when operation_password_enable is exactly 1.
                        SPUtils.getInstance(mContext)
                            .putBoolean("is_has_operation_password", info.operation_password_enable == 1)
                    }
                    // The logo is drawn with all four corners rounded by 10dp.
                    GlideApp.with(this)
                        .load(info.logo)
                        .transform(
                            RoundCornersTransformation(
                                mActivity,
                                CommUtils.dip2px(10), RoundCornersTransformation.CornerType.ALL
                            )
                        )
                        .into(findViewById<ImageView>(R.id.iv_employer_icon))
                    findViewById<TextView>(R.id.tv_user_level).text = info.goods_level
                    findViewById<TextView>(R.id.tv_employee_name).text = info.name
                    //判断是否完善了基础信息，没完善要弹窗提示去完善
                    if (!CheckUtil.isEmpty(info.basic_info) && info.basic_info == "0") {
                        // Unlike the tile check, an empty basic_info does not open the form here;
                        // only the exact value "0" does. This happens on every load that returns
                        // "0", including pull-to-refresh.
                        EmployerInfoActivity.startInstance()
                    }
                }
            } else {
                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        }
    }

    /**
     * 显示切换员工Dialog
     */
    private fun showDepartmentDialog() {
        // For country 0, departments come from the cached login object. For any other value, they
        // come from UserDBHelper.
        if (BaseApplication.APP_COUNTRY == 0) {
            val aCache = ACache.get(CommUtils.getContext())
            val loginBean = aCache.getAsObject("user_info_hq")
            // The picker only opens when a cached "user_info_hq" object exists and its hq is "1".
            // Otherwise the tap does nothing, which matches the arrow that initViews hides.
            if (loginBean != null) {
                val bean = loginBean as LoginBean
                if (!CheckUtil.isEmpty(bean.hq) && bean.hq == "1") {
                    val children = bean.children
                    val dialog = PickDepartmentDialog(mActivity, children, bean.hq)
                    dialog.setOnChooseClickListener {
                        // The chosen id is stored in BaseApplication and in preferences, and a
                        // loading dialog is shown. The grid is reloaded later, when
                        // changeAccountLD emits true in observeLiveData.
                        BaseApplication.cur_department_id = it.department_id.toInt()
                        SPUtils.getInstance(mContext)
                            .putInt("cur_department_id", it.department_id.toInt())
                        LoadingDialogManager.get().showLoading(mActivity)
                        viewModel.changeAccount(it.department_id)
                    }
                    dialog.show()
                }
            }
        } else {
            // In this branch no account change call is made, so the grid is reloaded right away
            // after the department id is stored.
            val departments = UserDBHelper.getInstance().department
            val dialog = PickDepartmentDialog(mActivity, departments)
            dialog.setOnChooseClickListener {
                BaseApplication.cur_department_id = it.department_id.toInt()
                SPUtils.getInstance(mContext)
                    .putInt("cur_department_id", it.department_id.toInt())
                requestModuleData()
            }
            dialog.show()
        }
    }


    /**
     * 显示退出登陆Dialog
     */
    private fun showLogoutDialog() {
        val dialog =
            CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_log_out))
        dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
            override fun chooseOk() {
                // Only confirming calls logout; cancel just closes the dialog.
                viewModel.logout()
            }

            override fun chooseCancel() {

            }
        })
        dialog.show()
    }

    /**
     * 显示模块
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showModules(data: List<ModuleRemind.ModulesBean>) {
        // The current time is read once, so every module is compared against the same instant.
        val nowTime = System.currentTimeMillis()
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        if (!CheckUtil.isEmpty(data)) {
            //过滤掉到期时间过的模块
            val modules = data.filter {
                // A module is kept only if its due_date, parsed with the pattern yyyy-MM-dd, is
                // later than now.
                DateAndTimeUtil.getTimeStamp(it.due_date, "yyyy-MM-dd") > nowTime
            }.map { it.module_key }

            val mDatas = viewModel.mDatas
            val moduleDatas = viewModel.mLocaleDatas

            //过滤到期间模块
            val filterDatas = moduleDatas.filter {
                // The order and entries come from mLocaleDatas; the server list only decides which
                // keys survive. Example: the server sends part_time (not yet due) and delicacy
                // (past due), and the local list has part_time, full_time and delicacy. The grid
                // then shows only part_time. A server key with no local entry adds nothing.
                modules.contains(it.module_key)
            }.toMutableList()
            mDatas.clear()
            mDatas.addAll(filterDatas)
            viewModel.mAdapter?.notifyDataSetChanged()
        } else {
            // An empty module list clears the grid entirely.
            viewModel.mDatas.clear()
            viewModel.mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * JPush注册成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventMessage(message: EventMessage) {
        // Only event code 10090 is handled; all other codes are ignored.
        when (message.code) {
            10090 -> {//注册JPush
                val registerID = message.data.toString()
                YYLogUtils.w("JPush-register-id:$registerID")
                // isRegisterJPush lets only the first non-empty id in this activity instance reach
                // setRegisterId. Later events are only logged.
                if (!isRegisterJPush && !CheckUtil.isEmpty(registerID)) {
                    isRegisterJPush = true
                    viewModel.setRegisterId(registerID)
                }
            }
            else -> {}
        }
    }

    /**
     * Android requires requestWindowFeature to be called before content is added to the window.
     * These calls therefore only take effect if getLayoutId runs before the layout is set.
     */
    override fun getLayoutId(): Int {
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_app_main
    }

    override fun initViews() {
        // initAdapter must run before initListener, because the module click listener is attached
        // through viewModel.mAdapter?. and would be skipped if the adapter were still null.
        initAdapter()
        initData()
        initListener()
        //判断显示总部公司切换
        if (BaseApplication.APP_COUNTRY == 0) {
            // The arrow beside the name follows the same conditions as showDepartmentDialog.
            // Country 0 needs a cached "user_info_hq" with hq "1"; any other country always shows
            // the arrow.
            val aCache = ACache.get(CommUtils.getContext())
            val loginBean = aCache.getAsObject("user_info_hq")
            if (loginBean != null) {
                val bean = loginBean as LoginBean
                //先判断用户中心的权限
                if (!CheckUtil.isEmpty(bean.hq) && bean.hq == "1") {
                    findViewById<ImageView>(R.id.iv_employer_name_arrow).visibility = View.VISIBLE

                } else {
                    findViewById<ImageView>(R.id.iv_employer_name_arrow).visibility = View.GONE
                }
            } else {
                findViewById<ImageView>(R.id.iv_employer_name_arrow).visibility = View.GONE

            }
        } else {
            findViewById<ImageView>(R.id.iv_employer_name_arrow).visibility = View.VISIBLE
        }
    }

    override fun observeLiveData() {
        //切换员工
        viewModel.changeAccountLD.observe(this) {
            // Only a true value reloads the grid; false is ignored.
            if (it) {
                requestModuleData()
            }
        }
        //接收主页刷新事件
        LiveEventBus.get("event_main_employer_refresh", Boolean::class.java).observe(this) {
            // Any sender can post true on "event_main_employer_refresh" to make this screen reload
            // its modules.
            if (it) {
                requestModuleData()
            }
        }
        viewModel.getReLoginLD().observe(this) {
            // The value may be null, so the check is written explicitly; only true shows the
            // dialog.
            if (it != null && it) {
                val dialog =
                    CustomDialog(
                        mActivity,
                        "Your account has expired. Please login again.",
                        "Ok", "No"
                    )
                dialog.setCanceledOnTouchOutside(true)
                dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                    override fun chooseOk() {
                        // Ok opens LoginActivity and then calls ActivityManage.finishAllActivity.
                        // No, or a tap outside the dialog, just closes it and leaves the user
                        // here.
                        openActivity(LoginActivity::class.java)
                        ActivityManage.finishAllActivity()
                    }

                    override fun chooseCancel() {

                    }
                })
                dialog.show()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity is registered so that EventMessage receives bus posts on the main thread.
        // EventBus requires the registered class to have at least one @Subscribe method, and
        // EventMessage is that method.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back sends the user to the launcher instead of finishing this screen. Returning
                // true consumes the key, so the default back handling does not run.
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
                ToastUtils.exitToast()
                return true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The badge is refreshed on every resume. For example, 150 shows "99", 5 shows "5", and 0
        // hides the badge.
        viewModel.getNotifyUnreadCount().observe(this) {
            if (it != 0) {
                findViewById<TextView>(R.id.tv_message_num).visibility = View.VISIBLE
                if (it > 99)
                    findViewById<TextView>(R.id.tv_message_num).text = "99"
                else
                    findViewById<TextView>(R.id.tv_message_num).text = it.toString()
            } else {
                findViewById<TextView>(R.id.tv_message_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message_num).text = it.toString()
            }
        }
        // The area list is fetched only when APP_COUNTRY is not 0 and HK_Area_List is empty, so
        // later resumes skip the request once the list is filled.
        if (BaseApplication.APP_COUNTRY != 0) {
            if (CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                viewModel.getMalayArea()
            }
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType
    ) {

    }
}
