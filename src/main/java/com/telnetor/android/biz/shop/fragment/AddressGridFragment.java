/*
 * Shows a pull-to-refresh list of posts linked to one shop, paged by start and limit, inside a
 * parent screen that owns a collapsible header. A spacer header of the given height pushes the
 * list below that header, and list or empty-state scrolling is reported back with this fragment's
 * position so the parent can move its header. hasNoMoreData builds each request's parameters, and
 * onResponseString fills or extends the adapter and chooses whether more pages can be pulled. Each
 * row is rendered by the inner adapter, and taps on tagged row views come back to clickView, which
 * opens deep-link intents.
 */
package com.telnetor.android.biz.shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.bean.ShopComment;
import com.telnetor.android.biz.dialog.TextListDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.ui.my.BadgeActivity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.shop.ObservableTxtScrollView;
import com.telnetor.android.biz.shop.ScrollPositionListener;
import com.telnetor.android.biz.shop.ScrollViewListener;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.VideoRecordHelper;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the list, scroll-view and position listener interfaces so that scrolling in both the
 * list and the empty-state view can be relayed upward.
 */
public class AddressGridFragment extends PtrListFragment implements
		AbsListView.OnScrollListener, ScrollViewListener, ScrollPositionListener {

	/**
	 * Inner ListView of the pull-to-refresh wrapper; it carries the spacer header and is the view
	 * repositioned in onHeaderOffset.
	 */
	private ListView listView7;
	private View headerView;
	/**
	 * Index of this fragment among its siblings, passed with every scroll callback so the listener
	 * can tell which page scrolled.
	 */
	private int position;
	/**
	 * Height in pixels of the parent's header; used for the spacer header and for the top margins
	 * of the state layouts.
	 */
	private int height;

	View contentLayout;
	Button createButton;

	/**
	 * Receives scroll positions from the empty-state scroll view, separately from scrollListener,
	 * which receives list scrolls.
	 */
	protected ScrollPositionListener scrollListener2;

	String shopId;
	String shopName;

	ObservableTxtScrollView noDataView;

	TextListDialog listDialog;

	/**
	 * All four values travel in the arguments bundle so they survive fragment re-creation;
	 * initView reads them back under the same keys.
	 */
	public static AddressGridFragment newInstance(int position, int height,
			String shopId, String shopName) {
		AddressGridFragment instance = new AddressGridFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("height", height);
		bundle.putString("shopId", shopId);
		bundle.putString("shopName", shopName);
		instance.setArguments(bundle);
		return instance;
	}

	/**
	 * Pushes the loading and failed layouts below the header by margin_size plus height plus dis,
	 * for example 20 + 300 + (-100) = 220 px. The content layout only gets height, so it does not
	 * follow dis.
	 */
	private void updateLayoutMargins(int dis) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				0,
				getResources().getDimensionPixelSize(R.dimen.margin_size)
						+ (height + dis), 0, 0);
		loadingLayout.setLayoutParams(params);
		failedLayout.setLayoutParams(params);
		if (contentLayout != null) {
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, height, 0, 0);
			contentLayout.setLayoutParams(params2);
		}
	}

	/**
	 * Builds a two-item dialog each time it is called: item 0 opens the image picker for this
	 * shop, item 1 opens video recording.
	 */
	private void showMediaChooser() {
		listDialog = new TextListDialog();
		ArrayList<String> items = new ArrayList<String>();
		items.add("发照片");
		items.add("拍视频");
		listDialog.setItems(items);
		listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is dismissed before the switch, so it closes whichever row is tapped.
				listDialog.dismiss();
				switch (position) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(activity2, ImageGridActivity.class);
					// Extras ask the picker for up to 50 items of type 0, and the shop's id and
					// name go along as a parcelable ShopEntity.
					intent.putExtra("count", 50);
					intent.putExtra("type", 0);
					ShopEntity entity = new ShopEntity();
					entity.id = shopId;
					entity.title = shopName;
					Bundle bundle = new Bundle();
					bundle.putParcelable("shop", entity);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					VideoRecordHelper.openRecordPage(activity2);
					break;
				default:
					break;
				}
			}
		});
		listDialog.setCancelable(true);
		listDialog.setOutsideDismiss(true);
		showDialog(new Bundle(), listDialog);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.address_grid_list_layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Relays list scroll events upward, adding this fragment's position as the extra argument.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, position);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * A zero offset scrolls so the last header, the spacer, sits flush at the top. Any other value
	 * keeps the first visible row and moves it to that offset. The state layouts are then
	 * re-margined to match.
	 */
	@Override
	public void onHeaderOffset(int offsetin__) {
		if (offsetin__ == 0) {
			int offset = listView7.getHeaderViewsCount();
			listView7.setSelectionFromTop(offset - 1, 0);
		} else {
			listView7.setSelectionFromTop(listView7.getFirstVisiblePosition(),
					offsetin__);
		}
		updateLayoutMargins(offsetin__);
	}

	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		// After the base handling, the failed layout replaces whatever state was visible, which
		// lets the retry button be reached.
		showStateView(failedLayout);
	}

	/**
	 * The listener receives this fragment's position field and the given top value.
	 */
	@Override
	public void onScrollPositionChanged(ObservableTxtScrollView scrollView,
			int mPosition, int top) {
		if (scrollListener2 != null) {
			scrollListener2.onScrollPositionChanged(scrollView, position, top);
		}
	}

	/**
	 * Only the vertical offset y of the empty-state scroll view is passed on; x and the old values
	 * are dropped.
	 */
	@Override
	public void onScrollChanged(ObservableTxtScrollView scrollView, int x,
			int y, int oldx, int oldy) {
		onScrollPositionChanged(scrollView, position, y);
	}

	public void setScrollListener(ScrollPositionListener listener) {
		scrollListener2 = listener;
	}

	/**
	 * Parses the body as a ResponseEntity of ShopComment collections and treats anything but code
	 * 200 as a failure. A refresh replaces the adapter items, or clears them and shows the no-data
	 * view when the page is empty. A pull-up appends the page, and an empty page posts the no-more
	 * message at once. hasNext then sets the pull mode and the footer.
	 */
	@Override
	protected void onResponseString(String responseString) {
		super.onResponseString(responseString);
		Type type = new TypeToken<ResponseEntity<UserCollections<ShopComment>>>() {
		}.getType();
		ResponseEntity<UserCollections<ShopComment>> responseEntity = gson2
				.fromJson(responseString, type);
		// Content is shown first, so the failure and no-data branches below can replace it.
		showStateView(contentView);
		// Ends the refresh indicator before any check, so it also stops when the body fails to
		// parse or returns an error code.
		listView.onRefreshComplete();
		if (responseEntity == null || responseEntity.code != 200) {
			showStateView(failedLayout);
			return;
		}
		UserCollections<ShopComment> datas = responseEntity.data;
		if (datas != null) {
			List<ShopComment> arrTemp = datas.result;
			if (arrTemp != null) {
				if (!pullUp) {
					if (arrTemp.isEmpty()) {
						adapter.clear();
						showStateView(noDataView);
					} else {
						if (arrTemp.size() == 0) {
							showStateView(noDataView);
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						adapter.setItems(arrTemp);
					}
				} else {
					adapter.addAll(arrTemp);
					if (arrTemp.size() == 0) {
						noMoreHandler.sendEmptyMessageDelayed(1, 0);
					}
				}
			}
			// hasNext is stored even when the result list is null, so it alone decides whether the
			// next pull-up requests a page.
			enableRefresh = datas.hasNext;
			if (enableRefresh) {
				// With more pages, only pulling from the end stays enabled and the end-of-list
				// footer is taken away.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				((ListView) listView.getRefreshableView())
						.removeFooterView(footerView);
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				((ListView) listView.getRefreshableView()).addFooterView(
						footerView, null, false);
			}
		}
	}

	/**
	 * Dispatches clicks from the create and retry buttons and from row views whose tags were set
	 * in setItemView.
	 */
	@Override
	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.create_btn:
			BaseActivity activity = getBaseActivity();
			getBaseActivity();
			// Logged-out users get the login deep link with request code 20, and the media chooser
			// is skipped.
			if (!((AccountService) activity.getService("account"))
					.isLoggedIn()) {
				Intent intentLogin = new Intent(Intent.ACTION_VIEW,
						Uri.parse("telnetor://login"));
				startActivityForResult(intentLogin, 20);
				return;
			}
			showMediaChooser();
			break;
		case R.id.retry_load:
			// Retry shows the loading state before requesting, so the failed layout is hidden
			// while the request runs.
			showStateView(loadingLayout);
			requestData();
			break;
		case R.id.shop_comment_item_head_image:
			try {
				// The avatar's tag is the row's ShopComment, and its authorId goes out with the
				// author-info deep link.
				ShopComment temp = (ShopComment) view.getTag();
				if (temp != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("telnetor://authorInfo"));
					intent.putExtra("authorId", temp.authorId);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.shop_comment_item_content:
			ShopComment temp = (ShopComment) view.getTag();
			if (temp != null) {
				try {
					Intent shopIntent = new Intent();
					shopIntent.setAction(Intent.ACTION_VIEW);
					shopIntent.setData(Uri.parse("telnetor://travelinfo"));
					// The travel-info page opens as type place only when placeId is set; otherwise
					// the tap does nothing.
					if (temp.placeId != null) {
						shopIntent.putExtra("type", "place");
						shopIntent.putExtra("placeId", temp.placeId + "");
						startActivity(shopIntent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.video_play:
			ShopComment v_temp = (ShopComment) view.getTag();
			if (v_temp != null) {
				Intent shopIntent = new Intent();
				shopIntent.setAction(Intent.ACTION_VIEW);
				shopIntent.setData(Uri.parse("telnetor://travelinfo"));
				// The video button and the travel row below both open travel info by travelId,
				// converted to a string with the empty-string concatenation, and do nothing when
				// travelId is null.
				if (v_temp.travelId != null) {
					shopIntent.putExtra("travelId", v_temp.travelId + "");
					startActivity(shopIntent);
				}
			}
			break;
		case R.id.shop_comment_item_travel_layout:
			ShopComment t_temp = (ShopComment) view.getTag();
			if (t_temp != null) {
				Intent shopIntent = new Intent();
				shopIntent.setAction(Intent.ACTION_VIEW);
				shopIntent.setData(Uri.parse("telnetor://travelinfo"));
				if (t_temp.travelId != null) {
					shopIntent.putExtra("travelId", t_temp.travelId + "");
					startActivity(shopIntent);
				}
			}
			break;
		case R.id.badges_layout:
			// The badge layout is tagged with the author id string, not with the ShopComment.
			String id = (String) view.getTag();
			if (id != null) {
				try {
					Intent goNext = new Intent(activity2, BadgeActivity.class);
					goNext.putExtra("userId", id);
					startActivity(goNext);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment. Each message shows content, toasts that there is no more, stops
	 * the refresh and disables pulling.
	 */
	Handler noMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showStateView(contentView);
			ViewUtils.showToast(activity2, "没有更多玩法");
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	};

	/**
	 * Prepares the next request and returns true only for a pull-up when the last response said
	 * there was no next page. In that case the no-more message is posted after 1500 ms and no
	 * parameters are built.
	 */
	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.shopRelatedTravelsPath;
		if (pullUp) {
			if (!enableRefresh) {
				noMoreHandler.sendEmptyMessageDelayed(1, 1500);
				return true;
			} else {
				// Each pull-up moves the window one page. With pageSize 10, the start values are
				// 0, 10, 20 and so on.
				offset += pageSize;
			}
		} else {
			// A refresh re-enables pulling in both directions and restarts at offset 0.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			offset = 0;
		}
		// A new map is built on every call, so no parameter from an earlier request carries over.
		paramMap = new HashMap<String, String>();
		paramMap.put("shopId", shopId);
		paramMap.put("start", offset + "");
		paramMap.put("limit", pageSize + "");
		Logger.info("=====shopId======" + shopId);
		Logger.info("=====limit======" + pageSize);
		Logger.info("=====start======" + offset);

		Logger.info("=====url======" + url);
		return false;
	}

	@Override
	public void initData() {
		adapter = new AddressCommentsAdapter(activity2);
	}

	/**
	 * Reads the arguments first, because the spacer header and the margins below depend on height.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		position = getArguments().getInt("position");
		height = getArguments().getInt("height");
		shopId = getArguments().getString("shopId");
		shopName = getArguments().getString("shopName");
		footerButton = (Button) ViewUtils.findViewInView(view,
				R.id.retry_load);
		footerButton.setOnClickListener(this);

		noDataView = (ObservableTxtScrollView) ViewUtils.findViewInView(view,
				R.id.no_data);
		noDataView.setScrollViewListener(this);
		contentLayout = ViewUtils.findViewInView(view, R.id.content_layout);

		createButton = (Button) ViewUtils.findViewInView(view,
				R.id.create_btn);
		createButton.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(activity2);
		listView7 = ((ListView) listView.getRefreshableView());
		// The spacer is exactly height tall, so the first real row starts just under the parent's
		// header.
		headerView = inflater.inflate(
				R.layout.user_center_view_header_layout, null, false);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		headerView.setLayoutParams(params);
		listView7.setOnScrollListener(this);
		listView7.addHeaderView(headerView);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (noDataView != null) {
			// The no-data view is registered with the other state views so it can be switched in
			// and out like them.
			stateViews.add(noDataView);
		}
		if (contentLayout != null) {
			int heightTotal = ViewUtils.getScreenHeight(activity2);
			// height2 is computed here but not read afterwards.
			int height2 = heightTotal - height;
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params3.setMargins(0, height, 0, 0);
			// A header taller than half the screen picks the larger minimum height. For example,
			// on a 1920 px screen a 1000 px header exceeds 960 and gets margin_size_1030.
			if (height > heightTotal / 2) {
				contentLayout
						.setMinimumHeight((int) getResources().getDimension(
								R.dimen.margin_size_1030));
			} else {
				contentLayout
						.setMinimumHeight((int) getResources().getDimension(
								R.dimen.margin_size_600));
			}
			contentLayout.setLayoutParams(params3);
		}
		if (loadingLayout != null) {
			loadingLayout.setLayoutParams(params2);
		}
		if (failedLayout != null) {
			failedLayout.setLayoutParams(params2);
		}
		if (contentView != null) {
			contentView.setLayoutParams(params2);
		}
		// Pulling starts disabled and is opened later by hasNoMoreData or onResponseString.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * Renders one ShopComment per row and wires its clickable parts back to the fragment's
	 * clickView.
	 */
	class AddressCommentsAdapter extends ListAdapter<ShopComment> {

		public AddressCommentsAdapter(Context context) {
			super(context);
		}

		/**
		 * Reuses a recycled row and its CommentHolder when one is given, and inflates a new one
		 * otherwise.
		 */
		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			CommentHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.shop_comment_item_layout, null);
				holder = new CommentHolder(view);
				view.setTag(holder);
			} else {
				holder = (CommentHolder) view.getTag();
			}
			ShopComment ret = getItem(arg0);
			setItemView(ret, holder);
			return view;
		}

		/**
		 * Every field of the holder is set again in both branches, because a recycled row still
		 * shows the previous comment.
		 */
		private void setItemView(final ShopComment comment,
				final CommentHolder holder) {
			// The default avatar is set before the async load, so a recycled row does not keep the
			// last author's picture while the new one downloads.
			holder.headImage.setImageResource(R.drawable.head_default_icon);
			if (!TextUtils.isEmpty(comment.authorImage)) {
				ImageLoaderManager
						.getInstance()
						.getImageLoader()
						.get(BitmapUtils.getImageUrl(comment.authorImage,
								BitmapUtils.ImageSize.C150),
								new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
									}

									@Override
									public void onResponse(
											ImageLoader.ImageContainer container,
											boolean arg1) {
										// Volley can call onResponse with no bitmap yet, for
										// example an immediate cache miss, so only a real bitmap
										// replaces the default.
										if (container.getBitmap() != null) {
											holder.headImage
													.setImageBitmap(container
															.getBitmap());
										}
									}
								});
			}

			// This tag is what the avatar branch of clickView reads.
			holder.headImage.setTag(comment);
			holder.headImage.setOnClickListener(AddressGridFragment.this);
			holder.headImage.setPressedFlag(true);
			if (!TextUtils.isEmpty(comment.authorName)) {
				holder.nameText.setText(comment.authorName);
				holder.nameText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setVisibility(View.GONE);
			}
			// 勋章
			if (comment.badgeEntities != null
					&& comment.badgeEntities.size() > 0) {
				// Old badge views are removed first, since recycled rows would otherwise keep
				// adding badges.
				holder.badgesLayout.removeAllViews();
				holder.badgesLayout.setVisibility(View.VISIBLE);
				holder.badgesLayout.setTag(comment.authorId);
				holder.badgesLayout.setOnClickListener(AddressGridFragment.this);
				// At most four badges are shown; for example, six badge entities display the first
				// four.
				int badgeSize = comment.badgeEntities.size() > 4 ? 4
						: comment.badgeEntities.size();
				for (int i = 0; i < badgeSize; i++) {
					View badgeView = LayoutInflater.from(activity2).inflate(
							R.layout.badge_view, null);
					holder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
					holder.badgesLayout.addView(badgeView);
					ImageView badgeImage = (ImageView) ViewUtils.findViewInView(
							badgeView, R.id.badge_name_image);
					// A null badge entry keeps its inflated view but loads no image into it.
					if (comment.badgeEntities.get(i) != null) {
						if (!TextUtils
								.isEmpty(comment.badgeEntities.get(i).badgeUrl)) {
							com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
									.getInstance();
							imageLoader.displayImage(
									comment.badgeEntities.get(i).badgeUrl,
									badgeImage);
						}

					}
				}

			} else {
				holder.badgesLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(comment.lastUpdate)) {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(comment.lastUpdate);
			} else {
				holder.timeText.setVisibility(View.GONE);
			}
			if (comment.star > 0) {
				holder.ratingBar.setVisibility(View.VISIBLE);
				// The rating is star divided by 10, so a star of 40 shows 4; the bar is hidden
				// when star is 0 or less.
				holder.ratingBar.setRating(comment.star / 10);
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(comment.averagePrice)) {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setText(comment.averagePrice + "");
			} else {
				holder.priceText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(comment.comment)) {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(comment.comment);
				holder.contentText.setOnClickListener(AddressGridFragment.this);
				if (comment != null) {

					holder.contentText.setTag(comment);
				}
			} else {
				holder.contentText.setVisibility(View.GONE);
			}

			// Media type 1 is a video post. It hides the rating, time and price that were just
			// shown and swaps the image grid for the video cover and play button.
			if (comment.mediaType == 1) {
				holder.ratingBar.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				holder.priceText.setVisibility(View.GONE);

				holder.videoLayout.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.GONE);
				holder.videoPlayButton.setOnClickListener(AddressGridFragment.this);
				holder.videoPlayButton.setTag(comment);
				if (!TextUtils.isEmpty(comment.image)) {
					ImageLoaderManager.getInstance().getImageLoader()
							.get(comment.image, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer container,
										boolean arg1) {
									if (container.getBitmap() != null) {
										holder.videoImage.setImageBitmap(container.getBitmap());
									}
								}
							});
				} else {
					// A video with no cover URL gets the placeholder drawable instead.
					holder.videoImage.setImageResource(R.drawable.net_image_bg);
				}
			} else {
				holder.videoLayout.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.VISIBLE);
				// A new grid adapter is built for each bind; a null image list gives an empty
				// grid.
				holder.gridImage.setAdapter(new NetworkImageAdapter(
						comment.images, getContext()));
				holder.gridImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Integer tag = (Integer) parent.getTag();
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("telnetor://view_pager"));
						// The pager gets the full image list and the tapped index. These are the
						// URLs as stored, not the C150 thumbnails the grid shows.
						intent.putStringArrayListExtra("urls", comment.images);
						intent.putExtra("selected", position);
						getContext().startActivity(intent);
						((Activity) getContext()).overridePendingTransition(
								R.anim.unzoom_in, 0);

					}
				});
			}

			// A non-empty title shows the travel row with a From: prefix and no place icon, and
			// tags it for clickView.
			if (!TextUtils.isEmpty(comment.title)) {
				holder.travelLayout.setVisibility(View.VISIBLE);
				holder.placeIcon.setVisibility(View.GONE);
				holder.placeText.setText("From:" + comment.title);
				holder.travelLayout.setOnClickListener(AddressGridFragment.this);
				holder.travelLayout.setTag(comment);
			} else {
				holder.travelLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Looks up every row view once and sizes the video area to the content width.
		 */
		class CommentHolder {
			public CommentHolder(View view) {
				headImage = (CircleImageView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_head_image);
				nameText = (TextView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_name);
				priceText = (TextView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_price);
				timeText = (TextView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_time);
				contentText = (TextView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_content);
				placeText = (TextView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_place_poi);
				gridImage = (CBKGridView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_grid_image);
				ratingBar = (RatingBar) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_ratingBar);
				travelLayout = (LinearLayout) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_travel_layout);
				placeIcon = (ImageView) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_place_icon);

				videoLayout = (RelativeLayout) ViewUtils.findViewInView(view,
						R.id.video_image_layout);
				imageLayout = (LinearLayout) ViewUtils.findViewInView(view,
						R.id.shop_comment_item_image_layout);
				videoImage = (ImageView) ViewUtils.findViewInView(view,
						R.id.video_image);
				videoPlayButton = (ImageView) ViewUtils.findViewInView(view,
						R.id.video_play);

				badgesLayout = (LinearLayout) ViewUtils.findViewInView(view,
						R.id.badges_layout);

				float screenWidth = ScreenUtil.getInstance().getScreenWidth();
				int locaPadding = AddressGridFragment.this.getResources()
						.getDimensionPixelOffset(R.dimen.margin_size)
						+ (int) AddressGridFragment.this.getResources()
								.getDimension(
										R.dimen.shop_comment_image_left_size);
				// The content width is the screen width minus the left padding and the avatar
				// column.
				float width = screenWidth - locaPadding;
				// For example, a 1000 px content width gives a video area 593 px tall.
				int h = (int) (width * 0.59305555F);
				RelativeLayout.LayoutParams l_p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, h);
				videoLayout.setLayoutParams(l_p);
			}

			CircleImageView headImage;
			TextView nameText;
			TextView priceText;
			TextView timeText;
			TextView contentText;
			TextView placeText;
			CBKGridView gridImage;
			RatingBar ratingBar;
			LinearLayout travelLayout;
			ImageView placeIcon;

			RelativeLayout videoLayout;
			LinearLayout imageLayout;
			ImageView videoImage;
			ImageView videoPlayButton;
			LinearLayout badgesLayout;
		}
	}

	/**
	 * Shows a comment's image URLs as a grid of thumbnails.
	 */
	class NetworkImageAdapter extends BaseAdapter {
		private List<String> urls;
		private Context context;

		public NetworkImageAdapter(List<String> urls, Context context) {
			// A null list becomes an empty list, so getCount returns 0 instead of failing.
			if (urls == null) {
				this.urls = Collections.emptyList();
			} else {
				this.urls = urls;
			}
			this.context = context;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		/**
		 * Returns the C150-sized URL for the position, which is what setItemView loads.
		 */
		@Override
		public String getItem(int position) {
			return BitmapUtils.getImageUrl(urls.get(position),
					BitmapUtils.ImageSize.C150);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.grid_item_image_layout, parent, false);
				holder = new ImageHolder(view);
				view.setTag(holder);
			} else {
				holder = (ImageHolder) view.getTag();
			}

			setItemView(getItem(position), holder);
			return view;
		}

		/**
		 * The small default background shows until Volley delivers a bitmap, which is then set as
		 * the image over it.
		 */
		private void setItemView(String url, final ImageHolder holder) {
			holder.imageView
					.setBackgroundResource(R.drawable.default_image_small_bg);
			ImageLoaderManager.getInstance().getImageLoader()
					.get(url, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								holder.imageView.setImageBitmap(response
										.getBitmap());
							}
						}
					});
		}

		/**
		 * Sizes each grid cell as a square. For example, a 1080 px screen with margins 30 and 90
		 * and a spacing of 10 gives (1080 - 30 - 90 - 30) / 4 = 232 px.
		 */
		class ImageHolder {
			public ImageHolder(View view) {
				// four images per row, minus margins and three gaps
				final int width = (ViewUtils.getScreenWidth((Activity) context)
						- (int) context.getResources().getDimension(
								R.dimen.margin_new_size)
						- (int) AddressGridFragment.this.getResources().getDimension(
								R.dimen.shop_comment_image_left_size) - (int) context
						.getResources().getDimension(
								R.dimen.travel_image_spacing) * 3) / 4;
				imageView = (ImageView) ViewUtils.findViewInView(view,
						R.id.grid_image);
				imageLayout = (LinearLayout) ViewUtils.findViewInView(view,
						R.id.grid_image_layout);
				// Width and height are both the computed cell width, so every thumbnail cell is
				// square.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						width, width);
				imageLayout.setLayoutParams(p);
			}

			ImageView imageView;
			LinearLayout imageLayout;
		}
	}
}
