/*
 * Shows one staff member's sign-in or sign-out record in a centred dialog: name, time, temperature
 * and avatar. The isSignIn flag chooses the title and which AttendanceListBean fields are read:
 * timeIn with checkin_temperature, or timeOut with checkout_temperature. All views are filled
 * once, in onCreate.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.basiclib.uitls.DateAndTimeUtil;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;

/**
 * 签到 / 签退时登记的个人信息（体温、时间）
 */
public class SignInOrOutPersonalInformationDialog extends Dialog {

    private final Activity mActivity;
    private final AttendanceListBean mStaff;
    private final boolean mIsSignIn;

    public SignInOrOutPersonalInformationDialog(Activity activity, AttendanceListBean staff, boolean isSignIn) {
        super(activity, R.style.Theme_Pick_Dialog);
        mActivity = activity;
        mStaff = staff;
        mIsSignIn = isSignIn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = View.inflate(mActivity, R.layout.dialog_sign_in_or_out_personal_information, null);
        setContentView(layout);
        getWindow().setGravity(Gravity.CENTER);

        // The cancel icon only dismisses the dialog. In the rows below, each value falls back to
        // "-" when its source is empty or null, and the name is upper-cased.
        layout.findViewById(R.id.iv_sign_personal_information_cancel).setOnClickListener(v -> dismiss());
        ((TextView) layout.findViewById(R.id.tv_sign_personal_information_title)).setText(
                mIsSignIn ? R.string.sign_in_information : R.string.sign_out_information);
        ((TextView) layout.findViewById(R.id.tv_sign_personal_information_name)).setText(
                TextUtils.isEmpty(mStaff.name) ? "-" : mStaff.name.toUpperCase());
        // A time of "0" is treated as no record and shown as "-". Any other non-empty value is
        // formatted by DateAndTimeUtil.stampToDate10.
        String time = mIsSignIn ? mStaff.timeIn : mStaff.timeOut;
        ((TextView) layout.findViewById(R.id.tv_sign_personal_information_time)).setText(
                TextUtils.isEmpty(time) || "0".equals(time) ? "-" : DateAndTimeUtil.stampToDate10(time));
        // The same "0" rule applies here. For example, "36.5" is shown as "36.5 ℃".
        String temperature = mIsSignIn ? mStaff.checkin_temperature : mStaff.checkout_temperature;
        ((TextView) layout.findViewById(R.id.tv_sign_personal_information_temperature)).setText(
                TextUtils.isEmpty(temperature) || "0".equals(temperature) ? "-" : temperature + " \u2103");
        ImageView head = layout.findViewById(R.id.iv_sign_personal_information_head);
        // With no avatar URL, Glide is not called and the image view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(mStaff.memberAvatar)) {
            Glide.with(mActivity).load(mStaff.memberAvatar).into(head);
        }
    }
}
