/*
 * Runs a two-step full-time job form in a ViewPager that holds a step-one and a step-two fragment,
 * used to add, edit, copy or view a job. The launch type sits in the static mCurType:
 * startInstance sets it, the intent confirms it, and every setDataAndType call passes it on. Child
 * id and job id go into the shared FullTimePostViewModel, which loads the detail and holds the
 * page detail, the templates and the current page. The fragments call back through the listener
 * methods to change step, pick a template, save a template and submit. A successful post or edit
 * broadcasts a refresh event and closes the page.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.view.NoScrollViewPager
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.PostPagerAdapter
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimePostViewModel
import com.sollerex.cpt_fulltime.ui.fragment.HKPostFullJobOneFragment
import com.sollerex.cpt_fulltime.ui.fragment.IndonesiaPostFullJobTwoFragment
import com.sollerex.cpt_fulltime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_fulltime.ui.listener.IPostJobTwoListener
import com.sollerex.cpt_fulltime.widet.FixedSpeedScroller
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

/**
 * @Description 发布岗位页面 one和two两个步骤
 */
@SuppressLint("SetTextI18n")
class IndonesiaFullTimePostActivity : BaseActivity<FullTimePostViewModel>(),
    IPostJobTwoListener, IPostJobOneListener {

    /**
     * mCurType is static, so every instance of this activity shares one value, and the last launch
     * or intent to set it wins.
     */
    companion object {

        const val TYPE_POST = 0//添加
        const val TYPE_EDIT = 1//编辑
        const val TYPE_COPY = 2//复制
        const val TYPE_DETAIL = 3//详情

        //当前类型 新增 编辑 复制 详情
        var mCurType = TYPE_POST

        /**
         * 根据条件启动不同的界面
         */
        fun startInstance(childId: String, jobId: String, type: Int) {
            // The type is kept both in the static field and as an extra. FLAG_ACTIVITY_NEW_TASK
            // lets startActivity work from a context that is not an Activity.
            mCurType = type
            val context = CommUtils.getContext()
            val starter = Intent(context, IndonesiaFullTimePostActivity::class.java)
                .putExtra("childId", childId)
                .putExtra("type", type)
                .putExtra("jobId", jobId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    //创建两个fragment
    private val mPostFullJobOneFragment = HKPostFullJobOneFragment()
    private val mPostFullJobTwoFragment = IndonesiaPostFullJobTwoFragment()
    private val mFragmentDatas = listOf<Fragment>(mPostFullJobOneFragment, mPostFullJobTwoFragment)

    override fun getIntentData(intent: Intent?) {
        // A null intent leaves mCurType unchanged. A missing extra falls back to the current
        // value, so the type set by startInstance survives.
        intent?.let { mCurType = it.getIntExtra("type", mCurType) }
        //获取子账号id
        mViewModel.mChildId = intent?.getStringExtra("childId")
        //获取岗位id
        mViewModel.mjobId = intent?.getStringExtra("jobId")
    }

    /**
     * requestWindowFeature only takes effect before the content view is added, so it has to run
     * here, before the returned layout is inflated.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_full_time_post
    }

    /**
     * The pager and its adapter are set up first, so the fragments are attached before initData
     * pushes the type into them.
     */
    override fun initViews() {
        //初始化viewPager数据
        initViewPager()
        //初始化数据 加载详情
        initData()
        //初始化相关监听
        initListener()
    }

    private fun initData() {
        when (mCurType) {
            // A new post makes no request. The fragments get the type after a 450 ms delay on the
            // handler rather than at once.
            TYPE_POST -> {
                // 新增页面不需要请求数据，延时后设置数据
                CommUtils.getHandler().postDelayed({ setChildFragmentDataStatus() }, 450)
            }
            // Any type value outside these four matches no branch, so the fragments never receive
            // setDataAndType.
            TYPE_EDIT, TYPE_COPY, TYPE_DETAIL -> {
                // 编辑、复制、详情页面，都需要请求详情数据
                requestDetailData()
            }
        }
    }

    /**
     * 检测参数 进行详情数据获取
     */
    private fun requestDetailData() {
        // The observer fires on each emission while this activity is active. The emitted value is
        // ignored, and the fragments are only handed the type.
        mViewModel.getFullTimeJobDetail()
            .observe(this) { setChildFragmentDataStatus() }
    }

    //设置详情数据给子Fragment
    private fun setChildFragmentDataStatus() {
        mPostFullJobOneFragment.setDataAndType(mCurType)
        mPostFullJobTwoFragment.setDataAndType(mCurType)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops further taps within one second of the first, so quick double taps
        // open at most one exit dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS).subscribe { handleBackBefore() }
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        //添加适配器
        mViewModel.mPostPagerAdapter =
            PostPagerAdapter(supportFragmentManager, mFragmentDatas)
        findViewById<NoScrollViewPager>(R.id.view_pager).adapter = mViewModel.mPostPagerAdapter
        //添加viewPager页面切换监听
        findViewById<NoScrollViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // onBackPressed reads this position to decide between leaving the page and stepping
            // back.
            override fun onPageSelected(position: Int) {
                //更新当前位置
                mViewModel.mCurPagePosition = position
            }
        })
        //反射替换ViewPager的滚动器以设置切换时长
        try {
            // The private mScroller is looked up on ViewPager itself, because getDeclaredField
            // does not return fields inherited by the NoScrollViewPager subclass. It is replaced
            // with a 300 ms LinearOutSlowIn scroller, so animated setCurrentItem calls take that
            // long.
            val clazz: Class<*> = Class.forName("androidx.viewpager.widget.ViewPager")
            val field: Field = clazz.getDeclaredField("mScroller")
            val interpolator =
                LinearOutSlowInInterpolator()
            val scroller =
                FixedSpeedScroller(this, interpolator)
            scroller.setmDuration(300)
            field.isAccessible = true
            field[findViewById<NoScrollViewPager>(R.id.view_pager)] = scroller
        } catch (e: Exception) {
            // If the lookup or assignment throws, the error is logged, the pager keeps its default
            // scroller and setup continues.
            e.printStackTrace()
            YYLogUtils.e("反射赋值ViewPager失败")
        }
    }


    override fun getCurType(): Int {
        return mCurType
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    /**
     * At position 0 the user is asked about leaving. Otherwise step two writes its input into the
     * detail object before the pager returns to step one, so that input is kept.
     */
    override fun onBackPressed() {
        // 第一个界面，直接退出到列表界面
        if (mViewModel.mCurPagePosition <= 0)
            handleBackBefore()
        else {
            // 第二个界面，退回到第一个界面
            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_full_time_jobs_step1)
            mPostFullJobTwoFragment.saveData2DetailObject()
            findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(0, true)
        }
    }

    private fun handleBackBefore() {
        // Only the detail type exits without asking. Every other type finishes only on OK, and
        // cancel leaves the form open.
        if (mCurType != TYPE_DETAIL) {
            val dialog = CustomDialog(mActivity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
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

    /**
     * Called from step one. The animated move to page 1 makes onPageSelected record position 1 for
     * later back handling.
     */
    override fun nav2TwoFragment() {
        findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(1, true)
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_full_time_jobs_step2)
    }

    override fun back2OneFragment() {
        // Goes through onBackPressed, so step two's own back button gets the same save-then-return
        // path as the system back key.
        onBackPressed()
    }

    override fun getCurJobTemplate(): List<FullJobDetail>? {
        return mViewModel.mJobTemplates
    }

    override fun getCurDetailData(): FullJobDetail {
        return mViewModel.mPageDetail
    }

    //模板选中回调
    override fun selectedJobTemplate(detail: FullJobDetail?) {
        // A null template is ignored. Otherwise it replaces the page detail, both fragments clear
        // their inputs first and then receive the type again.
        detail?.let {
            mViewModel.mPageDetail = detail
            //重置fragment数据
            mPostFullJobOneFragment.resetInputData()
            mPostFullJobTwoFragment.resetInputData()
            //重新设置数据
            mPostFullJobOneFragment.setDataAndType(mCurType)
            mPostFullJobTwoFragment.setDataAndType(mCurType)
        }
    }

    //选中模板菜单弹框相关回调
    override fun getJobTemplate() {
    }

    override fun requestSaveTemplate() {
        // Saving is left entirely to the view model, and nothing here observes its result.
        mViewModel.saveJobTemplate()
    }

    override fun observeLiveData() {
    }

    //页面操作相关请求
    override fun requestPostJob() {
        //点击提交岗位
        mViewModel.postFullTimeJob().observe(this) {
            // Only a true result posts true on the event_full_time_job_refresh channel and closes
            // the page. False keeps the form open for another attempt.
            if (it) {
                LiveEventBus.get<Boolean>("event_full_time_job_refresh")
                    .post(true)
                mActivity.finish()
            }
        }
    }

    override fun requestEditJob() {
        //点击编辑岗位
        mViewModel.editFullTimeJob().observe(this) {
            // Same as posting, but for the edit request.
            if (it) {
                LiveEventBus.get<Boolean>("event_full_time_job_refresh")
                    .post(true)
                mActivity.finish()
            }
        }
    }
}
