/*
 * Runs the same check-in dialog flow as CheckInClickListener, except that setSubmitServer(false)
 * is called on the dialog before it is shown. Confirmation is routed to
 * CheckInSubmitConfirmListener. The bean, holder and position captured here let that listener
 * update the tapped row in place.
 */
package com.sollerex.cpt_employer.adapter;

import android.view.View;

import com.android.basiclib.adapter.BaseViewHolder;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class CheckInSubmitClickListener implements View.OnClickListener {
    public final AttendanceListBean bean;
    public final BaseViewHolder holder;
    public final int position;
    public final HistoryAttendanceListAdapter adapter;

    public CheckInSubmitClickListener(HistoryAttendanceListAdapter adapter, AttendanceListBean bean, BaseViewHolder holder, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final CheckDialog dialog = new CheckDialog(
                HistoryAttendanceListAdapter.accessActivity(adapter),
                bean,
                true,
                HistoryAttendanceListAdapter.accessUnitType(adapter),
                R.style.Theme_Pick_Dialog);
        // This call is the only step that differs from CheckInClickListener. What the flag changes
        // is decided inside CheckDialog.
        dialog.setSubmitServer(false);
        dialog.setClickConfirmListener(new CheckInSubmitConfirmListener(this, dialog));
        // The back key can close the dialog, but a tap outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
