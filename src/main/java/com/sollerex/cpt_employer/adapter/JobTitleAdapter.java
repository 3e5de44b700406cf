/*
 * Binds a list of job title strings to rows of item_job_title and reports a tapped row's title to
 * one optional listener, set through setOnJobTitleClickListener.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.view.View;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.sollerex.cpt_employer.R;

import java.util.List;

public class JobTitleAdapter extends BaseRVAdapter<String> {

    /**
     * Stays null until the setter runs, so taps before then are ignored.
     */
    private OnJobTitleClickListener mListener;

    public JobTitleAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_job_title);
    }

    public void setOnJobTitleClickListener(OnJobTitleClickListener onJobTitleClickListener) {
        mListener = onJobTitleClickListener;
    }

    @Override
    public void bindData(BaseViewHolder holder, String data, int position) {
        holder.setText(R.id.tv_item_job_title, data)
                .setOnClickListener(R.id.cl_item_root, v -> {
                    if (mListener != null)
                        mListener.onJobTitleClick(data);
                });
    }

    public interface OnJobTitleClickListener {
        void onJobTitleClick(String jobTitle);
    }
}
