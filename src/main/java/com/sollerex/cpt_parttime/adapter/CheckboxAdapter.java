/*
 * Binds CheckBoxBean items to the check box row layout. It shows the name, picks the checked or
 * unchecked blue icon from isSelected, and registers the row root for child-click callbacks.
 */
package com.sollerex.cpt_parttime.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.bean.CheckBoxBean;

import java.util.List;

public class CheckboxAdapter extends BaseQuickAdapter<CheckBoxBean, BaseViewHolder> {
    public CheckboxAdapter(@Nullable List<CheckBoxBean> data) {
        super(R.layout.item_check_box, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CheckBoxBean item) {
        // This adapter only reads isSelected and never changes it, so a click handler must flip
        // the flag and refresh the row.
        helper.addOnClickListener(R.id.ll_item_check_box_root);
        helper.setText(R.id.tv_item_check_box_name, item.name);

        if (item.isSelected) {
            helper.setImageResource(R.id.iv_checkbox_sg, R.drawable.check_blue_change);
        } else {
            helper.setImageResource(R.id.iv_checkbox_sg, R.drawable.check_blue_unchange);
        }
    }
}
