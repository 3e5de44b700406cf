/*
 * Loads each certificate's image into a row with Glide. Before loading, a value that does not
 * start with "http" has its first and last characters removed, and the result is written back into
 * the bean.
 */
package com.sollerex.cpt_fulltime.adapter

import android.widget.ImageView

import com.android.basiclib.glideconfig.GlideApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.ResumeInfo

class CertificateImageAdapter(datas: List<ResumeInfo.CerificateBean>) :
    BaseQuickAdapter<ResumeInfo.CerificateBean, BaseViewHolder>(R.layout.item_certificate_image, datas) {

    override fun convert(helper: BaseViewHolder?, item: ResumeInfo.CerificateBean?) {
        val image = helper?.getView<ImageView>(R.id.iv_certificate_image)

        var ifStartWithH = item?.images?.startsWith("http")!!
        if (!ifStartWithH) {
            // strip the surrounding characters from a non-http image value
            item.images = item.images.substring(1, item.images.length - 1)
        }
        // Glide loads whatever string is now in images, whether it is an http URL or the trimmed
        // value.
        GlideApp.with(mContext).load(item.images).into(image!!)
    }
}
