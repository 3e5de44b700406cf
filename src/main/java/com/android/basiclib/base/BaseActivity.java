/*
 * Activity base that attaches a BaseViewModel to the page. onCreate resolves it and observes its
 * load-state LiveData to call showLoading, showContent, showError or showEmpty. It then sets the
 * layout and runs getIntentData, initViews and observeLiveData in that order. It also listens for
 * connectivity broadcasts and forwards each change to itself and to AbsFragment instances in its
 * fragment manager. onDestroy unregisters the receiver and calls cleanTask on the view model.
 */
package com.android.basiclib.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.basiclib.entity.LoadAction;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.TUtil;

public abstract class BaseActivity<P extends BaseViewModel> extends AppCompatActivity {

    //同一个 ViewModel，子类用不同的名字读取
    public P viewModel;
    public P mViewModel;
    public P presenter;
    public P mPresenter;

    public Activity mActivity;
    public Activity activity;
    public Context mContext;
    public Context context;
    /**
     * Application context; all the other context fields point at this activity.
     */
    public Context appContext;
    public Context glideContext;

    /**
     * Set in registerNetworkReceiver and cleared in onDestroy, so the receiver is unregistered
     * only once.
     */
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        activity = this;
        mContext = this;
        context = this;
        appContext = getApplicationContext();
        glideContext = this;

        viewModel = createPresenter();
        // A subclass's own instance wins; a view model is built from the generic type only when
        // createPresenter returns null.
        if (viewModel == null)
            viewModel = createViewModel();
        mViewModel = viewModel;
        presenter = viewModel;
        mPresenter = viewModel;
        //观察者观察数据
        if (viewModel != null) {
            // With this activity as lifecycle owner, LiveData delivers only while the page is
            // started and drops the observer when it is destroyed.
            viewModel.mLoadActionLiveData.observe(this, loadActionObserver);
        }

        //getLayoutId 里可能调用 requestWindowFeature，必须在 setContentView 之前
        setContentView(getLayoutId());
        // Runs after setContentView and before initViews, so intent data read here is available
        // when the views are set up.
        getIntentData(getIntent());
        initViews();
        observeLiveData();

        registerNetworkReceiver();
    }

    public abstract int getLayoutId();

    /**
     * 读取启动参数
     */
    public void getIntentData(Intent intent) {
    }

    public abstract void initViews();

    public abstract void observeLiveData();

    public abstract void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType);

    /**
     * 自己创建 ViewModel（如 new XxxPresenter(this)），返回 null 时按泛型自动创建
     */
    public P createPresenter() {
        return null;
    }

    public P createViewModel() {
        // TUtil.getInstance(this, 0) supplies the class passed to the provider. If it returns null
        // or creation throws, the stack trace is printed and null is returned, which leaves the
        // page with no view model and no load-state observer.
        Object clazz = TUtil.getInstance(this, 0);
        if (clazz != null) {
            try {
                // Built through AutoViewModelFactory, which can pass this activity to the view
                // model's constructor.
                return (P) ViewModelProviders.of(this, new AutoViewModelFactory(this)).get((Class) clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //监听  142开始 143成功 144出错 145数据为空
    private final Observer<LoadAction> loadActionObserver = new Observer<LoadAction>() {
        @Override
        public void onChanged(@Nullable LoadAction loadAction) {
            if (loadAction != null) {
                // Codes outside 142 to 145, such as 141, are ignored; e.g. new LoadAction(144,
                // "x") leads to showError("x").
                if (144 == loadAction.action) {
                    showError(loadAction.message);
                } else if (143 == loadAction.action) {
                    showContent();
                } else if (142 == loadAction.action) {
                    showLoading();
                } else if (145 == loadAction.action) {
                    showEmpty(loadAction.message);
                }
            }
        }
    };

    /**
     * 出错
     */
    public void showError(String message) {
    }

    /**
     * 数据为空
     */
    public void showEmpty(String message) {
    }

    /**
     * 开始加载数据
     */
    public void showLoading() {
    }

    /**
     * 加载正常，显示内容
     */
    public void showContent() {
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    private void registerNetworkReceiver() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Both values are read from the receiving context when the broadcast is delivered,
                // not from the intent extras.
                boolean isConnected = NetWorkUtil.isConnected(c);
                NetWorkUtil.NetworkType networkType = NetWorkUtil.getNetworkType(c);
                onNetworkConnectionChanged(isConnected, networkType);
                // Only fragments added directly to this activity's fragment manager are reached;
                // nested child fragments are not.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof AbsFragment) {
                        ((AbsFragment) fragment).onNetworkConnectionChanged(isConnected, networkType);
                    }
                }
            }
        };
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        // cleanTask is called only when a view model was created.
        if (viewModel != null)
            viewModel.cleanTask();
    }
}
