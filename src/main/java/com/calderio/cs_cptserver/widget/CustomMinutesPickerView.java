/*
 * Shows a two-column hour and minute picker and reports the choice as an HH:mm string. A single
 * shared instance builds the hour list 0 to 23 and the quarter-hour minute list 0, 15, 30, 45
 * once. Each show call builds a new picker, preselects a time and passes the formatted selection
 * to the listener on confirm.
 */
package com.calderio.cs_cptserver.widget;

import android.app.Activity;
import android.view.View;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calderio.cs_cptserver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomMinutesPickerView {
    private List<Integer> mHoursItems = new ArrayList<>();
    private List<Integer> mMinuteItems = new ArrayList<>();

    private CustomMinutesPickerView() {
        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }

        // Four quarter-hour steps: 0, 15, 30 and 45.
        for (int i = 0; i < 4; i++) {
            mMinuteItems.add(i * 15);
        }
    }

    private static final CustomMinutesPickerView ourInstance = new CustomMinutesPickerView();

    public static CustomMinutesPickerView getInstance() {
        return ourInstance;
    }

    /**
     * @param defaultTime 默认的时间，格式：HH:mm
     * @param listener    选中的回调 格式：HH:mm
     */
    @SuppressWarnings("ConstantConditions")
    public void show(Activity activity, String defaultTime, OnCustomMinutesListener listener) {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Hours below 10 get a leading zero. Minutes need only the 0 case, because 15, 30
                // and 45 already have two digits. For example, options 9 and 2 give 09:30.
                String hourStr = "" + mHoursItems.get(options1);

                if (hourStr.length() == 1) {
                    hourStr = "0" + hourStr;
                }

                String minuteStr = "" + mMinuteItems.get(options2);

                if (minuteStr.equals("0")) {
                    minuteStr = "00";
                }

                listener.onTimeSelected(hourStr + ":" + minuteStr);
            }
        })
                .setDividerColor(0xffcccccc)// 设置分割线
                .setContentTextSize(22)
                .setSubCalSize(23)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue));

        OptionsPickerView mPvTime = builder.isDialog(false).build();

        // 赋值当前时间
        if (!CheckUtil.isEmpty(defaultTime)) {
            // Parses defaultTime with the HH:mm pattern, then reads the hour and minute from the
            // returned timestamp through a Calendar.
            long times = DateAndTimeUtil.getTimeStamp(defaultTime, "HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(times);
            int year = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            int selectedOption2 = 0;

            // A minute that is not on the quarter-hour list, such as 10, leaves the minute column
            // at index 0. The hour is always found, because the list holds every hour from 0 to
            // 23.
            if (mMinuteItems.indexOf(minute) != -1) {
                selectedOption2 = mMinuteItems.indexOf(minute);
            }

            mPvTime.setSelectOptions(mHoursItems.indexOf(year), selectedOption2);
        } else {
            // Without a default, the current hour is preselected with minute 00.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.HOUR_OF_DAY);
            mPvTime.setSelectOptions(mHoursItems.indexOf(year), 0);
        }


        // The hour and minute lists form the two columns, and null leaves no third column.
        mPvTime.setNPicker(mHoursItems, mMinuteItems, null);
        mPvTime.show();
    }

    public interface OnCustomMinutesListener {
        void onTimeSelected(String time);
    }

}
