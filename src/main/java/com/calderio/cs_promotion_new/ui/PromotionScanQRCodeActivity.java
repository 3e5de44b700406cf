/*
 * Runs a full-screen camera scanner that decodes QR codes, reads a redeem code from the decoded
 * text and hands it to the view model for redemption. The camera lifecycle follows the activity:
 * the camera is started and spotting begins in onResume, it stops in onPause, and it is released
 * in onDestroy. Each decode arrives in onScanQRCodeSuccess. That method either opens a result
 * screen and finishes, or calls startSpot again so the scanner keeps looking. Which redeem request
 * is sent depends on BaseApplication.APP_COUNTRY.
 */
package com.calderio.cs_promotion_new.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_promotion_new.R;
import com.calderio.cs_promotion_new.bean.PromotionRedeem;
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionScanViewModel;
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemSuccessActivity;

import java.util.ArrayList;
import java.util.List;

public class PromotionScanQRCodeActivity extends BaseActivity<PromotionScanViewModel> implements QRCodeView.Delegate {


    private ImageView mIvBack;
    private ZBarView mQRCodeView;

    private RelativeLayout mRlTitle;


    /**
     * The intent is started from CommUtils.getContext() rather than from an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is added. Android requires that flag when an activity is started from
     * a non-Activity context.
     */
    public static void startInstance() {
        final Context context = CommUtils.getContext();
        Intent intent = new Intent(context, PromotionScanQRCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so these window
        // calls rely on the base class calling getLayoutId before it inflates the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_promotion_scan_qrcode;
    }

    @Override
    public void observeLiveData() {
    }


    @Override
    public void initViews() {
        initView();
        // The delegate is set after initView because mQRCodeView is null until findViewById has
        // run. Without a delegate, decode results and camera errors are never delivered to this
        // activity.
        mQRCodeView.setDelegate(this);
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(v -> finish());
    }


    private void initView() {
        mRlTitle = findViewById(R.id.rl_title);
        mIvBack = findViewById(R.id.iv_back);
        mQRCodeView = findViewById(R.id.zbarview);
    }


    @Override
    public void onDestroy() {
        // The scanner view is torn down before super.onDestroy, while the view and its camera are
        // still attached.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mQRCodeView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is started, then the scan frame is drawn, then spotting starts, so decoding
        // resumes every time the activity returns to the foreground after onPause stopped the
        // camera.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.makeText(context, CommUtils.getString(R.string.lack_of_permission_to_open_camera));
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The raw decoded text is logged before any parsing, so input that is later rejected still
        // appears in the log.
        YYLogUtils.e(result);
        vibrate();

        // The redeem code is the value of the first '&'-separated parameter
        if(result.contains("type=promotion")){
            if(result.contains("code")){
                if(result.contains("&")){
                    String[] split = result.split("&");
                    if(split[0].contains("=")){
                        // The limit of -1 keeps trailing empty strings. For "code=" the split
                        // gives ["code", ""], so index 1 exists and code becomes empty instead of
                        // throwing. Example: "code=AB12&type=promotion" gives split[0]
                        // "code=AB12", and code becomes "AB12".
                        String[] split1 = split[0].split("=", -1);
                        String code = split1[1];

                        // When APP_COUNTRY is 0, the code is sent to the rewards list request. Any
                        // other value sends it to a single redeem request.
                        if (BaseApplication.APP_COUNTRY == 0){
                            viewModel.promotionRewardsRedeemList(code).observe(PromotionScanQRCodeActivity.this, list -> {
                                if(!CheckUtil.isEmpty(list)){
                                    // The list is copied into an ArrayList before the next screen
                                    // is launched. On a non-empty list the scanner is finished; on
                                    // an empty one the user sees a toast and spotting restarts.
                                    PromotionRewardsRedeemListActivity.startInstance(new ArrayList<>(list));
                                    finish();
                                }else {
                                    ToastUtils.makeText(context, "No Data");
                                    mQRCodeView.startSpot();
                                }
                            });
                        }else {
                            viewModel.promotionRedeem(code).observe(PromotionScanQRCodeActivity.this, promotionRedeem -> {

                                if(promotionRedeem != null){
                                    // The two flags are checked on their own, so a response with
                                    // both set to "1" launches both success screens before finish.
                                    if(promotionRedeem.is_promotion.equals("1")){
                                        PromotionRedeemSuccessActivity.Companion.startInstance(promotionRedeem);
                                    }

                                    if(promotionRedeem.is_rewards.equals("1")){
                                        PointPromotionRedeemSuccessActivity.Companion.startInstance(promotionRedeem);
                                    }

                                    finish();
                                }else {
                                    mQRCodeView.startSpot();
                                }
                            });
                        }
                        // This return skips the startSpot at the end. From here on, only the
                        // observers restart spotting, and only when the response is empty or null.
                        return;
                    }
                }
            }
        }
        mQRCodeView.startSpot();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        // vibrate(200) buzzes for 200 milliseconds. The lint suppression above covers the VIBRATE
        // permission check that this call would otherwise trigger.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onNetworkConnectionChanged(boolean success, NetWorkUtil.NetworkType netType) {

    }

}
