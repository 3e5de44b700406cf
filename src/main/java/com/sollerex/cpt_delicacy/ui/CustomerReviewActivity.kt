/*
 * Shows the current department's customer reviews as a paged list, with filters for date range,
 * rating and keyword, pull-to-refresh, load-more and replies to reviews. Filter values, the page
 * number, the search flag and the list itself live in the view model, and the adapter is built on
 * that same mDatas list. User actions call view-model requests, and three LiveData observers apply
 * the results: a full refresh replaces the list, a load-more appends a page, and a reply result
 * patches one row in place. refreshCustomerReviewList resets the page to 1 and turns load-more
 * off, and the refresh observer turns it back on only when rows arrive.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.RemarksDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.adapter.CustomerReviewAdapter
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseList
import com.sollerex.cpt_delicacy.mvvm.vm.CustomerReviewViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_customer_review.*
import java.util.concurrent.TimeUnit

class CustomerReviewActivity : BaseActivity<CustomerReviewViewModel> () {


    /**
     * Wraps mViewModel.mDatas, so changing that list and then calling notifyDataSetChanged is how
     * the rows get updated.
     */
    var mAdapter: CustomerReviewAdapter? = null

    override fun getLayoutId(): Int {
        // Android accepts requestWindowFeature only before content is set, which is why the window
        // flags are set up while the layout id is being supplied.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        ); //设置全屏
        return R.layout.activity_customer_review
    }

    /**
     * initView must run first: initListener attaches listeners through mAdapter?., so a null
     * adapter would skip them without any error.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {

        //回复点评
        mViewModel.mReplyReviewLiveData?.observe(this, Observer {
            if(it != null) {
                // Uses the index saved in onSubmit to copy the reply onto the existing row, so the
                // list is not reloaded.
                val reviewItem = mViewModel.mDatas[mViewModel.mReplyPosition]
                reviewItem.reply_date = it.reply_date
                reviewItem.reply_comment = it.reply_comment
                mAdapter?.notifyDataSetChanged()
            } else {
                // A null reply result only clears the saved index, and the row stays as it was.
                mViewModel.mReplyPosition = -1
            }

        })
        //加载更多点评列表
        mViewModel.mLoadCustomerReviewLiveData?.observe(this, Observer {

            if(it != null) {
                // A non-empty page is appended, while an empty or null page calls loadMoreEnd so
                // no further pages are asked for; a null response does nothing.
                if(it.data != null && it.data!!.size > 0) {
                    mAdapter?.loadMoreComplete()
                    mViewModel.mDatas.addAll(it.data!!)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }

        })
        //刷新点评列表
        mViewModel.mCustomerReviewLiveData?.observe(this, Observer {

          // Stops the spinner and clears isSearching before the null check, so a failed search
          // still allows the next Enter-key search.
          refresh_layout_customer_review.isRefreshing = false
          mViewModel.isSearching = false
          //获取部门名
          val name = UserDBHelper.getInstance().getDepartmentNameById(BaseApplication.cur_department_id.toString())
          if(!TextUtils.isEmpty(name)) {
              tv_customer_review_employer_name.text = name
          } else {
              tv_customer_review_employer_name.text = "-"
          }

          if(it != null) {
              tv_customer_review_review_num.text = "(${it.comment_count} Reviews)"
              tv_customer_review_avg_rate.text = it.average

              if(it.data != null && it.data!!.size > 0) {
                  recycler_view_customer_review.visibility = View.VISIBLE
                  empty_view.setErrorType(4)
                  // Turns load-more back on after refreshCustomerReviewList turned it off for the
                  // refresh.
                  mAdapter?.setEnableLoadMore(true)
                  // Empties and refills the list instead of replacing it, because the adapter
                  // holds a reference to this same list object.
                  mViewModel.mDatas.clear()
                  mViewModel.mDatas.addAll(it.data!!)
                  mAdapter?.notifyDataSetChanged()

              } else {
                  recycler_view_customer_review.visibility = View.GONE
                  empty_view.setErrorType(3)
              }
          }

        })
    }

    private fun initView() {

        recycler_view_customer_review.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CustomerReviewAdapter(mViewModel.mDatas)
        recycler_view_customer_review.adapter = mAdapter
    }

    private fun initData() {
        //EmptyLayout显示加载中
        empty_view.setErrorType(2)
        //获取点评信息
        mViewModel.getCustomerReviewList()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        //清空
        RxView.clicks(tv_customer_review_reset).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Clears the date and rating filters and their labels; the empty setText then goes
            // through the text watcher, which clears the keyword and reloads the list.
            mViewModel.mStartDate = ""
            mViewModel.mEndDate = ""
            tv_customer_review_date.text = "Date"
            mViewModel.mRate = ""
            tv_customer_review_rating.text = "Rating"
            et_customer_review_search.setText("")
        }
        //点击Adapter的点击事件
        mAdapter?.setOnCustomerReviewClickListener(object :
            CustomerReviewAdapter.OnCustomerReviewClickListener {
            override fun onClickReply(item: CustomerReviewResponseList?) {

                val dialog = RemarksDialog(mActivity, null)
                dialog.setTitle("Reply")
                dialog.setRemarkDialogClickListener(object : RemarksDialog.OnRemarksDialogClickListener {
                    override fun onSubmit(message: String?) {
                        // A blank reply is rejected with a toast and sends no request.
                        if(TextUtils.isEmpty(message)) {
                            ToastUtils.makeText(mContext, "Please input reply")
                            return
                        }
                        mViewModel.replyReviews(message, item?.id)
                        // Saves the row index that the reply observer reads; indexOf gives -1 if
                        // the item is no longer in the list.
                        mViewModel.mReplyPosition = mViewModel.mDatas.indexOf(item)
                    }
                })
                dialog.show()
            }

            override fun onClickRemark(item: CustomerReviewResponseList?) {
                // Opens a read-only dialog with submit hidden, and only when the review has a
                // comment.
                if(!TextUtils.isEmpty(item?.comment)) {
                    val dialog = RemarksDialog(mActivity, null)
                    dialog.setTitle("Review")
                    dialog.setMessage(item?.comment)
                    dialog.setSubmitVisibility(false)
                    dialog.show()
                }

            }

            override fun onClickReplyDate(item: CustomerReviewResponseList?) {
                // Checks reply_date rather than reply_comment, so only replied rows open the reply
                // dialog.
                if(!TextUtils.isEmpty(item?.reply_date)) {
                    val dialog = RemarksDialog(mActivity, null)
                    dialog.setTitle("Reply")
                    dialog.setMessage(item?.reply_comment)
                    dialog.setReplyDate(item?.reply_date)
                    dialog.setSubmitVisibility(false)
                    dialog.show()
                }

            }

        })
        //日期选择
        RxView.clicks(ll_customer_review_date).throttleFirst(1, TimeUnit.SECONDS).subscribe {

            showStartEndDatePicker()
        }
        //搜索
        et_customer_review_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                // onKey fires for both key down and key up, so one Enter press arrives twice;
                // isSearching blocks the second request until the refresh observer clears it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(mViewModel.mKeyword)) {
                        if(!mViewModel.isSearching) {
                            mViewModel.isSearching = true
                            refreshCustomerReviewList()
                        }
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false
            }
        })
        et_customer_review_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Emptying the box drops the keyword, scrolls to the top and reloads the list
                // without it. Other text is only stored, and a search runs on Enter or the search
                // icon.
                if (s != null && s.isEmpty()) {
                    mViewModel.mKeyword = ""
                    //设置往上滚动为0
                    recycler_view_customer_review.scrollToPosition(0)
                    refreshCustomerReviewList()
                } else {
                    // Stores the trimmed text, so an input of only spaces becomes an empty keyword
                    // and searching shows the toast.
                    mViewModel.mKeyword = s?.toString()?.trim()!!
                }
            }
        })
        RxView.clicks(iv_customer_review_search).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (TextUtils.isEmpty(mViewModel.mKeyword)) {
                ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
            } else {
                refreshCustomerReviewList()
            }
        }
        //评级选择
        RxView.clicks(ll_customer_review_rating).throttleFirst(1, TimeUnit.SECONDS).subscribe {

           // showRatingPicker returns LiveData carrying the chosen label, which is shown before
           // the list reloads.
           mViewModel.showRatingPicker().observe(this, Observer {
               tv_customer_review_rating.text = it

               refreshCustomerReviewList()

           })
        }
        //列表加载更多
        mAdapter?.setOnLoadMoreListener({
            // Raises the page before the request; since a refresh resets it to 1, the first
            // load-more asks for page 2.
            mViewModel.mCurPage++
            mViewModel.loadMoreCustomerReviewList()


        }, recycler_view_customer_review)

        //下拉刷新
        refresh_layout_customer_review.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        // Pull-down reloads from page 1 with the current filters.
        refresh_layout_customer_review.setOnRefreshListener {

            refreshCustomerReviewList()
        }
        //返回按钮点击
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }
    }

    /**
     * 按条件搜索
     */
    private fun refreshCustomerReviewList() {
        // Shows the spinner for refreshes started by code, such as a search or a filter change,
        // and not only for pull-down.
        refresh_layout_customer_review.isRefreshing = true
        mViewModel.mCurPage = 1
        // Turns load-more off so that reaching the bottom during a refresh cannot request a page
        // at the same time.
        mAdapter?.setEnableLoadMore(false)
        mViewModel.refreshCustomerReviewList()

    }
    /**
     * 选择开始结束日期
     */
    private fun showStartEndDatePicker() {
        // Passes 0L to the popup for any side of the range that has no stored date.
        val startTimeMills = if (!CheckUtil.isEmpty(mViewModel.mStartDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mStartDate,"yyyy-MM-dd") else 0L
        val endTimeMills = if (!CheckUtil.isEmpty(mViewModel.mEndDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mEndDate,"yyyy-MM-dd") else 0L

        val startEndPopup = StartEndDateTimePopup(mActivity, startTimeMills, endTimeMills, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
            override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {

                // These stored strings are parsed back with the yyyy-MM-dd pattern when the picker
                // opens again, so the two formats must agree.
                mViewModel.mStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                mViewModel.mEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                //设置日期选择按钮的显示
                tv_customer_review_date.text = "${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-${DateAndTimeUtil.stampToDate4(endTimeMilles.toString())}"
                //刷新数据
                refresh_layout_customer_review.isRefreshing = true
                refreshCustomerReviewList()
            }

            override fun onResetClick() {
                // Clears only the date range and reloads, leaving the rating and keyword filters
                // as they are.
                mViewModel.mStartDate = ""
                mViewModel.mEndDate = ""
                tv_customer_review_date.text = "Date"
                //刷新数据
                refresh_layout_customer_review.isRefreshing = true
                refreshCustomerReviewList()
            }

        })
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(startEndPopup)
            .show()
    }
    companion object {
        /**
         * Starts the activity from the application context, and Android requires
         * FLAG_ACTIVITY_NEW_TASK when the starting context is not an activity.
         */
        fun startInstant() {
            CommUtils.getContext().let {
                val intent = Intent(it, CustomerReviewActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
        }
    }
    /**
     * Network changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }


}
