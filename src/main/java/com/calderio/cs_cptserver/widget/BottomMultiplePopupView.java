/*
 * Shows a bottom sheet list of IDNameBean items that the user can tick on and off, then hands the
 * ticked ones to a listener. The constructor stores the beans, the preselected ids and an optional
 * cap. initPopupContent copies the preselection into each bean's isChecked flag, binds the list
 * and wires the buttons. The isChecked flags on the passed beans are the only selection state, so
 * taps change the caller's own bean objects. Confirm collects the flagged beans in list order and
 * then closes the sheet.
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

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.bean.IDNameBean;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选弹窗
 */
@SuppressLint("ViewConstructor")
public class BottomMultiplePopupView extends BottomPopupView {
    /**
     * Upper bound on ticked items, checked before each new tick. The four-argument constructor
     * leaves it at Integer.MAX_VALUE, so in practice the cap never blocks a tick there.
     */
    private int maxChoose = Integer.MAX_VALUE;
    private OnDepartmentChooseListener mListener;
    private Context mContext;
    private List<IDNameBean> mIdNameBeans;
    /**
     * Ids to show as ticked when the content is built. Only initPopupContent reads it, and it may
     * be null or empty.
     */
    private List<Integer> mSelectedIds;
    private RecyclerView recyclerView;

    public BottomMultiplePopupView(@NonNull Context context, List<IDNameBean> idNameBeans, List<Integer> selectedIds, OnDepartmentChooseListener listener) {
        super(context);
        mContext = context;
        mIdNameBeans = idNameBeans;
        this.mSelectedIds = selectedIds;
        this.mListener = listener;
    }

    public BottomMultiplePopupView(@NonNull Context context, List<IDNameBean> idNameBeans, List<Integer> selectedIds, OnDepartmentChooseListener listener, int maxChoose) {
        super(context);
        mContext = context;
        mIdNameBeans = idNameBeans;
        this.mSelectedIds = selectedIds;
        this.mListener = listener;
        this.maxChoose = maxChoose;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout._xpopup_bottom_multiple;
    }

    @Override
    public int getMaxHeight() {
        // Caps the sheet at the window height minus what CommUtils.dip2px returns for 68.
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
        for (IDNameBean idNameBean : mIdNameBeans) {
            // This loop only sets flags to true, so a bean flagged by an earlier show stays ticked
            // even if its id is not in mSelectedIds. The null-or-empty check skips contains when
            // there is no preselection.
            if (!CheckUtil.isEmpty(mSelectedIds) && mSelectedIds.contains(idNameBean.id)) {
                idNameBean.isChecked = true;
            }
        }

        EasyAdapter adapter = new EasyAdapter<IDNameBean>(mIdNameBeans, R.layout.item_action_text_selected) {
            @Override
            public void bind(@NonNull ViewHolder holder, @NonNull IDNameBean beanBean, int position) {
                TextView text = holder.getView(R.id.tv_content);
                ImageView checkedImage = holder.getView(R.id.iv_checked);
                text.setText(beanBean.name);

                checkedImage.setImageResource(beanBean.isChecked ? R.drawable.check_blue_change : R.drawable.check_blue_unchange);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ticking an unticked row first asks whether the cap is already reached. For
                // example, with maxChoose 3 and three rows ticked, a fourth tap shows a toast and
                // returns without changing anything. Unticking is never blocked.
                if (!mIdNameBeans.get(position).isChecked) {
                    if (checkMax3Industry()) {
                        ToastUtils.makeText(CommUtils.getContext(), "Only three can be selected at most");
                        return;
                    }
                    mIdNameBeans.get(position).isChecked = true;
                } else {
                    mIdNameBeans.get(position).isChecked = false;
                }
                // Rebinds only the tapped row, so its check icon follows the new flag.
                adapter.notifyItemChanged(position);
            }
        });

        recyclerView.setAdapter(adapter);

        // Cancel leaves the flags as they were toggled, so the beans keep those ticks after the
        // sheet closes.
        cancelTv.setOnClickListener(v -> dismiss());
        confirmTv.setOnClickListener(v -> {
            if (mListener != null) {
                // Builds the result from the flags rather than from mSelectedIds, so it reflects
                // the taps made in this sheet. With no listener the sheet just closes.
                List<IDNameBean> mResultIds = new ArrayList<>();
                for (IDNameBean IDNameBean : mIdNameBeans) {
                    if (IDNameBean.isChecked) {
                        mResultIds.add(IDNameBean);
                    }
                }
                mListener.onDepartmentSelected(mResultIds);
            }
            dismiss();
        });
    }

    /**
     * Counts ticked beans by collecting their names, and returns true once that count is at or
     * above maxChoose. For example, 3 ticked with maxChoose 3 gives true.
     */
    private boolean checkMax3Industry() {
        List<String> mMax3Stings = new ArrayList<>();
        for (int i = 0; i < mIdNameBeans.size(); i++) {
            IDNameBean IDNameBean = mIdNameBeans.get(i);
            if (IDNameBean.isChecked) {
                mMax3Stings.add(IDNameBean.name);
            }
        }
        return mMax3Stings.size() >= maxChoose;
    }

    public interface OnDepartmentChooseListener {
        void onDepartmentSelected(List<IDNameBean> ids);
    }
}
