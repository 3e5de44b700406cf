// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.adapter;

import java.util.ArrayList;
import java.util.List;

/** The items a {@link com.contrarywind.view.WheelView} shows. */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
