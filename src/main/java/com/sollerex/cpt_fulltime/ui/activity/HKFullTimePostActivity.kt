/*
 * Runs the same two-page post, edit, copy or view flow for full-time jobs, using
 * HKPostFullJobOneFragment and HKPostFullJobTwoFragment as the pager pages. The fragments reach
 * the activity through the two listener interfaces to change pages, read the shared FullJobDetail
 * in the view model and submit. The mode is this class's own static mCurType, and startInstance
 * always launches this class without routing. Back depends on the page index the view model
 * records.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.PostPagerAdapter
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimePostViewModel
import com.sollerex.cpt_fulltime.ui.fragment.HKPostFullJobOneFragment
import com.sollerex.cpt_fulltime.ui.fragment.HKPostFullJobTwoFragment
import com.sollerex.cpt_fulltime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_fulltime.ui.listener.IPostJobTwoListener
import com.sollerex.cpt_fulltime.widet.FixedSpeedScroller
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_full_time_post.*
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

/**
 * Describe: ${发布FullTimeJob页面}
 */
@SuppressLint("SetTextI18n")
class HKFullTimePostActivity : BaseActivity<FullTimePostViewModel>(), IPostJobTwoListener,
    IPostJobOneListener {


    private val mPostFullJobOneFragment = HKPostFullJobOneFragment()
    private val mPostFullJobTwoFragment = HKPostFullJobTwoFragment()

    /**
     * Index 0 is step one and index 1 is step two; nav2TwoFragment and onBackPressed assume this
     * order.
     */
    private val mFragmentDatas = listOf<Fragment>(mPostFullJobOneFragment, mPostFullJobTwoFragment)

    /**
     * TYPE_DETAIL closes at once, and every other mode asks for confirmation first. Cancel keeps
     * the page open.
     */
    private fun handleBackBefore() {
        if (mCurType != TYPE_DETAIL) {
            val mDialog = CustomDialog(
                mActivity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing)
            )
            mDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    mActivity.finish()
                }

                override fun chooseCancel() {

                }

            })
            mDialog.show()
        } else {
            mActivity.finish()
        }
    }

    /**
     * Post mode fills the fragments without a request. Edit, copy and detail modes wait for the
     * fetched detail. Other values do nothing.
     */
    private fun initData() {
        when (mCurType) {
            TYPE_POST -> {
                // The fill runs 450 ms later on the CommUtils handler instead of inline during
                // initViews.
                CommUtils.getHandler().postDelayed({
                    setChildFragmentDataStatus()
                }, 450)
            }

            TYPE_EDIT -> {
                //get edit detail data
                requestDetailData()
            }

            TYPE_COPY -> {
                //get copy detail data
                requestDetailData()
            }

            TYPE_DETAIL -> {
                //get detail data
                requestDetailData()
            }

        }
    }


    @SuppressLint("CheckResult")
    private fun initListener() {
        // Only the first tap in each second gets through, so one dialog opens per burst of taps.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    private fun initViewPager() {

        mViewModel.apply {
            mPostPagerAdapter = PostPagerAdapter(supportFragmentManager, mFragmentDatas)
            view_pager.adapter = mPostPagerAdapter
            view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // onBackPressed reads this index to decide whether to step back or leave.
                    mCurPagePosition = position
                }

            })

            //reflex set viewPager speed
            try {
                // Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller
                // lasting 300 ms on a decelerating curve. If that fails, it is logged and the
                // stock scroller keeps working.
                val transformerClass = Class.forName("androidx.viewpager.widget.ViewPager")
                val animationField: Field = transformerClass.getDeclaredField("mScroller")
                val animationInterpolator = LinearOutSlowInInterpolator()
                val mScroller = FixedSpeedScroller(
                    this@HKFullTimePostActivity,
                    animationInterpolator
                )
                mScroller.setmDuration(300)
                animationField.setAccessible(true)
                animationField.set(view_pager, mScroller)
            } catch (e: Exception) {
                e.printStackTrace()
                YYLogUtils.e("反射赋值ViewPager失败")
            }
        }


    }

    private fun requestDetailData() {
        mViewModel.apply {
            // When the detail LiveData emits, both fragments get the current mode.
            getFullTimeJobDetail().observe(this@HKFullTimePostActivity, {
                setChildFragmentDataStatus()
            })
        }
    }


    private fun setChildFragmentDataStatus() {
        mPostFullJobOneFragment.setDataAndType(mCurType)
        mPostFullJobTwoFragment.setDataAndType(mCurType)
    }

    /**
     * On page 1 this returns to step one. Elsewhere it falls through to the exit check.
     */
    override fun back2OneFragment() {
        onBackPressed()
    }


    /**
     * A true result posts true on event_full_time_job_refresh and closes the page. A false result
     * keeps the form open.
     */
    override fun requestEditJob() {
        mViewModel.apply {
            editFullTimeJob().observe(this@HKFullTimePostActivity, {
                if (it) {
                    LiveEventBus.get<Boolean>("event_full_time_job_refresh")
                        .post(true)
                    mActivity.finish()
                }
            })
        }
    }

    /**
     * Same outcome handling as requestEditJob, for a new job.
     */
    override fun requestPostJob() {
        mViewModel.apply {
            postFullTimeJob().observe(this@HKFullTimePostActivity, {
                if (it) {
                    LiveEventBus.get<Boolean>("event_full_time_job_refresh")
                        .post(true)
                    mActivity.finish()
                }
            })
        }
    }

    override fun requestSaveTemplate() {
        mViewModel.saveJobTemplate()
    }

    /**
     * Shows index 1 and the step two title, which onBackPressed reverts.
     */
    override fun nav2TwoFragment() {
        view_pager.setCurrentItem(1, true)
        tv_title_text.text = CommUtils.getString(R.string.post_full_time_jobs_step2);
    }


    override fun getJobTemplate() {

    }

    /**
     * A null template does nothing. Otherwise it replaces the detail, and both fragments are
     * cleared and then refilled.
     */
    override fun selectedJobTemplate(detail: FullJobDetail?) {
        detail?.let {
            mViewModel.mPageDetail = it
            mPostFullJobOneFragment.resetInputData()
            mPostFullJobTwoFragment.resetInputData()
            mPostFullJobOneFragment.setDataAndType(mCurType)
            mPostFullJobTwoFragment.setDataAndType(mCurType)
        }
    }

    override fun getCurDetailData(): FullJobDetail {
        return mViewModel.mPageDetail
    }

    override fun getCurJobTemplate(): List<FullJobDetail>? {
        return mViewModel.mJobTemplates
    }

    override fun getCurType(): Int {
        return mCurType
    }



    /**
     * Page 1 saves step two's input into the detail, resets the title and goes to index 0. Any
     * other index runs the exit check.
     */
    override fun onBackPressed() {

        when (mViewModel.mCurPagePosition) {
            1 -> {
                tv_title_text.text = CommUtils.getString(R.string.post_full_time_jobs_step1)
                mPostFullJobTwoFragment.saveData2DetailObject()
                view_pager.setCurrentItem(0, true)
            }

            else -> {
                handleBackBefore()
            }
        }

    }

    companion object {

        const val TYPE_POST = 0  //发布 item
        const val TYPE_EDIT = 1  //编辑item
        const val TYPE_COPY = 2  //复制item
        const val TYPE_DETAIL = 3  //显示item详情

        //保存当前显示的类型
        var mCurType = TYPE_POST

        /**
         * The type goes into both the static mCurType and the type extra. The new-task flag lets
         * the start work from a context that is not an activity.
         */
        fun startInstance(childId: String, jobId: String, type: Int) {
            mCurType = type
            CommUtils.getContext().startActivity(
                Intent(
                    CommUtils.getContext(),
                    HKFullTimePostActivity::class.java
                )
                    .putExtra("childId", childId)
                    .putExtra("jobId", jobId)
                    .putExtra("type", type)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    //*******************************************************implement************************************************************/
    override fun getIntentData(intent: Intent?) {
        // A missing type extra keeps the current mCurType. A null intent leaves both ids null.
        intent?.let { mCurType = it.getIntExtra("type", mCurType) }
        mViewModel.apply {
            mChildId = intent?.getStringExtra("childId")
            mjobId = intent?.getStringExtra("jobId")
        }

    }

    override fun getLayoutId(): Int {
        // These window calls must run before content is set, since requestWindowFeature fails
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_full_time_post
    }

    /**
     * The pager comes first so the fragments are attached to the adapter before initData sends
     * them data.
     */
    override fun initViews() {
        initViewPager()
        initData()
        initListener()
    }

    override fun observeLiveData() {

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

}
