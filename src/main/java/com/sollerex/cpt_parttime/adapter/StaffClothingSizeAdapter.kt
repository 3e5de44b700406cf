/*
 * Binds each StaffClothingDetailListData to one item_staff_clothing_detail row, showing its num,
 * member name, member_nric, gender and clothing size, with no click handling.
 */
package com.sollerex.cpt_parttime.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.StaffClothingDetailListData

class StaffClothingSizeAdapter(datas:List<StaffClothingDetailListData>):BaseQuickAdapter<StaffClothingDetailListData,BaseViewHolder>(R.layout.item_staff_clothing_detail,datas) {

    override fun convert(helper: BaseViewHolder?, item: StaffClothingDetailListData?) {
        // Every call is chained with ?., so a null holder skips binding, and a null item passes
        // null to each of the five text views.
        helper?.setText(R.id.tv_item_staff_clothing_size_num,item?.num)
            ?.setText(R.id.tv_item_staff_clothing_size_name,item?.member_name)
            ?.setText(R.id.tv_item_staff_clothing_size__id_num,item?.member_nric)
            ?.setText(R.id.tv_item_staff_clothing_size_gender,item?.member_sex)
            ?.setText(R.id.tv_item_staff_clothing_size_clothing_size,item?.clothing_size)
    }
}
