/*
 * A centred XPopup that explains one staff member's hours from an AttendanceListBean. onCreate
 * parses the string fields through number and precise, which turn empty or non-numeric text into
 * 0, and prints each value with two decimals. The break is labelled paid unless paidRestBreak is
 * "0". The total row shows the bean's own total and is not computed here.
 */
package com.sollerex.cpt_employer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.lxj.xpopup.core.CenterPopupView;
import com.sollerex.cpt_employer.R;

/**
 * 总工时说明：签到工时、休息时间（不付薪时扣除）与合计
 */
@SuppressLint("ViewConstructor")
public class TotalHourXPopup extends CenterPopupView {

    private final AttendanceListBean mBean;

    public TotalHourXPopup(@NonNull Activity activity, AttendanceListBean bean) {
        super(activity);
        mBean = bean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_total_hour;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_total_hour_close).setOnClickListener(v -> dismiss());
        // billable span (adjusted start to end) plus the extra hours; an unpaid break is deducted in the total
        float worked = (float) ((precise(mBean.adjustTimeOut) - precise(mBean.adjustTimeIn)) / 3600d + number(mBean.hours));
        // Any value other than "0", including null or empty, is shown as a paid break.
        boolean paidBreak = !"0".equals(mBean.paidRestBreak);
        ((TextView) findViewById(R.id.tv_total_hour_worked)).setText(format(Math.max(0, worked)));
        ((TextView) findViewById(R.id.tv_total_hour_break)).setText(format(number(mBean.jobBreakHours)));
        ((TextView) findViewById(R.id.tv_total_hour_paid_break)).setText(paidBreak
                ? getContext().getString(R.string.paid_break) : getContext().getString(R.string.unpaid_break));
        ((TextView) findViewById(R.id.tv_total_hour_total)).setText(format(number(mBean.total)));
    }

    private static float number(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double precise(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(float value) {
        // Locale.ENGLISH keeps the decimal point as "." whatever the device locale.
        return String.format(java.util.Locale.ENGLISH, "%.2f", value);
    }
}
