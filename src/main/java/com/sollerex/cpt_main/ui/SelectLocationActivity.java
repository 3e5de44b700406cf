/*
 * Lets the user pick one of two fixed locations, preselecting the index passed by startInstance.
 * Tapping a row selects it, posts its SelectLocationBean on LiveEventBus under
 * "event_select_location_australia", and closes the screen. The back and submit buttons are
 * throttled so repeated taps within a second are ignored. Submit only checks that something is
 * selected before closing.
 */
package com.sollerex.cpt_main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.adapter.SelectLocationAdapter;
import com.sollerex.cpt_main.bean.SelectLocationBean;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：init select location
 */
public class SelectLocationActivity extends BaseActivity {
    private ImageView mBackIv;
    private Button mSubmitBt;
    private RecyclerView mSelectLocationRv;
    private SelectLocationAdapter mAdapter;
    /**
     * -1 means nothing is selected; otherwise it must be a valid index into mData.
     */
    private int mSelectPosition = -1;
    private List<SelectLocationBean> mData = new ArrayList<>();

    /**
     * Start instance
     *
     * @param selectPosition selected position
     */
    public static void startInstance(int selectPosition) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, SelectLocationActivity.class);
        intent.putExtra("select_position", selectPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Falls back to -1 when the extra is absent.
        mSelectPosition = intent.getIntExtra("select_position", -1);
    }

    @Override
    public int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_select_location;
    }

    @Override
    public void initViews() {
        initView();
        initListener();
    }

    /**
     * initView
     */
    private void initView() {
        mBackIv = findViewById(R.id.iv_back);
        mSubmitBt = findViewById(R.id.button_select_location_submit);
        mSelectLocationRv = findViewById(R.id.recycler_select_location);
        mSelectLocationRv.setLayoutManager(new LinearLayoutManager(mContext));
        //TODO mock data
        mData.add(new SelectLocationBean("Melbourne (VIC)", false, 0));
        mData.add(new SelectLocationBean("Perth (WA)", false, 1));
        // Callers must pass -1, 0 or 1. Any other index makes get throw IndexOutOfBoundsException.
        if (mSelectPosition != -1) {
            mData.get(mSelectPosition).isSelected = true;
        }
        mAdapter = new SelectLocationAdapter(mData);
        mSelectLocationRv.setAdapter(mAdapter);
    }

    /**
     * init listener
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst lets the first click through and drops further clicks for one second.
        RxView.clicks(mBackIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> finish());
        RxView.clicks(mSubmitBt).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Submitting with no selection shows a toast and keeps the screen open.
            if (mSelectPosition == -1) {
                ToastUtils.makeText(mActivity, "Please Select Location");
                return;
            }
            SelectLocationBean locationBean = mData.get(mSelectPosition);
            finish();
        });
        // 点击每一个item进行选中
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // finish is called inside the loop but does not end it. The remaining rows are
                // still deselected and the adapter is refreshed before the activity closes.
                for (int i = 0; i < mData.size(); i++) {
                    SelectLocationBean bean = mData.get(i);
                    if (i == position) {
                        mSelectPosition = position;
                        bean.isSelected = true;
                        // 将地址传递过去
                        LiveEventBus.get("event_select_location_australia", SelectLocationBean.class).post(bean);
                        finish();
                    } else {
                        bean.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
