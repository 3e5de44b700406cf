/*
 * Runs a two-step part-time job form whose mode (post, edit, copy or detail) lives in the
 * companion-level mCurType. initViews reattaches or adds the step one fragment, then gives
 * viewModel.mPageDetail to both fragments, directly in post mode and after the detail request
 * returns otherwise. nav2TwoFragment pushes step two onto the back stack, and going back first
 * saves step two's input into the shared detail object. Exiting needs confirmation unless in
 * detail mode, and a successful post or edit sends a refresh event and finishes.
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
import com.sollerex.cpt_parttime.ui.fragment.GermanyPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.GermanyPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

/**
 * Both step fragments talk to this activity through the overridden listener methods to get the
 * shared detail and mode and to move between steps or submit.
 */
class GermanyPostPartTmeJobActivity : BaseActivity<PostJobViewModel>(), IPostJobOneListener,
    IPostJobTwoListener {

    /**
     * May be replaced in initFirstPage by the instance the fragment manager restored, so calls go
     * to the attached fragment.
     */
    var mPostJobOneFragment = GermanyPostJobOneFragment()
    var mPostJobTwoFragment = GermanyPostJobTwoFragment()

    companion object {
        // Companion state, shared by all instances; both startInstance and getIntentData write it,
        // so the most recent launch sets the mode.
        var mCurType = 0
        const val TYPE_POST = 0
        const val TYPE_EDIT = 1
        const val TYPE_COPY = 2
        const val TYPE_DETAIL = 3
        // The application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK; the
        // type is also put in the intent so it survives recreation.
        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            val context = CommUtils.getContext()
            val intent = Intent(context, GermanyPostPartTmeJobActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun observeLiveData() {
    }

    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId");
        viewModel.mjobId = intent?.getStringExtra("jobId");
        // A missing extra or null intent leaves the mode at its existing static value.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType;
    }

    override fun getLayoutId(): Int {
        // Window features can only be requested before the content view is set, so this depends on
        // running ahead of that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }


    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Shares onBackPressed so step two's own back action saves input, pops and resets the
        // title the same way.
        onBackPressed()
    }

    override fun initViews() {
        // The first page is attached before initData because post mode pushes data to the
        // fragments straight away.
        initFirstPage()
        initData()
        initListener()
    }

    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(GermanyPostJobTwoFragment::class.java.simpleName) as? GermanyPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(GermanyPostJobOneFragment::class.java.simpleName) as? GermanyPostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            // Skipping the add here avoids a duplicate step one fragment over the restored one.
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, GermanyPostJobOneFragment::class.java.simpleName)
            .commit()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Taps within one second of the first are dropped, so only one exit dialog appears.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            handleBackBefore()
        }
    }

    private fun initData() {
        // Only the four type constants are handled; any other value leaves both fragments without
        // data.
        when (mCurType) {
            TYPE_POST -> {
                setChildFragmentDataStatus()
            }
            TYPE_EDIT -> {
                requestDetailData()
            }
            TYPE_DETAIL -> {
                requestDetailData()
            }
            TYPE_COPY -> {
                requestDetailData()
            }
        }
    }

    private fun requestDetailData() {
        // The emitted value is not used; the fragments get viewModel.mPageDetail once the request
        // answers.
        viewModel.getPartJobDetail().observe(this, Observer {
            // Copying clears the start and end dates so they are not taken over from the source
            // job.
            if (mCurType == TYPE_COPY) {
                viewModel.mPageDetail.job_start_date = ""
                viewModel.mPageDetail.job_end_date = ""
            }
            setChildFragmentDataStatus()
        })

    }

    private fun setChildFragmentDataStatus() {
        // The same detail object goes to both fragments, so each step sees what the other stored.
        mPostJobOneFragment.setDateAndType(viewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(viewModel.mPageDetail, mCurType)
    }

    override fun getCurDetailData(): JobRequestDetail {
        return viewModel.mPageDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }


    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step2)
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .replace(R.id.content_container, mPostJobTwoFragment, GermanyPostJobTwoFragment::class.java.simpleName)
            .addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    override fun onBackPressed() {
        // A back-stack entry means step two was pushed by nav2TwoFragment and is on screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (mCurType != TYPE_DETAIL) {
                // Outside detail mode, step two's fields are saved into mPageDetail before
                // popping, so returning to it keeps the input.
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step1)
        } else {
            handleBackBefore()
        }
    }

    private fun handleBackBefore() {
        // Detail mode closes immediately; other modes show the confirm dialog, whose cancel does
        // nothing.
        if (mCurType == TYPE_DETAIL) {
            activity.finish()

        } else {
            CustomDialog(
                activity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing)
            ).run {
                setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                    override fun chooseOk() {
                        activity.finish()
                    }

                    override fun chooseCancel() {
                    }

                })
                show()
            }
        }

    }

    override fun requestEditJob() {
        // The overlay is dismissed for every result; on false the screen stays open.
        LoadingDialogManager.get().showBigLoading(activity)
        viewModel.editPartJob().observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                //通知刷新
                LiveEventBus.get<Boolean>("event_part_time_job_refresh")
                    .post(true)
                activity.finish()
            }
        })
    }

    override fun requestPostJob() {
        LoadingDialogManager.get().showBigLoading(activity)
        // Mirrors requestEditJob, but asks the view model to create a new job rather than update
        // one.
        viewModel.postPartJob().observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                //通知刷新
                LiveEventBus.get<Boolean>("event_part_time_job_refresh")
                    .post(true)
                activity.finish()
            }
        })
    }
}
