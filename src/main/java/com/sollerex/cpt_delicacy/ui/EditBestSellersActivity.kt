/*
 * Edits an existing best-seller item. The goods id arrives in the launching intent and is stored
 * on the view model. Loading runs in a chain: initData shows a loading dialog and requests
 * categories, the category observer fills the name lists and then requests the item detail, and
 * the detail observer fills the form and closes the dialog. The user can replace the image through
 * album or camera, whose path comes back through mPathLiveData, or pick a category from a popup.
 * Submit checks the form and sends it, and on success a refresh event is posted and the screen
 * finishes.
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
import com.sollerex.cpt_delicacy.mvvm.vm.EditBestSellerViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import java.util.concurrent.TimeUnit

/**
 * Description：编辑热卖商品
 *
 */
class EditBestSellersActivity : BaseActivity<EditBestSellerViewModel>() {

    companion object {

        fun startInstant(goodsId: String) {
            CommUtils.getContext().let {
                Intent(it, EditBestSellersActivity::class.java).apply {

                    // The key "good_id" must match the key read in getIntentData.
                    putExtra("good_id", goodsId)
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(this)
                }
            }
        }

    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // Precondition: the intent must carry good_id, because a missing extra makes `!!` throw
        // when the screen starts.
        mViewModel.mGoodId = intent?.getStringExtra("good_id")!!
    }


    /**
     *获取布局文件
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_add_new_best_sellers
    }

    /**
     *初始化View
     */
    override fun initViews() {
        initListener()
        initData()
    }

    /**
     *观察数据
     **/
    override fun observeLiveData() {
        // 编辑成功
        mViewModel.mEditBestSellerLiveData.observe(this, {
            // Observers of "event_refresh_best_sellers" are notified before this screen closes, so
            // a list screen can reload the edited item.
            LiveEventBus.get<String>("event_refresh_best_sellers").post("1")
            finish()
        })
        // 获取详情
        mViewModel.mBestSellerDetailLiveData.observe(this, { data ->
            LoadingDialogManager.get().dismissLoading()
            // A null detail leaves the form empty, but the loading dialog has already been
            // dismissed above.
            data?.let {
                findViewById<EditText>(R.id.et_add_new_best_sellers_name).setText(data.name)
                findViewById<EditText>(R.id.et_add_new_best_sellers_price).setText(data.price)
                findViewById<TextView>(R.id.tv_add_new_best_sellers_category).setText(data.category)
                // Storing the loaded category id and image path lets submit pass its checks
                // without the user picking either again.
                mViewModel.mCategoryId = data.category_id
                mViewModel.mUploadImagePath = data.images
                GlideApp.with(appContext).load(mViewModel.mUploadImagePath).placeholder(R.drawable.add_img_icon).into(
                    findViewById<CustomRoundImageView>(R.id.iv_add_best_seller_upload_image)
                )
            }
        })
        // 获取分类，成功后再获取详情
        mViewModel.mCategoryLiveData.observe(this, { list ->
            if (list != null && list.size > 0) {
                // Both lists are cleared before refilling, so a repeated emission never duplicates
                // entries. The name list is built in the same order as mCategoryList, so a popup
                // position indexes mCategoryList directly.
                mViewModel.mCategoryList.clear()
                mViewModel.mCategoryList.addAll(list)
                mViewModel.mCategoryNameList.clear()
                mViewModel.mCategoryList.forEach { data ->
                    mViewModel.mCategoryNameList.add(data.name)
                }
                // The detail is requested only after a non-empty category list arrives. A null or
                // empty list never loads the detail, so the dialog is dismissed instead.
                mViewModel.getBestSellerDetail()
            } else {
                LoadingDialogManager.get().dismissLoading()
            }
        })
        // 上传图片
        mViewModel.mPathLiveData.observe(this, { s ->
            s?.let {
                // A new upload replaces the path loaded from the detail, so submission sends the
                // newly picked image.
                mViewModel.mUploadImagePath = s
                GlideApp.with(appContext).load(s).into(findViewById<CustomRoundImageView>(R.id.iv_add_best_seller_upload_image))
            }
        })
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean, networkType: NetWorkUtil.NetworkType?
    ) {
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        with(TimeUnit.SECONDS) {
            // 上传图片
            RxView.clicks(findViewById<CustomRoundImageView>(R.id.iv_add_best_seller_upload_image)).throttleFirst(1, this)
                .subscribe {
                    // The dialog's album choice calls startAlbum and its camera choice calls
                    // startCamera on the view model.
                    PickPhotoDialog(context).apply {
                        SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
                            override fun chooseXiangce() {
                                mViewModel.startAlbum()
                            }

                            override fun chooseXiangji() {
                                mViewModel.startCamera()
                            }

                        })
                    }.show()
                }
            // 选择分类
            RxView.clicks(findViewById<LinearLayout>(R.id.ll_add_new_best_sellers_category)).throttleFirst(1, this)
                .subscribe {
                    // The popup is anchored under the category text with no dimmed background, and
                    // it lists mCategoryNameList.
                    val builder = XPopup.Builder(context).hasShadowBg(false)
                    builder.atView(findViewById<TextView>(R.id.tv_add_new_best_sellers_category))
                        .asCustom(
                            TextFullWidthPopupView(
                                findViewById<TextView>(R.id.tv_add_new_best_sellers_category),
                                mViewModel.mCategoryNameList
                            ) { pos, text ->
                                findViewById<TextView>(R.id.tv_add_new_best_sellers_category).setText(
                                    text
                                )
                                findViewById<TextView>(R.id.tv_add_new_best_sellers_category).setTextColor(
                                    CommUtils.getColor(R.color.text_black_title)
                                )
                                // pos is the index into the name list, which matches
                                // mCategoryList. For example, choosing the second name (pos 1)
                                // stores mCategoryList[1].id.
                                mViewModel.mCategoryId = mViewModel.mCategoryList[pos].id
                            }
                        ).show()
                }
            // 提交
            RxView.clicks(findViewById<TextView>(R.id.tv_add_new_best_sellers_submit)).throttleFirst(1, this).subscribe {
                submitBestSeller()
            }
            // 返回
            RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, this).subscribe {
                finish()
            }
        }
    }

    private fun submitBestSeller() {
        val deliciousName = findViewById<EditText>(R.id.et_add_new_best_sellers_name).text.toString()
        val price = findViewById<EditText>(R.id.et_add_new_best_sellers_price).text.toString()
        // The checks run in order: name, then category, then image. The first failure shows a
        // toast and stops the submit. Price is not checked, so an empty price string is passed
        // along.
        if (TextUtils.isEmpty(deliciousName)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Item Name")
            return
        }
        if (TextUtils.isEmpty(mViewModel.mCategoryId)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please select Category")
            return
        }
        if (TextUtils.isEmpty(mViewModel.mUploadImagePath)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please Upload Item Image")
            return
        }
        LoadingDialogManager.get().showLoading(context)
        mViewModel.submitBestSeller(deliciousName, price)
    }

    private fun initData() {
        // This dialog stays up until the detail arrives or the category list comes back empty.
        LoadingDialogManager.get().showLoading(context)
        mViewModel.getCategoryList()
    }
}
