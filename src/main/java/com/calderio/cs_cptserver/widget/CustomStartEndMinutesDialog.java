/*
 * Shows a bottom-anchored dialog with four wheels for picking a start and an end time of day, as
 * hours plus quarter-hour minutes. The constructor fills the hour and minute lists and binds each
 * wheel to one of them. Each wheel records its selected index in its own position field. An
 * optional initial range string is parsed into those positions before the wheels are set to them.
 * Confirming joins the four selected labels into the same "HH:MM - HH:MM" form and hands the
 * result to the callback set through setOnPickerTimeCallback.
 */
package com.calderio.cs_cptserver.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.calderio.cs_cptserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 dialog
 */
public class CustomStartEndMinutesDialog extends Dialog {

    /**
     * Labels "00" to "23", zero-padded so that indexOf can match two-digit hour text when the
     * initial value is parsed.
     */
    private List<String> mHoursItems = new ArrayList<>();
    /**
     * Labels "00", "15", "30" and "45"; no other minute can be selected or matched.
     */
    private List<String> mMinuteItems = new ArrayList<>();

    /**
     * Selected indexes of the start hour, start minute, end hour and end minute wheels, in that
     * order; they start at 0 and change only through parsing or wheel selection.
     */
    private int option1Position;
    private int option2Position;
    private int option3Position;
    private int option4Position;

    private OnPickerTimeCallback mCallback;

    public CustomStartEndMinutesDialog(@NonNull Context context, String minutes) {
        super(context, R.style.quick_option_dialog);

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mHoursItems.add("0" + i);
            } else {
                mHoursItems.add("" + i);
            }
        }
        // Index 0 is written as "00" to keep the two-digit format; indexes 1 to 3 give 15, 30 and
        // 45.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mMinuteItems.add("00");
            } else {
                mMinuteItems.add("" + i * 15);
            }
        }

        View dialogContent = CommUtils.inflate(R.layout.dialog_picker_start_end_minutes);
        // Requested before setContentView, because Dialog needs window features set before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView iv_alarm_dialog_cancel = (TextView) dialogContent.findViewById(R.id.iv_cancel);
        TextView iv_dialog_ok = (TextView) dialogContent.findViewById(R.id.tv_finish);
        WheelView options1 = (WheelView) dialogContent.findViewById(R.id.options1);
        WheelView options2 = (WheelView) dialogContent.findViewById(R.id.options2);

        WheelView options3 = (WheelView) dialogContent.findViewById(R.id.options3);
        WheelView options4 = (WheelView) dialogContent.findViewById(R.id.options4);

        iv_alarm_dialog_cancel.setOnClickListener(v -> {
            dismiss();
        });
        iv_dialog_ok.setOnClickListener(v -> {
            YYLogUtils.e("选择确定");
            // Builds the result from the stored indexes, so a wheel the user never moved
            // contributes its preset value; positions 8, 2, 17, 3 give "08:30 - 17:45".
            String value = mHoursItems.get(option1Position) + ":" + mMinuteItems.get(option2Position)
                    + " - " + mHoursItems.get(option3Position) + ":" + mMinuteItems.get(option4Position);
            // With no callback set, confirm only closes the dialog.
            if (mCallback != null) {
                mCallback.onPickTime(value);
            }
            dismiss();
        });

        options1.setLabel(":");
        options1.isCenterLabel(true);
        ArrayWheelAdapter arrayWheelAdapter1 = new ArrayWheelAdapter(mHoursItems);
        options1.setAdapter(arrayWheelAdapter1);
        options1.setOnItemSelectedListener((index) -> {
            this.option1Position = index;
        });
        ArrayWheelAdapter arrayWheelAdapter2 = new ArrayWheelAdapter(mMinuteItems);
        options2.setAdapter(arrayWheelAdapter2);
        options2.setOnItemSelectedListener((index) -> {
            this.option2Position = index;
        });

        options3.setLabel(":");
        options3.isCenterLabel(true);
        ArrayWheelAdapter arrayWheelAdapter3 = new ArrayWheelAdapter(mHoursItems);
        options3.setAdapter(arrayWheelAdapter3);
        options3.setOnItemSelectedListener((index) -> {
            this.option3Position = index;
        });
        ArrayWheelAdapter arrayWheelAdapter4 = new ArrayWheelAdapter(mMinuteItems);
        options4.setAdapter(arrayWheelAdapter4);
        options4.setOnItemSelectedListener((index) -> {
            this.option4Position = index;
        });

        // Parses the initial range. For "08:30 - 17:45", splitting on "-" and trimming gives
        // "08:30" and "17:45"; hour "08" maps to index 8 and minute "30" to index 2, and "17" and
        // "45" map to 17 and 3. A part without ":" leaves its two positions at 0.
        if (!CheckUtil.isEmpty(minutes) && minutes.contains("-")) {
            String[] time = minutes.split("-");
            String timeStart = time[0].trim();
            if (timeStart.contains(":")) {
                String[] start = timeStart.split(":");
                String hour1 = start[0].trim();
                int indexHour1 = mHoursItems.indexOf(hour1);
                // Text not found in the list falls back to index 0, so "07:10" opens as 07:00.
                option1Position = indexHour1 >= 0 ? indexHour1 : 0;
                String minute1 = start[1].trim();
                int indexM1 = mMinuteItems.indexOf(minute1);
                option2Position = indexM1 >= 0 ? indexM1 : 0;
            }
            String timeEnd = time[1].trim();
            if (timeEnd.contains(":")) {
                String[] end = timeEnd.split(":");
                String hour1 = end[0].trim();
                int indexHour1 = mHoursItems.indexOf(hour1);
                option3Position = indexHour1 >= 0 ? indexHour1 : 0;
                String minute1 = end[1].trim();
                int indexM1 = mMinuteItems.indexOf(minute1);
                option4Position = indexM1 >= 0 ? indexM1 : 0;
            }
        }

        // Applied after parsing so that each wheel opens on the parsed index, or on 0.
        options1.setCyclic(false);
        options1.setCurrentItem(option1Position);
        options1.setTextSize(22f);

        options2.setCyclic(false);
        options2.setCurrentItem(option2Position);
        options2.setTextSize(22f);

        options3.setCyclic(false);
        options3.setCurrentItem(option3Position);
        options3.setTextSize(22f);

        options4.setCyclic(false);
        options4.setCurrentItem(option4Position);
        options4.setTextSize(22f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.setContentView(dialogContent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity plus a width equal to the screen width makes the dialog span the bottom
        // edge of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);//设置dialog显示在底部
        int screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        WindowManager.LayoutParams layoutParams =
                this.getWindow().getAttributes();
        layoutParams.width = screenWidth;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Must be called before confirm is tapped, or the picked value is not delivered.
     */
    public void setOnPickerTimeCallback(OnPickerTimeCallback callback) {
        this.mCallback = callback;
    }

    public interface OnPickerTimeCallback {
        void onPickTime(String value);
    }
}
