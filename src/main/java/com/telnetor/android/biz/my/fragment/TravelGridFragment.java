/*
 * Shows a two-column grid that lists either the user's travels (contentType 0) or albums
 * (contentType 1), chosen by the "position" argument. initView reads the arguments, fixes the page
 * size at 12, attaches the adapter and registers a broadcast receiver that reloads the first page.
 * hasNoMoreData either refuses a next-page request or sets offset, paramMap and url for it.
 * onResponseString parses the JSON into the matching typed entity, then replaces or appends the
 * items and sets the pull mode from hasNext. The inner adapter pairs items into rows, and the
 * cells' click listeners route back to clickView, which opens deep links.
 */
package com.telnetor.android.biz.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.biz.dialog.TextListDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.Travel;
import com.telnetor.android.biz.my.adapter.CustomGridAdapter;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.VideoRecordHelper;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TravelGridFragment extends BaseListFragment {
	private int itemHeight ;
	private String userId;
	ArrayList<String> pendingItems = new ArrayList<String>();
	/**
	 * Kept in a field so the item click listener can dismiss the dialog it belongs to.
	 */
	TextListDialog typeDialog;
	/**
	 * 0 means travels and 1 means albums. It is copied from the "position" argument in initView
	 * and picks the URL, the JSON type, the row binding and the click target.
	 */
	private int contentType;
	private Button retryButton6;
	/**
	 * Receives messages from hasNoMoreData (delayed 1500 ms) and from onResponseString (no delay)
	 * when the end of the list is reached.
	 */
	Handler noMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewUtils.showToast(activity2, "没有更多数据");
			listView.onRefreshComplete();
			// DISABLED blocks both pull directions until a refresh load in hasNoMoreData sets the
			// mode back to BOTH.
			listView.setMode(Mode.DISABLED);
		}
    };
	
	/**
	 * The position argument becomes contentType in initView and also chooses the layout in
	 * getLayoutId. For example, newInstance(1) gives the album grid with listview_common_layout.
	 */
	public static TravelGridFragment newInstance(int position) {
        TravelGridFragment fragment = new TravelGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }
	 /**
	  * Called from initView and paired with unregisterReceiver in onDestroy.
	  */
	 private void registerActionReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.telnetor.android.album");
			filter.addAction("com.telnetor.android.addTravelActivity");
			activity2.registerReceiver(actionReceiver, filter);
		}
	 
	 protected BroadcastReceiver actionReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Logger.info("=======action===" + action);
				// Each grid reacts only to its own broadcast. Setting firstLoad and clearing
				// pullUp makes hasNoMoreData reset offset to 0, so the list is replaced rather
				// than extended.
				if ( contentType == 0 && TextUtils.equals("com.telnetor.android.addTravelActivity", action)) {
					firstLoad = true;
					pullUp = false;
					loadPage();
				}
				if ( contentType == 1 && TextUtils.equals("com.telnetor.android.album", action)) {
					firstLoad = true;
					pullUp = false;
					loadPage();
				}
			}
		};
	 @Override
	protected int getLayoutId() {
		// The default of -1 sends a missing argument to the common layout, so only position 0 gets
		// the travel-specific layout.
		int mPosition = getArguments().getInt("position",-1);
		if(mPosition == 0){
			return R.layout.my_travel_listview_common_layout;
		}
		return R.layout.listview_common_layout;
	}
	@Override
	protected void onRequestError(VolleyError error) {
		super.onRequestError(error);
		// A failed next-page request undoes the offset step that hasNoMoreData made, so the next
		// pull asks for the same page again. For example, with pageSize 12, an offset of 24 goes
		// back to 12.
		if (pullUp) {
			offset -= pageSize;
		}
		showStateView(contentView);
	}
	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		// Stays null when contentType is neither 0 nor 1, so the method returns after the state
		// view and the refresh indicator are reset.
		ResponseEntity mResponseEntity=null;
		if ( contentType == 0 ) {
            // The anonymous TypeToken carries the full generic type, so Gson builds Travel or
            // AlbumBean elements inside UserCollections.
            Type listType = new TypeToken<ResponseEntity<UserCollections<Travel>>>() {
            }.getType();
            mResponseEntity = gson2.fromJson(response, listType);
        } else if ( contentType == 1 ) {
            Type listType = new TypeToken<ResponseEntity<UserCollections<AlbumBean>>>() {
            }.getType();
            mResponseEntity = gson2.fromJson(response, listType);
        }		
		// Runs before the code checks are made, so the spinner stops even when the response is not
		// usable.
		showStateView(contentView);
		listView.onRefreshComplete();
		if (mResponseEntity == null){return;}
        // Any code other than 200 leaves the adapter contents and the pull mode unchanged.
        if (mResponseEntity.code == 200) {
            UserCollections data = null;
			if ( contentType == 0 ) {
                data = (UserCollections<Travel>) mResponseEntity.data;
            } else if ( contentType == 1 ) {
                data = (UserCollections<AlbumBean>) mResponseEntity.data;
            }
            if (data != null) {
                if (data.result != null) {
                     // A refresh clears the adapter and replaces its items, while a pull-up
                     // appends to them.
                     if (!pullUp) { // 区分上拉可下拉
                        adapter.clear();
                        // 秀玩法显示添加按钮
                        if (contentType == 0) {
                            // The placeholder goes at index 0, so it always lands in the left cell
                            // of row 0, where setItemView draws the add button.
                            Travel travel = new Travel();
                            travel.addTravel = true;
                            Logger.error("====travel.addTravel===" + travel.addTravel);
                            data.result.add(0, travel);
                        }
                        adapter.setItems(data.result);
                    } else {
                        adapter.addAll(data.result);
                        // An empty page while appending means the end has been reached.
                        if (data.result.size() == 0) {
                            noMoreHandler.sendEmptyMessageDelayed(1, 0);
                        }
                    }
                }
                // hasNext decides the pull mode: BOTH while more pages exist, otherwise only
                // pull-from-start with the footer shown.
                enableRefresh = data.hasNext;
                if (enableRefresh) {
                    listView.setMode(Mode.BOTH);
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                } else {
                    // The footer is removed before it is added so repeated last-page responses
                    // never attach it twice; adding it as non-selectable keeps it from reacting to
                    // taps.
                    listView.setMode(Mode.PULL_FROM_START);
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                    ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
                }
            }
        } 
	}
	@Override
	public void clickView(View v) {
		// Cell views carry their bean in the tag set by setItemView, and the tag type depends on
		// contentType.
		switch (v.getId()) {
		case R.id.retry_load:
			firstLoad = true;
			loadPage();
			break;
		case R.id.grid_item1:
		case R.id.grid_item2:
			Logger.error("==view==="+v);
			Logger.error("==mPosition==="+contentType);
			// The cast must match contentType, because travel and album cells share the same view
			// ids.
			if( contentType == 0 ){
				Travel travel = (Travel) v.getTag();
				if (travel != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("telnetor://travelinfo"));
					intent.putExtra("travelId", travel.id);
					intent.putExtra("type", "2");
					startActivity(intent);
				}
				break;
			}else if(  contentType == 1){
				AlbumBean albumBean = (AlbumBean)v.getTag();
				if(albumBean!=null){
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("telnetor://albumedit"));
					intent.putExtra("albumId", albumBean.albumId);
					intent.putExtra("type", "4");
					startActivity(intent);
				}
				
			}
		
			
			break;
		case R.id.shop_comment_item_travel_layout:
			// Here the tag is a shop id string. It is URL-encoded into the shopid query so
			// characters such as spaces or & do not break the link.
			String shopId = (String) v.getTag();
			if (!TextUtils.isEmpty(shopId)) {
				try {
					logEvent("report_shopinfo");
					String link = String.format(
							"telnetor://shopinfo?shopid=%s",
							URLEncoder.encode(shopId, "utf-8"));
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(link)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;

		// Only the placeholder travel cell shows grid_add.
		case R.id.grid_add:
			showAddMenu();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean hasNoMoreData() {
		if (pullUp) {
            if (!enableRefresh) {
                noMoreHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            } else {
                offset += pageSize;
            }
        } else {
            // A refresh turns both pull directions back on, undoing the DISABLED mode set by
            // noMoreHandler.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            offset = 0;
        }
        paramMap = new HashMap<String, String>();
        paramMap.put("start", offset + "");
        paramMap.put("limit", pageSize + "");
        // When contentType is neither 0 nor 1, url is not set here.
        if (contentType == 0) {
            url = ApiEndpoints.myTravelsPath;
        } else if (contentType == 1) {
            url = "/album/userAlbums.html";
        }
		return false;
	}

	@Override
	public void initData() {
		 // The adapter reads contentType each time it binds a row, so it can be created before
		 // initView sets that field.
		 adapter=new TravelGridAdapter(activity2);
	}

	@Override
	protected void initView(View view) {
		if (getArguments() != null) {
			contentType = getArguments().getInt("position");
			itemHeight= getArguments().getInt("height");
			userId = getArguments().getString("userId");
	    }
		// A page of 12 items fills six two-item rows.
		this.pageSize = 12;
		super.initView(view);
		listView.setAdapter(adapter);
		if( emptyText != null ){
			if(contentType == 0){
				emptyText.setText("你还没有发布玩法");
			}else{
				emptyText.setText("你还没有创建行程单");
			}
			
		}
		retryButton6 = (Button) ViewUtils.findViewInView(view, R.id.retry_load);
		retryButton6.setOnClickListener(this);
        listView.setMode(Mode.BOTH);
        showStateView(contentView);
        registerActionReceiver();
	}

	/**
	 * Builds a new two-entry dialog on each call. Entry 0 opens ImageGridActivity with count 50
	 * and type 0, and entry 1 starts video recording.
	 */
	private void showAddMenu() {
		typeDialog = new TextListDialog();
		ArrayList<String> lists = new ArrayList<String>();
		lists.add("发照片");
		lists.add("拍视频");
		typeDialog.setItems(lists);
		typeDialog
				.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismissing first closes the dialog before the next screen or the
						// recorder opens.
						typeDialog.dismiss();
						switch (position) {
						case 0:
							Intent intent = new Intent();
							intent.setClass(activity2, ImageGridActivity.class);
							intent.putExtra("count", 50);
							intent.putExtra("type", 0);
							startActivity(intent);
							break;
						case 1:
							VideoRecordHelper.startRecording(activity2);
							break;
						default:
							break;
						}

					}
				});
		typeDialog.setCancelable(true);
		typeDialog.setOutsideDismiss(true);
		showDialog(new Bundle(), typeDialog);
	}

	 /**
	   * 内部类adapter
	   */
     class TravelGridAdapter extends CustomGridAdapter{

		public TravelGridAdapter(Context context) {
			super(context);
		}
		/**
		 * Binds one row, with travel1 in the left cell and travel2 in the right. The divider shows
		 * only under the last row.
		 */
		private void setItemView( final Travel travel1, final Travel travel2,
				final GridItemHolder holder, final int position) {
			if (position == getCount() - 1) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}
			if (travel1 != null ) {
				Logger.info("====travel.addTravel===="+travel1.addTravel);
				// Only the placeholder added by onResponseString has addTravel set.
				if(travel1.addTravel){
					// placeholder entry shows the add button instead of a travel
					holder.gridAdd.setOnClickListener(TravelGridFragment.this);
					holder.firstGridItem.setVisibility(View.GONE);
					holder.gridAdd.setVisibility(View.VISIBLE);
					
				}else{
					holder.firstGridItem.setOnClickListener(TravelGridFragment.this);
					holder.firstGridItem.setTag(travel1);
					holder.gridAdd.setVisibility(View.GONE);
					holder.firstGridItem.setVisibility(View.VISIBLE);
					
					// An untitled item with status 1 shows "待发布" instead of a blank title.
					if(travel1.status == 1 && TextUtils.isEmpty(travel1.title)){
						holder.firstTitle.setText("待发布");
					}else{
						holder.firstTitle.setText(travel1.title);
					}
					Logger.error("========travel.status==="+travel1.status);
					setLableIcon(travel1.status,holder.firstTravelLabel);
					
					// A mediaType of 1 shows the video play overlay.
					if ( travel1.mediaType == 1){
						holder.firstVideoPlay.setVisibility(View.VISIBLE);
					}else{
						holder.firstVideoPlay.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(travel1.image)) {
						// The URL stored in the tag guards recycled views. The async callback sets
						// the bitmap only if this ImageView still holds the same URL.
						holder.firstImage.setTag(travel1.image);
						ImageLoaderManager.getInstance()
								.getImageLoader()
								.get(travel1.image,
										new ImageListener() {
											@Override
											public void onErrorResponse(
													VolleyError arg0) {
											}

											@Override
											public void onResponse(
													ImageContainer response,
													boolean isImmediate) {
												if (response != null && TextUtils.equals(travel1.image, (String) holder.firstImage.getTag()))
													holder.firstImage.setImageBitmap(response.getBitmap());
											}
										});

					} else {
						// Clearing the tag makes any pending callback for an older URL fail its
						// check.
						holder.firstImage.setTag(null);
						holder.firstImage.setImageDrawable(null);
					}
					holder.firstIcon.setImageResource(R.drawable.travel_good_icon);
					holder.firstCount.setText(""+travel1.likeNum);
				}
				
			}
			if (travel2 != null ) {
				holder.secondGridItem.setVisibility(View.VISIBLE);
				holder.secondGridItem.setOnClickListener(TravelGridFragment.this);
				holder.secondGridItem.setTag(travel2);
				if(travel2.status == 1 && TextUtils.isEmpty(travel2.title)){
					holder.secondTitle.setText("待发布");
				}else{
					holder.secondTitle.setText(travel2.title);
				}
				
				setLableIcon(travel2.status,holder.secondTravelLabel);
				
				
				if ( travel2.mediaType == 1){
					holder.secondVideoPlay.setVisibility(View.VISIBLE);
				}else{
					holder.secondVideoPlay.setVisibility(View.GONE);
				}
				// Cleared before loading so a recycled cell does not keep the previous picture.
				// The callback compares the cell's tag to travel2 by identity.
				holder.secondImage.setImageDrawable(null);
				if (!TextUtils.isEmpty(travel2.image)) {
					ImageLoaderManager.getInstance().getImageLoader()
							.get(travel2.image, new ImageListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
								}

								@Override
								public void onResponse(
										ImageContainer response,
										boolean isImmediate) {
									if (response != null && holder.secondGridItem.getTag() == travel2)
										holder.secondImage.setImageBitmap(response.getBitmap());
								}
							});
				}
				holder.secondIcon.setImageResource(R.drawable.travel_good_icon);
				holder.secondCount.setText(""+travel2.likeNum);
			} else {
				// INVISIBLE rather than GONE keeps the left cell at half width when the item count
				// is odd.
				holder.secondGridItem.setVisibility(View.INVISIBLE);
			}
		}
		/**
		 * The album version of the row binding has no placeholder or status label. Empty titles
		 * get a fixed fallback text, and the count shows placeCount.
		 */
		private void setItemView( final AlbumBean album1, final AlbumBean album2,
				final GridItemHolder holder, final int position) {
			if (position == getCount() - 1) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}
			if (album1 != null ) {
					holder.firstGridItem.setOnClickListener(TravelGridFragment.this);
					holder.firstGridItem.setTag(album1);
					
					if(TextUtils.isEmpty(album1.title)){
						holder.firstTitle.setText("楼主是懒鬼，没写标题");
					}else{
						holder.firstTitle.setText(album1.title);
					}
					
					holder.firstImage.setImageDrawable(null);
					if (!TextUtils.isEmpty(album1.image)) {
						ImageLoaderManager.getInstance()
								.getImageLoader()
								.get(album1.image,
										new ImageListener() {
											@Override
											public void onErrorResponse(
													VolleyError arg0) {
											}

											@Override
											public void onResponse(
													ImageContainer response,
													boolean isImmediate) {
												// The identity check on the cell tag drops bitmaps
												// that arrive after the view has been rebound to
												// another album.
												if (response != null && holder.firstGridItem.getTag() == album1)
													holder.firstImage.setImageBitmap(response.getBitmap());
											}
										});

					}
					holder.firstIcon.setImageResource(R.drawable.caiji_icon);
					holder.firstCount.setText(""+album1.placeCount);
				
				
			}
			if (album2 != null ) {
				holder.secondGridItem.setVisibility(View.VISIBLE);
				holder.secondGridItem.setOnClickListener(TravelGridFragment.this);
				holder.secondGridItem.setTag(album2);
				if(TextUtils.isEmpty(album2.title)){
					holder.secondTitle.setText("楼主是懒鬼，没写标题");
				}else{
					holder.secondTitle.setText(album2.title);
				}
				
				
				holder.secondImage.setImageDrawable(null);
				if (!TextUtils.isEmpty(album2.image)) {
					ImageLoaderManager.getInstance().getImageLoader()
							.get(album2.image, new ImageListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
								}

								@Override
								public void onResponse(
										ImageContainer response,
										boolean isImmediate) {
									if (response != null && holder.secondGridItem.getTag() == album2)
										holder.secondImage.setImageBitmap(response.getBitmap());
								}
							});
				}
				holder.secondIcon.setImageResource(R.drawable.caiji_icon);
				holder.secondCount.setText(""+album2.placeCount);
			} else {
				holder.secondGridItem.setVisibility(View.INVISIBLE);
			}
			
		}
		/**
		 * Status 1 shows the unpublished label and status 5 the saved label; every other status
		 * hides it.
		 */
		private void setLableIcon(int status ,ImageView travelLabelIcon){
			switch (status) {
			case 0:
				travelLabelIcon.setVisibility(View.GONE);
				break;
			case 1:
				travelLabelIcon.setVisibility(View.VISIBLE);
				travelLabelIcon.setImageResource(R.drawable.label_unpublised_icon);
				break;
			case 5:
				travelLabelIcon.setVisibility(View.VISIBLE);
				travelLabelIcon.setImageResource(R.drawable.label_saved_icon);
				break;
			default:
				travelLabelIcon.setVisibility(View.GONE);
				break;
			}
			
		}
		/**
		 * super.getCount() is the item total, and rows round up. For example, 5 items give
		 * ceil(2.5) = 3 rows.
		 */
		@Override
		public int getCount() {
			// each row shows two items
			return (int) Math.ceil(super.getCount() / 2.0F);  
		}

	
		/**
		 * Row p shows items 2p and 2p+1, and an index past super.getCount() - 1 becomes null. For
		 * example, with 5 items, row 2 gets item 4 and null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Travel travel1,travel2;
			AlbumBean album1, album2;
			convertView = initItemView(null, convertView);
			GridItemHolder holder = (GridItemHolder) convertView.getTag();

			// contentType decides which setItemView overload runs and which bean type the items
			// are cast to.
			if(contentType == 0 ){
				travel1 = position * 2 <= super.getCount() - 1 ? (Travel) getItem(position * 2)
				: null;
				travel2 = position * 2 + 1 <= super.getCount() - 1 ? (Travel) getItem(position * 2 + 1)
				: null;
				setItemView(travel1, travel2, holder, position);
			}else if ( contentType == 1 ) {
				album1 = position * 2 <= super.getCount() - 1 ? (AlbumBean) getItem(position * 2)
				: null;
				album2 = position * 2 + 1 <= super.getCount() - 1 ? (AlbumBean) getItem(position * 2 + 1)
				: null;
				setItemView(album1, album2, holder, position);
			}
			return convertView;
		}
	}

     /**
      * Row clicks do nothing here; taps are handled through the cell listeners set in setItemView.
      */
     @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}
     
 	@Override
 	public void onDestroy() {
 		super.onDestroy();
 		// Unregisters the receiver that initView registered, so it is no longer held by the
 		// activity after the fragment is gone.
 		if (actionReceiver != null) {
 			activity2.unregisterReceiver(actionReceiver);
 		}
 	}
     
 
     
}
