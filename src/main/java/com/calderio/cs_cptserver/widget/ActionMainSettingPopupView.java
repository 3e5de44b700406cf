/*
 * Shows an attached menu of three fixed text rows: feedback, log out and change password. Their
 * labels come from the given list in that order. Tapping a row reports its index and label to the
 * listener and then dismisses the popup.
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
public class ActionMainSettingPopupView extends AttachPopupView {
    private RecyclerView recyclerView;
    private Context mContext;
    private List<String> mDatas;
    private OnSelectListener mListener;

    /**
     * The anchor view supplies only the context here and is not kept.
     */
    public ActionMainSettingPopupView(View tauchView, List<String> data, OnSelectListener listener) {
        super(tauchView.getContext());
        mContext = tauchView.getContext();
        mDatas = data;
        mListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_action_main_setting;
    }

    @Override
    public Drawable getPopupBackground() {
        return CommUtils.getDrawable(R.drawable.shape_transparent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TextView tvFeedBack = findViewById(R.id.tv_view_action_main_setting_feedback);
        TextView tvLogOut = findViewById(R.id.tv_view_action_main_setting_log_out);
        TextView tvPassword = findViewById(R.id.tv_view_action_main_setting_change_password);

        // The list needs at least three entries: index 0 labels feedback, 1 labels log out and 2
        // labels change password. Fewer entries throw IndexOutOfBoundsException when the popup is
        // created, and extra entries are ignored.
        tvFeedBack.setText(mDatas.get(0));
        tvLogOut.setText(mDatas.get(1));
        tvPassword.setText(mDatas.get(2));

        //feedback
        tvFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported index matches the list index used for the label, so callers can
                // switch on 0, 1 or 2.
                if (mListener != null)
                    mListener.onSelect(0, mDatas.get(0));
                ActionMainSettingPopupView.this.dismiss();
            }
        });

        //log out
        tvLogOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelect(1, mDatas.get(1));
                ActionMainSettingPopupView.this.dismiss();
            }
        });

        //change password
        tvPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelect(2, mDatas.get(2));
                ActionMainSettingPopupView.this.dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
