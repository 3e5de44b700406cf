/*
 * Shows twenty country boxes, highlights one as selected, and on submit saves the choice and moves
 * on to login. initViews puts the boxes and their check marks into two lists in the same order,
 * preselects the entry for the current BaseApplication.APP_COUNTRY, and wires click handlers that
 * call chooseCountry with a fixed index. The Australia box works differently: its click opens an
 * area picker, and the picked area comes back through the event bus observer, which sets the label
 * and area index before selecting index 6. nextPage turns mSelectedPosition, plus the area index
 * for Australia, into a stored country code and API host, resets the API service, and replaces
 * this screen with LoginActivity.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.comm.Constants
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_router.YYRouterService
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.bean.SelectLocationBean
import com.sollerex.cpt_main.mvp.presenter.FeedbackViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SelectCountyActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Index of the highlighted box, 0 to 19, in the order of mBgBoxViewList. It defaults to 0, the
     * first box, until initViews or a click changes it.
     */
    var mSelectedPosition: Int = 0
    var isSG: Boolean = true

    /**
     * Background boxes and check-mark images are parallel lists. chooseCountry walks the indices
     * of the first list and reads the second at the same index, so both need the same length and
     * order.
     */
    var mBgBoxViewList: ArrayList<ConstraintLayout> = ArrayList()
    var mSelectBoxList: ArrayList<ImageView> = ArrayList()

    /**
     * Area chosen under Australia: 0 is stored as country 6 and 1 as country 20 by nextPage, and
     * -1 means no area. chooseCountry resets it to -1 whenever a non-Australia box is selected.
     */
    var mAustraliaSelectAreaPosition: Int = -1

    companion object {
        /**
         * Starting an activity from a context that is not an Activity requires
         * FLAG_ACTIVITY_NEW_TASK, so the flag lets any caller open this screen through the
         * application context.
         */
        @JvmStatic
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, SelectCountyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the window's content is set, so this setup
        // relies on getLayoutId being read before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_select_country
    }

    /**
     * Connection changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun initViews() {

        // Clearing first keeps the lists at exactly twenty entries if initViews runs again, so
        // indices never shift.
        mBgBoxViewList.clear()
        mSelectBoxList.clear()
        mBgBoxViewList.add(findViewById(R.id.cl_singapore_box))
        mBgBoxViewList.add(findViewById(R.id.cl_hk_box))
        mBgBoxViewList.add(findViewById(R.id.cl_thailand_box))
        mBgBoxViewList.add(findViewById(R.id.cl_indonesia_box))
        mBgBoxViewList.add(findViewById(R.id.cl_philippine_box))
        mBgBoxViewList.add(findViewById(R.id.cl_malay_box))
        mBgBoxViewList.add(findViewById(R.id.cl_australia_box))
        mBgBoxViewList.add(findViewById(R.id.cl_uae_box))
        mBgBoxViewList.add(findViewById(R.id.cl_vietnam_box))
        mBgBoxViewList.add(findViewById(R.id.cl_cambodia_box))
        mBgBoxViewList.add(findViewById(R.id.cl_korea_box))
        mBgBoxViewList.add(findViewById(R.id.cl_japan_box))
        mBgBoxViewList.add(findViewById(R.id.cl_usa_box))
        mBgBoxViewList.add(findViewById(R.id.cl_italy_box))
        mBgBoxViewList.add(findViewById(R.id.cl_spain_box))
        mBgBoxViewList.add(findViewById(R.id.cl_france_box))
        mBgBoxViewList.add(findViewById(R.id.cl_germany_box))
        mBgBoxViewList.add(findViewById(R.id.cl_britain_box))
        mBgBoxViewList.add(findViewById(R.id.cl_canada_box))
        mBgBoxViewList.add(findViewById(R.id.cl_netherlands_box))


        mSelectBoxList.add(findViewById(R.id.iv_ingapore_select))
        mSelectBoxList.add(findViewById(R.id.iv_hk_select))
        mSelectBoxList.add(findViewById(R.id.iv_thailand_select))
        mSelectBoxList.add(findViewById(R.id.iv_indonesia_select))
        mSelectBoxList.add(findViewById(R.id.iv_philippine_select))
        mSelectBoxList.add(findViewById(R.id.iv_malay_select))
        mSelectBoxList.add(findViewById(R.id.iv_australia_select))
        mSelectBoxList.add(findViewById(R.id.iv_uae_select))
        mSelectBoxList.add(findViewById(R.id.iv_vietnam_select))
        mSelectBoxList.add(findViewById(R.id.iv_cambodia_select))
        mSelectBoxList.add(findViewById(R.id.iv_korea_select))
        mSelectBoxList.add(findViewById(R.id.iv_japan_select))
        mSelectBoxList.add(findViewById(R.id.iv_usa_select))
        mSelectBoxList.add(findViewById(R.id.iv_italy_select))
        mSelectBoxList.add(findViewById(R.id.iv_spain_select))
        mSelectBoxList.add(findViewById(R.id.iv_france_select))
        mSelectBoxList.add(findViewById(R.id.iv_germany_select))
        mSelectBoxList.add(findViewById(R.id.iv_britain_select))
        mSelectBoxList.add(findViewById(R.id.iv_canada_select))
        mSelectBoxList.add(findViewById(R.id.iv_netherlands_select))


        // Country 20 (Perth) shares the Australia entry
        when (BaseApplication.APP_COUNTRY) {
            // Codes 0 to 19 map straight to box indices. For example, APP_COUNTRY 12 highlights
            // the thirteenth box, and any unknown code falls back to box 0.
            0 -> chooseCountry(0)
            1 -> chooseCountry(1)
            2 -> chooseCountry(2)
            3 -> chooseCountry(3)
            4 -> chooseCountry(4)
            5 -> chooseCountry(5)
            6 -> chooseCountry(6)
            7 -> chooseCountry(7)
            8 -> chooseCountry(8)
            9 -> chooseCountry(9)
            10 -> chooseCountry(10)
            11 -> chooseCountry(11)
            12 -> chooseCountry(12)
            13 -> chooseCountry(13)
            14 -> chooseCountry(14)
            15 -> chooseCountry(15)
            16 -> chooseCountry(16)
            17 -> chooseCountry(17)
            18 -> chooseCountry(18)
            19 -> chooseCountry(19)
            20 -> chooseCountry(6)
            else -> chooseCountry(0)
        }

        // This runs after chooseCountry, which has already shown the Australia label for codes 6
        // and 20. Here the label text and area index are filled in, so a later submit can tell
        // Melbourne (area 0, code 6) from Perth (area 1, code 20).
        if (BaseApplication.APP_COUNTRY == 6) {
            findViewById<TextViewMedium>(R.id.tv_australia_location).text = "Melbourne (VIC)"
            mAustraliaSelectAreaPosition = 0
        } else if (BaseApplication.APP_COUNTRY == 20) {
            findViewById<TextViewMedium>(R.id.tv_australia_location).text = "Perth (WA)"
            mAustraliaSelectAreaPosition = 1
        } else {
            mAustraliaSelectAreaPosition = -1
        }

        initListener()
    }

    /**
     * Applies a selection. It shows the Australia area label only for index 6 and clears the area
     * index otherwise, then gives the chosen box the selected background and its check mark while
     * every other box gets the unselected background and a hidden check mark. It does not check
     * the range: an index outside 0 to 19 leaves every box unselected.
     */
    private fun chooseCountry(position: Int) {
        mSelectedPosition = position
        if (position == 6) {
            findViewById<TextViewMedium>(R.id.tv_australia_location).visibility = View.VISIBLE
        } else {
            findViewById<TextViewMedium>(R.id.tv_australia_location).visibility = View.GONE
            mAustraliaSelectAreaPosition = -1
        }
        for (i in mBgBoxViewList.indices) {
            if (i == position) {
                mBgBoxViewList[i].isSelected = true
                mBgBoxViewList[i].background =
                    CommUtils.getDrawable(R.drawable.select_country_change)
                mSelectBoxList[i].visibility = View.VISIBLE
            } else {
                mBgBoxViewList[i].isSelected = false
                mBgBoxViewList[i].background =
                    CommUtils.getDrawable(R.drawable.select_country_unchange)
                mSelectBoxList[i].visibility = View.GONE
            }
        }
    }

    /**
     * The Disposables returned by subscribe are not kept. The subscriptions are left to the click
     * sources of this activity's views.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap runs the handler only once.
        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_singapore_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(0)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_hk_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(1)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_thailand_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(2)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_indonesia_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(3)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_philippine_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(4)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_malay_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(5)
            }

        // Australia opens the area picker; the result arrives through the event bus
        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_australia_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The current area index, or -1 when none is set, goes to the picker. The
                // highlight does not move to Australia here; it changes only when the picker posts
                // a result to observeLiveData.
                SelectLocationActivity.startInstance(mAustraliaSelectAreaPosition)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_uae_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(7)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_vietnam_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(8)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_cambodia_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(9)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_korea_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(10)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_japan_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(11)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_usa_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(12)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_italy_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(13)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_spain_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(14)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_france_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(15)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_germany_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(16)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_britain_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(17)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_canada_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(18)
            }

        RxView.clicks(findViewById<ConstraintLayout>(R.id.cl_netherlands_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                chooseCountry(19)
            }

        // Submit is a plain click listener without throttling, and it ends this activity through
        // nextPage.
        findViewById<TextViewMedium>(R.id.tv_title_submit).setOnClickListener {
            nextPage()
        }
    }

    /**
     * Submit goes through three steps in order: write the country code, reset the API service so
     * it can follow the new host, then mark the first choice as done and go to login. Finishing
     * removes this screen from the back stack, so Back from login does not return here.
     */
    private fun nextPage() {

        // Persist the chosen country and switch the API host accordingly
        when (mSelectedPosition) {
            0 -> {
                BaseApplication.APP_COUNTRY = 0
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 0)
                Constants.BASE_URL = "https://api.app.example"
            }

            1 -> {
                BaseApplication.APP_COUNTRY = 1
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 1)
                Constants.BASE_URL = "https://api.hongkong.app.example"
            }

            2 -> {
                BaseApplication.APP_COUNTRY = 2
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 2)
                Constants.BASE_URL = "https://api.thailand.app.example"
            }

            3 -> {
                BaseApplication.APP_COUNTRY = 3
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 3)
                Constants.BASE_URL = "https://indonesia.api.app.example"
            }

            4 -> {
                BaseApplication.APP_COUNTRY = 4
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 4)
                Constants.BASE_URL = "https://api.thailand.app.example"
            }

            5 -> {
                BaseApplication.APP_COUNTRY = 5
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 5)
                Constants.BASE_URL = "https://api.malaysia.app.example"
            }

            // Position 6 is split by area. With area 1, the stored code becomes 20, not 6, which
            // matches the mapping in initViews where 20 highlights the Australia box again.
            6 -> {
                if (mAustraliaSelectAreaPosition == 0) {
                    BaseApplication.APP_COUNTRY = 6
                    SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 6)
                    Constants.BASE_URL = "https://australia.api.app.example"
                } else if (mAustraliaSelectAreaPosition == 1) {
                    BaseApplication.APP_COUNTRY = 20
                    SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 20)
                    Constants.BASE_URL = "https://australia-perth.api.app.example"
                }
            }

            7 -> {
                BaseApplication.APP_COUNTRY = 7
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 7)
                Constants.BASE_URL = "https://uae.api.app.example"
            }

            8 -> {
                BaseApplication.APP_COUNTRY = 8
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 8)
                Constants.BASE_URL = "https://vietnam.api.app.example"
            }

            9 -> {
                BaseApplication.APP_COUNTRY = 9
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 9)
                Constants.BASE_URL = "https://cambodia.api.app.example"
            }

            10 -> {
                BaseApplication.APP_COUNTRY = 10
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 10)
                Constants.BASE_URL = "https://korea.api.app.example"
            }

            11 -> {
                BaseApplication.APP_COUNTRY = 11
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 11)
                Constants.BASE_URL = "https://japan.api.app.example"
            }

            12 -> {
                BaseApplication.APP_COUNTRY = 12
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 12)
                Constants.BASE_URL = "https://us.api.app.example"
            }

            13 -> {
                BaseApplication.APP_COUNTRY = 13
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 13)
                Constants.BASE_URL = "https://italy.api.app.example"
            }

            14 -> {
                BaseApplication.APP_COUNTRY = 14
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 14)
                Constants.BASE_URL = "https://spain.api.app.example"
            }

            15 -> {
                BaseApplication.APP_COUNTRY = 15
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 15)
                Constants.BASE_URL = "https://france.api.app.example"
            }

            16 -> {
                BaseApplication.APP_COUNTRY = 16
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 16)
                Constants.BASE_URL = "https://germany.api.app.example"
            }

            17 -> {
                BaseApplication.APP_COUNTRY = 17
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 17)
                Constants.BASE_URL = "https://uk.api.app.example"
            }

            18 -> {
                BaseApplication.APP_COUNTRY = 18
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 18)
                Constants.BASE_URL = "https://canada.api.app.example"
            }

            19 -> {
                BaseApplication.APP_COUNTRY = 19
                SPUtils.getInstance(CommUtils.getContext()).putInt("select_country", 19)
                Constants.BASE_URL = "https://netherlands.api.app.example"
            }
        }

        // This runs after Constants.BASE_URL has been changed, so anything rebuilt after the reset
        // sees the new host. If appComponentServer is null, the safe call skips the reset.
        setModuleApiNull()
        // Saving false records that a country has been chosen once, and it is written whichever
        // box was submitted.
        SPUtils.getInstance(CommUtils.getContext()).putBoolean("is_first_choose_country", false)

        startActivity(Intent(mActivity, LoginActivity::class.java))
        finish()

    }

    /**
     * The reset happens only when the router holds an app component server; otherwise the call
     * does nothing.
     */
    private fun setModuleApiNull() {
        YYRouterService.appComponentServer?.resetApiService()
    }

    /**
     * The observer is tied to this activity's lifecycle. It handles results posted by the area
     * picker under the event key shown, and null events are skipped.
     */
    override fun observeLiveData() {
        LiveEventBus.get("event_select_location_australia", SelectLocationBean::class.java)
            .observe(this) {
                it?.let {
                    findViewById<TextViewMedium>(R.id.tv_australia_location).visibility =
                        View.VISIBLE
                    findViewById<TextViewMedium>(R.id.tv_australia_location).text =
                        it.locationName
                    // The area index is set before chooseCountry(6). Since index 6 does not reset
                    // the area, the value stays. For example, a picked index of 1 followed by
                    // submit stores country 20.
                    mAustraliaSelectAreaPosition = it.index

                    chooseCountry(6)
                }
            }
    }

}
