package com.telnetor.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.AddTimeBean;

import java.util.Calendar;
import java.util.Locale;

/**
 * Start and end time picker shown from the bottom: hours 0 to 23, minutes on the half hour. The
 * picked range reaches the click listener as the AddTimeBean in the confirm button's tag, each
 * time as "HH:mm" (for example "08:30"), as AddShopActivity shows it ("09:00—18:00"). It opens on
 * the given times, else both on the current hour.
 */
public class TimePopupWindow extends PopupWindow implements NumberPicker.OnValueChangeListener {
    private static final String[] MINUTES = {"00", "30"};
    public NumberPicker startHourPicker;
    public NumberPicker startMinutePicker;
    public NumberPicker endHourPicker;
    public NumberPicker endMinutePicker;
    public View confirmButton;
    public AddTimeBean addTime = new AddTimeBean();

    public TimePopupWindow(Context context, View.OnClickListener clickListener, String startTime, String endTime) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = getContentView();
        startHourPicker = initPicker(contentView.findViewById(R.id.start_hour1), 23, null);
        startMinutePicker = initPicker(contentView.findViewById(R.id.start_hour2), 1, MINUTES);
        endHourPicker = initPicker(contentView.findViewById(R.id.end_hour1), 23, null);
        endMinutePicker = initPicker(contentView.findViewById(R.id.end_hour2), 1, MINUTES);
        confirmButton = contentView.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(clickListener);
        contentView.findViewById(R.id.cancelButton).setOnClickListener(clickListener);

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            startHourPicker.setValue(hour);
            endHourPicker.setValue(hour);
        } else {
            String[] start = startTime.split(":");
            String[] end = endTime.split(":");
            startHourPicker.setValue(Integer.parseInt(start[0]));
            startMinutePicker.setValue(Integer.parseInt(start[1]) >= 30 ? 1 : 0);
            endHourPicker.setValue(Integer.parseInt(end[0]));
            endMinutePicker.setValue(Integer.parseInt(end[1]) >= 30 ? 1 : 0);
        }
        updateTime();
        // A background lets an outside touch or the back key dismiss the focusable popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private NumberPicker initPicker(NumberPicker picker, int maxValue, String[] labels) {
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setDisplayedValues(labels);
        picker.setOnValueChangedListener(this);
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateTime();
    }

    public final void updateTime() {
        addTime.startTime = String.format(Locale.US, "%02d:%s", startHourPicker.getValue(), MINUTES[startMinutePicker.getValue()]);
        addTime.endTime = String.format(Locale.US, "%02d:%s", endHourPicker.getValue(), MINUTES[endMinutePicker.getValue()]);
        confirmButton.setTag(addTime);
    }
}
