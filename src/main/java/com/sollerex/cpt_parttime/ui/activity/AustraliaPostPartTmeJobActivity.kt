/*
 * Hosts the two-step part-time job form for posting, editing, copying or viewing, using the
 * Australia step fragments in one container. startInstance stores the mode statically and passes
 * the ids, getIntentData moves the ids into PostJobViewModel, and initViews attaches step one,
 * feeds the JobRequestDetail to both fragments and hooks the back button. The fragments drive
 * navigation and submission through the IPostJobOneListener and IPostJobTwoListener methods. A
 * successful post or edit broadcasts a refresh event and finishes the activity. Leaving step two
 * saves its fields into the detail object unless the mode is detail.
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
import com.sollerex.cpt_parttime.ui.fragment.AustraliaPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.AustraliaPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class AustraliaPostPartTmeJobActivity : BaseActivity<PostJobViewModel>(), IPostJobOneListener,
    IPostJobTwoListener {

    /**
     * These start as fresh instances and are replaced in initFirstPage by any fragments the
     * manager restored, so data goes to the ones on screen.
     */
    var mPostJobOneFragment: AustraliaPostJobOneFragment = AustraliaPostJobOneFragment()
    var mPostJobTwoFragment: AustraliaPostJobTwoFragment = AustraliaPostJobTwoFragment()

    companion object {
        const val TYPE_POST = 0      //新增兼职
        const val TYPE_EDIT = 1      //编辑兼职
        const val TYPE_COPY = 2      //复制兼职
        const val TYPE_DETAIL = 3    //查看详情
        // This static mode is read by every method here. startInstance sets it first, and
        // getIntentData replaces it with the intent's "type" extra when that extra is present.
        var mCurType = 0
        // Example: calling with TYPE_EDIT stores 1 in mCurType and in the "type" extra before the
        // activity starts.
        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            CommUtils.getContext().let {
                val intent =
                    Intent(it, AustraliaPostPartTmeJobActivity::class.java).apply {
                        putExtra("childId", childId)
                        putExtra("jobId", jobId)
                        putExtra("type", type)
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a
                        // context that is not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                it.startActivity(intent)
            }
        }
    }

    override fun observeLiveData() {}

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {}

    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId")
        viewModel.mjobId = intent?.getStringExtra("jobId")
        // If the intent is null or lacks "type", the value from startInstance stays.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature must be called before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Uses onBackPressed so step two's data is saved and the step one title restored, the same
        // as a system back.
        onBackPressed()
    }

    override fun initViews() {
        // initFirstPage must come first so the fields refer to the attached fragments when
        // initData sends them the detail.
        initFirstPage()
        initData()
        initListener()
    }

    override fun getCurDetailData(): JobRequestDetail {
        return viewModel.mPageDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text).text =
            CommUtils.getString(R.string.post_job_step2)
        // The slide animations cover enter, exit and the reverse pair shown when onBackPressed
        // pops to step one. This is the only back stack entry added in this class.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out
        ).replace(R.id.content_container, mPostJobTwoFragment, AustraliaPostJobTwoFragment::class.java.simpleName)
            .addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    /**
     * The step two field is refreshed from its tag before the step one check, even if that check
     * returns early.
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(AustraliaPostJobTwoFragment::class.java.simpleName) as? AustraliaPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(AustraliaPostJobOneFragment::class.java.simpleName) as? AustraliaPostJobOneFragment
        // If step one came back from the fragment manager, it is already attached, so nothing is
        // added.
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, AustraliaPostJobOneFragment::class.java.simpleName)
            .commit()
    }

    override fun onBackPressed() {
        // A back stack entry exists only after nav2TwoFragment, so this branch handles leaving
        // step two.
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (mCurType != TYPE_DETAIL){
                // Outside detail mode, step two writes its fields into the detail object before it
                // is popped.
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text =
                CommUtils.getString(R.string.post_job_step1)
        } else {
            handleBackBefore()
        }
    }

    private fun initData() {
        // Posting fills the fragments right away from mPageDetail; edit, copy and detail request
        // the job first. Unknown mode values do nothing.
        when (mCurType) {
            TYPE_POST -> {
                setChildFragmentDataStatus()
            }
            TYPE_EDIT -> {
                requestDetailData()
            }
            TYPE_COPY -> {
                requestDetailData()
            }
            TYPE_DETAIL -> {
                requestDetailData()
            }
        }
    }

    private fun requestDetailData() {
        // The callback ignores the emitted value, uses viewModel.mPageDetail, and repeats on every
        // emission.
        viewModel.getPartJobDetail().observe(this, {
            //复制详情需要清空job_start_date和job_end_date
            if (mCurType == TYPE_COPY) {
                // With both dates blank, the copied job has to be given its own dates.
                viewModel.mPageDetail.job_start_date = ""
                viewModel.mPageDetail.job_end_date = ""
            }
            setChildFragmentDataStatus()
        })
    }

    private fun setChildFragmentDataStatus() {
        // The same mPageDetail reference and mode go to both fragments.
        mPostJobOneFragment.setDateAndType(viewModel.mPageDetail,mCurType)
        mPostJobTwoFragment.setDateAndType(viewModel.mPageDetail,mCurType)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // With throttleFirst, only the first tap in any one-second window reaches
        // handleBackBefore, so repeated taps open one dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    private fun handleBackBefore() {
        //如果不是详情状态  则需要弹窗提示用户确定放弃编辑 否则直接退出页面
        if (mCurType != TYPE_DETAIL) {
            val customDialog =
                CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                // Leaving this empty keeps the user on the page.
                override fun chooseCancel() {
                }
            })
            customDialog.show()
        } else {
            mActivity.finish()
        }
    }

    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.editPartJob().observe(this, {
            // The loading closes whatever the result; on false, nothing else happens and the form
            // stays.
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                // Observers of this key are told to reload before the page closes.
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }

    override fun requestPostJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.postPartJob().observe(this, {
            // The loading closes on any result; only a true result sends the refresh event and
            // finishes.
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }
}
