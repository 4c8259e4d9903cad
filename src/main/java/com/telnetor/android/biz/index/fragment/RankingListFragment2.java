/*
 * Shows ranking boards as a vertical list in which every row holds a horizontal RecyclerView of
 * that board's items, under a blank spacer header. hasNoMoreData fills url and paramMap with the
 * stored cityId; onResponseString parses the JSON reply into ResponseEntity<RankingEntity> and
 * gives rankEntityList to RankingFragmentAdapter. Each row builds a HorizontalRankingAdapter, and
 * rows and items send their clicks back to clickView, with the bean to act on stored in each
 * clicked view's tag. onHeaderOffset and setHeaderMargin keep the list and the loading, failed and
 * no-data views lined up below a header of headerHeight pixels.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.index.RankingHistoryActivity;
import com.telnetor.android.biz.index.bean.RankingEntity;
import com.telnetor.android.biz.index.bean.RankingItemBean;
import com.telnetor.android.biz.index.bean.RankingListBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行榜Fragment
 *
 */
public class RankingListFragment2 extends PtrListFragment implements AbsListView.OnScrollListener {
	ArrayList<RankingListBean>  rankingLists=new ArrayList<RankingListBean>();
	/**
	 * The ListView inside the pull-to-refresh wrapper, set in initView; it is null before that,
	 * which onHeaderOffset and checkCanDoRefresh check for.
	 */
	private ListView listView5;
	/**
	 * Blank spacer added as a non-selectable list header, so the first row starts below the header
	 * area.
	 */
	private View headerView;
	/**
	 * Height in pixels from R.dimen.index_header; used for the spacer and for the top margin of
	 * the state views.
	 */
	private int headerHeight;
	@Override
	protected int getLayoutId() {
		return R.layout.ranking_list_layout;
	}
	@Override
	public void onHeaderOffset(int offset) {
		if (this.listView5 != null) {
			if (offset == 0) {
				// With only the spacer header added, headerViewsCount-1 is 0, the spacer itself.
				int headerViewsCount = this.listView5.getHeaderViewsCount();
				this.listView5.setSelectionFromTop(headerViewsCount-1, 0);
			} else {
				this.listView5.setSelectionFromTop(this.listView5.getFirstVisiblePosition(), offset);
			}
			setHeaderMargin(offset);
		}
	}
	/**
	 * Puts the loading, failed and optional no-data views just below the header and its offset.
	 */
	private void  setHeaderMargin(int offset) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int screenHeight = ViewUtils.getScreenHeight(activity2);
		int margin = getResources().getDimensionPixelSize(R.dimen.margin_size);
		int top = (screenHeight-margin*2-(headerHeight+offset))/2;
		// Example: headerHeight 200, offset -50 and margin 10 give a top margin of 160 pixels.
		params.setMargins(0, headerHeight+offset+margin,0,0);
		loadingLayout.setLayoutParams(params);
		failedLayout.setLayoutParams(params);
		// noDataLayout is optional, so it is only moved when present.
		if(noDataLayout!=null){
			noDataLayout.setLayoutParams(params);
		}
	}

	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		listView.onRefreshComplete();
		showStateView(failedLayout);
		stopRefresh();
		request3 = null;
	}
	/**
	 * A Ptr pull-down is allowed only when the adapter has rows, listView5 exists, the content
	 * view is shown and PtrDefaultHandler finds the list scrolled to its top. Every other case
	 * returns false.
	 */
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View header) {
		if(adapter.getCount() == 0){ //为空
			return false;
		}else{
			if(listView5 != null){
				if(contentView.isShown()){
					return PtrDefaultHandler.checkContentCanBePulledDown(frame,listView5, header);
				}else if(loadingLayout.isShown()){
					return false;
				}else if(failedLayout.isShown()){
				}
			}
			return false;
		}
	}

	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		ResponseEntity<RankingEntity>  entity = gson2.fromJson(response,new TypeToken<ResponseEntity<RankingEntity>>(){}.getType());
		showStateView(contentView);
		stopRefresh();
		listView.onRefreshComplete();
		if(entity!=null&&entity.code!=200){
			ViewUtils.showToast(activity2, entity.message+"");
		}else if(entity!=null&&entity.data!=null){
			RankingEntity data = entity.data;
			if(data.rankEntityList!=null){
				if (!pullUp) {
					adapter.setItems(data.rankEntityList);
				} else {
					adapter.setItems(data.rankEntityList);
				}
			}
		}
	}
	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			// Marks the next load as a first load and shows the loading view before the page is
			// requested again.
			firstLoad = true;
			showStateView(loadingLayout);
			loadPage();
			break;
			case R.id.horizontal_item_view:
				// This tag is set only when the item has a non-empty url, and onBindViewHolder has
				// already copied rankName and index onto the bean.
				RankingItemBean bean = (RankingItemBean) v.getTag();
				if(bean!=null){
					try {
						HashMap<String,Object> params=new HashMap<>();
						params.put("rankname",bean.rankName); //排行榜名称
						params.put("id",bean.id);
						params.put("index",bean.index); // 排行顺序
						// Example event payload: rankname, id and index as JSON, with index as a
						// string such as "2" for the third row.
						String jsonData=gson2.toJson(params);
						Logger.info("====jsonData==="+jsonData);
						recordEvent("home_ranking_record",jsonData);
						
						// The intent carries only the parsed url as its data; a failed start, such
						// as no activity to handle it, is caught and printed.
						Intent intent = new Intent();
						intent.setData(Uri.parse(bean.url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.author_image:
				// Tagged only for showType 1 items; the author page opens only when authorName is
				// non-null, otherwise the click does nothing.
				RankingItemBean bean1 = (RankingItemBean) v.getTag();
				if(bean1!=null){
					Intent authorIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("telnetor://authorInfo"));
					if(bean1.authorName!=null){
						authorIntent.putExtra("authorName", bean1.authorName);
						startActivity(authorIntent);
					}
				}
				break;
				case R.id.rank_all:
					// The row's RankingListBean set by setItemView; its showName, rankId and
					// showType go to RankingHistoryActivity. A null tag throws inside the try and
					// is caught.
					RankingListBean listBean = (RankingListBean) v.getTag();
					try {
						Intent intent = new Intent(activity2, RankingHistoryActivity.class);
						intent.putExtra("title",listBean.showName);
						intent.putExtra("rankId",listBean.rankId);
						intent.putExtra("showType",listBean.showType);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					default:
						break;
		}
	}
	/**
	 * Row clicks do nothing; navigation goes through the listeners set on each row's own views.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	/**
	 * Passed with every scroll event to scrollListener.
	 */
	private int threshold = 3; //触发滚动监听的阈值
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (this.scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, threshold);
		}
	}
	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.rankListsPath;
		paramMap = new HashMap<String, String>();
		paramMap.put("cityId",  AppPreferences.getInstance(activity2).getString("cityId", ""));
		return false;
	}
	@Override
	public void initData() {
		adapter = new RankingFragmentAdapter(activity2);
	}

	@Override
	protected void initView(View view) {
		// super.initView supplies listView and the state views used below, so it has to run first.
		super.initView(view);
		// Read before the spacer is sized, since the spacer's height and the margins depend on it.
		headerHeight = getResources().getDimensionPixelOffset(R.dimen.index_header);
		listView5 = (ListView) listView.getRefreshableView();
		headerView = inflater.inflate(R.layout.user_center_view_header_layout, null, false);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, headerHeight);
		headerView.setLayoutParams(params);
		listView5.setOnScrollListener(this);
		// Added with isSelectable false, so the spacer takes no selection.
		listView5.addHeaderView(headerView, null, false);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same layout setHeaderMargin produces for an offset of 0.
		params1.setMargins(0, headerHeight+getResources().getDimensionPixelOffset(R.dimen.margin_size), 0,0);
		loadingLayout.setLayoutParams(params1);
		failedLayout.setLayoutParams(params1);
		if(noDataLayout!=null){
			noDataLayout.setLayoutParams(params1);
		}
		if (emptyText != null) emptyText.setText("没有榜单数据");
		// The list's own pull-to-refresh is turned off; pull-down is handled by the Ptr frame
		// through checkCanDoRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	/**
	 * 排行榜
	 * */
	public class RankingFragmentAdapter extends ListAdapter<RankingListBean> {
		public RankingFragmentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag instead of looking up their
			// views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity2).inflate(R.layout.ranking_item_layout2, null);
				viewHolder = new RankingItemViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RankingItemViewHolder) convertView.getTag();
			}
			setItemView(convertView, viewHolder, getItem(position),position);
			return convertView;
		}
		/**
		 * Holds the holder of the row being bound; it is only read inside getView.
		 */
		RankingItemViewHolder viewHolder;
		private void setItemView(View convertView, RankingItemViewHolder holder2, RankingListBean bean, int position) {
			// A missing name falls back to the default board title, so recycled rows never keep an
			// old title.
			if(!TextUtils.isEmpty(bean.name)){
				holder2.titleView.setText("- "+bean.name+" -");
			}else{
				holder2.titleView.setText("- 排行榜 -");
			}
			if(bean.rankItemList!=null && bean.rankItemList.size()!=0 ){
				// City boards get a 193dp strip and all others 245dp, set again on every bind
				// because rows are recycled.
				if(TextUtils.equals(bean.rankItemType,"city")){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtils.dpToPx(activity2, 193));
					holder2.recyclerView.setLayoutParams(params);
				}else{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtils.dpToPx(activity2, 245));
					holder2.recyclerView.setLayoutParams(params);
				}
				// A new adapter per bind; the row position is passed as index and later copied
				// onto each item for the click event.
				HorizontalRankingAdapter horizontalAdapter = new HorizontalRankingAdapter(bean.rankItemList,bean.showType,bean.rankName,position,bean.rankItemType);
				holder2.recyclerView.setAdapter(horizontalAdapter);
			}else{
				// Clearing the adapter stops a recycled row from showing the previous board's
				// items when this board has none.
				holder2.recyclerView.setAdapter(null);
			}
			// The tag holds this row's bean so the rank_all case in clickView can open its
			// history.
			holder2.allButton.setOnClickListener(RankingListFragment2.this);
			holder2.allButton.setTag(bean);
		}

		private class RankingItemViewHolder {
			TextView titleView;
			TextView allButton;
			RecyclerView recyclerView;
			public RankingItemViewHolder(View  convertView) {
				titleView = ViewUtils.findViewInView(convertView, R.id.ranking_title);
				allButton = ViewUtils.findViewInView(convertView, R.id.rank_all);
				recyclerView = ViewUtils.findViewInView(convertView, R.id.rank_container);
				// The horizontal layout manager is set once per row view, when its holder is
				// created.
				LinearLayoutManager layoutManager = new LinearLayoutManager(activity2);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				recyclerView.setLayoutManager(layoutManager);
				int height = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.46944445f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
			}
		}
	}

	/**
	 * 榜单
	 * */
	public class HorizontalRankingAdapter extends RecyclerView.Adapter {
		ArrayList<RankingItemBean> items = null;
		private LayoutInflater inflater;
		int showType;
		String rankName;
		int index;
		String rankItemType;
		/**
		 * items must be non-null because getItemCount calls size on it; setItemView only builds
		 * this adapter for a non-empty list.
		 */
		public HorizontalRankingAdapter(ArrayList<RankingItemBean> items,int showType,String rankName,int index,String rankItemType) {
			this.items = items;
			inflater = LayoutInflater.from(activity2);
			this.showType = showType;
			this.rankName = rankName;
			this.index = index;
			this.rankItemType = rankItemType;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return new ItemViewHolder(inflater
					.inflate(R.layout.ranking_hori_item_layout2, parent, false));
		}
		@Override
		public int getItemCount() {
			return items.size();
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final RankingItemBean bean = items.get(position);
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			// Only items with a url are clickable; otherwise the listener and tag are cleared so a
			// recycled view cannot open an earlier item.
			if(bean!=null &&!TextUtils.isEmpty(bean.url)){
				itemHolder.contentView.setOnClickListener(RankingListFragment2.this);
				bean.index = index+"";
				bean.rankName  = rankName;
				itemHolder.contentView.setTag(bean);
			}else{
				itemHolder.contentView.setOnClickListener(null);
				itemHolder.contentView.setTag(null);
			}
			// Items are 140dp wide with a left margin each, and the last one also gets a right
			// margin. With 3 items, positions 0 and 1 get a left margin only and position 2 gets
			// both.
			LinearLayout.LayoutParams  itemLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
			int margin = getResources().getDimensionPixelOffset(R.dimen.margin_new_size);
			if(position==items.size()-1){
				itemLayoutParams.setMargins(margin, 0, margin,0);
				itemHolder.itemView.setLayoutParams(itemLayoutParams);
			}else{
				itemLayoutParams.setMargins(margin, 0, 0,0);
				itemHolder.itemView.setLayoutParams(itemLayoutParams);
			}

			//showType==1 有用户信息
			if(showType == 1){
				itemHolder.titleView.setVisibility(View.VISIBLE);
				itemHolder.titleLayout.setVisibility(View.VISIBLE);
				itemHolder.authorAvatar.setVisibility(View.VISIBLE);
				itemHolder.addressView.setVisibility(View.GONE);
				itemHolder.authorAvatar.setOnClickListener(RankingListFragment2.this);
				itemHolder.authorAvatar.setTag(bean);
				itemHolder.authorAvatar.setPressed(true);
				if (!TextUtils.isEmpty(bean.authorName)) {
					itemHolder.authorName.setText(bean.authorName);
				} else {
					itemHolder.authorName.setText("");
				}
				if(!TextUtils.isEmpty(bean.title)){
					itemHolder.titleView.setVisibility(View.VISIBLE);
					itemHolder.titleView.setText(bean.title);
				}else{
					itemHolder.titleView.setVisibility(View.GONE);
				}
				if (bean.likeNum != 0) {
					itemHolder.likeCountView.setVisibility(View.VISIBLE);
					itemHolder.likeCountView.setText(bean.likeNum + "");
				} else {
					itemHolder.likeCountView.setVisibility(View.GONE);
				}
				// The avatar is loaded through Volley's ImageLoader; a response without a bitmap
				// or an error leaves the current image in place.
				if (!TextUtils.isEmpty(bean.authorImage)) {
					itemHolder.authorAvatar.setVisibility(View.VISIBLE);
					ImageLoaderManager.getInstance().getImageLoader().get(bean.authorImage, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
							if (imageContainer.getBitmap() != null) {
								itemHolder.authorAvatar.setImageBitmap(imageContainer.getBitmap());
							}

						}
					});
				} else {
					itemHolder.authorAvatar.setImageResource(R.drawable.default_image_small_bg);
				}
				if (bean.likeNum != 0) {
					itemHolder.likeCountView.setVisibility(View.VISIBLE);
					itemHolder.likeCountView.setText(bean.likeNum + "");
				} else {
					itemHolder.likeCountView.setVisibility(View.GONE);
				}
			}else{
				itemHolder.authorAvatar.setVisibility(View.GONE);
				// City items show only an address line holding the title, hidden when there is no
				// title.
				if(TextUtils.equals(rankItemType,"city")){
					itemHolder.titleLayout.setVisibility(View.GONE);
					itemHolder.titleView.setVisibility(View.GONE);
					itemHolder.addressView.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(bean.title)){
						itemHolder.addressView.setText(bean.title);
					}else{
						itemHolder.addressView.setVisibility(View.GONE);
					}
				}else{
					itemHolder.titleLayout.setVisibility(View.VISIBLE);
					itemHolder.titleView.setVisibility(View.VISIBLE);
					itemHolder.addressView.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(bean.title)) {
						itemHolder.titleView.setText(bean.title);
					} else {
						itemHolder.titleView.setText("");
					}
					if (bean.likeNum != 0) {
						itemHolder.likeCountView.setVisibility(View.VISIBLE);
						itemHolder.likeCountView.setText(bean.likeNum + "");
					} else {
						itemHolder.likeCountView.setVisibility(View.GONE);
					}
					// Colours only the digits. Example: referrerCount 12 gives "12体验师推荐" with len
					// 2, so characters 0 to 2 turn green; a count of 0 shows the title instead.
					int len = (bean.referrerCount+"").length();
					int textColor = RankingListFragment2.this.getResources().getColor(R.color.cbk_light_green);
					String text1 = bean.referrerCount+"体验师推荐";
					SpannableString spannText = new SpannableString(text1);
					spannText.setSpan(new ForegroundColorSpan(textColor), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if(bean.referrerCount!=0){
						itemHolder.authorName.setText(spannText);
					}else{
						itemHolder.authorName.setText(bean.title);
					}
				}
			}
			// The tag records which URL this view wants and the placeholder shows until it loads.
			// Volley's ImageLoader can first call onResponse with a null bitmap while the request
			// runs, which the null check allows for.
			if(!TextUtils.isEmpty(bean.image)){
				itemHolder.imageView.setTag(bean.image);
				itemHolder.imageView.setImageResource(R.drawable.default_image_small_bg);
				ImageLoaderManager.getInstance().getImageLoader().get(bean.image, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
						// The tag check drops a bitmap that arrives after the recycled view was
						// bound to another item's image.
						if (imageContainer.getBitmap() != null && bean.image.equals(itemHolder.imageView.getTag())) {
							itemHolder.imageView.setImageBitmap(imageContainer.getBitmap());
						}
					}
				});
			}else{
				// Clearing the tag makes any pending response for an earlier URL fail the check in
				// onResponse.
				itemHolder.imageView.setTag(null);
				itemHolder.imageView.setImageResource(R.drawable.default_image_small_bg);
			}
		}

		/**
		 * Looks up each item view once per holder so that binding only sets values.
		 */
		private class ItemViewHolder extends RecyclerView.ViewHolder {
			final ImageView imageView;
			final ImageView authorAvatar;
			View contentView;
			TextView authorName;
			TextView titleView;
			RelativeLayout titleLayout;
			TextView likeCountView;
			TextView addressView;
			private ItemViewHolder(View itemView) {
				super(itemView);
				contentView = ViewUtils.findViewInView(itemView, R.id.horizontal_item_view);
				imageView = ViewUtils.findViewInView(itemView, R.id.horizontal_item_image);
				authorAvatar = ViewUtils.findViewInView(itemView, R.id.author_image);
				authorName = ViewUtils.findViewInView(itemView, R.id.author_name);
				titleView = ViewUtils.findViewInView(itemView, R.id.author_title);
				titleLayout = ViewUtils.findViewInView(itemView, R.id.author_title_layout);
				likeCountView = ViewUtils.findViewInView(itemView, R.id.ranking_like);
				addressView = ViewUtils.findViewInView(itemView, R.id.rank_address_name);
			}
		}
	}
}
