/*
 * Runs a two-step form for posting, editing, copying or viewing a part-time job, swapping two
 * fragments inside one container. The mode sits in the static mCurType, which startInstance or
 * getIntentData sets and the fragments read back through getCurType. initViews attaches step one,
 * then either fetches an existing job or hands the empty detail to both fragments. Both fragments
 * share mPageDetail and call back here to move between steps, post or edit. Back saves step two
 * before popping it and asks before leaving, except in detail mode.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.vm.PostJobViewModel
import com.sollerex.cpt_parttime.ui.fragment.JapanPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.JapanPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

//    type=0  发布
//    type=1  编辑
//    type=2  复制
class JapanPostPartTmeJobActivity : BaseActivity<PostJobViewModel>(), IPostJobOneListener,
    IPostJobTwoListener {

    companion object {
        const val TYPE_POST = 0
        const val TYPE_EDIT = 1
        const val TYPE_COPY = 2
        const val TYPE_DETAIL = 3
        /**
         * Static, so all instances of this activity share it; TYPE_DETAIL (3) is a fourth mode
         * beyond the three listed above.
         */
        var mCurType = TYPE_POST      //发布兼职工作  编辑兼职工作 复制兼职工作

        /**
         * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
         */
        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            val context = CommUtils.getContext()
            val intent = Intent(context, JapanPostPartTmeJobActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {}

    var mPostJobOneFragment: JapanPostJobOneFragment = JapanPostJobOneFragment()
    var mPostJobTwoFragment: JapanPostJobTwoFragment = JapanPostJobTwoFragment()

    /**
     * A missing intent or "type" extra keeps the current mCurType, so the value set by
     * startInstance stays.
     */
    override fun getIntentData(intent: Intent?) {
        mViewModel.mChildId = intent?.getStringExtra("childId")
        mViewModel.mjobId = intent?.getStringExtra("jobId")
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    /**
     * requestWindowFeature must be called before the window's content is set, so the title-less,
     * full-screen setup happens here.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        onBackPressed()
    }

    /**
     * initFirstPage must come first so that initData reaches the fragment instances that are
     * really attached.
     */
    override fun initViews() {
        initFirstPage()
        initData()
        initListener()
    }

    /**
     * On recreation, fragments come back from the manager by tag. Taking those keeps the fields on
     * the live instances, and the early return avoids adding step one twice.
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(JapanPostJobTwoFragment::class.java.simpleName) as? JapanPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(JapanPostJobOneFragment::class.java.simpleName) as? JapanPostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, JapanPostJobOneFragment::class.java.simpleName).commit()
    }

    override fun getCurDetailData(): JobRequestDetail {
        return mViewModel.mPageDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }


    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes only the first tap per second, so quick repeated taps open a single
        // exit dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    /**
     * Outside detail mode, OK finishes the activity and cancel changes nothing.
     */
    private fun handleBackBefore() {
        if (mCurType != TYPE_DETAIL) {
            var dialog: CustomDialog = CustomDialog(
                mActivity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing)
            )
            dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                override fun chooseCancel() {

                }

            })
            dialog.show()

        } else {
            mActivity.finish()
        }
    }

    private fun initData() {
        when (mCurType) {
            TYPE_DETAIL, TYPE_EDIT, TYPE_COPY -> {
                requestDetailData()
            }

            TYPE_POST -> {
                setChildFragmentDataStatus()
            }
        }
    }

    /**
     * The emitted value is ignored; the observer reads mPageDetail, which the view model holds.
     * Copy mode blanks both dates, so the copy must get fresh ones.
     */
    private fun requestDetailData() {
        mViewModel.getPartJobDetail().observe(this, Observer {
            if (mCurType == TYPE_COPY) {
                mViewModel.mPageDetail.apply {
                    job_start_date = ""
                    job_end_date = ""
                }
            }
            setChildFragmentDataStatus()
        })
    }

    /**
     * Both steps get one shared mPageDetail object, so data written by one step is visible to the
     * other.
     */
    private fun setChildFragmentDataStatus() {
        mPostJobOneFragment.setDateAndType(mViewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(mViewModel.mPageDetail, mCurType)
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text)
            .setText(CommUtils.getString(R.string.post_job_step2))

        // The animations are enter, exit, pop-enter and pop-exit; adding to the back stack lets
        // onBackPressed pop back to step one.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .replace(R.id.content_container, mPostJobTwoFragment, JapanPostJobTwoFragment::class.java.simpleName)
            .addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    override fun onBackPressed() {
        // 当前Fragment存在嵌套的Fragment
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (mCurType != TYPE_DETAIL) {
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text)
                .setText(CommUtils.getString(R.string.post_job_step1))
        } else {
            handleBackBefore()
        }
    }

    override fun observeLiveData() {
    }


    /**
     * 编辑兼职工作
     */
    override fun requestEditJob() {
        // Loading is dismissed whatever the result. True posts the refresh event and finishes;
        // false leaves the form open.
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.editPartJob().observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }

    /**
     * 发布兼职工作
     */
    override fun requestPostJob() {
        // Same flow as requestEditJob, but through postPartJob.
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.postPartJob().observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }


}
