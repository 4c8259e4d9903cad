/*
 * Shows the tags the user follows as a three-column grid with pull-to-refresh paging. Before each
 * request, hasNoMoreData sets the endpoint and the start/limit parameters from offset and
 * pageSize. It moves offset forward on a pull-up and back to 0 on a pull-down. onResponseString
 * parses the JSON reply into FocusTagsBean items and replaces or appends them in the adapter. The
 * page's hasNext flag chooses between two-way pulling and pull-down only with an end footer.
 * onRequestError rolls the offset back after a failed pull-up. The inner adapter packs three tags
 * per row, sizes each square image from the screen width, and routes taps on a tag cell to
 * clickView, which opens the tag screen by name.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.bean.FocusTagsBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注的标签列表.
 */
public class FocusTagsListFragment extends BaseListFragment<FocusTagsBean> {

	ArrayList<FocusTagsBean> tagList = new ArrayList<FocusTagsBean>();
	
	/**
	 * Delayed UI messages: what 0 stops the refresh, toasts "no more data" and allows only
	 * pull-down; what 1 shows the content view and stops the refresh.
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
		// A failed load-more undoes the page step added in hasNoMoreData, e.g. offset 30 with
		// pageSize 15 drops back to 15, so the next pull-up retries that page.
		if (pullUp) {
			offset -= pageSize;
		}
		// The loading view shows at once, and this handler replaces it with the failed layout 1500
		// ms later while ending the refresh.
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
		// The TypeToken keeps the full generic type so Gson can fill the response wrapper, its
		// paged collection and each FocusTagsBean.
		Type type = new TypeToken<ResponseEntity<UserCollections<FocusTagsBean>>>() {}.getType();
        ResponseEntity<UserCollections<FocusTagsBean>> entity = gson2.fromJson(response, type);
         // The refresh is closed and content shown before the code check, so an error reply still
         // clears the spinner and only adds a toast with the server message.
         showStateView(contentView);
         listView.onRefreshComplete();
        if (entity != null && entity.code != 200) {
            ViewUtils.showToast(activity2, entity.message + "");
        } else {
            UserCollections<FocusTagsBean> collections = entity != null ? entity.data : null;
            if (collections != null) {
				// A pull-down replaces the whole list; a pull-up appends the page, and an empty
				// page schedules the no-more-data message after 2000 ms.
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
				// hasNext keeps pull-up on while more pages exist; the footer is removed in both
				// branches so it is never attached twice, and is re-added, not selectable, only at
				// the end of the data.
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
            // An empty result disables pulling in both directions.
            if (adapter.isEmpty()) {
            	listView.setMode(Mode.DISABLED);
            }
        }
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			// Retry marks the next load as a first load and shows the loading view before calling
			// loadPage again.
			firstLoad = true;
			showStateView(loadingLayout);
			loadPage();
			break;	
		// The three cell layouts of a row are tagged with their tag name in setItemView; an empty
		// name opens nothing, otherwise the name goes to the tagInfo URI as an extra.
		case R.id.tags_item11:
		case R.id.tags_item22:
		case R.id.tags_item33:
			String tagName = (String) v.getTag();
			if(!TextUtils.isEmpty(tagName)){
				Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("telnetor://tagInfo"));
				intent.putExtra("tagName", tagName+"");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Prepares url and paramMap before each load, and returns true only for a pull-up after the
	 * last page, having posted the no-more-data message.
	 */
	@Override
	public boolean hasNoMoreData() {
		url = ApiEndpoints.myFocusTagsPath;
		paramMap = new HashMap<String, String>();
		if(pullUp){
			if (enableRefresh) {
				offset += pageSize;
				// If the adapter has no rows, the pull-up starts again from the first page instead
				// of skipping one.
				if (adapter.getCount() == 0) {
					offset = 0;
				}
			} else {
				messageHandler.sendEmptyMessageDelayed(0, 1500);
				return true;
			}
		} else {
			// A pull-down always starts at offset 0 with both pull directions enabled.
			enableRefresh = true;
			if(enableRefresh ){
				offset = 0;
				listView.setMode(Mode.BOTH);
			}else{
				listView.setMode(Mode.PULL_FROM_START);
			}
		}
		// For example, pageSize 15 after one pull-up sends start=15 and limit=15.
		paramMap.put("start",offset+"");
		paramMap.put("limit",pageSize+"");
		return false;
	}

	@Override
	public void initData() {
		adapter = new FocusUserFragmentAdapter(activity2);
	}

	@Override
	protected void loadPage() {
		super.loadPage();
	}
	@Override
	protected void initView(View v) {
		super.initView(v);
		// Starts in the loading state; the empty-state text reads "you have not followed any tags
		// yet", and its retry button sends clicks to clickView.
		showStateView(loadingLayout);
		TextView footerText = (TextView) ViewUtils.findViewInView(v, R.id.empty_tags_text);
		footerButton = (Button) ViewUtils.findViewInView(v, R.id.retry_load);
		footerButton.setOnClickListener(this);
		footerText.setText(	"你还没有关注标签");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
    /**
     * Row adapter: row i shows items 3i, 3i+1 and 3i+2 of the flat list, leaving any missing slot
     * invisible.
     */
    public class FocusUserFragmentAdapter extends ListAdapter<FocusTagsBean> {
        private LayoutInflater layoutInflater;

        public FocusUserFragmentAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(activity2);
        }
        /**
         * Binds up to three tags into one row; a null bean marks a slot past the end of the data.
         */
        private void setItemView(final TagsViewHolder holder,final FocusTagsBean bean1,final FocusTagsBean bean2,final FocusTagsBean bean3){
            if (bean1 != null) {
            	holder.item1Layout.setVisibility(View.VISIBLE);
            	holder.item1Layout.setTag(bean1.tagName);
            	holder.item1Layout.setOnClickListener(FocusTagsListFragment.this);
            	holder.text1.setText(bean1.tagName);
            	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
            	// Square image side is one third of the width left after the slide-menu offset,
            	// e.g. (1080 - 180) / 3 = 300 px.
            	layoutParams.width = layoutParams.height = (ViewUtils.getScreenWidth(activity2)-getResources().getDimensionPixelOffset(R.dimen.slidemenu_offset))/3;	
            	holder.image1.setLayoutParams(layoutParams);
            	// The placeholder is set and the image tagged with its URL before loading, so a
            	// recycled row shows the placeholder until the new bitmap arrives.
            	holder.image1.setImageResource(R.drawable.net_image_bg);
            	holder.image1.setTag(bean1.tagPic);
                if(!TextUtils.isEmpty(bean1.tagPic)){
                	ImageLoaderManager.getInstance().getImageLoader().get(bean1.tagPic, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						@Override
						public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
							// Comparing the URL with the view's current tag drops a bitmap that
							// arrives after the view was rebound to another tag.
							if (c.getBitmap() != null && bean1.tagPic.equals(holder.image1.getTag())) {
								holder.image1.setImageBitmap(c.getBitmap());
							}
						}
					});
                }
            }else{
            	// INVISIBLE rather than GONE keeps the slot's space, so the cells of a short last
            	// row stay in their columns.
            	holder.item1Layout.setVisibility(View.INVISIBLE);
            }
            if (bean2 != null) {
                holder.item2Layout.setVisibility(View.VISIBLE);
                holder.item2Layout.setTag(bean2.tagName);
                holder.item2Layout.setOnClickListener(FocusTagsListFragment.this);
            	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image2.getLayoutParams();
            	// Same width-based square sizing as the first slot.
            	layoutParams.width = layoutParams.height = (ViewUtils.getScreenWidth(activity2)-getResources().getDimensionPixelOffset(R.dimen.slidemenu_offset))/3;	
            	holder.image2.setLayoutParams(layoutParams);
                holder.text2.setText(bean2.tagName);
                holder.image2.setImageResource(R.drawable.net_image_bg);
                holder.image2.setTag(bean2.tagPic);
                if(!TextUtils.isEmpty(bean2.tagPic)){
                	ImageLoaderManager.getInstance().getImageLoader().get(bean2.tagPic, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						@Override
						public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
							// Shows the bitmap only if the second image still carries this bean's
							// URL.
							if (c.getBitmap() != null && bean2.tagPic.equals(holder.image2.getTag())) {
								holder.image2.setImageBitmap(c.getBitmap());
							}
						}
					});
                }
            }else{
                holder.item2Layout.setVisibility(View.INVISIBLE);
            }
            if (bean3 != null) {
                holder.item3Layout.setVisibility(View.VISIBLE);
                holder.item3Layout.setTag(bean3.tagName);
                holder.item3Layout.setOnClickListener(FocusTagsListFragment.this);
            	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image3.getLayoutParams();
            	// Same width-based square sizing as the first slot.
            	layoutParams.width = layoutParams.height = (ViewUtils.getScreenWidth(activity2)-getResources().getDimensionPixelOffset(R.dimen.slidemenu_offset))/3;	
            	holder.image3.setLayoutParams(layoutParams);
                holder.text3.setText(bean3.tagName);
                holder.image3.setImageResource(R.drawable.net_image_bg);
                holder.image3.setTag(bean3.tagPic);
                if(!TextUtils.isEmpty(bean3.tagPic)){
                	ImageLoaderManager.getInstance().getImageLoader().get(bean3.tagPic, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						@Override
						public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
							// Shows the bitmap only if the third image still carries this bean's
							// URL.
							if (c.getBitmap() != null && bean3.tagPic.equals(holder.image3.getTag())) {
								holder.image3.setImageBitmap(c.getBitmap());
							}
						}
					});
                }
            }else{
                holder.item3Layout.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public int getCount() {
            // Row count is the item count divided by three, rounded up: 7 tags give ceil(7/3) = 3
            // rows.
            int row = (int) Math.ceil(super.getCount() / 3f);
            return row;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagsViewHolder holder;
            // Inflates and builds a holder only for a new row view; a recycled view reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.focus_list_item_tags_layout, null);
                holder = new TagsViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TagsViewHolder) convertView.getTag();
            }
            // super.getCount() is the raw tag count; with 7 tags, row 2 gets index 6, and indices
            // 7 and 8 are past the end, so bean2 and bean3 are null.
            FocusTagsBean bean1 = position * 3 > super.getCount() - 1 ? null : getItem(position * 3);
            FocusTagsBean bean2 = position * 3 + 1 > super.getCount() - 1 ? null : getItem(position * 3 + 1);
            FocusTagsBean bean3 = position * 3 + 2 > super.getCount() - 1 ? null : getItem(position * 3 + 2);
            setItemView(holder, bean1, bean2, bean3);
            return convertView;
        }

        private class TagsViewHolder {
        	private RelativeLayout item1Layout;
        	private RelativeLayout item2Layout;
        	private RelativeLayout item3Layout;
            private ImageView image1;
            private ImageView image2;
            private ImageView image3;
            private TextView text1;
            private TextView text2;
            private TextView text3;
            /**
             * Looks up the three cell layouts with their images and texts; the layout ids are the
             * ones clickView matches.
             */
            public TagsViewHolder(View convertView) {
            	item1Layout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.tags_item11);
                image1 = (ImageView) ViewUtils.findViewInView(convertView, R.id.tags_image11);
                text1 = (TextView) ViewUtils.findViewInView(convertView, R.id.tags_text11);
                item2Layout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.tags_item22);
                image2 = (ImageView) ViewUtils.findViewInView(convertView, R.id.tags_image22);
                text2 = (TextView) ViewUtils.findViewInView(convertView, R.id.tags_text22);
                item3Layout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.tags_item33);
                image3 = (ImageView) ViewUtils.findViewInView(convertView, R.id.tags_image33);
                text3 = (TextView) ViewUtils.findViewInView(convertView, R.id.tags_text33);
            }
        }
    }
}
