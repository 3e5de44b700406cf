/*
 * Shows one staff member's name, ID number, birthday, avatar and job count in a centred dialog. It
 * offers a close icon and a review row that passes control back to the caller. Layout lookup
 * happens in onCreate, so setStaff must be called after the dialog has been created, for example
 * after show(). Before that its TextView fields are null.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.uitls.DateAndTimeUtil;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;

public class PersonalInformationDialog extends Dialog implements View.OnClickListener {
    private ImageView mCancelIv, mHeadIv;
    private TextView mNameTv, mNricTv, mTimesJobTv, mBirthdayTv;
    /**
     * Used both to inflate the layout and as the Glide context for the avatar.
     */
    private Context mContext;
    private RelativeLayout mReviewRl;
    private OnPersonalInformationDialogClickListener mListener;

    public PersonalInformationDialog(Activity context) {
        super(context, R.style.Theme_Pick_Dialog);
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_personal_information_cancel) {
            dismiss();//关闭弹窗
        } else if (id == R.id.rl_dialog_personal_information_review) { //预览
            // Without a listener, clicking the review row does nothing, not even closing the
            // dialog. With one, the dialog closes first and the listener is then notified.
            if (mListener != null) {
                dismiss();//关闭弹窗
                mListener.onClickReviewClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mReviewRl.setOnClickListener(this);
    }

    private void initView() {
        //获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //解析xml布局文件，获取xml根布局
        View layout = inflater.inflate(R.layout.dialog_personal_information, null);
        //去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = layout.findViewById(R.id.iv_personal_information_cancel);
        mHeadIv = layout.findViewById(R.id.iv_dialog_personal_information_head);
        mNameTv = layout.findViewById(R.id.tv_dialog_personal_information_name);
        mNricTv = layout.findViewById(R.id.tv_dialog_personal_information_nirc);
        mTimesJobTv = layout.findViewById(R.id.tv_dialog_personal_information_times_job);
        mBirthdayTv = layout.findViewById(R.id.tv_dialog_personal_information_birthday);
        mReviewRl = layout.findViewById(R.id.rl_dialog_personal_information_review);
        //调用dialog的setContentView()方法设置视图
        setContentView(layout);
        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获取屏幕
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // On a 1080 x 1920 screen the window becomes 756 x 1536 pixels.
        double widthScale = 0.7;
        double heightScale = 0.8;
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();
        //获得窗体的属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置window宽度为屏幕宽乘以scale
        lp.width = (int) (screenWidth * widthScale);
        //设置window高度为屏幕高乘以scale
        lp.height = (int) (screenHeight * heightScale);
        //应用窗体属性
        dialogWindow.setAttributes(lp);
        // Touching outside the window no longer closes it; only the cancel icon, the review row or
        // the back key can.
        setCanceledOnTouchOutside(false);
    }


    public void setOnPersonalInformationListener(OnPersonalInformationDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnPersonalInformationDialogClickListener {
        void onClickReviewClick();
    }

    /**
     * A null staff sets name, ID and birthday to "-", leaves the avatar unchanged and hides the
     * job count.
     */
    public void setStaff(AttendanceListBean staff) {
        String memberBirthday = "";
        if (staff != null) {
            mNameTv.setText(staff.name.toUpperCase());
            //APP_COUNTRY 为 1 时显示完整NRIC，否则打码
            String id = staff.nric;
            if (TextUtils.isEmpty(id)) {
                id = "-";
            } else if (BaseApplication.APP_COUNTRY != 1) {
                // When APP_COUNTRY is not 1, the first character is kept, "***" is inserted and
                // the text resumes at index 4. For example "S1234567D" becomes "S***4567D". IDs of
                // four characters or fewer are shown unchanged.
                if (id.length() > 4)
                    id = id.substring(0, 1) + "***" + id.substring(4);
            }
            mNricTv.setText(id.toUpperCase());
            //判断韩国展示数据格式区别处理
            memberBirthday = staff.memberBirthday;
            if (TextUtils.isEmpty(memberBirthday)) {
                mBirthdayTv.setText("-");
            } else {
                // APP_COUNTRY 10 selects stampToDate11Korea; every other value uses stampToDate2.
                // Both receive the raw memberBirthday string.
                if (BaseApplication.APP_COUNTRY == 10) {
                    memberBirthday = DateAndTimeUtil.stampToDate11Korea(memberBirthday);
                } else {
                    memberBirthday = DateAndTimeUtil.stampToDate2(memberBirthday);
                }
                mBirthdayTv.setText(memberBirthday);
            }
            Glide.with(mContext).load(staff.memberAvatar).into(mHeadIv);
        } else {
            mNameTv.setText("-");
            mNricTv.setText("-");
            mBirthdayTv.setText("-");
        }
        //工作次数
        String timesJob = staff != null ? staff.timesJob : null;
        // A non-empty timesJob must parse as an integer. "3" shows "(3)", while "0", a negative
        // value or an empty value hides the view.
        if (!TextUtils.isEmpty(timesJob) && Integer.valueOf(timesJob) >= 1) {
            mTimesJobTv.setVisibility(View.VISIBLE);
            mTimesJobTv.setText("(" + timesJob + ")");
        } else {
            mTimesJobTv.setVisibility(View.GONE);
        }
    }

}
