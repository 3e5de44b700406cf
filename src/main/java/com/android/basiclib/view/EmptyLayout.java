/*
 * Vertical, centered status panel that inflates an image, a progress bar and a text, and switches
 * between error, loading, no-data and hidden states. setErrorType stores the state and sets
 * visibility, icon and text for it. Custom error and no-data texts set later reapply the current
 * state, so they show at once. A click on the whole layout reaches the outside listener only in
 * the error or no-data state, so a tap while loading or hidden does nothing.
 */
package com.android.basiclib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.basiclib.R;

/**
 * 页面状态布局：网络错误 / 加载中 / 无数据 / 隐藏
 */
public class EmptyLayout extends LinearLayout {

    /**
     * State codes for setErrorType; any other value falls to the hidden branch but is still stored
     * as the state.
     */
    public static final int NETWORK_ERROR = 1;   // 网络错误
    public static final int NETWORK_LOADING = 2; // 加载中
    public static final int NODATA = 3;          // 没有数据
    public static final int HIDE_LAYOUT = 4;     // 隐藏

    private ImageView mImgError;
    private ProgressBar mProgress;
    private TextView mTvError;

    /**
     * Current state, read by the click handler and both text setters; starts hidden.
     */
    private int mErrorState = HIDE_LAYOUT;
    /**
     * An empty string means the built-in string resource is shown instead.
     */
    private String mErrorMessage = "";
    private String mNoDataContent = "";
    private OnClickListener mLayoutClickListener;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the children join this layout directly and the findViewById
        // calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_layout, this, true);
        mImgError = findViewById(R.id.img_empty_layout);
        mProgress = findViewById(R.id.pb_empty_layout);
        mTvError = findViewById(R.id.tv_empty_layout);
        // 错误/无数据时点击整个布局重试
        setOnClickListener(v -> {
            // Clicks while loading or hidden are dropped, so a retry cannot fire during a load.
            if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA) && mLayoutClickListener != null) {
                mLayoutClickListener.onClick(v);
            }
        });
        // Must run after the child views are found, because setErrorType touches them; the panel
        // starts as GONE.
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        // Stored before the switch, so even an unknown code is what getErrorType returns.
        mErrorState = type;
        switch (type) {
            case NETWORK_ERROR:
                setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mImgError.setVisibility(View.VISIBLE);
                mImgError.setImageResource(R.drawable.empty_layout_error);
                // Example: after setErrorMessage("timeout") this shows "timeout"; after null or ""
                // it falls back to the resource string.
                mTvError.setText(TextUtils.isEmpty(mErrorMessage)
                        ? getContext().getString(R.string.empty_layout_error) : mErrorMessage);
                break;
            case NETWORK_LOADING:
                setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mImgError.setVisibility(View.GONE);
                // Loading hides the image and uses fixed text; custom messages do not apply here.
                mTvError.setText(R.string.empty_layout_loading);
                break;
            case NODATA:
                setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mImgError.setVisibility(View.VISIBLE);
                mImgError.setImageResource(R.drawable.empty_layout_no_data);
                mTvError.setText(TextUtils.isEmpty(mNoDataContent)
                        ? getContext().getString(R.string.empty_layout_no_data) : mNoDataContent);
                break;
            case HIDE_LAYOUT:
            default:
                // Only the container is hidden; children keep their last state until the next
                // visible state sets them again.
                setVisibility(View.GONE);
                break;
        }
    }

    public int getErrorType() {
        return mErrorState;
    }

    /**
     * 网络错误时显示的文字
     */
    public void setErrorMessage(String msg) {
        // null is stored as "" so the empty-text fallback applies. If the panel is already in the
        // error state, it is redrawn so the new text shows now; otherwise the text waits for the
        // next switch to NETWORK_ERROR.
        mErrorMessage = msg == null ? "" : msg;
        if (mErrorState == NETWORK_ERROR) {
            setErrorType(NETWORK_ERROR);
        }
    }

    /**
     * 没有数据时显示的文字
     */
    public void setNoDataContent(String noDataContent) {
        // Same handling as setErrorMessage, applied to the no-data state.
        mNoDataContent = noDataContent == null ? "" : noDataContent;
        if (mErrorState == NODATA) {
            setErrorType(NODATA);
        }
    }

    /**
     * 错误/无数据状态下点击布局（重试）
     */
    public void setOnLayoutClickListener(OnClickListener listener) {
        // Invoked only through the layout click handler set in init, which filters by state.
        mLayoutClickListener = listener;
    }
}
