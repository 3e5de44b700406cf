/*
 * Shows a paged list of point transaction reports that can be filtered by payout date range,
 * status and search text. All filter values, the page number, the row list and the adapter live in
 * the view model. Every filter change goes through doRefresh, which resets to page 1 and calls
 * getPointTransactionReportList; its result arrives on mTransactionReportLiveData and replaces the
 * rows. Scrolling to the end increments mCurPage and calls loadPointTransactionReportList, and
 * that result is appended through mLoadTransactionReportLiveData. Row numbers are recomputed over
 * the whole list after every change.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.EmptyLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.point.PointTransactionReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportListBean
import com.calderio.cs_promotion_new.mvp.viewmodel.PointTransactionReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import java.util.concurrent.TimeUnit

/**
 * 交易报告
 */
class PointTransactionReportActivity : BaseActivity<PointTransactionReportViewModel>(){

    /**
     * Set to true only by the Enter key path. It is cleared when the first-page response arrives
     * or when the search text is empty, so repeated Enter events start at most one search per
     * response.
     */
    var isSearching = false//是否正在搜索

    companion object {
        /**
         * Starts from a non-activity context, which is why FLAG_ACTIVITY_NEW_TASK is added. No
         * filters are preset.
         */
        fun startInstance() {
            val context: Context = CommUtils.getContext()
            val intent = Intent(context, PointTransactionReportActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The extra keys must match the ones read in getIntentData. A statusPosition of 0 means no
         * status is preset.
         */
        fun startInstance(startDate: String,endDate:String,statusPosition :Int) {
            val context: Context = CommUtils.getContext()
            val intent = Intent(context, PointTransactionReportActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("start_date",startDate)
            intent.putExtra("end_date",endDate)
            intent.putExtra("status_position",statusPosition)
            context.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        viewModel.mSelectedStartDate = intent?.getStringExtra("start_date")
        viewModel.mSelectedEndDate = intent?.getStringExtra("end_date")
        // A missing status extra defaults to 0, which the check below treats as "no status
        // selected".
        viewModel.mStatusPosition = intent?.getIntExtra("status_position",0)!!

        // The label is filled only when both dates are present. Each stored date is parsed with
        // the "yyyy-MM-dd" pattern and then reformatted with stampToDate4 for display.
        if(!TextUtils.isEmpty(viewModel.mSelectedStartDate) && !TextUtils.isEmpty(viewModel.mSelectedEndDate)){
            val startTimeMilles = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
            val endTimeMilles = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_transaction_report_payout_date)
                .text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
        }

        // A nonzero position indexes mStatusList directly, so it must be within that list's range.
        if(viewModel.mStatusPosition != 0){
            viewModel.mStatus = viewModel.mStatusList[viewModel.mStatusPosition]
            findViewById<TextView>(R.id.tv_transaction_report_status)
                .text = viewModel.mStatus
        }

    }

    override fun getLayoutId(): Int {
        // requestWindowFeature must run before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)//无title
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        return R.layout.activity_point_transaction_report
    }

    /**
     * initView must run first because it creates mAdapter. The listeners in initListener are
     * attached through mAdapter?. and would be skipped if it were still null. initData then starts
     * the first load.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        viewModel.mTransactionReportLiveData.observe(this, androidx.lifecycle.Observer {
            // The spinner and isSearching are reset before the null check, so a null response
            // still lets the user search or refresh again.
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).isRefreshing = false
            isSearching = false
            if (it == null) return@Observer
            findViewById<TextView>(R.id.tv_transaction_report_outstanding_payment).text = it.unpaid_total+CommUtils.getString(R.string.point)
            val datas: List<PointTransactionReportListBean>? = it.data
            if(datas != null && datas.size > 0){
                // 4: hide the empty layout
                findViewById<EmptyLayout>(R.id.empty_view).setErrorType(4)
                // Load-more is re-enabled here because doRefresh turned it off before requesting
                // page 1.
                viewModel.mAdapter?.setEnableLoadMore(true)
                // The list is replaced in place because the adapter was built around this same
                // mDatas instance.
                viewModel.mDatas.clear()
                viewModel.mDatas.addAll(it.data)
                addIndexToList(viewModel.mDatas)
                viewModel.mAdapter?.notifyDataSetChanged()
            }else{
                // 3: no data
                findViewById<EmptyLayout>(R.id.empty_view).setErrorType(3)
                // An empty or null page still clears the old rows, so the list matches the "no
                // data" state.
                viewModel.mDatas.clear()
                viewModel.mAdapter?.notifyDataSetChanged()
            }
        })

        // Each next page is appended, and numbering is redone over the whole list. For example,
        // appending 10 rows to 20 numbers them 21 to 30. A null or empty page ends load-more.
        viewModel.mLoadTransactionReportLiveData.observe(this, androidx.lifecycle.Observer {
            val datas = it
            val adapter = viewModel.mAdapter
            if(datas != null && datas.size > 0){
                adapter?.loadMoreComplete()
                viewModel.mDatas.addAll(datas)
                addIndexToList(viewModel.mDatas)
                viewModel.mAdapter?.notifyDataSetChanged()
            }else{
                adapter?.loadMoreEnd()
            }
        })
    }

    private fun initView(){
        findViewById<RecyclerView>(R.id.recycler_view_transaction_report).layoutManager = LinearLayoutManager(context)
        viewModel.mAdapter = PointTransactionReportAdapter(viewModel.mDatas)
        findViewById<RecyclerView>(R.id.recycler_view_transaction_report).adapter = viewModel.mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener(){

        // position indexes mDatas directly. Only a tap on the promotion title opens the promotion
        // page, passing the row's promotion_id and 2.
        viewModel.mAdapter?.setOnItemChildClickListener { _, view, position ->
            val user = viewModel.mDatas[position]
            if(view.id == R.id.tv_item_transaction_report_promotion_title){
                PointPromotionPostActivity.startInstance(user.promotion_id, 2)
            }
        }

        // throttleFirst keeps the first click and drops any further clicks within one second.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            finish()
        }

        // The page is incremented before the request, so the view model reads the new page number.
        viewModel.mAdapter?.setOnLoadMoreListener({
            viewModel.mCurPage += 1
            viewModel.loadPointTransactionReportList()
        },findViewById<RecyclerView>(R.id.recycler_view_transaction_report))

        // Pull-to-refresh keeps the current date, status and search filters and only resets the
        // page.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).setOnRefreshListener { doRefresh() }

        RxView.clicks(findViewById<LinearLayout>(R.id.ll_transaction_report_payout_date)).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            showStartEndDatePicker()
        }

        RxView.clicks(findViewById<LinearLayout>(R.id.ll_transaction_report_status)).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            showStatusPicker()
        }

        findViewById<EditText>(R.id.et_transaction_report_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The text is stored trimmed, so whitespace-only input becomes an empty string and
            // doSearch rejects it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null && s.length == 0){
                    viewModel.mSearchStr = ""
                } else {
                    viewModel.mSearchStr = s?.toString()?.trim()!!
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Returning false lets the EditText still handle the key. Enter can arrive as both
        // key-down and key-up events, and isSearching keeps the second one from starting another
        // search.
        findViewById<EditText>(R.id.et_transaction_report_search).setOnKeyListener { v, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_ENTER){
                if(!isSearching){
                    isSearching = true
                    doSearch()
                }
            }
            false
        }

        // The icon path does not set isSearching and relies only on the one-second throttle.
        RxView.clicks(findViewById<ImageView>(R.id.iv_transaction_report_search)).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            doSearch()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * Shows the loading state of the empty view until the first response arrives.
     */
    private fun initData(){
        // 2: loading
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(2)
        viewModel.getPointTransactionReportList()
    }

    /**
     * Writes 1-based positions into indexStr. For example, three rows get "1", "2" and "3". A null
     * or empty list is left untouched.
     */
    private fun addIndexToList(datas: ArrayList<PointTransactionReportListBean>?){
        if(datas != null && datas.size > 0){
            for((index,value) in datas.withIndex()){
                value.indexStr = (index+1).toString()
            }
        }
    }

    /**
     * Load-more stays off until the first-page observer re-enables it after a non-empty result.
     */
    private fun doRefresh(){
        viewModel.mCurPage = 1
        viewModel.mAdapter?.setEnableLoadMore(false)
        viewModel.getPointTransactionReportList()
    }

    /**
     * The search text is not passed along here; the request reads it from mSearchStr. An empty
     * value shows a toast and clears isSearching so Enter works again.
     */
    private fun doSearch() {
        KeyboardUtils.hideSoftkeyboard(activity)
        if(TextUtils.isEmpty(viewModel.mSearchStr)){
            ToastUtils.makeText(CommUtils.getContext(),CommUtils.getString(R.string.please_input_search_content))
            isSearching = false
        } else {
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).isRefreshing = true
            findViewById<RecyclerView>(R.id.recycler_view_transaction_report).scrollToPosition(0)
            doRefresh()
        }
    }

    /**
     * 展示开始日期结束日期选择器
     */
    private fun showStartEndDatePicker() {
        // 0L is passed to the popup when no date has been chosen yet.
        val startTimeMilles = if(!CheckUtil.isEmpty(viewModel.mSelectedStartDate)) DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd") else 0L
        val endTimeMilles = if(!CheckUtil.isEmpty(viewModel.mSelectedEndDate)) DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd") else 0L
        var isAdvance = 0

        XPopup.Builder(activity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(StartEndDateTimePopup(activity, startTimeMilles, endTimeMilles, isAdvance,
                object : StartEndDateTimePopup.OnDateTimeCallback {

                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The stored dates are later parsed by this method and by getIntentData
                        // using the "yyyy-MM-dd" pattern. The label, however, is formatted
                        // separately with stampToDate4.
                        viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        findViewById<TextView>(R.id.tv_transaction_report_payout_date).text =
                            DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                        findViewById<RecyclerView>(R.id.recycler_view_transaction_report).scrollToPosition(0)
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).isRefreshing = true
                        doRefresh()
                    }

                    override fun onResetClick() {
                        // Reset clears both dates, restores the fixed label text and reloads
                        // without a date filter.
                        viewModel.mSelectedStartDate = null
                        viewModel.mSelectedEndDate = null
                        findViewById<TextView>(R.id.tv_transaction_report_payout_date).text = "Payout Date"
                        findViewById<RecyclerView>(R.id.recycler_view_transaction_report).scrollToPosition(0)
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).isRefreshing = true
                        doRefresh()
                    }
                })).show()

    }

    fun showStatusPicker(){
        // The picker preselects the first entry when no status has been chosen.
        var optionsValue = 0
        if(!TextUtils.isEmpty(viewModel.mStatus)){
            optionsValue = viewModel.mStatusList.indexOf(viewModel.mStatus)
        }
        val pvOptions = OptionsPickerBuilder(
            activity
        ) { options1: Int, option2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            viewModel.mStatus = viewModel.mStatusList[options1]
            // mStatusPosition is kept in step with mStatus so both describe the same choice.
            viewModel.mStatusPosition = options1
            findViewById<TextView>(R.id.tv_transaction_report_status).text = viewModel.mStatus
            findViewById<RecyclerView>(R.id.recycler_view_transaction_report).scrollToPosition(0)
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction_report).isRefreshing = true
            doRefresh()
        }
            .setOutSideCancelable(true)
            .setTitleSize(26)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSelectOptions(optionsValue)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<String>()


        // Only the first level is filled, so the picker shows a single column of statuses.
        pvOptions.setPicker(viewModel.mStatusList, null, null);
        pvOptions.show()

    }

}
