/*
 * Lists picked image paths in which an item equal to "1" acts as the add-image slot. Real paths
 * load through Glide with a placeholder and center crop and show a delete icon. The add slot shows
 * a fixed icon and hides the delete icon. Delete and add clicks go to one listener set through
 * setOnClickListener.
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

class ImagePickAdapter(context: Context, list: List<String>?) : BaseRVAdapter<String>(context, list, R.layout.item_image_picker){

    interface OnClickListener {
        fun onDelete(position: Int)
        fun onAddImgClick()
    }

    /**
     * Stays null until set, and clicks made before then are ignored.
     */
    private var mListener: OnClickListener? = null
    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun bindData(holder: BaseViewHolder?, item: String?, position: Int) {
        val iv_close = holder?.getView<ImageView>(R.id.iv_image_delete)
        if (item == "1") {
            iv_close?.visibility = View.INVISIBLE
            holder?.setImageResource(R.id.iv_image_pick, R.drawable.add_img_icon)
        } else {
            iv_close?.visibility = View.VISIBLE
            GlideApp.with(c)
                    .load(item)
                    .placeholder(R.drawable.logo_placeholder_picture)
                    .transform(CenterCrop())
                    .into(holder?.getView(R.id.iv_image_pick)!!)
        }

        holder?.setOnClickListener(R.id.iv_image_delete) {
            // Reports the position captured when this row was bound.
            mListener?.onDelete(position)
        }
        holder?.setOnClickListener(R.id.iv_image_pick) {
            // Taps on a real image do nothing; only the add slot reports onAddImgClick.
            if (item == "1") {
                mListener?.onAddImgClick()
            }
        }
    }

}
