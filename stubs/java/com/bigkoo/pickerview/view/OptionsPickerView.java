// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;
import com.sollerex.business.R;

import java.util.List;

/**
 * Up to three wheels (R.id.options1..3). setPicker links them (the second list depends on
 * the first choice, the third on the first two); setNPicker shows independent lists.
 * With setLayoutRes the caller's layout is used: its wheels R.id.options1..3 if it has them,
 * otherwise the default wheels are added to its root.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wv1;
    private final WheelView wv2;
    private final WheelView wv3;

    private List<T> items1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private boolean linkage;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root;
        if (pickerOptions.layoutRes != 0) {
            root = inflater.inflate(pickerOptions.layoutRes, null);
            if (root.findViewById(R.id.options1) == null && root instanceof ViewGroup) {
                inflater.inflate(R.layout.pickerview_wheels, (ViewGroup) root, true);
            }
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(root);
            }
        } else {
            root = inflater.inflate(R.layout.pickerview_options, null);
        }
        wv1 = root.findViewById(R.id.options1);
        wv2 = root.findViewById(R.id.options2);
        wv3 = root.findViewById(R.id.options3);
        // Only the content text size is applied to the wheels here, unlike the library's picker,
        // which also applies the divider color, center text color, line spacing multiplier and
        // isCenterLabel from PickerOptions.
        for (WheelView wv : new WheelView[]{wv1, wv2, wv3}) {
            if (wv != null && pickerOptions.textSizeContent > 0) {
                wv.setTextSize(pickerOptions.textSizeContent);
            }
        }
        initDialog(root);
    }

    /** Linked lists: options2Items.get(i) belongs to options1Items.get(i), and so on. */
    public void setPicker(List<T> optionsItems, List<List<T>> options2Items) {
        setPicker(optionsItems, options2Items, null);
    }

    @SuppressWarnings("unchecked")
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        linkage = true;
        items1 = (List<T>) options1Items;
        linked2 = (List<List<T>>) (List<?>) options2Items;
        linked3 = (List<List<List<T>>>) (List<?>) options3Items;
        setWheel(wv1, options1Items);
        if (wv1 != null) {
            wv1.setOnItemSelectedListener(index -> fillLinked2());
        }
        if (wv2 != null) {
            wv2.setOnItemSelectedListener(index -> fillLinked3());
        }
        applySelection();
    }

    /** Independent lists. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linkage = false;
        items1 = options1Items;
        setWheel(wv1, options1Items);
        setWheel(wv2, options2Items);
        setWheel(wv3, options3Items);
        applySelection();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        if (items1 != null) {
            applySelection();
        }
    }

    /** Hands the wheels' current indices to the caller's listener (as the submit button does). */
    public void returnData() {
        returnData(null);
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    current(wv1), current(wv2), current(wv3), clickView);
        }
    }

    private void applySelection() {
        if (linkage) {
            // each setCurrentItem refills the wheels that depend on it
            select(wv1, mPickerOptions.option1);
            fillLinked2();
            select(wv2, mPickerOptions.option2);
            fillLinked3();
            select(wv3, mPickerOptions.option3);
        } else {
            select(wv1, mPickerOptions.option1);
            select(wv2, mPickerOptions.option2);
            select(wv3, mPickerOptions.option3);
        }
    }

    private void fillLinked2() {
        int i1 = current(wv1);
        setWheel(wv2, linked2 == null || i1 >= linked2.size() ? null : linked2.get(i1));
        fillLinked3();
    }

    private void fillLinked3() {
        int i1 = current(wv1);
        int i2 = current(wv2);
        List<T> third = null;
        if (linked3 != null && i1 < linked3.size() && linked3.get(i1) != null && i2 < linked3.get(i1).size()) {
            third = linked3.get(i1).get(i2);
        }
        setWheel(wv3, third);
    }

    private static void setWheel(WheelView wv, List<?> items) {
        if (wv == null) {
            return;
        }
        wv.setVisibility(items == null ? View.GONE : View.VISIBLE);
        wv.setAdapter(new ArrayWheelAdapter<>(items));
    }

    private static void select(WheelView wv, int index) {
        if (wv != null && wv.getVisibility() == View.VISIBLE) {
            wv.setCurrentItem(index);
        }
    }

    private static int current(WheelView wv) {
        return wv == null || wv.getVisibility() != View.VISIBLE ? 0 : wv.getCurrentItem();
    }
}
