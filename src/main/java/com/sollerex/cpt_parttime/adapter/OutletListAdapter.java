/*
 * Renders outlet rows by reusing the job template view IDs: the index slot gets the 1-based
 * position, the industry slot the outlet name and the title slot created_at. The action group,
 * edit and delete texts are registered for child-click callbacks.
 */
package com.sollerex.cpt_parttime.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.bean.OutletListData;

import java.util.List;

public class OutletListAdapter extends BaseQuickAdapter<OutletListData, BaseViewHolder> {
    public OutletListAdapter(@Nullable List<OutletListData> data) {
        super(R.layout.item_outlet_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, OutletListData item) {
        holder.addOnClickListener(R.id.rl_action_group, R.id.tv_action_text_edit, R.id.tv_action_text_delete);
        // The position number comes from mData.indexOf, a linear search that matches the bean by
        // identity because OutletListData does not override equals.
        holder.setText(R.id.tv_item_job_template_index, String.valueOf(mData.indexOf(item) + 1))
                .setText(R.id.tv_item_job_template_job_industry, item.outlet_name)
                .setText(R.id.tv_item_job_template_job_title, item.created_at);
    }
}
