/*
 * Binds each ModuleAdapterBean to an item_main_module row, showing its name and icon. A tap on the
 * row's root box is forwarded to the single registered OnModuleClickListener.
 */
package com.sollerex.cpt_main.adapter;

import android.content.Context;

import com.android.basiclib.adapter.BaseRVAdapter;
import com.android.basiclib.adapter.BaseViewHolder;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.bean.ModuleAdapterBean;

import java.util.List;

public class ModuleAdapter extends BaseRVAdapter<ModuleAdapterBean> {

    private OnModuleClickListener mClickListener;

    public ModuleAdapter(Context context, List<ModuleAdapterBean> mList) {
        super(context, mList, R.layout.item_main_module);
    }

    /**
     * 设置点击事件监听
     *
     * @param clickListener
     */
    public void setOnModuleClickListener(OnModuleClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void bindData(BaseViewHolder holder, ModuleAdapterBean data, int position) {
        // The click handler captures data and position at bind time. A tap while no listener is
        // registered does nothing.
        holder.setText(R.id.tv_module_name, data.muduleName)
                .setImageResource(R.id.iv_module_icon, data.muduleIconRes)
                .setOnClickListener(R.id.cl_root_box, v -> {
                    if (mClickListener != null) {
                        mClickListener.onModuleClick(data, position);
                    }
                });
    }

    /**
     * The listener is set through setOnModuleClickListener, and a later call replaces the earlier
     * listener.
     */
    public interface OnModuleClickListener {
        void onModuleClick(ModuleAdapterBean moduleAdapterBean, int position);
    }
}
