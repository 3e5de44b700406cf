/*
 * Serves as the employer home screen: each tile opens labour requisition (after a department is
 * picked), attendance sign-in/out, the new attendance list, history, the attendance report or
 * staff clothing. initView shows, hides and relabels tiles according to
 * BaseApplication.APP_COUNTRY. For some country values, sign-in/out asks the presenter for the
 * first department's attendance unit types, and the observer set up in observeLiveData then picks
 * the screen to open. The activity registers with EventBus between onCreate and onDestroy, and
 * events 10091 and 10092 re-request the unread count, although onUnReadCount ignores it.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.google.android.material.snackbar.Snackbar;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.PickDepartmentDialog;
import com.calderio.cs_router.YYRouterService;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.EmployerMainPresenter;
import com.sollerex.cpt_employer.mvp.view.IMainView;
import com.sollerex.cpt_employer.ui.activity.singapore.SGEAttendanceListHourActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmployerMainActivity extends BaseActivity<EmployerMainPresenter> implements IMainView, View.OnClickListener {

    private ImageView mIvLabourRequistion;
    private ImageView mIvAttecdanceList;
    private ImageView mIvNewList;
    private ImageView mIvHistory;
    private LinearLayout mAttendanceReportLl;

    private Snackbar mSnackbar;
    private LinearLayout mLabourRequisitionLl;
    private LinearLayout mSignInOutLl;
    private LinearLayout mEAttendanceListLl;
    private LinearLayout mHistoryLl;
    private ImageView mIvBack;
    private ImageView mStaffClothingIv;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
        // Connectivity changes are passed to CommUtils.showHideSnack, with the attendance-list
        // icon as the view it works against.
        CommUtils.showHideSnack(mSnackbar, mIvAttecdanceList, isConnected);
    }

    @Override
    public int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_employer_main;
    }

    private void initData() {
        requestUnReadCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Density adaptation is reapplied on every resume, not only at creation, so returning to
        // this screen restores its sizing.
        AutoSize.autoConvertDensityOfGlobal(this);
    }

    @Override
    public void initViews() {
        // The views are bound before the listeners are attached, because initListener dereferences
        // every field that initView sets.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mIvLabourRequistion.setOnClickListener(this);
        mIvAttecdanceList.setOnClickListener(this);
        mIvNewList.setOnClickListener(this);
        mIvHistory.setOnClickListener(this);
        mLabourRequisitionLl.setOnClickListener(this);
        mSignInOutLl.setOnClickListener(this);
        mEAttendanceListLl.setOnClickListener(this);
        mHistoryLl.setOnClickListener(this);
        // throttleFirst keeps only the first click in each one-second window, so taps at 0 ms and
        // 400 ms start the report screen once.
        RxView.clicks(mAttendanceReportLl).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            AttendanceReportListActivity.startInstance();
        });
        RxView.clicks(mStaffClothingIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Staff clothing is opened through YYRouterService rather than by a direct Intent.
            YYRouterService.partTimeComponentServer.startStaffClothingActivity();
        });
        mIvBack.setOnClickListener(v -> finish());
    }

    private void initView() {
        mIvLabourRequistion = findViewById(R.id.iv_labour_requistion);
        mIvAttecdanceList = findViewById(R.id.iv_attecdance_list);
        mIvNewList = findViewById(R.id.iv_new_list);
        mIvHistory = findViewById(R.id.iv_history);
        mIvBack = findViewById(R.id.iv_back);
        mStaffClothingIv = findViewById(R.id.iv_employer_main_staff_clothing);

        mLabourRequisitionLl = findViewById(R.id.ll_employer_main_labour_requisition);
        mSignInOutLl = findViewById(R.id.ll_employer_main_sign_in_out);
        mEAttendanceListLl = findViewById(R.id.ll_employer_main_e_attendance_list);
        mHistoryLl = findViewById(R.id.ll_employer_main_history);
        // The second attendance row is held locally because only its visibility is ever changed.
        LinearLayout eAttendanceViewRow2 = findViewById(R.id.ll_e_attendance_row2);
        mAttendanceReportLl = findViewById(R.id.ll_employer_main_attendance_report);
        TextView tvLabourRequest = findViewById(R.id.tv_employer_main_labour_request);
        // When APP_COUNTRY is 19, the labour request label is replaced with the planning_form
        // string.
        if (BaseApplication.APP_COUNTRY == 19){
            tvLabourRequest.setText(CommUtils.getString(R.string.planning_form));
        }
        if (BaseApplication.APP_COUNTRY == 17) {
            eAttendanceViewRow2.setVisibility(View.VISIBLE);
        } else {
            eAttendanceViewRow2.setVisibility(View.GONE);
        }
        // When APP_COUNTRY is 0, the clothing icon is shown, and the requisition tile follows the
        // "is_has_labour_request" preference, which counts as true when it is unset. When it is
        // 19, both are hidden. For any other value, only clothing is hidden, and the requisition
        // tile keeps its layout visibility.
        if (BaseApplication.APP_COUNTRY == 0) {
            mStaffClothingIv.setVisibility(View.VISIBLE);
            if (SPUtils.getInstance(context).getBoolean("is_has_labour_request", true)){
                mLabourRequisitionLl.setVisibility(View.VISIBLE);
            } else {
                mLabourRequisitionLl.setVisibility(View.GONE);
            }
        } else if (BaseApplication.APP_COUNTRY == 19) {
            mLabourRequisitionLl.setVisibility(View.GONE);
            mStaffClothingIv.setVisibility(View.GONE);
        } else {
            mStaffClothingIv.setVisibility(View.GONE);
        }
    }

    private void requestUnReadCount() {
        // The count comes back through onUnReadCount, which currently does nothing with it.
        presenter.getUnReanCount();
    }

    @Override
    public void onUnReadCount(int count) {

    }

    @Override
    public EmployerMainPresenter createPresenter() {
        return new EmployerMainPresenter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(EventMessage eventMessage){
        // Only codes 10091 and 10092 trigger a refresh; any other code is ignored.
        switch (eventMessage.code){
            case 10091:
            case 10092:
                requestUnReadCount();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so the bus stops
        // delivering to this activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void observeLiveData() {
        // The unit-type list decides the target screen. With two or more entries,
        // BillingMethodActivity gets the whole list. With exactly ["room"] or ["event"], the
        // matching list screen opens. With any other single value, or with an empty or null list,
        // the hour list opens, and the SG variant is used when APP_COUNTRY is 0.
        presenter.mUnitTypeListLiveData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list != null && list.size() > 0) {
                    if (list.size() > 1){
                        BillingMethodActivity.startInstance(list);
                    } else {
                        if (list.get(0).equals("room")) {
                            startActivity(new Intent(context, EAttendanceListRoomActivity.class));
                        } else if (list.get(0).equals("event")) {
                            startActivity(new Intent(context, EAttendanceListEventActivity.class));
                        } else if (BaseApplication.APP_COUNTRY == 0) {
                            startActivity(new Intent(context, SGEAttendanceListHourActivity.class));
                        } else {
                            startActivity(new Intent(context, EAttendanceListHourActivity.class));
                        }
                    }
                } else {
                    if (BaseApplication.APP_COUNTRY == 0) {
                        startActivity(new Intent(context, SGEAttendanceListHourActivity.class));
                    } else {
                        startActivity(new Intent(context, EAttendanceListHourActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // departmentId is only assigned, and only used, on the sign-in/out branch.
        int departmentId;
        int id = v.getId();
        // Each feature has both a layout and an icon id, and both ids route to the same action.
        if (id == R.id.ll_employer_main_labour_requisition || id == R.id.iv_labour_requistion) {
            showDepartmentDialog();
        } else if (id == R.id.ll_employer_main_sign_in_out || id == R.id.iv_attecdance_list) {
            // For the listed APP_COUNTRY values, navigation is deferred: the presenter is asked
            // for the attendance unit types of the first stored department, and the LiveData
            // observer opens the screen. Every other value goes straight to the hour list.
            if (BaseApplication.APP_COUNTRY == 0 ||
                    BaseApplication.APP_COUNTRY == 1 ||
                    BaseApplication.APP_COUNTRY == 8 ||
                    BaseApplication.APP_COUNTRY == 6 ||
                    BaseApplication.APP_COUNTRY == 20 ||
                    BaseApplication.APP_COUNTRY == 7 ||
                    BaseApplication.APP_COUNTRY == 9) {
                List<Department> departmentList = UserDBHelper.getInstance().getDepartment();
                departmentId = departmentList.get(0).getDepartment_id();
                presenter.getAttendanceUnit(String.valueOf(departmentId));
            } else {
                startActivity(new Intent(context, EAttendanceListHourActivity.class));
            }
        } else if (id == R.id.ll_employer_main_e_attendance_list || id == R.id.iv_new_list) {
            startActivity(new Intent(context, NewAttendanceListActivity.class));
        } else if (id == R.id.ll_employer_main_history || id == R.id.iv_history) {
            startActivity(new Intent(context, HistoryActivity.class));
        }
    }

    private void showDepartmentDialog() {
        // The dialog lists the departments stored in UserDBHelper, and nothing happens until one
        // is chosen.
        final List<Department> departments = UserDBHelper.getInstance().getDepartment();
        PickDepartmentDialog pickDepartmentDialog = new PickDepartmentDialog(activity, departments);
        //choose department info
        pickDepartmentDialog.setOnChooseClickListener(department -> {
            // When APP_COUNTRY is 17, the chosen department goes to
            // BritainLabourRequestListActivity. Otherwise it goes to LabourRequistionActivity as
            // the "department" extra.
            if (BaseApplication.APP_COUNTRY == 17){
                BritainLabourRequestListActivity.startInstance(department);
            } else {
                startActivity(new Intent(getApplicationContext(), LabourRequistionActivity.class).putExtra("department", department));
            }
        });
        pickDepartmentDialog.show();
    }

    /**
     * NEW_TASK is added because the context comes from CommUtils rather than from a calling
     * Activity.
     */
    public static void startInstance() {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, EmployerMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
