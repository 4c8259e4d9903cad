/*
 * Shows the detail page of one travel record and lets the user act on it. The base list activity
 * loads the page with the endpoint and parameters set in isLoadBlocked, then hands the JSON to
 * onResponseString. That method parses the same body twice, once as TravelEntity and once as
 * Travel, and uses the result to fill the title buttons, the header, the bottom goods bar and the
 * list rows in that order. When type is "2" the title bar offers edit, delete and share; otherwise
 * it offers collect and share. share() stores a timestamp that the broadcast receiver checks
 * before shareSuccess reports the share to the server.
 */
package com.telnetor.android.biz.travels;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.dialog.ShareJifenDialog;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.biz.model.PlaceFeature;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.Travel;
import com.telnetor.android.biz.travels.bean.BaseBean;
import com.telnetor.android.biz.travels.bean.BottomGoodsBean;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.index.bean.TravelBean;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.biz.travels.bean.RecommendTravelBean;
import com.telnetor.android.biz.travels.bean.TravelEntity;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.NetworkUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ListAdapter;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游记详情界面(我的游记)
 *
 */
public class TravelDetailActivity extends BaseListActivity {
	/**
	 * Registered in initView through registerReceiver() and unregistered in onDestroy. It reports
	 * a share only after share() has set the timestamp field, and only when the broadcast's own
	 * timestamp is less than 4000 ms later. For example, a share started at 10000 and a broadcast
	 * stamped 12500 give a difference of 2500, so the share is reported; a broadcast stamped 15000
	 * is ignored.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without the extra yields 0 here.
			long newTime = intent.getLongExtra("timestamp", 0);
			long time = newTime - timestamp;
			Logger.info("=====action==1111==" + action);
			if ("weixin.share.success.action".equals(action)
					|| "telnetor.group.share.success.action".equals(action)) {
				// A timestamp of 0 means share() has not run yet in this activity instance, so
				// broadcasts from shares started elsewhere are not reported.
				if (timestamp != 0 && time < 4000) {
					shareSuccess(intent.getStringExtra("channel"));
				}
			}
		}
	};
	private String travelId;
	/**
	 * The value "2" picks the draft endpoint in isLoadBlocked and the edit buttons in
	 * setTitleView; any other value, including null, gives the normal page.
	 */
	private String type;// 1:普通，2：自己游记编辑
	/**
	 * Read once by setPositionListView to scroll to a place, which then clears it so a later
	 * reload does not jump again.
	 */
	private String placeId;
	private View header;
	LayoutInflater layoutInflater;
	/**
	 * Set only by a successful load in onResponseString. The adapter, the collect, delete and
	 * share requests and joinGroup all read it, so they assume the page has loaded.
	 */
	TravelEntity travel;
	ToastDialog toastDialog;
	HttpResultDialog httpDialog;

	LinearLayout buyBottomLayout;

	private static final String MSG_COLLECT_SUCCESS = "收藏成功";
	private static final String MSG_COLLECT_CANCEL = "取消收藏";
	/**
	 * Mirrors the server's collected state. collectTravel flips it only after the server confirms,
	 * and its request sends the opposite value.
	 */
	protected boolean isFavor;
	protected LFImageButton lfibCollect;
	protected LFImageButton lfibShare;

	View divider;
	RelativeLayout titleLayout;
	TextView shareTip;
	ShareJifenDialog jifendialog;
	/**
	 * Set by share() just before the share screen starts, and compared by the broadcast receiver.
	 */
	long timestamp;

	// ========================================下面是编辑游记状态属性===============================

	protected Travel editTravel;// 编辑游记的转化属性

	/**
	 * Set just before the delete dialog opens. showConfirmDialog copies it and resets it, so
	 * dialogs opened later, such as the ones from joinGroup, cannot trigger a delete.
	 */
	private boolean deleteConfirm;

	/**
	 * One dispatcher for every view that registers this activity as its listener. Each view
	 * carries its payload in its tag: a shop id, a URL, a travel id or a comment list, as set by
	 * the adapter, the header or the bottom bar.
	 */
	@Override
	public void clickView(View v) {
		super.clickView(v);
		Logger.info("====view====" + v);
		switch (v.getId()) {
		case R.id.retry_load:
			// firstLoad is a base-class field. It is set before loadPage so the retry behaves like
			// the first load.
			firstLoad = true;
			loadPage();
			break;
		case R.id.travel_detail_item_place_title:
		case R.id.travel_detail_item_place_shop_layout:
		case R.id.place_poi:
			String shopId = (String) v.getTag();
			if (!TextUtils.isEmpty(shopId)) {
				try {

					logEvent("report_shopinfo");

					// URL-encodes the shop id as UTF-8 so characters such as '&' or spaces cannot
					// break the query; a space becomes '+'.
					String url = String.format("telnetor://shopinfo?shopid=%s",
							URLEncoder.encode(shopId, "utf-8"));

					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.travel_detail_item_place_price:
		case R.id.good_buy:
			// For the price label the tag is the place's itemUrl; for the buy button it is the
			// bottom goods URL set in setBottomGoodsView. An empty tag does nothing.
			String taobaoUrl = (String) v.getTag();
			if (!TextUtils.isEmpty(taobaoUrl)) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://web"));
				intent.putExtra("url", taobaoUrl);
				startActivity(intent);
			}
			break;

		case R.id.recommend_travel_item_layout:
			String travelId = (String) v.getTag();
			if (!TextUtils.isEmpty(travelId)) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://travelinfo"));
				intent.putExtra("travelId", "" + travelId);
				startActivity(intent);
			}
			break;
		case R.id.recommend_travel_item1:
		case R.id.recommend_travel_item2:
			// Both halves of a recommendation row carry the DiscoverResultEntity travelId as their
			// tag. The extra is passed as a String.
			travelId = (String) v.getTag();
			if (!TextUtils.isEmpty(travelId)) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://travelinfo"));
				intent.putExtra("travelId", "" + travelId);
				startActivity(intent);
			}
			break;
		case R.id.travel_detail_item_place_comment_more:
			// The tag is the place's whole features list, set in setItemView. The cast needs it to
			// be an ArrayList at runtime, and putParcelableArrayListExtra needs PlaceFeature to be
			// Parcelable.
			@SuppressWarnings("unchecked")
			ArrayList<PlaceFeature> comments = (ArrayList<PlaceFeature>) v
					.getTag();
			if (comments != null) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://travelinfo_more"));
				intent.putParcelableArrayListExtra("comments", comments);
				startActivity(intent);
			}
			break;
		case R.id.travel_detail_comment_more:
			// The tag is the full travel comment, set in setHeaderView, so the next screen gets
			// the text even after the header has cut it short.
			String travelComment = (String) v.getTag();
			if (!TextUtils.isEmpty(travelComment)) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://travelinfo_more"));
				intent.putExtra("travelComment", travelComment);
				startActivity(intent);
			}
			break;
		case R.id.travel_detail_map:
			// The map opens with editTravel, not with the TravelEntity in the view's tag, and does
			// nothing until a load has set editTravel.
			if (editTravel != null) {
				showTravelMap(editTravel);
			}
			break;
		}
	}

	@Override
	public int getLayout() {
		return R.layout.listview_travel_layout;
	}

	/**
	 * Draws three kinds of rows from one layout, travel_detail_item_layout. It switches
	 * placeLayout, groupLayout or goodsLayout visible according to the item's class, and each bind
	 * sets every one of the three.
	 */
	class TravelDetailAdapter extends ListAdapter<BaseBean> {

		float sizeWidth = 0;
		int lineWidht = 0;
		float textSize = 0;
		int titleColor = getResources().getColor(R.color.my_page_text_gray_color);
		LayoutInflater inflater;

		TravelDetailAdapter(Context context) {
			super(context);
			textSize = getResources().getDimension(R.dimen.text_size_normal);
			sizeWidth = getResources().getDimension(R.dimen.text_size_normal);
			// This is the width available to a place comment, used to estimate its line count. For
			// example, a 1080 px screen with travel_comment_size at 30 px gives 1080 − 60 = 1020
			// px.
			lineWidht = ViewUtils.getScreenWidth(TravelDetailActivity.this)
					- (int) (getResources().getDimension(
					R.dimen.travel_comment_size) * 2);
			Logger.info("======sizeWidth===" + sizeWidth);
			Logger.info("======lineWidht===" + lineWidht);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Joins the highlight label, the city and the tags with " • ". For example, isEssential
		 * true, city "A" and tags [x, y] give "精选玩法 • A • x • y". With nothing set it returns "".
		 */
		private String getItemTags(TravelBean goodsBean) {
			StringBuffer buffer = new StringBuffer();
			if (goodsBean.isEssential) {
				buffer.append("精选玩法");
			}
			// The buffer can only be non-empty here when isEssential added the label, so this
			// separator belongs to that label.
			if (buffer.length() > 0) {
				buffer.append(" • ");
			}
			if (!TextUtils.isEmpty(goodsBean.cityName)) {
				buffer.append(goodsBean.cityName);
				buffer.append(" • ");
			}
			if (goodsBean.tags != null) {

				for (int i = 0; i < goodsBean.tags.size(); i++) {
					buffer.append(goodsBean.tags.get(i));
					if (i < goodsBean.tags.size() - 1) {
						buffer.append(" • ");
					}
				}
			}
			return buffer.toString();
		}

		/**
		 * Standard holder pattern: a view is inflated only when none can be recycled, and its
		 * ViewHolder is kept in the view's tag so sub-views are looked up once.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(
						TravelDetailActivity.this.mContext).inflate(
						R.layout.travel_detail_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BaseBean item = getItem(position);
			setItemView(item, holder, position);
			return convertView;
		}

		/**
		 * Fills the section for the item's type, then sets the dividers from the row's position.
		 * Views are recycled, so each branch must set every value that an earlier bind might have
		 * left behind.
		 */
		private void setItemView(BaseBean item, final ViewHolder holder,
								 final int position) {

			if (item instanceof PlaceBean) {
				holder.groupLayout.setVisibility(View.GONE);
				holder.placeLayout.setVisibility(View.VISIBLE);
				holder.goodsLayout.setVisibility(View.GONE);
				final PlaceBean place = (PlaceBean) item;
				place.lines = 0;
				holder.gatingBar.setRating(place.star / 10);
				holder.placeTitle.setText(place.shopName);
				holder.placeTitle.setOnClickListener(TravelDetailActivity.this);
				holder.placeTitle.setTag(place.shopId);

				// A new grid adapter is made on every bind. A null image list shows as an empty
				// grid, because NetworkImageAdapter swaps null for an empty list.
				holder.photoGridView.setAdapter(new NetworkImageAdapter(
						place.images, TravelDetailActivity.this.mContext));

				// 跳转到图片浏览器
				holder.photoGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							// Passes the full original URLs and the tapped index, while the grid
							// itself shows the resized C300 URLs.
							public void onItemClick(AdapterView<?> parent,
													View v,
													final int selected, long id) {
								logEvent("report_browser_image");
								Intent intent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("telnetor://view_pager"));
								intent.putStringArrayListExtra("urls",
										place.images);
								intent.putExtra("selected", selected);
								TravelDetailActivity.this.startActivity(intent);
								TravelDetailActivity.this.overridePendingTransition(
										R.anim.unzoom_in, R.anim.fade_out);
							}
						});

				// Only the first feature with a non-empty comment is shown. If more features
				// follow it, "more" is shown at once and the loop stops; if it is the last
				// feature, "more" is shown only when the text is estimated to need more than four
				// lines.
				if (place.features != null && place.features.size() > 0) {
					for (int i = 0; i < place.features.size(); i++) {
						PlaceFeature placeFeature = place.features.get(i);
						Logger.info("===i====" + i + "====feature.comment==="
								+ placeFeature.comment);
						if (!TextUtils.isEmpty(placeFeature.comment)) {
							if (!TextUtils.isEmpty(placeFeature.title)) {
								holder.placeSubTitle.setVisibility(View.VISIBLE);
								holder.placeSubTitle.setText("「"
										+ placeFeature.title + "」");
							} else {
								holder.placeSubTitle.setVisibility(View.GONE);
							}
							// The trimmed comment is written back into the model, so it stays
							// trimmed on later binds and in the "more" screen.
							placeFeature.comment = placeFeature.comment.trim();
							holder.placeSubComment.setText(placeFeature.comment);

							holder.placeSubComment.setMaxLines(4);
							holder.placeSubComment
									.setEllipsize(TextUtils.TruncateAt.END);
							if (i < place.features.size() - 1) {
								Logger.info("====commentMore===" + holder.commentMore);
								holder.commentMore.setVisibility(View.VISIBLE);
								break;
							} else {
								// Estimates the line count as the measured text width divided by
								// lineWidht, rounded up, plus the number of newline-separated
								// pieces when there is more than one. Example: 2500 px over 1020
								// px gives ceil(2.45) = 3; one '\n' makes 2 pieces, so 5 > 4 and
								// "more" is shown.
								TextPaint tp = new TextPaint();
								tp.setTextSize(textSize);
								double maxLines = Math.ceil(tp
										.measureText(placeFeature.comment) / lineWidht);
								String[] lines = placeFeature.comment
										.split("\\n");
								if (lines.length > 1) {
									maxLines += lines.length;
								}
								Logger.info("=======maxLines===" + maxLines);
								if (maxLines > 4) {
									holder.commentMore
											.setVisibility(View.VISIBLE);
								} else {
									holder.commentMore.setVisibility(View.GONE);
								}
							}
						}
					}
				} else {
					holder.commentMore.setVisibility(View.GONE);
				}
				// The whole list goes into the tag because clickView casts the tag back to
				// ArrayList<PlaceFeature> for the more screen.
				if (place.features != null) {
					holder.commentMore
							.setOnClickListener(TravelDetailActivity.this);
					holder.commentMore.setTag(place.features);
				}

				holder.placeShopLayout
						.setOnClickListener(TravelDetailActivity.this);
				holder.placeShopLayout.setTag(place.shopId);

				// The price label and both dividers show only when itemPrice is set. A price of
				// "99" reads "￥ 99起", and tapping it opens itemUrl through clickView.
				if (!TextUtils.isEmpty(place.itemPrice)) {
					holder.placeDivier1.setVisibility(View.VISIBLE);
					holder.placeDivier2.setVisibility(View.VISIBLE);
					holder.placePrice.setText("￥ " + place.itemPrice + "起");
					holder.placePrice
							.setOnClickListener(TravelDetailActivity.this);
					holder.placePrice.setTag(place.itemUrl);
				} else {
					holder.placeDivier1.setVisibility(View.GONE);
					holder.placeDivier2.setVisibility(View.GONE);
					holder.placePrice.setText("");
				}

				// A logged-out user only gets a toast. Otherwise like() updates the row at once
				// and sends the request.
				holder.placeLikeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AccountService account = (AccountService) TravelDetailActivity.this
								.getService("account");
						if (!account.isLogin()) {
							TravelDetailActivity.this.showToast("请先登录");
						} else {
							like(place, holder.placeLike);
						}

					}
				});
				holder.placeLike.setText(" 想去 " + place.likeNum);
				// The label's enabled state is the visual "liked" flag, so like() and revertLike
				// set it together with the count.
				holder.placeLike.setEnabled(place.isLike);

			} else if (item instanceof ImGroupBean) {
				holder.groupLayout.setVisibility(View.VISIBLE);
				holder.placeLayout.setVisibility(View.GONE);
				holder.goodsLayout.setVisibility(View.GONE);
				final ImGroupBean group = (ImGroupBean) item;
				StringBuilder builder = new StringBuilder();
				// The title is the author's title prefix, added only when authorTitleLevel is 1,
				// then the author name and "的群". For example, title "X" and name "Y" give "XY的群".
				if (travel.authorTitleLevel == 1) {
					builder.append(travel.authorTitle);
				}
				builder.append(travel.authorName).append("的群");
				holder.groupTitle.setText(builder.toString());
				// The group name with its member count shows only for groups of 3 or more. For
				// example, "G" with 5 members shows "G(5人)".
				if (group.num >= 3) {
					holder.groupName.setVisibility(View.VISIBLE);
					holder.groupName.setText(group.groupName + "(" + group.num
							+ "人)");
				} else {
					holder.groupName.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(group.groupDesc)) {
					holder.groupDesc.setText("" + group.groupDesc);
				} else {
					holder.groupDesc.setText("群简介暂无信息");
				}

				// The avatar is loaded and made clickable only when a portrait URI exists. Its
				// click opens the author page, with the name escaped by Uri.encode.
				if (!TextUtils.isEmpty(group.groupPortraitUri)) {
					holder.groupImage.setImageUrl(group.groupPortraitUri, ImageLoaderManager
							.getInstance().getImageLoader());
					holder.groupImage.setPressedFlag(true);
					holder.groupImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							logEvent("report_user");
							String userUrl = String.format(
									"telnetor://authorInfo?authorName=%s",
									Uri.encode(travel.authorName));
							Intent intent = new Intent(
									"android.intent.action.VIEW",
									Uri.parse(userUrl));
							startActivity(intent);
						}
					});
				}

				holder.joinGroup.setText(ViewUtils.appendRequiredMark(TravelDetailActivity.this.mContext, " 群聊",
						R.drawable.travel_group_icon, 0, holder.joinGroup));

				// Logged-out users go to the login screen; otherwise joinGroup asks the server and
				// chooses the next screen from the response code.
				holder.joinGroup.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AccountService account = (AccountService) TravelDetailActivity.this
								.getService("account");
						if (!account.isLogin()) {
							Intent intent = new Intent(
									"android.intent.action.VIEW",
									Uri.parse("telnetor://login"));
							startActivity(intent);
						} else {
							joinGroup();
						}

					}
				});

			} else if (item instanceof RecommendTravelBean) {
				// Lays out the recommended travels two per row. The loop advances j twice per
				// pass: once by the j++ inside and once by the for-statement. With 3 travels, pass
				// one shows items 0 and 1, j becomes 1, then 2; pass two shows item 2 with its
				// partner hidden, j becomes 3 and the loop breaks. At most two rows, or four
				// travels, are shown.
				holder.groupLayout.setVisibility(View.GONE);
				holder.placeLayout.setVisibility(View.GONE);
				holder.goodsLayout.setVisibility(View.VISIBLE);
				RecommendTravelBean recommendTravelBean = (RecommendTravelBean) item;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Each added row gets a top margin of margin_size.
				params.setMargins(
						0,
						TravelDetailActivity.this.getResources()
								.getDimensionPixelOffset(
										R.dimen.margin_size), 0, 0);
				holder.recomTravelsLayout.setVisibility(View.VISIBLE);
				// Rows from an earlier bind of this recycled view are removed first so they are
				// not duplicated.
				holder.recommendTravels.removeAllViews();
				for (int j = 0; j < recommendTravelBean.travels.size(); j++) {

					View itemView = inflater.inflate(
							R.layout.recommend_travel_item_layout, null);
					holder.recommendTravels.addView(itemView, params);

					LinearLayout itemLayout = (LinearLayout) ViewUtils.findViewInView(itemView,
							R.id.recommend_travel_item1);

					final DiscoverResultEntity goods = recommendTravelBean.travels.get(j);
					itemLayout.setOnClickListener(TravelDetailActivity.this);
					itemLayout.setTag(goods.travelId);
					TextView titleTextView = (TextView) ViewUtils.findViewInView(itemView,
							R.id.recommend_travel_title1);
					final ImageView goodsImage = (ImageView) ViewUtils.findViewInView(itemView,
							R.id.recommend_travel_image1);
					titleTextView.setText(goods.title);
					if (!TextUtils.isEmpty(goods.imageUrl)) {

						// The placeholder is shown first. The listener then writes the bitmap
						// straight into this ImageView, and load errors leave the placeholder in
						// place.
						goodsImage.setImageResource(R.drawable.net_image_bg);
						ImageLoaderManager.getInstance().getImageLoader()
								.get(goods.imageUrl, new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
									}

									@Override
									public void onResponse(
											ImageLoader.ImageContainer response,
											boolean isImmediate) {
										if (response.getBitmap() != null) {
											// 加载完图片，显示出来
											goodsImage.setImageBitmap(response
													.getBitmap());
										}

									}
								});

					}

					itemLayout = (LinearLayout) ViewUtils.findViewInView(itemView,
							R.id.recommend_travel_item2);

					// The right half is filled only when a partner item exists.
					if (j + 1 < recommendTravelBean.travels.size()) {
						itemLayout.setVisibility(View.VISIBLE);

						final DiscoverResultEntity goods2 = recommendTravelBean.travels
								.get(j + 1);
						itemLayout.setOnClickListener(TravelDetailActivity.this);
						itemLayout.setTag(goods2.travelId);
						titleTextView = (TextView) ViewUtils.findViewInView(itemView,
								R.id.recommend_travel_title2);
						final ImageView goodsImage2 = (ImageView) ViewUtils.findViewInView(itemView,
								R.id.recommend_travel_image2);
						titleTextView.setText(goods2.title);
						if (!TextUtils.isEmpty(goods2.imageUrl)) {

							goodsImage2
									.setImageResource(R.drawable.net_image_bg);
							ImageLoaderManager.getInstance().getImageLoader()
									.get(goods2.imageUrl, new ImageLoader.ImageListener() {

										@Override
										public void onErrorResponse(
												VolleyError arg0) {
										}

										@Override
										public void onResponse(
												ImageLoader.ImageContainer response,
												boolean isImmediate) {
											if (response.getBitmap() != null) {
												// 加载完图片，显示出来
												goodsImage2
														.setImageBitmap(response
																.getBitmap());
											}

										}
									});

						}

					} else {
						// INVISIBLE keeps the empty half's space in the layout, while GONE would
						// give it up.
						itemLayout.setVisibility(View.INVISIBLE);
					}
					j++;
					if (j >= 3) {
						break;
					}

				}

			}
			// The last row hides its normal divider, and shows divider3 only when the bottom goods
			// bar (itemInfo) is present. Every other row shows listDivider unless the item is a
			// DiscoverResultEntity.
			if (position == TravelDetailActivity.this.adapter.getCount() - 1) {
				holder.listDivider.setVisibility(View.GONE);
				if (travel.itemInfo != null) {
					holder.divider3.setVisibility(View.VISIBLE);
				} else {
					holder.divider3.setVisibility(View.GONE);
				}
				Logger.info("=====divider3===" + holder.divider3.isShown());
			} else {
				if (item instanceof DiscoverResultEntity) {
					holder.listDivider.setVisibility(View.GONE);
				} else {
					holder.listDivider.setVisibility(View.VISIBLE);
				}
				holder.divider3.setVisibility(View.GONE);
			}
		}

		/**
		 * Looks up every sub-view of the row layout once per inflated view, so later binds only
		 * set values on it.
		 */
		class ViewHolder {

			LinearLayout placeLayout;
			LinearLayout groupLayout;
			LinearLayout goodsLayout;
			RelativeLayout recomItemLayout;

			CBKGridView photoGridView;
			RatingBar gatingBar;
			TextView placeTitle;
			LinearLayout commentLayout;
			TextView comment;
			TextView commentMore;
			TextView placePrice;
			TextView placeLike;

			LinearLayout placeShopLayout;
			LinearLayout placeLikeLayout;
			View placeDivier1;
			View placeDivier2;

			TextView placeSubTitle;
			TextView placeSubComment;

			TextView poiView;// 包含地点的poi 名称，做跳转。

			TextView groupTitle;
			TextView groupName;
			TextView groupDesc;
			Button joinGroup;
			CircleImageView groupImage;

			View listDivider;

			ImageView image;
			TextView title;
			TextView tags;
			TextView authorOrTravelCount;
			ImageView goodIcon;
			ImageView likeIcon;
			TextView likeCount;
			TextView avgPrice;
			RatingBar starCount;
			RelativeLayout recomTravelsLayout;
			LinearLayout recommendTravels;
			View divider3;

			/**
			 * findViewInView returns the views by id, and the casts must match the view types used
			 * in travel_detail_item_layout.
			 */
			public ViewHolder(View convertView) {
				placeLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place);
				groupLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_group);
				goodsLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_goods);
				recomItemLayout = (RelativeLayout) ViewUtils
						.findViewInView(convertView, R.id.recommend_travel_item_layout);

				photoGridView = (CBKGridView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_images);
				gatingBar = (RatingBar) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_ratingBar);
				placeTitle = (TextView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_title);
				commentLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_comment_layout);
				comment = (TextView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_comment);
				commentMore = (TextView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_comment_more);
				placePrice = (TextView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_price);
				placeLike = (TextView) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_like);

				placeShopLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_shop_layout);
				placeLikeLayout = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_like_layout);
				placeDivier1 = ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_divider1);
				placeDivier2 = ViewUtils.findViewInView(convertView,
						R.id.travel_detail_item_place_divider2);

				placeSubTitle = (TextView) ViewUtils.findViewInView(convertView,
						R.id.place_item_feature_title);
				placeSubComment = (TextView) ViewUtils.findViewInView(convertView,
						R.id.place_item_feature_comment);
				poiView = (TextView) ViewUtils.findViewInView(convertView, R.id.place_poi);

				groupTitle = (TextView) ViewUtils.findViewInView(convertView, R.id.group_title);
				groupName = (TextView) ViewUtils.findViewInView(convertView, R.id.group_name);
				groupDesc = (TextView) ViewUtils.findViewInView(convertView, R.id.group_desc);
				joinGroup = (Button) ViewUtils.findViewInView(convertView, R.id.join_Group);
				groupImage = (CircleImageView) ViewUtils.findViewInView(convertView,
						R.id.group_image);

				listDivider = ViewUtils.findViewInView(convertView, R.id.list_divider);

				image = (ImageView) ViewUtils.findViewInView(convertView, R.id.result_image);
				title = (TextView) ViewUtils.findViewInView(convertView, R.id.result_title);
				tags = (TextView) ViewUtils.findViewInView(convertView, R.id.result_tags);
				authorOrTravelCount = (TextView) ViewUtils.findViewInView(convertView,
						R.id.result_author_travel_count);
				goodIcon = (ImageView) ViewUtils.findViewInView(convertView, R.id.good_icon);
				likeIcon = (ImageView) ViewUtils.findViewInView(convertView, R.id.result_like_icon);
				likeCount = (TextView) ViewUtils.findViewInView(convertView, R.id.result_like_count);
				avgPrice = (TextView) ViewUtils.findViewInView(convertView, R.id.result_poi_price);
				starCount = (RatingBar) ViewUtils.findViewInView(convertView, R.id.result_ratingbar);
				recomTravelsLayout = (RelativeLayout) ViewUtils
						.findViewInView(convertView, R.id.recomment_travels);
				recommendTravels = (LinearLayout) ViewUtils.findViewInView(convertView,
						R.id.recommend_travels);
				divider3 = ViewUtils.findViewInView(convertView, R.id.list_last_divider);

			}
		}

	}

	// ===============================编辑状态游记区=============================================

	private void setTitleEditView() {
		// Edit mode reuses the collect button as an edit button. That button opens the editor with
		// request code 17 and onActivityResult reloads the page when the editor returns RESULT_OK.
		// Delete only raises the confirm dialog, and share shows only when shareModel has a URL.
		LFImageButton lfibDelete = (LFImageButton) ViewUtils.findViewInActivity(this,
				R.id.lfib_navigation_bar_delete);
		Logger.info("=====lfibDelete====" + lfibDelete);
		lfibCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				logEvent("report_edit");
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("telnetor://addtravel"));
				intent.putExtra("travel", editTravel);
				intent.putExtra("travelId", travel.id);
				intent.putExtra("source", "edit");
				// Request code 17 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 17);
			}
		});
		lfibCollect.setVisibility(View.VISIBLE);
		lfibCollect.setImageResource(R.drawable.title_edit_icon);

		lfibDelete.setImageResource(R.drawable.title_delete_icon);
		lfibDelete.setVisibility(View.VISIBLE);
		lfibDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("report_delect");
				// The flag must be set before showConfirmDialog, which reads it and resets it.
				deleteConfirm = true;
				showConfirmDialog("确定要删除这条游记?");
			}
		});

		lfibShare.setVisibility(View.VISIBLE);
		// When shareModel has a URL the button shows the share icon, and a non-empty bubble text
		// is shown in shareTip; with no URL the button is hidden again.
		if (travel.shareModel != null
				&& !TextUtils.isEmpty(travel.shareModel.url)) {
			lfibShare.setImageResource(R.drawable.title_share_icon);
			if (!TextUtils.isEmpty(travel.shareModel.bubble)) {
				shareTip.setVisibility(View.VISIBLE);
				shareTip.setText(travel.shareModel.bubble);
			}
			lfibShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share(travel.shareModel);
				}
			});
		} else {
			lfibShare.setVisibility(View.GONE);
		}
	}

	/**
	 * The collect icon follows the server's isFavor value. The share button is set visible when
	 * shareUrl is non-empty, but it is hidden again below when shareModel has no URL.
	 */
	private void setTitleNormalView(final TravelEntity travelEntity) {
		if (!TextUtils.isEmpty(travelEntity.shareUrl)) {
			lfibShare.setVisibility(View.VISIBLE);
		}
		lfibCollect.setVisibility(View.VISIBLE);
		lfibCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectTravel();
			}
		});
		this.isFavor = travelEntity.isFavor;
		lfibCollect.setImageResource(isFavor ? R.drawable.ic_collect_down
				: R.drawable.ic_collect);
		if (travelEntity.shareModel != null
				&& !TextUtils.isEmpty(travelEntity.shareModel.url)) {
			lfibShare.setImageResource(R.drawable.title_share_icon);
			if (!TextUtils.isEmpty(travelEntity.shareModel.bubble)) {
				shareTip.setVisibility(View.VISIBLE);
				shareTip.setText(travelEntity.shareModel.bubble);
			}
			lfibShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share(travelEntity.shareModel);
				}
			});
		} else {
			lfibShare.setVisibility(View.GONE);
		}
	}

	/**
	 * Only type "2" gets the edit bar; any other value, including null, gets the normal bar.
	 */
	private void setTitleView(TravelEntity travelEntity) {

		if ("2".equals(type)) {
			setTitleEditView();
		} else {
			setTitleNormalView(travelEntity);

		}
	}

	// --------------------------游记收藏----------------------------------------------------

	final void collectTravel() {

		// Logged-out users go to the login screen and no request is sent.
		AccountService account = (AccountService) getService("account");
		if (!account.isLogin()) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("telnetor://login"));
			startActivity(intent);
		} else {
			String serverUrl = String.format("%s%s",
					ApiEndpoints.baseUrl, ApiEndpoints.favorPath);

			// Toggles the collected state on the server. The body's isFavor is "0" when the travel
			// is already collected and "1" when it is not. The toast picks its text from the state
			// before the flip, then isFavor and the icon change. For example, isFavor false sends
			// "1", shows 收藏成功 and turns isFavor true.
			request = new AppStringRequest(Request.Method.POST, serverUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Logger.info("========收藏=response===" + response);
							showToast(isFavor ? MSG_COLLECT_CANCEL
									: MSG_COLLECT_SUCCESS);
							getLoadingPopup().dismiss();
							isFavor = !isFavor;
							lfibCollect
									.setImageResource(isFavor ? R.drawable.ic_collect_down
											: R.drawable.ic_collect);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					getLoadingPopup().dismiss();
					if (error instanceof ApiError) {
						// An ApiError whose code is 200 only dismisses the loading popup.
						if (((ApiError) error).getCode() != 200) {
							ViewUtils.showToast(mContext, error
									.getMessage());
						}
					} else {
						ViewUtils.showToast(mContext, "网络错误");
					}
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					HashMap<String, String> paramsBuilder = Maps.newHashMap();

					paramsBuilder.put("travelId", travel.id);
					paramsBuilder.put("isFavor", isFavor ? "0" : "1");
					return paramsBuilder;
				}
			};
			// The request is tagged with its URL, earlier pending requests with that tag are
			// cancelled, and then the new one is queued, so repeated taps leave only the latest
			// request.
			request.setTag(serverUrl);
			requestQueue.cancelAll(serverUrl);
			requestQueue.add(request);
			getLoadingPopup().show2(lfibCollect);
		}

	}

	// ----------------------------删除游记--------------------------------------------------
	// 删除我的游记
	final void deleteTravel() {

		// Deletes the travel, shows a success dialog and finishes the activity. It is called only
		// from showConfirmDialog's OK button when the delete flag was set. The loading popup is
		// anchored on lfibCollect, which is the edit button in edit mode.
		String serverUrl = String.format("%s%s",
				ApiEndpoints.baseUrl, ApiEndpoints.deleteTravelPath);

		request = new AppStringRequest(Request.Method.POST, serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("========删除=response===" + response);
						showToastDialog("删除成功");
						getLoadingPopup().dismiss();
						finish();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getLoadingPopup().dismiss();
				if (error instanceof ApiError) {
					if (((ApiError) error).getCode() != 200) {
						ViewUtils.showToast(mContext, error
								.getMessage());
					}
				} else {
					ViewUtils.showToast(mContext, "网络错误");
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> paramsBuilder = Maps.newHashMap();

				paramsBuilder.put("travelId", travel.id);
				return paramsBuilder;
			}
		};
		request.setTag(serverUrl);
		requestQueue.cancelAll(serverUrl);
		requestQueue.add(request);
		getLoadingPopup().show2(lfibCollect);
	}

	/**
	 * Grid adapter over plain image URLs. Each cell gets the C300-sized form of its URL and a
	 * square size worked out from the screen width.
	 */
	static class NetworkImageAdapter extends BaseAdapter {
		private List<String> urls;

		public NetworkImageAdapter(List<String> urls, Context context) {
			// A null list becomes an empty list, so getCount returns 0 and the grid is empty.
			if (urls == null) {
				this.urls = Collections.emptyList();
			} else {
				this.urls = urls;
			}
			this.context = context;
		}

		private Context context;

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public String getItem(int position) {
			return BitmapUtils.getSizedUrl(urls.get(position),
					BitmapUtils.ImageSize.C300);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.grid_item_image_layout, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			setItemView(getItem(position), holder);
			return view;
		}

		private void setItemView(String url, final ViewHolder holder) {

			// The default background is set first so a recycled cell does not show its previous
			// image while the new one loads.
			holder.image.setImageResource(R.drawable.default_image_bg);
			// 利用get,如果没加载就去下载,加载过就直接获取
			ImageLoaderManager.getInstance().getImageLoader()
					.get(url, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
											   boolean isImmediate) {
							// 成功就执行该方法
							if (response.getBitmap() != null) {
								// 加载完图片，显示出来
								holder.image.setImageBitmap(response
										.getBitmap());
							}
						}
					});
		}

		class ViewHolder {
			ImageView image;
			LinearLayout imageLayout;

			/**
			 * Worked out per inflated cell: the screen width minus twice the margin and twice the
			 * spacing, divided by three, gives three square cells. Example: 1080 − 2×30 − 2×10 =
			 * 1000, so each cell is 333 px. The context must be an Activity, because it is cast
			 * for getScreenWidth.
			 */
			public ViewHolder(View view) {

				int width = (ViewUtils
						.getScreenWidth((Activity) context)
						- (int) context
						.getResources()
						.getDimension(
								R.dimen.travel_image_margin_size) * 2
						- (int) context
						.getResources()
						.getDimension(
								R.dimen.travel_image_spacing) * 2) / 3;

				image = (ImageView) ViewUtils.findViewInView(view, R.id.grid_image);
				imageLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_image_layout);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				imageLayout.setLayoutParams(params);

			}
		}
	}

	// -------------------------喜欢-------------------------------------------------
	final void like(final PlaceBean place, final TextView likeView) {
		// Without a network the tap only shows a toast and nothing changes. Otherwise the like is
		// applied to the model and the label at once, then sent to the server. For example, a
		// place at 5 that is not liked becomes liked at 6; if the request fails, revertLike
		// returns it to 5.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		if (place.isLike) {
			place.isLike = false;
			place.likeNum = place.likeNum - 1;
			// Unliking never drops the count below 0.
			if (place.likeNum <= 0) {
				place.likeNum = 0;
			}
		} else {
			place.isLike = true;
			place.likeNum = place.likeNum + 1;
		}
		likeView.setText(" 想去 " + place.likeNum);
		likeView.setEnabled(place.isLike);

		HashMap<String, String> event = new HashMap<String, String>();
		// "0" means liked and "1" means unliked, both in the tracked event and in the request's
		// "type".
		event.put("type", place.isLike ? "0" : "1");
		trackEvent("report_poi_like", event);

		String url = ApiEndpoints.likePlacePath;
		String serverUrl = String.format("%s%s",
				ApiEndpoints.baseUrl, url);
		AppStringRequest mStringRequest = new AppStringRequest(Request.Method.POST, serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("======result====" + response);
						// On success the server may award points. A JifenBean with jifenCount > 0
						// brings up the custom centred toast.
						ResponseEntity<JifenBean> responseEntity = gson.fromJson(
								response, new TypeToken<ResponseEntity<JifenBean>>() {
								}.getType());
						if (responseEntity != null) {
							if (responseEntity.code == 200) {
								JifenBean jifenBean = responseEntity.data;
								if (null != jifenBean) {
									if (jifenBean.jifenCount > 0) {
										customToast("积分+ " + jifenBean.jifenCount + "贝");
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors undo the optimistic change through revertLike, except an ApiError whose
				// code is 200, which keeps the change.
				if (error instanceof ApiError) {
					if (((ApiError) error).getCode() != 200) {
						revertLike(place, likeView);
						ViewUtils.showToast(mContext, error
								.getMessage());
					}
				} else {
					revertLike(place, likeView);
					ViewUtils.showToast(mContext, "网络错误");
				}
			}
		});

		HashMap<String, String> paramsBuilder = Maps.newHashMap();

		paramsBuilder.put("placeId", place.id);
		paramsBuilder.put("type", place.isLike ? "0" : "1");
		if (!paramsBuilder.isEmpty()) {
			mStringRequest.setParams(paramsBuilder);
		}
		requestQueue.cancelAll(serverUrl);
		requestQueue.add(mStringRequest);
	}

	/**
	 * Undoes one toggle: it flips isLike, adds 1 if now liked or subtracts 1 otherwise, and clamps
	 * at 0. Example: liked at 6 becomes unliked at 5.
	 */
	private void revertLike(PlaceBean place, TextView likeView) {
		place.isLike = !place.isLike;
		place.likeNum = place.likeNum + (place.isLike ? 1 : -1);
		if (place.likeNum < 0) {
			place.likeNum = 0;
		}
		likeView.setText(" 想去 " + place.likeNum);
		likeView.setEnabled(place.isLike);
	}

	// --------------------------用户分享功能--------------------------------------------------------------------------------------

	final void share(ShareModel shareModel) {
		// Builds the share URI's query from title, shareUrl, desc and iconUrl, in that order. Each
		// value is UTF-8 encoded and empty fields are left out. Example: title "a b" plus a URL
		// gives "?title=a+b&shareUrl=…". With every field empty the URI has no query.
		try {
			String url = "";

			if (!TextUtils.isEmpty(shareModel.title)) {
				if (TextUtils.isEmpty(url)) {
					url = String.format("title=%s",
							URLEncoder.encode(shareModel.title, "utf-8"));
				} else {
					url += String.format("&title=%s",
							URLEncoder.encode(shareModel.title, "utf-8"));
				}
			}

			if (!TextUtils.isEmpty(shareModel.url)) {
				if (TextUtils.isEmpty(url)) {
					url = String.format("shareUrl=%s",
							URLEncoder.encode(shareModel.url, "utf-8"));
				} else {
					url += String.format("&shareUrl=%s",
							URLEncoder.encode(shareModel.url, "utf-8"));
				}
			}

			if (!TextUtils.isEmpty(shareModel.comment)) {
				if (TextUtils.isEmpty(url)) {
					url = String.format("desc=%s",
							URLEncoder.encode(shareModel.comment, "utf-8"));
				} else {
					url += String.format("&desc=%s",
							URLEncoder.encode(shareModel.comment, "utf-8"));
				}
			}

			if (!TextUtils.isEmpty(shareModel.image)) {
				if (TextUtils.isEmpty(url)) {
					url = String.format("iconUrl=%s",
							URLEncoder.encode(shareModel.image, "utf-8"));
				} else {
					url += String.format("&iconUrl=%s",
							URLEncoder.encode(shareModel.image, "utf-8"));
				}
			}

			// Stored in the field and in the intent, so the success broadcast can be matched
			// against this share within 4000 ms.
			timestamp = System.currentTimeMillis();

			String format = "telnetor://share";
			if (!TextUtils.isEmpty(url)) {
				format = format + String.format("?%s", url);
			}

			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(format));
			intent.putExtra("timestamp", timestamp);
			intent.putExtra("nativeUrl", shareModel.nativeUrl);
			// Channels are passed only when shareModel has them.
			if (null != shareModel.channels) {
				intent.putIntegerArrayListExtra("channels", shareModel.channels);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a confirmed share to the server with the channel from the broadcast and the travel's
	 * callbackParams. A 200 reply with data opens the points dialog with the server's message.
	 * This request cancels no earlier ones.
	 */
	final void shareSuccess(final String channel) {
		String partUrl = ApiEndpoints.shareSuccessPath;
		String serverUrl = String.format("%s%s",
				ApiEndpoints.baseUrl, partUrl);

		request = new AppStringRequest(Request.Method.POST, serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("======result====" + response);
						ResponseEntity<ShareBean> responseEntity = gson.fromJson(
								response, new TypeToken<ResponseEntity<ShareBean>>() {
								}.getType());
						if (responseEntity != null) {
							if (responseEntity.code == 200) {
								ShareBean shareBean = responseEntity.data;
								if (shareBean != null) {
									showShareDialog(shareBean.msg);
								}
							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof ApiError) {
					if (((ApiError) error).getCode() != 200) {
						ViewUtils.showToast(mContext, error
								.getMessage());
					}
				} else {
					ViewUtils.showToast(mContext, "网络错误");
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("channel", channel);
				// Concatenating with "" sends the text "null" when callbackParams is null.
				params.put("params", travel.shareModel.callbackParams + "");
				Logger.info("===callbackParams===="
						+ TextUtils.isEmpty(travel.shareModel.callbackParams));
				return params;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Asks the server to let the user join the travel's group and acts on the reply code. Code 200
	 * with data, and code 302, open the group chat. Codes 301 and 303 show the server's message in
	 * the confirm dialog; deleteConfirm is false here, so OK only closes it. Any other code shows
	 * the message as a toast.
	 */
	final void joinGroup() {
		String partUrl = ApiEndpoints.joinGroupPath;
		String serverUrl = String.format("%s%s",
				ApiEndpoints.baseUrl, partUrl);

		// A local request, kept apart from the activity's request field that the other calls
		// reuse.
		AppStringRequest request = new AppStringRequest(Request.Method.POST, serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info("=====response===" + response);
						ResponseEntity<String> responseEntity = gson.fromJson(
								response, new TypeToken<ResponseEntity<String>>() {
								}.getType());
						if (responseEntity != null) {
							if (responseEntity.code == 200) {

								String resultKey = responseEntity.data;
								if (null != resultKey) {
									Intent intent = new Intent(
											"android.intent.action.VIEW",
											Uri.parse("telnetor://chat_group"));
									intent.putExtra("groupId",
											travel.imGroupEntity.groupId);
									intent.putExtra("groupName",
											travel.imGroupEntity.groupName);
									startActivity(intent);
								}

							} else if (responseEntity.code == 302) {
								Intent intent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("telnetor://chat_group"));
								intent.putExtra("groupId",
										travel.imGroupEntity.groupId);
								intent.putExtra("groupName",
										travel.imGroupEntity.groupName);
								startActivity(intent);
							} else if (responseEntity.code == 301
									|| responseEntity.code == 303) {
								showConfirmDialog(responseEntity.message);
							} else {
								ViewUtils.showToast(mContext, "" + responseEntity.message);
							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.info("===volleyError===" + volleyError);
				ViewUtils.showToast(mContext, "加入失败");
			}

		});
		HashMap<String, String> map = new HashMap<String, String>();
		// groupId is sent only when the travel has a group; the row that leads here exists only in
		// that case.
		if (travel.imGroupEntity != null) {
			map.put("groupId", travel.imGroupEntity.groupId);
		}
		Logger.info("=======map===" + map.toString());
		request.setParams(map);
		Logger.info("===url=====" + serverUrl);
		requestQueue.cancelAll(serverUrl);
		requestQueue.add(request);

	}

	/**
	 * 打开H5积分明细页面
	 */
	final void goJifenWeb() {
		// Opens the web page stored under "myJifen" in the global config's h5Url map. It does
		// nothing when the config or that key is missing.
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("telnetor://web"));
		Map<String, String> h5Map = null;
		if (CBKApplication.getInstance().getGlobalData().getConfig() != null) {
			h5Map = CBKApplication.getInstance().getGlobalData().getConfig().h5Url;
		}
		String key = "myJifen";
		if (h5Map != null && h5Map.containsKey(key)) {
			logEvent("my_jinfen");
			intent.putExtra("url", h5Map.get(key));
			intent.putExtra("title", "我的积分");
			startActivity(intent);
		}
	}

	final void showConfirmDialog(String message) {

		// The flag is copied and then reset at once, so only the dialog opened right after a
		// delete tap can delete, even if other dialogs open later.
		final boolean confirmDelete = deleteConfirm;
		deleteConfirm = false;
		httpDialog = new HttpResultDialog();
		httpDialog.setCancelable(true);
		httpDialog.setShowDivider(true);
		View.OnClickListener btnDig = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// OK dismisses the dialog and deletes only when the copied flag was true.
					case R.id.http_result_ok:
						httpDialog.dismiss();
						if (confirmDelete) {
							deleteTravel();
						}
						break;
				}
			}
		};
		httpDialog.setClickListener(btnDig);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", message);
		bundle.putString("okTag", "确定");
		showDialog(bundle, httpDialog);
	}

	@Override
	public void initListView() {
		// The adapter goes into the base class's field, which the list and setItemView use.
		adapter = new TravelDetailAdapter(this.mContext);
	}

	@Override
	protected void onResponseString(String jsonStr) {
		// The content view is shown and the refresh indicator stopped before the body is checked.
		// A null parse result shows nothing more, and a code other than 200 shows the server's
		// message.
		super.onResponseString(jsonStr);
		ResponseEntity<TravelEntity> responseEntity = gson.fromJson(jsonStr,
				new TypeToken<ResponseEntity<TravelEntity>>() {
				}.getType());
		showOnlyView(v_content);
		pullToRefreshView.onRefreshComplete();
		if (responseEntity != null) {
			if (responseEntity.code == 200) {
				travel = responseEntity.data;
				Logger.info("===travel====" + travel);
				if (travel != null) {
					// The same JSON is parsed again as ResponseEntity<Travel> to get the model the
					// editor and map screens take.
					Type type = new TypeToken<ResponseEntity<Travel>>() {
					}.getType();
					ResponseEntity<Travel> edittravel = gson.fromJson(jsonStr,
							type);
					editTravel = edittravel.data;
					// Order matters here. The title, header and bottom bar read travel; then the
					// rows are set; then setPositionListView scrolls, which needs the rows in
					// place.
					setTitleView(travel);
					setHeaderView(travel);
					// A raw list mixes PlaceBean, ImGroupBean and RecommendTravelBean rows;
					// setItemView tells them apart with instanceof. Places come first, then the
					// group, then one row holding all the recommendations.
					List data = new ArrayList();
					if (travel.places != null) {
						data.addAll(travel.places);
					}
					if (travel.imGroupEntity != null) {
						Logger.info("=======travel.imGroupEntity==="
								+ travel.imGroupEntity);
						data.add(travel.imGroupEntity);
					}

					if (null != travel.recoTravels
							&& !travel.recoTravels.isEmpty()) {
						RecommendTravelBean item = new RecommendTravelBean();
						item.travels = travel.recoTravels;
						data.add(item);
					}
					setBottomGoodsView(travel.itemInfo);
					adapter.setItems(data);
					setPositionListView();
				}
			} else {
				ViewUtils.showToast(mContext, "" + responseEntity.message);
			}
		}

	}

	@Override
	protected void onRequestError(VolleyError volleyError) {
		// The failure view has the retry_load button wired in initView, which reloads through
		// clickView.
		super.onRequestError(volleyError);
		pullToRefreshView.onRefreshComplete();
		showOnlyView(v_loadfailed);
	}

	/**
	 * Finds placeId among the places, adds the list's header count and scrolls so the row sits
	 * bar_height below the top. An id that is not found falls back to the first place. Example: a
	 * match at index 2 with one header scrolls to list position 3.
	 */
	private void setPositionListView() {
		if (!TextUtils.isEmpty(placeId) && travel.places != null) {
			int position = 0;
			for (int i = 0; i < travel.places.size(); i++) {
				PlaceBean place = travel.places.get(i);
				if (TextUtils.equals(placeId, place.id)) {
					position = i;
					break;
				}
			}

			placeId = "";
			Logger.info("======position===" + position);
			int listPosition = position
					+ ((ListView) pullToRefreshView.getRefreshableView())
					.getHeaderViewsCount();
			((ListView) pullToRefreshView.getRefreshableView())
					.setSelectionFromTop(
							listPosition,
							getResources().getDimensionPixelOffset(
									R.dimen.bar_height));
		}
	}

	private void setBottomGoodsView(BottomGoodsBean bottomGoods) {
		// A null itemInfo hides the bar. Otherwise the title and price are set when present, with
		// the price shown as "￥" plus the value.
		if (null == bottomGoods) {
			buyBottomLayout.setVisibility(View.GONE);
		} else {
			buyBottomLayout.setVisibility(View.VISIBLE);
			TextView title = (TextView) ViewUtils
					.findViewInActivity(this, R.id.good_title);
			if (!TextUtils.isEmpty(bottomGoods.title)) {
				title.setText(bottomGoods.title);
			}

			TextView price = (TextView) ViewUtils
					.findViewInActivity(this, R.id.good_price);
			if (!TextUtils.isEmpty(bottomGoods.price)) {
				price.setText("￥" + bottomGoods.price);
			}

			final ImageView imageView = (ImageView) ViewUtils
					.findViewInActivity(this, R.id.good_image);
			Button btnBuy = (Button) ViewUtils.findViewInActivity(this,
					R.id.good_buy);
			// The buy button routes through clickView as good_buy only when a URL exists.
			if (!TextUtils.isEmpty(bottomGoods.url)) {
				btnBuy.setOnClickListener(this);
				btnBuy.setTag(bottomGoods.url);
			}

			imageView.setImageResource(R.drawable.default_image_bg);
			if (!TextUtils.isEmpty(bottomGoods.imageUrl)) {
				ImageLoaderManager.getInstance().getImageLoader().get(bottomGoods.imageUrl, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							imageView.setImageBitmap(response.getBitmap());
						}
					}
				});
			}
		}

	}

	/**
	 * Fills the header: a cover image sized to the screen width, the author avatar and name, the
	 * author title, the travel title, a tag line and a comment cut to four lines.
	 */
	private void setHeaderView(final TravelEntity travel) {
		final ImageView iv = (ImageView) ViewUtils.findViewInView(
				header, R.id.travel_detail_image);
		if (!TextUtils.isEmpty(travel.image)) {
			final LinearLayout load = (LinearLayout) ViewUtils.findViewInView(
					header,R.id.image_loading_layout);
			load.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			// The cover's height is the screen width times this factor; a 1080 px screen gives 640
			// px. The loading layout stays visible until a bitmap arrives.
			int height = (int) (ScreenUtil.getInstance()
					.getScreenWidth() * 0.59305555f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			load.setLayoutParams(params);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			ImageLoaderManager.getInstance().getImageLoader().get(BitmapUtils.getSizedUrl(travel.image, BitmapUtils.ImageSize.S640),
					new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
											   boolean isImmediate) {
							if (response.getBitmap() != null) {
								// 加载完图片，显示出来
								iv.setImageBitmap(response.getBitmap());
								load.setVisibility(View.GONE);
								iv.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			iv.setImageResource(R.drawable.placeholder_loading);
		}

		CircleImageView figureCir = (CircleImageView) ViewUtils
				.findViewInView(header, R.id.travel_detail_author_image);
		figureCir.setImageUrl(BitmapUtils.getSizedUrl(travel.authorImage,
				BitmapUtils.ImageSize.C300), ImageLoaderManager
				.getInstance().getImageLoader());

		figureCir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("report_user");
				String url = String.format("telnetor://authorInfo?authorName=%s",
						Uri.encode(travel.authorName));
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(intent);
			}
		});
		TextView authorName = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_author_name);
		authorName.setText(travel.authorName);
		TextView type = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_type);
		// The author title icon is added beside the name only for level 1.
		if (travel.authorTitleLevel == 1) {
			Drawable drawable = getResources().getDrawable(R.drawable.experience_desiger_s_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			authorName.setCompoundDrawables(null, null, drawable, null);
			authorName.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_size_3));
		}
		type.setText(travel.authorTitle);
		TextView title = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_title);
		title.setText(travel.title);
		TextView tags = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_tag);
		if (travel.tags != null) {
			// The tags are joined with no separator, then "出行|" and the last update are added; for
			// example ["a", "b"] and "D" give "ab出行|D".
			tags.setText(TextUtils.join("", travel.tags) + "出行|"
					+ travel.lastUpdate);
		}
		final TextView commentMore = (TextView) ViewUtils
				.findViewInView(header,
						R.id.travel_detail_comment_more);
		commentMore.setOnClickListener(this);
		commentMore.setTag(travel.comment);

		final TextView comment = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_comment);
		LinearLayout commentLayout = (LinearLayout) ViewUtils
				.findViewInView(header,
						R.id.travel_detail_header_comment_layout);
		if (!TextUtils.isEmpty(travel.comment)) {
			comment.setText(travel.comment);
		} else {
			commentLayout.setVisibility(View.GONE);
		}
		// Runs once the comment has been laid out, so getLineCount is reliable. The listener
		// removes itself first, so the layout that setText causes does not run it again. Text
		// longer than four lines is cut at the end of the fourth line minus two characters, then
		// "..." is added. Example: a fourth line ending at index 120 keeps 118 characters.
		comment.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						comment.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (comment.getLineCount() > 4) {
							int lineEndIndex = comment.getLayout()
									.getLineEnd(3);
							String text = comment
									.getText()
									.subSequence(0, lineEndIndex - 2) + "...";
							comment.setText(text);
							commentMore.setVisibility(View.VISIBLE);
						} else {
							commentMore.setVisibility(View.GONE);
						}
					}
				});

		TextView travelMap = (TextView) ViewUtils.findViewInView(header,
				R.id.travel_detail_map);
		travelMap.setOnClickListener(this);
		// The travel goes into the tag, but clickView opens the map with editTravel.
		travelMap.setTag(travel);

	}

	/**
	 * Fades the title bar in and the share tip out as the header scrolls. Past the threshold the
	 * tip is hidden, the divider is opaque and the background alpha is 170. Below it, the tip's
	 * alpha is (width − offsetY) / width and the background and divider use 1 minus that. Example:
	 * width 800 and offset 200 give a tip alpha of 0.75 and a background alpha of 63.
	 */
	public void onListViewScroll(int offsetY) {

		// 控制透明度
		final float interpoor = 0.8597222f;
		// The threshold is the screen width times the factor, minus the bar height and the tip's
		// current height.
		int width = (int) (ScreenUtil.getInstance()
				.getScreenWidth() * interpoor - getResources().getDimension(
				R.dimen.bar_height) - shareTip.getHeight());
		Logger.info("=======width====" + width);
		if (offsetY > width) {
			shareTip.setAlpha(0);
			// The long literals 1l and 0l widen to the floats 1.0 and 0.0.
			divider.setAlpha(1l);
			titleLayout.setBackgroundColor(Color.argb(170, 255, 255, 255));
		} else {
			float alpha = (float) (width - offsetY) / width;
			shareTip.setAlpha(alpha);
			alpha = 1f - alpha;
			// At offset 0 the title background is fully transparent and the divider hidden.
			if (offsetY == 0) {
				divider.setAlpha(0l);
				titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
			} else {
				titleLayout.setBackgroundColor(Color.argb((int) (alpha * 255),
						255, 255, 255));
				divider.setAlpha(alpha);
			}
		}
	}

	@Override
	public void initView() {
		// The intent parameters are read before super.initView, and pullToRefreshView is used only
		// after that call.
		travelId = getStringParameter("travelId");
		type = getStringParameter("type");
		placeId = getStringParameter("placeId");
		Logger.info("======placeId===" + placeId);
		super.initView();
		Logger.info("======type===" + type);
		Logger.info("======travelId===" + travelId);
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		titleLayout = (RelativeLayout) ViewUtils.findViewInActivity(this,
				R.id.rl_nav_bar);
		divider = ViewUtils.findViewInActivity(this, R.id.title_divider);
		shareTip = (TextView) ViewUtils.findViewInActivity(this, R.id.share_tip);
		lfibCollect = (LFImageButton) ViewUtils.findViewInActivity(this,
				R.id.lfib_navigation_bar_collect);

		lfibShare = (LFImageButton) ViewUtils.findViewInActivity(this,
				R.id.lfib_navigation_bar_right);
		layoutInflater = LayoutInflater.from(mContext);
		// The header is added as a non-selectable list header, so list positions for the rows
		// start after it.
		header = layoutInflater.inflate(
				R.layout.travel_detail_header_layout, null);
		((ListView) pullToRefreshView.getRefreshableView())
				.addHeaderView(header, null, false);

		RelativeLayout imageLayout = (RelativeLayout) ViewUtils
				.findViewInView(header,
						R.id.travel_image_layout);
		// The cover area uses the same width factor as setHeaderView, so the space is reserved
		// before the image loads.
		int height = (int) (ScreenUtil.getInstance()
				.getScreenWidth() * 0.59305555f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		imageLayout.setLayoutParams(params);

		((ListView) pullToRefreshView.getRefreshableView())
				.setSmoothScrollbarEnabled(true);

		((ListView) pullToRefreshView.getRefreshableView())
				.setVerticalScrollBarEnabled(false);
		// The last mode set wins, so pull-to-refresh is off on this page.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Registered before any load, so a share that finishes while this activity lives can be
		// reported.
		registerReceiver();
		((ListView) pullToRefreshView.getRefreshableView())
				.setOnScrollListener(scrollListener);
		Button button = (Button) ViewUtils.findViewInActivity(this,
				R.id.retry_load);
		if (button != null) {
			button.setOnClickListener(this);
		}
		buyBottomLayout = (LinearLayout) ViewUtils.findViewInActivity(this,
				R.id.bottom_buy_layout);
	}

	/**
	 * 注册分享广播
	 */
	private void registerReceiver() {
		// 注册广播
		final IntentFilter filter = new IntentFilter();
		// Listens for both share-success actions. RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering them.
		filter.addAction("weixin.share.success.action");// 微信分享
		// 分享到菜贝客群
		filter.addAction("telnetor.group.share.success.action");
		registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Drives onListViewScroll from list scrolling. At first visible position 1 the offset comes
	 * from child 0's top. Beyond 1 the title is forced into the fully scrolled state. At 0 nothing
	 * changes.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			Logger.info("====scrollState====" + arg1);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem == 1) {
				ViewGroup child = (ViewGroup) ((ListView) pullToRefreshView
						.getRefreshableView()).getChildAt(0);

				// A child scrolled up has a negative top; negating it gives the scrolled pixels,
				// so a top of −150 gives 150.
				offSetY = -child.getTop();
				Logger.info("======offsetY===" + offSetY);
				onListViewScroll(offSetY);
			} else if (firstVisibleItem > 1) {
				shareTip.setAlpha(0);
				divider.setAlpha(1l);
				titleLayout.setBackgroundColor(Color.argb(170, 255, 255, 255));
			}

		}
	};
	int lastScrollY = 0;
	int offSetY = 0;
	/**
	 * Each message reads the list's scrollY, passes it to onListViewScroll and, while the value is
	 * still changing, posts itself again 5 ms later. It stops once two reads match.
	 */
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrolledY = ((ListView) pullToRefreshView
					.getRefreshableView()).getScrollY();
			Logger.info("========scrolledY===" + scrolledY);
			if (lastScrollY != scrolledY) {
				lastScrollY = scrolledY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						5);
			}
			onListViewScroll(scrolledY);
		}
	};
	/**
	 * What 0 finishes the activity; what 1 finishes it and opens the map with editTravel.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					TravelDetailActivity.this.finish();
					break;
				case 1:
					finish();
					showTravelMap(editTravel);
					break;
				default:
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the editor's request code 17 reloads the page.
		if (resultCode == RESULT_OK) {
			if (requestCode == 17) {
				loadPage();
			}
		}
	}

	@Override
	public boolean isLoadBlocked() {
		// Returns true only when travelId is empty, and then the activity finishes after 2000 ms.
		// Otherwise it picks the draft endpoint for type "2" or the detail endpoint for anything
		// else, and puts travelId into paramMap for the load.
		boolean hasError = false;
		if (!TextUtils.isEmpty(travelId)) {
			if ("2".equals(type)) {
				url = "/travel/draft.html";
			} else {
				url = "/travel/detail.html";
			}
			paramMap = new HashMap<String, String>();
			paramMap.put("travelId", travelId);
		} else {
			// 没有游记id时延时关闭界面
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					finish();
				}
			}.sendEmptyMessageDelayed(0, 2000);
			hasError = true;
		}
		return hasError;
	}

	/**
	 * List item clicks do nothing; the rows' sub-views have their own listeners.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		unregisterReceiver(broadcastReceiver);
	}

	final void customToast(String message){
		// A long toast centred on screen with the toast_dialog_layout view, used for the points
		// message in like().
		View toastRoot=LayoutInflater.from(mContext).inflate(R.layout.toast_dialog_layout,null);
		TextView toastText=(TextView) ViewUtils.findViewInView(toastRoot,R.id.toast_message);
		toastText.setText(message);
		Toast toast=new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		toast.show();
	}

	final void showShareDialog(String message){

		// Close only dismisses the dialog; the get_hongbao button dismisses it and opens the
		// points page through goJifenWeb.
		jifendialog = new ShareJifenDialog();
		View.OnClickListener btnDig = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.close_dialog:
						jifendialog.dismiss();
						break;
					case R.id.get_hongbao:
						jifendialog.dismiss();
						goJifenWeb();
						break;
				}
			}
		};
		jifendialog.setClickListener(btnDig);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", message);
		showDialog(bundle, jifendialog);
	}

	public void showToastDialog(String message) {
		// Tapping outside the dialog dismisses it.
		this.toastDialog = new ToastDialog();
		this.toastDialog.setOutsideDismiss(true);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", message);
		showDialog(bundle, this.toastDialog);
	}

	private void showTravelMap(Travel travel) {
		// Opens the map screen with the given Travel as the "travel" extra.
		logEvent("report_map");
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("telnetor://travel_map"));
		intent.putExtra("travel", travel);
		startActivity(intent);
	}

}
