// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;
import com.sollerex.business.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for year, month, day, hour, minute and second (R.id.year, month, day, hour, min,
 * second), shown as setType asks. The submit button (R.id.btnSubmit) hands the chosen Date,
 * kept inside the range given by setRangDate, to the caller's listener.
 */
public class TimePickerView extends BasePickerView {

    private final WheelView[] wheels = new WheelView[6];
    private final int startYear;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        // This stub always inflates its own time layout and ignores layoutRes and customListener,
        // unlike the library's TimePickerView, which inflates the caller's layout and passes it to
        // the CustomListener.
        View root = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        startYear = pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int endYear = pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : 2100;
        int[] first = {startYear, 1, 1, 0, 0, 0};
        // In this stub the month and day wheels always run 1 to 12 and 1 to 31, and clamp pulls a
        // choice outside the range back to the start or end date; the library's picker instead
        // narrows the month and day wheels in the first and last year and month of the range.
        int[] last = {Math.max(endYear, startYear), 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            WheelView wv = root.findViewById(ids[i]);
            wheels[i] = wv;
            boolean shown = pickerOptions.type != null && i < pickerOptions.type.length && pickerOptions.type[i];
            wv.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (pickerOptions.labels != null && i < pickerOptions.labels.length) {
                wv.setLabel(pickerOptions.labels[i]);
            }
            if (pickerOptions.textSizeContent > 0) {
                wv.setTextSize(pickerOptions.textSizeContent);
            }
            wv.setAdapter(new ArrayWheelAdapter<>(numbers(first[i], last[i])));
        }
        wheels[0].setOnItemSelectedListener(index -> fillDays());
        wheels[1].setOnItemSelectedListener(index -> fillDays());
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());
        initDialog(root);
    }

    /** Shows this date on the wheels. */
    public void setDate(Calendar date) {
        Calendar c = clamp(date);
        wheels[0].setCurrentItem(c.get(Calendar.YEAR) - startYear);
        wheels[1].setCurrentItem(c.get(Calendar.MONTH));
        wheels[2].setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[3].setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(c.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(c.get(Calendar.SECOND));
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected().getTime(), clickView);
        }
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                wheels[2].getCurrentItem() + 1, wheels[3].getCurrentItem(),
                wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        return clamp(c);
    }

    private Calendar clamp(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            c = (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            c = (Calendar) mPickerOptions.endDate.clone();
        }
        return c;
    }

    /** The day wheel holds as many days as the chosen month has. */
    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2].getItemsCount() != days) {
            wheels[2].setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
        }
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }
}
