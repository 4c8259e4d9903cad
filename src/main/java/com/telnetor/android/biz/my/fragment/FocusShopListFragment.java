/*
 * Shows the shops the user follows as a two-column grid with pull-to-refresh paging. Before each
 * request, hasNoMoreData sets the endpoint and the start/limit parameters from offset and
 * pageSize. It advances offset on a pull-up and resets it on a pull-down. onResponseString parses
 * the JSON reply, replaces or appends adapter items, and uses hasNext to pick the pull mode and
 * footer. onRequestError takes back the offset step, and the inner adapter folds the flat item
 * list into rows of two whose taps open a shop screen through clickView.
 */
package com.telnetor.android.biz.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.biz.my.adapter.CustomGridAdapter;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注的地点列表.
 */
public class FocusShopListFragment extends BaseListFragment<ShopEntity> {

	ArrayList<ShopEntity> shopList = new ArrayList<ShopEntity>();
	
	/**
	 * Delayed UI messages: what 0 ends the refresh spinner, shows a "no more data" toast and
	 * limits pulling to the top edge; what 1 switches to the content view and ends the refresh.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				ViewUtils.showToast(activity2, "没有更多数据了");
				listView.setMode(Mode.PULL_FROM_START);
				break;
			case 1:
				showStateView(contentView);
				listView.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.focus_list_tags_layout;
	}

	@Override
	protected void onRequestError(VolleyError e) {
		super.onRequestError(e);
		// A failed load-more gives back the page step added in hasNoMoreData, e.g. offset 20 with
		// pageSize 10 returns to 10, so the next pull-up asks for the same page again.
		if (pullUp) {
			offset -= pageSize;
		}
		// The loading view shows at once and is replaced by the failed layout 1500 ms later.
		new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				showStateView(failedLayout);
				listView.onRefreshComplete();
			};
		}.sendEmptyMessageDelayed(0, 1500);
		showStateView(loadingLayout);
	}
	@Override
	protected void onResponseString(String response) {
		super.onResponseString(response);
		// The TypeToken keeps the nested generic type so Gson can build the wrapper, its
		// collection and the ShopEntity elements.
		Type type = new TypeToken<ResponseEntity<UserCollections<ShopEntity>>>() {}.getType();
        ResponseEntity<UserCollections<ShopEntity>> entity = gson2.fromJson(response, type);
         // The spinner is stopped and content shown before the code check, so a non-200 reply
         // still ends the refresh and only adds a toast with the server message.
         showStateView(contentView);
         listView.onRefreshComplete();
        if (entity != null && entity.code != 200) {
            ViewUtils.showToast(activity2, entity.message + "");
        } else {
            UserCollections<ShopEntity> collections = entity != null ? entity.data : null;
            if (collections != null) {
				// A pull-down refresh replaces all items; a pull-up appends the new page, and an
				// empty page schedules the no-more-data message 2000 ms later.
				if(!pullUp){
	            	adapter.clear();
	            	adapter.setItems(collections.result);
	                if(adapter == null){
	                	listView.setMode(Mode.DISABLED);
	                }
				} else {
					if(collections.result.size()>0){
						adapter.addAll(collections.result);
					} else {
						messageHandler.sendEmptyMessageDelayed(0, 2000);
					}
				}
				// hasNext decides whether pull-up stays on; the footer is removed in both branches
				// first so it is never added twice, and is re-added as a non-selectable row only
				// once the list has reached its end.
				enableRefresh = collections.hasNext;
				if(enableRefresh){
					listView.setMode(Mode.BOTH);
					listView.getRefreshableView().removeFooterView(footerView);
				} else {
					listView.setMode(Mode.PULL_FROM_START);
					listView.getRefreshableView().removeFooterView(footerView);
					listView.getRefreshableView().addFooterView(footerView,null,false);
				}
            }
            // With no items at all, both pull directions are switched off.
            if (adapter.isEmpty()) {
            	listView.setMode(Mode.DISABLED);
            }
        }
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			// Retry marks the next load as a first load and shows the loading view before
			// requesting again.
			firstLoad = true;
			showStateView(loadingLayout);
			loadPage();
			break;	
		case R.id.grid_item1:
		case R.id.grid_item2:
			// Each grid cell carries its ShopEntity as a tag, set in setItemView; the id goes to
			// the shopinfo URI as a string extra.
			ShopEntity entity1 = (ShopEntity) v.getTag();
			if(entity1 != null){
				Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("telnetor://shopinfo"));
				intent.putExtra("shopid", entity1.id+"");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Sets up the request before each load and returns true only when a pull-up has nothing left
	 * to fetch, after posting the no-more-data message.
	 */
	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.myFocusShopsPath;
		paramMap = new HashMap<String, String>();
		if(pullUp){
			if (enableRefresh) {
				offset += pageSize;
				// With an empty adapter, a pull-up starts again from the first page instead of
				// skipping ahead.
				if (adapter.getCount() == 0) {
					offset = 0;
				}
			} else {
				messageHandler.sendEmptyMessageDelayed(0, 1500);
				return true;
			}
		} else {
			// A pull-down always starts from offset 0 with both pull directions enabled.
			enableRefresh = true;
			if(enableRefresh ){
				offset = 0;
				listView.setMode(Mode.BOTH);
			}else{
				listView.setMode(Mode.PULL_FROM_START);
			}
		}
		// For example, pageSize 10 after two pull-ups sends start=20 and limit=10.
		paramMap.put("start",offset+"");
		paramMap.put("limit",pageSize+"");
		return false;
	}

	@Override
	public void initData() {
		adapter = new FocusShopFragmentAdapter(activity2);
	}

	@Override
	protected void loadPage() {
		super.loadPage();
	}
	@Override
	protected void initView(View v) {
		super.initView(v);
		// Starts in the loading state; the empty-state text reads "you have not followed any
		// places yet", and its retry button sends clicks to clickView.
		showStateView(loadingLayout);
		TextView footerText = (TextView) ViewUtils.findViewInView(v, R.id.empty_tags_text);
		footerButton = (Button) ViewUtils.findViewInView(v, R.id.retry_load);
		footerButton.setOnClickListener(this);
		footerText.setText(	"你还没有关注地点");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
    /**
     * Each row holds two shops: row i shows items 2i and 2i+1 of the flat list.
     */
    public class FocusShopFragmentAdapter extends CustomGridAdapter {
        private LayoutInflater layoutInflater;

        public FocusShopFragmentAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(activity2);
        }

        private void setItemView(final ShopEntity entity1, final ShopEntity entity2, final GridItemHolder holder,int position){
            // Only the last row shows its divider.
            if(position == getCount()-1){
                holder.itemDivider.setVisibility(View.VISIBLE);
            }else{
                holder.itemDivider.setVisibility(View.GONE);
            }
            if (entity1 != null) {
                holder.firstGridItem.setOnClickListener(FocusShopListFragment.this);
                holder.firstGridItem.setTag(entity1);
                holder.firstTitle.setTextColor(getResources().getColor(R.color.my_page_text_color));
                holder.firstTitle.setText(entity1.title);
                holder.firstIcon.setVisibility(View.GONE);
                holder.firstCount.setVisibility(View.GONE);
                // The image is cleared before the async load so a recycled row does not show the
                // previous shop's picture meanwhile.
                holder.firstImage.setImageBitmap(null);
                if(!TextUtils.isEmpty(entity1.imageUrl)){
					ImageLoaderManager.getInstance().getImageLoader().get(entity1.imageUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
							// The identity check on the tag drops a bitmap that arrives after the
							// cell has been rebound to another shop.
							if (c != null && holder.firstGridItem.getTag() == entity1) {
								holder.firstImage.setImageBitmap(c.getBitmap());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
                }
            }
            if (entity2 != null) {
                holder.secondGridItem.setVisibility(View.VISIBLE);
                holder.secondGridItem.setOnClickListener(FocusShopListFragment.this);
                holder.secondGridItem.setTag(entity2);
                holder.secondTitle.setTextColor(getResources().getColor(R.color.my_page_text_color));
                holder.secondTitle.setText(entity2.title);
                holder.secondIcon.setVisibility(View.GONE);
                holder.secondCount.setVisibility(View.GONE);
                holder.secondImage.setImageBitmap(null);
                if(!TextUtils.isEmpty(entity2.imageUrl)){
					ImageLoaderManager.getInstance().getImageLoader().get(entity2.imageUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
							if (c != null && holder.secondGridItem.getTag() == entity2) {
								holder.secondImage.setImageBitmap(c.getBitmap());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
                }
            }else{
            	// INVISIBLE rather than GONE keeps the empty cell's space when the list ends on an
            	// odd item.
            	holder.secondGridItem.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getCount() {
            // Rows, not items: 5 shops give ceil(5/2) = 3 rows.
            int row = (int) Math.ceil(super.getCount() / 2f);
            return row;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = initItemView(null, convertView);
            GridItemHolder holder = (GridItemHolder) convertView.getTag();
            // super.getCount() is the raw item count; with 5 shops, row 2 gets index 4, and index
            // 5 is past the end, so entity2 is null.
            ShopEntity entity1 = position * 2 > super.getCount() - 1 ? null : (ShopEntity) getItem(position * 2);
            ShopEntity entity2 = position * 2 + 1 > super.getCount() - 1 ? null : (ShopEntity) getItem(position * 2 + 1);
            setItemView(entity1, entity2, holder,position);
            return convertView;
        }
    }
}
