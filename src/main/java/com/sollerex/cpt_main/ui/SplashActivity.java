/*
 * Shows the splash layout while an RxJava countdown runs. When the countdown completes, it opens
 * the main screen if a user token is stored, or the login screen if not, and then finishes itself.
 * The subscription is kept so onDestroy can cancel the countdown.
 */
package com.sollerex.cpt_main.ui;

import android.content.Intent;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.sollerex.cpt_main.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Assigned in onSubscribe and disposed in onDestroy.
     */
    private Disposable mDisposable;

    private void doBackground() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        //倒计时结束后进行页面跳转
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(3)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 3 - aLong;
                    }
                })
                .doOnSubscribe(disposable -> doBackground())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        YYLogUtils.e( "倒计时："+aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        YYLogUtils.e("倒计时完成，准备跳转");
                        checkJump();
                    }
                });
    }

    /**
     * check for jump
     */
    private void checkJump() {
        // A missing token reads as "", which sends the user to login.
        String userToken = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (!CheckUtil.isEmpty(userToken)) {
            MainActivity.startInstance();
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the activity is destroyed before it completes, so checkJump does
        // not run afterwards.
        if (!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
