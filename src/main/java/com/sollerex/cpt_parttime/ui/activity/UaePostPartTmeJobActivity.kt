/*
 * Runs the UAE version of the two-step flow that posts, edits, copies or shows a part time job,
 * with the mode taken from the launch type. The UAE step-one fragment is added first and the
 * step-two fragment replaces it on the back stack. Both fragments share the JobRequestDetail held
 * by the view model. Non-post modes load that detail before it is handed to both fragments. A
 * successful post or edit posts the refresh event and finishes the activity.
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
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.UaePostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.UaePostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

/**
 * UAE: post, update, copy or view a part time job
 */
class UaePostPartTmeJobActivity : BaseActivity<PostJobViewModel>()
    , IPostJobOneListener, IPostJobTwoListener {

    companion object {

        const val TYPE_POST = 0 // parent manager part time job , default
        const val TYPE_EDIT = 1 // post an exist job to update
        const val TYPE_COPY = 2 // copy an exist job to repost
        const val TYPE_DETAIL = 3 // view an exist job's details
        /**
         * This is shared by every instance because it sits in the companion. Each startInstance
         * call overwrites it before getIntentData reads the extra.
         */
        var mCurType = TYPE_POST

        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            CommUtils.getContext().startActivity(Intent(CommUtils.getContext(),
                UaePostPartTmeJobActivity::class.java).let {
                it.putExtra("childId", childId)
                it.putExtra("jobId", jobId)
                it.putExtra("type", type)
                // Android requires FLAG_ACTIVITY_NEW_TASK when the start comes from a context that
                // is not an Activity, as CommUtils.getContext() may be.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /**
     * These are replaced by the restored fragments in initFirstPage when the FragmentManager
     * already holds them by tag.
     */
    var mPostJobOneFragment = UaePostJobOneFragment()
    var mPostJobTwoFragment = UaePostJobTwoFragment()

    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId")
        viewModel.mjobId = intent?.getStringExtra("jobId")
        // The elvis keeps the companion value when the intent is null.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getCurDetailData(): JobRequestDetail {
        // Returning the shared object keeps both steps working on one detail.
        return viewModel.mPageDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_post_part_time_job
    }

    override fun observeLiveData() {
    }

    override fun initViews() {
        // The fragment fields must be resolved before initData passes the detail to them.
        initFirstPage()
        initData()
        initListener();
    }

    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(UaePostJobTwoFragment::class.java.simpleName) as? UaePostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(UaePostJobOneFragment::class.java.simpleName) as? UaePostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            // Step one was restored with the activity, so it is not added a second time.
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, UaePostJobOneFragment::class.java.simpleName).commit()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Taps within one second of the first are dropped, so only one exit dialog can open.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            handleBackBefore()
        }
    }

    /**
     * request the job details unless a new job is being posted
     */
    private fun initData() {
        // Any type outside these four values leaves the fragments without data.
        when (mCurType) {
            TYPE_EDIT -> requestDetailData()
            TYPE_COPY -> requestDetailData()
            TYPE_DETAIL -> requestDetailData()
            TYPE_POST -> setChildFragmentDataStatus()
        }
    }

    private fun requestDetailData() {
        viewModel.getPartJobDetail().observe(this, Observer {
            if (mCurType == TYPE_COPY) {
                // In copy mode the original job's dates are not carried into the new post.
                viewModel.mPageDetail.job_start_date = ""
                viewModel.mPageDetail.job_end_date = ""
            }
            // This repeats for each detail emission while the activity is active.
            setChildFragmentDataStatus()
        })
    }

    /**
     * activity passthrough to fragments
     */
    private fun setChildFragmentDataStatus() {
        mPostJobOneFragment.setDateAndType(viewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(viewModel.mPageDetail, mCurType)
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step2)
        // The back stack entry lets onBackPressed return to step one, and the last two animations
        // play on that pop.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out
            )
            .replace(R.id.content_container, mPostJobTwoFragment, UaePostJobTwoFragment::class.java.simpleName)
            .addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Delegating keeps saving and the title reset in one place.
        onBackPressed()
    }

    override fun requestPostJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.postPartJob().observe(this,
            Observer {
                // The dialog always closes. Only a true result refreshes listeners and finishes,
                // and false leaves the form open.
                LoadingDialogManager.get().dismissLoading()
                if (it) {
                    LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                    mActivity.finish()
                }
            })
    }

    /**
     * This mirrors requestPostJob but calls editPartJob.
     */
    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.editPartJob().observe(this,
            Observer {
                LoadingDialogManager.get().dismissLoading()
                if (it) {
                    LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                    mActivity.finish()
                }
            })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    private fun handleBackBefore() {
        if (mCurType != TYPE_DETAIL) {
            // Every mode except detail confirms before leaving. OK finishes and cancel takes no
            // action.
            val dialog = CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                override fun chooseCancel() {
                }

            })
            dialog.show()
        } else {
            // Nothing is edited in detail mode, so it closes without asking.
            mActivity.finish()
        }
    }

    override fun onBackPressed() {
        // A non-zero count means step two is on screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Step two's input is saved into the shared detail before the pop, except in detail
            // mode.
            if (mCurType != TYPE_DETAIL) mPostJobTwoFragment.saveData2DetailObject()
            supportFragmentManager.popBackStack()
            // This restores the step-one title that nav2TwoFragment replaced.
            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step1)
        } else {
            // From step one, back asks the same question as the back icon.
            handleBackBefore()
        }
    }
}
