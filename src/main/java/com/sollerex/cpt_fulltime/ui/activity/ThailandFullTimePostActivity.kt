/*
 * Runs a two-step full-time job form, with each step in its own fragment inside a non-swipeable
 * ViewPager, and serves as the listener both fragments call back into. The mode (post, edit, copy
 * or detail) is kept in a static field: startInstance sets it, and getIntentData reads it again
 * from the intent. In post mode the fragments get the mode after a short delay. In the other modes
 * the job detail is loaded through the ViewModel first, and then the fragments get the mode.
 * Submitting a post or an edit successfully broadcasts a refresh event and closes the screen.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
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
import com.sollerex.cpt_fulltime.ui.fragment.ThailandPostFullJobTwoFragment
import com.sollerex.cpt_fulltime.ui.listener.IPostJobOneListener
import com.sollerex.cpt_fulltime.ui.listener.IPostJobTwoListener
import com.sollerex.cpt_fulltime.widet.FixedSpeedScroller
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class ThailandFullTimePostActivity : BaseActivity<FullTimePostViewModel>(), IPostJobTwoListener,
    IPostJobOneListener {

    private val mPostFullJobOneFragment = HKPostFullJobOneFragment()
    private val mPostFullJobTwoFragment = ThailandPostFullJobTwoFragment()

    /**
     * The order of this list sets the page indexes: 0 is step one and 1 is step two, which
     * nav2TwoFragment and onBackPressed rely on.
     */
    private val mFragmentDatas: List<Fragment> =
        listOf<Fragment>(
            mPostFullJobOneFragment,
            mPostFullJobTwoFragment
        )


    override fun observeLiveData() {

    }

    override fun initViews() {
        initViewPager()
        initData()
        initListener()
    }


    /**
     * Only detail mode exits straight away. Every other mode asks for confirmation first, and
     * cancelling just closes the dialog and stays on the page.
     */
    private fun handleBackBefore() {
        if (mCurType != TYPE_DETAIL) {
            val customDialog =
                CustomDialog(this, CommUtils.getString(R.string.are_you_sure_you_want_to_exit_editing))
            customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    finish()
                }

                override fun chooseCancel() {
                }
            })
            customDialog.show()
        } else {
            finish()
        }
    }

    /**
     * Because of throttleFirst, only the first tap in any one-second window gets through, so fast
     * repeated taps open at most one dialog.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // 点击返回按钮
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                handleBackBefore()
            }
    }

    private fun initData() {
        // Post mode has nothing to load. Edit, copy and detail all fetch the detail first, and any
        // other type value does nothing.
        when (mCurType) {
            TYPE_POST -> {

                // The fragments are given the mode 450 ms later through the CommUtils handler, not
                // immediately.
                CommUtils.getHandler().postDelayed({

                    setChildFragmentDataStatus()

                }, 450)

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
            else -> {
            }

        }

    }

    @SuppressLint("SetTextI18n")
    private fun initViewPager() {

        // The adapter is kept on the ViewModel, not in a field of the activity.
        viewModel.mPostPagerAdapter = PostPagerAdapter(supportFragmentManager, mFragmentDatas)
        findViewById<NoScrollViewPager>(R.id.view_pager).adapter = viewModel.mPostPagerAdapter
        findViewById<NoScrollViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
            override fun onPageSelected(position: Int) {
                // onBackPressed reads this stored position to decide whether to step back a page
                // or to leave.
                viewModel.mCurPagePosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Uses reflection to swap the ViewPager's private mScroller for a FixedSpeedScroller with
        // a 300 ms duration, so animated page changes take that time. The field is looked up on
        // the androidx ViewPager class, because that class declares it and the NoScrollViewPager
        // subclass does not. If this fails, the error is logged and the default scroller stays in
        // place.
        try {
            //必须是在androidx.viewpager.widget.ViewPager下的mScroller属性
            val cls = Class.forName("androidx.viewpager.widget.ViewPager")
            val itemField: Field = cls.getDeclaredField("mScroller")
            val mInterpolator = LinearOutSlowInInterpolator()
            val mScroller =
                FixedSpeedScroller(this, mInterpolator)
            //设置fixedSpeedScroller滑动时间
            mScroller.setmDuration(300)
            itemField.isAccessible = true
            itemField[findViewById<NoScrollViewPager>(R.id.view_pager)] = mScroller
        } catch (ex: Exception) {
            ex.printStackTrace()
            YYLogUtils.e("反射赋值ViewPager失败")
        }

    }

    companion object {

        /**
         * These codes are passed in the "type" extra and compared against mCurType throughout.
         */
        const val TYPE_POST = 0 //发布
        const val TYPE_EDIT = 1 // 编辑
        const val TYPE_COPY = 2 //复制
        const val TYPE_DETAIL = 3 // 详情

        /**
         * This value lives in the companion object, so all instances share it and it outlives the
         * activity until the next startInstance or getIntentData overwrites it.
         */
        var mCurType = TYPE_POST

        /**
         * The activity is started from the application context, not from an activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is added.
         */
        fun startInstance(childId: String, jobId: String, type: Int) {
            this.mCurType = type
            val app = CommUtils.getContext()
            val intent = Intent(app, ThailandFullTimePostActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            app.startActivity(intent)
        }

    }

    private fun requestDetailData() {
        // Each call adds a new observer. The callback ignores the emitted value and only pushes
        // the current mode to both fragments.
        viewModel.getFullTimeJobDetail().observe(this, Observer {
            setChildFragmentDataStatus()
        })
    }

    private fun setChildFragmentDataStatus() {
        mPostFullJobOneFragment.setDataAndType(mCurType)
        mPostFullJobTwoFragment.setDataAndType(mCurType)
    }

    override fun getIntentData(mIntent: Intent?) {
        // If the intent has no "type" extra, the current static value is kept. A null intent
        // leaves the type unchanged and sets both ids to null.
        mIntent?.let { mCurType = it.getIntExtra("type", mCurType) }
        viewModel.mChildId = mIntent?.getStringExtra("childId")
        viewModel.mjobId= mIntent?.getStringExtra("jobId")
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so this depends
        // on getLayoutId being called before the layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_full_time_post
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun nav2TwoFragment() {

        // Because of the replaced scroller, this animated move to index 1 takes 300 ms.
        findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(1,true)
        findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_full_time_jobs_step2)

    }

    override fun back2OneFragment() {
        // This goes through onBackPressed so that step two's inputs are saved in the same way as a
        // hardware back press.
        onBackPressed()
    }

    override fun onBackPressed() {
        // On step two, the step-two inputs are saved before returning to step one. On step one,
        // the normal exit check runs.
        if (viewModel.mCurPagePosition > 0){

            findViewById<TextViewMedium>(R.id.tv_title_text).text = CommUtils.getString(R.string.post_full_time_jobs_step1)
            // 切换到上一个页面需要保存界面二输入的数据
            mPostFullJobTwoFragment.saveData2DetailObject()

            findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(0,true)

        }else {
            handleBackBefore()
        }

    }

    override fun requestEditJob() {
        // Only a true result sends the refresh event and finishes. A false result keeps the form
        // open for another try.
        viewModel.editFullTimeJob().observe(this, Observer {
            if(it){
                LiveEventBus.get<Boolean>("event_full_time_job_refresh").post(true)
                finish()
            }
        })
    }

    override fun requestPostJob() {
        viewModel.postFullTimeJob().observe(this, Observer {
            if(it){
                LiveEventBus.get<Boolean>("event_full_time_job_refresh").post(true)
                finish()
            }
        })
    }

    override fun requestSaveTemplate() {
        // The save result is not observed here, so the screen stays open whatever the outcome.
        viewModel.saveJobTemplate()
    }

    override fun getJobTemplate() {

    }

    override fun selectedJobTemplate(detail: FullJobDetail?) {
        // A null template is ignored.
        if (detail != null) {
            viewModel.mPageDetail = detail

            // Inputs are cleared before setDataAndType reapplies the data, so the newly chosen
            // detail is not wiped by the reset.
            mPostFullJobOneFragment.resetInputData()
            mPostFullJobTwoFragment.resetInputData()

            mPostFullJobOneFragment.setDataAndType(mCurType)
            mPostFullJobTwoFragment.setDataAndType(mCurType)
        }
    }

    override fun getCurDetailData(): FullJobDetail {
        // This returns the ViewModel's detail object itself, which loaded details and selected
        // templates replace.
        return viewModel.mPageDetail
    }

    override fun getCurJobTemplate(): List<FullJobDetail>? {
        return viewModel.mJobTemplates
    }

    override fun getCurType(): Int {
        return  mCurType
    }


}
