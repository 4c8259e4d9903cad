/*
 * Shows a centred dialog with a plain list of strings. Callers must set items and the click
 * listener with the setters before the view is built, because initView copies both into the
 * adapter and ListView only once. Calling the setters after the dialog is shown does not change
 * the list on screen.
 */
package com.telnetor.android.biz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;

import java.util.ArrayList;

public class TextListDialog extends BaseDialogFragment {

	StringArrayAdapter adapter;
	ListView listView;
	ArrayList<String> items;
	AdapterView.OnItemClickListener itemClickListener;

	public TextListDialog() {
	}

	class StringArrayAdapter extends ListAdapter<String> {
		StringArrayAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.text_list_array_item_layout, null);
				holder = new TextItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TextItemHolder) convertView.getTag();
			}
			// Concatenating with "" makes a null entry show as the text "null" instead of failing.
			String bean = getItem(position)+"";
			holder.titleView.setText(""+bean);
			return convertView;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.text_list_dialog;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		listView = ViewUtils.findViewInView(rootView, R.id.text_list);
		adapter = new StringArrayAdapter(activity);
		// With no items set, the list is shown empty.
		if (items != null) {
			adapter.setItems(items);
		}
		listView.setAdapter(adapter);
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	class TextItemHolder {
		public TextView titleView;

		public TextItemHolder(View view) {
			titleView = ViewUtils.findViewInView(view, R.id.title);
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItems(ArrayList<String> items) {
		// Stores the caller's list as given; it takes effect only in a later initView.
		this.items = items;
	}
}
