/*
 * Lists company news in a swipe-to-refresh RecyclerView whose adapter, data list, paging and
 * filter state live in CompanyNewsListViewModel. Search and reset write the filter fields on the
 * view model, and every reload path (swipe, search, reset, date pick, bus event) ends in
 * onRefresh, which resets to page 1 and calls initData; load-more instead bumps mCurPage and keeps
 * the existing rows. Row buttons open CompanyNewsPublishActivity with the news id and a mode of 0
 * to view or 1 to edit; the post button passes an empty id with mode 2 to add. Delete asks for
 * confirmation before calling the view model. The isSearch flag blocks repeated searches until a
 * loading, content or error callback re-arms it.
 */
package com.sollerex.cpt_company.ui

import android.annotation.SuppressLint
import android.content.Intent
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
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.view.EmptyLayout
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.mvvm.vm.CompanyNewsListViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

/**
 * Implementing OnRefreshListener lets the SwipeRefreshLayout call onRefresh directly on a
 * pull-down gesture.
 */
class CompanyNewsListActivity : BaseActivity<CompanyNewsListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    companion object {

        fun startInstance() {
            // NEW_TASK is required because the context comes from CommUtils, not from a calling
            // Activity.
            val context = CommUtils.getContext()
            val intent = Intent(context, CompanyNewsListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 是否点击了搜索
     */
    private var isSearch = true

    override fun getLayoutId(): Int {
        // This must run before the layout is set as content, or requestWindowFeature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        return R.layout.activity_company_news
    }

    override fun initViews() {
        // initRV attaches the adapter before the first fetch starts and before initListener hands
        // the RecyclerView to setOnLoadMoreListener.
        initRV()
        initData()
        initListener()
    }

    override fun observeLiveData() {
        // Any post to this key reloads from page one with the spinner shown, whatever its Boolean
        // value.
        LiveEventBus.get("event_company_news_refresh", Boolean::class.java)
                .observe(this) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                    onRefresh()
                }
    }

    private fun initData() {
        // Each call fetches the view model's current page with its keyword and dates and observes
        // the returned LiveData. The callback does not touch mDatas; it only stops the spinner and
        // re-enables load-more, which stays off from setup or onRefresh until a page has arrived.
        viewModel.getCompanyNewsList()
                .observe(this) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    viewModel.mAdapter.setEnableLoadMore(true)
                }
    }


    /**
     * 初始化事件
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {

        // ImageView返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back).let { RxView.clicks(it) }
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    this.finish()
                }

        // SwipeRefreshLayout相关设置
        // 为SwipeRefreshLayout设置颜色
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(
                CommUtils.getColor(R.color.colorPrimary),
                CommUtils.getColor(R.color.colorAccent),
                CommUtils.getColor(R.color.attendance_list_bg)
        )

        // SwipeRefreshLayout setOnRefreshListener
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)

        // Adapter相关设置
        viewModel.mAdapter.setEnableLoadMore(false)
        // The adapter asks for the next page when the user scrolls within 4 items of the end of
        // the list.
        viewModel.mAdapter.setPreLoadNumber(4)
        // Load-more keeps the existing rows and moves to the next page, for example from page 1 to
        // page 2, before calling initData again.
        viewModel.mAdapter.setOnLoadMoreListener(
                {
                    // 不需要再清除之前的数据了
                    viewModel.isNeedCleanAllData = false
                    // 当前页数自增，继续加载
                    viewModel.mCurPage++
                    initData()
                },
                findViewById(R.id.recycler_view)
        )

        // Adapter setOnItemChildClickListener
        viewModel.mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // 点击编辑按钮，进入发布界面
                R.id.fl_action_edit -> {

                    // 这里是编辑操作
                    CompanyNewsPublishActivity.startInstance(viewModel.mDatas[position].news_id, 1)
                }
                // 点击删除按钮，弹窗确认删除
                R.id.fl_action_delete -> {
                    // 弹出对话框
                    // 是否确定要删除？
                    showDeleteDialog(viewModel.mDatas[position].news_id, position)
                }
                // 点击新闻item，进入查看界面
                R.id.tv_news_title -> {
                    // 这里是查看操作
                    CompanyNewsPublishActivity.startInstance(viewModel.mDatas[position].news_id, 0)
                }
            }
        }

        // TextView TextViewMedium点击事件
        findViewById<TextViewMedium>(R.id.tv_title_post).let { RxView.clicks(it) }
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // 新增操作
                    CompanyNewsPublishActivity.startInstance("", 2)
                }

        // key监听
        findViewById<EditText>(R.id.et_search).setOnKeyListener { _, keyCode, _ ->
            // 监听键盘
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // KEYCODE_ENTER is matched for both key down and key up, so one press arrives
                // twice; isSearch lets only the first event start a search.
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (isSearch) {
                    isSearch = false
                    // 去加载数据
                    doSearch(findViewById<EditText>(R.id.et_search).text.toString())
                }
            }
            // Returning false leaves the key unconsumed, so the EditText still gets its normal
            // handling.
            false
        }

        // ImageView iv_search_icon点击事件
        findViewById<ImageView>(R.id.iv_search_icon).setOnClickListener {
            // The icon shares the same isSearch guard, so a tap while a search is still pending is
            // ignored.
            if (isSearch) {
                isSearch = false
                // 去加载数据
                doSearch(findViewById<EditText>(R.id.et_search).text.toString())
            }
        }

        // TextViewMedium tv_title_reset点击事件
        findViewById<TextViewMedium>(R.id.tv_title_reset).let { RxView.clicks(it) }
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Reset clears both dates and the keyword, restores the default date label and
                    // empties the search field before reloading page one.
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true

                    // 初始化开始时间这些信息
                    viewModel.mStartDate = null
                    viewModel.mEndDate = null;
                    // The date label falls back to the publish_date string whenever no range is
                    // set.
                    findViewById<TextView>(R.id.tv_top_date).text = CommUtils.getString(R.string.publish_date)

                    viewModel.mKeyowrd = null
                    findViewById<EditText>(R.id.et_search).setText("")

                    // SwipeRefreshLayout
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                    // Reload now runs without filters, because the keyword and dates were cleared
                    // above.
                    onRefresh()
                }

        // LinearLayout ll_date_box点击事件
        findViewById<LinearLayout>(R.id.ll_date_box).let { RxView.clicks(it) }
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // 弹起对话框
                    viewModel.showStartEndDatePicker(mActivity)
                            .observe(this) {
                                // Each tap observes a new LiveData from the picker. An empty
                                // result restores the default label, and either way the list
                                // reloads from page one.
                                if (!CheckUtil.isEmpty(it)) {
                                    findViewById<TextView>(R.id.tv_top_date).text = it
                                } else {
                                    findViewById<TextView>(R.id.tv_top_date).text = CommUtils.getString(R.string.publish_date)
                                }
                                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                                onRefresh()
                            }
                }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRV() {
        // 设置一个layoutManager
        val manager = LinearLayoutManager(mActivity)
        // A vertical LinearLayoutManager must be set, or the RecyclerView lays out no rows.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = viewModel.mAdapter
    }

    private fun doSearch(keyword: String?) {
        // The keyword is stored on the view model before onRefresh, so the page-one request uses
        // it.
        viewModel.mKeyowrd = keyword
        // SwipeRefreshLayout
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        onRefresh()
    }

    /**
     * The position is captured when the dialog opens and is used as the list index once deletion
     * succeeds.
     */
    private fun showDeleteDialog(newsId: String, position: Int) {
        val dialog = CustomDialog(
                mActivity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_delete_this_news),
                CommUtils.getString(R.string.yes),
                CommUtils.getString(R.string.no)
        )

        // 为dialog设置点击事件
        dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
            override fun chooseOk() {
                // 进行删除
                viewModel.companyDeleteNews(newsId, mActivity)
                        .observe(this@CompanyNewsListActivity) {
                            // Only a true result removes the row. After removal, the range notify
                            // rebinds the rows that shifted up: with 10 items and position 3
                            // deleted, size is 9 and rows 3 to 8 (count 6) are refreshed.
                            if (it) {
                                viewModel.mDatas.removeAt(position)
                                viewModel.mAdapter.notifyItemRemoved(position)
                                viewModel.mAdapter.notifyItemRangeChanged(
                                        position,
                                        viewModel.mDatas.size - position
                                )
                            }
                        }
            }

            // Cancelling leaves the list untouched; the dialog only reports the choice.
            override fun chooseCancel() {

            }
        })

        dialog.show()
    }

    /**
     * A refresh marks existing data for replacement, ends any pending load-more state and disables
     * load-more until page 1 returns.
     */
    override fun onRefresh() {
        // 允许清除所有数据
        viewModel.isNeedCleanAllData = true
        // 完成这些 重新加载接口
        viewModel.mAdapter.loadMoreComplete()
        // 禁止上拉加载
        viewModel.mAdapter.setEnableLoadMore(false)
        // 重置当前页码
        viewModel.mCurPage = 1
        // mCurPage is already 1 here, so initData requests the first page.
        initData()
    }

    /**
     * showLoading, showContent and showError all re-arm isSearch, so the next search is allowed
     * once the current request has reported a state.
     */
    override fun showLoading() {
        // 将内容列表设置为隐藏
        isSearch = true
        // The list is hidden while loading, and the EmptyLayout is switched to its loading state
        // through its integer type.
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        // 设置EmptyLayout
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(2)
    }

    override fun showContent() {
        // 将内容列表设置为显示
        isSearch = true
        // The list is shown and the EmptyLayout is switched to its content type.
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // 设置EmptyLayout
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(4)
    }

    /**
     * The spinner is stopped here as well as in initData's callback.
     */
    override fun showError(message: String?) {
        // 停止SwipeRefreshLayout的刷新状态
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        // 是否搜索设置为true
        isSearch = true
        // 隐藏RecyclerView
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        // 设置EmptyLayout
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(1)
        // The error text reported for the failed request is passed to EmptyLayout for display.
        findViewById<EmptyLayout>(R.id.empty_view).setErrorMessage(message)
    }

    /**
     * The list is hidden, and the EmptyLayout switches to its empty type.
     */
    override fun showEmpty(message: String?) {
        // 隐藏RecyclerView
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        // 设置EmptyLayout
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(3)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
