/*
 * Shows one tab of a user's content, travels when tabType is 0 and albums when it is 1, as a
 * two-column grid on a pull-to-refresh list topped by a fixed-height header view. newInstance
 * packs the tab, header height, userId and authorName into arguments, and initView reads them
 * before building views. For each load, hasNoMoreData sets the endpoint and the start, limit and
 * userId parameters. onResponseString parses the body as the tab's type, replaces or appends rows,
 * and lets hasNext decide whether pull-up paging stays on. setHeaderOffset and onScroll keep this
 * list in step with an outside scroll listener. The adapter packs two items per row, and taps on a
 * cell go through clickView.
 */
package com.telnetor.android.biz.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.Travel;
import com.telnetor.android.biz.my.adapter.CustomGridAdapter;
import com.telnetor.android.biz.usercenter.model.UserCollections;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

public class GridListFragment extends PtrListFragment implements AbsListView.OnScrollListener {

	/**
	 * Height in pixels given to the header view added in initView; adjustFooterMargin also uses it
	 * to place the state views.
	 */
	private int headerHeight;
	/**
	 * 0 for travels and 1 for albums; it selects the parser, the endpoint, the empty-state text
	 * and the cell binding.
	 */
	private int tabType;
	private String userId;
	private String authorName;
	/**
	 * The inner ListView of the pull-to-refresh widget, cached in initView.
	 */
	private ListView listView6;
	private View headerView;
	private Button retryButton5;

	/**
	 * Shows the no-more-data toast, stops the spinner and disables pulling entirely.
	 */
	Handler emptyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewUtils.showToast(activity2, "没有更多数据");
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	};

	/**
	 * The arguments are read back in initView, where position becomes tabType.
	 */
	public static GridListFragment newInstance(int position, int height, String userId, String authorName) {
		GridListFragment f = new GridListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("height", height);
		args.putString("userId", userId);
		args.putString("authorName", authorName);

		f.setArguments(args);
		return f;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.listview_common_layout;
	}

	/**
	 * An offset of 0 jumps to the last header row at the top. Any other offset keeps the first
	 * visible row and places it offset pixels below the top edge. The state views are then moved
	 * to match.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setHeaderOffset(int offset) {
		if (offset == 0) {
			int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
			listView6.setSelectionFromTop(headerCount - 1, 0);
		} else {
			listView6.setSelectionFromTop(listView6.getFirstVisiblePosition(), offset);
		}
		adjustFooterMargin(offset);
	}

	/**
	 * Places the loading, failed and empty views full-width at the bottom (-1 and -2 are
	 * MATCH_PARENT and WRAP_CONTENT). The bottom margin is half the height left under the header.
	 * Screen 1920, margin_size 20, header 600 and offset 0 give (1920 − 40 − 600) / 2 = 640 px.
	 */
	private void adjustFooterMargin(int offset) {

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
		int bottom = (ViewUtils.getScreenHeight(activity2) - getResources().getDimensionPixelSize(R.dimen.margin_size)
				* 2 - (headerHeight + offset)) / 2;
		layoutParams.setMargins(0, 0, 0, bottom);
		layoutParams.gravity = Gravity.BOTTOM;
		loadingLayout.setLayoutParams(layoutParams);
		failedLayout.setLayoutParams(layoutParams);
		Logger.error("=======bottom===" + bottom);
		Logger.info("=======v_nodata===" + noDataLayout);
		if (noDataLayout != null) {
			noDataLayout.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		// A failed pull-up undoes the offset advance from hasNoMoreData, so the next pull asks for
		// the same page again.
		if (pullUp) {
			offset -= pageSize;
		}
		// A failed load leaves the current rows shown; with no rows, the failed view is shown.
		showStateView(adapter.getCount() == 0 ? failedLayout : contentView);
	}

	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		Type responseType3 = null;
		ResponseEntity<UserCollections<Travel>> travel = null;
		ResponseEntity<UserCollections<AlbumBean>> Album = null;

		// tabType picks the parser; any other value leaves both entities null, and no rows or
		// modes change.
		if (tabType == 0) {
			responseType3 = new TypeToken<ResponseEntity<UserCollections<Travel>>>() {
			}.getType();
			travel = gson2.fromJson(response, responseType3);

		} else if (tabType == 1) {

			responseType3 = new TypeToken<ResponseEntity<UserCollections<AlbumBean>>>() {
			}.getType();
			Album = gson2.fromJson(response, responseType3);

		}

		showStateView(contentView);
		listView.onRefreshComplete();
		// A non-200 code from either parse stops here once the spinner has ended, leaving the rows
		// and the offset as they were.
		if (Album != null && Album.code != 200) {
			return;
		} else if (travel != null && travel.code != 200) {
			return;
		}

		UserCollections<Travel> data1 = null;
		UserCollections<AlbumBean> data2 = null;

		if (tabType == 0 && travel != null) {
			data1 = travel.data;
		} else if (tabType == 1 && Album != null) {
			data2 = Album.data;
		}

		if (data1 != null) {

			// An empty or missing result keeps the current rows; only the paging mode below is
			// updated.
			if (data1.result == null || data1.result.isEmpty()) {
			} else {
				if (!pullUp) {
					adapter.clear();
					adapter.setItems(data1.result);
				} else {
					adapter.addAll(data1.result);
					if (data1.result.size() == 0) {
						emptyHandler.sendEmptyMessageDelayed(1, 0);
					}
				}

			}
			// With hasNext true, pull-up paging stays on and the footer is removed. With false,
			// pulling is disabled and the footer is added as a non-selectable end marker.
			enableRefresh = data1.hasNext;
			if (enableRefresh) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				((ListView) listView.getRefreshableView()).removeFooterView(footerView);
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
			}
			
		} else if (data2 != null) {
			if (data2.result == null || data2.result.isEmpty()) {
			} else {
				if (!pullUp) {
					adapter.clear();
					adapter.setItems(data2.result);
				} else {
					adapter.addAll(data2.result);
					if (data2.result.size() == 0) {
						emptyHandler.sendEmptyMessageDelayed(1, 0);
					}
				}
			}
			
			enableRefresh = data2.hasNext;
			if (enableRefresh) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				((ListView) listView.getRefreshableView()).removeFooterView(footerView);
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
			}
		}
	}

	@Override
	public void clickView(View v) {

		switch (v.getId()) {
		case R.id.retry_load:
			firstLoad = true;
			loadPage();
			break;

		// Both cells of a row share this handler. The cell's tag is the Travel or AlbumBean bound
		// in setItemView, which is opened by travelId or albumId through the app's URI scheme.
		case R.id.grid_item1:
		case R.id.grid_item2:
			// Handle the item of grid item
			if (tabType == 0) {
				Travel travel = (Travel) v.getTag();
				if (travel != null) {
					Intent travel_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
					travel_intent.putExtra("travelId", travel.id);
					startActivity(travel_intent);
				}

			} else if (tabType == 1) {
				AlbumBean album = (AlbumBean) v.getTag();
				if (album != null) {
					Intent album_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://albuminfo"));
					album_intent.putExtra("albumId", album.albumId);
					album_intent.putExtra("type", "3");
					startActivity(album_intent);
				}
			}
			break;

		// The tag holds a string that is URL-encoded as UTF-8 into the shop link after a
		// report_shopinfo event is logged. Java always supports UTF-8, so the catch is not
		// expected to run.
		case R.id.shop_comment_item_travel_layout:
			String title = (String) v.getTag();
			if (!TextUtils.isEmpty(title)) {
				try {
					logEvent("report_shopinfo");
					String urlPath = String.format("telnetor://shopinfo?shopid=%s", URLEncoder.encode(title, "utf-8"));
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Returns true only when a pull-up has no further pages, after queueing the no-more-data
	 * message for 1.5 seconds. A pull-up advances offset by pageSize, which is 12 here, so the
	 * third page sends start=24. A fresh load resets offset to 0 and enables pull-up. userId is
	 * sent only when it is non-empty.
	 */
	@Override
	public boolean hasNoMoreData() {
		if (pullUp) {
			if (!enableRefresh) {
				emptyHandler.sendEmptyMessageDelayed(1, 1500);
				return true;
			}
			offset += pageSize;

		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			offset = 0;
		}

		paramMap = new HashMap<>();
		paramMap.put("start", offset + "");
		paramMap.put("limit", pageSize + "");
		// tabType 0 uses the travels endpoint, and every other value uses the album path.
		if (tabType == 0) {
			url = ApiEndpoints.userTravelsPath;
		} else {
			url = "/album/userAlbums.html";
		}
		if (!TextUtils.isEmpty(userId)) {
			paramMap.put("userId", userId);
		}
		return false;
	}

	@Override
	public void initData() {
		adapter = new UserCenterAdapter(activity2);
	}

	@Override
	protected void initView(View v) {
		// Arguments are read before any views are built, because headerHeight sizes the header and
		// tabType picks the empty-state text below.
		if (getArguments() != null) {
			tabType = getArguments().getInt("position");
			headerHeight = getArguments().getInt("height");
			userId = getArguments().getString("userId");
			authorName = getArguments().getString("authorName");
		}
		pageSize=12;
		super.initView(v);
		LayoutInflater inflater = LayoutInflater.from(activity2);
		listView6 = listView.getRefreshableView();
		// The header gets a fixed height of headerHeight pixels and shifts every list position by
		// the header count.
		headerView = inflater.inflate(R.layout.user_center_view_header_layout, null, false);
		Logger.info("====height===" + headerHeight);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, headerHeight);
		headerView.setLayoutParams(layoutParams);
		((ListView) listView.getRefreshableView()).setOnScrollListener(this);
		((ListView) listView.getRefreshableView()).addHeaderView(headerView);
		// ListView needs addHeaderView before setAdapter on older Android releases, so the adapter
		// is set only after the header is added.
		listView.setAdapter(adapter);
		// The initial state views sit at the bottom with margin_size_bottom; adjustFooterMargin
		// repositions them later.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_bottom));
		params.gravity = Gravity.BOTTOM;
		loadingLayout.setLayoutParams(params);
		failedLayout.setLayoutParams(params);
		if (noDataLayout != null)
			noDataLayout.setLayoutParams(params);
		if (emptyText != null) {
			if (tabType == 0) {
				emptyText.setText("Ta还没有发布玩法");
			} else {
				emptyText.setText("Ta还没有创建行程单");
			}
		}
		retryButton5 = (Button) ViewUtils.findViewInView(v, R.id.retry_load);
		// 给重试按钮设置点击监听器
		retryButton5.setOnClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 先显示加载中的view
		showStateView(loadingLayout);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * Forwards each scroll with tabType, so the owner of scrollListener can tell which tab moved.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, tabType);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Shows the flat item list as rows of two, so a position here is a row index covering items
	 * row*2 and row*2+1.
	 */
	class UserCenterAdapter extends CustomGridAdapter {

		public UserCenterAdapter(Context context) {
			super(context);

		}

		@Override
		public int getCount() {
			// With 5 items, ceil(2.5) gives 3 rows, and the last row holds one item.
			return (int) Math.ceil((float) super.getCount() / 2);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// initItemView supplies a row view whose tag is its GridItemHolder, and the cast below
			// relies on that.
			View v = initItemView(null, convertView);
			final CustomGridAdapter.GridItemHolder holder = (CustomGridAdapter.GridItemHolder) v.getTag();
			if (tabType == 0) {
				// Each index is checked against the flat item count. With 5 items, row 2 gets item
				// 4 and a null second cell.
				Travel travel1 = position * 2 <= super.getCount() - 1 ? (Travel) getItem(position * 2) : null;
				Travel travel2 = (position * 2 + 1) <= super.getCount() - 1 ? (Travel) getItem(2 * position + 1)
						: null;
				this.setItemView(travel1, travel2, holder, position);
			} else if (tabType == 1) {
				AlbumBean album1 = position * 2 <= super.getCount() - 1 ? (AlbumBean) getItem(position * 2) : null;
				AlbumBean album2 = (position * 2 + 1) <= super.getCount() - 1 ? (AlbumBean) getItem(2 * position + 1)
						: null;
				this.setItemView(album1, album2, holder, position);
			}

			return v;
		}

		private void setItemView(final Travel travel1, final Travel travel2, final CustomGridAdapter.GridItemHolder holder, int position) {
			// Only the last row shows its divider.
			if (position == this.getCount() - 1) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}

			// travel1 is non-null for every row index below getCount(), since row*2 is always a
			// valid item there.
			if (travel1 != null) {
				holder.firstGridItem.setOnClickListener(GridListFragment.this);
				holder.firstGridItem.setTag(travel1);
				holder.firstTitle.setText(travel1.title);

				if (travel1.mediaType == 1) {
					holder.firstVideoPlay.setVisibility(View.VISIBLE);
				} else {
					holder.firstVideoPlay.setVisibility(View.GONE);
				}
				// The old image is cleared before loading, and the tag identity check drops
				// bitmaps that arrive after the cell was rebound.
				holder.firstImage.setImageBitmap(null);
				if (!TextUtils.isEmpty(travel1.image)) {
					ImageLoaderManager.getInstance().getImageLoader().get(travel1.image, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response != null && holder.firstGridItem.getTag() == travel1) {
								holder.firstImage.setImageBitmap(response.getBitmap());
							}
						}

					});
				}
				holder.firstIcon.setImageResource(R.drawable.travel_good_icon);
				holder.firstCount.setText("" + travel1.likeNum);
			}

			if (travel2 != null) {
				holder.secondGridItem.setVisibility(View.VISIBLE);
				holder.secondGridItem.setOnClickListener(GridListFragment.this);
				holder.secondGridItem.setTag(travel2);
				holder.secondTitle.setText(travel2.title);

				if (travel2.mediaType == 1) {
					holder.secondVideoPlay.setVisibility(View.VISIBLE);
				} else {
					holder.secondVideoPlay.setVisibility(View.GONE);
				}
				holder.secondImage.setImageBitmap(null);
				if (!TextUtils.isEmpty(travel2.image)) {
					ImageLoaderManager.getInstance().getImageLoader().get(travel2.image, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response != null && holder.secondGridItem.getTag() == travel2) {
								holder.secondImage.setImageBitmap(response.getBitmap());
							}

						}

					});
				}
				holder.secondIcon.setImageResource(R.drawable.travel_good_icon);
				holder.secondCount.setText("" + travel2.likeNum);
			} else {
				// INVISIBLE keeps the empty second cell's space in the row layout, unlike GONE.
				holder.secondGridItem.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Binds albums the way the travel version binds travels, but with no video marker, a
		 * different icon and placeCount as the number.
		 */
		private void setItemView(final AlbumBean album1, final AlbumBean album2, final CustomGridAdapter.GridItemHolder holder, int position) {
			if (position == this.getCount() - 1) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}

			if (album1 != null) {
				holder.firstGridItem.setOnClickListener(GridListFragment.this);
				holder.firstGridItem.setTag(album1);
				holder.firstTitle.setText(album1.title);

				holder.firstImage.setImageBitmap(null);
				if (!TextUtils.isEmpty(album1.image)) {
					ImageLoaderManager.getInstance().getImageLoader().get(album1.image, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response != null && holder.firstGridItem.getTag() == album1) {
								holder.firstImage.setImageBitmap(response.getBitmap());
							}

						}

					});
				}
				holder.firstIcon.setImageResource(R.drawable.caiji_icon);
				holder.firstCount.setText("" + album1.placeCount);
			}

			if (album2 != null) {
				holder.secondGridItem.setVisibility(View.VISIBLE);
				holder.secondGridItem.setOnClickListener(GridListFragment.this);
				holder.secondGridItem.setTag(album2);
				holder.secondTitle.setText(album2.title);

				holder.secondImage.setImageBitmap(null);
				if (!TextUtils.isEmpty(album2.image)) {
					ImageLoaderManager.getInstance().getImageLoader().get(album2.image, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response != null && holder.secondGridItem.getTag() == album2) {
								holder.secondImage.setImageBitmap(response.getBitmap());
							}

						}

					});
				}
				holder.secondIcon.setImageResource(R.drawable.caiji_icon);
				holder.secondCount.setText("" + album2.placeCount);
			} else {
				holder.secondGridItem.setVisibility(View.INVISIBLE);
			}
		}

	}

}
