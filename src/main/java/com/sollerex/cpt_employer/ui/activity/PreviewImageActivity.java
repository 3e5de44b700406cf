/*
 * Shows one image full-screen from a URL passed in the launch Intent, with a back button that
 * closes the page. startInstance is the entry point; it stores the URL under the same key that
 * getIntentData reads.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.sollerex.cpt_employer.R;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class PreviewImageActivity extends BaseActivity {

    private String mImageUrl;
    private ImageView mBackIv;

    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst passes only the first click in each one-second window, so repeated taps
        // call finish once.
        RxView.clicks(mBackIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    /**
     * Starts from CommUtils.getContext() rather than a calling Activity. FLAG_ACTIVITY_NEW_TASK
     * lets the start work when that context is not an Activity.
     */
    public static void startInstance(String imageUrl) {
        Intent intent = new Intent(CommUtils.getContext(), PreviewImageActivity.class);
        intent.putExtra("url_path", imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Must use the same "url_path" key as startInstance. It is null when the extra is missing.
        mImageUrl = intent.getStringExtra("url_path");
    }

    @Override
    public int getLayoutId() {
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_preview_iamge;
    }

    @Override
    public void initViews() {
        mBackIv = findViewById(R.id.iv_back);
        ImageView imageView = findViewById(R.id.iv_preview_image);
        // Loads mImageUrl into the preview view through the shared Glide engine, passing a default
        // picture resource as the third argument.
        GlideImageEngine.get().imageLoad(imageView, mImageUrl, R.drawable.iv_best_seller_default_picture);
        initListener();
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
