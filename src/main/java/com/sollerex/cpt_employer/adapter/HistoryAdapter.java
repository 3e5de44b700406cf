/*
 * Fills each row of a history attendance list. It formats the record's date for the app's country
 * and picks a per room, per event or per hour unit label. It then styles a status label and a
 * message icon from the employer status code, and shows or hides an export button. Taps on the
 * row, the icon and the button go to one optional listener as the row position.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.HistoryListBean;

import java.util.List;

/**
 * 历史考勤列表 adapter
 */
public class HistoryAdapter extends BaseRVAdapter<HistoryListBean> {

    public static final String HISTORY_ATTENDANCE_ACTIVITY = "history_Attendance_Activity";
    private OnHistoryItemClickListener mListener;

    //待发送 '1' | 已发送 '2' | 已修改'3',
    public static final String PENDING = "1";
    /**
     * Statuses are compared as PENDING.equals(status), so a null employerStatus matches none of
     * these codes without throwing.
     */
    public static final String SEND = "2";
    public static final String REVISED = "3";


    public HistoryAdapter(Context context, List<HistoryListBean> data) {
        super(context, data, R.layout.item_history);
    }

    /**
     * The listener is optional. It is read when a click happens, not at bind time, so one set
     * after rows are bound still gets later taps, and taps are dropped while it is null.
     */
    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void bindData(BaseViewHolder holder, HistoryListBean historyListBean, int position) {

        // The date is read with the yyyyMMdd pattern into a timestamp string. That string is then
        // formatted for the Korean layout when APP_COUNTRY is 10, and with the "EE, MMM d, yyyy"
        // pattern otherwise.
        String time = DateAndTimeUtil.formatDateStrToLong(historyListBean.date, "yyyyMMdd");
        String timeStr;
        if (BaseApplication.APP_COUNTRY == 10) {
            timeStr = DateAndTimeUtil.stampToDate12Korea(time);
        } else {
            timeStr = DateAndTimeUtil.formatLongToDateStr(time, "EE, MMM d, yyyy");
        }
        holder.setText(R.id.tv_item_history_date, timeStr);
        holder.setText(R.id.tv_item_history_need_num, historyListBean.needNum);
        holder.setText(R.id.tv_item_history_department, historyListBean.departmentName);
        // 单位（room / event，其他默认为 hour）
        if(!TextUtils.isEmpty(historyListBean.unit) && historyListBean.unit.equals("room")){  //房间
            holder.setText(R.id.tv_item_history_unit, CommUtils.getString(R.string.per_room));
        }else if(!TextUtils.isEmpty(historyListBean.unit) && historyListBean.unit.equals("event")){ //event
            holder.setText(R.id.tv_item_history_unit, CommUtils.getString(R.string.per_event));
        }else{
            holder.setText(R.id.tv_item_history_unit, CommUtils.getString(R.string.per_hour));
        }

        // The icon is set to INVISIBLE rather than GONE for pending rows, so it keeps its space
        // and the row layout does not shift between statuses.
        ImageView ivMessage = (ImageView) holder.getView(R.id.iv_item_new_attendance_list_message);
        if(PENDING.equals(historyListBean.employerStatus)){  //待发送
            holder.setText(R.id.tv_item_history_status, CommUtils.getString(R.string.pending));
            holder.setVisible(R.id.tv_item_history_status_time, false);
            holder.setTextColorRes(R.id.tv_item_history_status, R.color.text_yellow);
            ivMessage.setVisibility(View.INVISIBLE);
        }else if(SEND.equals(historyListBean.employerStatus)){  //已发送
            holder.setText(R.id.tv_item_history_status, CommUtils.getString(R.string.sent));
            holder.setVisible(R.id.tv_item_history_status_time, true);
            holder.setTextColorRes(R.id.tv_item_history_status, R.color.text_green);
            ivMessage.setVisibility(View.VISIBLE);
            // A sent row with no status time shows an empty string. This clears any text left in
            // the view from an earlier bind.
            if(CheckUtil.isEmpty(historyListBean.statusTime)){
                holder.setText(R.id.tv_item_history_status_time, "");
            }else{
                holder.setText(R.id.tv_item_history_status_time, DateAndTimeUtil.stampToDate11(historyListBean.statusTime));
            }
        }else if(REVISED.equals(historyListBean.employerStatus)){  //已修改
            holder.setText(R.id.tv_item_history_status, CommUtils.getString(R.string.revised));
            holder.setVisible(R.id.tv_item_history_status_time, true);
            holder.setTextColorRes(R.id.tv_item_history_status, R.color.text_green);
            ivMessage.setVisibility(View.VISIBLE);
            if(CheckUtil.isEmpty(historyListBean.statusTime)){
                holder.setText(R.id.tv_item_history_status_time, "");
            }else{
                holder.setText(R.id.tv_item_history_status_time, DateAndTimeUtil.stampToDate11(historyListBean.statusTime));
            }
        }

        View btnExport = holder.getView(R.id.btn_export);
        if(BaseApplication.APP_COUNTRY == 0){
            // Only country 0 can show the export button, and only when blank_pdf equals 1.
            // INVISIBLE keeps its space in that country, while GONE removes it entirely elsewhere.
            btnExport.setVisibility(historyListBean.blank_pdf == 1 ? View.VISIBLE : View.INVISIBLE);
        }else{
            btnExport.setVisibility(View.GONE);
        }

        // Each click callback passes the position captured in this bindData call, so the listener
        // must resolve that index against the adapter's current list.
        holder.setOnClickListener(R.id.cl_item_history_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickHistoryItemListener(position);
                }
            }
        });

        holder.setOnClickListener(R.id.iv_item_new_attendance_list_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickMessageListener(position);
                }
            }
        });

        holder.setOnClickListener(R.id.btn_export, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickExport(position);
                }
            }
        });
    }

    /**
     * These callbacks are reached only through the click handlers set in bindData, each with the
     * bound row position.
     */
    public interface OnHistoryItemClickListener {
        void onClickHistoryItemListener(int position);  //点击条目
        void onClickMessageListener(int position);  //点击发送信息图标
        void onClickExport(int position);  //点击 export
    }

}
