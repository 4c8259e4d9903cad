/*
 * Lists the user's own travels page by page from a search endpoint, lets the user pick either a
 * whole travel or one place inside it, and returns the pick to the calling activity. Submitting
 * the search box sets keyword and reloads. isRequestBlocked turns the paging state into
 * start/limit/keyword parameters. onLoadSuccess parses the reply, marks each travel's row type,
 * then either replaces or appends adapter items and enables pull-up only while hasNext is true.
 * Every row tap goes through updateSelection, which keeps the check flags and selectedTravel
 * consistent. The confirm button sends selectedTravel back in the result Intent.
 */
package com.telnetor.android.ui.qa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.QATravelBean;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索并选择自己发布的玩法或行程
 */
public class QATravelListFragment extends BaseListFragment {

	/**
	 * Payload of the last successful response; replaced on each load, including appended pages.
	 */
	public QATravelBean travelBean;

	public View headerView;
	public EditText searchEdit;
	public ImageView clearButton;
	public TextView headerTitle;
	public View footerView6;

	// 用来保存“取消”选项
	public TextView rightBtn2;
	/**
	 * Confirm button; hidden while a new search loads and shown again only when the first page has
	 * items.
	 */
	public TextView button1;
	/**
	 * Search text captured when the search is submitted; when empty, no keyword parameter is sent.
	 */
	public String keyword;
	/**
	 * Current pick, null until a row is tapped. When a single place is chosen, its travel's
	 * selectedPlace holds it; when the whole travel is chosen, selectedPlace is null.
	 */
	public TravelEntity selectedTravel;

	@Override
	public int getLayout() {
		return 2131493025;
	}

	@Override
	public void setupViews() {
		// This adapter is the one onLoadSuccess fills and updateSelection refreshes.
		adapter = new TravelAdapter(mContext);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Stays on the loading view until the first response switches to content in onLoadSuccess.
		showOnlyView(v_loading);
		// Inflated detached; onLoadSuccess attaches it, so the summary header only appears once
		// data has arrived.
		headerView = inflater.inflate(2131493636, null);
		headerTitle = (TextView) ViewUtils.findView(headerView, 2131299982);
		footerView6 = inflater.inflate(2131494286, null);
		((ListView) this.refreshView.getRefreshableView()).addFooterView(footerView6);
		searchEdit = (EditText) ViewUtils.findView(view, 2131298252);
		clearButton = (ImageView) ViewUtils.findView(view, 2131298254);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(this);

		searchEdit.setHint("搜索自己的玩法或行程");

		rightBtn2 = (TextView) ViewUtils.findView(view, R.id.tvCancel);
		rightBtn2.setText("取消");
		rightBtn2.setOnClickListener(this);
		rightBtn2.setVisibility(View.VISIBLE);
		ViewUtils.findView(view, 2131300719).setVisibility(View.GONE);
		txtNodata.setText("暂无玩法");

		button1 = (TextView) ViewUtils.findView(view, 2131299643);
		button1.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME action whose id matches the configured integer resource starts a
				// search; other actions return false so the default handling still runs.
				if (v.getImeActionId() == getResources().getInteger(
						2131361826)) {
					// A hardware Enter delivers its key down and its key up; only the down searches.
					if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
					// With isPullDownRefresh false, isRequestBlocked resets the offset to 0 and
					// onLoadSuccess replaces the list instead of appending.
					keyword = ViewUtils.getText(searchEdit);
					isPullDownRefresh = false;
					showOnlyView(v_loading);
					// Kept hidden until the new results decide whether anything can be confirmed.
					button1.setVisibility(View.GONE);
					reload();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void clickView(View view) {
		switch (view.getId()) {
		case 2131299643:
			// Confirm requires a selection; without one a toast is shown and the activity stays
			// open.
			if (selectedTravel == null) {
				ToastUtils.show("请选择一篇玩法或行程");
				return;
			}
			Intent intent = new Intent();
			// The whole TravelEntity is passed as the "travel" extra, so it must be a type
			// putExtra accepts (Parcelable or Serializable).
			intent.putExtra("travel", selectedTravel);
			mContext.setResult(Activity.RESULT_OK, intent);
			mContext.finish();
			break;
		// Finishes without calling setResult, so the caller receives RESULT_CANCELED.
		case R.id.tvCancel:
			mContext.finish();
			break;
		}
	}

	@Override
	public void onLoadSuccess(String content) {
		super.onLoadSuccess(content);

		// The TypeToken keeps the generic argument so data is deserialized as QATravelBean.
		ResponseEntity<QATravelBean> response = gson.fromJson(content,
				new TypeToken<ResponseEntity<QATravelBean>>() {
				}.getType());
		// The refresh indicator is stopped before the code check, so an error reply does not leave
		// it spinning.
		refreshView.onRefreshComplete();
		if (response != null) {
			// A non-200 code only shows the server message and leaves the current list unchanged.
			if (response.code != 200) {
				ToastUtils.show(response.message);
				return;
			}
		}
		showOnlyView(v_content);
		travelBean = response.data;
		if (travelBean != null) {
			// The summary header is rewritten only on a first-page load, not when a page is
			// appended.
			if (!isPullDownRefresh) {
				showTravelSummary(travelBean);
			}
			UserCollections users = travelBean.resultList;
			if (users != null) {
				// Must run before the items reach the adapter, because getItemViewType reads
				// travelViewType.
				markViewTypes(users.result);
				if (!isPullDownRefresh) {
					if (!travelBean.resultList.result.isEmpty()) {
						button1.setVisibility(View.VISIBLE);
					} else {
						button1.setVisibility(View.GONE);
					}
					((ListView) this.refreshView.getRefreshableView()).removeHeaderView(
							headerView);
					((ListView) this.refreshView.getRefreshableView()).addHeaderView(
							headerView);
					// The header is removed and then added again so repeated searches attach it
					// exactly once; setItems then replaces the old results.
					adapter.setItems(travelBean.resultList.result);
				} else {
					// Appended page: the new items are added after the existing ones.
					adapter.addItems(travelBean.resultList.result);
				}
				// hasNext decides whether more can be loaded: BOTH allows the pull-up gesture,
				// PULL_FROM_START allows only refresh. When hasNext is false, isRequestBlocked
				// also refuses the next append.
				enablePullUp = travelBean.resultList.hasNext;
				if (enablePullUp) {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
	}

	// travels with more than one place use the expandable layout (type 0), others the single layout (type 1)
	public final void markViewTypes(ArrayList items) {
		// Nothing to mark for a null or empty page.
		if (items == null || items.isEmpty()) {
			return;
		}
		int size = items.size();
		for (int i = 0; i < size; i++) {
			TravelEntity item = (TravelEntity) items.get(i);
			// Example: a travel with 3 places gets type 0 and is drawn by bindTravel; one with 1
			// or 0 places gets type 1 and is drawn by bindSingleTravel. places must be non-null.
			if (item.places.size() > 1) {
				item.travelViewType = 0;
			} else {
				item.travelViewType = 1;
			}
		}
	}

	@Override
	public boolean isRequestBlocked() {
		// onBeforeRequest runs first so queryText is set before the parameters are built.
		onBeforeRequest();
		// An append request is refused when no next page exists; otherwise the offset advances one
		// page. With pageSize 10, the offset goes 0, 10, 20.
		if (isPullDownRefresh) {
			if (!enablePullUp) {
				return true;
			}
			pageIndex += pageSize;
		} else {
			// A fresh search always restarts at offset 0.
			pageIndex = 0;
		}
		// A new map is built for each request, so a keyword cleared from the box is not sent
		// again.
		paramMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(keyword)) {
			paramMap.put("keyword", "" + keyword);
		}
		paramMap.put("start", "" + pageIndex);
		paramMap.put("limit", "" + pageSize);
		return false;
	}

	@Override
	public void onLoadFailed(int statusCode, String content) {
		// A failed append rolls the offset back so a retry asks for the same page, and the guard
		// keeps it from going negative. Example: an offset advanced to 20 returns to 10.
		if (isPullDownRefresh && pageIndex >= pageSize)
			pageIndex = pageIndex - pageSize;
		super.onLoadFailed(statusCode, content);
	}

	/*
	 * set the request url here!!!
	 */
	@Override
	public void onBeforeRequest() {
		// Endpoint path for both the first page and appended pages; only the parameters differ.
		queryText = "user/myTravels/search.html";
	}

	/**
	 * Left empty because each row and place view sets its own click listener in the adapters.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public final void showTravelSummary(QATravelBean value) {
		// %s accepts the totals whatever their numeric or string type.
		headerTitle.setText(String.format("你发布了%s篇玩法，包含%s个行程",
				value.travelTotal, value.placeTotal));
	}

	/**
	 * needCancel is the tapped icon's current checked state. A tap on a checked whole travel
	 * (place null) unchecks it and all its places and clears selectedTravel. A tap on a checked
	 * place clears the travel's other place checks and leaves that place as the sole checked one
	 * and the selection. A tap on an unchecked item first clears the previous selection, then
	 * checks either the whole travel with all its places (isTravelView) or just the one place.
	 */
	public final void updateSelection(boolean needCancel, TravelEntity travel,
			PlaceBean place, boolean isTravelView) {
		if (needCancel) {
			if (place != null) {
				boolean isSingleSelect = true;
				for (PlaceBean pb : travel.places) {
					if (pb != place && pb.isCheck) {
						isSingleSelect = false;
					}
					pb.isCheck = false;
				}

				if (isSingleSelect) {
					travel.isCheck = false;
					place.isCheck = true;
					this.selectedTravel = travel;
					travel.selectedPlace = place;
				} else {
					travel.isCheck = false;
					place.isCheck = true;
					this.selectedTravel = travel;
					travel.selectedPlace = place;
				}
			} else if (travel != null) {
				for (PlaceBean pb : travel.places) {
					pb.isCheck = false;
				}
				travel.isCheck = false;
				this.selectedTravel = null;
			}
		} else {
			// Clearing the previous pick first keeps at most one travel marked across the whole
			// list.
			if (this.selectedTravel != null) {
				for (PlaceBean pb : this.selectedTravel.places) {
					pb.isCheck = false;
				}
				if (this.selectedTravel.selectedPlace != null) {
					this.selectedTravel.selectedPlace.isCheck = false;
				}
				this.selectedTravel.isCheck = false;
			}
			// isTravelView is true for taps on a travel row and false for taps on a place, where
			// place is non-null.
			if (isTravelView) {
				for (PlaceBean pb : travel.places) {
					pb.isCheck = true;
				}
				travel.isCheck = true;
				this.selectedTravel = travel;
				travel.selectedPlace = null;
			}
			if (place != null) {
				for (PlaceBean pb : travel.places) {
					pb.isCheck = false;
				}
				place.isCheck = true;
				// A place pick and a whole-travel pick are exclusive: travel.isCheck is false
				// whenever selectedPlace is set.
				travel.isCheck = false;
				this.selectedTravel = travel;
				travel.selectedPlace = place;
			}
		}
		// Redraws the visible rows so the check icons reflect the updated flags.
		adapter.notifyAdapter();
	}

	public class TravelAdapter extends BaseItemAdapter {
		@Override
		public int getViewTypeCount() {
			// One layout for each travelViewType value set by markViewTypes.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			TravelEntity travel = (TravelEntity) getItem(position);
			return travel.travelViewType;
		}

		public TravelAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TravelEntity travel = (TravelEntity) getItem(position);
			// ListView only recycles a convertView of the same view type, so the holder casts in
			// the else branch match the layout inflated here.
			if (convertView == null) {
				int viewType = getItemViewType(position);
				switch (viewType) {
				case 0:
					convertView = layoutInflater.inflate(2131493637,
							parent, false);
					TravelViewHolder holder = new TravelViewHolder(convertView);
					convertView.setTag(holder);
					bindTravel(holder, travel);
					break;
				case 1:
					convertView = layoutInflater.inflate(2131493634,
							parent, false);
					PlaceViewHolder holder2 = new PlaceViewHolder(convertView);
					convertView.setTag(holder2);
					bindSingleTravel(holder2, travel);
					break;
				}
			} else {
				int viewType = getItemViewType(position);
				switch (viewType) {
				case 0:
					TravelViewHolder holder = (TravelViewHolder) convertView
							.getTag();
					bindTravel(holder, travel);
					break;
				case 1:
					PlaceViewHolder holder2 = (PlaceViewHolder) convertView
							.getTag();
					bindSingleTravel(holder2, travel);
					break;
				}

			}
			return convertView;
		}

		/**
		 * Builds the count line, adding the separator only when both parts are present. Example:
		 * likeNum 5 and collectedAlbumNum 3 give "5赞 · 3采集"; likeNum -1 and collectedAlbumNum 3
		 * give "3采集".
		 */
		public final void bindSingleTravel(final PlaceViewHolder holder,
				final TravelEntity travel) {
			holder.titleView.setText(travel.title);
			StringBuilder sb0 = new StringBuilder();
			if (travel.likeNum >= 0) {
				sb0.append(travel.likeNum);
				sb0.append("赞");
			}
			if (travel.collectedAlbumNum >= 0) {
				if (!TextUtils.isEmpty(sb0.toString())) {
					sb0.append(" · ");
				}
				sb0.append(travel.collectedAlbumNum);
				sb0.append("采集");
			}
			// The expand icon is shown only for mediaType 1.
			if (travel.mediaType == 1) {
				holder.expandIcon.setVisibility(View.VISIBLE);
			} else {
				holder.expandIcon.setVisibility(View.GONE);
			}
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(sb0.toString());

			ImageLoader.display(mContext, travel.image, holder.imageView);
			holder.dividerView2.setVisibility(View.VISIBLE);

			if (travel.isCheck) {
				holder.checkIcon.setSelected(true);
			} else {
				holder.checkIcon.setSelected(false);
			}
			// The listener is reattached on every bind so a recycled row acts on the travel it now
			// shows.
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateSelection(holder.checkIcon.isSelected(), travel,
							null, true);
				}
			});
		}

		/**
		 * Binds a multi-place travel: the summary line, up to two inline places, and an expandable
		 * list holding the rest.
		 */
		public final void bindTravel(final TravelViewHolder holder,
				final TravelEntity travel) {
			holder.titleView.setText(travel.title);
			StringBuilder sb0 = new StringBuilder();
			if (travel.likeNum >= 0) {
				sb0.append(travel.likeNum);
				sb0.append("赞");
			}
			if (travel.collectedAlbumNum >= 0) {
				if (!TextUtils.isEmpty(sb0.toString())) {
					sb0.append(" · ");
				}
				sb0.append(travel.collectedAlbumNum);
				sb0.append("采集");
			}
			holder.likesView.setText(sb0.toString());

			if (travel.isCheck) {
				holder.imageView.setSelected(true);
			} else {
				holder.imageView.setSelected(false);
			}
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateSelection(holder.imageView.isSelected(), travel,
							null, true);
				}
			});
			final int size = travel.places.size();
			// A recycled row still holds the previous travel's inline place views, so they are
			// removed before the new ones are added.
			holder.placesContainer.removeAllViews();
			// only the first two places are shown inline
			for (int i = 0; i < size; i++) {
				View placeView = LayoutInflater.from(mContext).inflate(
						2131493634, null);
				holder.placesContainer.addView(placeView);
				final PlaceBean place = travel.places.get(i);

				ImageView imageView = (ImageView) ViewUtils.findView(placeView,
						R.id.item_image);
				TextView titleView = (TextView) ViewUtils.findView(placeView,
						R.id.item_title);
				final ImageView checkIcon = (ImageView) ViewUtils.findView(
						placeView, 2131298321);
				RatingBar ratingBar = (RatingBar) ViewUtils.findView(placeView,
						2131298444);
				View dividerView = ViewUtils.findView(placeView,
						R.id.item_divider);

				titleView.setText(place.shopName);
				if (place.isCheck) {
					checkIcon.setSelected(true);
				} else {
					checkIcon.setSelected(false);
				}
				// Inline places show the raw first image, so images must be non-empty.
				ImageLoader.display(mContext, place.images.get(0), imageView);
				dividerView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.VISIBLE);
				int star = place.star;
				// The star value is divided by 10: 45 becomes a rating of 4.5. A value of zero or
				// less leaves the bar's rating unchanged.
				if (star > 0) {
					ratingBar.setRating(star / 10.0F);
				}
				placeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateSelection(checkIcon.isSelected(), travel, place,
								false);
					}
				});
				// Stops after index 1, so at most two places are shown inline.
				if (i == 1) {
					break;
				}
			}
			// A new adapter is created on each bind; it stays empty until the travel is expanded.
			final PlaceAdapter adapter = new PlaceAdapter(mContext, travel);
			// The expand area is shown only when there are more than two places. Example: with 5
			// places the text reads "包含5个行程", and expanding lists the places at indices 2 to 4.
			if (size <= 2) {
				holder.expandArea.setVisibility(View.GONE);
			} else {
				holder.expandArea.setVisibility(View.VISIBLE);
				holder.countView.setText(""
						+ String.format("包含%s个行程", size));
				holder.expandArea.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty adapter means the list is collapsed, so the tap expands it;
						// otherwise it collapses. isExpand is stored on the travel so a later bind
						// restores the same state.
						if (adapter.isEmpty()) {
							travel.isExpand = true;
							List<PlaceBean> places = travel.places.subList(2,
									size);
							holder.placeList.setVisibility(View.VISIBLE);
							adapter.addItems(places);
							holder.placeList.setAdapter(adapter);
							// Sized from its children after addItems, so this call must come after
							// the items are added.
							ViewUtils.setListViewHeightBasedOnChildren(holder.placeList);
							holder.expandIcon.setImageResource(2131230972);
							holder.countView.setText("收起");
						} else {
							travel.isExpand = false;
							adapter.clearItems();
							holder.placeList.setVisibility(View.GONE);
							holder.countView.setText(""
									+ String.format("包含%s个行程", size));
							holder.expandIcon.setImageResource(2131230971);
						}
					}
				});
			}
			// Restores an expanded travel on rebind. subList(2, size) needs size > 2, which holds
			// because isExpand is only set true by the expand click, and that listener exists only
			// when size > 2.
			if (travel.isExpand) {
				travel.isExpand = true;
				List<PlaceBean> places = travel.places.subList(2, size);
				holder.placeList.setVisibility(View.VISIBLE);
				adapter.addItems(places);
				holder.placeList.setAdapter(adapter);
				holder.expandIcon.setImageResource(2131230972);
				ViewUtils.setListViewHeightBasedOnChildren(holder.placeList);
				holder.countView.setText("收起");
			} else {
				holder.placeList.setVisibility(View.GONE);
				holder.expandIcon.setImageResource(2131230971);
			}
		}

		/**
		 * Caches the view lookups of the expandable travel layout so recycled rows skip repeated
		 * findView calls.
		 */
		public class TravelViewHolder {
			public View root;
			public RelativeLayout container;
			public TextView titleView;
			public TextView likesView;
			public ImageView imageView;
			public LinearLayout placesContainer;
			public RelativeLayout expandArea;
			public ImageView expandIcon;
			public TextView countView;
			public ListView placeList;

			public TravelViewHolder(View root) {
				this.root = root;
				container = (RelativeLayout) ViewUtils.findView(root,
						2131298503);
				titleView = (TextView) ViewUtils.findView(root,
						R.id.item_title);
				likesView = (TextView) ViewUtils.findView(root,
						2131298467);
				countView = (TextView) ViewUtils.findView(root,
						2131298358);
				imageView = (ImageView) ViewUtils.findView(root,
						2131298321);
				placesContainer = (LinearLayout) ViewUtils.findView(root,
						2131298506);
				expandArea = (RelativeLayout) ViewUtils.findView(root,
						2131298356);
				placeList = (ListView) ViewUtils.findView(root,
						R.id.item_list);
				expandIcon = (ImageView) ViewUtils.findView(root,
						2131298357);
			}
		}
	}

	/**
	 * Lists one travel's places from index 2 on. Each row passes that travel to updateSelection,
	 * so picking a place here also sets selectedTravel.
	 */
	public class PlaceAdapter extends BaseItemAdapter {
		public TravelEntity travel;

		public PlaceAdapter(Context context, TravelEntity travel) {
			super(context);
			this.travel = travel;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(2131493634,
						parent, false);
				PlaceViewHolder holder2 = new PlaceViewHolder(convertView);
				convertView.setTag(holder2);
				bindPlace(holder2, (PlaceBean) getItem(position));
			} else {
				PlaceViewHolder holder2 = (PlaceViewHolder) convertView
						.getTag();
				bindPlace(holder2, (PlaceBean) getItem(position));
			}
			return convertView;
		}

		public final void bindPlace(final PlaceViewHolder holder,
				final PlaceBean place) {
			holder.titleView.setText(place.shopName);
			// Requests the S300-sized image URL, whereas inline places use the raw first image.
			ImageLoader.display(mContext,
					ImageUrlUtils.getImageUrl(place.images.get(0),
							ImageUrlUtils.ImageSize.S300), holder.imageView);
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			int star = place.star;
			if (star > 0) {
				holder.ratingBar.setRating(star / 10.0F);
			}

			if (place.isCheck) {
				holder.checkIcon.setSelected(true);
			} else {
				holder.checkIcon.setSelected(false);
			}
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateSelection(holder.checkIcon.isSelected(), travel,
							place, false);
				}
			});
		}

	}

	/**
	 * Shared by single-place travel rows and expanded place rows, which inflate the same layout;
	 * each binder uses only the fields it needs.
	 */
	public class PlaceViewHolder {
		public View root;
		public ImageView imageView;
		public TextView titleView;
		public View dividerView;
		public ImageView checkIcon;
		public View dividerView2;
		public ImageView expandIcon;
		public TextView countView;
		public RatingBar ratingBar;

		public PlaceViewHolder(View root) {
			this.root = root;
			imageView = (ImageView) ViewUtils.findView(root,
					R.id.item_image);
			titleView = (TextView) ViewUtils.findView(root,
					R.id.item_title);
			checkIcon = (ImageView) ViewUtils.findView(root,
					2131298321);
			countView = (TextView) ViewUtils.findView(root,
					2131298467);
			ratingBar = (RatingBar) ViewUtils.findView(root,
					2131298444);
			dividerView = ViewUtils.findView(root,
					R.id.item_divider);
			dividerView2 = ViewUtils.findView(root,
					R.id.item_divider2);
			expandIcon = (ImageView) ViewUtils.findView(root,
					2131298427);
		}
	}
}
