/*
 * Shows a paged, pull-to-refresh list of clothing-size rows for one job id. loadData binds the
 * adapter to the view model's mData list, attaches the listeners and requests page 1. Results
 * arrive through two LiveData streams: the first-page stream replaces mData, and the load-more
 * stream appends to it. The page counter lives in the view model and is reset to 1 on every
 * refresh.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseLoadingFragment
import com.android.basiclib.view.EmptyLayout
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.StaffClothingSizeAdapter
import com.sollerex.cpt_parttime.mvp.vm.StaffClothingDetailViewModel

class StaffClothingDetailFragment() : BaseLoadingFragment<StaffClothingDetailViewModel>() {

    /**
     * Putting the job id in the arguments bundle lets it survive when the system recreates the
     * fragment through the no-arg constructor.
     */
    constructor(jobId: String) : this() {
        arguments = Bundle().apply { putString("job_id", jobId) }
    }

    /**
     * The value is read on each access, and callers assert it with !!, so the fragment must be
     * created with a job id.
     */
    val mJobId: String? get() = arguments?.getString("job_id")

    var mRefreshLayout: SwipeRefreshLayout? = null

    var mRecyclerView: RecyclerView? = null

    var mEmptyView: EmptyLayout? = null

    var mAdapter: StaffClothingSizeAdapter? = null

    private fun initData() {
        viewModel.mCurPage = 1
        viewModel.getStaffClothingDetail(mJobId!!)
    }

    private fun initListener() {
        mRefreshLayout?.setOnRefreshListener {
            // A refresh starts again at page 1, finishes any pending load-more and turns load-more
            // off; a non-empty first-page result turns it back on.
            viewModel.mCurPage = 1
            mAdapter?.loadMoreComplete()
            mAdapter?.setEnableLoadMore(false)
            viewModel.getStaffClothingDetail(mJobId!!)
        }

        mAdapter?.setEnableLoadMore(true)
        mAdapter?.setOnLoadMoreListener({
            // The page is advanced in the view model before the request, so a list showing page 1
            // asks for page 2.
            viewModel.mCurPage++
            viewModel.loadStaffClothingDetail(mJobId!!)
        }, mRecyclerView)
    }

    override fun initData3() {
        viewModel.mStaffListLiveData.observe(this) {
            showContentView()
            mRefreshLayout?.isRefreshing  = false
            // A null or empty first page hides the list and shows the no-data state instead.
            if (it != null && it.size > 0) {
                mAdapter?.setEnableLoadMore(true)
                // 4: hide the empty layout
                mEmptyView?.setErrorType(4)
                mRecyclerView?.visibility  = View.VISIBLE
                // The list is cleared and refilled rather than reassigned because the adapter was
                // built on this same list instance.
                viewModel.mData.clear()
                viewModel.mData.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                // 3: show the no-data state
                mEmptyView?.setErrorType(3)
                mRecyclerView?.visibility  = View.GONE
            }
        }

        viewModel.mLoadStaffListLiveData.observe(this) {
            // A null or empty page ends paging through loadMoreEnd; otherwise the rows are
            // appended to the shared list.
            if (it != null && it.size > 0) {
                mAdapter?.loadMoreComplete()
                viewModel.mData.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_staff_clothing_detail

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        mRecyclerView  = view?.findViewById(R.id.recycler_view)
        mRefreshLayout  = view?.findViewById(R.id.refresh_layout)
        mEmptyView  = view?.findViewById(R.id.empty_view)
    }

    override fun loadData() {
        mRecyclerView?.layoutManager  = LinearLayoutManager(activity)
        // The adapter takes the view model's list, so the observers' changes to mData become
        // visible after notifyDataSetChanged.
        mAdapter  = StaffClothingSizeAdapter(viewModel.mData)
        mRecyclerView?.adapter  = mAdapter

        initListener()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
