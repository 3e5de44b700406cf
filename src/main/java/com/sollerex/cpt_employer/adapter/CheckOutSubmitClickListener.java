/*
 * Runs the same check-out flow as CheckOutClickListener. An empty, null or "0" timeIn still only
 * shows the please_check_in_first toast. Otherwise the dialog gets setSubmitServer(false) before
 * it is shown, and confirmation goes to CheckOutSubmitConfirmListener, which updates the captured
 * row.
 */
package com.sollerex.cpt_employer.adapter;

import android.text.TextUtils;
import android.view.View;

import com.android.basiclib.adapter.BaseViewHolder;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.CheckDialog;

class CheckOutSubmitClickListener implements View.OnClickListener {
    public final AttendanceListBean bean;
    public final BaseViewHolder holder;
    public final int position;
    public final HistoryAttendanceListAdapter adapter;

    public CheckOutSubmitClickListener(HistoryAttendanceListAdapter adapter, AttendanceListBean bean, BaseViewHolder holder, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Null, empty and the literal "0" all mean no check-in yet; any other timeIn value opens
        // the dialog.
        if (TextUtils.isEmpty(bean.timeIn) || "0".equals(bean.timeIn)) {
            ToastUtils.makeText(HistoryAttendanceListAdapter.accessContext(adapter), CommUtils.getString(R.string.please_check_in_first));
        } else {
            final CheckDialog dialog = new CheckDialog(
                    HistoryAttendanceListAdapter.accessActivity(adapter),
                    bean,
                    false,
                    HistoryAttendanceListAdapter.accessUnitType(adapter),
                    R.style.Theme_Pick_Dialog);
            // This call is the only step that differs from CheckOutClickListener. Its effect is
            // decided inside CheckDialog.
            dialog.setSubmitServer(false);
            dialog.setClickConfirmListener(new CheckOutSubmitConfirmListener(this, dialog));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
