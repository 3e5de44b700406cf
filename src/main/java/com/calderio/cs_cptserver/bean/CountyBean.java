/*
 * Holds one county with its id, its name and the list of areas beneath it, and the picker shows
 * the name.
 */
package com.calderio.cs_cptserver.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class CountyBean implements IPickerViewData {
    public String id;
    public String name;
    public List<AreaBean> children;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
