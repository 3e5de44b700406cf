/*
 * Hosts a two-step job form: the step-one fragment is added into the content container, and the
 * step-two fragment replaces it with slide animations and a back-stack entry. The companion's type
 * (post, edit, copy or detail) is set at launch and read again from the intent. Both fragments get
 * that type with the view model's shared detail object, either at once for a new post or after the
 * detail request returns. Fragments call back through the two listener interfaces to move between
 * steps, read the type and detail, and submit post or edit requests.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.vm.PostJobViewModel
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.VietnamPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.VietnamPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

/**
 * 发布兼职信息的主页面
 */
class VietnamPostPartTmeJobActivity : BaseActivity<PostJobViewModel>(),
    IPostJobOneListener, IPostJobTwoListener {

    companion object {
        const val TYPE_POST = 0      // 发布
        const val TYPE_EDIT = 1       // 编辑
        const val TYPE_COPY = 2        // 复制
        const val TYPE_DETAIL = 3      //查看详情

        /**
         * This lives in the companion, so every instance shares it. startInstance writes it before
         * the activity exists, getIntentData overwrites it from the intent, and it keeps its last
         * value after the screen closes.
         */
        var mCurType = TYPE_POST

        /**
         * Launches from the application context, so FLAG_ACTIVITY_NEW_TASK is required for
         * startActivity to work outside an activity context.
         */
        fun startInstance(
            childId: String,
            jobId: String,
            type: Int
        ) {
            mCurType = type
            val context = CommUtils.getContext()
            val starter = Intent(context, VietnamPostPartTmeJobActivity::class.java)
            starter.putExtra("childId", childId)
            starter.putExtra("jobId", jobId)
            starter.putExtra("type", type)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    /**
     * Both fragments are created eagerly, but initFirstPage swaps in any instances the
     * FragmentManager restored by tag, so callbacks reach the fragments actually on screen.
     */
    var mPostJobOneFragment = VietnamPostJobOneFragment()

    var mPostJobTwoFragment = VietnamPostJobTwoFragment()

    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId")
        viewModel.mjobId = intent?.getStringExtra("jobId")
        // If the intent or the extra is missing, the companion's current value stays in use.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getLayoutId(): Int {
        // Android accepts requestWindowFeature only before the window's content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        return R.layout.activity_post_part_time_job
    }

    /**
     * 回到第一个fragment
     */
    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        onBackPressed()
    }

    /**
     * The order matters: fragments are resolved first, so the setDateAndType calls in initData
     * reach the instances that are really shown.
     */
    override fun initViews() {
        initFirstPage()
        initData()
        initListener()
    }

    override fun observeLiveData() {

    }

    /**
     * 获取当前作用
     */
    override fun getCurType(): Int {
        return mCurType
    }

    /**
     * 获取当前详情数据
     */
    override fun getCurDetailData(): JobRequestDetail {
        return viewModel.mPageDetail
    }

    /**
     * Fragments are looked up by class simple name. If step one was restored, the method returns
     * early, which avoids adding a second copy to the container.
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(VietnamPostJobTwoFragment::class.java.simpleName) as? VietnamPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(VietnamPostJobOneFragment::class.java.simpleName) as? VietnamPostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager.beginTransaction().add(R.id.content_container, mPostJobOneFragment, VietnamPostJobOneFragment::class.java.simpleName)
            .commit()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Post uses the view model's detail object as it is. Edit, copy and detail first fetch the
        // existing job. Any other value does nothing.
        when (mCurType) {
            TYPE_POST -> {
                // 发布
                setChildFragmentDataStatus()
            }
            TYPE_EDIT -> {
                // 编辑
                requestDetailData()
            }
            TYPE_COPY -> {
                // 复制
                requestDetailData()
            }
            TYPE_DETAIL -> {
                requestDetailData()
            }
        }
    }

    /**
     * 请求详情数据
     */
    private fun requestDetailData() {
        // The emitted value is ignored; the fragments are fed from viewModel.mPageDetail instead.
        viewModel.getPartJobDetail().observe(this, {
            if (mCurType == TYPE_COPY) {
                // For a copy, only the two dates are blanked, so the new job reuses every other
                // field but needs fresh dates.
                with(viewModel.mPageDetail) {
                    // 复制的时候，把开始日期和结束日期置为空
                    job_start_date = ""
                    job_end_date = ""
                }
            }
            setChildFragmentDataStatus()
        })
    }

    /**
     * 给子fragment设置数据
     */
    private fun setChildFragmentDataStatus() {
        // Both fragments receive the same detail object, so changes saved through one are seen by
        // the other.
        mPostJobOneFragment.setDateAndType(viewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(viewModel.mPageDetail, mCurType)
    }

    /**
     * view的监听事件
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst ignores further clicks for one second after the first, so a quick double
        // tap opens only one exit dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // 返回
                handleBackBefore()
            }
    }

    private fun handleBackBefore() {
        // The three editing modes ask for confirmation before discarding input; choosing cancel
        // leaves the user on the form.
        if (mCurType != TYPE_DETAIL) {
            val customDialog =
                CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                override fun chooseCancel() {

                }
            })
            customDialog.show()
        } else {
            // 查看详情 不弹窗
            mActivity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        // The title switches to step two here and back to step one in onBackPressed.
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step2)
        // The third and fourth animations run when the back stack is popped, so returning to step
        // one slides in reverse.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out
        ).replace(
            R.id.content_container, mPostJobTwoFragment, VietnamPostJobTwoFragment::class.java.simpleName
        ).addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName).commit()
    }

    override fun onBackPressed() {
        // A non-empty back stack means step two is currently shown.
        if (supportFragmentManager.backStackEntryCount > 0) {
            // 查看数据详情时，不缓存数据
            if (mCurType != TYPE_DETAIL) {
                // Step two's input is copied into the shared detail so it survives going back and
                // reappears when step two is opened again.
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step1)
        } else {
            handleBackBefore()
        }
    }

    /**
     * 请求发布兼职
     */
    override fun requestPostJob() {
        // Loading is dismissed for every result, but only true posts the refresh event and closes
        // the screen; false leaves the form open.
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.postPartJob().observe(this) {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                // Any listener refreshing the job list must subscribe under this exact key.
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        }
    }

    /**
     * 请求编辑兼职
     */
    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.editPartJob().observe(this) {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        }
    }

    /**
     * Connectivity changes are deliberately ignored on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }
}
