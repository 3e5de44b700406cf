/*
 * Runs the first step of a promotion form. It collects the title, category, prices, images,
 * sub-merchants and start/end dates, writes them into a shared detail object supplied by the host
 * through IPostPromotionOneListener, and then moves on to PostTwoStepFragment. That detail object
 * is the only store: picker and dialog callbacks write into it as soon as they return, while typed
 * text is copied only in saveParams2Detail. Category loading, pickers, dialogs and image uploads
 * go through PostOneViewModel, and this fragment observes their LiveData results. The host calls
 * showData2View to fill the form and enable or disable it by type, and the Next button runs
 * checkParams, then saveParams2Detail, then starts step two.
 */
package com.calderio.cs_promotion_new.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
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
import com.calderio.cs_promotion_new.mvp.viewmodel.PostOneViewModel
import com.calderio.cs_promotion_new.widget.PickerImageView
import com.jakewharton.rxbinding2.widget.RxTextView

/**
 * Uses the fragment_promotion_post_one layout and looks up every view with requireView on each
 * use. Any method here therefore needs the fragment's view to exist.
 */
class PostOneStepFragment: BaseSupportFragment<PostOneViewModel>() {

    /**
     * Assigned in onAttach from the host context. Because it is lateinit, using it before attach
     * throws.
     */
    private lateinit var mOneListener : IPostPromotionOneListener

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion_post_one
    }

    /**
     * Starts the category load, installs every click, text and picker listener, and then sets up
     * the image picker.
     */
    override fun initViews() {
        initData()
        initListener()
        initImagePicker()
    }

    /**
     * Stops at the first missing item, shows a toast naming it and returns false. Title and prices
     * are read from the EditTexts. Category, images, sub-merchants and dates are read from the
     * detail object, because their pickers store them there immediately.
     */
    private fun checkParams() : Boolean {
        val curDetailData = mOneListener.getCurDetailData()
        // When getCurType() returns 2, every check is skipped and the method returns true. This
        // matches the read-only form that showData2View sets up for type 2.
        if(mOneListener.getCurType() != 2 ) {
            if(CheckUtil.isEmpty(requireView().findViewById<EditText>(R.id.tv_promotion_title).text.toString()) ) {
                //Promotion title is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_enter_promotion_title))
                return false
            }
            // The category counts as missing if a detail exists whose category_id is still 0, or
            // if category_name is empty. The category dialog below sets both fields together.
            if((curDetailData != null && curDetailData!!.category_id == 0) || CheckUtil.isEmpty(curDetailData?.category_name)) {
                //Promotion category is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_select_promotion_category))
                return false
            }
            if(CheckUtil.isEmpty(requireView().findViewById<EditText>(R.id.et_promotion_origin_price).text.toString())) {
                //Promotion origin price is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_enter_promotion_original_price))
                return false
            }
            if(CheckUtil.isEmpty(requireView().findViewById<EditText>(R.id.et_promotion_cur_price).text.toString())) {
                //Promotion cur price is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_enter_promotion_price))
                return false
            }
            // Only completed uploads add to imageUrls, so an image still uploading does not count
            // here.
            if(CheckUtil.isEmpty(curDetailData?.imageUrls)) {
                //Promotion image is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_select_at_least_one_picture))
                return false
            }
            if(CheckUtil.isEmpty(curDetailData?.selectedChildIds)) {
                //Promotion chidrens is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_select_redeemable_sub_merchants))
                return false
            }
            if(CheckUtil.isEmpty(curDetailData?.start_date)) {
                //Promotion start time is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_select_start_date))
                return false
            }
            if(CheckUtil.isEmpty(curDetailData?.end_date)) {
                //Promotion end time is empty
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_select_end_date))
                return false
            }
        }

        return true
    }

    @SuppressLint("SetTextI18n")
    private fun computeDiscount(origin: String, curPrice: String) {
        if(CheckUtil.isEmpty(origin) || CheckUtil.isEmpty(curPrice)) return;
        if(curPrice.toDouble() > origin.toDouble()) {
            ToastUtils.makeText(mContext, "The current price cannot be greater than the original price")
            return;
        }

        val discount = curPrice.toDouble() / origin!!.toDouble()
        // toInt truncates the fraction, so a ratio of 0.755 is shown as 75% rather than 76%.
        requireView().findViewById<TextView>(R.id.tv_promotion_discount).text = (discount*100).toInt().toString()+"%"
    }

    private fun initData() {
        // Stores the loaded categories once they arrive. Until then, taps on the category box do
        // nothing.
        mViewModel.loadCategoryData().observe(this){
            mPromotionCategoryDatas = it
        }
    }

    /**
     * Gives the picker the hosting activity and turns editing on. showData2View later sets the
     * picker's editability again through setImageUrls.
     */
    private fun initImagePicker() {
        requireView().findViewById<PickerImageView>(R.id.PickerImageView).initContext(mActivity)
        requireView().findViewById<PickerImageView>(R.id.PickerImageView).setCanEdit(true)
    }

    /**
     * Stays null until loadCategoryData emits. The category click handler checks this value before
     * opening the dialog.
     */
    private var mPromotionCategoryDatas : List<PromotionCategoryEntity>? = null
    @SuppressLint("CheckResult")
    private fun initListener() {

        // Saves only after validation passes, so this button never writes unchecked text into the
        // detail. After saving, it pushes step two.
        requireView().findViewById<Button>(R.id.btn_post_next).setOnClickListener {
            if(checkParams()) {
                saveParams2Detail()
                //Go to step two
                start(PostTwoStepFragment.newInstance())
            }
        }

        // Builds the dialog options from the view model's departments, converting each
        // department_id to Int. Ids already stored in selectedChildIds are preselected, so
        // reopening the dialog shows the earlier choice.
        requireView().findViewById<FrameLayout>(R.id.fl_promotion_sub_merchant).setOnClickListener {
            val mDepartments = mViewModel.mDepartments

            val bigArrayList = ArrayList<IDNameBean>(mDepartments.size)
            for (entiryx in mDepartments) {
                bigArrayList.add(IDNameBean(entiryx.department_id.toInt(), entiryx.name))
            }

            var selectedList = ArrayList<Int>()
            val curDetailData = mOneListener.getCurDetailData()
            if(curDetailData != null && curDetailData!!.selectedChildIds != null) {
                curDetailData?.selectedChildIds?.forEach {
                    selectedList.add(it.id)
                }
            }

            // The dialog result replaces selectedChildIds as a whole. The label shows the chosen
            // names joined by mergeContent.
            mViewModel.showBottomMutableDialogSelect(bigArrayList, selectedList).observe(this) {
                requireView().findViewById<TextView>(R.id.tv_promotion_sub_merchant).text = mergeContent(it)
                val curDetailData = mOneListener.getCurDetailData()
                if(curDetailData != null) {
                    curDetailData!!.selectedChildIds = it
                }
            }

        }

        requireView().findViewById<FrameLayout>(R.id.fl_promotion_start_date_box).setOnClickListener {
            // The returned date string is both shown and stored in start_date unchanged. Its order
            // against end_date is not checked here.
            mViewModel.showStartDataPicker().observe(this){
                requireView().findViewById<TextView>(R.id.tv_promotion_start_date).text = it
                //Use this parameter directly to save
                val curDetailData = mOneListener.getCurDetailData()
                if(curDetailData != null) {
                    curDetailData!!.start_date = it
                }
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_promotion_end_date_box).setOnClickListener {
            mViewModel.showEndDataPicker().observe(this){
                requireView().findViewById<TextView>(R.id.tv_promotion_end_date).text = it
                //Use this parameter directly to save
                val curDetailData = mOneListener.getCurDetailData()
                if(curDetailData != null) {
                    curDetailData!!.end_date = it
                }
            }
        }

        // Each price field recomputes the discount on every change, reading the other field's
        // current text, so the label follows the latest pair. RxTextView.textChanges also emits
        // the current text on subscribe; with both fields empty, computeDiscount returns at its
        // first check.
        requireView().findViewById<EditText>(R.id.et_promotion_origin_price).filters = arrayOf(ETMoneyValueFilter())
        requireView().findViewById<EditText>(R.id.et_promotion_cur_price).filters = arrayOf(ETMoneyValueFilter())
        RxTextView.textChanges(requireView().findViewById(R.id.et_promotion_origin_price)).subscribe() {
            computeDiscount(it.toString(), requireView().findViewById<EditText>(R.id.et_promotion_cur_price).text.toString())
        }
        RxTextView.textChanges(requireView().findViewById(R.id.et_promotion_cur_price)).subscribe() {
            computeDiscount(requireView().findViewById<EditText>(R.id.et_promotion_origin_price).text.toString(),it.toString())
        }

        requireView().findViewById<FrameLayout>(R.id.fl_category_box).setOnClickListener {
            // Names are passed to the dialog in list order, and the dialog's result is used as an
            // index into the same list. For example, picking the third entry returns 2, and both
            // the shown name and the stored id come from noit[2].
            mPromotionCategoryDatas?.let {noit->
                val sets = mutableListOf<String>()
                for (category in noit) {
                    sets.add(category.name)
                }

                mViewModel.showBottomDialogSelect(sets).observe(this){
                    requireView().findViewById<TextView>(R.id.tv_promotion_category).text = noit[it].name

                    val curDetailData = mOneListener.getCurDetailData()
                    if(curDetailData != null) {
                        curDetailData.category_id = noit[it].category_id.toInt()
                        curDetailData.category_name = noit[it].name
                    }
                }
            }

        }

        requireView().findViewById<PickerImageView>(R.id.PickerImageView).setOnCallbackListener(object : PickerImageView.OnCallbackListener {
            // Removes the url at the deleted position only when that index exists in imageUrls.
            // This keeps the detail list aligned with the picker's positions.
            override fun onDelete(index: Int) {
                val curDetailData = mOneListener.getCurDetailData()
                if(curDetailData != null ) {
                     if(curDetailData!!.imageUrls.size > index) {
                         curDetailData!!.imageUrls.removeAt(index)
                         val urls = curDetailData!!.imageUrls
                         YYLogUtils.e("\u5f53\u524d\u5185\u5b58\u4e2d\u56fe\u7247\uff1a$urls")
                     }

                }
            }

            // The url is appended only when the upload's LiveData emits. The picker is then reset
            // from the detail's full list, so it shows uploaded urls rather than the local path.
            // path must not be null because of the !!.
            override fun onImageSelect(path: String?) {
                //Upload the selected image and add its url to the detail data
                isImageUploading = true
                mViewModel.uploadImage(path!!).observe(this@PostOneStepFragment){
                    val curDetailData = mOneListener.getCurDetailData()
                    if(curDetailData != null) {
                        curDetailData!!.imageUrls.add(it)
                        requireView().findViewById<PickerImageView>(R.id.PickerImageView).setImageUrls(curDetailData!!.imageUrls, true)
                        isImageUploading = false

                        val urls = curDetailData!!.imageUrls
                        YYLogUtils.e("\u5f53\u524d\u5185\u5b58\u4e2d\u56fe\u7247\uff1a$urls")
                    }
                }
            }
        })
    }

    /**
     * Joins the names with commas, then removes the trailing comma. For example, names A and B
     * build "A,B," and return "A,B".
     */
    private fun mergeContent(enableList: List<IDNameBean>?): String {
        val builder = StringBuilder()

        if(!CheckUtil.isEmpty(enableList)) {
            if (enableList != null) {
                for (str in enableList.map { it.name }) {
                    builder.append("${str},")
                }
            }


            var s = builder.toString()
            if (!CheckUtil.isEmpty(s) && s[s.length-1].toString() == ",") {
                s =  s.substring(0, s.length - 1);
            }
            return  s
        }else {
            return ""
        }

    }

    /**
     * Network changes cause no action on this step.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    /**
     * True from image selection until that upload's url is stored.
     */
    private var isImageUploading = false

    /**
     * Call only after checkParams succeeds, otherwise empty data may be saved
     */
    public fun saveParams2Detail() {
        // Copies the typed title and prices and the shown main merchant name (trimmed) into the
        // detail. Category, images, sub-merchants and dates were already stored by their
        // callbacks. If the host returns no detail, nothing is saved.
        val title = requireView().findViewById<EditText>(R.id.tv_promotion_title).text.toString()
        val originPrice = requireView().findViewById<EditText>(R.id.et_promotion_origin_price).text.toString()
        val curPrice = requireView().findViewById<EditText>(R.id.et_promotion_cur_price).text.toString()
        val promotion_merchant = requireView().findViewById<TextView>(R.id.tv_promotion_merchant).text.toString().trim()

        val curDetailData = mOneListener.getCurDetailData()
        if(curDetailData != null) {
            curDetailData!!.title = title
            curDetailData!!.origin_price = originPrice
            curDetailData!!.price = curPrice

            // Creates the employer bean on the first save so the name has somewhere to go. Later
            // saves only overwrite e_company_name.
            if(curDetailData.redeem_main_employer == null) {
                curDetailData.redeem_main_employer =
                    PromotionDetail.EmployerBean().apply {
                    e_company_name = promotion_merchant
                }
            }else {
                curDetailData.redeem_main_employer!!.e_company_name = promotion_merchant
            }
        }
    }

    /**
     * Type 2 disables every input, including the picker. Any other type enables them.
     */
    public fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {

        if(type == 2) {
            //looks at the details
            requireView().findViewById<EditText>(R.id.tv_promotion_title).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_category_box).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_promotion_origin_price).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_promotion_cur_price).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_promotion_discount).isEnabled = false
            requireView().findViewById<PickerImageView>(R.id.PickerImageView).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_merchant_box).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_sub_merchant).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_start_date_box).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_end_date_box).isEnabled = false
        }else {
            requireView().findViewById<EditText>(R.id.tv_promotion_title).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_category_box).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_promotion_origin_price).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_promotion_cur_price).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_promotion_discount).isEnabled = true
            requireView().findViewById<PickerImageView>(R.id.PickerImageView).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_merchant_box).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_sub_merchant).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_start_date_box).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_promotion_end_date_box).isEnabled = true
        }

        //1.display the primary master
        val employer = mViewModel.mSelectedDepartment

        // The main merchant label first takes the view model's selected department name. A detail
        // passed in overwrites it with its employer name.
        if(employer != null) {
            requireView().findViewById<TextView>(R.id.tv_promotion_merchant).text = employer.name
        }

        //If these are the first steps to create, initialize a detail data parameter
        if (type == 0 && mPromotionDetail == null) {
            mOneListener.initDetailData()
        }

        // Setting the two price texts fires the text-change subscriptions, which recompute the
        // discount label. Writing price_reduction afterwards means the stored value is what
        // finally shows.
        mPromotionDetail?.let {
            //2.showing data
            requireView().findViewById<EditText>(R.id.tv_promotion_title).setText(it.title)
            requireView().findViewById<TextView>(R.id.tv_promotion_category).text = it.category_name
            requireView().findViewById<EditText>(R.id.et_promotion_cur_price).setText(it.price)
            requireView().findViewById<EditText>(R.id.et_promotion_origin_price).setText(it.origin_price)
            requireView().findViewById<TextView>(R.id.tv_promotion_discount).text = it.price_reduction

            requireView().findViewById<TextView>(R.id.tv_promotion_merchant).text = it?.redeem_main_employer?.e_company_name
            requireView().findViewById<TextView>(R.id.tv_promotion_sub_merchant).text = mergeContent(it.selectedChildIds)

            requireView().findViewById<TextView>(R.id.tv_promotion_start_date).text = it.start_date
            requireView().findViewById<TextView>(R.id.tv_promotion_end_date).text = it.end_date

            // Images stay editable unless type is 2.
            requireView().findViewById<PickerImageView>(R.id.PickerImageView).setImageUrls(it.imageUrls , type != 2)

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement IPostPromotionOneListener, or this cast throws when the
        // fragment is attached.
        mOneListener = context as IPostPromotionOneListener
    }

    companion object {

        /**
         * Takes no arguments. Content arrives later through showData2View and the host's detail
         * object.
         */
        fun newInstance(): PostOneStepFragment {
            return PostOneStepFragment()
        }
    }


}
