/*
 * Shows the goods the user has favourited as a paged, pull-to-refresh list with two goods per row.
 * hasNoMoreData prepares each load: it sets the request path and the start/limit parameters and
 * moves the shared offset. onResponseString parses the reply, then replaces or appends the adapter
 * items and picks the refresh mode from the hasNext flag. onRequestError undoes the offset step
 * after a failed pull-up. Tapping a cell opens that bean's url through an Intent, and
 * noMoreHandler shows a delayed end-of-list toast and disables pulling.
 */
package com.telnetor.android.biz.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.adapter.CustomGridAdapter;
import com.telnetor.android.biz.my.bean.GoodsInfoBean;
import com.telnetor.android.biz.usercenter.model.UserCollections;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that lists favourited goods and drives paging through the base list fragment's shared
 * pullUp, offset, pageSize and enableRefresh fields.
 */
public class MyGoodsListFragment extends BaseListFragment {

	ArrayList<View> pendingViews = new ArrayList<View>();

	/**
	 * Attaches an empty Bundle, so the fragment takes no creation arguments.
	 */
	public static MyGoodsListFragment newInstance() {
		MyGoodsListFragment fragment = new MyGoodsListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listview_common_layout;
	}

	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		// Undoes the increment made in hasNoMoreData, so a retry asks for the same page again; for
		// example, an offset of 20 drops back to 10.
		if (pullUp) {
			offset -= pageSize;
		}
		showStateView(failedLayout);
	}

	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		// The anonymous TypeToken keeps the nested generic type, which erasure would otherwise
		// lose when Gson parses the reply.
		ResponseEntity<UserCollections<GoodsInfoBean>> responseEntity = (ResponseEntity<UserCollections<GoodsInfoBean>>) gson2
				.fromJson(response,
						new TypeToken<ResponseEntity<UserCollections<GoodsInfoBean>>>() {
						}.getType());
		showStateView(contentView);
		listView.onRefreshComplete();
		// A non-200 code shows the server message and leaves the list unchanged. A null entity
		// skips both branches, so only the content view and the end of the refresh take effect.
		if (responseEntity != null && responseEntity.code != 200) {
			ViewUtils.showToast(activity2, responseEntity.message + "");
		} else if (responseEntity != null) {
			UserCollections<GoodsInfoBean> goodsInfoBeanList = responseEntity.data;
			if (goodsInfoBeanList != null) {
				// A pull-down replaces all items. A pull-up appends them, and an empty page posts
				// the no-more message after 2 seconds.
				if (!pullUp) {
					adapter.clear();
					adapter.setItems(goodsInfoBeanList.result);
					if (adapter == null) {
						listView.setMode(Mode.DISABLED);
					}
				} else {
					if (goodsInfoBeanList.result.size() > 0) {
						adapter.addAll(goodsInfoBeanList.result);
					} else {
						noMoreHandler.sendEmptyMessageDelayed(0, 2000);
					}
				}
				// With more pages, pulling works both ways and the footer is removed. On the last
				// page only pull-from-start remains and the footer is shown; it is removed first
				// so it is never added twice.
				enableRefresh = goodsInfoBeanList.hasNext;
				if (enableRefresh) {
					listView.setMode(Mode.BOTH);
					((ListView) listView.getRefreshableView()).removeFooterView(footerView);
				} else {
					listView.setMode(Mode.PULL_FROM_START);
					((ListView) listView.getRefreshableView()).removeFooterView(footerView);
					((ListView) listView.getRefreshableView()).addFooterView(footerView,
							null, false);
				}
			}
			// An empty list turns pulling off entirely, overriding the mode chosen above.
			if (adapter.isEmpty()) {
				listView.setMode(Mode.DISABLED);
			}
		}
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			showStateView(loadingLayout);
			requestData();
			break;
		// Both cells of a row carry their bean as the view tag, which setItemView sets. Any
		// exception, such as no activity handling the URI, is printed and the click is ignored.
		case R.id.grid_item1:
		case R.id.grid_item2:
			GoodsInfoBean goodBean = (GoodsInfoBean) v.getTag();
			if (goodBean != null) {
				try {
					Intent intent = new Intent();
					intent.setData(Uri.parse(goodBean.url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Returns true, stopping the load, only when pulling up after the last page. Otherwise it
	 * fills url and paramMap and returns false. For example, with offset 0 and pageSize 10, a
	 * pull-up sends start=10 and limit=10.
	 */
	@Override
	public boolean hasNoMoreData() {
		url = "/user/myFavoriteItems.html";
		paramMap = new HashMap<String, String>();
		if (pullUp) {
			if (!enableRefresh) {
				noMoreHandler.sendEmptyMessageDelayed(0, 1500);
				return true;
			}
			offset += pageSize;
			// If nothing is loaded yet, a pull-up fetches the first page instead of skipping it.
			if (adapter.getCount() == 0) {
				offset = 0;
			}
		} else {
			// A pull-down always restarts from offset 0 and allows pulling in both directions.
			enableRefresh = true;
			if (enableRefresh) {
				offset = 0;
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
		}

		pageSize = 10;

		paramMap.put("start", offset + "");
		paramMap.put("limit", pageSize + "");
		return false;
	}

	/**
	 * Shared by both delayed no-more posts. It ends the refresh, shows the content view and a
	 * toast, then disables pulling.
	 */
	Handler noMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showStateView(contentView);
			ViewUtils.showToast(activity2, "没有更多玩法");
			listView.onRefreshComplete();
			listView.setMode(Mode.DISABLED);
		}
	};

	@Override
	public void initData() {
		// The adapter must be the two-per-row GoodsListAdapter, because getView reads items in
		// pairs.
		adapter = new GoodsListAdapter(activity2);
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		Button retryLoad = (Button) ViewUtils.findViewInView(parentView, R.id.retry_load);
		retryLoad.setOnClickListener(this);

		listView.setMode(Mode.DISABLED);
		((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
		if (emptyText != null) {
			emptyText.setText("你还没有收藏商品");
		}
		showStateView(loadingLayout);
	}

	/**
	 * Adapter that packs the flat item list into rows of two cells.
	 */
	class GoodsListAdapter extends CustomGridAdapter {

		public GoodsListAdapter(Context context) {
			super(context);
		}

		// Two goods are shown per row
		@Override
		public int getCount() {
			// For example, 5 items give ceil(2.5) = 3 rows.
			return (int) Math.ceil(super.getCount() / 2.0f);
		}

		@Override
		public View getView(int convertPosition, View convertView, ViewGroup parent) {
			View itemView = initItemView(null, convertView);
			GridItemHolder holder = (GridItemHolder) itemView.getTag();
			GoodsInfoBean bean1 = null;
			GoodsInfoBean bean2 = null;
			// Row r shows items 2r and 2r+1 when they exist. With 5 items, row 2 gets item 4 and a
			// null second bean.
			if (convertPosition * 2 <= super.getCount() - 1) {
				bean1 = (GoodsInfoBean) getItem(convertPosition * 2);
			}
			if (convertPosition * 2 + 1 <= super.getCount() - 1) {
				bean2 = (GoodsInfoBean) getItem(convertPosition * 2 + 1);
			}
			setItemView(bean1, bean2, holder, convertPosition);
			return itemView;
		}

		private void setItemView(GoodsInfoBean bean1, GoodsInfoBean bean2, GridItemHolder holder,
				int position) {
			// Recycled row views may still show a previous row's masks, so these are reset first.
			holder.firstMask.setVisibility(View.GONE);
			holder.secondMask.setVisibility(View.GONE);
			holder.firstImageLayout.setVisibility(View.GONE);
			holder.secondImageLayout.setVisibility(View.GONE);
			if (bean1 != null) {
				holder.firstGridItem.setVisibility(View.VISIBLE);
				holder.firstPriceLayout.setVisibility(View.VISIBLE);
				holder.firstGridItem.setTag(bean1);
				holder.firstGridItem.setOnClickListener(MyGoodsListFragment.this);
				if (!TextUtils.isEmpty(bean1.title)) {
					holder.firstTitle.setTextColor(MyGoodsListFragment.this.getResources().getColor(
							R.color.my_page_text_color));
					holder.firstTitle.setText(bean1.title);
				} else {
					holder.firstTitle.setText("");
				}
				if (!TextUtils.isEmpty(bean1.price)) {
					holder.firstPrice.setText("￥" + bean1.price + "");
				} else {
					holder.firstPrice.setText("");
				}
				if (!TextUtils.isEmpty(bean1.marketPrice)) {
					holder.firstMarketPrice.setText("￥" + bean1.marketPrice + "");
					// setFlags replaces every paint flag, including anti-aliasing, so
					// anti-aliasing is turned back on after the strike-through is set.
					holder.firstMarketPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					holder.firstMarketPrice.getPaint().setAntiAlias(true);
				} else {
					holder.firstMarketPrice.setText("");
				}
				// Without an image URL, a placeholder drawable is shown so a recycled image does
				// not linger.
				if(!TextUtils.isEmpty(bean1.imageUrl)){
					ImageLoader.getInstance().displayImage(bean1.imageUrl, holder.firstImage);
				}else {
					holder.firstImage.setImageResource(R.drawable.net_image_bg);
				}
				// Status 1 shows the mask and the sell image over the cell, and any other status
				// hides them.
				if (bean1.status == 1) {
					holder.firstMask.setVisibility(View.VISIBLE);
					holder.firstSellImage.setVisibility(View.VISIBLE);
				} else {
					holder.firstMask.setVisibility(View.GONE);
					holder.firstSellImage.setVisibility(View.GONE);
				}
			} else {
				holder.firstGridItem.setVisibility(View.GONE);
			}
			if (bean2 != null) {
				holder.secondGridItem.setVisibility(View.VISIBLE);
				holder.secondPriceLayout.setVisibility(View.VISIBLE);
				holder.secondGridItem.setTag(bean2);
				holder.secondGridItem.setOnClickListener(MyGoodsListFragment.this);
				if (!TextUtils.isEmpty(bean2.title)) {
					holder.secondTitle.setTextColor(MyGoodsListFragment.this.getResources().getColor(
							R.color.my_page_text_color));
					holder.secondTitle.setText(bean2.title);
				} else {
					holder.secondTitle.setText("");
				}
				if (!TextUtils.isEmpty(bean2.price)) {
					holder.secondPrice.setText("￥" + bean2.price + "");
				} else {
					holder.secondPrice.setText("");
				}
				if (!TextUtils.isEmpty(bean2.marketPrice)) {
					holder.secondMarketPrice.setText("￥" + bean2.marketPrice + "");
					holder.secondMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.secondMarketPrice.getPaint().setAntiAlias(true);
				} else {
					holder.secondMarketPrice.setText("");
				}
				if(!TextUtils.isEmpty(bean2.imageUrl)){
					ImageLoader.getInstance().displayImage(bean2.imageUrl, holder.secondImage);
				}else {
					holder.secondImage.setImageResource(R.drawable.net_image_bg);
				}
				if (bean2.status == 1) {
					holder.secondMask.setVisibility(View.VISIBLE);
					holder.secondSellImage.setVisibility(View.VISIBLE);
				} else {
					holder.secondMask.setVisibility(View.GONE);
					holder.secondSellImage.setVisibility(View.GONE);
				}
			} else {
				// A missing second cell is made INVISIBLE, which keeps its layout space, while a
				// missing first cell is made GONE.
				holder.secondGridItem.setVisibility(View.INVISIBLE);
			}
			// Only the last row shows the divider.
			if (position == getCount() - 1) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}
		}

	}
}
