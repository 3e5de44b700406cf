/*
 * Lets the user pick a billing method (per hour, per room or per event) and opens the matching
 * attendance list screen. The caller passes a "type_list" string list through startInstance,
 * getIntentData stores it, and initView shows only the rows whose key ("hour", "room", "event")
 * appears in it. Each row is a throttled click that starts its activity, and the per-hour target
 * is chosen by BaseApplication.APP_COUNTRY.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.ui.activity.singapore.SGEAttendanceListHourActivity;
import com.sollerex.cpt_employer.R;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BillingMethodActivity extends BaseActivity<BaseViewModel> {
    private LinearLayout mPerHourLl;
    private LinearLayout mPerRoomLl;
    private LinearLayout mPerEventLl;
    private ImageView mBackIv;
    /**
     * Billing types allowed for this launch; it is null when the extra is missing, and then
     * initView leaves all three rows at their layout visibility.
     */
    private List<String> mTypeList;

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);

        mTypeList = intent.getStringArrayListExtra("type_list");
    }

    @Override
    public int getLayoutId() {
        //使用[沉浸式状态栏]
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_billing_method;
    }

    @Override
    public void initViews() {
        initView();
        initListener();
    }

    @Override
    public void observeLiveData() {
    }

    /**
     * 初始化点击事件
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        RxView.clicks(mBackIv).
                throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> finish());
        // APP_COUNTRY 0 opens the SG hourly list and any other value opens the generic hourly
        // list; throttleFirst ignores repeat taps within one second.
        RxView.clicks(mPerHourLl).
                throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(activity, BaseApplication.APP_COUNTRY == 0 ? SGEAttendanceListHourActivity.class : EAttendanceListHourActivity.class)));
        RxView.clicks(mPerRoomLl).
                throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(activity, EAttendanceListRoomActivity.class)));
        RxView.clicks(mPerEventLl).
                throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(activity, EAttendanceListEventActivity.class)));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mPerHourLl = findViewById(R.id.ll_billing_method_per_hour);
        mPerRoomLl = findViewById(R.id.ll_billing_method_per_room);
        mPerEventLl = findViewById(R.id.ll_billing_method_per_event);
        mBackIv = findViewById(R.id.iv_back);
        // Each row is shown only if its key is present, e.g. ["hour", "event"] hides the per-room
        // row and leaves two choices.
        if (null != mTypeList) {
            if (mTypeList.contains("hour")) {
                mPerHourLl.setVisibility(View.VISIBLE);
            } else {
                mPerHourLl.setVisibility(View.GONE);
            }
            if (mTypeList.contains("room")) {
                mPerRoomLl.setVisibility(View.VISIBLE);
            } else {
                mPerRoomLl.setVisibility(View.GONE);
            }
            if (mTypeList.contains("event")) {
                mPerEventLl.setVisibility(View.VISIBLE);
            } else {
                mPerEventLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * typeList must really be an ArrayList because it is cast for putStringArrayListExtra; any
     * other List implementation throws ClassCastException. The application context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startInstance(List<String> typeList) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, BillingMethodActivity.class);
        intent.putStringArrayListExtra("type_list", (ArrayList<String>) typeList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Connectivity changes are ignored on this screen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnect, NetWorkUtil.NetworkType networkType) {
    }
}
