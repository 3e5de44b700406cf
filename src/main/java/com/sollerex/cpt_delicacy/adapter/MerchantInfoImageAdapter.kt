/*
 * Shows each string as an image cell; the value "0" marks the add-image tile, which loads a
 * bundled icon and hides the delete button. Any other string is loaded by Glide and shows delete.
 * Taps on the cell root and the delete icon are registered as child clicks for the adapter's
 * item-child listener.
 */
package com.sollerex.cpt_delicacy.adapter

import android.widget.ImageView
import com.android.basiclib.glideconfig.GlideApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_delicacy.R

class MerchantInfoImageAdapter(datas: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_merchant_info_image,datas){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.addOnClickListener(R.id.ll_item_merchant_info_image_root,R.id.iv_item_merchant_info_delete)
        val mImageView = helper?.getView<ImageView>(R.id.iv_item_merchant_info_image)
        if (item=="0"){
            helper?.setVisible(R.id.iv_item_merchant_info_delete,false)
            GlideApp.with(mContext).load(R.drawable.add_img_icon)
                .into(mImageView!!)
        }else{
            GlideApp.with(mContext).load(item)
                .into(mImageView!!)
            helper?.setVisible(R.id.iv_item_merchant_info_delete,true)
        }
    }

}
