/*
 * Shows a list of strings in a popup attached to a given view and matches that view's width.
 * Tapping a row reports its position and text to the listener and closes the popup. The
 * constructor only stores the anchor, data and listener. The list is built in initPopupContent
 * when the popup library creates the content.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_cptserver.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.widget.VerticalRecyclerView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TextFullWidthPopupView extends AttachPopupView {

    private List<String> data;
    private OnSelectListener mListener;
    private VerticalRecyclerView recyclerView;
    private View tauchView;

    public TextFullWidthPopupView(View targEv, List<String> datas, OnSelectListener listener) {
        super(targEv.getContext());
        data = datas;
        mListener = listener;
        tauchView = targEv;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout._xpopup_attach_impl_list;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setupDivider();
        // The anchor must already be laid out, because an unmeasured anchor reports a width of 0
        // and the list would collapse; an anchor 720 px wide gives a 720 px list.
        int width = tauchView.getWidth();
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = width;
        recyclerView.setLayoutParams(layoutParams);


        final EasyAdapter<String> adapter = new EasyAdapter<String>(data, R.layout.item_industry_text) {
            @Override
            public void bind(@NonNull ViewHolder holder, @NonNull String item, int position) {
                holder.setText(R.id.tv_content, item);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A null listener is allowed, and the popup still closes. The text is looked up in
                // the adapter's data by the tapped position.
                if (mListener != null) {
                    mListener.onSelect(position, adapter.getData().get(position));
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        super.onShow();

    }
}
