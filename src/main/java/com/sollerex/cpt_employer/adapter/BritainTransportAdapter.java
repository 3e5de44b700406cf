/*
 * Binds a list of transport modes as rows that show a name and a checkbox image chosen by
 * isSelected; taps on the row root are delivered as adapter child clicks.
 */
package com.sollerex.cpt_employer.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.TransportModeBean;

import java.util.List;

public class BritainTransportAdapter extends BaseQuickAdapter<TransportModeBean, BaseViewHolder> {


    public BritainTransportAdapter(@Nullable List<TransportModeBean> data) {
        super(R.layout.item_transport_britain, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TransportModeBean item) {
        helper.addOnClickListener(R.id.ll_item_transport_root)
        .setText(R.id.tv_item_transport_name,item.name);

        // Both branches set the image, so a recycled row never keeps the previous item's check
        // state.
        if (item.isSelected) {
            helper.setImageResource(R.id.iv_checkbox_sg,R.drawable.check_blue_change);
        }else {
            helper.setImageResource(R.id.iv_checkbox_sg,R.drawable.check_blue_unchange);
        }
    }
}
