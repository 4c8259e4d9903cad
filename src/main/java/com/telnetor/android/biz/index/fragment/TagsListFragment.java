/*
 * Shows one tag's page: a header with the tag's picture, name, description, follow button and top
 * contributors, above a two-column list of the tag's items. initView inflates the header and calls
 * loadTagDetail, and only a successful detail response sets bizType, binds the header and starts
 * the first list load. hasNoMoreData then fills url and paramMap for each page, and
 * onResponseString either replaces or extends the adapter's items, depending on pullUp. The fields
 * tagDetail, total and bizType are shared by these steps, so the list callbacks assume the detail
 * has already arrived.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.index.TagsListActivity;
import com.telnetor.android.biz.index.bean.TagDetailBean;
import com.telnetor.android.biz.index.bean.TravelBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.travels.bean.UserLikeBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TagsListFragment extends BaseListFragment<TravelBean>{

	/**
	 * Read from the fragment arguments in initView and sent with both the detail request and every
	 * page request.
	 */
	String tagName;
	/**
	 * Item count reported by the last list response, used in the header count line.
	 */
	private int total;
	/**
	 * Copied from the loaded tag detail; while it is empty, hasNoMoreData returns true and no page
	 * query is built.
	 */
	String bizType;
	
	private TagDetailBean tagDetail;
	private TagsListCallback callback;
	
	View headerView;
	TextView travelCountView;
	LayoutInflater inflater;
	RelativeLayout devoteLayout;
	View loadingView;
	
	
	
	/**
	 * Run after a delay when a pull-up finds no more items: ends the refresh, allows only
	 * pull-down from then on, and shows a toast.
	 */
	Handler noMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_FROM_START);
			ViewUtils.showToast(activity2, "没有更多数据");
		}
	};
	
	/**
	 * Arguments are passed as total, title, followers, so a total of 12, a title of 玩法 and 3
	 * followers give "12玩法，3关注".
	 */
	private String formatTitle(String playTitle, int total,int followerCount){
		return String.format("%s%s，%s关注", total,playTitle,followerCount);
	}
	
	/**
	 * Fills the header from the detail; the description row is only made visible here, never
	 * hidden, and the follow button carries the detail as its tag so clickView can read it back.
	 */
	private void bindHeader(TagDetailBean detail) {
		
		CircleImageView headerImage = ViewUtils.findViewInView(headerView, R.id.tag_header_image);
		
		// The loader callback sets the bitmap only when one is present; failures leave the
		// existing image.
		if (!TextUtils.isEmpty(detail.tagPic)){
			ImageLoaderManager.getInstance().getImageLoader().get(detail.tagPic, new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					if (response.getBitmap()!=null){
						headerImage.setImageBitmap(response.getBitmap());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {}
			});
		}
		
		TextView nameView = ViewUtils.findViewInView(headerView, R.id.tag_name);
		if (!TextUtils.isEmpty(detail.tagName)){
			nameView.setText(detail.tagName);
		}
		
		View moreButtonLayout = ViewUtils.findViewInView(headerView, R.id.tags_header_more_layout);
		TextView descView = ViewUtils.findViewInView(headerView, R.id.tag_desc);
		if (!TextUtils.isEmpty(detail.desc)){
			moreButtonLayout.setVisibility(View.VISIBLE);
			descView.setText(detail.desc);
		}
		
		Button button = ViewUtils.findViewInView(headerView, R.id.tag_follow_button);
		if (detail.hasFocus){
			button.setText("已关注");
		} else {
			button.setText("+关注");
		}
		button.setTag(detail);
		button.setSelected(detail.hasFocus);
		button.setOnClickListener(this);
		
		
		LinearLayout devoteHeadLayout = ViewUtils.findViewInView(headerView, R.id.tags_devote_head_layout);
		TextView devoteHeadTitle = ViewUtils.findViewInView(headerView, R.id.tags_devote_title);
		// measure(0, 0) asks for the view's unconstrained size, which is read below to work out
		// how much width is left for avatars.
		devoteHeadTitle.measure(0, 0);
		devoteHeadTitle.setText(""+getDevoteTitle(detail));
		
		ImageView arrowIcon = ViewUtils.findViewInView(headerView, R.id.devote_arrow_icon);
		arrowIcon.measure(0, 0);

		// With no contributors the whole contributor row is hidden; otherwise its old avatars are
		// cleared first, so rebinding does not duplicate them.
		if(detail.contributors != null && !detail.contributors.isEmpty()) {
			devoteLayout.setVisibility(View.VISIBLE);
			devoteHeadLayout.removeAllViews();
			
			int marginSize = activity2.getResources().getDimensionPixelOffset(R.dimen.margin_size);
			
			int margin_size_9 = activity2.getResources().getDimensionPixelOffset(R.dimen.margin_size_9);
			
			Logger.info("====devoteHeadTitle.getMeasuredWidth()==="+devoteHeadTitle.getMeasuredWidth());
			Logger.info("====arrowIcon.getMeasuredWidth()()==="+arrowIcon.getMeasuredWidth());
			Logger.info("====marginSize==="+marginSize);
			
			// Space left for avatars is the screen width minus the title, the arrow, and two of
			// each margin: 720 - 120 - 20 - 2*15 - 2*9 = 532.
			int width = ViewUtils.getScreenWidth(activity2);
			width = width - devoteHeadTitle.getMeasuredWidth()
					- arrowIcon.getMeasuredWidth() - marginSize * 2 - margin_size_9*2;
			
			Logger.info("======width==="+width);
			
			// Running width of the avatars. With 100-pixel avatars and 532 pixels of space, five
			// are added (500), and the sixth brings the total to 600 and stops the loop.
			int w = 0;
			for (int i = 0; i < detail.contributors.size(); i++) {
				UserLikeBean obj = detail.contributors.get(i);
				View layoutImage = LayoutInflater.from(activity2).inflate(R.layout.tag_devote_header_layout, null);
				CircleImageView img = ViewUtils.findViewInView(layoutImage, R.id.head_image);
				layoutImage.measure(0, 0);
				
				Logger.info("==layoutImage.getMeasuredWidth()==="+layoutImage.getMeasuredWidth());
				
				w += layoutImage.getMeasuredWidth();
				if(w > width) {
					break;
				}
				
				// The default icon is set first, so the avatar has an image until the URL load
				// finishes, or when no logo is given.
				img.setImageResource(R.drawable.head_default_icon);
				if(!TextUtils.isEmpty(obj.logo)) {
					img.setImageUrl(obj.logo,  
							ImageLoaderManager.getInstance().getImageLoader());
				}
				
				devoteHeadLayout.addView(layoutImage);
			}
			
		} else {
			devoteLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Posts a follow or unfollow for the tag. The success callback flips the state based on
	 * detail.hasFocus at the time the response arrives, and moves the local follower count by one
	 * in the same direction instead of reloading the detail.
	 */
	private void toggleFocus(String flag, final TagDetailBean detail, final Button button){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagId", detail.tagId);
		params.put("type", flag);
		RequestBuilder requestBuilder = RequestBuilder.create(activity2);
		requestBuilder
		.setResponseClass(Object.class)
		.setMethod(RequestBuilder.HttpMethod.POST)
		.setListener(new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {

				if (!detail.hasFocus){
					button.setSelected(true);
					button.setText("已关注");
					detail.hasFocus = true;
					tagDetail.followerCount += 1;
				} else {
					button.setSelected(false);
					button.setText("+关注");
					detail.hasFocus = false;
					tagDetail.followerCount -= 1;
				}
				button.setEnabled(true);
				
				// Rebuilds the header count line, so the follower number changes right away.
				travelCountView.setText(formatTitle(getPlayTitle(tagDetail), total,tagDetail.followerCount));
			}

		}).setErrorCallback(new GsonRequest.ErrorCallback() {
			@Override
			public void onError(VolleyError error) {
				// ApiError with code 200 shows nothing. Other API codes show the server message,
				// and non-API failures show a generic network toast.
				if (error instanceof ApiError) {
					int code = ((ApiError) error).getCode();
					if (code == 200) {
						
					} else {
						ViewUtils.showToast(activity2, error.getMessage());
					}
				}
				else {
					ViewUtils.showToast(activity2, "网络错误");
				}
				// Re-enables the button on every error path, so a failed toggle leaves it usable
				// with its old state.
				button.setEnabled(true);
			}
		}).setParams(params).setPath("user/focusTag.html");

		GsonRequest request = requestBuilder.build();
		requestQueue2.add(request);
	}
	
	/**
	 * Gives the contributor row title. Only "subject" changes the result; any other bizType,
	 * listed or not, keeps the default.
	 */
	private String getDevoteTitle(final TagDetailBean detail) {
		
		String title = "贡献榜";
		if(TextUtils.isEmpty(detail.bizType)) {
			return title;
		}

		switch (detail.bizType) {
		case "travel":
		case "travelplace":
		case "placeQuickLook":
		case "essential":
			title = "贡献榜";
			break;
		case "subject":
			title = "主持人";
			break;
		}
		return title;
	}
	
	/**
	 * Word used in the header count line. As with getDevoteTitle, only "subject" gives a different
	 * word.
	 */
	private String getPlayTitle(final TagDetailBean detail) {
		String title = "玩法";
		if(TextUtils.isEmpty(detail.bizType)) {
			return title;
		}

		switch (detail.bizType) {
		case "travel":
		case "travelplace":
		case "essential":
			title = "玩法";
			break;
		case "subject":
			title = "话题";
			break;
		}
		return title;
	}

	/**
	 * The tag name travels in the arguments Bundle and is read back in initView.
	 */
	public static TagsListFragment newInstance(String tagName) {
		TagsListFragment fragment = new TagsListFragment();
		Bundle args = new Bundle();
		args.putString("tagName", tagName);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Fetches the tag detail. A 200 response with data is the only path that sets bizType and
	 * calls loadPage, so no list page is requested before it.
	 */
	private void loadTagDetail() {
		
		String path = ApiEndpoints.tagDetailPath;
		String _url = String.format("%s%s", ApiEndpoints.baseUrl,path);
		AppStringRequest request = new AppStringRequest(Request.Method.POST, _url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				
				Type type = new TypeToken<ResponseEntity<TagDetailBean>>(){}.getType();
				// Only code 200 with non-null data is used. Another code shows its message, and an
				// unparseable body (null result) is ignored.
				ResponseEntity<TagDetailBean> result = gson2.fromJson(response, type);
				if(result != null && result.code == 200) {
					tagDetail = result.data;
					if(tagDetail != null) {

						bizType = tagDetail.bizType;
						Logger.info("=======bizType==="+bizType);
						
						// The callback gets the detail before the first page is requested and
						// before the header is bound.
						if (callback!=null)
							callback.onTagDetail(tagDetail);
						
						loadPage();
						
						showStateView(contentView);
						
						bindHeader(tagDetail);
					}
				} else if (result != null) {
					ViewUtils.showToast(activity2, "" + result.message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewUtils.showToast(activity2, "网络错误");
				// On a network failure, the content view is still shown, but without header data
				// or a list load.
				showStateView(contentView);
			}
		});
		
		HashMap<String, String> params = new HashMap<>();
		
		if(!TextUtils.isEmpty(tagName)) {
			params.put("tagName", tagName);
		}
		
		// The stored city id is always sent, with an empty string when none is saved.
		params.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
		
		if(!params.isEmpty()) {
			request.setParams(params);
		}
		
		// Cancels any queued request tagged with this URL before the new one is added.
		requestQueue2.cancelAll(_url);
		requestQueue2.add(request);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tags_fragment_list_layout;
	}
	
	View moreLayout;
	/**
	 * Turns the header's loading row into a retry control: hides the spinner, shows the failure
	 * icon and text, and makes the row clickable, which is handled by the loading_layout case in
	 * clickView.
	 */
	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		
		loadingView.setVisibility(View.VISIBLE);
		
		ProgressBar pb = ViewUtils.findViewInView(headerView, R.id.loading_progressbar);
		pb.setVisibility(View.GONE);
		TextView text = ViewUtils.findViewInView(headerView, R.id.loading_text);
		text.setText("重新加载");
		ImageView failedIV = ViewUtils.findViewInView(headerView, R.id.loading_failed_icon);
		failedIV.setVisibility(View.VISIBLE);
		loadingView.setOnClickListener(this);
		loadingView.setClickable(true);
	}
	
	public void setCallback(TagsListCallback tagsCallback) {
		this.callback = tagsCallback;
	}
	
	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		
		Logger.info("=====response==="+response);
		
		Type type = new TypeToken<ResponseEntity<UserCollections<TravelBean>>>(){}.getType();
		ResponseEntity<UserCollections<TravelBean>> result = this.gson2.fromJson(response, type);
		showStateView(contentView);
		listView.onRefreshComplete();
		
		if(result != null && result.code != 200) {
			return;
		}
		
		if(result == null || result.data == null) {
			return;
		}
		
		// 更新travel总数据
		UserCollections<TravelBean> result1 = result.data;
		if(result1 == null) {
			return;
		}
		total = result1.total;
		// Uses tagDetail without a null check; this relies on pages only being requested after
		// loadTagDetail has stored it.
		travelCountView.setText(formatTitle(getPlayTitle(tagDetail), total,tagDetail.followerCount));
		
		// 更新列表
		if(result1.result != null) {

			// A refresh (not pullUp) replaces all items; a pull-up appends them, and an empty
			// appended page schedules the no-more-data message one second later.
			if(!pullUp) {
				loadingView.setVisibility(View.GONE);
				if(result1.result.isEmpty()) {
					loadingView.setVisibility(View.GONE);
				}
				
				adapter.setItems(result1.result);
			} else {
				adapter.addAll(result1.result);
				if(result1.result.size() == 0) {
					noMoreHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		} else {
			if(adapter.getCount() == 0) {
				loadingView.setVisibility(View.GONE);
			}
		}
		
		// 更新hasNext标识，判断是否可以刷新
		enableRefresh = result1.hasNext;
		
		// 更新刷新模式
		if(result1.hasNext) {
			// With more pages, both pull directions are allowed and the footer is removed.
			listView.setMode(Mode.BOTH);
			
			listView.getRefreshableView().removeFooterView(footerView);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
			
			// The footer is removed before it is added, so repeated last-page responses leave
			// exactly one footer.
			listView.getRefreshableView().removeFooterView(footerView);
			listView.getRefreshableView().addFooterView(footerView, null, false);
		}
	
	}

	@Override
	public void clickView(View v) {
		Intent intent = null;
		
		switch (v.getId()) {
		
		case R.id.tag_follow_button:
			// Following needs a logged-in account; otherwise the login deep link is opened and no
			// request is sent.
			AccountService authService = (AccountService) ((TagsListActivity)activity2).getService2("account");
			if (!authService.isLogin()){
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
				startActivity(intent);
				return;
			}
			
			// Replaces tagDetail with the detail stored on the button by bindHeader.
			tagDetail = (TagDetailBean) v.getTag();
			if (tagDetail != null){
				if (!tagDetail.hasFocus){
					// Flag "0" follows and "1" unfollows. The button is disabled while either
					// request is in flight. Both toggleFocus callbacks enable it again.
					toggleFocus("0", tagDetail, (Button)v);
					v.setEnabled(false);
				} else {
					toggleFocus("1", tagDetail, (Button)v);
					v.setEnabled(false);
				}
			}
			break;
		case R.id.tags_devote_layout:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://top_list"));
			// Passes the tag name on, so the ranking screen opens for the same tag.
			intent.putExtra("tagName", tagDetail.tagName);
			startActivity(intent);
			break;
		case R.id.tag_item1:
		case R.id.tag_item2:
			TravelBean item = (TravelBean) v.getTag();
			if (item!=null){
				// For travelplace tags the item id is sent as a place id with type "place"; for
				// all other types it is sent as a travel id.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
				if (TextUtils.equals("travelplace",tagDetail.bizType)){
					intent.putExtra("placeId", ""+item.id);
					intent.putExtra("type", "place");
				} else {
					intent.putExtra("travelId", ""+item.id);
				}
				startActivity(intent);
			}
			break;
		case R.id.loading_layout:
			// Makes the row unclickable while loading, so repeated taps do not queue extra
			// requests.
			loadingView.setClickable(false);
			ProgressBar pb = (ProgressBar) ViewUtils.findViewInView(headerView, R.id.loading_progressbar);
			pb.setVisibility(View.VISIBLE);
			TextView text = (TextView) ViewUtils.findViewInView(headerView, R.id.loading_text);
			text.setText("加载中...");
			ImageView failedIV = (ImageView) ViewUtils.findViewInView(headerView, R.id.loading_failed_icon);
			failedIV.setVisibility(View.GONE);
			
			// Moves offset back one page before reloading. If pullUp is still set, hasNoMoreData
			// adds pageSize again, so an offset of 40 goes to 20 and back to 40, and the failed
			// page is requested again.
			offset -= pageSize;
			loadPage();
			
			break;
		case R.id.head_image:
			
			if (v instanceof Button) {
				String name = (String) v.getTag();
				Logger.info("=====name==" + name);
				if (!TextUtils.isEmpty(name)) {
					String scheme = String.format("telnetor://authorInfo?authorName=%s", Uri.encode(name));
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean hasNoMoreData() {
		
		if(!TextUtils.isEmpty(bizType)) {
			url = ApiEndpoints.tagItemsPath;
			
			paramMap = new HashMap<>();
			
			if (pullUp) {
				// When the last response reported no next page, the pull-up ends after 1.5 seconds
				// through noMoreHandler, and offset stays where it is.
				if (!enableRefresh) {
					noMoreHandler.sendEmptyMessageDelayed(1, 1500);
					return true;
				}
				offset += pageSize;
			} else {
				// A pull-down restarts from offset 0 and re-allows pulling up.
				listView.setMode(Mode.BOTH);
				offset = 0;
			}
			
			paramMap = new HashMap<>();
			// start is the offset and limit is the page size, so the third page with pageSize 20
			// asks for start 40, limit 20.
			paramMap.put("start", "" + offset);
			paramMap.put("limit", ""+ pageSize);
			
			if (!TextUtils.isEmpty(bizType)){
				paramMap.put("bizType", bizType);
			}
			if(!TextUtils.isEmpty(tagName)) {
				paramMap.put("tagName", tagName);
			}
			
			paramMap.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
			
			return false;
		}
		
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void initData() {
		// Two items are shown per row by this adapter, so its row count differs from the item
		// count.
		adapter = new TagsAdapter(activity2);
	}

	@Override
	protected void initView(View root) {
		
		// tagName comes from newInstance's arguments; pageSize of 20 sets both the limit and the
		// offset step in hasNoMoreData.
		tagName = getArguments().getString("tagName");
		pageSize = 20;
		super.initView(root);
		
		// The loading state stays until the detail request succeeds or fails, and both paths
		// switch to the content view.
		showStateView(loadingLayout);
		
		listView.setMode(Mode.BOTH); 
		
		// headerView
		inflater = LayoutInflater.from(activity2);
		
		headerView = inflater.inflate(R.layout.tags_header_layout, null);
		// The header is added as a non-selectable list header, so it scrolls with the items.
		listView.getRefreshableView().addHeaderView(headerView, null, false);
		devoteLayout = ViewUtils.findViewInView(headerView, R.id.tags_devote_layout);
		devoteLayout.setOnClickListener(this);
		travelCountView = ViewUtils.findViewInView(headerView, R.id.tag_travel_count);
		
		
		loadingView = ViewUtils.findViewInView(headerView, R.id.loading_layout);
		moreLayout = ViewUtils.findViewInView(headerView, R.id.tags_header_more_layout);
		// get tagDetail
		loadTagDetail();
		
	}
	

	/**
	 * Adapter that packs the flat item list into rows of two. Each row is recycled through a
	 * TagItemHolder, and every field is set on each bind so old values do not carry over.
	 */
	private class TagsAdapter extends ListAdapter<TravelBean> {
		
		
		/**
		 * Caches the lookups for both cells of a row; the fields ending in 1 belong to the left
		 * cell and those ending in 2 to the right cell.
		 */
		class TagItemHolder {
			View item1Layout;
			View item2Layout;
			ImageView image1;
			ImageView image2;
			CircleImageView avatar1;
			CircleImageView avatar2;
			TextView name1;
			TextView name2;
			TextView likeNum1;
			TextView likeNum2;
			TextView title1;
			TextView title2;
			View divider1;
			View divider2;
			TextView address1;
			TextView address2;
			ImageView videoIcon1;
			ImageView videoIcon2;

			public TagItemHolder (View view) {
				item1Layout = ViewUtils.findViewInView(view, R.id.tag_item1);
				item2Layout = ViewUtils.findViewInView(view, R.id.tag_item2);
				image1 = ViewUtils.findViewInView(view, R.id.tag_travel_item_image1);
				image2 = ViewUtils.findViewInView(view, R.id.tag_travel_item_image2);
				avatar1 = ViewUtils.findViewInView(view, R.id.tag_travel_author_image1);
				avatar2 = ViewUtils.findViewInView(view, R.id.tag_travel_author_image2);
				name1 = ViewUtils.findViewInView(view, R.id.tag_author_name1);
				name2 = ViewUtils.findViewInView(view, R.id.tag_author_name2);
				likeNum1 = ViewUtils.findViewInView(view, R.id.tag_item_like_num1);
				likeNum2 = ViewUtils.findViewInView(view, R.id.tag_item_like_num2);
				title1 = ViewUtils.findViewInView(view, R.id.tag_item_title1);
				title2 = ViewUtils.findViewInView(view, R.id.tag_item_title2);
				divider1 = ViewUtils.findViewInView(view, R.id.tag_item_divider1);
				divider2 = ViewUtils.findViewInView(view, R.id.tag_item_divider2);
				address1 = ViewUtils.findViewInView(view, R.id.tag_item_address1);
				address2 = ViewUtils.findViewInView(view, R.id.tag_item_address2);
				videoIcon1 = ViewUtils.findViewInView(view, R.id.video_play1);
				videoIcon2 = ViewUtils.findViewInView(view, R.id.video_play2);
			}
		}

		private TagsAdapter(Context context) {
			super(context);
		}
		
		/**
		 * Binds the left and right cells. A null item hides its cell with INVISIBLE, so the other
		 * cell keeps its half of the row width.
		 */
		private void setItemView(final TravelBean item1,final TravelBean item2,final TagItemHolder holder){
			if (item1!=null){
				
				holder.item1Layout.setVisibility(View.VISIBLE);
				holder.item1Layout.setOnClickListener(TagsListFragment.this);
				holder.item1Layout.setTag(item1);
				
				
				// mediaType 1 shows the play icon; any other value hides it.
				if (item1.mediaType==1){
					holder.videoIcon1.setVisibility(View.VISIBLE); 
				} else {
					holder.videoIcon1.setVisibility(View.GONE); 
				}
				
				if (!TextUtils.isEmpty(item1.image)){
					// Shows a centred placeholder on a grey background until the image arrives,
					// then switches to centre-crop for the real bitmap.
					holder.image1.setScaleType(ScaleType.CENTER_INSIDE);
					holder.image1.setBackgroundColor(getResources().getColor(R.color.color_dd));
					holder.image1.setImageResource(R.drawable.default_image_bg);
					ImageLoaderManager.getInstance().getImageLoader().get(item1.image, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageContainer response,boolean isImmediate) {
							if (response.getBitmap()!=null){
								holder.image1.setScaleType(ScaleType.CENTER_CROP);
								holder.image1.setImageBitmap(response.getBitmap());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {}
					});
				}
				// Subject tags hide the author and show a count text in the address line; other
				// types show the first point of interest with a location icon, or empty text and
				// no icon.
				if(TextUtils.equals("subject", tagDetail.bizType)){
					holder.avatar1.setVisibility(View.GONE);
					holder.name1.setVisibility(View.GONE);
					holder.address1.setCompoundDrawables(null, null, null, null);
					holder.address1.setText("已有"+item1.travelNum+"篇玩法");
				}else{
					holder.avatar1.setVisibility(View.VISIBLE);
					holder.name1.setVisibility(View.VISIBLE);
					if (item1.pois!=null && !item1.pois.isEmpty()){
						holder.address1.setVisibility(View.VISIBLE);
						holder.address1.setText(item1.pois.get(0));
						Drawable drawable = getResources().getDrawable(R.drawable.user_location_icon);
						// setCompoundDrawables needs explicit bounds, so they are set to the
						// drawable's own minimum size.
						drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
						holder.address1.setCompoundDrawables(drawable, null, null, null);
						holder.address1.setCompoundDrawablePadding(TagsListFragment.this.getResources().getDimensionPixelOffset(R.dimen.margin_size_3));
					} else {
						holder.address1.setText("");
						holder.address1.setCompoundDrawables(null, null, null, null);
					}
				}
				
				// Reads author.logo and author.name without a null check on author, so every item
				// is expected to carry an author.
				if(!TextUtils.isEmpty(item1.author.logo)) {
					holder.avatar1.setImageUrl(item1.author.logo,
							ImageLoaderManager.getInstance().getImageLoader());
				}
				if (!TextUtils.isEmpty(item1.author.name)){
					holder.name1.setText(item1.author.name);
				} else {
					holder.name1.setText("");
				}
				
				// A like count of zero or less hides the number with INVISIBLE, which keeps its
				// space in the layout.
				if (item1.likeNum>0){
					holder.likeNum1.setVisibility(View.VISIBLE);
					holder.likeNum1.setText(""+item1.likeNum);
				} else {
					holder.likeNum1.setVisibility(View.INVISIBLE);
				}
				
				if (!TextUtils.isEmpty(item1.comment)){
					holder.title1.setText(item1.comment);
				} else {
					holder.title1.setText("");
				}
				
				
			} else {
				holder.item1Layout.setVisibility(View.INVISIBLE);
			}
			
			
			// Same binding as the left cell, applied to the right cell's views.
			if (item2!=null){
				
				holder.item2Layout.setVisibility(View.VISIBLE);
				holder.item2Layout.setOnClickListener(TagsListFragment.this);
				holder.item2Layout.setTag(item2);
				
				
				if (item2.mediaType==1){
					holder.videoIcon2.setVisibility(View.VISIBLE); 
				} else {
					holder.videoIcon2.setVisibility(View.GONE); 
				}
				if (!TextUtils.isEmpty(item2.image)){
					holder.image2.setScaleType(ScaleType.CENTER_INSIDE);
					holder.image2.setBackgroundColor(getResources().getColor(R.color.color_dd));
					holder.image2.setImageResource(R.drawable.default_image_bg);
					ImageLoaderManager.getInstance().getImageLoader().get(item2.image, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageContainer response,boolean isImmediate) {
							if (response.getBitmap()!=null){
								holder.image2.setScaleType(ScaleType.CENTER_CROP);
								holder.image2.setImageBitmap(response.getBitmap());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {}
					});
				}

				if(TextUtils.equals("subject", tagDetail.bizType)){
					holder.avatar2.setVisibility(View.GONE);
					holder.name2.setVisibility(View.GONE);
					holder.address2.setCompoundDrawables(null, null, null, null);
					holder.address2.setText("已有"+item2.travelNum+"篇玩法");
				}else{
					holder.avatar2.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.VISIBLE);
					if (item2.pois!=null && !item2.pois.isEmpty()){
						holder.address2.setVisibility(View.VISIBLE);
						holder.address2.setText(item2.pois.get(0));
						Drawable drawable = getResources().getDrawable(R.drawable.user_location_icon);
						drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
						holder.address2.setCompoundDrawables(drawable, null, null, null);
						holder.address2.setCompoundDrawablePadding(TagsListFragment.this.getResources().getDimensionPixelOffset(R.dimen.margin_size_3));
					} else {
						holder.address2.setText("");
						holder.address2.setCompoundDrawables(null, null, null, null);
					}
				}
				
				
				if(!TextUtils.isEmpty(item2.author.logo)) {
					holder.avatar2.setImageUrl(item2.author.logo,
							ImageLoaderManager.getInstance().getImageLoader());
				}
				if (!TextUtils.isEmpty(item2.author.name)){
					holder.name2.setText(item2.author.name);
				} else {
					holder.name2.setText("");
				}
				
				if (item2.likeNum>0){
					holder.likeNum2.setVisibility(View.VISIBLE);
					holder.likeNum2.setText(""+item2.likeNum);
				} else {
					holder.likeNum2.setVisibility(View.INVISIBLE);
				}
				
				if (!TextUtils.isEmpty(item2.comment)){
					holder.title2.setText(item2.comment);
				} else {
					holder.title2.setText("");
				}
			} else {
				holder.item2Layout.setVisibility(View.INVISIBLE);
			}
		}
		
		// 每行显示两项
		@Override
		public int getCount() {
			// Rounds up so an odd item ends a row alone: 5 items give ceil(2.5) = 3 rows.
			return (int) Math.ceil(super.getCount()/2.0f);
		}
		
		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			TagItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.tags_list_item_layout, null);
				holder = new TagItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TagItemHolder) convertView.getTag();
			}

			// Row n holds items 2n and 2n+1. With 5 items, row 2 gets index 4, and index 5 is past
			// the end, so item2 is null.
			TravelBean item1 = postion*2<=super.getCount()-1 ? getItem(postion*2):null;
			TravelBean item2 = postion*2+1<=super.getCount()-1 ? getItem(postion*2+1):null;

			// Every row gets top padding, and only the last row also gets bottom padding, so the
			// list ends with a margin.
			if(postion == getCount()-1) {
				convertView.setPadding(0, activity2.getResources().getDimensionPixelOffset(R.dimen.margin_size), 
				0, activity2.getResources().getDimensionPixelOffset(R.dimen.margin_size));
			} else {
				convertView.setPadding(0, activity2.getResources().getDimensionPixelOffset(R.dimen.margin_size), 
				0, 0);
			}
			setItemView(item1, item2, holder);
			return convertView;
		}

	}
	
	
	/**
	 * Tells the host about the tag detail once it loads, before the list is requested.
	 */
	public interface TagsListCallback{
		void onTagDetail(TagDetailBean detail);
	}
	
}
