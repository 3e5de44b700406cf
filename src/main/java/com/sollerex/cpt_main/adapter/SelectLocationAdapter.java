/*
 * Renders SelectLocationBean items with the BaseQuickAdapter library, showing each location name
 * and a check icon only where isSelected is true.
 */
package com.sollerex.cpt_main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.bean.SelectLocationBean;

import java.util.List;

public class SelectLocationAdapter extends BaseQuickAdapter<SelectLocationBean, BaseViewHolder> {
    public SelectLocationAdapter(List<SelectLocationBean> data) {
        super(R.layout.item_select_location, data);
    }

    @Override
    public void convert(BaseViewHolder holder, SelectLocationBean data) {
        // Both branches set visibility explicitly, so a recycled view does not keep the icon from
        // an item it showed before.
        if (data.isSelected) {
            holder.setVisible(R.id.iv_item_select_location_selected, true);
        } else {
            holder.setVisible(R.id.iv_item_select_location_selected, false);
        }
        holder.setText(R.id.tv_item_select_location_name, data.locationName);
    }
}
