/*
 * Runs a two-step job-posting form, with both step fragments sharing one container, and sends
 * launches for other country codes to their own activities. startInstance chooses the target from
 * BaseApplication.APP_COUNTRY. Only code 0 opens this class, and it records the mode in the static
 * mCurType and in the intent. On creation, getIntentData copies the ids into the view model, and
 * initViews attaches or restores step one. It then loads a template (post) or an existing job
 * (edit, copy, detail) and gives the view model's mPageDetail, with the mode, to both fragments.
 * Back pops step two first; otherwise, outside detail mode, the user must confirm before the page
 * closes.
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
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.vm.PostJobViewModel
import com.sollerex.cpt_parttime.ui.fragment.PostJobOneFragment
import com.sollerex.cpt_parttime.ui.fragment.PostJobTwoFragment
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class PostPartTmeJobActivity : BaseActivity<PostJobViewModel>(),IPostJobOneListener, IPostJobTwoListener {

    /**
     * Created eagerly, but initFirstPage replaces both with any instances the fragment manager
     * restored by tag, so later data pushes and the step-two transaction act on the attached
     * fragments.
     */
    var mPostJobOneFragment = PostJobOneFragment()
    var mPostJobTwoFragment = PostJobTwoFragment()


    companion object {


        // 当前页面类型：0发布  1编辑  2复制  3详情
        var mCurType : Int = 0


        /**
         * 跳转发布页面<br></br>
         * @param childId 子账号Id
         * @param jobId 如果是编辑的话就带此参数，且jobId的类型别传-1
         * @param type 0发布  1编辑  2复制  3详情
         */
        fun startInstance(childId: String, jobId: String, type: Int) {


            // Codes with no branch here, such as 14, 15 or anything above 20, start nothing and
            // give no feedback.
            val country = BaseApplication.APP_COUNTRY
            when(country){
                0 ->{
                    mCurType = type
                    // FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity
                    // is started from a context that is not itself an activity.
                    val context = CommUtils.getContext()
                    val startIntent = Intent(context, PostPartTmeJobActivity::class.java).apply {
                        putExtra("childId", childId)
                        putExtra("jobId", jobId)
                        putExtra("type", type)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(startIntent)

                }
                1-> {
                    HKPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                2-> {
                    ThailandPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                3-> {
                    IndonesiaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                // Codes 3 and 4 both open the Indonesia page.
                4-> {
                    IndonesiaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                5-> {
                    MalayPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                // Codes 6 and 20 both open the Australia page.
                6,20 -> {
                    AustraliaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                7 -> {
                    UaePostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                8 -> {
                    VietnamPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                9 -> {
                    CambodiaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                10 -> {
                    KoreaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                11 -> {
                    JapanPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                12 -> {
                    AmericaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                13 -> {
                    ItalyPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                16 -> {
                    GermanyPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                17 -> {
                    BritainPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                18 -> {
                    CanadaPostPartTmeJobActivity.startInstance(childId,jobId,type)
                }
                19 -> {
                    NetherlandsPostJobActivity.startInstance(childId,jobId,type)
                }
            }
        }

        public const val TYPE_POST = 0 //- 0 全新发布
        public const val TYPE_EDIT = 1 //- 1 编辑信息
        public const val TYPE_COPY = 2 //- 2 把list信息复制出来发布
        public const val TYPE_DETAIL=3 //- 3 仅供查看
    }


    /**
     * The observer ignores the emitted value and only pushes the current mPageDetail and mode to
     * both fragments.
     */
    private fun getJobTemplate() {
        LoadingDialogManager.get().showLoading(mActivity)
        mViewModel.getJobTemplate()
            .observe(this) {
                setChildFragmentDataStatus()
            }
    }

    override fun getIntentData(intentData: Intent?) {
        mViewModel.mChildId = intentData?.getStringExtra("childId")
        mViewModel.mjobId = intentData?.getStringExtra("jobId")
        // With a null intent, or no "type" extra, the static value already set by startInstance is
        // kept.
        mCurType = intentData?.getIntExtra("type", mCurType) ?: mCurType
    }

    @SuppressLint("SetTextI18n")
    override fun back2OneFragment() {
        onBackPressed()
    }

    override fun observeLiveData() {

    }

    /**
     * Fragments get the view model's own detail object, not a snapshot, so they see whatever the
     * activity later loads into it.
     */
    override fun getCurDetailData() = mViewModel.mPageDetail

    override fun getCurType() = mCurType

    /**
     * requestWindowFeature only takes effect before the content view is set, so this window setup
     * has to stay ahead of any setContentView.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_post_part_time_job
    }

    /**
     * Order matters: the step-one fragment must be attached or restored before initData, whose
     * callbacks push data into the fragment fields.
     */
    override fun initViews() {
        initFirstPage()
        initData()
        initListener()
    }

    /**
     * Every mode except detail asks for confirmation first; choosing cancel leaves the page as it
     * is.
     */
    private fun handleBackBefore(){
        if(mCurType!= TYPE_DETAIL){
            val mDialog =  CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            mDialog.setOnChooseClickListener(object :CustomDialog.OnChooseClickListener{
                override fun chooseOk() {
                    mActivity.finish()
                }
                override fun chooseCancel() {
                }
            })
            mDialog.show()
            return
        }

        mActivity.finish()
    }
    @SuppressLint("CheckResult")
    private fun initListener() {


        //返回键
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }

    }


    /**
     * After recreation, the fragment manager has already re-attached fragments by tag; reusing
     * them keeps a second step one from being added on top of the restored one.
     */
    private fun initFirstPage() {
        (supportFragmentManager.findFragmentByTag(PostJobTwoFragment::class.java.simpleName) as? PostJobTwoFragment)
            ?.let { mPostJobTwoFragment = it }
        val restoredOne = supportFragmentManager.findFragmentByTag(PostJobOneFragment::class.java.simpleName) as? PostJobOneFragment
        if (restoredOne != null) {
            mPostJobOneFragment = restoredOne
            return
        }
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .add(R.id.content_container, mPostJobOneFragment, PostJobOneFragment::class.java.simpleName)
            .commit()
    }

    private fun initData() {
        // All four mode constants are handled; any other value loads nothing, and the fragments
        // stay empty.
        when(mCurType){
            TYPE_POST ->getJobTemplate()
            TYPE_EDIT,TYPE_COPY,TYPE_DETAIL-> requestDetailData()
        }
    }

    private fun requestDetailData() {
        mViewModel.getPartJobDetail()
            .observe(this) {
                // Copy mode clears the start date, end date and rate type, so the copied job keeps
                // its other fields but needs new dates and a new rate.
                if(mCurType== TYPE_COPY){
                    mViewModel.mPageDetail.apply {
                        job_start_date=""
                        job_end_date=""
                        rate_type=""
                    }
                }
                setChildFragmentDataStatus()
            }
    }

    private fun setChildFragmentDataStatus() {
        // Both fragments receive the data even while step two is not yet on screen.
        mPostJobOneFragment.setDateAndType(mViewModel.mPageDetail,mCurType)
        mPostJobTwoFragment.setDateAndType(mViewModel.mPageDetail,mCurType)
    }

    @SuppressLint("SetTextI18n")
    override fun nav2TwoFragment() {
        findViewById<TextViewMedium>(R.id.tv_title_text).text =
            CommUtils.getString(R.string.post_job_step2)

        val fragmentManager = supportFragmentManager
        // The first pair animates the forward push, and the second pair plays when the back stack
        // is popped.
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,R.anim.slide_left_out,//右进左出,   左进右出
                R.anim.slide_left_in,R.anim.slide_right_out //左进右出,   右进左出
            )
            .replace(R.id.content_container, mPostJobTwoFragment, PostJobTwoFragment::class.java.simpleName)
            .addToBackStack(PostJobTwoFragment::class.java.simpleName)
            .commit()
    }

    @SuppressLint("SetTextI18n")
    override fun onBackPressed() {
        // A non-empty back stack means step two is showing; popping it returns to step one and
        // restores the step-one title.
        if (supportFragmentManager.backStackEntryCount > 0) {
            //非详情模式下，返回前保存第二步已填写的数据
            if(mCurType!= TYPE_DETAIL){
                // Step-two input is written into the detail object before the fragment is popped,
                // so it is not lost on the way back; detail mode has nothing to save.
                mPostJobTwoFragment.saveData2DetailObject()
            }
            supportFragmentManager.popBackStack()
            findViewById<TextViewMedium>(R.id.tv_title_text).text =
                CommUtils.getString(R.string.post_job_step1)
        } else {
            handleBackBefore()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * On a false result the loading dialog closes and the page stays open; on success a true
     * refresh event is posted on "event_part_time_job_refresh" before finishing.
     */
    override fun requestPostJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.postPartJob()
            .observe(this){
                LoadingDialogManager.get().dismissLoading()
                if(it){
                    LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                    mActivity.finish()
                }
            }
    }

    /**
     * Same flow as requestPostJob, but sends the edit request for the loaded job.
     */
    override fun requestEditJob() {
        LoadingDialogManager.get().showBigLoading(mActivity)
        mViewModel.editPartJob()
            .observe(this){
                LoadingDialogManager.get().dismissLoading()
                if(it){
                    LiveEventBus.get<Boolean>("event_part_time_job_refresh").post(true)
                    mActivity.finish()
                }
            }
    }

}
