/*
 * Bottom, full-width dialog holding a ListView. The caller sets a ListAdapter and an item click
 * listener before showing, and both are applied once, when setupView() runs. setupData() does
 * nothing, so later calls to setAdapter() or setOnItemClickListener() do not reach the list.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnetor.android.util.ViewUtils;

public class BottomDialogFragment extends BaseDialogFragment {

	public ListView listView;
	public ListAdapter adapter;
	public AdapterView.OnItemClickListener onItemClickListener;

	@Override
	public int getDialogId() {
		return 2131492977;
	}

	@Override
	public int getDialogTheme() {
		return 2131886319;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getDialogWidth() {
		DisplayMetrics d = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(d);
		return d.widthPixels;
	}

	@Override
	public void setupView(View view, Bundle args) {
		listView = (ListView) ViewUtils.findView(view, 2131300807);
		// With no adapter set, the list stays empty.
		if(getAdapter()!=null){
			listView.setAdapter(adapter);
		}
		if (onItemClickListener != null) {
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	@Override
	public void setupData(Bundle args) {
	}

	/**
	 * Only read in setupView(), so set it before the dialog is shown.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
}
