/*
 * Binds each news item into a row showing its 1-based position, underlined title, and publish date
 * above publish time. It registers the edit, delete and title views as child click targets.
 */
package com.sollerex.cpt_company.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.bean.NewsBean

/**
 * 公司新闻adapter
 */

class CompanyNewsAdapter(list: List<NewsBean>) : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_company_news, list) {
    override fun convert(helper: BaseViewHolder?, item: NewsBean?) {
        val tv = helper?.getView<TextView>(R.id.tv_news_title)
        tv?.text = item?.title
        // Assigning flags replaces all paint flags, which is why anti-aliasing is switched on
        // again on the next line.
        tv?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        tv?.paint?.isAntiAlias = true
        helper?.addOnClickListener(R.id.fl_action_edit, R.id.fl_action_delete, R.id.tv_news_title)
                ?.setText(R.id.tv_news_no, "${helper.adapterPosition + 1}")
                ?.setText(R.id.tv_news_time, "${item?.published_date}\n${item?.published_time}")
    }
}
