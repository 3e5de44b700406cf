/*
 * Works like RemarkClickListener, but attaches a RemarkEditTextWatcher. On tap it makes the row's
 * remark EditText focusable and focuses it, and the watcher then pushes each edit into the
 * captured bean and reports that bean and position.
 */
package com.sollerex.cpt_employer.adapter;

import android.view.View;
import android.widget.EditText;

import com.android.basiclib.adapter.BaseViewHolder;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;

class RemarkEditClickListener implements View.OnClickListener {
    public final HistoryAttendanceListAdapter adapter;
    public final BaseViewHolder holder;
    public final AttendanceListBean bean;
    public final int position;

    public RemarkEditClickListener(HistoryAttendanceListAdapter adapter, BaseViewHolder holder, AttendanceListBean bean, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final EditText editText = (EditText) holder.getView(R.id.et_item_attendance_list_remark);
        // Both focusable flags are set before requestFocus, because Android does not give focus to
        // a view that is not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        editText.addTextChangedListener(new RemarkEditTextWatcher(this));
    }
}
