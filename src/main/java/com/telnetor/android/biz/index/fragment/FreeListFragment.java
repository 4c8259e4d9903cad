/*
 * Shows a paged list of Lottery items fetched from ApiEndpoints.experiencePath under a
 * fixed-height spacer header, and opens an item's url when it is tapped. hasNoMoreData builds the
 * start/limit/cityId parameters from the shared offset, pullUp and enableRefresh state, and
 * onResponseString and onRequestError settle that state once the request returns. A first load
 * replaces the adapter contents, and a pull-up appends to them. onHeaderOffset keeps the list and
 * the loading, failed and no-data views lined up with an outer header that moves.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.index.bean.Lottery;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class FreeListFragment extends PtrListFragment implements
		AbsListView.OnScrollListener {


	private View headerView;
	private ListView contentListView;
	/**
	 * Pixel height of the spacer header, read from R.dimen.index_header in initView; the margin
	 * arithmetic and the list scroll position both depend on it.
	 */
	private int headerHeight;
	
	/**
	 * Passed unchanged to scrollListener with every scroll event.
	 */
	private int scrollType= 2;

	// Finishes the pending pull-up and tells the user there is nothing more to load
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
			ViewUtils.showToast(activity2, "没有更多数据");
		}
	};


	/**
	 * Pushes the state views below the header as it moves, with a top margin of headerHeight +
	 * offset + margin_size. For example, 200 + 50 + 16 gives a 266 px top margin.
	 */
	private void adjustLayoutMargins(int offset) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int parentheight = ViewUtils.getScreenHeight(activity2);
		int margins = getResources().getDimensionPixelSize(R.dimen.margin_size);
		int actual = parentheight - margins - (headerHeight + offset);
		actual = actual / 2;
		params.setMargins(0, headerHeight + offset + margins, 0, 0);
		loadingLayout.setLayoutParams(params);
		failedLayout.setLayoutParams(params);
		if (this.noDataLayout != null) {
			noDataLayout.setLayoutParams(params);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ranking_list_layout;
	}

	@Override
	public void onHeaderOffset(int offset) {
		if (null != contentListView) {
			if (offset == 0) {
				ListView content = ((ListView) listView.getRefreshableView());
				int sub = content.getHeaderViewsCount();
				contentListView.setSelectionFromTop(sub - 1, 0);
			} else {
				int index = contentListView.getFirstVisiblePosition();
				contentListView.setSelectionFromTop(index, offset);
			}
			adjustLayoutMargins(offset);
		}
	}
	
	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		showStateView(failedLayout);
		stopRefresh();
		listView.onRefreshComplete();
		request3 = null;
		if (pullUp) {
			offset -= pageSize;
		}
	}

	/**
	 * A pull-down is allowed only when there are items and the content view is showing, and then
	 * only if the list can be pulled at its top. In every other case, including while loading or
	 * after a failure, it returns false.
	 */
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content) {
		if (adapter.getCount() == 0 || null == contentListView) {
			return false;
		}
		if (contentView.isShown()) {
			return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, contentListView,
					content);

		} else if (loadingLayout.isShown()) {

		} else if (failedLayout.isShown()) {
		}
		return false;
	}

	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		ResponseEntity<UserCollections<Lottery>> entity = gson2.fromJson(response, new TypeToken<ResponseEntity<UserCollections<Lottery>>>() {}.getType());
		showStateView(contentView);
		stopRefresh();
		listView.onRefreshComplete();
		if (entity != null && entity.code != 200) {
			ViewUtils.showToast(activity2, "" + entity.message);
		} else if (entity != null && entity.data != null) {
			UserCollections<Lottery> result = entity.data;

			if (result.result != null) {
				if (!this.pullUp) {
					adapter.clear();
					adapter.setItems(result.result);
				} else {
					adapter.addAll(result.result);
				}
			}
			// When hasNext is true, further pull-ups stay enabled. On the last page, pulling is
			// disabled and the non-selectable footer is shown. It is removed before being added so
			// it never appears twice.
			enableRefresh = result.hasNext;
			if (enableRefresh) {
				listView.setMode(Mode.PULL_FROM_END);
				((ListView) listView.getRefreshableView())
						.removeFooterView(footerView);
			} else {
				listView.setMode(Mode.DISABLED);
				((ListView) listView.getRefreshableView())
						.removeFooterView(footerView);
				((ListView) listView.getRefreshableView()).addFooterView(
						footerView, null, false);
			}

		}

	}

	@Override
	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.retry_load:
			firstLoad = true;
			showStateView(loadingLayout);
			loadPage();
			
			break;
		}
	}

	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.experiencePath;
		if (!pullUp) {
			offset = 0;
			listView.setMode(Mode.PULL_FROM_END);
		} else {
			if (!enableRefresh) {
				handler.sendEmptyMessageDelayed(1, 1500);
				return true;
			} else {
				offset += pageSize;
			}
		}
		paramMap = new HashMap<String, String>();
		paramMap.put("start", "" + offset);
		paramMap.put("limit", "" + pageSize);
		// An empty string is sent when no cityId is stored in the preferences.
		paramMap.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
		return false;
	}

	@Override
	public void initData() {
		adapter = new FreeListFragmentAdapter(activity2);
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);

		headerHeight = getResources().getDimensionPixelOffset(R.dimen.index_header);
		listView.setMode(Mode.PULL_FROM_END);
		contentListView = (ListView) listView.getRefreshableView();

		headerView = inflater.inflate(R.layout.user_center_view_header_layout,
				null, false);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
		headerView.setLayoutParams(params);

		contentListView.setOnScrollListener(this);
		// The header is added as non-selectable, so tapping it does not count as an item click.
		contentListView.addHeaderView(headerView, null, false);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		int margins = getResources().getDimensionPixelOffset(R.dimen.margin_size);
		// This matches adjustLayoutMargins at offset 0, so the state views start just below the
		// spacer.
		params2.setMargins(0, headerHeight+margins, 0, 0);
		loadingLayout.setLayoutParams(params2);
		failedLayout.setLayoutParams(params2);
		if (noDataLayout != null) {
			noDataLayout.setLayoutParams(params2);
		}

		if (emptyText != null) {
			emptyText.setText("没有数据");
		}
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions include the header views, so they are shifted to adapter indexes. With
		// one header, position 3 maps to item 2.
		int headerCount = contentListView.getHeaderViewsCount();
		Lottery lottery = (Lottery) adapter.getItem(position - headerCount);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lottery.url));
		
		HashMap<String, Object> eventparam = new HashMap<String, Object>();
		eventparam.put("id", lottery.lotteryId);
		// The reported index is the adapter index without the headers, sent as a string.
		eventparam.put("index", (position - headerCount) + "");
		eventparam.put("type", lottery.lotteryType);

		// The event fields are serialized with gson2 into one JSON string before being recorded
		// under home_free_record.
		String jsonData = gson2.toJson(eventparam);
		Logger.info("====jsonData===" + jsonData);
		recordEvent("home_free_record", jsonData);
		
		startActivity(intent);
	}

	private class FreeListFragmentAdapter extends ListAdapter<Lottery> {

		public FreeListFragmentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(activity2).inflate(
						R.layout.free_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Lottery lottery = super.getItem(position);
			setItemView(lottery, holder);

			return convertView;

		}

		/**
		 * The placeholder image is set first so that a recycled row does not show the previous
		 * item's picture while the new one loads.
		 */
		public void setItemView(Lottery lottery, final ViewHolder holder) {
			holder.image.setImageResource(R.drawable.net_image_bg);
			final String imageUrl = lottery.image;
			// Storing the requested url in the holder lets a late image callback check whether the
			// row still shows the same item.
			holder.imageUrl = imageUrl;
			if (!TextUtils.isEmpty(lottery.image)) {
				ImageLoaderManager.getInstance().getImageLoader().get(lottery.image,
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}

							@Override
							public void onResponse(ImageLoader.ImageContainer arg0,
									boolean arg1) {
								// The bitmap is applied only if it is not null and the row still
								// wants this url. Volley's ImageLoader can call back immediately
								// with a null bitmap, and a recycled row may have moved on to
								// another item.
								if (arg0.getBitmap() != null
										&& TextUtils.equals(imageUrl, holder.imageUrl)) {
									holder.image.setImageBitmap(arg0.getBitmap());
								}
							}
						});

			}

			// The only_author label is shown only when limitType is 1 and hidden for any other
			// value.
			if (lottery.limitType == 1) {
				holder.onlyAuthorView.setVisibility(View.VISIBLE);
			} else {
				holder.onlyAuthorView.setVisibility(View.GONE);
			}
			// Title, price and remaining time are set only when non-empty. An empty value leaves
			// whatever text the row already holds.
			if (!TextUtils.isEmpty(lottery.title)) {
				holder.title.setText(lottery.title);
			}
			if (!TextUtils.isEmpty(lottery.marketPrice)) {
				holder.nowPrice.setText(lottery.marketPrice);
			}
			// The participation count is always written, even when it is 0.
			holder.number.setText("共" + lottery.appliedNum + "次参与");
			if (!TextUtils.isEmpty(lottery.remainTime)) {
				holder.remainDay.setText(lottery.remainTime);
			}
		}

		private class ViewHolder {

			ImageView image;
			String imageUrl;
			TextView onlyAuthorView;

			LinearLayout priceLayout;
			TextView nowPrice;

			TextView title;
			TextView number;
			TextView remainDay;

			/**
			 * All child views are found once per inflated row, and the image is sized here as
			 * well.
			 */
			public ViewHolder(View layoutView) {
				image = (ImageView) ViewUtils.findViewInView(layoutView,
						R.id.free_image);
				onlyAuthorView = (TextView) ViewUtils.findViewInView(
						layoutView, R.id.only_author);
				priceLayout = (LinearLayout) ViewUtils.findViewInView(layoutView,
						R.id.free_price_layout);
				nowPrice = (TextView) ViewUtils.findViewInView(layoutView,
						R.id.now_price);
				title = (TextView) ViewUtils.findViewInView(layoutView,
						R.id.free_title);
				number = (TextView) ViewUtils.findViewInView(layoutView,
						R.id.free_number);
				remainDay = (TextView) ViewUtils.findViewInView(layoutView,
						R.id.remain_day);

				// image height follows the screen width at a fixed aspect ratio
				float widthScale = (float) 0.59444444444;
				// The height is the screen width times the factor, truncated to an int. For
				// example, a width of 100 gives 59.
				int imageHeight = (int) (ScreenUtil.getInstance().getScreenWidth()
						* widthScale);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
				image.setLayoutParams(params);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, scrollType);
		}
	}
}
