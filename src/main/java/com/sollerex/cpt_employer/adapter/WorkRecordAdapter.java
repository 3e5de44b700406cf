/*
 * Fills item_work_record rows with each schedule entry's employer name and work count, both passed
 * straight from the bean to the text views. The adapter registers no click handling, so any row
 * interaction is left to the owner.
 */
package com.sollerex.cpt_employer.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.WorkRecordSchedulesList;

import java.util.List;

public class WorkRecordAdapter extends BaseQuickAdapter<WorkRecordSchedulesList, BaseViewHolder> {

    public WorkRecordAdapter(@Nullable List<WorkRecordSchedulesList> data) {
        super(R.layout.item_work_record, data);
    }

    @Override
    public void convert(BaseViewHolder holder, WorkRecordSchedulesList item) {

        holder.setText(R.id.tv_item_work_record_employer_name, item.employer_name)
                .setText(R.id.tv_item_work_record_times, item.work_count);
    }
}
