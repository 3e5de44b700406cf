/*
 * Binds each JobTimeListBean to an item_job_title row as one text label and forwards taps on the
 * row root to an optional OnDepartmentClickListener. The label always starts with the formatted
 * start and end dates and the job title. A rate suffix is appended only when
 * BaseApplication.APP_COUNTRY is 1.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.JobTimeListBean;

import java.util.List;

public class JobTimeAdapter extends BaseRVAdapter<JobTimeListBean> {

    /**
     * This stays null until setOnDepartmentClickListener is called, and taps made before then do
     * nothing.
     */
    private OnDepartmentClickListener mListener;

    public JobTimeAdapter(Context context, List<JobTimeListBean> dataList) {
        super(context, dataList, R.layout.item_job_title);
    }

    public void setOnDepartmentClickListener(OnDepartmentClickListener listener) {
        mListener = listener;
    }

    @Override
    public void bindData(BaseViewHolder holder, final JobTimeListBean bean, int position) {
        final String departmentContent;
        // The isEmpty check keeps a null job_unit away from equals. Null, empty or any value other
        // than "room" takes the per_hour branch. For example, with APP_COUNTRY 1, job_title
        // "Cleaner", job_hour_rate "20" and job_unit "room", the label is the two formatted dates
        // joined by "-", then " (Cleaner) (20/", the per_room text and ")".
        if (!TextUtils.isEmpty(bean.job_unit) && bean.job_unit.equals("room")) {
            departmentContent = BaseApplication.APP_COUNTRY == 1 ?
                    DateAndTimeUtil.stampToDate10(bean.job_start_date) + "-" + DateAndTimeUtil.stampToDate10(bean.job_end_date) + " (" + bean.job_title + ") (" + bean.job_hour_rate + "/" + CommUtils.getString(R.string.per_room) + ")"
                    :
                    DateAndTimeUtil.stampToDate10(bean.job_start_date) + "-" + DateAndTimeUtil.stampToDate10(bean.job_end_date) + " (" + bean.job_title + ")";
        } else {
            departmentContent = BaseApplication.APP_COUNTRY == 1 ?
                    DateAndTimeUtil.stampToDate10(bean.job_start_date) + "-" + DateAndTimeUtil.stampToDate10(bean.job_end_date) + " (" + bean.job_title + ") (" + bean.job_hour_rate + "/" + CommUtils.getString(R.string.per_hour) + ")"
                    :
                    DateAndTimeUtil.stampToDate10(bean.job_start_date) + "-" + DateAndTimeUtil.stampToDate10(bean.job_end_date) + " (" + bean.job_title + ")";
        }

        holder.setText(R.id.tv_item_job_title, departmentContent)
                .setOnClickListener(R.id.cl_item_root, v -> {
                    if (mListener != null) {
                        mListener.onItemClick(bean);
                    }
                });
    }

    public interface OnDepartmentClickListener {
        void onItemClick(JobTimeListBean bean);
    }
}
