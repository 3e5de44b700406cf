/*
 * Base for multi-fragment SupportActivity screens. onCreate builds the ViewModel, sets the layout,
 * passes the intent to handleIntent and calls initViews. It then registers a connectivity receiver
 * that reports each change to the Activity and to every attached BaseSupportFragment. onDestroy
 * unregisters the receiver and asks the ViewModel to clean up its tasks.
 */
package com.calderio.cs_cptserver.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.basiclib.base.AutoViewModelFactory;
import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.TUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 装载多个 Fragment 分步操作的页面
 */
public abstract class BaseSupportActivity<P extends BaseViewModel> extends SupportActivity {

    //同一个 ViewModel，子类用不同的名字读取
    public P viewModel;
    /**
     * Same instance as viewModel; both are null if creation failed.
     */
    public P mViewModel;

    public Activity mActivity;
    public Context mContext;

    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;

        // Built before setContentView and initViews, so subclass setup can already use it.
        viewModel = createViewModel();
        mViewModel = viewModel;

        //getLayoutId 里可能调用 requestWindowFeature，必须在 setContentView 之前
        setContentView(getLayoutId());
        // The layout is set before the intent is read and before initViews, so initViews sees both
        // the views and the intent data.
        handleIntent(getIntent());
        initViews();

        registerNetworkReceiver();
    }

    public abstract int getLayoutId();

    /**
     * 读取启动参数
     */
    public void handleIntent(Intent intent) {
    }

    public abstract void initViews();

    public abstract void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType);

    public P createViewModel() {
        Object clazz = TUtil.getInstance(this, 0);
        if (clazz != null) {
            try {
                // Any failure is printed and null is returned, so subclasses must cope with a null
                // viewModel.
                return (P) ViewModelProviders.of(this, new AutoViewModelFactory(this)).get((Class) clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void registerNetworkReceiver() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean isConnected = NetWorkUtil.isConnected(c);
                NetWorkUtil.NetworkType networkType = NetWorkUtil.getNetworkType(c);
                onNetworkConnectionChanged(isConnected, networkType);
                // Only the activity's own fragment list is walked; other fragment types are
                // skipped.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BaseSupportFragment) {
                        ((BaseSupportFragment) fragment).onNetworkConnectionChanged(isConnected, networkType);
                    }
                }
            }
        };
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset guard against unregistering the receiver twice.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (viewModel != null)
            viewModel.cleanTask();
    }
}
