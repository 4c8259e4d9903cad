/*
 * Shows a popup at the bottom of the screen with a single scrolling wheel of fixed category names
 * and submit and cancel buttons. The wheel's change listener stores the text of the newly selected
 * entry in selectedItem. selectedItem starts as the first entry and is read through
 * getSelectedItem. Submit clicks go to the listener the caller passes in, so the caller decides
 * what to do with the choice.
 */
package com.telnetor.android.biz.poi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telnetor.android.R;
import com.telnetor.android.biz.my.widget.ArrayWheelAdapter;
import com.telnetor.android.biz.my.widget.OnWheelChangedListener;
import com.telnetor.android.biz.my.widget.WheelView;
import com.telnetor.android.util.Logger;

public class HoursPopupWindow extends PopupWindow {
	private Activity activity;
	private ViewFlipper flipper;
	private View pickerView;
	private WheelView wheelView;
	private Button submitButton;
	private Button cancelButton;
	private int gravity = Gravity.BOTTOM;
	private HourWheelAdapter adapter;
	View.OnClickListener submitListener;
	String selectedItem;
	private int visibleItems = 5;
	private int itemTextSize = 14;

	public String getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Inflates the picker, wires the wheel and buttons, and sets the window's size and focus; when
	 * clickListener is null, the submit button gets no listener here.
	 */
	public HoursPopupWindow(Activity activity, View.OnClickListener clickListener) {
		super(activity);

		this.activity = activity;
		submitListener = clickListener;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pickerView = inflater.inflate(R.layout.bottom_shop_type_layout, null);
		flipper = new ViewFlipper(activity);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		wheelView = (WheelView) pickerView.findViewById(R.id.year);

		submitButton = (Button) pickerView.findViewById(R.id.submit);
		cancelButton = (Button) pickerView.findViewById(R.id.cancel);
		Logger.info("======clickListener===" + submitListener);

		if (submitListener != null) {
			submitButton.setOnClickListener(submitListener);
		}

		/**
		 * 监听类型选择
		 * */
		OnWheelChangedListener listenerYear = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Logger.info("=====wheel===" + wheel);
				Logger.info("=====oldValue===" + oldValue);
				Logger.info("=====newValue===" + newValue);
				Logger.info("====" + adapter.getItemText(newValue));
				// newValue is the wheel index and the adapter turns it into the entry text, so
				// moving to index 2 stores the third name.
				selectedItem = adapter.getItemText(newValue).toString();

			}
		};

		String shopTypes[] = { "玩乐", "酒店", "美食", "购物", "景点", "机构", "展览演出",
				"教育培训" };
		// Set up front because the change listener fires only when the wheel moves; submitting
		// without scrolling yields the first entry.
		selectedItem = shopTypes[0];
		adapter = new HourWheelAdapter(activity, shopTypes);
		wheelView.setViewAdapter(adapter);
		wheelView.addChangingListener(listenerYear);

		flipper.addView(pickerView);
		// 100000 * 60 gives 6,000,000 ms, or 100 minutes between flips; the flipper holds one
		// child, so the picker is the only view it shows.
		flipper.setFlipInterval(100000 * 60);

		this.setContentView(flipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// The background is fully transparent, so only the inflated picker is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the window is on screen.
		flipper.startFlipping();
	}

	private class HourWheelAdapter extends ArrayWheelAdapter<String> {
		int lastPosition;

		public HourWheelAdapter(Context context, String[] items) {
			super(context, items);
			setTextSize(20);
			setTextColor(HoursPopupWindow.this.activity.getResources()
					.getColor(R.color.index_travel_follow_color));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// The size is applied again to each text view after the base class configures it, so
			// rows are drawn at 20 whatever the base defaults are.
			view.setTextSize(20);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Records the last index asked for; any call updates it, including calls made while
			// drawing rows, not only a selection.
			lastPosition = index;
			return super.getItemText(index);
		}

	}
}
