/*
 * Binds each StaffClothingListData to an item_staff_clothing row, reformatting the job date and
 * underlining the job title; taps on the row root reach the adapter's child-click listener.
 */
package com.sollerex.cpt_parttime.adapter

import android.graphics.Paint
import android.widget.TextView
import com.android.basiclib.uitls.DateAndTimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.StaffClothingListData

class StaffClothingAdapter(datas:List<StaffClothingListData>):BaseQuickAdapter<StaffClothingListData,BaseViewHolder>(R.layout.item_staff_clothing,datas) {

    override fun convert(helper: BaseViewHolder?, item: StaffClothingListData?) {
        // Registering the root id routes row taps through BaseQuickAdapter's item-child click
        // callback rather than its item click.
        helper?.addOnClickListener(R.id.ll_item_staff_clothing_root)
        // job_date is parsed with the pattern yyyy-MM-dd into a long, then printed as weekday,
        // day, month abbreviation and year.
        helper?.setText(R.id.tv_item_staff_clothing_date,DateAndTimeUtil.formatLongToDateStr(
            DateAndTimeUtil.formatDateStrToLong(item?.job_date,"yyyy-MM-dd")
            ,"EE, dd MMM, yyyy"))
            ?.setText(R.id.tv_item_staff_clothing_time,item?.job_time)
            ?.setText(R.id.tv_item_staff_clothing_job_title,item?.job_title)
            ?.setText(R.id.tv_item_staff_clothing_request_employee,item?.schedules_count)
            ?.setText(R.id.tv_item_staff_clothing_company,item?.job_employer_company_name)
        helper?.getView<TextView>(R.id.tv_item_staff_clothing_job_title)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
    }
}
