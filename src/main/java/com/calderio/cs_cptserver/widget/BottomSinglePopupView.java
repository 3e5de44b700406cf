/*
 * Shows a bottom sheet list of strings where one tap picks an item: the tapped string and its
 * position go to the listener and the sheet closes. It reuses the multi-select layout but hides
 * the confirm button and each row's check icon. That leaves Cancel as the only other way to close
 * it.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

/**
 * 单选弹窗
 */
@SuppressLint("ViewConstructor")
public class BottomSinglePopupView extends BottomPopupView {
    private OnBottomSingleClickListener mListener;
    private Context mContext;
    private List<String> mDatas;
    private RecyclerView recyclerView;

    public BottomSinglePopupView(@NonNull Context context, List<String> mDatas, OnBottomSingleClickListener listener) {
        super(context);
        mContext = context;
        this.mDatas = mDatas;
        mListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        // Uses the same layout as the multi-select sheet; initPopupContent hides the views this
        // sheet does not need.
        return R.layout._xpopup_bottom_multiple;
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getWindowHeight(getContext()) - CommUtils.dip2px(68);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        View cancelTv = findViewById(R.id.tv_title_cancel);
        View confirmTv = findViewById(R.id.tv_title_confirm);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        MultiItemTypeAdapter<String> adapter = new EasyAdapter<String>(mDatas, R.layout.item_action_text_selected) {
            @Override
            public void bind(@NonNull ViewHolder holder, @NonNull String bean, int position) {
                TextView text = holder.getView(R.id.tv_content);
                ImageView checkedImage = holder.getView(R.id.iv_checked);
                // Hidden on every bind, because rows here carry no ticked state.
                checkedImage.setVisibility(View.GONE);
                text.setText(bean);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The listener runs before dismiss, and the position is an index into mDatas.
                mListener.onItemClick(mDatas.get(position), position);
                dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        cancelTv.setOnClickListener(v -> dismiss());
        // Hidden because a single tap already completes the choice.
        confirmTv.setVisibility(View.GONE);
    }

    public interface OnBottomSingleClickListener {
        void onItemClick(String str, int position);
    }
}
