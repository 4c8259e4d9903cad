/*
 * Lets the user tick which days of the week are open and returns the full week list to the caller.
 * When setupContent is handed an empty list it builds seven closed days numbered 1 to 7; otherwise
 * it reuses the list it was given. The adapter shows that list, and each row click flips both the
 * row's checkbox and the bean's openning flag. The adapter holds the same bean objects as
 * selectedWeeks, so saving returns the edited list as it stands.
 */
package com.telnetor.android.biz.poi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.poi.bean.WeekBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;

import java.util.ArrayList;

public class AddWeekActivity extends BaseActivity {
	Button rightButton;
	ListView weekListView;
	private WeekAdapter adapter;
	CheckBox currentCheckBox;
	private ArrayList<WeekBean> weekBeans = new ArrayList<WeekBean>();
	/**
	 * The list that is shown and returned; it is either freshly built or the same object passed in
	 * through the intent.
	 */
	private ArrayList<WeekBean> selectedWeeks = new ArrayList<WeekBean>();
	WeekBean currentWeek;

	private String[] weekDays = new String[] { "每周一", "每周二", "每周三", "每周四",
			"每周五", "每周六", "每周日" };

	@Override
	public int getLayoutId() {
		return R.layout.week_open_layout;
	}

	@Override
	public void setupContent() {
		setTitle2("每周营业日");
		adapter = new WeekAdapter(activity);
		weekBeans = getIntent().getParcelableArrayListExtra("weekBeans");
		// Only an empty list triggers the defaults; a filled list, or a null one, is used as
		// given.
		if (weekBeans != null && weekBeans.size() == 0) {
			for (int i = 0, size = weekDays.length; i < size; i++) {
				currentWeek = new WeekBean();
				currentWeek.day = weekDays[i];
				// Days are numbered from 1, so the first name gets weekNum 1 and the last gets 7.
				currentWeek.weekNum = i + 1;
				currentWeek.openning = false;
				selectedWeeks.add(currentWeek);
			}
		} else {
			selectedWeeks = weekBeans;
		}
		rightButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		weekListView = (ListView) ViewUtils.findViewInActivity(this, R.id.week_list);
		adapter.addAll(selectedWeeks);
		weekListView.setAdapter(adapter);
	}

	@Override
	public void clickView(View v) {
		super.clickView(v);
		switch (v.getId()) {
		case R.id.week_item:
			// Bean and checkbox come from the tags set in setItemView. Changing the bean here is
			// what the save button sends back, since nothing else copies the ticks.
			WeekBean bean = (WeekBean) v
					.getTag(R.id.fans_item_follow_button_data);
			currentCheckBox = (CheckBox) v
					.getTag(R.id.fans_item_follow_button_id);
			if (currentCheckBox.isChecked()) {
				currentCheckBox.setChecked(false);
				bean.openning = false;
			} else {
				currentCheckBox.setChecked(true);
				bean.openning = true;
			}

			break;
		case R.id.right_btn:
			Intent intentSubmit = new Intent();
			if (selectedWeeks != null) {
				intentSubmit
						.putParcelableArrayListExtra("weekBeans", selectedWeeks);
				Logger.info("=====mWeekBeans====" + selectedWeeks.toString());
			}
			AddWeekActivity.this.setResult(Activity.RESULT_OK, intentSubmit);
			AddWeekActivity.this.finish();
			break;
		default:
			break;

		}

	}

	private class WeekAdapter extends ListAdapter<WeekBean> {

		private LayoutInflater mInflater;

		public WeekAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		public class WeekItemHolder {
			TextView dayText;
			CheckBox checkBox;
			RelativeLayout itemLayout;

			public WeekItemHolder(View view) {
				this.dayText = ViewUtils.findViewInView(view, R.id.name);
				this.checkBox = ViewUtils.findViewInView(view, R.id.checkBox);
				this.itemLayout = ViewUtils.findViewInView(view,
						R.id.week_item);
				this.itemLayout.setOnClickListener(AddWeekActivity.this);

			}
		}

		@Override
		public int getCount() {
			// Always seven rows, matching the day-name array, so the adapter's list must hold at
			// least that many items.
			return weekDays.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WeekItemHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.week_open_item_layout,
						null);
				holder = new WeekItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (WeekItemHolder) convertView.getTag();
			}
			setItemView((WeekBean) getItem(position), holder);
			return convertView;
		}

		private void setItemView(WeekBean weekBean, WeekItemHolder viewholder) {
			viewholder.dayText.setText(weekBean.day);
			viewholder.checkBox.setChecked(weekBean.openning);
			// Tags are rewritten on every bind because recycled rows move between positions; the
			// click handler reads them to find which day was tapped.
			viewholder.itemLayout.setTag(
					R.id.fans_item_follow_button_data, weekBean);
			viewholder.itemLayout.setTag(
					R.id.fans_item_follow_button_id, viewholder.checkBox);
		}

	}

}
