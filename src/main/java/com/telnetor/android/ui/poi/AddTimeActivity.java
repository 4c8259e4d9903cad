/*
 * Edits business hours and returns them to the caller: open days come from AddWeekActivity
 * (request 45), a start/end pair comes from a bottom TimePopupWindow, and a checkbox marks all
 * day. Launch extras seed the fields. The popup's confirm sets startTime/endTime, the week result
 * rebuilds weekNameStr from the open days, and save sends everything back with RESULT_OK. Popup
 * and layout clicks all go through clickView with this activity as the listener.
 */
package com.telnetor.android.ui.poi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.TimePopupWindow;
import com.telnetor.android.ui.bean.AddTimeBean;
import com.telnetor.android.ui.poi.bean.WeekBean;
import com.qiyukf.unicorn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class AddTimeActivity extends BaseActivity {
    public RelativeLayout weekLayout;
    public RelativeLayout timeLayout;
    public CheckBox fullDayCheck;
    public TextView weekText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView timeRangeLabel;
    public TextView saveButton;
    /**
     * Last range accepted from the popup.
     */
    public AddTimeBean selectedRange;
    public TimePopupWindow timePopup;
    /**
     * Values handed to the popup as its starting times; set from the label text and then from each
     * confirmed range.
     */
    public String initStartTime;
    public String initEndTime;
    public String startTime;
    public String endTime;
    public int fullDay;
    public String weekNameStr;
    /**
     * Reused for every week result and emptied before it is rebuilt.
     */
    public StringBuilder weekNameBuilder = new StringBuilder();
    public ArrayList<WeekBean> weekBeans = new ArrayList<>();

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.cancelButton:
                timePopup.dismiss();
                break;
            case R.id.confirmButton:
                // The confirm button carries the chosen range as its tag. The range applies only
                // if both times are non-empty; otherwise the popup closes with nothing changed.
                AddTimeBean range = (AddTimeBean) v.getTag();
                if (range != null && (!TextUtils.isEmpty(range.startTime) && !TextUtils.isEmpty(range.endTime))) {
                    timeRangeLabel.setVisibility(View.VISIBLE);
                    startTimeText.setText(range.startTime);
                    endTimeText.setText(range.endTime);
                    initStartTime = range.startTime;
                    initEndTime = range.endTime;
                    startTime = initStartTime;
                    endTime =  initEndTime;
                    selectedRange = range;
                }
                timePopup.dismiss();
                break;
            case R.id.timeSelectLayout:
                timePopup = new TimePopupWindow(this, this, initStartTime, initEndTime);
                timePopup.showAtLocation((View) ViewUtils.findView(this, R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.saveButton:
                Intent intent = new Intent();
                // Times that were never set go back as null extras, and weekBeans is added only
                // when non-null.
                intent.putExtra("weekBeansNameStr",weekNameStr);
                if (weekBeans!= null) {
                    intent.putParcelableArrayListExtra("weekBeans",weekBeans);
                }
                intent.putExtra("endTime",endTime);
                intent.putExtra("startTime",startTime);
                intent.putExtra("fullDay",fullDay);
                setResult(RESULT_OK,intent);
                finish();
                break;

            case R.id.weekLayout:
                Intent intentWeek = new Intent(this,AddWeekActivity.class);
                // Passes the current list so the week screen opens with the earlier choices.
                intentWeek.putParcelableArrayListExtra("weekBeans", weekBeans);
                startActivityForResult(intentWeek,45);
                break;
        }
    }

    @Override
    public void initView() {
        weekNameStr = getIntent().getStringExtra("weekBeansNameStr");
        weekBeans = getIntent().getParcelableArrayListExtra("weekBeans");
        fullDay = getIntent().getIntExtra("fullDay",0);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        setPageTitle("添加营业时间");

        saveButton = ViewUtils.findView(this,R.id.saveButton);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);

        weekLayout = ViewUtils.findView(this, R.id.weekLayout);
        weekText = ViewUtils.findView(this, R.id.weekText);
        timeLayout = ViewUtils.findView(this, R.id.timeSelectLayout);
        fullDayCheck = ViewUtils.findView(this, R.id.fullDayCheck);

        startTimeText = ViewUtils.findView(this, R.id.startTimeText);
        endTimeText = ViewUtils.findView(this, R.id.endTimeText);
        timeRangeLabel = ViewUtils.findView(this, R.id.timeRangeLabel);

        // Captured from the layout's label text before any passed-in times are written, so the
        // popup first opens with those defaults.
        initStartTime = startTimeText.getText().toString();
        initEndTime = endTimeText.getText().toString();


        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            timeRangeLabel.setVisibility(View.VISIBLE);
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
        }
        if (!TextUtils.isEmpty(weekNameStr)) {
            weekText.setText(weekNameStr);
        }
        if (!TextUtils.isEmpty(initStartTime) && !TextUtils.isEmpty(initEndTime)) {
            timeRangeLabel.setVisibility(View.VISIBLE);
        } else {
            timeRangeLabel.setVisibility(View.GONE);
        }

        // The label's final visibility depends on whether both passed-in times are present.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            timeRangeLabel.setVisibility(View.VISIBLE);
        } else {
            timeRangeLabel.setVisibility(View.GONE);
        }

        weekLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Checking sets fullDay to 1 and hides the time row; unchecking sets 0 and shows it again.
        fullDayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fullDay = 1;
                    fullDayCheck.setChecked(true);
                    timeLayout.setVisibility(View.GONE);
                } else {
                    fullDay = 0;
                    fullDayCheck.setChecked(false);
                    timeLayout.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        // Applied after the listener is attached, so a passed fullDay of 1 hides the time row
        // through the listener.
        fullDayCheck.setChecked(fullDay == 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 45) {
                weekBeans = data.getParcelableArrayListExtra("weekBeans");
                // Days with openning set are joined with a trailing space: Mon open, Tue closed,
                // Wed open gives "Mon Wed ". A null or empty result still replaces weekBeans but
                // keeps the old names.
                if ((weekBeans != null) && (weekBeans.size() > 0)) {
                    int size = weekBeans.size();
                    weekNameBuilder.delete(0,weekNameBuilder.length());

                    for (int i = 0; i < size; ++i) {
                        if (weekBeans.get(i).openning) {
                            weekNameBuilder.append(weekBeans.get(i).day).append(" ");
                        }
                    }

                    weekNameStr = weekNameBuilder.toString();
                    weekText.setText(weekNameBuilder);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_time;
    }
}
