/*
 * Read-only variant of the picker list that reuses its item layout. Items equal to "1" hide the
 * whole root frame. Other items load through Glide with a placeholder and center crop. The delete
 * icon stays invisible in both cases, and no click handlers are set.
 */
package com.sollerex.cpt_company.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.basiclib.adapter.BaseRVAdapter
import com.android.basiclib.adapter.BaseViewHolder
import com.android.basiclib.glideconfig.GlideApp
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sollerex.cpt_company.R

class ImageShowAdapter(context: Context, list: List<String>?) : BaseRVAdapter<String>(context, list, R.layout.item_image_picker){

    override fun bindData(holder: BaseViewHolder?, item: String?, position: Int) {
        val iv_close = holder?.getView<ImageView>(R.id.iv_image_delete)
        if (item == "1") {
            holder?.setVisible(R.id.fl_root, false)
            iv_close?.visibility = View.INVISIBLE
        } else {
            // Visibility is set in both branches because a recycled row may have been hidden by an
            // earlier "1" item.
            holder?.setVisible(R.id.fl_root, true)
            iv_close?.visibility = View.INVISIBLE
            GlideApp.with(c)
                    .load(item)
                    .placeholder(R.drawable.logo_placeholder_picture)
                    .transform(CenterCrop())
                    .into(holder?.getView(R.id.iv_image_pick)!!)
        }
    }

}
