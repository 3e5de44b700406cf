/*
 * Shows one attendance summary row per NewAttendanceListBean, with a formatted date, the needed
 * count, the employer and a per-unit label. Two views on each row pass the bound position to a
 * listener, one for the row itself and one for the message icon, and the owner uses that position
 * to find the bean in its own list.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;

import java.util.List;

public class NewAttendanceListAdapter extends BaseRVAdapter<NewAttendanceListBean> {

    /**
     * Optional; while it is unset, both taps do nothing.
     */
    private OnNewAttendanceClickListener mListener;

    public NewAttendanceListAdapter(Context context, List<NewAttendanceListBean> list) {
        super(context, list, R.layout.item_new_attendance_list);
    }

    public void setOnNewAttendanceClickListener(OnNewAttendanceClickListener onNewAttendanceClickListener) {
        mListener = onNewAttendanceClickListener;
    }

    @Override
    public void bindData(BaseViewHolder holder, NewAttendanceListBean data, int position) {

        // The bean's date arrives as a yyyyMMdd string and is first turned into a timestamp
        // string, because both display formatters below take that form.
        String longTime = DateAndTimeUtil.formatDateStrToLong(data.date, "yyyyMMdd");
        String date;
        // When APP_COUNTRY is 10 a dedicated formatter is used; every other value uses the pattern
        // weekday, abbreviated month, day, year.
        if (BaseApplication.APP_COUNTRY == 10) {
            date = DateAndTimeUtil.stampToDate12Korea(longTime);
        } else {
            date = DateAndTimeUtil.formatLongToDateStr(longTime, "EE, MMM d, yyyy");
        }

        holder.setText(R.id.tv_item_new_attendance_list_date, date);
        holder.setText(R.id.tv_item_new_attendance_list_need_num, data.num);
        holder.setText(R.id.tv_item_new_attendance_list_department, data.employer);
        // The emptiness check keeps a null unit away from equals. Room and event get their own
        // labels, and anything else, null included, reads as per hour.
        if (!TextUtils.isEmpty(data.unit) && data.unit.equals("room")) {
            holder.setText(R.id.tv_item_new_attendance_list_unit, CommUtils.getString(R.string.per_room));
        } else if (!TextUtils.isEmpty(data.unit) && data.unit.equals("event")) {
            holder.setText(R.id.tv_item_new_attendance_list_unit, CommUtils.getString(R.string.per_event));
        } else {
            holder.setText(R.id.tv_item_new_attendance_list_unit, CommUtils.getString(R.string.per_hour));
        }

        holder.setOnClickListener(R.id.cl_item_new_attendance_list_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position comes from bind time and is not looked up again on click.
                    mListener.onItemClickListener(position);
                }
            }
        });

        holder.setOnClickListener(R.id.iv_item_new_attendance_list_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMessageClickListener(position);
                }
            }
        });
    }

    public interface OnNewAttendanceClickListener {
        void onItemClickListener(int position);
        void onMessageClickListener(int position);
    }
}
