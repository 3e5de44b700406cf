/*
 * Drives a two-page part-time job form whose mode is post, edit, copy or view, and swaps the page
 * fragments inside content_container. The launcher puts the mode into the shared companion field
 * mCurType and the ids into extras, and getIntentData moves the ids onto the view model. On
 * initViews the first page is attached, and both pages are given the view model's mPageDetail,
 * straight away for a new post or once the job detail arrives for the other modes. Page callbacks
 * move forward, go back or submit, and a successful submit posts a refresh event before closing.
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
import com.sollerex.cpt_parttime.mvp.vm.PostJobViewModel
import com.sollerex.cpt_parttime.ui.fragment.CambodiaPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.CambodiaPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.ThailandPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class CambodiaPostPartTmeJobActivity: BaseActivity<PostJobViewModel>(), IPostJobOneListener,
    IPostJobTwoListener {
    /**
     * A fresh instance is only a default; initFirstPage reassigns it to a fragment restored by
     * tag.
     */
    var mPostJobOneFragment: CambodiaPostJobOneFragment = CambodiaPostJobOneFragment()
    /**
     * Reassigned by initFirstPage when the second page is restored by the fragment manager.
     */
    var mPostJobTwoFragment: CambodiaPostJobTwoFragment = CambodiaPostJobTwoFragment()
    companion object{
        //先暂定0=发布  1=编辑  2=复制
        const val TYPE_POST = 0
        const val TYPE_EDIT = 1
        const val TYPE_COPY = 2
        const val TYPE_DETAIL = 3
        // Shared across all instances; written by startInstance and overwritten from the "type"
        // extra in getIntentData.
        var mCurType = TYPE_POST
        // Starts from the CommUtils context, which is not an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        fun startInstance(childId:String,jobId:String,type:Int){
            mCurType = type
            val context = CommUtils.getContext()
            val intent = Intent(context, CambodiaPostPartTmeJobActivity::class.java)
            intent.putExtra("childId",childId)
            intent.putExtra("jobId",jobId)
            intent.putExtra("type",type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent?) {
        mViewModel.mChildId = intent?.getStringExtra("childId")
        mViewModel.mjobId = intent?.getStringExtra("jobId")
        // A null intent or an absent extra keeps whatever mCurType already holds.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getLayoutId(): Int {
        // Window features must be requested before any content view exists, which is why this
        // happens while the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_post_part_time_job
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Reuses onBackPressed so that leaving page two always saves its fields and restores the
        // page-one title.
        onBackPressed()
    }

    override fun initViews() {
        // Rebinding restored fragments must happen before initData, or the data would go to
        // detached instances.
        initFirstPage()
        initData()
        initListener()
    }

    override fun getCurDetailData() = mViewModel.mPageDetail

    override fun getCurType() = mCurType

    /**
     * Anything but view mode shows an exit confirmation; only the OK choice finishes.
     */
    private fun handleBackBefore(){
        if (mCurType != TYPE_DETAIL){
            val customDialog = CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            customDialog.setOnChooseClickListener(object: CustomDialog.OnChooseClickListener{
                override fun chooseCancel() {

                }

                override fun chooseOk() {
                    mActivity.finish()
                }

            })
            customDialog.show()
        }else{
            mActivity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step2)
        // The back-stack entry lets back undo this replace with the reverse animations; fragments
        // are later found by the tag passed to replace.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_right_in,R.anim.slide_left_out,R.anim.slide_left_in,R.anim.slide_right_out).replace(R.id.content_container,mPostJobTwoFragment,CambodiaPostJobTwoFragment::class.java.simpleName).addToBackStack(ThailandPostJobTwoFragment::class.java.simpleName).commit()
    }

    override fun onBackPressed() {
        // The back stack is non-empty only after nav2TwoFragment, so this branch means page two is
        // visible.
        if (supportFragmentManager.backStackEntryCount > 0){
            if (mCurType != TYPE_DETAIL){
                // Skipped in view mode; otherwise page two stores its fields in the shared detail
                // before it leaves, so they are not lost.
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_job_step1)
        }else{
            handleBackBefore()
        }

    }

    private fun initFirstPage(){
        (supportFragmentManager.findFragmentByTag(CambodiaPostJobTwoFragment::class.java.simpleName) as? CambodiaPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(CambodiaPostJobOneFragment::class.java.simpleName) as? CambodiaPostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager.beginTransaction().add(R.id.content_container,mPostJobOneFragment,CambodiaPostJobOneFragment::class.java.simpleName).commit()
    }

    private fun initData(){
        // Types outside 0 to 3 match no branch, so neither page receives data.
        when(mCurType){
            TYPE_POST -> {
                setChildFragmentDataStatus()
            }
            TYPE_EDIT, TYPE_COPY,-> {
                requestDetailData()
            }
            TYPE_DETAIL -> {
                requestDetailData()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener(){
        // Taps within a second of an accepted tap are dropped, so only one confirmation dialog
        // opens.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1,
            TimeUnit.SECONDS).subscribe {
            handleBackBefore()
        }
    }

    private fun requestDetailData(){
        mViewModel.getPartJobDetail().observe(this){
            // When copying, a fetched job's start and end dates are set to empty before the pages
            // see it, so both dates arrive blank.
            if (mCurType == TYPE_COPY){
                mViewModel.mPageDetail.job_start_date = ""
                mViewModel.mPageDetail.job_end_date = ""
            }
            setChildFragmentDataStatus()
        }
    }

    private fun setChildFragmentDataStatus(){
        mPostJobOneFragment.setDateAndType(mViewModel.mPageDetail,mCurType)
        mPostJobTwoFragment.setDateAndType(mViewModel.mPageDetail,mCurType)
    }

    //===========================================发布===========================================
    override fun requestPostJob() {
        // Each result dismisses the loading dialog; true broadcasts the refresh event and closes,
        // false keeps the page open.
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.postPartJob().observe(this){
            LoadingDialogManager.get().dismissLoading()
            if (it){
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        }
    }

    //===========================================编辑===========================================
    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        // Same flow as requestPostJob, using the view model's edit request instead.
        mViewModel.editPartJob().observe(this){
            LoadingDialogManager.get().dismissLoading()
            if (it){
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        }
    }

    override fun observeLiveData() {

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }
}
