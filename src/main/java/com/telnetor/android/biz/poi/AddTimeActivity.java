/*
 * Edits one opening-hours entry (which weekdays, whether it is open all day, and a start and end
 * time) and hands the entry back to the caller as a result. Starting values come from the
 * launching intent. The weekday row opens AddWeekActivity under request code 51, and
 * onActivityResult rebuilds the label from the list that comes back. The hours row opens an
 * AddTimeDialog whose submit and cancel clicks come back through clickView. The fields weekString,
 * weekBeans, fullDay, startTime and endTime carry state between these steps and are what the save
 * button returns.
 */
package com.telnetor.android.biz.poi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.AddTimeBean;
import com.telnetor.android.biz.dialog.AddTimeDialog;
import com.telnetor.android.biz.poi.bean.WeekBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class AddTimeActivity extends BaseActivity {

	Button rightButton;
	RelativeLayout weekTimeLayout;
	TextView weekTimeView;
	RelativeLayout hoursLayout;
	CheckBox wholeChange;
	TextView startTimeView;
	TextView endTimeView;
	TextView midTimeView;
	AddTimeDialog hoursDialog;
	AddTimeBean selectedBean;
	/**
	 * 1 means open all day and 0 means set hours; the checkbox listener keeps this value in step
	 * with the checkbox.
	 */
	int fullDay;
	/**
	 * Times last confirmed in the dialog, used to seed the next dialog; before any confirmation
	 * they hold the layout's own text.
	 */
	String initialStartTime;
	String initialEndTime;
	String startTime;
	String endTime;
	String weekString;
	private ArrayList<WeekBean> weekBeans = new ArrayList<WeekBean>();
	StringBuilder weekStringBuilder=new StringBuilder();

	@Override
	public int getLayoutId() {
		return R.layout.add_time_layout;
	}

	@Override
	public void setupContent() {
		weekString = getIntent().getStringExtra("weekBeansNameStr");
		Logger.error("=====weekBeansNameStr=====" + weekString);
		weekBeans = getIntent().getParcelableArrayListExtra("weekBeans");
		fullDay = getIntent().getIntExtra("fullDay", 0);
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		setTitle2("添加营业时间");
		rightButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		rightButton.setOnClickListener(this);
		weekTimeLayout = ViewUtils.findViewInActivity(this,
				R.id.week_time_layout);
		weekTimeView = ViewUtils.findViewInActivity(this, R.id.week_time);
		hoursLayout = ViewUtils.findViewInActivity(this, R.id.hours_layout);
		wholeChange = ViewUtils.findViewInActivity(this, R.id.whole_change);
		Logger.error("==wholeChange====" + wholeChange.isChecked());
		startTimeView = ViewUtils.findViewInActivity(this, R.id.start_time);
		endTimeView = ViewUtils.findViewInActivity(this, R.id.end_time);
		midTimeView = ViewUtils.findViewInActivity(this, R.id.mid_time);
		// Read before the passed-in times are written to the views, so these hold the layout's
		// default text rather than the intent's startTime and endTime.
		initialStartTime = startTimeView.getText().toString();
		initialEndTime = endTimeView.getText().toString();
		// 如果编辑界面传递了开始和结束时间过来,显示时间
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			midTimeView.setVisibility(View.VISIBLE);
			startTimeView.setText(startTime);
			endTimeView.setText(endTime);
		}
		// 显示所选的星期
		if (!TextUtils.isEmpty(weekString)) {
			weekTimeView.setText(weekString);
			Logger.error("=====weekBeansNameStr=====" + weekString);
		}
		// 如果原始开始时间或结束时间为空,隐藏中间线
		if (TextUtils.isEmpty(initialStartTime)
				|| TextUtils.isEmpty(initialEndTime)) {
			midTimeView.setVisibility(View.GONE);
		} else {
			midTimeView.setVisibility(View.VISIBLE);
		}
		// 如果有传递的开始时间和结束时间,显示中间横线
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			midTimeView.setVisibility(View.GONE);
		} else {
			midTimeView.setVisibility(View.VISIBLE);
		}
		weekTimeLayout.setOnClickListener(this);
		hoursLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		wholeChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					fullDay = 1;
					wholeChange.setChecked(true);
					hoursLayout.setVisibility(View.GONE);
				} else {
					fullDay = 0;
					wholeChange.setChecked(false);
					hoursLayout.setVisibility(View.VISIBLE);
				}
				Logger.error("==fullDay===" + fullDay);
			}
		});
		// Runs after the listener is attached, so a passed fullDay of 1 flips the box and hides
		// the hours row; if the box already matches, CompoundButton fires no callback and the
		// layout stays as inflated.
		wholeChange.setChecked(fullDay == 1);

	}

	@Override
	public void clickView(View v) {
		super.clickView(v);
		switch (v.getId()) {
		case R.id.week_time_layout:
			// Passes the current list so earlier ticks show again; 51 must match the request code
			// tested in onActivityResult.
			Intent intent = new Intent(this, AddWeekActivity.class);
			intent.putParcelableArrayListExtra("weekBeans", weekBeans);
			startActivityForResult(intent, 51);

			break;
		case R.id.hours_layout:
			// This activity is the dialog's click listener, so the dialog's submit and cancel
			// buttons land in the cases below.
			hoursDialog = new AddTimeDialog(this, this, initialStartTime,
					initialEndTime);
			hoursDialog.showAtLocation(
					ViewUtils.findViewInActivity(this, R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.submit:
			// The dialog puts its chosen times on the submit button's tag; the times are taken
			// only when both are non-empty, otherwise the earlier values stay.
			AddTimeBean bean = (AddTimeBean) v.getTag();
			if (bean != null) {
				// 如果开始时间和结束不为空,显示中间线
				if (!TextUtils.isEmpty(bean.startTime)
						&& !TextUtils.isEmpty(bean.endTime)) {
					midTimeView.setVisibility(View.VISIBLE);
					startTimeView.setText(bean.startTime);
					endTimeView.setText(bean.endTime);
					initialStartTime = bean.startTime;
					initialEndTime = bean.endTime;
					startTime = initialStartTime;
					endTime = initialEndTime;
					selectedBean = bean;
				}
				Logger.info("=====bean===" + bean);
			}
			// hoursDialog is assigned only in the hours_layout case, so the submit and cancel
			// cases rely on that dialog having been opened first.
			hoursDialog.dismiss();

			break;
		case R.id.cancel:
			hoursDialog.dismiss();
			break;
		case R.id.right_btn:
			Intent intentSubmit = new Intent();
			intentSubmit.putExtra("weekBeansNameStr", weekString);
			Logger.error("=====weekBeansNameStr=====" + weekString);
			if (weekBeans != null) {
				intentSubmit.putParcelableArrayListExtra("weekBeans", weekBeans);
			}
			// The times can still be null if none were passed in and none were confirmed; fullDay
			// is sent either way, leaving the caller to choose which to use.
			intentSubmit.putExtra("endTime", endTime);
			intentSubmit.putExtra("startTime", startTime);
			intentSubmit.putExtra("fullDay", fullDay);
			Logger.info("====fullDay=====" + fullDay);
			Logger.info("====endTime=====" + endTime);
			Logger.info("====startTime=====" + startTime);
			AddTimeActivity.this.setResult(Activity.RESULT_OK, intentSubmit);
			AddTimeActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 51) {
			// weekBeans is always replaced, but only a non-empty list updates the label; an empty
			// or missing list leaves weekString as it was.
			weekBeans = data.getParcelableArrayListExtra("weekBeans");
			if (weekBeans != null && weekBeans.size() > 0) {
				int size = weekBeans.size();
				// The builder is a field reused on every result, so it is cleared first. Each open
				// day adds its name and a space, so open entries A and C give "A C " with a
				// trailing space.
				weekStringBuilder.delete(0, weekStringBuilder.length());
				for (int i = 0; i < size; i++) {
					if (weekBeans.get(i).openning) {
						weekStringBuilder.append(
								weekBeans.get(i).day + " ");
					}
				}
				weekString = weekStringBuilder.toString();
				Logger.error("===mWeekString===" + weekStringBuilder);
				weekTimeView.setText(weekStringBuilder);
			}

		}
	}

}
