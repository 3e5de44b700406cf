/*
 * Collects a handwritten signature for the check-in or check-out of one attendance record. On
 * confirm, the drawn bitmap is written to a timestamped image file, and the record gets the time
 * in seconds and the file path. By default the record goes to CheckTimePresenter, which reports
 * back through onCheckSuccess or onCheckFailed. With setSubmitServer(false) it goes straight to
 * the listener instead. The dialog changes the passed-in record in place, so the caller sees the
 * new values.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.CheckTimePresenter;
import com.sollerex.cpt_employer.mvp.view.ICheckTimeDialogView;
import com.sollerex.cpt_employer.widget.signWrite.HandWriteView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckDialog extends Dialog implements View.OnClickListener, ICheckTimeDialogView {

    /**
     * True by default. setSubmitServer(false) skips the presenter and hands the record straight to
     * the listener.
     */
    private boolean isSubmitServer = true;
    private String mUnitType;
    /**
     * Chooses which pair of record fields confirm fills and onCheckFailed clears:
     * timeIn/checkInSignPath or timeOut/checkoutSignPath.
     */
    private boolean isCheckIn;
    private Context mContext;
    private Activity mActivity;
    private AttendanceListBean mAttendanceListBean;
    private CheckTimePresenter mCheckTimePresenter;

    //view
    private HandWriteView mHandWriteView;
    private ImageView mCancelIv;
    private ImageView mConfirmIv;
    private TextView mSignatureTv;
    private TextView mClearTv;
    private TextView mNameTv;
    private TextView mNricTv;

    //listener
    private OnCheckDialogClickListener mListener;

    public CheckDialog(@NonNull Activity activity, AttendanceListBean attendanceListBean,
                       boolean isCheckIn, String unitType, int theme) {
        super(activity, theme);
        this.mContext = activity;
        this.mActivity = activity;
        this.mAttendanceListBean = attendanceListBean;
        // The dialog passes itself as the presenter's view, so the submit result comes back to
        // onCheckSuccess or onCheckFailed.
        this.mCheckTimePresenter = new CheckTimePresenter(this);
        this.mUnitType = unitType;
        this.isCheckIn = isCheckIn;
    }

    //处理确认事件
    private void confirmSignature() {
        // If the pad reports no signature, only a toast is shown and the record is left as it was.
        if (mHandWriteView.isSign()) {
            //保存沟通到本地图片
            String sdCardPath = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();
            // 图片名
            String fileName = System.currentTimeMillis() + ".JPEG";
            String picPath = sdCardPath + fileName;
            // If an IOException occurs, its stack trace is printed and the code goes on, so
            // picPath is still written to the record below.
            try {
                if (!BitmapUtils.getInstance(mContext).isFileExist("")) {
                    BitmapUtils.getInstance(mContext).createSDDir("");
                }
                Bitmap signBitmap = mHandWriteView.getBitmap();
                //第二步根据路径得到保存的图片进行压缩
                BitmapUtils.getInstance(mContext).savePng2JpgBitmap(signBitmap, fileName);
                // Reads back the file just saved at picPath, so the save must come first. The
                // reduced bitmap is then saved again under the same name.
                Bitmap bt = BitmapUtils.getInstance(mContext).getSmallBitmap(picPath);
                BitmapUtils.getInstance(mContext).saveBitmap(bt, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Unix time in whole seconds as text; integer division drops the milliseconds, so 5999
            // ms gives "5".
            String nowString = String.valueOf(System.currentTimeMillis() / 1000);
            //设置签到或者签退时间
            if (isCheckIn) {
                mAttendanceListBean.timeIn = nowString;
                mAttendanceListBean.checkInSignPath = picPath;
            } else {
                mAttendanceListBean.timeOut = nowString;
                mAttendanceListBean.checkoutSignPath = picPath;
            }

            //提交服务端服务器
            if (isSubmitServer) {   //签到静态图片服务端
                // Set before the request and cleared again in onCheckFailed.
                mAttendanceListBean.isNeedSubmit = true;
                List<AttendanceListBean> attendanceListBeans = new ArrayList<>();
                attendanceListBeans.add(mAttendanceListBean);
                List<Department> departments = UserDBHelper.getInstance().getDepartment();
                // Uses the first stored department's id, turned into a String by the
                // concatenation. An empty department list makes get(0) throw
                // IndexOutOfBoundsException.
                mCheckTimePresenter.checkTime(departments.get(0).getDepartment_id() + "", attendanceListBeans, mUnitType);
            } else if (mListener != null) {
                // The bitmap argument is always null; the signature reaches the listener only as
                // the path stored in the record.
                mListener.onClickConfirm(null, mAttendanceListBean);
            }
        } else {
            ToastUtils.makeText(mContext, "Please Signature");
        }
    }

    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mClearTv.setOnClickListener(this);

        mHandWriteView.SetSignListener(new HandWriteView.SignListener() {
            @Override
            public void onBeginSign() {
                mSignatureTv.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.dialog_check, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = mView.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = mView.findViewById(R.id.iv_attendance_list_confirm);
        mHandWriteView = mView.findViewById(R.id.hand_write_attendance_list);
        mSignatureTv = mView.findViewById(R.id.tv_signature);
        mClearTv = mView.findViewById(R.id.tv_attendance_list_clear);
        mNameTv = mView.findViewById(R.id.tv_dialog_check_name);
        mNricTv = mView.findViewById(R.id.tv_dialog_check_nric);

        if (mAttendanceListBean != null) {
            mNameTv.setText(mAttendanceListBean.name);

            String nric = mAttendanceListBean.nric;
            if (TextUtils.isEmpty(nric)) {
                nric = "-";
            } else {
                int length = nric.length();
                if (length > 4) {
                    // Keeps the first character and everything from index 4 on, replacing indexes
                    // 1 to 3 with "***". "ABCDEFGH" becomes "A***EFGH". Values of four characters
                    // or fewer are shown unmasked.
                    nric = nric.substring(0, 1) + "***" + nric.substring(4);
                }
            }
            mNricTv.setText(nric.toUpperCase());
        }

        setContentView(mView);

        //设置弹窗内容区域
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        // The dialog takes 75% of the display width and 74% of its height.
        int width = (int) (display.getWidth() * 0.75F);
        int height = (int) (display.getHeight() * 0.74F);
        //屏幕缩放
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCheckFailed(String msg) {
        ToastUtils.makeText(CommUtils.getContext(), msg);
        mAttendanceListBean.isNeedSubmit = false;
        if (isCheckIn) {
            mAttendanceListBean.timeIn = "";
            mAttendanceListBean.checkInSignPath = "";
        } else {
            mAttendanceListBean.timeOut = "";
            mAttendanceListBean.checkoutSignPath = "";
        }
    }

    @Override
    public void onCheckSuccess() {
        if (mListener != null) {
            mListener.onClickConfirm(null, mAttendanceListBean);
        }
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        if (mId == R.id.iv_attendance_list_cancel) {
            dismiss();
        } else if (mId == R.id.iv_attendance_list_confirm) {
            confirmSignature();
        } else if (mId == R.id.tv_attendance_list_clear) {
            // Clearing an empty pad does nothing. After a clear the placeholder returns until
            // onBeginSign hides it again.
            if (mHandWriteView.isSign()) {
                mHandWriteView.clear();
                mSignatureTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    public void setClickConfirmListener(OnCheckDialogClickListener listener) {
        mListener = listener;
    }

    public void setSubmitServer(boolean flag) {
        isSubmitServer = flag;
    }

    public interface OnCheckDialogClickListener {
        void onClickConfirm(Bitmap signBitmap, AttendanceListBean attendanceListBean);
    }
}
