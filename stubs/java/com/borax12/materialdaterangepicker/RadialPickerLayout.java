// Stand-in for com.borax12.materialdaterangepicker's RadialPickerLayout (MaterialDateRangePicker,
// served by no registry): the picker view of its TimePickerDialog, here Android's own TimePicker
// twice, one for the start and one for the end of the range, with a "From"/"To" tab over them.
package com.borax12.materialdaterangepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

public class RadialPickerLayout extends LinearLayout {

    private final TimePicker startPicker;
    private final TimePicker endPicker;

    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        setOrientation(VERTICAL);
        startPicker = newPicker(context, hourOfDay, minute, is24HourMode);
        endPicker = newPicker(context, hourOfDay, minute, is24HourMode);
        endPicker.setVisibility(GONE);

        LinearLayout tabs = new LinearLayout(context);
        tabs.addView(newTab(context, "From", startPicker, endPicker), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(newTab(context, "To", endPicker, startPicker), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs);

        FrameLayout pickers = new FrameLayout(context);
        pickers.addView(startPicker);
        pickers.addView(endPicker);
        addView(pickers);
    }

    private static TimePicker newPicker(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        return picker;
    }

    private static TextView newTab(Context context, String title, final View show, final View hide) {
        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show.setVisibility(VISIBLE);
                hide.setVisibility(GONE);
            }
        });
        return tab;
    }

    public TimePicker getStartPicker() {
        return startPicker;
    }

    public TimePicker getEndPicker() {
        return endPicker;
    }
}
