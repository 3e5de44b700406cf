/*
 * Binds a list of departments to rows that reuse the job-title item layout. Each row shows the
 * department name, and a tap on the row root reports that row's department to an optional
 * listener.
 */
package com.calderio.cs_cptserver.adapter;

import android.content.Context;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.bean.Department;

import java.util.List;

/**
 * 部门选择列表
 */
public class DepartmentAdapter extends BaseRVAdapter<Department> {

    private OnDepartmentClickListener mListener;

    public DepartmentAdapter(Context context, List<Department> dataList) {
        // Reuses the job-title row layout, so the view ids in bindData must exist in it.
        super(context, dataList, R.layout.item_job_title);
    }

    public void setOnDepartmentClickListener(OnDepartmentClickListener listener) {
        mListener = listener;
    }

    @Override
    public void bindData(BaseViewHolder holder, final Department department, int position) {
        // The lambda captures the department bound to this row; rebinding a recycled row sets a
        // new lambda with its new item.
        holder.setText(R.id.tv_item_job_title, department.getName())
                .setOnClickListener(R.id.cl_item_root, v -> {
                    if (mListener != null) {
                        mListener.onItemClick(department);
                    }
                });
    }

    public interface OnDepartmentClickListener {
        void onItemClick(Department department);
    }
}
