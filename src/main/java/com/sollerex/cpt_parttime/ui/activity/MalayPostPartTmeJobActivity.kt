/*
 * Hosts a two-step job form used for posting, editing, copying or viewing a part-time job. The
 * mode lives in the shared mCurType. Views start by attaching (or reusing) the step-one fragment
 * and then either filling both fragments with a blank detail (post) or fetching the job detail
 * first. Step two is shown by a back-stack replace, and back either pops to step one, saving step
 * two's input, or confirms exit. Submitting shows a loading dialog and, on success, broadcasts a
 * list refresh event and closes.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Context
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
import com.sollerex.cpt_parttime.ui.fragment.MalayPostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.MalayPostJobTwoFragment
import com.sollerex.cpt_parttime.ui.fragment.PostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class MalayPostPartTmeJobActivity: BaseActivity<PostJobViewModel>(), IPostJobOneListener,
    IPostJobTwoListener {

    companion object{
        const val TYPE_POST = 0 //发布职位
        const val TYPE_EDIT = 1 //编辑职位
        const val TYPE_COPY = 2 //复制职位
        const val TYPE_DETAIL = 3 //职位详情

        /**
         * Static, so every instance shares it. It is set by startInstance before launch and set
         * again from the intent in getIntentData.
         */
        var mCurType = TYPE_POST

        /**
         * Starts from a global context rather than an Activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is added.
         */
        fun startInstance(childId: String, jobId: String, type: Int){
            this.mCurType = type
            val context: Context = CommUtils.getContext()
            context.startActivity(Intent(context,
                MalayPostPartTmeJobActivity::class.java).apply {
                putExtra("childId", childId)
                putExtra("jobId", jobId)
                putExtra("type", type)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /**
     * Created eagerly; initFirstPage swaps in restored instances after recreation so data goes to
     * the fragments actually attached.
     */
    var mPostJobOneFragment =
        MalayPostJobOneFragment()
    var mPostJobTwoFragment =
        MalayPostJobTwoFragment()

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    //处理子id和jobId
    override fun getIntentData(intent: Intent?) {
        mViewModel.mChildId = intent?.getStringExtra("childId")
        mViewModel.mjobId = intent?.getStringExtra("jobId")
        // A missing intent or missing extra keeps the current mCurType.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getLayoutId(): Int {
        // Android requires window features to be requested before content is added, so this runs
        // before the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }

    /**
     * 创建第一个fragment
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(MalayPostJobTwoFragment::class.java.simpleName) as? MalayPostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        // If step one was restored by the fragment manager, reuse it and return so a second copy
        // is not added.
        val restoredOne = supportFragmentManager.findFragmentByTag(MalayPostJobOneFragment::class.java.simpleName) as? MalayPostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        supportFragmentManager.beginTransaction().add(
            R.id.content_container,
            mPostJobOneFragment,
            MalayPostJobOneFragment::class.java.simpleName
        ).commit()
    }

    //处理返回按键点击逻辑
    private fun handleBackBefore(){
        // Only detail mode exits without asking for confirmation.
        if(mCurType != TYPE_DETAIL){
            CustomDialog(mActivity, "Are you sure you want to exit editing?").also { customDialog ->
                customDialog.setOnChooseClickListener(object: CustomDialog.OnChooseClickListener{
                    override fun chooseOk() {
                        mActivity.finish()
                    }

                    override fun chooseCancel() {
                    }
                })//设置回调
            }.show()
        }else mActivity.finish()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops extra taps within one second of the first, so repeated taps open
        // only one dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    //初始化状态
    override fun initViews() {
        // Fragments are resolved before initData so its setDateAndType calls reach the instances
        // in use.
        initFirstPage()
        initData()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        // Goes through onBackPressed so step two's input is saved and the title reset, as for a
        // hardware back press.
        onBackPressed()
    }

    override fun getCurDetailData(): JobRequestDetail {
        return mViewModel.mPageDetail
    }

    override fun getCurType() = mCurType

    //下个界面
    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment(){
        findViewById<TextViewMedium>(R.id.tv_title_text).text = "Post Job - Step 2"
        // The back-stack entry is what lets onBackPressed return to step one instead of leaving.
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
        }.replace(
            R.id.content_container,
            mPostJobTwoFragment,
            MalayPostJobTwoFragment::class.java.simpleName
        ).addToBackStack(PostJobTwoFragment::class.java.simpleName).commit()
    }

    override fun onBackPressed() {
        // A non-empty back stack means step two is showing. Its input is copied into the detail
        // object before popping unless the page is read-only detail.
        if(supportFragmentManager.backStackEntryCount > 0){
            if(mCurType != TYPE_DETAIL) mPostJobTwoFragment.saveData2DetailObject()
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text = "Post Job - Step 1"
        }else handleBackBefore()
    }

    //获取详情数据
    private fun requestDetailData(){
        // The detail is fetched for edit, copy and detail modes. A copy keeps everything but the
        // start and end dates, which are cleared so they must be entered again.
        mViewModel.getPartJobDetail().observe(this, {
            //属于复制时则将时间清空
            if(mCurType == TYPE_COPY){
                mViewModel.mPageDetail.job_start_date = ""
                mViewModel.mPageDetail.job_end_date = ""
            }
            setChildFragmentDataStatus()
        })
    }

    /**
     * 设置fragment状态
     */
    private fun setChildFragmentDataStatus(){
        // Both fragments receive the same mPageDetail object together with the mode.
        mPostJobOneFragment.setDateAndType(mViewModel.mPageDetail, mCurType)
        mPostJobTwoFragment.setDateAndType(mViewModel.mPageDetail, mCurType)
    }

    override fun observeLiveData() {
    }

    override fun requestEditJob() {
        // Loading is dismissed on any result, but the page closes only on true, so a failed edit
        // leaves the form open.
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.editPartJob().observe(this, {
            LoadingDialogManager.get().dismissLoading()
            if(it){
                //发布或编辑后 返回列表需要更新数据
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }

    override fun requestPostJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.postPartJob().observe(this, {
            LoadingDialogManager.get().dismissLoading()
            if(it){
                //发布或编辑后 返回列表需要更新数据
                LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                mActivity.finish()
            }
        })
    }

    private fun initData() {
        // TYPE_POST needs no request and fills the fragments at once. Values other than 0–3 do
        // nothing.
        when(mCurType){
            TYPE_POST -> {
                //首次发布职位
                setChildFragmentDataStatus()
            }
            TYPE_EDIT, TYPE_COPY, TYPE_DETAIL -> {
                //请求详情
                requestDetailData()
            }
        }
    }

}
