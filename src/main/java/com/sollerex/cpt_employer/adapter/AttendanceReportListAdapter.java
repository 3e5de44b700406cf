/*
 * Binds attendance report rows, one per AttendanceReportListData, through BaseQuickAdapter's
 * convert. Each row gets a 1-based index, the raw report fields and a masked ID number. For
 * check-in and for check-out it shows either the formatted time plus the signature image, or
 * nothing. A time that is empty or the string "0" is treated as absent, the same rule the
 * check-out listener applies to timeIn.
 */
package com.sollerex.cpt_employer.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.AttendanceReportListData;

import java.util.List;

public class AttendanceReportListAdapter extends BaseQuickAdapter<AttendanceReportListData, BaseViewHolder> {


    public AttendanceReportListAdapter(@Nullable List<AttendanceReportListData> data) {
        super(R.layout.item_attendance_report_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, AttendanceReportListData item) {
        // The row number is the item's first index in mData plus one, found by a linear indexOf,
        // so items equal by equals() all show the number of the first; for example, the third item
        // shows "3".
        holder.setText(R.id.tv_item_attendance_report_list_no,String.valueOf(mData.indexOf(item)+1))
                .setText(R.id.tv_item_attendance_report_list_date,item.job_day)
                .setText(R.id.tv_item_attendance_report_list_nric,item.member_nric)
                .setText(R.id.tv_item_attendance_report_list_name,item.member_name)
                .setText(R.id.tv_item_attendance_report_list_start_time,item.start_time)
                .setText(R.id.tv_item_attendance_report_list_end_time,item.end_time)
                .setText(R.id.tv_item_attendance_report_list_hours,item.adjust_quantity)
                .setText(R.id.tv_item_attendance_report_list_total,item.total_quantity)
                .setText(R.id.tv_item_attendance_report_list_status,item.work_status);
        // The NRIC text set in the chain above is overwritten here with a masked form.
        TextView tv = holder.getView(R.id.tv_item_attendance_report_list_nric);
        String id = item.member_nric;
        String nric ;
        if (TextUtils.isEmpty(id)){
            tv.setText("-");
        }else {
            // Mask characters 1..3 of the ID number
            if (id.length() > 4){
                String preFixOfId = id.substring(0,1);
                String newString = "***";
                String sufixOfId  = id.substring(4);
                nric = preFixOfId+newString+sufixOfId;
            }else{
                nric = id;
            }
            tv.setText(new SpannableString(nric.toUpperCase()));
        }

        ImageView iv_check_in_sign = holder.getView(R.id.iv_attendance_report_list_check_in_sign);
        // With a check-in time, the row shows the formatted time and loads the signature; the
        // placeholder icon is hidden in both branches, since setGone with false hides a view and
        // with true shows it.
        if (!CheckUtil.isEmpty(item.checkin_time)&&!item.checkin_time.equals("0")){
            holder.setGone(R.id.iv_attendance_report_list_check_in,false)
                    .setGone(R.id.tv_item_attendance_report_list_time_in,true)
                    .setText(R.id.tv_item_attendance_report_list_time_in,DateAndTimeUtil.stampToDate10(item.checkin_time));
            iv_check_in_sign.setVisibility(View.VISIBLE);
            GlideImageEngine.get().imageLoad(iv_check_in_sign,item.checkin_signature);
        }else{
            // With no check-in, the icon, signature and time are all hidden, so a recycled row
            // keeps nothing from the item it showed before.
            holder.setGone(R.id.iv_attendance_report_list_check_in,false)
                    .setGone(R.id.iv_attendance_report_list_check_in_sign,false)
                    .setGone(R.id.tv_item_attendance_report_list_time_in,false);
        }

        ImageView iv_check_out_sign = holder.getView(R.id.iv_attendance_report_list_check_out_sign);
        // Check-out follows the same rule as check-in, using the check-out views and fields.
        if (!CheckUtil.isEmpty(item.checkout_time)&&!item.checkout_time.equals("0")){
            holder.setGone(R.id.iv_attendance_report_list_check_out,false)
                    .setGone(R.id.tv_item_attendance_report_list_time_out,true)
                    .setText(R.id.tv_item_attendance_report_list_time_out,DateAndTimeUtil.stampToDate10(item.checkout_time));
            iv_check_out_sign.setVisibility(View.VISIBLE);
            GlideImageEngine.get().imageLoad(iv_check_out_sign,item.checkout_signature);
        }else{
            holder.setGone(R.id.iv_attendance_report_list_check_out,false)
                    .setGone(R.id.iv_attendance_report_list_check_out_sign,false)
                    .setGone(R.id.tv_item_attendance_report_list_time_out,false);
        }
    }

}
