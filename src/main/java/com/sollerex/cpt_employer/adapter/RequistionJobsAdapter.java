/*
 * Binds RequistionEntity records to swipeable rows showing the time range, department, status and
 * need count. Only local drafts can be swiped to expose a delete button, and row and delete taps
 * go to one optional listener. The department name comes from the entity first, then from the
 * UserDBHelper lookup, then from the fallback given to setDepartmentName.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.view.View;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.SwipeMenuView;

import java.util.List;

public class RequistionJobsAdapter extends BaseRVAdapter<RequistionEntity> {

    private OnItemClickListener mListener;

    /**
     * Stays null until setDepartmentName is called.
     */
    private String localDepartmentName; //查不到部门名称时使用的默认值

    public RequistionJobsAdapter(Context context, List<RequistionEntity> mData) {
        super(context, mData, R.layout.item_requistion_job_list);
    }

    public void setDepartmentName(String departmentName) {
        this.localDepartmentName = departmentName;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }


    @Override
    public void bindData(BaseViewHolder holder, RequistionEntity data, int position) {

        String status;
        // getStatus must be non-null. Matching is case-sensitive, and any unknown status is shown
        // as Draft.
        boolean isLocal = data.getStatus().equals("local");

        if (isLocal)
            status = "Draft";//本地的草稿的结果
        else {
            if (data.getStatus().equals("approve")) {
                status = "Approve"; //已审核
            } else if (data.getStatus().equals("reject")) {
                status = "Reject"; //拒绝
            } else if (data.getStatus().equals("update")) {
                status = "Update"; //修改
            } else if (data.getStatus().equals("pending")) {
                status = "Pending";// 审核中
            } else {
                status = "Draft";
            }
        }

        String start_time;
        // Values longer than five characters are parsed as yyyy-MM-dd HH:mm:ss and reformatted
        // through a timestamp, while short values such as 09:30 are shown as they are. The end
        // time follows the same rule.
        if (data.getStart_time().length() > 5) {
            start_time = DateAndTimeUtil.stampToDate10("" + DateAndTimeUtil.getTimeStamp(data.getStart_time(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            start_time = data.getStart_time();
        }

        String end_time;
        if (data.getEnd_time().length() > 5) {
            end_time = DateAndTimeUtil.stampToDate10("" + DateAndTimeUtil.getTimeStamp(data.getEnd_time(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            end_time = data.getEnd_time();
        }

        String departmentName;

        if (CheckUtil.isEmpty(data.getDepartment_name())) {
            // The department id is turned into a string for the lookup, and an empty result falls
            // back to localDepartmentName.
            departmentName = UserDBHelper.getInstance().getDepartmentNameById("" + data.getDepartment_id());
            if (CheckUtil.isEmpty(departmentName)) {
                departmentName = localDepartmentName;
            }
        } else {
            departmentName = data.getDepartment_name();
        }

        holder.setText(R.id.tv_item_time, start_time + "-" + end_time)
                .setText(R.id.tv_item_department, departmentName)
                .setText(R.id.tv_item_status, status)//pending  approve reject
                .setText(R.id.tv_item_neednum, data.getNeed_num() + "");

        SwipeMenuView swipeMenuView = holder.getView(R.id.swipe_menu);
        swipeMenuView.setIos(false);
        swipeMenuView.setLeftSwipe(true);
        // Only local drafts can swipe, so the delete button can be reached only for them.
        swipeMenuView.setSwipeEnable(data.getStatus().equals("local"));

        holder.setOnClickListener(R.id.ll_content, v -> {
            if (mListener != null)
                mListener.onItemClick(data);
        }).setOnClickListener(R.id.btnDelete, v -> {
            if (mListener != null)
                mListener.inDeleteClick(position, data);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(RequistionEntity data);

        void inDeleteClick(int position, RequistionEntity data);
    }
}
