/*
 * Fills item_labour_request_list rows from BritainLabourRequestListData with a one-based row
 * number, the job fields as given, and a status whose text colour depends on its value. Taps on
 * the action group reach whichever child click listener the owner registers on the adapter.
 */
package com.sollerex.cpt_employer.adapter;

import androidx.annotation.Nullable;

import com.android.basiclib.uitls.CommUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestListData;

import java.util.List;

public class LabourRequestListAdapter extends BaseQuickAdapter<BritainLabourRequestListData, BaseViewHolder> {

    public LabourRequestListAdapter(@Nullable List<BritainLabourRequestListData> data) {
        super(R.layout.item_labour_request_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, BritainLabourRequestListData item) {

        // Registers the action group as a clickable child, so the adapter's item child click
        // callback fires for it.
        holder.addOnClickListener(R.id.rl_action_group);

        // The number is the item's first match in mData plus one, found by a linear search on
        // every bind, so equal items would show the same number.
        holder.setText(R.id.tv_item_labour_request_index, String.valueOf(mData.indexOf(item) + 1))
                .setText(R.id.tv_item_labour_request_job_date, item.day)
                .setText(R.id.tv_item_labour_request_job_title, item.job_title)
                .setText(R.id.tv_item_labour_request_start_time, item.start_time)
                .setText(R.id.tv_item_labour_request_end_time, item.end_time)
                .setText(R.id.tv_item_labour_request_status, item.status)
                .setText(R.id.tv_item_labour_request_staff_num, item.need_num);

        // Status matching ignores case, and Pending, any unlisted status and a null status all get
        // app_blue.
        if ("Approve".equalsIgnoreCase(item.status))
            holder.setTextColor(R.id.tv_item_labour_request_status, CommUtils.getColor(R.color.green));
        else if ("Pending".equalsIgnoreCase(item.status))
            holder.setTextColor(R.id.tv_item_labour_request_status, CommUtils.getColor(R.color.app_blue));
        else if ("Update".equalsIgnoreCase(item.status))
            holder.setTextColor(R.id.tv_item_labour_request_status, CommUtils.getColor(R.color.orange));
        else if ("Reject".equalsIgnoreCase(item.status))
            holder.setTextColor(R.id.tv_item_labour_request_status, CommUtils.getColor(R.color.profile_red));
        else
            holder.setTextColor(R.id.tv_item_labour_request_status, CommUtils.getColor(R.color.app_blue));
    }
}
