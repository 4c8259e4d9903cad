/*
 * Shows a popup for picking a start and end time of day. Each time has an hour wheel from 00 to 23
 * and a minute wheel that offers only 00 and 30. The constructor seeds the wheels from "H:M"
 * strings, or from the current clock when either string is empty, and one shared change listener
 * sends every wheel move into updateTime. updateTime rewrites the start and end strings of a
 * single AddTimeBean and puts it on the submit button's tag, so the caller's click listener reads
 * the chosen range from the clicked view. The layout sits alone inside a ViewFlipper that starts
 * flipping once the popup is shown.
 */
package com.telnetor.android.biz.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telnetor.android.R;
import com.telnetor.android.biz.my.widget.NumericWheelAdapter;
import com.telnetor.android.biz.my.widget.OnWheelChangedListener;
import com.telnetor.android.biz.my.widget.WheelView;
import com.telnetor.android.util.Logger;

import java.util.Calendar;

public class AddTimeDialog  extends PopupWindow {
	private Activity activity;
	private ViewFlipper flipper;
	private View contentView;
	private Button submitButton;
	private Button cancelButton;

	private WheelView startHourWheel;
	private WheelView startMinuteWheel;
	private WheelView endHourWheel;
	private WheelView endMinuteWheel;
	private HourWheelAdapter startHourAdapter;
	private MinuteWheelAdapter startMinuteAdapter;
	private HourWheelAdapter endHourAdapter;
	private MinuteWheelAdapter endMinuteAdapter;


	/**
	 * Initial wheel positions, parsed from the strings or taken from the clock. They are set only
	 * in the constructor and do not follow later wheel moves.
	 */
	private int startHour = 0;
	private int startMinute = 0;
	private int endHour = 0;
	private int endMinute = 0;


	private String startTime;
	private String endTime;
	View.OnClickListener clickListener;

	/**
	 * Single result object for the whole dialog. Its fields change in place on every wheel move,
	 * and the submit button's tag refers to it.
	 */
	AddTimeBean addTime ;

	/**
	 * Builds the whole popup. Show it through showAtLocation so that flipping starts.
	 */
	public AddTimeDialog(Activity activity, View.OnClickListener clickListener,
										 String startTime, String endTime) {

		super(activity);
		this.activity = activity;
		this.startTime = startTime;
		this.endTime = endTime;
		this.clickListener = clickListener;
		addTime = new AddTimeBean();
		addTime.endTime = endTime;
		addTime.startTime = startTime;
		contentView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.add_time_dialog_layout, null);
		flipper = new ViewFlipper(activity);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		startHourWheel = (WheelView)contentView.findViewById(R.id.start_hour1);
		startMinuteWheel = (WheelView)contentView.findViewById(R.id.start_hour2);

		endHourWheel = (WheelView)contentView.findViewById(R.id.end_hour1);
		endMinuteWheel = (WheelView)contentView.findViewById(R.id.end_hour2);

		submitButton = (Button) contentView.findViewById(R.id.submit);
		cancelButton = (Button)contentView.findViewById(R.id.cancel);
		cancelButton.setVisibility(View.VISIBLE);
		// With no listener neither button reacts. Cancel shares the listener with submit, so the
		// listener has to tell the two apart by the clicked view.
		if (clickListener != null) {
			submitButton.setTag(addTime);
			submitButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);
		}
		Calendar calendar = Calendar.getInstance();

		// One listener serves all four wheels; updateTime works out which wheel moved by comparing
		// view ids.
		final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				Logger.info("====oldValue===="+oldValue);
				Logger.info("====newValue===="+newValue);
				Logger.error("====wheelId===="+wheel.getId());
				updateTime(wheel, oldValue, newValue);
			}
		};
		// If either string is empty, both ends start at the current time. At 14:47, both hour
		// wheels show 14 and both minute wheels show 30.
		if(TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime)){
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			startMinute = calendar.get(Calendar.MINUTE);

			endHour = calendar.get(Calendar.HOUR_OF_DAY);
			endMinute = calendar.get(Calendar.MINUTE);
		}else{
			// Expects "H:M" with a colon, so "08:30" gives hour 8 and minute 30. A string without
			// a colon, or with non-digit parts, throws from the array index or from parseInt.
			String [] startTimes = startTime.split(":");
			startHour = Integer.parseInt(startTimes[0]);
			Logger.info("====mStartHour==="+startHour);

			startMinute = Integer.parseInt(startTimes[1]);

			String [] endTimes = endTime.split(":");
			endHour = Integer.parseInt(endTimes[0]);
			Logger.info("====mEndHour==="+endHour);

			endMinute = Integer.parseInt(endTimes[1]);
		}


		// Hours run from 0 to 23 starting at index 0, so an item index equals its hour and
		// setCurrentItem(startHour) selects that hour directly.
		startHourAdapter = new HourWheelAdapter(activity, 0, 23,5);
		startHourWheel.setViewAdapter(startHourAdapter);
		startHourWheel.setCurrentItem(startHour);
		startHourWheel.addChangingListener(changedListener);

		// The fixed item count of two replaces the 0 to 30 range, so minutes round down to the
		// half hour: 29 selects index 0 ("00") and 45 selects index 1 ("30").
		startMinuteAdapter = new MinuteWheelAdapter(activity,
				0, 30,0);
		startMinuteWheel.setViewAdapter(startMinuteAdapter);
		startMinuteWheel.setCurrentItem(startMinute >= 30 ? 1 : 0);
		startMinuteWheel.addChangingListener(changedListener);

		endHourAdapter = new HourWheelAdapter(activity, 0, 23,5);
		endHourWheel.setViewAdapter(endHourAdapter);
		endHourWheel.setCurrentItem(endHour);
		endHourWheel.addChangingListener(changedListener);

		endMinuteAdapter = new MinuteWheelAdapter(activity,
				0, 30,0);
		endMinuteWheel.setViewAdapter(endMinuteAdapter);
		endMinuteWheel.setCurrentItem(endMinute >= 30 ? 1 : 0);
		endMinuteWheel.addChangingListener(changedListener);

		// Fills the bean from the wheels before any scroll happens; passing the current hour as
		// newValue leaves the start hour wheel where it is. Inputs "09:10" and "17:40" leave the
		// bean holding "9:00" and "17:30".
		updateTime(startHourWheel,startHour,startHour);
		flipper.addView(contentView);
		// 6,000,000 ms is 100 minutes between flips, and the flipper holds a single child.
		flipper.setFlipInterval(6000000);
		setContentView(flipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Color 0 is fully transparent, so only the inflated layout is drawn.
		this.setBackgroundDrawable(new ColorDrawable(0));

		this.update();
	}

	/**
	 * Rebuilds both bean strings from the current wheels, minutes included. For example, moving
	 * the start minute wheel to index 1 gives "H:30" for start and keeps the end minutes. Hours
	 * are not padded, so hour 8 gives "8:30".
	 */
	private void updateTime(WheelView wheel,int oldValue,int newValue){
		// Minute text is read before the branch so that the minute of a wheel that did not move is
		// kept.
		String startMin = (String) startMinuteAdapter.getItemText(startMinuteWheel.getCurrentItem());
		String endMin = (String) endMinuteAdapter.getItemText(endMinuteWheel.getCurrentItem());
		// Wheels are matched by view id in this order. The moved wheel is set to newValue
		// explicitly, and for a minute wheel its text is taken from newValue rather than from the
		// current item.
		if(wheel.getId()==startHourWheel.getId()){
			startHourWheel.setCurrentItem(newValue);
		}else if(wheel.getId()==endHourWheel.getId()){
			endHourWheel.setCurrentItem(newValue);
		}else if(wheel.getId()==startMinuteWheel.getId()){
			startMinuteWheel.setCurrentItem(newValue);
			startMin = (String) startMinuteAdapter.getItemText(newValue);
			Logger.error("====startMin2====="+startMin);
			Logger.error("====newValue====="+newValue);
		}else if(wheel.getId()==endMinuteWheel.getId()){
			endMinuteWheel.setCurrentItem(newValue);
			endMin = (String) endMinuteAdapter.getItemText(newValue);
			Logger.error("====endMin2====="+endMin);
			Logger.error("====newValue====="+newValue);
		}
		addTime.startTime = startHourWheel.getCurrentItem()+":"+startMin;
		addTime.endTime = endHourWheel.getCurrentItem()+":"+endMin;

		Logger.info("====startTime====="+addTime.startTime);
		Logger.info("====endTime====="+addTime.endTime);
		// The tag is the same bean object each time, so setting it again keeps the button pointing
		// at the updated values.
		submitButton.setTag(addTime);
	}

	private class HourWheelAdapter extends NumericWheelAdapter{
		int step ;
		int itemIndex;
		int indexNum;

		public HourWheelAdapter(Context context, int minValue, int maxValue, int step) {
			super(context, minValue, maxValue);
			this.step = step;
			setTextSize(24);
			setTextColor(activity.getResources().getColor(R.color.index_travel_follow_color));
		}

		public int getIndexNum() {
			return indexNum;
		}

		public void setIndexNum(int indexNum) {
			this.indexNum = indexNum;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Remembers the index of the item being built, so getIndexNum returns the most
			// recently drawn index.
			setIndexNum(index);
			Logger.info("===indexNum===="+getIndexNum());
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public CharSequence getItemText(int index) {
			this.itemIndex = index;
			CharSequence text = super.getItemText(index);
			// Index equals hour here, so 7 becomes "07" while 12 stays "12". The padding shows
			// only on the wheel, not in the bean strings.
			if(index<=9){
				return "0"+text;
			}else{
				return text;
			}


		}
	}
	/**
	 * Its two items come from the overrides below, not from the numeric range passed to the
	 * constructor.
	 */
	private class MinuteWheelAdapter extends NumericWheelAdapter {
		int step ;
		int itemIndex;
		int maxValue;
		public MinuteWheelAdapter(Context context, int minValue, int maxValue, int step) {
			super(context, minValue, maxValue);
			this.step = step;
			this.maxValue = minValue;
			this.maxValue = maxValue;
			setTextSize(24);
			setTextColor(activity.getResources().getColor(R.color.index_travel_follow_color));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public int getItemsCount() {
			return 2;
		}


		@Override
		public CharSequence getItemText(int index) {
			this.itemIndex = index;
			// Index 0 shows "00" and every other index shows "30".
			return itemIndex ==0?"00":"30";
		}
	}

	/**
	 * Flipping starts only after the popup is on screen.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		flipper.startFlipping();
	}


}
