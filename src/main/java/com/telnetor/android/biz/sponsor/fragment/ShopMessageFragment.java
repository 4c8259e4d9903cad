package com.telnetor.android.biz.sponsor.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.biz.sponsor.bean.SponsorDetailBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopMessageFragment extends ScrollAwareFragment implements AbsListView.OnScrollListener {

	protected View footerView;
	/**
	 * The pull-to-refresh wrapper found in the layout. listView is its inner ListView.
	 */
	protected PullToRefreshAdapterViewBase<ListView> pullList;
	ArrayList<String> itemIds = new ArrayList<>();
	private View headerView;
	private ListView listView;
	/**
	 * initView reads its fields directly, so newInstance must be given a non-null bean.
	 */
	private SponsorDetailBean sponsorDetail;
	ShopItemsAdapter shopAdapter;
	private int position;
	private int height;



	/**
	 * The sponsor is put in the Bundle as a Parcelable and read back in initView.
	 */
	public static ShopMessageFragment newInstance(int position, String notPublic, int topHeight, SponsorDetailBean sponsorDetail) {
		ShopMessageFragment f = new ShopMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("author", notPublic);
		bundle.putInt("height", topHeight);
		bundle.putParcelable("sponsor", sponsorDetail);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Bottom margin = (screen height − 2 × margin_size − (height + top)) / 2. With a 1280 px
	 * screen, a margin_size of 20, a height of 400 and a top of 0, that is (1280 − 40 − 400) / 2 =
	 * 420.
	 */
	private void applyBottomMargin(int top){
		FrameLayout.LayoutParams paramsMessage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

		int screenheight= ViewUtils.getScreenHeight(activity2)- getResources().getDimensionPixelSize(R.dimen.margin_size)*2-(height+top);
		int bottom = (screenheight/2);
		Logger.info("===bottom===="+bottom);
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
		return R.layout.listview_common_layout;
	}

	/**
	 * When top is 0, the list jumps to header count − 2, because initView adds two headers. With
	 * exactly those 2 headers that is position 0, the blank header, flush with the top.
	 */
	@Override
	public void onHeaderOffset(int top) {
		Logger.info("===scrollHeight==="+top);
		if(top==0){
			int startIndex= pullList.getRefreshableView().getHeaderViewsCount();
			listView.setSelectionFromTop(startIndex-2,top);
		}else{
			listView.setSelectionFromTop(listView.getFirstVisiblePosition(),top);
		}
		applyBottomMargin(top);
	}

	@Override
	protected void onViewsReady() {

	}
	@Override
	public void clickView(View v) {

	}

	@Override
	protected void initView(View view) {
		height = getArguments().getInt("height");
		position = getArguments().getInt("position");
		Logger.error("====mPosition===="+position);
		sponsorDetail = getArguments().getParcelable("sponsor");
		Logger.info("=====sponsorDetailBean=="+sponsorDetail);

		pullList = ViewUtils.findViewInView(view, R.id.list);
		LayoutInflater inflater = LayoutInflater.from(activity2);
		listView= pullList.getRefreshableView();
		headerView=inflater.inflate(R.layout.user_center_view_header_layout,null,false);
		AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		headerView.setLayoutParams(headParams);
		listView.setOnScrollListener(this);
		// Headers added as not selectable don't fire the item click listener, so taps reach it
		// only for store rows.
		listView.addHeaderView(headerView, null, false);
		// The second header shows the description, with null shown as empty, and the store count,
		// which is set only when storeList is non-null.
		View infoViews=inflater.inflate(R.layout.sponsor_info_fragment_layout,null,false);
		TextView txtDesc= ViewUtils.findViewInView(infoViews, R.id.shop_message_desc);
		txtDesc.setText(sponsorDetail.desc == null ? "" : ""+sponsorDetail.desc);
		TextView txtAcNumber= ViewUtils.findViewInView(infoViews, R.id.shop_message_activity_number);
		if(sponsorDetail.storeList!=null){
			txtAcNumber.setText("活动地点 • "+sponsorDetail.storeList.size());
		}
		//抬头
		listView.addHeaderView(infoViews,null,false);
		//List
		shopAdapter= new ShopItemsAdapter(activity2);
		shopAdapter.setItems(sponsorDetail.storeList);
		pullList.setAdapter(shopAdapter);
		//底部
		footerView = inflater.inflate(R.layout.listview_end_layout, null, false);
		pullList.getRefreshableView().addFooterView(footerView, null, false);
		// The position i counts the header views, so the header count is subtracted first. With 2
		// headers, tapping i = 3 opens store index 1.
		pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				int startIndex= pullList.getRefreshableView().getHeaderViewsCount();
				SponsorDetailBean.StoreListEntity resultBean = shopAdapter.getItem(i - startIndex);
				Logger.info("======resultBean==="+resultBean);
				Intent intent;
				Map<String,String> params = new HashMap<String,String>();
				intent = new Intent();
				if (resultBean != null) {
					// The intent names only a data URI, so the system opens it with whichever
					// activity handles that scheme.
					intent.setData(Uri.parse("telnetor://shopinfo"));
					intent.putExtra("shopid", resultBean.shopId);
					startActivity(intent);
				}


			}
		});
		// The whole list comes from the arguments, so there is nothing to refresh or page.
		pullList.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener!=null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
		}
	}

	class ShopItemsAdapter extends com.telnetor.android.widget.ListAdapter<SponsorDetailBean.StoreListEntity>{

		public ShopItemsAdapter(Context context){
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreViewHolder holder=null;
			if(convertView==null){
				convertView= LayoutInflater.from(getContext()).inflate(R.layout.sponsor_info_item_layout, null);
				holder=new StoreViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder= (StoreViewHolder) convertView.getTag();
			}
			setItemView(holder, getItem(position),position);
			return convertView;
		}

		@Override
		public Context getContext() {
			return super.getContext();
		}

		/**
		 * The divider is set in both branches, because a recycled row may have had it hidden.
		 */
		private void setItemView(final StoreViewHolder holder, final SponsorDetailBean.StoreListEntity resultBean, int position) {
			// The last row has no divider
			if(position==getCount()-1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.goodImage.setBackgroundResource(R.drawable.default_image_list_bg);
			holder.goodImage.setImageBitmap(null);
			// Records which URL this row asked for last. A response that arrives after the row is
			// reused for another store fails the check in onResponse and is dropped.
			holder.picUrl = resultBean.storePic;
			if (!TextUtils.isEmpty(resultBean.storePic)) {
				ImageLoaderManager.getInstance().getImageLoader()
						.get(resultBean.storePic,
								new ImageLoader.ImageListener() {
									@Override
									public void onErrorResponse(VolleyError e) {
										Logger.info("====onErroResponse");
									}
									@Override
									public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
										if(imageContainer.getBitmap()!=null && resultBean.storePic.equals(holder.picUrl)){
											holder.goodImage.setImageBitmap(imageContainer.getBitmap());
										}
									}
								});
			}
			// The title is storeName followed by branchName with no separator. The address is
			// "[cityName]" plus the address, so a city "X" and an address "Y" give "[X]Y". Empty
			// results set "" so a recycled row loses its old text.
			StringBuilder shopName=new StringBuilder();
			if(!TextUtils.isEmpty(resultBean.storeName)){
				shopName.append(resultBean.storeName);
			}
			if(!TextUtils.isEmpty(resultBean.branchName)){
				shopName.append(resultBean.branchName);
			}
			if(!TextUtils.isEmpty(shopName.toString())){
				holder.titleText.setText(shopName.toString());
			}else{
				holder.titleText.setText("");
			}
			shopName.setLength(0);
			if(!TextUtils.isEmpty(resultBean.cityName)){
				shopName.append("["+resultBean.cityName+"]");
			}
			if(!TextUtils.isEmpty(resultBean.address)){
				shopName.append(resultBean.address);
			}
			if(!TextUtils.isEmpty(shopName.toString())){
				holder.addressText.setText(shopName.toString());
			}else{
				holder.addressText.setText("");
			}
		}
		/**
		 * picUrl belongs to the holder, not to the store, so it follows whichever store the
		 * recycled row shows now.
		 */
		class StoreViewHolder{
			ImageView goodImage;
			View divider;
			TextView titleText,addressText;
			RelativeLayout itemLayout;
			String picUrl;

			public StoreViewHolder(View convertView) {
				goodImage= ViewUtils.findViewInView(convertView, R.id.good_image);
				titleText= ViewUtils.findViewInView(convertView, R.id.info_item_title);
				addressText= ViewUtils.findViewInView(convertView, R.id.info_item_address);
				itemLayout= ViewUtils.findViewInView(convertView, R.id.shop_good_item_layut);
				divider= ViewUtils.findViewInView(convertView, R.id.divider1);
			}
		}
	}

}
