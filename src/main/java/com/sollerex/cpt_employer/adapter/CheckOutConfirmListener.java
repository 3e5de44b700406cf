/*
 * Redraws one attendance row after the check-out dialog confirms. It hides the check-out icon,
 * loads the signature from the callback bean's checkoutSignPath, restyles the cell, shows the
 * formatted timeOut and resets the row root background to white. It then calls onClickCheckOut
 * with the captured position on the adapter's listener, if one is set, and dismisses the dialog.
 */
package com.sollerex.cpt_employer.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class CheckOutConfirmListener implements CheckDialog.OnCheckDialogClickListener {
    public final CheckOutClickListener outer;
    public final CheckDialog dialog;

    public CheckOutConfirmListener(CheckOutClickListener outer, CheckDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClickConfirm(Bitmap bitmap, AttendanceListBean bean) {
        outer.holder.setVisible(R.id.iv_attendance_list_check_out, false);
        outer.holder.setVisible(R.id.iv_attendance_list_check_out_sign, true);
        final ImageView imageView = (ImageView) outer.holder.getView(R.id.iv_attendance_list_check_out_sign);
        GlideImageEngine.get().imageLoad(imageView, bean.checkoutSignPath);
        outer.holder.setBackgroundRes(R.id.rl_attendance_list_check_out, R.drawable.iv_attendance_list_check_bg);
        // Only timeOut is copied into the row's bean. The displayed time is formatted from that
        // copy rather than from the callback bean.
        outer.bean.timeOut = bean.timeOut;
        outer.holder.setVisible(R.id.tv_item_attendance_list_time_out, true);
        outer.holder.setText(R.id.tv_item_attendance_list_time_out, DateAndTimeUtil.stampToDate10(outer.bean.timeOut));
        // Check-in confirmation leaves this root background untouched; only the check-out path
        // sets it to white.
        outer.holder.setBackgroundColor(R.id.ll_item_attendance_root, CommUtils.getColor(R.color.white));
        if (HistoryAttendanceListAdapter.accessListener(outer.adapter) != null) {
            HistoryAttendanceListAdapter.accessListener(outer.adapter).onClickCheckOut(outer.position);
        }
        dialog.dismiss();
    }
}
