/*
 * Fragment for the first step of posting a point promotion: it collects title, category, original
 * and current points, discount, images, redeemable sub merchants and start and end dates. Inputs
 * are written into a detail object shared through the host activity, which is reached via
 * `mOneListener`. `initViews` loads categories and wires click, text and image callbacks. Picker
 * results go straight into the shared detail, while the text fields are copied only when Next is
 * pressed. `showData2View` fills the views from an existing detail and enables or disables editing
 * by type. Next validates, saves, then pushes step two.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Context
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseSupportFragment
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_cptserver.utils.ETMoneyValueFilter
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionOneListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PointPostOneViewModel
import com.calderio.cs_promotion_new.widget.PickerImageView
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.fragment_promotion_post_one.*

/**
 * @Description:     发动态第一步
 * 填写商品名称、现价、原价、折扣、图片、兑换的商家、开始结束时间
 */
class PointPostOneStepFragment : BaseSupportFragment<PointPostOneViewModel>() {

    companion object {
        fun newInstance(): PointPostOneStepFragment = PointPostOneStepFragment()
    }
    // Assigned in `onAttach` by casting the host context, so the host activity must implement
    // `IPostPromotionOneListener`. Every read and write of the shared detail goes through it.
    private lateinit var mOneListener: IPostPromotionOneListener
    // Stays null until the category load delivers a result, and the category click does nothing
    // while it is null.
    private var mPromotionCategoryDatas: List<PromotionCategoryEntity>? = null
    // Set to true when an image is picked and back to false when the upload result arrives and a
    // detail object exists.
    private var isImageUploading: Boolean =false //标志图片是否在上传中

    //校验参数不能为空
    private fun checkParams(): Boolean {
        val curDetailData = mOneListener.getCurDetailData()
        // Checks run only when the type is not 2, the read-only mode in `showData2View`; type 2
        // passes with no checks. Otherwise the first failing check shows a toast and returns
        // false.
        if (mOneListener.getCurType() != 2) {
            if (CheckUtil.isEmpty(tv_promotion_title.text.toString())) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Title")
                return false
            }
            // A `category_id` of 0 counts as no category selected, as does an empty name.
            if (curDetailData?.category_id == 0 || CheckUtil.isEmpty(curDetailData?.category_name)) {
                ToastUtils.makeText(mActivity, "Please Select Promotion Category")
                return false
            }
            if (CheckUtil.isEmpty(et_promotion_origin_price.text.toString())) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Original Point")
                return false
            }
            if (CheckUtil.isEmpty(et_promotion_cur_price.text.toString())) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Point")
                return false
            }
            if (CheckUtil.isEmpty(curDetailData?.imageUrls)) {
                ToastUtils.makeText(mActivity, "Please select at least one picture")
                return false
            }
            if (CheckUtil.isEmpty(curDetailData?.selectedChildIds)) {
                ToastUtils.makeText(mActivity, "Please Select Redeemable Sub Merchants")
                return false
            }
            if (CheckUtil.isEmpty(curDetailData?.start_date)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_start_date))
                return false
            }
            if (CheckUtil.isEmpty(curDetailData?.end_date)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_end_date))
                return false
            }
        }
        return true
    }

    /**
     * 计算折扣
     */
    @SuppressLint("SetTextI18n")
    private fun computeDiscount(origin: String, curPrice: String) {
        // Runs only when both fields have text. If the current value exceeds the original, a toast
        // is shown and the discount label keeps its previous text.
        if (!CheckUtil.isEmpty(origin) && !CheckUtil.isEmpty(curPrice)) {
            val originDouble = origin.toDouble()
            val curPriceDouble = curPrice.toDouble()
            if (curPriceDouble > originDouble) {
                ToastUtils.makeText(mActivity, "The current price cannot be greater than the original price")
                return
            }
            // `discount` is the current value as a percent of the original, and the label shows
            // the remainder truncated by `toInt`. For example, 300 and 199 give 66.33, then 33.67,
            // shown as "33%".
            val discount = 100 * (curPriceDouble / originDouble)
            tv_promotion_discount.text = "${(100 - discount).toInt()}%"

        }
    }

    private fun initData() {
        // The result is only stored here; the category dialog reads it later.
        mViewModel.loadCategoryData().observe(this, androidx.lifecycle.Observer {
            mPromotionCategoryDatas = it
        })
    }

    private fun initImagePicker() {
        // `PickerImageView` is configured as a shared object with the activity and set editable
        // before any images are shown.
        PickerImageView.initContext(mActivity)
        PickerImageView.setCanEdit(true)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Validation must pass before the text fields are copied into the detail. Step two then
        // starts with the completed detail.
        btn_post_next.setOnClickListener {
            if (checkParams()) {
                saveParams2Detail()
                start(PointPostTwoStepFragment.newInstance())
            }
        }
        // The dialog gets every department as an `IDNameBean`, with `department_id` converted to
        // Int. It also gets the ids already in the detail, so it opens with the current selection
        // ticked.
        fl_promotion_sub_merchant.setOnClickListener {
            val mDepartments = mViewModel.mDepartments
            val mSubMerchant = arrayListOf<IDNameBean>()
            mDepartments.forEach {
                mSubMerchant.add(IDNameBean(it.department_id.toInt(),it.name))
            }
            val selectedChildIds = arrayListOf<Int>()
            val curDetailData = mOneListener.getCurDetailData()
            curDetailData?.selectedChildIds?.forEach {
                selectedChildIds.add(it.id)
            }
            // The dialog result replaces the detail's `selectedChildIds` entirely, and the label
            // shows the names joined by commas.
            mViewModel.showBottomMutableDialogSelect(mSubMerchant,selectedChildIds).observe(this, androidx.lifecycle.Observer {
                tv_promotion_sub_merchant.text = mergeContent(it)
                val curDetailData = mOneListener.getCurDetailData()
                curDetailData?.selectedChildIds=it
            })
        }
        fl_promotion_start_date_box.setOnClickListener {
            // The picked date string goes to both the label and the detail. Validation only checks
            // that it is non-empty.
            mViewModel.showStartDataPicker().observe(this, androidx.lifecycle.Observer {
                tv_promotion_start_date.text = it
                val curDetailData = mOneListener.getCurDetailData()
                curDetailData?.start_date=it
            })
        }
        fl_promotion_end_date_box.setOnClickListener {
            mViewModel.showEndDataPicker().observe(this, androidx.lifecycle.Observer {
                tv_promotion_end_date.text = it
                val curDetailData = mOneListener.getCurDetailData()
                curDetailData?.end_date=it
            })
        }
        et_promotion_origin_price.setFilters(arrayOf(ETMoneyValueFilter()))
        et_promotion_cur_price.setFilters(arrayOf(ETMoneyValueFilter()))
        // RxBinding's `textChanges` also emits the current text on subscribe. Each edit recomputes
        // the discount using the other field's current text.
        RxTextView.textChanges(et_promotion_origin_price).subscribe {
            computeDiscount(it.toString(), et_promotion_cur_price.text.toString())
        }
        RxTextView.textChanges(et_promotion_cur_price).subscribe {
            computeDiscount(et_promotion_origin_price.text.toString(), it.toString())
        }
        // The dialog returns an index into `categories`. The same index supplies the label text,
        // the Int `category_id` and the name stored in the detail.
        fl_category_box.setOnClickListener {
            val categories = mPromotionCategoryDatas
            if (categories == null) {
                return@setOnClickListener
            }
            val categoryStrings = arrayListOf<String>()
            categories.forEach {
                categoryStrings.add(it.name)
            }
            mViewModel.showBottomDialogSelect(categoryStrings).observe(this, androidx.lifecycle.Observer {
                tv_promotion_category.text = categories[it].name
                val curDetailData = mOneListener.getCurDetailData()
                curDetailData?.category_id = categories[it].category_id.toInt()
                curDetailData?.category_name = categories[it].name
            })
        }

        PickerImageView.setOnCallbackListener(object : PickerImageView.OnCallbackListener {
            // Removes the URL at the picker's index only when that index is in range, keeping the
            // detail list aligned with picker positions.
            override fun onDelete(index: Int) {
                val curDetailData = mOneListener.getCurDetailData()
                if (curDetailData != null && curDetailData.imageUrls.size > index) {
                    curDetailData.imageUrls.removeAt(index)
                    YYLogUtils.e("当前内存中图片：${curDetailData.imageUrls}")
                }
            }

            // A null path throws at `!!`. The uploaded URL is appended, and the picker is redrawn
            // from the full list in editable mode.
            override fun onImageSelect(path: String?) {
                isImageUploading =true
                mViewModel.uploadImage(path!!).observe(this@PointPostOneStepFragment, androidx.lifecycle.Observer {
                    val curDetailData = mOneListener.getCurDetailData()
                    if (curDetailData != null) {
                        curDetailData.imageUrls.add(it)
                        PickerImageView.setImageUrls(curDetailData.imageUrls, true)
                        isImageUploading =false
                        YYLogUtils.e("当前内存中图片：${curDetailData.imageUrls}")
                    }
                })
            }
        })
    }

    // Joins the names with commas and strips the trailing comma. For example, [A, B] becomes
    // "A,B", and a null or empty list becomes "".
    private fun mergeContent(mSubMerchant: List<IDNameBean>?): String {
        val mSb = StringBuilder()
        if (!CheckUtil.isEmpty(mSubMerchant)) {
            val names = arrayListOf<String>()
            mSubMerchant?.forEach {
                names.add(it.name)
            }
            names.forEach {
                mSb.append("$it,")
            }
            var names1 = mSb.toString()
            if (!CheckUtil.isEmpty(names1) && names1.last() == ',')
                names1 = names1.substring(0, names1.length - 1)
            return names1
        }
        return ""
    }

    override fun getLayoutId(): Int = R.layout.fragment_promotion_post_one

    // Categories start loading before listeners are wired. The image picker is initialised last,
    // after its callback has been set.
    override fun initViews() {
        initData()
        initListener()
        initImagePicker()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    // Throws `ClassCastException` if the host does not implement the listener interface.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mOneListener = context as IPostPromotionOneListener
    }

    // Sets the host's title, which assumes the host is a `PointPromotionPostActivity`.
    override fun onSupportVisible() {
        super.onSupportVisible()
        (activity as PointPromotionPostActivity).mTitleTv?.text = CommUtils.getString(R.string.add_promotion_step1)
    }

    // Copies the title, both point texts and the trimmed merchant label into the detail. A missing
    // `redeem_main_employer` is created first so the company name has a place. Category, images,
    // sub merchants and dates are not touched here, since their pickers already wrote them.
    fun saveParams2Detail() {
        val title = tv_promotion_title.text.toString()
        val originPrice = et_promotion_origin_price.text.toString()
        val curPrice = et_promotion_cur_price.text.toString()
        val merchant = tv_promotion_merchant.text.toString().trim()

        val curDetailData = mOneListener.getCurDetailData()
        if (curDetailData != null) {
            curDetailData.title = title
            curDetailData.original_point = originPrice
            curDetailData.point = curPrice
            curDetailData.redeem_main_employer.let {
                if (it == null) {
                    PromotionDetail.EmployerBean().let {
                        curDetailData.redeem_main_employer = it
                        it.e_company_name = merchant
                    }
                } else {
                    it.e_company_name = merchant
                }
            }

        }
    }

    // Type 2 disables every input and other types enable them. Type 0 with no detail asks the host
    // to create a fresh one. A non-null detail is then copied into the views, with images editable
    // unless the type is 2.
    fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {
        if (type == 2) {
            tv_promotion_title.isEnabled = false
            fl_category_box.isEnabled = false
            et_promotion_origin_price.isEnabled = false
            et_promotion_cur_price.isEnabled = false
            tv_promotion_discount.isEnabled = false
            PickerImageView.isEnabled = false
            fl_merchant_box.isEnabled = false
            fl_promotion_sub_merchant.isEnabled = false
            fl_promotion_start_date_box.isEnabled=false
            fl_promotion_end_date_box.isEnabled=false
        } else {
            tv_promotion_title.isEnabled = true
            fl_category_box.isEnabled = true
            et_promotion_origin_price.isEnabled = true
            et_promotion_cur_price.isEnabled = true
            tv_promotion_discount.isEnabled = true
            PickerImageView.isEnabled = true
            fl_merchant_box.isEnabled = true
            fl_promotion_sub_merchant.isEnabled = true
            fl_promotion_start_date_box.isEnabled=true
            fl_promotion_end_date_box.isEnabled=true
        }
        // The merchant label comes from the view model's selected department if there is one. A
        // given detail then overwrites it with its employer name.
        mViewModel.mSelectedDepartment?.let {
            tv_promotion_merchant.text = it.name
        }
        if (type == 0 && mPromotionDetail == null) {
            mOneListener.initDetailData()
        }
        if (mPromotionDetail != null) {

            tv_promotion_title.setText(mPromotionDetail.title)
            tv_promotion_category.text = mPromotionDetail.category_name
            et_promotion_cur_price.setText(mPromotionDetail.point)
            et_promotion_origin_price.setText(mPromotionDetail.original_point)
            // `point_reduction` is shown first. The next line replaces it whenever both values are
            // present and the current value does not exceed the original.
            tv_promotion_discount.text = mPromotionDetail.point_reduction
            computeDiscount(mPromotionDetail.original_point, mPromotionDetail.point)
            tv_promotion_merchant.text = mPromotionDetail.redeem_main_employer?.e_company_name
            tv_promotion_sub_merchant.text = mergeContent(mPromotionDetail.selectedChildIds)
            tv_promotion_start_date.text=mPromotionDetail.start_date
            tv_promotion_end_date.text=mPromotionDetail.end_date
            PickerImageView.setImageUrls(mPromotionDetail.imageUrls, type != 2)
        }
    }

}
