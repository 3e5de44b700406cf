/*
 * After every change, copies the remark EditText's trimmed text into the bean held by
 * RemarkClickListener. It then passes that bean and its position to the adapter's
 * onEditRemarkListener.
 */
package com.sollerex.cpt_employer.adapter;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkTextWatcher implements TextWatcher {
    public final RemarkClickListener outer;

    public RemarkTextWatcher(RemarkClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no adapter listener, the bean's remark is left unchanged, not just the callback
        // skipped.
        if (HistoryAttendanceListAdapter.accessListener(outer.adapter) != null) {
            outer.bean.remark = editable.toString().trim();
            HistoryAttendanceListAdapter.accessListener(outer.adapter).onEditRemarkListener(outer.bean, outer.position);
        }
    }
}
