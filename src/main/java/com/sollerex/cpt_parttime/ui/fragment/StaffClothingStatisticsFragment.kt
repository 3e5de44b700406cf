/*
 * Shows clothing-size counts for one job as male, female and total figures for five sizes.
 * loadData attaches the refresh listener and then sends one statistics request through the view
 * model. The result arrives on mClothingStatisticsLiveData, and its observer writes the figures
 * into fifteen text views found in onContentViewCreated. A pull-to-refresh sends the same request
 * again, and the same observer stops the spinner. There is no paging or list state, so each result
 * simply overwrites the previous figures.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseLoadingFragment
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.vm.StaffClothingStatisticsViewModel

class StaffClothingStatisticsFragment(): BaseLoadingFragment<StaffClothingStatisticsViewModel>() {

    constructor(jobId: String) : this() {
        arguments = Bundle().apply { putString("job_id", jobId) }
    }

    /**
     * orEmpty turns a missing argument into an empty string rather than null, so this fragment
     * never throws on a missing job id.
     */
    val mJobId: String get() = arguments?.getString("job_id").orEmpty()

    var mRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Each of the five sizes has three views (male, female and total), giving fifteen fields; all
     * are nullable and written through ?.
     */
    var mSmallMaleTv: TextView? = null
    var mSmallFemaleTv: TextView? = null
    var mSmallTotalTv: TextView? = null

    var mMediumMaleTv: TextView? = null
    var mMediumFemaleTv: TextView? = null
    var mMediumTotalTv: TextView? = null

    var mLargeMaleTv: TextView? = null
    var mLargeFemaleTv: TextView? = null
    var mLargeTotalTv: TextView? = null

    var mXLargeMaleTv: TextView? = null
    var mXLargeFemaleTv: TextView? = null
    var mXLargeTotalTv: TextView? = null

    var mXXLargeMaleTv: TextView? = null
    var mXXLargeFemaleTv: TextView? = null
    var mXXLargeTotalTv: TextView? = null

    private fun initData() {
        // Statistics come from a single request, so unlike a paged list no page counter is set
        // first.
        viewModel.getStaffClothingStatisticsData(mJobId)
    }

    private fun initListener() {
        mRefreshLayout?.setOnRefreshListener {
            // A refresh repeats the first request without clearing the old figures, which stay
            // visible until the new result arrives.
            viewModel.getStaffClothingStatisticsData(mJobId)
        }
    }

    override fun initData3() {
        viewModel.mClothingStatisticsLiveData.observe(this) {
            // The content is shown and the spinner stopped before the null check, so a null result
            // still ends the refresh but leaves the old figures in place.
            showContentView()
            mRefreshLayout?.isRefreshing  = false
            it?.apply {
                // The values are assigned to text without formatting, so each figure is shown
                // exactly as the view model delivers it.
                mSmallMaleTv?.text  = small.male
                mSmallFemaleTv?.text  = small.female
                mSmallTotalTv?.text  = small.total

                mMediumMaleTv?.text  = medium.male
                mMediumFemaleTv?.text  = medium.female
                mMediumTotalTv?.text  = medium.total

                mLargeMaleTv?.text  = large.male
                mLargeFemaleTv?.text  = large.female
                mLargeTotalTv?.text  = large.total

                mXLargeMaleTv?.text  = x_Large.male
                mXLargeFemaleTv?.text  = x_Large.female
                mXLargeTotalTv?.text  = x_Large.total

                mXXLargeMaleTv?.text  = xx_Large.male
                mXXLargeFemaleTv?.text  = xx_Large.female
                mXXLargeTotalTv?.text  = xx_Large.total
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_staff_cloghing_statistics

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // findViewById returns null when an id is not in the layout; that view is then skipped
        // because every write uses ?.
        mRefreshLayout  = view?.findViewById(R.id.refresh_layout)

        mSmallMaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_small_male)
        mSmallFemaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_small_female)
        mSmallTotalTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_small_total)

        mMediumMaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_medium_male)
        mMediumFemaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_medium_female)
        mMediumTotalTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_medium_total)

        mLargeMaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_large_male)
        mLargeFemaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_large_female)
        mLargeTotalTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_large_total)

        mXLargeMaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_x_large_male)
        mXLargeFemaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_x_large_female)
        mXLargeTotalTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_x_large_total)

        mXXLargeMaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_xx_large_male)
        mXXLargeFemaleTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_xx_large_female)
        mXXLargeTotalTv  = view?.findViewById(R.id.tv_staff_clothing_statistics_xx_large_total)
    }

    override fun loadData() {
        // The listener is attached before the first request, so a pull made while that request is
        // loading sends a second one.
        initListener()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
