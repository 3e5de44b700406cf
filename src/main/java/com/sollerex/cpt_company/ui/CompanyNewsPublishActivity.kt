/*
 * Shows one company news item in one of three modes (view, edit or publish) and sends its title,
 * date and content through the view model. The mode is kept in the companion's curType.
 * startInstance sets curType before launching, and getIntentData reads the mode back from the
 * intent, falling back to the stored value. initViews first enables or disables the inputs for the
 * mode, then loads the existing item when needed, then wires the clicks. A successful add or edit
 * posts a refresh event on LiveEventBus and closes the screen.
 */
package com.sollerex.cpt_company.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.mvvm.vm.CompanyNewsPublishViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class CompanyNewsPublishActivity :
    BaseActivity<CompanyNewsPublishViewModel>() {

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap cannot finish or publish twice.
        RxView
            .clicks(findViewById(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { finish() }

        findViewById<TextView>(R.id.tv_merchant_news_date).setOnClickListener {
            val curDateStr = findViewById<TextView>(R.id.tv_merchant_news_date).text.toString()
            // The current label text is passed so the picker can start from it. The chosen date
            // string is written back into the same label, and the publish click later reads it
            // from there.
            viewModel.pickNewsDate(curDateStr,mActivity).observe(this) { pickDateStr ->
                findViewById<TextView>(R.id.tv_merchant_news_date).text = pickDateStr
            }
        }

        RxView
            .clicks(findViewById(R.id.btn_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val title = findViewById<EditText>(R.id.et_merchant_news_title).text.toString()
                val dateStr = findViewById<TextView>(R.id.tv_merchant_news_date).text.toString()
                val content = findViewById<EditText>(R.id.et_merchant_news_content).text.toString()
                // Publish mode adds a new item and any other mode edits. Detail mode hides the
                // button, so only edit reaches the second branch. For example, type 2 calls
                // companyAddNews and type 1 calls companyEditNews.
                var upLiveData =
                    if (curType == TYPE_PUBLISH)
                        viewModel.companyAddNews(title, dateStr, content)
                    else
                        viewModel.companyEditNews(title, dateStr, content)

                // A false result leaves the screen open and this code shows no message. On true,
                // the refresh event lets other listeners reload before this screen finishes.
                upLiveData.observe(this) { isSuccess ->
                    if (isSuccess) {
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                        LiveEventBus.get<Boolean>("event_company_news_refresh").post(true)
                        finish()
                    }
                }
            }
    }

    private fun initStatus() {
        // Detail mode disables all three inputs and hides the publish button, so the date label
        // cannot open the picker. A value outside 0..2 matches no branch and keeps the layout's
        // defaults.
        when (curType) {
            TYPE_DETAIL -> {
                //查看
                findViewById<EditText>(R.id.et_merchant_news_title).isEnabled = false
                findViewById<TextView>(R.id.tv_merchant_news_date).isEnabled = false
                findViewById<EditText>(R.id.et_merchant_news_content).isEnabled = false
                findViewById<Button>(R.id.btn_publish).visibility = View.GONE
            }
            TYPE_EDIT -> {
                //编辑
                findViewById<EditText>(R.id.et_merchant_news_title).isEnabled = true
                findViewById<TextView>(R.id.tv_merchant_news_date).isEnabled = true
                findViewById<EditText>(R.id.et_merchant_news_content).isEnabled = true
                findViewById<Button>(R.id.btn_publish).visibility = View.VISIBLE
            }
            TYPE_PUBLISH -> {
                //发布
                findViewById<EditText>(R.id.et_merchant_news_title).isEnabled = true
                findViewById<TextView>(R.id.tv_merchant_news_date).isEnabled = true
                findViewById<EditText>(R.id.et_merchant_news_content).isEnabled = true
                findViewById<Button>(R.id.btn_publish).visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showNewsData2View() {
        // Does nothing while the view model holds no news bean. The date label gets published_at,
        // which a later edit sends back as the date.
        if (viewModel.mNewsBean != null) {
            findViewById<EditText>(R.id.et_merchant_news_title).setText(viewModel.mNewsBean?.title)
            findViewById<TextView>(R.id.tv_merchant_news_date).setText(viewModel.mNewsBean?.published_at)
            findViewById<EditText>(R.id.et_merchant_news_content).setText(viewModel.mNewsBean?.content)
        }
    }

    private fun initData() {
        // Fetches only in view or edit mode, only when no bean is cached, and only with a
        // non-empty newsId, so publish mode starts blank. The observer ignores the emitted value
        // and re-reads mNewsBean, so the fetch has to store the bean on the view model.
        if (curType != TYPE_PUBLISH && viewModel.mNewsBean == null && !CheckUtil.isEmpty(viewModel.mNewsId)) {
            viewModel.getCompanyNewsDetail().observe(this) {
                showNewsData2View()
            }
        }
    }

    //从Intent中读取数据
    override fun getIntentData(intent: Intent?) {
        viewModel.mNewsId = intent?.getStringExtra("newsId")
        // The stored curType is the default both when the extra is missing and when the intent is
        // null. A launch without a type therefore keeps the last mode set, which starts as 0
        // (detail).
        curType = intent?.getIntExtra("type", curType) ?: curType
    }

    override fun getLayoutId(): Int {
        // Window features must be requested before any content view is set, so this runs in the
        // call that supplies the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_company_news_publish
    }

    override fun initViews() {
        initStatus()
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

    companion object {

        /** 查看*/
        const val TYPE_DETAIL = 0

        /** 编辑*/
        const val TYPE_EDIT = 1

        /** 发布*/
        const val TYPE_PUBLISH = 2


        /**
         * Lives in the companion, so every instance of this activity shares one value.
         */
        private var curType = 0

        /**
         * 公司消息发布
         * @param newsId 消息ID
         * @param type 类型 (0 查看 1 编辑 2 发布)
         */
        fun startInstance(newsId: String, type: Int) {
            // Stored before starting so the new screen has the mode even if the type extra is
            // absent.
            curType = type
            val context = CommUtils.getContext()
            val intent = Intent(context, CompanyNewsPublishActivity::class.java).apply {
                // NEW_TASK is needed when startActivity is called from a context that is not an
                // Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("newsId", newsId)
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }

}
