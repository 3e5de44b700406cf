/*
 * Shows a popup list of strings attached to a view, made as wide as that view, and reports the
 * tapped entry. The constructor stores the anchor view, the data and the listener. When the XPopup
 * library builds the popup, onCreate sizes the RecyclerView from the anchor's width and binds each
 * string into a row whose padding and divider depend on its position. A tap calls the listener
 * with the index and string, then dismisses the popup.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ViewConstructor")
public class ActionFullWidthPopupView extends AttachPopupView {
    private RecyclerView recyclerView;
    private Context mContext;
    private List<String> mDatas;
    private OnSelectListener mListener;
    /**
     * The anchor's width is read in onCreate, so the anchor must already be laid out; before
     * layout, getWidth() returns 0.
     */
    private View tauchView;//点击的view

    public ActionFullWidthPopupView(View tauchView, List<String> data, OnSelectListener listener) {
        super(tauchView.getContext());
        mContext = tauchView.getContext();
        mDatas = data;
        mListener = listener;
        this.tauchView = tauchView;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout._xpopup_attach_impl_list2;
    }

    @Override
    public Drawable getPopupBackground() {
        return CommUtils.getDrawable(R.drawable.down_action_bg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //获取view的宽度
        int locations = tauchView.getWidth();
        //修改列表宽度
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The list takes exactly the anchor's pixel width, replacing whatever width the layout
        // declares.
        layoutParams.width = locations;
        recyclerView.setLayoutParams(layoutParams);

        final EasyAdapter<String> adapter = new EasyAdapter<String>(mDatas, R.layout.item_action_text) {
            @Override
            public void bind(@NonNull ViewHolder holder, @NonNull String s, int position) {
                TextView tv = holder.getView(R.id.tv_content);
                View view = holder.getView(R.id.view_divider);
                view.setVisibility(View.GONE);
                // A single row gets 8dp at top and bottom. With more rows, the first gets 8dp top
                // and 12dp bottom, the last gets 12dp top and 8dp bottom, and middle rows get 12dp
                // on both sides. The divider shows under every row except the last, and an empty
                // list binds nothing.
                if (mDatas.size() == 1) {
                    tv.setPadding(0, CommUtils.dip2px(8), 0, CommUtils.dip2px(8));
                } else if (mDatas.size() > 1) {
                    if (position == 0) {
                        view.setVisibility(View.VISIBLE);
                        tv.setPadding(0, CommUtils.dip2px(8), 0, CommUtils.dip2px(12));
                    } else if (position == mDatas.size() - 1) {
                        view.setVisibility(View.GONE);
                        tv.setPadding(0, CommUtils.dip2px(12), 0, CommUtils.dip2px(8));
                    } else {
                        view.setVisibility(View.VISIBLE);
                        tv.setPadding(0, CommUtils.dip2px(12), 0, CommUtils.dip2px(12));
                    }
                }
                tv.setText(s);
            }
        };
        //竖向滚动 子view点击监听
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(@NotNull View view, @NotNull RecyclerView.ViewHolder holder, int position) {
                // Reads the string from the adapter's list at the tapped position. The popup is
                // dismissed whether or not a listener is set.
                if (mListener != null)
                    mListener.onSelect(position, adapter.getData().get(position));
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
