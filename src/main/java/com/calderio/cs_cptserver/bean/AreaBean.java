/*
 * Holds one area's id and name, and the picker shows the name as the row's text.
 */
package com.calderio.cs_cptserver.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class AreaBean implements IPickerViewData {
    public String id;
    public String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
