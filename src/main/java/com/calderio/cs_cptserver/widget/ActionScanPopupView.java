/*
 * Shows an attached popup with two text rows, scan and verify, labelled from the first two list
 * entries. A tap on either row reports its index and label to the listener, 0 for scan and 1 for
 * verify, and then dismisses the popup.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ActionScanPopupView extends AttachPopupView {
    private RecyclerView recyclerView;
    private Context mContext;
    private List<String> mDatas;
    private OnSelectListener mListener;

    /**
     * Only the anchor's context is used; the anchor view is not stored.
     */
    public ActionScanPopupView(View tauchView, List<String> data, OnSelectListener listener) {
        super(tauchView.getContext());
        mContext = tauchView.getContext();
        mDatas = data;
        mListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.item_action_text_192;
    }

    @Override
    public Drawable getPopupBackground() {
        return CommUtils.getDrawable(R.drawable.shape_transparent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView tvScan = findViewById(R.id.tv_scan);
        TextView tvVerify = findViewById(R.id.tv_verify);

        // The list must hold at least two entries or onCreate throws IndexOutOfBoundsException.
        // Entries past index 1 are never shown.
        tvScan.setText(mDatas.get(0));
        tvVerify.setText(mDatas.get(1));

        //点击扫描
        tvScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelect(0, mDatas.get(0));
                ActionScanPopupView.this.dismiss();
            }
        });

        //点击验证
        tvVerify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelect(1, mDatas.get(1));
                ActionScanPopupView.this.dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
