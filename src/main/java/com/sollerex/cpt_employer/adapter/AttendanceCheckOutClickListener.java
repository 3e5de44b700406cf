/*
 * Handles a tap on a row's check-out area in the attendance list. It refuses with a toast until
 * the row's bean holds a check-in time; otherwise it opens a CheckDialog and, on confirm, updates
 * the row's views in place. The confirmed timeOut is copied onto the row's bean, and the time and
 * signature are shown. The row background is turned blue, and the bound position is reported to
 * the adapter's listener when one is set.
 */
package com.sollerex.cpt_employer.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class AttendanceCheckOutClickListener implements View.OnClickListener {
    public final AttendanceListAdapter adapter;
    public final AttendanceListBean bean;
    public final BaseViewHolder holder;
    public final int position;

    public AttendanceCheckOutClickListener(AttendanceListAdapter attendanceListAdapter, AttendanceListBean attendanceListBean, BaseViewHolder baseViewHolder, int i) {
        this.adapter = attendanceListAdapter;
        this.bean = attendanceListBean;
        this.holder = baseViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // Checking out requires a prior check-in
        if (TextUtils.isEmpty(this.bean.timeIn) || "0".equals(this.bean.timeIn)) {
            ToastUtils.makeText(AttendanceListAdapter.contextOf(this.adapter), CommUtils.getString(R.string.please_check_in_first));
            return;
        }
        // Built the same way as in the check-in listener, except that the boolean flag is false.
        CheckDialog dialog = new CheckDialog(AttendanceListAdapter.activityOf(this.adapter), this.bean, false, AttendanceListAdapter.unitTypeOf(this.adapter), R.style.Theme_Pick_Dialog);
        dialog.setClickConfirmListener(new CheckDialog.OnCheckDialogClickListener() {
            @Override
            public void onClickConfirm(Bitmap bitmap, AttendanceListBean bean) {
                holder.setVisible(R.id.iv_attendance_list_check_out, false);
                holder.setVisible(R.id.iv_attendance_list_check_out_sign, true);
                GlideImageEngine.get().imageLoad((ImageView) holder.getView(R.id.iv_attendance_list_check_out_sign), bean.checkoutSignPath);
                holder.setBackgroundRes(R.id.rl_attendance_list_check_out, R.drawable.iv_attendance_list_check_bg);
                // The callback's bean shadows the field; only timeOut is copied back to the row's
                // bean, while the signature image above comes straight from the callback's
                // checkoutSignPath.
                AttendanceCheckOutClickListener.this.bean.timeOut = bean.timeOut;
                holder.setVisible(R.id.tv_item_attendance_list_time_out, true);
                holder.setText(R.id.tv_item_attendance_list_time_out, DateAndTimeUtil.stampToDate10(AttendanceCheckOutClickListener.this.bean.timeOut));
                // Turning the whole row blue marks a completed check-out; the check-in listener
                // does not change the row colour.
                holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.bg_blue));
                if (AttendanceListAdapter.listenerOf(adapter) != null) {
                    AttendanceListAdapter.listenerOf(adapter).onClickTimeOutListener(position);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
