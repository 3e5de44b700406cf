// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A wheel of items, shown with Android's own {@link NumberPicker}.
 * The current item is the picker's value (0-based index into the adapter).
 */
public class WheelView extends NumberPicker {
    private ArrayWheelAdapter<?> adapter;
    private String label;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(newVal);
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        refresh();
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Text shown after every item (e.g. ":" or " Y"). */
    public void setLabel(String label) {
        this.label = label;
        refresh();
    }

    /**
     * The argument is ignored, so the label follows every item; in Android-PickerView, true shows
     * it only beside the centre item.
     */
    public void isCenterLabel(boolean isCenterLabel) {
        // the label is shown after each item
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setTextSize(float size) {
        // Below API 29 the size is dropped, unlike Android-PickerView, which always applies it.
        if (Build.VERSION.SDK_INT >= 29) {
            super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Selects the item at index (clamped into the list) and tells the listener. */
    public void setCurrentItem(int index) {
        int max = Math.max(getItemsCount() - 1, 0);
        setValue(Math.max(0, Math.min(index, max)));
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getValue());
        }
    }

    public int getCurrentItem() {
        return getItemsCount() == 0 ? 0 : getValue();
    }

    private void refresh() {
        int count = getItemsCount();
        String[] shown = new String[Math.max(count, 1)];
        shown[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            String text = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            shown[i] = label == null ? text : text + label;
        }
        int current = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(Math.min(current, shown.length - 1));
    }
}
