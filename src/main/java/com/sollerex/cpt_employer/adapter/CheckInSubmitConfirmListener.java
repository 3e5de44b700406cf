/*
 * Redraws one attendance row after the check-in dialog opened by CheckInSubmitClickListener
 * confirms. Its body matches CheckInConfirmListener step for step. It swaps the check-in icon for
 * the signature from the callback bean's checkInSignPath, restyles the cell and shows the
 * formatted timeIn. It then reports the captured position to the adapter's listener, if any, and
 * dismisses the dialog.
 */
package com.sollerex.cpt_employer.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class CheckInSubmitConfirmListener implements CheckDialog.OnCheckDialogClickListener {
    public final CheckInSubmitClickListener outer;
    public final CheckDialog dialog;

    public CheckInSubmitConfirmListener(CheckInSubmitClickListener outer, CheckDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }
    
    @Override
    public void onClickConfirm(Bitmap bitmap, AttendanceListBean bean) {
        outer.holder.setVisible(R.id.iv_attendance_list_check_in, false);
        outer.holder.setVisible(R.id.iv_attendance_list_check_in_sign, true);
        final ImageView imageView = (ImageView) outer.holder.getView(R.id.iv_attendance_list_check_in_sign);
        GlideImageEngine.get().imageLoad(imageView, bean.checkInSignPath);
        outer.holder.setBackgroundRes(R.id.rl_attendance_list_check_in, R.drawable.iv_attendance_list_check_bg);
        // Only timeIn is copied back into the row's bean. The signature path is read from the
        // callback bean just to load the image.
        outer.bean.timeIn = bean.timeIn;
        outer.holder.setVisible(R.id.tv_item_attendance_list_time_in, true);
        outer.holder.setText(R.id.tv_item_attendance_list_time_in, DateAndTimeUtil.stampToDate10(outer.bean.timeIn));
        if (HistoryAttendanceListAdapter.accessListener(outer.adapter) != null) {
            HistoryAttendanceListAdapter.accessListener(outer.adapter).onClickCheckIn(outer.position);
        }
        dialog.dismiss();
    }
}
