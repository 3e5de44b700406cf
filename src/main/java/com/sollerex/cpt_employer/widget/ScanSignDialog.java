/*
 * Shows a centered popup with a sign-in QR code that refreshes itself. onShow waits until the
 * image view has been measured, draws the code from the constructor's text, and posts message 1001
 * to fire after ttl seconds. The main-looper handler answers 1001 by calling requestCode. On
 * success requestCode redraws the code with the new text and ttl and schedules the next refresh;
 * on failure it retries after the old ttl. This loop runs until onDismiss removes pending
 * messages, disposes the recorded subscriptions and notifies the dismiss listener.
 */
package com.sollerex.cpt_employer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.SizeUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.ScanCode;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.king.zxing.util.CodeUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：扫一扫签到
 */
@SuppressLint("ViewConstructor")
public class ScanSignDialog extends CenterPopupView {

    private Activity mActivity;

    private String mImageStr;

    private String departmentId, dateStr, unitType;

    private final AttendanceListModel mAttendanceListModel = new AttendanceListModel();

    /**
     * Filled by each request's subscriber through addDisposableToList and emptied by cleanTask.
     */
    public List<Disposable> disposables = new ArrayList<>();

    /**
     * Lifetime of the current code in seconds, converted to a delay as ttl * 1000L; e.g. 30 gives
     * 30000 ms, and 0 refreshes at once.
     */
    private int ttl;

    public interface OnPopupDismissListener {

        void onDismiss();
    }


    private OnPopupDismissListener mDismissListener;

    private ImageView ivQrCode;

    /**
     * Set from the measured view height in onShow and reused as the QR side length on every
     * refresh; before measuring it is 0.
     */
    private int imgHeight;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                requestCode();
            }
        }
    };


    /**
     * listener must not be null, because onDismiss calls it without checking.
     */
    public ScanSignDialog(@NonNull Activity activity, String mImageStr, int ttl, String departmentId, String dateStr, String unitType, OnPopupDismissListener listener) {
        super(activity);
        mActivity = activity;
        this.mImageStr = mImageStr;
        mDismissListener = listener;
        this.departmentId = departmentId;
        this.dateStr = dateStr;
        this.unitType = unitType;
        this.ttl = ttl;
    }

    private void requestCode() {
        // The "bearer" prefix is joined to the stored token with no separator added; a missing
        // token leaves just the prefix.
        String userToken = "bearer" + SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        mAttendanceListModel.getSignQrCode(userToken, departmentId, dateStr, unitType)
                .compose(RxResultCompat.transformData()).subscribe(new HandleErrorVMSubscriber<ScanCode>(mActivity) {
            @Override
            public void addDisposableToList(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(ScanCode data) {
                mImageStr = data.code_text;
                ttl = data.ttl;
                Bitmap bitmap = CodeUtils.createQRCode(mImageStr, imgHeight, Color.BLACK);
                ivQrCode.setImageBitmap(bitmap);
                // Schedules the next refresh using the ttl just received, which keeps the loop
                // going.
                mHandler.sendEmptyMessageDelayed(1001, ttl * 1000L);
            }

            @Override
            public void onFailedMessage(String errorMessage) {
                // A failed fetch still schedules a retry, using the ttl from the last good
                // response or from the constructor.
                mHandler.sendEmptyMessageDelayed(1001, ttl * 1000L);
            }
        });
    }

    /**
     * Disposes each subscription that is not null and not yet disposed, then empties the list; an
     * empty list returns early.
     */
    public void cleanTask() {
        if (CheckUtil.isEmpty(disposables)) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        disposables.clear();
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_scan_sign;
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getWindowHeight(mActivity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onShow() {
        super.onShow();
        // The cancel button and the image view are looked up here, after the popup content exists,
        // not in the constructor.
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(v -> dismiss());
        ivQrCode = findViewById(R.id.iv_qr_code);
        // The QR code is drawn only once the view has a size, since imgHeight is 0 before layout
        // and the code needs a non-zero side length.
        SizeUtils.forceGetViewSize(ivQrCode, view -> {
            imgHeight = view.getHeight();
            Bitmap bitmap = CodeUtils.createQRCode(mImageStr, imgHeight, Color.BLACK);
            ivQrCode.setImageBitmap(bitmap);
            mHandler.sendEmptyMessageDelayed(1001, ttl * 1000L);
        });
    }

    /**
     * Pending messages are removed first so no refresh fires during teardown, then in-flight
     * requests are disposed, and only then is the owner notified.
     */
    @Override
    public void onDismiss() {
        mHandler.removeCallbacksAndMessages(null);
        cleanTask();
        super.onDismiss();
        mDismissListener.onDismiss();
    }

    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
    }
}
