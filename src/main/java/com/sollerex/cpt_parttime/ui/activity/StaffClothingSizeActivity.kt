/*
 * Shows one job's vest/T-shirt sizing as two swipeable pages: a per-staff detail page and a size
 * statistics page. Both pages are built from the job id. The job id, date and time arrive as
 * intent extras and are stored in the view model, and the job date and time also appear in the
 * title. Two tab labels switch pages by setting the pager's current item. Every page change,
 * whether from a swipe or a tab tap, goes through the page listener to selectPageTable, which
 * swaps the tab backgrounds.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.content.Intent
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.StaffClothingPagerAdapter
import com.sollerex.cpt_parttime.mvp.vm.StaffClothingSizeViewModel
import com.sollerex.cpt_parttime.ui.fragment.StaffClothingDetailFragment
import com.sollerex.cpt_parttime.ui.fragment.StaffClothingStatisticsFragment
import com.jakewharton.rxbinding2.view.RxView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_staff_clothing_size.*

/**
 * 单场背心/T恤设码
 */
class StaffClothingSizeActivity : BaseActivity<StaffClothingSizeViewModel>() {

    // The order in this list sets the page indices: 0 is details and 1 is statistics. Both the tab
    // clicks and selectPageTable depend on that order.
    var mFragments: ArrayList<Fragment> = ArrayList()
    var mAdapter: StaffClothingPagerAdapter? = null

    private fun initListener() {
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(tv_staff_clothing_size_details).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Tab clicks only move the pager. The tab highlight is then updated by
                // onPageSelected, not here.
                view_pager.currentItem = 0
            }
        RxView.clicks(tv_staff_clothing_size_statistics).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                view_pager.currentItem = 1
            }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectPageTable(position)
            }
        })
    }

    private fun initView() {
        // The list is cleared first, so running this again does not leave more than two pages.
        mFragments.clear()
        // The !! throws if the "job_id" extra was missing, so getIntentData must have filled
        // mJobId before this runs.
        mFragments.add(StaffClothingDetailFragment(mViewModel.mJobId!!))
        mFragments.add(StaffClothingStatisticsFragment(mViewModel.mJobId!!))
        mAdapter = StaffClothingPagerAdapter(supportFragmentManager, mFragments)
        view_pager.adapter = mAdapter
        // The job date is parsed with "yyyy-MM-dd" and shown as "MMM dd", which is the abbreviated
        // month name followed by a two-digit day. The job time follows in the parentheses.
        tv_staff_clothing_size_title.text =
            "${CommUtils.getString(R.string.staff_clothing_size)}(${
                DateAndTimeUtil.formatLongToDateStr(
                    DateAndTimeUtil.formatDateStrToLong(
                        mViewModel.mJobDate,
                        "yyyy-MM-dd"
                    ), "MMM dd"
                )
            } ${mViewModel.mJobTime})"
    }

    // Any position other than 0 is treated as the statistics tab.
    private fun selectPageTable(position: Int) {
        if (position == 0) { //员工背心/T恤设码情况
            tv_staff_clothing_size_details.setBackgroundResource(R.drawable.iv_staff_clothing_selected_bg)
            tv_staff_clothing_size_statistics.setBackgroundResource(R.drawable.iv_staff_clothing_unselected_bg)
        } else { //背心/T恤尺寸统计
            tv_staff_clothing_size_details.setBackgroundResource(R.drawable.iv_staff_clothing_unselected_bg)
            tv_staff_clothing_size_statistics.setBackgroundResource(R.drawable.iv_staff_clothing_selected_bg)
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // The keys must match the ones that startInstance writes. A missing extra leaves the field
        // null.
        mViewModel.mJobId = intent?.getStringExtra("job_id")
        mViewModel.mJobDate = intent?.getStringExtra("job_date")
        mViewModel.mJobTime = intent?.getStringExtra("job_time")
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_staff_clothing_size
    }

    override fun observeLiveData() {
    }

    override fun initViews() {
        initView()
        initListener()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    companion object {
        @JvmStatic
        fun startInstance(jobId: String, jobDate: String, jobTime: String) {
            CommUtils.getContext().apply {
                startActivity(
                    Intent(
                        this, StaffClothingSizeActivity::class.java
                    ).putExtra("job_id", jobId)
                        .putExtra("job_date", jobDate)
                        .putExtra("job_time", jobTime)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
