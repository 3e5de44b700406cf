/*
 * Shows a paged list of best-seller items that can be filtered by date range, category, status and
 * keyword, and lets the user delete, edit, change the status of and add items. On startup it loads
 * the categories first, and the first list page is requested only once they arrive. Each filter
 * control writes its value into the view model and then calls refreshBestSellers. That call resets
 * paging and asks for a fresh list. The adapter is built over the view model's mDatas list, so the
 * list observer replaces that list, the load-more observer appends to it, and both then notify the
 * adapter.
 */
package com.sollerex.cpt_delicacy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.adapter.BestSellersAdapter
import com.sollerex.cpt_delicacy.bean.response.BestSellerResponseList
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseData
import com.sollerex.cpt_delicacy.mvvm.vm.BestSellerViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_best_sellers.*
import java.util.concurrent.TimeUnit

class BestSellersActivity : BaseActivity<BestSellerViewModel>() {

    /**
     * Stays null until initView runs, which is why every use goes through a safe call.
     */
    var mBestSellerAdapter: BestSellersAdapter? = null

    companion object {

        /**
         * The context comes from CommUtils rather than from an activity, so FLAG_ACTIVITY_NEW_TASK
         * is needed; starting an activity from a non-activity context without it throws.
         */
        fun startInstant() {
            val context = CommUtils.getContext()
            val intent = Intent(context, BestSellersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so this relies on
        // getLayoutId being called before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_best_sellers
    }

    /**
     * initView must run before initListener because initView creates the adapter. If the order
     * were reversed, the safe calls on a null adapter would silently skip attaching the click and
     * load-more listeners.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // The string payload is ignored; any post under this key reloads the list from page 1.
        LiveEventBus.get<String>("event_refresh_best_sellers").observe(this) {
            refreshBestSellers()
        }
        // Only a true result reloads the list; a false result leaves the current rows on screen.
        mViewModel.mDeleteBestSellerLiveData.observe(this) {
            if (it) {
                refresh_layout_best_seller.isRefreshing = true
                refreshBestSellers()
            }
        }

        mViewModel.mUpdateStatusLiveData.observe(this) {
            if (it) {
                refresh_layout_best_seller.isRefreshing = true
                refreshBestSellers()
            }
        }

        // mCurPage was already incremented in the load-more listener before this page was
        // requested. A null or empty page ends load-more instead of appending.
        mViewModel.mLoadMoreBestSellerListLiveData.observe(this) { bestSellerList ->
            if (bestSellerList != null && bestSellerList.size > 0) {
                mBestSellerAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(bestSellerList)
                mBestSellerAdapter?.notifyDataSetChanged()
            } else {
                mBestSellerAdapter?.loadMoreEnd()
            }
        }

        // Clearing isSearching here re-enables the Enter-key search guard. On an empty result the
        // old mDatas rows are kept but hidden, and load-more stays disabled from
        // refreshBestSellers.
        mViewModel.mBestSellerListLiveData.observe(this) { responseData ->
            mViewModel.isSearching = false
            refresh_layout_best_seller.isRefreshing = false
            if (responseData != null && responseData.size > 0) {
                // hide the empty layout
                empty_view.setErrorType(4)
                recycler_view_best_sellers.visibility = View.VISIBLE
                mBestSellerAdapter?.setEnableLoadMore(true)
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(responseData)
                mBestSellerAdapter?.notifyDataSetChanged()
            } else {
                // show the no-data state
                empty_view.setErrorType(3)
                recycler_view_best_sellers.visibility = View.GONE
            }
        }

        // An "All" entry with id "" is placed first, which matches the empty mCategoryId used by
        // reset. Example: categories [Drinks, Snacks] become [All, Drinks, Snacks], and the name
        // list follows the same order. A null result stops the chain, so the list is never
        // requested.
        mViewModel.mCategoryLiveData.observe(this) { categoryList ->
            if (categoryList != null) {
                mViewModel.mCategoryList.clear()
                mViewModel.mCategoryNameList.clear()
                val defaultCategory = MerchantCategoryResponseData()
                defaultCategory.id = ""
                defaultCategory.name = "All"
                mViewModel.mCategoryList.add(defaultCategory)
                mViewModel.mCategoryList.addAll(categoryList)
                for (categoryData in mViewModel.mCategoryList) {
                    mViewModel.mCategoryNameList.add(categoryData.name)
                }
                mViewModel.getBestSellersList()
            } else {
                // show the network error state
                empty_view.setErrorType(1)
            }
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * The list fetch is not started here; it is chained from the category observer.
     */
    private fun initData() {
        // show the loading state
        empty_view.setErrorType(2)
        mViewModel.getCategoryList()
    }

    private fun initView() {
        recycler_view_best_sellers.layoutManager = LinearLayoutManager(mContext)
        mBestSellerAdapter = BestSellersAdapter(mViewModel.mDatas)
        recycler_view_best_sellers.adapter = mBestSellerAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Reset never calls refreshBestSellers directly. The reload relies on setText("") reaching
        // the text watcher, whose empty-text branch refreshes with the cleared filters.
        RxView.clicks(tv_best_sellers_reset).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mViewModel.mStartDateStr = ""
                mViewModel.mEndDateStr = ""
                tv_best_seller_date.text = "Date"
                mViewModel.mCategoryId = ""
                mViewModel.mSelectCategory = null
                tv_best_sellers_category.text = "Category"
                mViewModel.mStatus = ""
                tv_best_seller_status.text = "Status"
                et_best_seller_search.setText("")
            }
        RxView.clicks(ll_best_seller_date).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }
        // Enter can arrive as both a key-down and a key-up event. The isSearching flag blocks a
        // second request until the list response clears it. Returning false leaves the key event
        // unconsumed.
        et_best_seller_search.setOnKeyListener(View.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!TextUtils.isEmpty(mViewModel.mKeyword)) {
                    if (!mViewModel.isSearching) {
                        mViewModel.isSearching = true
                        refreshBestSellers()
                    }
                } else {
                    ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                }
            }
            false
        })
        et_best_seller_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Typing only stores the trimmed keyword; a search runs on Enter or on the icon.
            // Clearing the field resets the keyword, scrolls to the top and reloads without a
            // keyword filter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isEmpty() == true) {
                    mViewModel.mKeyword = ""
                    recycler_view_best_sellers.scrollToPosition(0)
                    refreshBestSellers()
                } else {
                    mViewModel.mKeyword = s?.toString()?.trim()!!
                }
            }
        })
        // Unlike the Enter key, this path does not check or set isSearching.
        RxView.clicks(iv_best_seller_search).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (TextUtils.isEmpty(mViewModel.mKeyword)) {
                    ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                    return@subscribe
                }
                refreshBestSellers()
            }
        mBestSellerAdapter?.setOnBestSellerClickListener(object :
            BestSellersAdapter.OnBestSellerClickListener {
            // Dispatches on the label text passed by the adapter; any text other than "Delete" or
            // "Edit" does nothing.
            override fun onClickAction(item: BestSellerResponseList, text: String) {
                when (text) {
                    "Delete" -> {
                        val customDialog =
                            CustomDialog(mActivity, "Are you sure you want to delete this item?")
                        customDialog.setOnChooseClickListener(object :
                            CustomDialog.OnChooseClickListener {
                            override fun chooseOk() {
                                // The result arrives through mDeleteBestSellerLiveData, whose
                                // observer reloads the list.
                                mViewModel?.deleteBestSeller(item)
                            }

                            override fun chooseCancel() {
                            }

                        })
                        customDialog.show()
                    }
                    "Edit" -> {
                        EditBestSellersActivity.startInstant(item.id)
                    }
                }
            }

            override fun onClickStatus(item: BestSellerResponseList, text: String) {
                // The result arrives through mUpdateStatusLiveData, whose observer reloads the
                // list.
                mViewModel?.updateStatus(item, text)
            }
        })

        RxView.clicks(ll_best_seller_status).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.showStatusPicker().observe(this) {
                // The label reads mStatus after the picker emits, so the view model must have
                // updated mStatus before emitting.
                tv_best_seller_status.text = mViewModel.mStatus
                recycler_view_best_sellers.scrollToPosition(0)
                refreshBestSellers()
            }
        }

        RxView.clicks(ll_best_seller_category).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.showCategoryPicker().observe(this) {
                tv_best_sellers_category.text = mViewModel.mSelectCategory?.name
                // Selecting "All" copies its empty id, which matches the state after reset.
                mViewModel.mCategoryId = mViewModel.mSelectCategory?.id!!
                recycler_view_best_sellers.scrollToPosition(0)
                refreshBestSellers()
            }
        }

        mBestSellerAdapter?.setOnLoadMoreListener(
            {
                // The page counter is raised before the request; refreshBestSellers puts it back
                // to 1.
                mViewModel.mCurPage++
                mViewModel.loadMoreBestSellersList()
            }, recycler_view_best_sellers
        )

        refresh_layout_best_seller.setOnRefreshListener {
            refreshBestSellers()
        }

        RxView.clicks(tv_best_sellers_add_new).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            AddNewBestSellersActivity.startInstant()
        }

        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
    }

    /**
     * Load-more is disabled so a scroll cannot append a page to a list that is about to be
     * replaced. The list observer re-enables it only when the new result has rows.
     */
    private fun refreshBestSellers() {
        refresh_layout_best_seller.isRefreshing = true
        mBestSellerAdapter?.setEnableLoadMore(false)
        mViewModel.mCurPage = 1
        mViewModel.refreshBestSellersList()
    }

    private fun showStartEndDatePicker() {
        // Dates are stored as strings and parsed back with "yyyy-MM-dd". The stampToDate2 output
        // written in onDateTimePicked must therefore match that pattern to preselect correctly. An
        // empty field passes 0L.
        val curStartMills =
            if (!CheckUtil.isEmpty(mViewModel.mStartDateStr)) DateAndTimeUtil.getTimeStamp(
                mViewModel.mStartDateStr,
                "yyyy-MM-dd"
            ) else 0L
        val curEndMills =
            if (!CheckUtil.isEmpty(mViewModel.mEndDateStr)) DateAndTimeUtil.getTimeStamp(
                mViewModel.mEndDateStr,
                "yyyy-MM-dd"
            ) else 0L
        val startEndPopup =
            StartEndDateTimePopup(
                mActivity, curStartMills, curEndMills,
                0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onResetClick() {
                        mViewModel.mStartDateStr = ""
                        mViewModel.mEndDateStr = ""
                        tv_best_seller_date.text = "Date"
                        refresh_layout_best_seller.isRefreshing = true
                        refreshBestSellers()
                    }

                    // Two formats are used here: the view model gets the stampToDate2 form, while
                    // the label joins two stampToDate4 strings with a hyphen.
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        mViewModel.mStartDateStr = DateAndTimeUtil.stampToDate2(
                            startTimeMilles.toString()
                        )
                        mViewModel.mEndDateStr =
                            DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        tv_best_seller_date.text =
                            "${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-${
                                DateAndTimeUtil.stampToDate4(
                                    endTimeMilles.toString()
                                )
                            }"
                        refresh_layout_best_seller.isRefreshing = true
                        refreshBestSellers()
                    }
                })
        // Dismissing the popup by touching outside calls neither callback, so the filters stay
        // unchanged.
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(startEndPopup)
            .show()
    }
}
