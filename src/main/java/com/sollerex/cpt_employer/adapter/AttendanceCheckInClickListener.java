/*
 * Handles a tap on a row's check-in area in the attendance list by opening a CheckDialog for that
 * row's bean and, once the dialog confirms, updating the row's views in place. The confirmed
 * timeIn is copied onto the row's own bean, and the check-out listener tests that field before it
 * lets a check-out start. The position the row was bound at is then passed to the adapter's
 * listener, if one is set.
 */
package com.sollerex.cpt_employer.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class AttendanceCheckInClickListener implements View.OnClickListener {
    public final AttendanceListAdapter adapter;
    public final AttendanceListBean bean;
    public final BaseViewHolder holder;
    /**
     * Position captured when the row was bound; it is the value the listener receives, whatever
     * the row's position is by the time of the tap.
     */
    public final int position;

    public AttendanceCheckInClickListener(AttendanceListAdapter attendanceListAdapter, AttendanceListBean attendanceListBean, BaseViewHolder baseViewHolder, int i) {
        this.adapter = attendanceListAdapter;
        this.bean = attendanceListBean;
        this.holder = baseViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        CheckDialog dialog = new CheckDialog(AttendanceListAdapter.activityOf(this.adapter), this.bean, true, AttendanceListAdapter.unitTypeOf(this.adapter), R.style.Theme_Pick_Dialog);
        dialog.setClickConfirmListener(new CheckDialog.OnCheckDialogClickListener() {
            @Override
            public void onClickConfirm(Bitmap bitmap, AttendanceListBean bean) {
                holder.setVisible(R.id.iv_attendance_list_check_in, false);
                holder.setVisible(R.id.iv_attendance_list_check_in_sign, true);
                GlideImageEngine.get().imageLoad((ImageView) holder.getView(R.id.iv_attendance_list_check_in_sign), bean.checkInSignPath);
                holder.setBackgroundRes(R.id.rl_attendance_list_check_in, R.drawable.iv_attendance_list_check_bg);
                // The callback's bean parameter shadows the field, hence the qualified this; only
                // timeIn is written back to the row's bean.
                AttendanceCheckInClickListener.this.bean.timeIn = bean.timeIn;
                holder.setVisible(R.id.tv_item_attendance_list_time_in, true);
                holder.setText(R.id.tv_item_attendance_list_time_in, DateAndTimeUtil.stampToDate10(AttendanceCheckInClickListener.this.bean.timeIn));
                if (AttendanceListAdapter.listenerOf(adapter) != null) {
                    AttendanceListAdapter.listenerOf(adapter).onClickTimeInListener(position);
                }
                dialog.dismiss();
            }
        });
        // Back can dismiss the dialog, while a tap outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
