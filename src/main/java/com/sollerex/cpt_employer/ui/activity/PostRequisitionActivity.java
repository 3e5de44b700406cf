/*
 * Lets an employer review a batch of requisition entries, add remarks and a hand-drawn signature,
 * then submit them. The entries and department arrive in the launching Intent. On submit, the
 * signature is checked, saved to an image file and shrunk. A confirm dialog then either sends the
 * entries, remarks, file path and department id to LabourRequisitionPresenter, or deletes the
 * file. The presenter answers through onPostRequisitionSuccess or onPostRequistionFailed, which
 * show result dialogs.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.LabourRequisitionPresenter;
import com.sollerex.cpt_employer.mvp.view.ILabourRequisitionView;
import com.sollerex.cpt_employer.widget.ShowSuccessDialog;
import com.sollerex.cpt_employer.widget.signWrite.HandWriteView;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送考勤表页面
 */

public class PostRequisitionActivity extends BaseActivity<LabourRequisitionPresenter> implements ILabourRequisitionView, View.OnClickListener {

    private EditText mEtRemarks;
    private HandWriteView mHandWriteView;
    private Button mBtnSignClear;
    private TextView mTvSignTip;
    private ArrayList<RequistionEntity> mRequistionEntities;
    private Department mDepartment;
    private ImageView mIvBack;
    private TextView mTvSubmit;
    private RelativeLayout mRlTitle;

    @Override
    public void getIntentData(Intent intent) {
        // Unchecked cast of the serialized extras. mDepartment must be present, because the
        // confirm dialog's OK branch calls getDepartment_id() on it.
        mRequistionEntities = (ArrayList<RequistionEntity>) intent.getSerializableExtra("requisition");
        mDepartment = (Department) intent.getSerializableExtra("department");
    }

    /***
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_post_requisition;
    }

    /***
     * 初始化Wiget
     */
    @Override
    public void initViews() {
        initView();
        initListener();
    }

    /***
     * 初始化异步加载
     */
    @Override
    public void observeLiveData() {

    }

    /***
     * 初始化监听器
     */
    private void initListener() {
        // The listener hides the "please sign" hint once the user draws; clearing the pad shows
        // the hint again in onClick.
        mHandWriteView.SetSignListener(() -> mTvSignTip.setVisibility(View.GONE));
        mBtnSignClear.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    /**
     * Turns on immersive mode and pushes the title bar down by the status bar height through its
     * top margin. The cast needs mRlTitle's parent to be a LinearLayout.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int height = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlTitle.getLayoutParams();
        params.setMargins(0, height, 0, 0);
        mRlTitle.setLayoutParams(params);
    }

    /***
     * 初始化View
     */
    private void initView() {

        mRlTitle = findViewById(R.id.rl_title);

        mIvBack = findViewById(R.id.iv_back);
        mTvSubmit = findViewById(R.id.tv_submit);
        mEtRemarks = findViewById(R.id.et_remarks);
        mHandWriteView = findViewById(R.id.hand_write_view);
        mTvSignTip = findViewById(R.id.tv_sign_tip);
        mBtnSignClear = findViewById(R.id.btn_sign_clear);
    }

    /***
     * 显示确认弹窗
     */
    private void showConfirmDialog(final String remarks, final String signtuePath) {
        CustomDialog dialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_generate_the_attendance_list));
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                // The presenter receives the file path, not the bitmap. Its result comes back
                // through the ILabourRequisitionView callbacks below.
                presenter.submitRequisition(mRequistionEntities, remarks, signtuePath, mDepartment.getDepartment_id());
            }

            // Cancel removes the image written by submitRequisition, so an abandoned confirmation
            // leaves no signature file behind.
            @Override
            public void chooseCancel() {
                //删除签名
                BitmapUtils.getInstance(CommUtils.getContext()).deleteBitmap(signtuePath);
            }
        });
        dialog.show();
    }

    /***
     * 提交申请
     */
    private void submitRequisition() {
        //判断签名是否为空
        if (!mHandWriteView.isSign) {
            // Returns before any file is written or dialog shown.
            ToastUtils.makeText(getApplicationContext(), "Please Sign.");
            return;
        }
        //获取签名表
        Bitmap bitmap = null;
        String remarks = mEtRemarks.getText().toString();
        String sdPath = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();
        // The name comes from the current time in milliseconds, so each submit writes a separate
        // file. signPath is the path read back below and handed to the dialog.
        String fileName = System.currentTimeMillis() + ".jpeg";
        String signPath = sdPath + fileName;
        try {
            // The existence check and create call run before the first save, so the write has a
            // folder to go into.
            boolean isCreate = BitmapUtils.getInstance(getApplicationContext()).isFileExist("");
            if (!isCreate) {
                BitmapUtils.getInstance(getApplicationContext()).createSDDir("");
            }
            bitmap = mHandWriteView.getBitmap();
            // The full-size pad bitmap is written first, then read back through getSmallBitmap and
            // saved again under the same fileName, replacing it with the smaller version.
            BitmapUtils.getInstance(getApplicationContext()).savePng2JpgBitmap(bitmap, fileName);
            bitmap = BitmapUtils.getInstance(getApplicationContext()).getSmallBitmap(signPath);
            BitmapUtils.getInstance(getApplicationContext()).saveBitmap(bitmap, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //数据上传
        showConfirmDialog(remarks, signPath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sign_clear) {
            mHandWriteView.clear();
            mTvSignTip.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_submit) {
            submitRequisition();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /***
     * MVP操作之IView接口回调
     */

    @Override
    public void onPostRequisitionSuccess() {
        // Only confirming the success dialog closes the page; until then the activity stays open.
        ShowSuccessDialog dialog = new ShowSuccessDialog(mActivity, CommUtils.getString(R.string.requistion_send_message));
        dialog.setOnChooseClickListener(new ShowSuccessDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                // 发送成功并关闭当前页面
                EventBus.getDefault().post(new EventMessage(10088, true));
                // EventMessage(10088, true) is posted on the default EventBus before finishing, so
                // subscribers elsewhere can react to the submission.
                mActivity.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPostRequistionFailed(String msg) {
        // Shows "Failure" with the server message. OK only dismisses, so the page, remarks and
        // signature stay for another try.
        ShowSuccessDialog dialog = new ShowSuccessDialog(mActivity, "Failure", msg);
        dialog.setOnChooseClickListener(new ShowSuccessDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
            }
        });
        dialog.show();
    }

    /***
     * 创建MVP操作LabourRequisitionPresenter实例
     */
    @Override
    public LabourRequisitionPresenter createPresenter() {
        // The presenter keeps this activity as its view so it can call the success and failure
        // callbacks.
        return new LabourRequisitionPresenter(this);
    }
}
