/*
 * Renders job template rows with a 1-based position number, industry, title, location and a gender
 * label. It also registers the action group and the edit and delete texts for child-click
 * callbacks.
 */
package com.sollerex.cpt_parttime.adapter;

import androidx.annotation.Nullable;

import com.android.basiclib.uitls.CommUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;

import java.util.List;

public class JobTemplateListAdapter extends BaseQuickAdapter<JobTemplateListBean, BaseViewHolder> {
    public JobTemplateListAdapter(@Nullable List<JobTemplateListBean> data) {
        super(R.layout.item_job_template_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, JobTemplateListBean item) {
        holder.addOnClickListener(R.id.rl_action_group, R.id.tv_action_text_edit, R.id.tv_action_text_delete);
        // The number comes from mData.indexOf(item), a linear search by equals.
        // JobTemplateListBean does not override equals, so object identity decides, and the third
        // item in the list shows "3".
        holder.setText(R.id.tv_item_job_template_index, String.valueOf(mData.indexOf(item) + 1))
                .setText(R.id.tv_item_job_template_job_industry, item.industry_name)
                .setText(R.id.tv_item_job_template_job_title, item.job_title)
                .setText(R.id.tv_item_job_template_location, item.location)
                .setText(R.id.tv_item_job_template_gender, item.gender);

        // Codes "0", "1" and "2" replace the raw gender text set above with the localized both,
        // male and female labels. Any other value, including null, is left as the raw text from
        // the chain.
        if ("0".equals(item.gender)) {
            holder.setText(R.id.tv_item_job_template_gender, CommUtils.getString(R.string.both));
        } else if ("1".equals(item.gender)) {
            holder.setText(R.id.tv_item_job_template_gender, CommUtils.getString(R.string.male));
        } else if ("2".equals(item.gender)) {
            holder.setText(R.id.tv_item_job_template_gender, CommUtils.getString(R.string.female));
        }
    }
}
