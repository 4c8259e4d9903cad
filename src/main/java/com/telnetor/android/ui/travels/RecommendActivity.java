/*
 * Lets the user pick a set of names (dishes, or teachers when the "type" parameter is 1) from a
 * grid and returns the picks to the caller. initView reads the shop id, the type and any earlier
 * "foods" list from the intent. It builds displayItems from that list plus a trailing "+" cell,
 * then starts a request whose recommended names are merged in ahead of that cell. Tapping a grid
 * cell toggles its name in selectedFoods, while the "+" cell opens an input dialog whose text is
 * checked and added. The top-right action sends selectedFoods back as the "foods" extra.
 */
package com.telnetor.android.ui.travels;

import com.telnetor.android.app.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.InputDialog;
import com.telnetor.android.ui.bean.RecommendInfo;
import com.telnetor.android.widget.LFImageButton;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.telnetor.android.util.ToastUtils;

public class RecommendActivity extends BaseActivity {
	public GridView gridView;
	public FoodAdapter foodAdapter;
	public InputDialog inputDialog;
	public String shopId;

	@APIService
	HomeService homeService;

	/**
	 * Label put into the title, the dialog prompt and the toasts; initView sets it again from
	 * type.
	 */
	public String itemLabel = "菜名";
	/**
	 * Grid contents; after initView it ends with the "+" cell, which getView and onItemClick find
	 * by position (the last one), not by value.
	 */
	public ArrayList displayItems = new ArrayList();
	/**
	 * Names the user has picked, returned as the "foods" extra; a grid cell is drawn selected when
	 * its text is in this list.
	 */
	public ArrayList selectedFoods = new ArrayList();
	/**
	 * Shared by the back button, the top-right confirm text and both input dialog buttons, and
	 * dispatches on view id.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.message_dialog_cancel:
				RecommendActivity.this.inputDialog.dismiss();
				RecommendActivity.this.hideBorad();
				break;
			case R.id.tv_top_right:
				RecommendActivity.this.hideBorad();
				RecommendActivity.this.finishWithResult();
				break;
			case R.id.btn_round_left:
				RecommendActivity.this.onBackPressed();
				break;
			case R.id.message_dialog_ok:
				String str = RecommendActivity.this.inputDialog.input.getText().toString().trim();
				// Empty input or input over 18 characters shows a toast and leaves the dialog
				// open.
				if (str.length() == 0) {
					ToastUtils.show("请输入" + RecommendActivity.this.itemLabel);
					// Each early return records the click itself, because returning skips the
					// tracking call after the switch.
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				} else if (str.length() > 18) {
					ToastUtils.show(RecommendActivity.this.itemLabel + "最多可以输入18个字");
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				} else {
					RecommendActivity.this.hideBorad();
					// Text already shown in the grid only selects that cell, or toasts if it is
					// already selected, so no duplicate cell is added.
					if (RecommendActivity.this.containsItem(str, RecommendActivity.this.displayItems)) {
						if (!RecommendActivity.this.containsItem(str, RecommendActivity.this.selectedFoods)) {
							RecommendActivity.this.selectedFoods.add(str);
							RecommendActivity.this.foodAdapter.refresh();
						} else {
							ToastUtils.show("添加的" + RecommendActivity.this.itemLabel + "已存在");
						}
						RecommendActivity.this.inputDialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return;
					}
					RecommendActivity.this.inputDialog.dismiss();
					RecommendActivity.this.selectedFoods.add(str);
					// new entries go just before the trailing "+" item
					RecommendActivity.this.displayItems.add(RecommendActivity.this.displayItems.size() - 1, str);
					// For displayItems [A, B, +] and input C, the insert index is 2, giving [A, B,
					// C, +], and C is also selected.
					RecommendActivity.this.foodAdapter.setItems(RecommendActivity.this.displayItems);
					RecommendActivity.this.foodAdapter.refresh();
				}
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	};
	/**
	 * 1 selects teacher mode and any other value dish mode; initView reads it from the "type"
	 * parameter, defaulting to 0.
	 */
	public int type = 0;
	
	/**
	 * Draws displayItems as buttons; the last position hides the button and shows only the icon
	 * image, serving as the add cell.
	 */
	public class FoodAdapter extends BaseItemAdapter {
		public FoodAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup viewGroup) {
			final FoodViewHolder viewHolder;
			// Rows are recycled through a tag holder, so child views are looked up once per
			// inflated view.
			if (itemView == null) {
				itemView = (LayoutInflater.from(getContext()).inflate(R.layout.item_food_button, null));
				viewHolder = new FoodViewHolder(itemView);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (FoodViewHolder) itemView.getTag();
			}

			String food = (String) this.getItem(position);
			if (position == getCount() - 1) {
				viewHolder.button.setVisibility(View.GONE);
				viewHolder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.button.setVisibility(View.VISIBLE);
				viewHolder.deleteIcon.setVisibility(View.GONE);
				viewHolder.button.setText(food);
				// Selection state is set in both branches, so a recycled button does not keep its
				// old state.
				if (RecommendActivity.this.containsItem(food, RecommendActivity.this.selectedFoods)) {
					viewHolder.button.setSelected(true);
				} else
					viewHolder.button.setSelected(false);
				// Line count is known only after layout, so the size is set in a posted runnable:
				// wrapped text drops to 13.5 and single-line text gets 15, which also resets
				// recycled buttons.
				viewHolder.button.post(new Runnable() {
					@Override
					public void run() {
						new StringBuilder().append("当前").append(position).append("=====").append(viewHolder.button.getLineCount());
						if (viewHolder.button.getLineCount() > 1)
							viewHolder.button.setTextSize(13.5F);
						else
							viewHolder.button.setTextSize(15.0F);
					}
				});
			}
			return itemView;
		}

		@Override
		public void refresh() {
			notifyDataSetChanged();
		}

		public class FoodViewHolder {
			public Button button;
			public ImageView deleteIcon;

			public FoodViewHolder(View v) {
				button = (Button) ViewUtils.findChildView(v, R.id.item_food);
				deleteIcon = (ImageView) ViewUtils.findChildView(v, R.id.delete_icon);
			}

		}
	}

	/**
	 * Sends the shop id as the indexed form key "shopIds[0]": to the dish endpoint in dish mode
	 * (type not 1), else for recommended teachers.
	 */
	public final void loadRecommendedTeachers(String shopId) {

		// A null url selects the teacher endpoint in the ternary below; only type 1 leaves it
		// null.
		String url = null;
		if (type != 1) {
			url = AppConfig.rec_dishes;
		}
		HashMap<String, String> params = new HashMap();
		String tempShopKey = "shopIds[" + 0 + "]";
		params.put(tempShopKey, shopId);
		HttpUtil.request(this, url != null ? homeService.searchRecommend(url, params) : homeService.searchRecommendTeacher(params), new HttpResponse<List<RecommendInfo>>() {
			// Failures are ignored and the grid keeps its current items.
			@Override
			public void onFailure(HttpCode httpCode) {

			}

			@Override
			public void onSuccess(List<RecommendInfo> list) {
				// Only the first element's recommend list is used; a null or empty response leaves
				// the grid unchanged.
				if ((list == null) || (list.isEmpty())) {
					return;
				}
				RecommendInfo info = list.get(0);
				if (info.recommend != null) {
					// Recommendations come first and the user's selections follow, with repeats
					// dropped: recommend [A, B] with selected [B, C] gives [A, B, C, +], so names
					// typed earlier stay in the grid.
					ArrayList fileLists = new ArrayList();
					fileLists.addAll(info.recommend);
					fileLists.addAll(RecommendActivity.this.selectedFoods);
					fileLists = RecommendActivity.this.removeDuplicates(fileLists);
					RecommendActivity.this.displayItems = fileLists;
					RecommendActivity.this.displayItems.add("+");
					RecommendActivity.this.foodAdapter.setItems(RecommendActivity.this.displayItems);
					RecommendActivity.this.foodAdapter.refresh();
				}
			}
		});
	}

	/**
	 * Linear scan with TextUtils.equals, which also matches two nulls; list elements must be
	 * CharSequences or the cast fails.
	 */
	public final boolean containsItem(String item, ArrayList list) {
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals((CharSequence) list.get(i), item)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Keeps the first copy of each string in its original order and uses the set only to spot
	 * repeats; [A, B, A] gives [A, B].
	 */
	public final ArrayList removeDuplicates(ArrayList arrayList) {
		Set arraySet = new HashSet();
		ArrayList arrayLits = new ArrayList();

		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			String str = (String) iterator.next();
			if (arraySet.add(str))
				arrayLits.add(str);
		}
		return arrayLits;
	}

	/**
	 * Builds a new dialog on each call and routes its OK and cancel buttons to clickListener,
	 * which reads and handles the entered text.
	 */
	public final void showInputDialog() {
		this.inputDialog = new InputDialog();
		this.inputDialog.setCancelable(true);
		this.inputDialog.setRowVisible(true);
		this.inputDialog.setOnClickListener(this.clickListener);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", type == 1 ? "请输入" + this.itemLabel + "名字" : "请输入" + this.itemLabel);
		bundle.putString("okTag", "确定");
		bundle.putString("cancelTag", "取消");
		showDialog(bundle, this.inputDialog);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_recommend_layout;
	}

	@Override
	public void initView() {
		shopId = super.getStringParameter("shopId");
		type = super.getIntParameter("type", 0);
		// The caller's earlier picks pre-select cells; a missing extra gives an empty list.
		selectedFoods = getIntent().getStringArrayListExtra("foods");
		if (selectedFoods == null)
			selectedFoods = new ArrayList();
		
		if(type==1){
			itemLabel="老师";
		}else{
			itemLabel="菜名";
		}
		// A copy, so adding the "+" cell does not put it in selectedFoods.
		displayItems = ((ArrayList) selectedFoods.clone());
		displayItems.add("+");

		TextView titleText = (TextView) ViewUtils.findView(this, R.id.title);
		titleText.setText("选择"+itemLabel);
		LFImageButton backButton = (LFImageButton) ViewUtils.findView(this, R.id.btn_round_left);
		backButton.setOnClickListener(this.clickListener);

		TextView confrimTextView = (TextView) ViewUtils.findView(this, R.id.tv_top_right);
		confrimTextView.setVisibility(View.VISIBLE);
		confrimTextView.setOnClickListener(this.clickListener);

		LFImageButton btnOk = (LFImageButton) ViewUtils.findView(this, R.id.btn_round_left);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this.clickListener);

		loadRecommendedTeachers(shopId);
		this.gridView = ((GridView) ViewUtils.findView(this, R.id.recommend_food));
		this.foodAdapter = new FoodAdapter(this);
		this.foodAdapter.setItems(this.displayItems);
		this.gridView.setAdapter(this.foodAdapter);
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position but the last toggles the button and selectedFoods directly, with no
				// adapter refresh; the last position opens the add dialog.
				if (position < RecommendActivity.this.displayItems.size() - 1) {
					// Depends on the item_food_button layout having a LinearLayout root whose
					// first child is the button.
					Button selectButton = (Button) ((LinearLayout) view).getChildAt(0);
					if (selectButton.isSelected()) {
						selectButton.setSelected(false);
						RecommendActivity.this.selectedFoods
								.remove(RecommendActivity.this.displayItems.get(position));
					} else {
						selectButton.setSelected(true);
						RecommendActivity.this.selectedFoods
								.add((String) RecommendActivity.this.displayItems.get(position));
					}
				} else {
					RecommendActivity.this.showInputDialog();
				}
				SensorsDataAutoTrackHelper.trackListView(parent,view,position);
			}
		});
	}

	/**
	 * Returns the current selection with RESULT_OK.
	 */
	public final void finishWithResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("foods", this.selectedFoods);
		setResult(RESULT_OK, intent);
		finish();
	}
}
