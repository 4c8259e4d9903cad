/*
 * Loads a sponsor's goods page by page into a pull-to-refresh list that shows two goods per row
 * under a blank header of a given height. hasNoMoreData sets the URL and the start, limit and
 * sponsorId parameters from offset and pullUp. onResponseString parses the reply and either
 * replaces or appends the adapter items. It then sets the pull mode from hasNext, which it keeps
 * in enableRefresh for the next pull-up. Scroll events from the inner ListView go to
 * scrollListener together with this tab's position, and onHeaderOffset lines the list and the
 * state views up with an outside header offset. Tapping a card opens its itemUrl with ACTION_VIEW.
 */
package com.telnetor.android.biz.sponsor.fragment;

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
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.biz.sponsor.bean.ShopGoodsBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopGoodsListFragment extends PtrListFragment implements AbsListView.OnScrollListener {


	ArrayList<String> itemIds = new ArrayList<>();
	private View headerView;
	private ListView listView10;

	/**
	 * Replaced in initView by the "sponsorId" argument, which may be null. hasNoMoreData sends it
	 * only when it is non-empty.
	 */
	String sponsorId="";

	/**
	 * Shows the content view and a toast, ends the refresh, and switches to pull-from-start only,
	 * so the list stops offering more pages. onResponseString sends it at once when an appended
	 * page is empty, and hasNoMoreData sends it after 1500 ms when there is no next page.
	 */
	Handler noMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showStateView(contentView);
			ViewUtils.showToast(activity2, "没有更多玩法");
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	};
	/**
	 * Pixel height of the blank header view. It is also subtracted from the screen height in
	 * applyBottomMargin.
	 */
	private int height;
	/**
	 * Tab index from the arguments. It picks the empty-state text and goes with each forwarded
	 * scroll event.
	 */
	private int position;
	/**
	 * Everything is stored in the arguments Bundle and read back in initView.
	 */
	public static ShopGoodsListFragment newInstance(int position, String notPublic, int height,String sponsorId) {
		ShopGoodsListFragment fragment = new ShopGoodsListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position",position);
		bundle.putString("author", notPublic);
		bundle.putInt("height",height);
		bundle.putString("sponsorId",sponsorId);
		fragment.setArguments(bundle);
		return fragment;
	}


	/**
	 * Bottom margin = (screen height − 2 × margin_size − (height + top)) / 2. For example, a 1920
	 * px screen, a margin_size of 30, a height of 600 and a top of 100 give (1920 − 60 − 700) / 2
	 * = 580. The loading, failed and no-data views share this one params object and are placed
	 * with bottom gravity.
	 */
	private void applyBottomMargin(int top){
		FrameLayout.LayoutParams paramsMessage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

		int screenheight= ViewUtils.getScreenHeight(activity2)- getResources().getDimensionPixelSize(R.dimen.margin_size)*2-(height+top);
		int bottom = (screenheight/2);
		Logger.info("===bottom===="+bottom);
		paramsMessage.setMargins(0,0,0, bottom);
		paramsMessage.gravity= Gravity.BOTTOM;
		loadingLayout.setLayoutParams(paramsMessage);
		failedLayout.setLayoutParams(paramsMessage);
		if(noDataLayout!=null){
			noDataLayout.setLayoutParams(paramsMessage);
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.sponsor_common_list_layout;
	}

	/**
	 * When top is 0, the list jumps to the last header, at index header count − 1, flush with the
	 * top; with 2 headers that is position 1 at offset 0. Otherwise the first visible position is
	 * kept and moved to offset top. The state views are then placed again for the new offset.
	 */
	@Override
	public void onHeaderOffset(int top) {
		Logger.info("===scrollHeight==="+top);
		Logger.info("===mListView.getFirstVisiblePosition()==="+listView10.getFirstVisiblePosition());
		if(top==0){
			int startIndex= ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
			listView10.setSelectionFromTop(startIndex-1,0);
		}else{
			listView10.setSelectionFromTop(listView10.getFirstVisiblePosition(),top);
		}
		applyBottomMargin(top);
	}

	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
	}

	/**
	 * The state view is shown and the refresh is ended before the code is checked, so a null
	 * entity or a non-200 reply still stops the spinner. Such a reply leaves the items and the
	 * pull mode unchanged.
	 */
	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		Logger.info("=====response==="+response);
		Type type = new TypeToken<ResponseEntity<UserCollections<ShopGoodsBean>>>() {}.getType();
		ResponseEntity<UserCollections<ShopGoodsBean>> entity = gson2.fromJson(response, type);
		showStateView(contentView);
		listView.onRefreshComplete();
		if(entity == null || entity.code!=200) return;
		UserCollections<ShopGoodsBean> collection = entity.data;
		if(collection != null){
			// A null result leaves the adapter untouched, but hasNext below still sets the pull
			// mode.
			if(collection.result != null){
				List<ShopGoodsBean> data = collection.result;
				// On a refresh (not pullUp) the page replaces the items, and an empty page clears
				// the adapter.
				if (!pullUp) {
					if(data.isEmpty()){
						adapter.clear();
					}else{
						if(data.size()==0){
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						adapter.setItems(data);
					}
				} else {
					//*****添加到最后一条用***
					adapter.addAll(data);
					// On a pull-up the page is appended. An empty page posts the no-more message
					// with no delay.
					if(data.size()==0){
						noMoreHandler.sendEmptyMessageDelayed(1,0);
					}
				}
			}

			// enableRefresh is read by hasNoMoreData on the next pull-up. If there are more pages,
			// pulling from the end stays on and the end footer is taken out. If not, pulling is
			// disabled and the footer is removed before it is added, so repeated last-page replies
			// don't add it twice. Adding it with isSelectable false keeps it from being clicked.
			enableRefresh = collection.hasNext;
			if (enableRefresh) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				((ListView) listView.getRefreshableView()).removeFooterView(footerView);
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				((ListView) listView.getRefreshableView()).removeFooterView(footerView);
				((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
			}
		}

	}

	/**
	 * Both card ids carry their ShopGoodsBean as a tag, set in setItemView. A null itemUrl makes
	 * Uri.parse throw, and a URL that no activity can open makes startActivity throw; both are
	 * caught and printed.
	 */
	@Override
	public void clickView(View v) {
		switch (v.getId()) {
			case R.id.user_center_like_item1:
			case R.id.user_center_like_item2:
				ShopGoodsBean	item= (ShopGoodsBean) v.getTag();
				if(item!=null){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.itemUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * When there is no next page on a pull-up, the no-more message is scheduled 1.5 s later and
	 * true is returned without building paramMap. Otherwise a pull-up moves offset forward by
	 * pageSize, and a refresh resets offset to 0 and turns pull-from-end back on. With pageSize
	 * 10, two pull-ups send start=20 and limit=10. This path returns false.
	 */
	@Override
	public boolean hasNoMoreData() {
		boolean hasNoMoreData = true;
		url = ApiEndpoints.sponsorActivityListPath;
		if (pullUp) {
			if(!enableRefresh){
				noMoreHandler.sendEmptyMessageDelayed(1,1500);
				return hasNoMoreData;
			}
			offset += pageSize;
			Logger.error("=======limit========"+pageSize);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			offset = 0;
		}
		paramMap = new HashMap<String,String>();
		paramMap.put("start",offset + "");
		paramMap.put("limit",pageSize+"");
		if(!TextUtils.isEmpty(sponsorId)){
			paramMap.put("sponsorId",sponsorId+"");
		}
		return false;
	}

	@Override
	public void initData() {
		adapter = new ShopGoodsAdapter(activity2);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Sets a page size of 10 for the start and limit parameters built in hasNoMoreData.
		pageSize = 10;
		Logger.error("=======limit========"+pageSize);
		position = getArguments().getInt("position");
		height = getArguments().getInt("height");
		sponsorId = getArguments().getString("sponsorId");
		LayoutInflater inflater = LayoutInflater.from(activity2);
		listView.setBackgroundResource(R.color.page_background_color);
		listView10= (ListView) listView.getRefreshableView();
		headerView=inflater.inflate(R.layout.user_center_view_header_layout,null,false);
		// The blank header is exactly height pixels tall, so the first real row starts below the
		// outside header area.
		AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		headerView.setLayoutParams(headParams);
		// This fragment receives the inner ListView's scroll events and passes them on in
		// onScroll.
		listView10.setOnScrollListener(this);
		listView10.addHeaderView(headerView);

		// Sets the state views' starting bottom margin, which applies until onHeaderOffset calls
		// applyBottomMargin.
		FrameLayout.LayoutParams paramsMessage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsMessage.setMargins(0,0,0,getResources().getDimensionPixelOffset(R.dimen.margin_size_bottom));
		paramsMessage.gravity= Gravity.BOTTOM;
		loadingLayout.setLayoutParams(paramsMessage);
		failedLayout.setLayoutParams(paramsMessage);
		if(noDataLayout!=null){
			noDataLayout.setLayoutParams(paramsMessage);
		}
		if(emptyText!=null) {
			// Tabs 0 and 1 get their own empty-state text, and any other tab gets none.
			if (position == 0) {
				emptyText.setText("Ta还没有发布活动");
			} else if (position == 1) {
				emptyText.setText("快来成为第一个秀玩法的吧！");
			}else{
				emptyText.setText("");
			}
		}
		// Starts with pull-from-end, so a pull-up asks for the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Passes position along, so a listener shared by several tabs can tell which one scrolled.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener!=null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
		}
	}

	/**
	 * Keeps a flat list of goods but lays them out two per row. Row p shows items 2p and 2p+1.
	 */
	class ShopGoodsAdapter extends com.telnetor.android.widget.ListAdapter<ShopGoodsBean>{

		public ShopGoodsAdapter(Context context) {
			super(context);
		}
		// Two goods share one row
		@Override
		public int getCount() {
			// For example, 5 goods give ceil(2.5) = 3 rows, and the last row holds one item.
			return (int) Math.ceil(super.getCount()/2f);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsViewHolder holder=null;
			if(convertView==null){
				convertView= LayoutInflater.from(getContext()).inflate(R.layout.sponsor_goods_item_layout,null);
				holder=new GoodsViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder= (GoodsViewHolder) convertView.getTag();
			}

			ShopGoodsBean comment=null;
			// The bounds checks leave a side null past the end. With 5 goods, row 2 gets index 4
			// and no index 5, so nextComment is null and the right card is hidden.
			if(position*2<=super.getCount()-1){
				comment	=getItem(position*2);
			}
			ShopGoodsBean nextComment=null;
			if(position*2+1<=super.getCount()-1){
				nextComment	=getItem(position*2+1);
			}
			Logger.info("========position=="+position);
			Logger.info("===comment===="+comment);
			Logger.info("===nextComment===="+nextComment);
			setItemView(comment, nextComment, holder);
			return convertView;
		}

		/**
		 * An empty side is set INVISIBLE rather than GONE, so a lone left card keeps its half of
		 * the row. The item set as a tag serves both the click handler and the late-image check,
		 * and the image is cleared first so a recycled row doesn't show the previous bitmap.
		 */
		private void setItemView(final ShopGoodsBean Item,final ShopGoodsBean nextitem, final   GoodsViewHolder holder) {
			if (Item!=null) {
				holder.likeItem1.setVisibility(View.VISIBLE);
				holder.likeItem1.setTag(Item);
				holder.likeItem1.setOnClickListener(ShopGoodsListFragment.this);
				holder.itemImage1.setImageDrawable(null);
				if (!TextUtils.isEmpty(Item.itemImage)) {
					ImageLoaderManager.getInstance().getImageLoader()
							.get(Item.itemImage ,
									new ImageLoader.ImageListener() {
										@Override
										public void onErrorResponse(VolleyError e) {


										}
										@Override
										public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
											// Volley may first answer with a null bitmap while the
											// image loads, so only a real bitmap replaces the
											// image, and only while the card still shows its item.
											if (imageContainer.getBitmap() != null && holder.likeItem1.getTag() == Item) {
												holder.itemImage1.setImageBitmap(imageContainer.getBitmap());
											}
										}
									});

				}


				// A status of 1 shows the sell image. Any other value hides it.
				if(Item.status==1) {
					holder.sellImage1.setVisibility(View.VISIBLE);
				} else {
					holder.sellImage1.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(Item.title)) {
					holder.title1.setVisibility(View.VISIBLE);
					holder.title1.setText(Item.title);
				}
				// Only the first tag is shown. A null or empty tag list hides the tag view.
				if(Item.tags!=null&&Item.tags.size()>0) {
					holder.tags1.setVisibility(View.VISIBLE);
					holder.tags1.setText(Item.tags.get(0));
				} else {
					holder.tags1.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(Item.price)) {
					holder.price1.setVisibility(View.VISIBLE);
					holder.price1.setText(Item.price+"");
				} else {
					holder.price1.setVisibility(View.GONE);
				}
			} else {
				holder.likeItem1.setVisibility(View.INVISIBLE);
			}


			// Same as the left card, with the fields of the second item in the row.
			if (nextitem!=null) {
				holder.likeItem2.setVisibility(View.VISIBLE);

				holder.likeItem2.setTag(nextitem);
				holder.likeItem2.setOnClickListener(ShopGoodsListFragment.this);
				holder.itemImage2.setImageDrawable(null);
				if (!TextUtils.isEmpty(nextitem.itemImage)) {
					ImageLoaderManager.getInstance().getImageLoader()
							.get(nextitem.itemImage ,
									new ImageLoader.ImageListener() {
										@Override
										public void onErrorResponse(VolleyError e) {


										}
										@Override
										public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
											if (imageContainer.getBitmap() != null && holder.likeItem2.getTag() == nextitem) {
												holder.itemImage2.setImageBitmap(imageContainer.getBitmap());
											}
										}
									});

				}


				if(nextitem.status==1) {
					holder.sellImage2.setVisibility(View.VISIBLE);
				} else {
					holder.sellImage2.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(nextitem.title)) {
					holder.title2.setText(nextitem.title);
				}
				if(!TextUtils.isEmpty(nextitem.price)) {
					holder.price2.setVisibility(View.VISIBLE);
					holder.price2.setText(nextitem.price + "");
				} else {
					holder.price2.setVisibility(View.GONE);
				}
				if(nextitem.tags!=null&&nextitem.tags.size()>0) {
					holder.tags2.setVisibility(View.VISIBLE);
					holder.tags2.setText(nextitem.tags.get(0));
				} else {
					holder.tags2.setVisibility(View.GONE);
				}
			} else {
				holder.likeItem2.setVisibility(View.INVISIBLE);
			}
		}



		/**
		 * Holds the child views of one inflated row so recycled rows don't look them up again. It
		 * is stored as the row view's tag.
		 */
		class GoodsViewHolder{
			CircleImageView headImage;
			TextView nameText,priceText,timeText,contentText,placePoiText;
			CBKGridView imageGrid;
			RatingBar ratingBar;
			LinearLayout travelLayout;
			RelativeLayout messageLayout1;
			RelativeLayout messageLayout2;
			TextView likeNum1,likeNum2;
			ImageView itemImage1,itemImage2;

			LinearLayout likeItem1;
			LinearLayout likeItem2;

			TextView title1,title2;
			RatingBar	ratingBar1,ratingBar2;
			TextView price1,price2;
			TextView tags1,tags2;

			ImageView sellImage1,sellImage2;
			public GoodsViewHolder(View view) {
				headImage= ViewUtils.findViewInView(view, R.id.shop_comment_item_head_image);
				nameText= ViewUtils.findViewInView(view, R.id.shop_comment_item_name);
				priceText= ViewUtils.findViewInView(view, R.id.shop_comment_item_price);
				timeText= ViewUtils.findViewInView(view, R.id.shop_comment_item_time);
				contentText= ViewUtils.findViewInView(view, R.id.shop_comment_item_content);
				placePoiText= ViewUtils.findViewInView(view, R.id.shop_comment_item_place_poi);

				imageGrid= ViewUtils.findViewInView(view, R.id.shop_comment_item_grid_image);
				ratingBar= ViewUtils.findViewInView(view, R.id.shop_comment_item_ratingBar);
				travelLayout= ViewUtils.findViewInView(view, R.id.shop_comment_item_travel_layout);

				messageLayout1 = ViewUtils.findViewInView(view, R.id.imag_message1);
				messageLayout2 = ViewUtils.findViewInView(view, R.id.imag_message2);
				likeNum1 = ViewUtils.findViewInView(view, R.id.item_like_num1);
				likeNum2 = ViewUtils.findViewInView(view, R.id.item_like_num2);
				itemImage1 = ViewUtils.findViewInView(view, R.id.user_center_item_image1);
				itemImage2 = ViewUtils.findViewInView(view, R.id.user_center_item_image2);

				likeItem1= ViewUtils.findViewInView(view, R.id.user_center_like_item1);
				likeItem2= ViewUtils.findViewInView(view, R.id.user_center_like_item2);
				title1 = ViewUtils.findViewInView(view, R.id.user_center_item_title1);
				title2 = ViewUtils.findViewInView(view, R.id.user_center_item_title2);

				ratingBar1 = ViewUtils.findViewInView(view, R.id.user_center_item_ratingBar1);
				ratingBar2 = ViewUtils.findViewInView(view, R.id.user_center_item_ratingBar2);
				price1 = ViewUtils.findViewInView(view, R.id.sport_price1);
				price2 = ViewUtils.findViewInView(view, R.id.sport_price2);

				tags1 = ViewUtils.findViewInView(view, R.id.tags_txt1);
				tags2 = ViewUtils.findViewInView(view, R.id.tags_txt2);

				sellImage1 = ViewUtils.findViewInView(view, R.id.sell_image1);
				sellImage2 = ViewUtils.findViewInView(view, R.id.sell_image2);

			}

		}



	}
}
