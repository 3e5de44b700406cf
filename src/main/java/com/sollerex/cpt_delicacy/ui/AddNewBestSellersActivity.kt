/*
 * Runs a screen for adding a best-selling item: the user picks a category, chooses a photo from
 * the album or camera, and submits a name and price. initViews wires the click listeners and then
 * requests the category list behind a loading dialog. The observers in observeLiveData copy the
 * categories into view-model lists that the category popup reads. They also store and preview the
 * picked image path, and close the screen once the submit result arrives. The state shared between
 * clicks and observers lives in the view model: mCategoryId, mUploadImagePath, mCategoryList and
 * mCategoryNameList.
 */
package com.sollerex.cpt_delicacy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.CustomRoundImageView
import com.android.basiclib.view.LoadingDialogManager
import com.android.basiclib.view.PickPhotoDialog
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.mvvm.vm.AddBestSellerViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import java.util.concurrent.TimeUnit

class AddNewBestSellersActivity : BaseActivity<AddBestSellerViewModel>(){

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    companion object {
        /**
         * The activity is started from the application context, not from an activity, so
         * FLAG_ACTIVITY_NEW_TASK must be set; Android throws when a non-activity context starts an
         * activity without it.
         */
        fun startInstant() {
            val applicationContext = CommUtils.getContext()
            val intent = Intent(applicationContext, AddNewBestSellersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener(){
        // Every click stream uses throttleFirst over one second, so only the first tap passes and
        // further taps in that second are dropped; a double tap opens one dialog or sends one
        // submit.
        RxView.clicks(findViewById<CustomRoundImageView>(R.id.iv_add_best_seller_upload_image)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The chosen source is handed to the view model, and the resulting image path comes
            // back later through mPathLiveData.
            PickPhotoDialog(context).also { mPhotoDialog ->
                mPhotoDialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
                    override fun chooseXiangce() {
                        mViewModel.startAlbum()
                    }

                    override fun chooseXiangji() {
                        mViewModel.startCamera()
                    }

                })

                mPhotoDialog.show()
            }
        }

        RxView.clicks(findViewById<LinearLayout>(R.id.ll_add_new_best_sellers_category)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            XPopup.Builder(context)
                .hasShadowBg(false)
                .atView(findViewById<TextView>(R.id.tv_add_new_best_sellers_category))
                .asCustom(TextFullWidthPopupView(findViewById<TextView>(R.id.tv_add_new_best_sellers_category),mViewModel.mCategoryNameList,object :OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        findViewById<TextView>(R.id.tv_add_new_best_sellers_category).setText(text)
                        findViewById<TextView>(R.id.tv_add_new_best_sellers_category).setTextColor(CommUtils.getColor(R.color.text_black_title))
                        mViewModel.mCategoryId = mViewModel.mCategoryList[position].id
                    }

                }))
                .show()
        }

        RxView.clicks(findViewById<TextView>(R.id.tv_add_new_best_sellers_submit)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            submitBestSeller()
        }
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
            finish()
        }
    }

    private fun initData(){
        // The loading dialog stays up until mCategoryLiveData emits, because that observer is what
        // dismisses it.
        LoadingDialogManager.get().showLoading(context)
        mViewModel.getCategoryList()
    }

    private fun submitBestSeller(){
        val cName = findViewById<EditText>(R.id.et_add_new_best_sellers_name).text.toString()
        val cPrice = findViewById<EditText>(R.id.et_add_new_best_sellers_price).text.toString()
        //提交
        if (TextUtils.isEmpty(cName)){
            ToastUtils.makeText(CommUtils.getContext(),"Please input Item Name")
            return
        }
        if (TextUtils.isEmpty(mViewModel.mCategoryId)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Category")
            return
        }

        if (TextUtils.isEmpty(mViewModel.mUploadImagePath)){
            ToastUtils.makeText(CommUtils.getContext(),"Please Upload Item Image")
            return
        }

        // The dialog is shown before the request; the mSubmitLiveData observer finishes the screen
        // when a result arrives.
        LoadingDialogManager.get().showLoading(context)
        mViewModel.submitBestSeller(cName,cPrice)


    }

    override fun getLayoutId(): Int {
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature only takes effect before content is added, so this window setup
        // sits in getLayoutId, which supplies the layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
       return R.layout.activity_add_new_best_sellers
    }

    override fun initViews() {
        // Listeners are wired before the categories load, so the category popup can open with an
        // empty list until mCategoryLiveData delivers data.
        initListener()
        initData()
    }


    override fun observeLiveData() {
        // Any emission closes the screen and posts on the event_refresh_best_sellers channel so
        // that subscribed screens can reload; the emitted value itself is ignored.
        mViewModel.mSubmitLiveData.observe(this) {
            finish()
            LiveEventBus.get<String>("event_refresh_best_sellers").post("")
        }
        mViewModel.mCategoryLiveData.observe(this) {
            LoadingDialogManager.get().dismissLoading()
            // Both lists are cleared and refilled rather than appended to, so a repeated emission
            // adds no duplicates; a null or empty result leaves the earlier lists unchanged.
            if (it != null && it.size > 0) {
                mViewModel.mCategoryList.clear()
                mViewModel.mCategoryList.addAll(it)
                mViewModel.mCategoryNameList.clear()
                for (data in mViewModel.mCategoryList){
                    mViewModel.mCategoryNameList.add(data.name)
                }
            } else {
                LoadingDialogManager.get().dismissLoading()
            }
        }
        mViewModel.mPathLiveData.observe(this){
            // A null path is ignored, which keeps any earlier image; a non-null path becomes the
            // upload path checked in submitBestSeller and is shown in the image view through
            // Glide.
            if (it != null){
                mViewModel.mUploadImagePath = it
                GlideApp.with(glideContext).load(it).into(findViewById<CustomRoundImageView>(R.id.iv_add_best_seller_upload_image))
            }
        }

    }

}
