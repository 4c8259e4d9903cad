/*
 * Shows a full-width action sheet at the bottom, holding a ListView filled from the adapter and
 * item listener that the caller sets before showing.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class BottomListDialog extends BaseDialogFragment {
	ListView listView;
	ListAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	
	@Override
	public int getLayoutId() {
		return R.layout.bottom_dialog_layout;
	}
	
	@Override
	public void initData(Bundle bundle) {
	}
	
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// The adapter and item listener are read only here, when the view is built, so setting
		// them afterwards does not change this list.
		listView = (ListView)ViewUtils.findViewInView(view, R.id.status_list);
		if (getAdapter() != null)
		{
			listView.setAdapter(adapter);
		}
		if (itemClickListener != null)
		{
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public ListAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public int getWidth()
	{
		// Full display width in pixels, measured when applyWindowAttributes asks for it.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager WM = activity.getWindowManager();
		WM.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	@Override
	public int getStyle() {
		return R.style.BaseActionSheet;
	}
}
