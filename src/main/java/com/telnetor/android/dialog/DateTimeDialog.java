/*
 * Bottom picker dialog, full screen width and 290dp tall, showing three vertical lists of day,
 * hour and minute labels. setupView gives each RecyclerView its own LinearLayoutManagerWrapper and
 * an anonymous TelnetorAdapter, whose convert casts the item to String and writes it into one
 * TextView. The lists are fixed in code: seven consecutive day labels, hours 00 to 12, and minutes
 * 00 to 55 in steps of five. No selection is read back in this class.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.List;

import com.telnetor.android.util.ViewUtils;

/**
 * 从下面弹出
 */
public class DateTimeDialog extends BaseDialogFragment {
    public RecyclerView dayRecycler;
    public RecyclerView hourRecycler;
    public RecyclerView minuteRecycler;

    @Override
    public int getDialogId() {
        return R.layout.dialog_datetime;
    }

    @Override
    public int getDialogTheme() {
        return R.style.MdDialogStyle;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Spans the screen width reported by ViewUtils.getScreenWidth.
     */
    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    /**
     * 290dp converted to pixels for the current density; at density 3 that is 870px.
     */
    @Override
    public int getDialogHeight() {
        return ViewUtils.dip2px(activity,290);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        dayRecycler = (RecyclerView) ViewUtils.findView(view, R.id.day_rv);
        hourRecycler = (RecyclerView) ViewUtils.findView(view, R.id.hour_rv);
        minuteRecycler = (RecyclerView) ViewUtils.findView(view, R.id.minute_rv);

        // Each list gets its own layout manager, because a LinearLayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager dayLayoutManager = new LinearLayoutManagerWrapper(activity);
        dayLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dayRecycler.setLayoutManager(dayLayoutManager);

        // Day rows use item_date_time_day and write into its title view; hour and minute rows
        // share item_date_time and its time view.
        TelnetorAdapter dayAdapter = new TelnetorAdapter(R.layout.item_date_time_day) {
            public void bindDayItem(BaseViewHolder holder, String dayText) {
                TextView textView = holder.getView(com.view.text.R.id.title);
                textView.setText(dayText);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindDayItem((BaseViewHolder) holder, (String) item);
            }
        };

        List<String> dayTests = new ArrayList<>();
        dayTests.add("3月25日");
        dayTests.add("3月26日");
        dayTests.add("3月27日");
        dayTests.add("3月28日");
        dayTests.add("3月29日");
        dayTests.add("3月30日");
        dayTests.add("3月31日");
        dayAdapter.setItems(dayTests);
        dayRecycler.setAdapter(dayAdapter);

        LinearLayoutManager hourLayoutManager = new LinearLayoutManagerWrapper(activity);
        hourLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hourRecycler.setLayoutManager(hourLayoutManager);

        TelnetorAdapter hourAdapter = new TelnetorAdapter(R.layout.item_date_time) {
            public void bindHourItem(BaseViewHolder holder, String hourText) {
                TextView textView = holder.getView(R.id.time);
                textView.setText(hourText);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindHourItem((BaseViewHolder) holder, (String) item);
            }
        };
        // Thirteen entries, 00 through 12 inclusive.
        List<String> hourTests = new ArrayList<>();
        hourTests.add("00");
        hourTests.add("01");
        hourTests.add("02");
        hourTests.add("03");
        hourTests.add("04");
        hourTests.add("05");
        hourTests.add("06");
        hourTests.add("07");
        hourTests.add("08");
        hourTests.add("09");
        hourTests.add("10");
        hourTests.add("11");
        hourTests.add("12");
        hourAdapter.setItems(hourTests);
        hourRecycler.setAdapter(hourAdapter);

        LinearLayoutManager minuteLayoutManager = new LinearLayoutManagerWrapper(activity);
        minuteLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        minuteRecycler.setLayoutManager(minuteLayoutManager);

        TelnetorAdapter minuteAdapter = new TelnetorAdapter(R.layout.item_date_time) {

            public void bindMinuteItem(BaseViewHolder holder, String hourText) {
                TextView textView = holder.getView(R.id.time);
                textView.setText(hourText);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindMinuteItem((BaseViewHolder) holder, (String) item);
            }
        };
        // Twelve entries in five-minute steps from 00 to 55, so a minute between those steps
        // cannot be shown.
        List<String> minuteTests = new ArrayList<>();
        minuteTests.add("00");
        minuteTests.add("05");
        minuteTests.add("10");
        minuteTests.add("15");
        minuteTests.add("20");
        minuteTests.add("25");
        minuteTests.add("30");
        minuteTests.add("35");
        minuteTests.add("40");
        minuteTests.add("45");
        minuteTests.add("50");
        minuteTests.add("55");
        minuteAdapter.setItems(minuteTests);
        minuteRecycler.setAdapter(minuteAdapter);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

}
