/*
 * Runs a two-step form for posting, editing, copying or viewing a part-time job, with step one
 * added first and step two swapped in on the back stack. The mode in mCurType decides whether a
 * job detail is fetched first. Both step fragments get the view model's mPageDetail, one shared
 * object that the fragments read and that step two writes back into when the user leaves it. Post
 * and edit requests show a loader, and on success broadcast a refresh event and close the screen.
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
import com.sollerex.cpt_parttime.ui.fragment.HKPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.HKPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class HKPostPartTmeJobActivity : BaseActivity<PostJobViewModel>(), IPostJobOneListener, IPostJobTwoListener {

    /**
     * initFirstPage replaces both fields with any fragment the fragment manager restored under the
     * class's simple name, so later calls reach the attached instances.
     */
    var mPostJobOneFragment: HKPostJobOneFragment = HKPostJobOneFragment()
    var mPostJobTwoFragment: HKPostJobTwoFragment = HKPostJobTwoFragment()

    companion object {
        // Kept in the companion, so every instance shares it; startInstance sets it before launch,
        // and getIntentData falls back to its current value when the "type" extra is missing.
        var mCurType: Int = 0 //0 是 post ; 1 是编辑; 2 是复制; 3 是 详情

        // Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK to launch an
        // activity.
        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            val intent =
                Intent(CommUtils.getContext(), HKPostPartTmeJobActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            CommUtils.getContext().startActivity(intent)
        }

        const val TYPE_POST = 0
        const val TYPE_EDIT = 1
        const val TYPE_COPY = 2
        const val TYPE_DETAIL = 3
    }

    override fun getLayoutId(): Int {
        // A window feature only takes effect if it is requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.getWindow()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }

    /**
     * initData can hand data to the fragment fields right away, so initFirstPage must settle which
     * instances those fields hold first.
     */
    override fun initViews() {
        initFirstPage()
        initData()
        initListener()
    }

    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId")
        viewModel.mjobId = intent?.getStringExtra("jobId")
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun observeLiveData() {

    }

    /**
     * Step two is looked up whether or not step one is restored, because after recreation it may
     * be the fragment on screen.
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(HKPostJobTwoFragment::class.java.simpleName) as? HKPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(HKPostJobOneFragment::class.java.simpleName) as? HKPostJobOneFragment
        // Step one is already in the container, so adding it again would stack a second copy.
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, HKPostJobOneFragment::class.java.simpleName)
            .commit()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Taps within one second of the first are dropped, so a quick double tap opens only one
        // exit dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    /**
     * In detail mode nothing can be lost, so the screen closes at once; in the other modes the
     * user must confirm, and cancel leaves everything as it was.
     */
    private fun handleBackBefore() {
        if (mCurType != TYPE_DETAIL) {
            val saveDialog = CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            saveDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                override fun chooseCancel() {

                }

            });
            saveDialog.show()
        } else
            mActivity.finish()
    }

    private fun initData() {
        // A type outside 0 to 3 matches no branch, and the fragments then receive no data.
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
        // Observed with this activity's lifecycle, so each emission while it is alive re-applies
        // the detail to both fragments.
        viewModel.getPartJobDetail().observe(this@HKPostPartTmeJobActivity) {
            // When copying a job (type 2), the fetched detail keeps every field except the start
            // and end dates, which are blanked so the copy starts without dates.
            if (mCurType == TYPE_COPY) {
                viewModel.mPageDetail.job_start_date = ""
                viewModel.mPageDetail.job_end_date = ""
            }
            setChildFragmentDataStatus()
        }
    }

    private fun setChildFragmentDataStatus() {
        // Both fragments get the same object, so a change one of them makes is visible to the
        // other and to the view model.
        mPostJobOneFragment.setDateAndType(viewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(viewModel.mPageDetail, mCurType)
    }



    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
        //网络改变 状态变化
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Routes through onBackPressed so leaving step two by a button also saves its input.
        onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        // The title tracks the step; onBackPressed sets it back to step one.
        findViewById<TextViewMedium>(R.id.tv_title_text).text =
            CommUtils.getString(R.string.post_job_step2)
        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // other way. The back-stack entry makes a back press return to step one instead of
        // leaving.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .replace(
                R.id.content_container,
                mPostJobTwoFragment,
                HKPostJobTwoFragment::class.java.simpleName
            )
            .addToBackStack(HKPostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Returns the view model's own object, not a copy, so callers that change it change the data
     * sent by post or edit.
     */
    override fun getCurDetailData(): JobRequestDetail {
        return viewModel.mPageDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }

    override fun onBackPressed() {
        // The only back-stack entry is added by nav2TwoFragment, so a count above zero means step
        // two is showing.
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (mCurType != TYPE_DETAIL)
                // Writes step two's input into the shared detail before it is removed, so it
                // survives going back to step one.
                mPostJobTwoFragment.saveData2DetailObject()
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text =
                CommUtils.getString(R.string.post_job_step1)
        } else {
            handleBackBefore()
        }
    }

    override fun requestPostJob() {
        // Each call adds a new observer to the returned LiveData.
        LoadingDialogManager.get().showBigLoading(mActivity)
        viewModel.postPartJob().observe(this@HKPostPartTmeJobActivity) {
            LoadingDialogManager.get().dismissLoading()
            // A false result only hides the loader and leaves the form open for another try.
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh")
                    .post(true)
                mActivity.finish()
            }
        }
    }

    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        // Works like requestPostJob but sends the edit request; the list is refreshed and the
        // screen closed only on true.
        viewModel.editPartJob().observe(this@HKPostPartTmeJobActivity) {
            LoadingDialogManager.get().dismissLoading()
            if (it) {
                LiveEventBus.get<Boolean>("event_part_time_job_refresh")
                    .post(true)
                mActivity.finish()
            }
        }
    }
}
