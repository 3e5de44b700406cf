/*
 * Binds AttendanceListBean records to detailed attendance rows, and APP_COUNTRY decides what the
 * NRIC and remark columns show. The name is upper-cased, underlined and shrunk until it fits a
 * fixed width, and the NRIC, where shown, is partly masked. Taps on the name, and on the NRIC
 * column unless APP_COUNTRY is 19, pass the bound position to onShowPersonalInfo.
 */
package com.sollerex.cpt_employer.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;

import java.util.List;

public class NewAttendanceListDetailAdapter extends BaseRVAdapter<AttendanceListBean> {

    private OnNewAttendanceListClickListener mListener;

    public NewAttendanceListDetailAdapter(Context context, List<AttendanceListBean> list) {
        super(context, list, R.layout.item_new_attendance_list_detail);
    }

    public void setOnNewAttendanceListClickListener(OnNewAttendanceListClickListener onNewAttendanceListClickListener) {
        mListener = onNewAttendanceListClickListener;
    }

    @Override
    public void bindData(BaseViewHolder holder, AttendanceListBean data, int position) {
        holder.setText(R.id.tv_item_attendance_list_no, data.no);
        /** 名字显示 后面可优化 **/
        TextView userName = (TextView) holder.getView(R.id.tv_item_attendance_list_name);
        // data.name must be non-null, since it is upper-cased here and again for measuring.
        SpannableString content = new SpannableString(data.name.toUpperCase());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        userName.setText(content);
        userName.setTextColor(CommUtils.getColor(R.color.text_blue));
        int max_length = CommUtils.dip2px(200); //给textview限定一个最大的宽度
        String text = data.name.toUpperCase();  //要显示的文本
        float textLength = userName.getPaint().measureText(text); //要显示的文本的长度
        while (textLength > max_length) {  //如果字比较多的话，就让它一直减
            // Each pass takes 2 px off the current size. setTextSize updates the paint, so the
            // next measureText sees the smaller font.
            userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) userName.getTextSize()) - 2);
            textLength = userName.getPaint().measureText(text); //计算减2之后的文本长度
        }

        // With APP_COUNTRY 1 the NRIC column shows the adjusted rate and the remark column shows
        // the job title. For example, a rate of 12 with a room unit becomes "$12/" plus the room
        // string, and any other unit gives "$12" plus the hr string with no slash.
        if (BaseApplication.APP_COUNTRY == 1) {
            if (!TextUtils.isEmpty(data.job_unit) && data.job_unit.equals("room")) {
                holder.setText(R.id.tv_item_attendance_list_nric, "$" + data.adjusted_hourly_rate + "/" + CommUtils.getString(R.string.room));
            } else {
                holder.setText(R.id.tv_item_attendance_list_nric, "$" + data.adjusted_hourly_rate + CommUtils.getString(R.string.hr));
            }
            holder.setText(R.id.et_item_attendance_list_remark, data.jobTitle);
        } else if (BaseApplication.APP_COUNTRY == 19) {
            holder.setText(R.id.tv_item_attendance_list_nric, data.jobTitle);
        } else {

            holder.setText(R.id.et_item_attendance_list_remark, "-");

            TextView userNric = (TextView) holder.getView(R.id.tv_item_attendance_list_nric);
            String nric = data.nric;
            if (TextUtils.isEmpty(nric)) {
                userNric.setText("-");
            } else {
                // Masking keeps the first character and replaces characters 1 to 3 with asterisks,
                // so S1234567A becomes S***4567A. Values of four characters or fewer are shown
                // whole.
                if (nric.length() > 4) {
                    nric = nric.substring(0, 1) + "***" + nric.substring(4);
                }
                SpannableString content_nric = new SpannableString(nric.toUpperCase());
                content_nric.setSpan(new UnderlineSpan(), 0, content_nric.length(), 0);
                userNric.setText(content_nric);
            }
            userNric.setTextColor(CommUtils.getColor(R.color.text_blue));
        }

        holder.setText(R.id.tv_item_attendance_list_start_time, DateAndTimeUtil.stampToDate10(data.startTime));
        holder.setText(R.id.tv_item_attendance_list_end_time, DateAndTimeUtil.stampToDate10(data.endTime));

        // Only the string "1" gives M; any other value, null included, shows F.
        if ("1".equals(data.gender)) {
            holder.setText(R.id.tv_item_attendance_list_gender, "M");
        } else {
            holder.setText(R.id.tv_item_attendance_list_gender, "F");
        }

        holder.setOnClickListener(R.id.tv_item_attendance_list_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onShowPersonalInfo(position);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_item_attendance_list_nric, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped for APP_COUNTRY 19, where this column holds the job title rather than an
                // identity number.
                if (mListener != null && BaseApplication.APP_COUNTRY != 19) {
                    mListener.onShowPersonalInfo(position);
                }
            }
        });
    }

    public interface OnNewAttendanceListClickListener {
        void onShowPersonalInfo(int position);
    }
}
