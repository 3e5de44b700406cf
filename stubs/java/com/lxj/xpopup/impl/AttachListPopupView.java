// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.sollerex.business.R;

import java.util.Arrays;

/**
 * The popup XPopup.Builder.asAttachList shows: one row per text (with its icon, when icons are given);
 * a tap hands the row's position and text to the listener and closes the popup.
 */
public class AttachListPopupView extends AttachPopupView {

    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds, OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_attach_list;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        VerticalRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setupDivider();
        EasyAdapter<String> adapter = new EasyAdapter<String>(Arrays.asList(data), R.layout.xpopup_attach_list_item) {
            @Override
            protected void bind(@NonNull ViewHolder holder, @NonNull String text, int position) {
                holder.setText(R.id.tv_text, text);
                if (iconIds != null && position < iconIds.length) {
                    TextView textView = holder.getView(R.id.tv_text);
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds[position], 0, 0, 0);
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                // Closes after every tap; XPopup closes here only when its autoDismiss option is
                // on, which it is by default.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
