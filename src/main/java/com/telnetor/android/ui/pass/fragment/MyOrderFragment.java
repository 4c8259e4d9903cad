/*
 * Shows the user's orders for one tab as a paged pull-to-refresh list and handles the action
 * buttons each order carries. initView reads the tab key from the fragment arguments.
 * isRequestBlocked turns the refresh state and the tab into start/limit query parameters, loadPage
 * fetches the page, and onLoadSuccess fills the OrderAdapter and picks the pull mode and footer.
 * Order buttons go through clickView to handleButtonClick, which may start a QR scan; the scan
 * result comes back through onActivityResult to verifyPass, whose result dialog sends its clicks
 * back into clickView. A broadcast, a confirmed appointment or a return from a forwarded page each
 * reload from the first page by clearing isPullDownRefresh before refreshList.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.PassService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.OrderListEntity;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.ui.pass.bean.UserPmOrderEntity;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.api.BasePageService;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.KefuLauncher;

public class MyOrderFragment extends BaseListFragment {

	/**
	 * Tab key taken from the fragment arguments and sent as orderTabType; the value "all" switches
	 * on three-item follow-on pages and the "show more" footer.
	 */
	public String orderTabType;
	public View moreFooterView;
	/**
	 * Sent as hiddenType only on the "all" tab. It is set to "show" in initView, in showAllOrders
	 * and on each first-page request of that tab, and it also picks the footer when no further
	 * page exists.
	 */
	public String hiddenType;
	/**
	 * Extra info of the button that last started a QR scan, kept so that the scan result arriving
	 * in onActivityResult is verified with it.
	 */
	public HashMap pendingExtInfo;
	/**
	 * Optional listener that receives the top-level button data of each loaded response.
	 */
	public ButtonListener buttonCallback;
	public boolean isShowFooter = false;
	/**
	 * Verification dialog currently shown, or null. Each path that dismisses it also clears the
	 * field, so a later click does not act on a closed dialog.
	 */
	public ScanDialog scanDialog;
	@APIService
	PassService passService;
	@APIService
	BasePageService pageService;

	/**
	 * Reloads the list from the first page whenever a "com.telnetor.myorder" broadcast arrives; it
	 * is registered in initView and unregistered in onDestroy.
	 */
	public final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reports the delivery to the Sensors Data push tracker before it is handled.
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (TextUtils.equals(intent.getAction(), "com.telnetor.myorder")) {
				// Clearing the flag makes isRequestBlocked reset to page 0 and makes onLoadSuccess
				// replace the list rather than append to it.
				isPullDownRefresh = false;
				refreshList();
			}
		}
	};
	
	/**
	 * Opens the add-travel page for an order with the shop fields from the button's extra info and
	 * the order number as refItemId; count, type and isAll are fixed.
	 */
	public final void openAddTravel(String shopId, String shopName, String ftag, String orderId) {
		Intent intent = new Intent();
		intent.putExtra("count", 50);
		intent.putExtra("type", 0);
		intent.putExtra("tag", ftag);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.putExtra("refItemId", orderId);
		intent.putExtra("isAll", true);
		goActionPage("telnetor://addTravel",intent);
	} 
	
	/**
	 * Called when the "show more" footer is clicked; the next request carries hiddenType "show".
	 */
	public final void showAllOrders() {
		hiddenType = "show";
		refreshList();
	}
	
	public final void registerOrderReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telnetor.myorder");
		mContext.registerReceiver(orderReceiver, filter);
	}
	
	/**
	 * An empty userId clears the user info given to Unicorn; otherwise the id and info text are
	 * set. Group and staff ids are set only when present, and a non-numeric value makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public final void startKefuChat(PassKefuBean passKefuBean) {
		YSFUserInfo userInfo  = new YSFUserInfo();
		if (TextUtils.isEmpty(passKefuBean.userId)) {
			Unicorn.setUserInfo(null);
		} else {
			userInfo.userId = passKefuBean.userId;
			userInfo.data = passKefuBean.userInfo;
			Unicorn.setUserInfo(userInfo);
		}
		com.qiyukf.unicorn.api.ConsultSource source = new com.qiyukf.unicorn.api.ConsultSource("", "蓝鲸客服", "");
		if (!TextUtils.isEmpty(passKefuBean.kfGroupId)) {
			source.groupId = Long.parseLong(passKefuBean.kfGroupId);
		}
		if (!TextUtils.isEmpty(passKefuBean.kfId)) {
			source.staffId = Long.parseLong(passKefuBean.kfId);
		}
		KefuLauncher.open(mContext, passKefuBean.showImage, "蓝鲸客服", source);
	}
	
	/**
	 * Fetches customer-service details and opens the chat with them; a failure, a null body or a
	 * missing kefuInfo all end with no visible effect.
	 */
	public final void requestKefuInfo() {
		HttpUtil.request(this, passService.msgKefu(new HashMap()), new HttpResponse<KefuBean>() {
			public void onFailure(HttpCode code) {
			}

			public void onSuccess(KefuBean kefu) {
				if (kefu == null) {
					return;
				}
				if (kefu.kefuInfo == null) {
					return;
				}
				startKefuChat(kefu.kefuInfo);
			}
		});
	}
	
	/**
	 * Sends the scanned code and the button's extra info for verification, with a progress dialog
	 * shown until either callback runs. The "" prefix turns a missing sourceNo, sourceType or
	 * vToken into the text "null"; verifyNo is sent only when non-empty.
	 */
	public final void verifyPass(final HashMap extInfo, String qrCode) {
		showToastDialog("打卡中");
		HashMap paramMap = new HashMap();
		if (extInfo != null) {
			paramMap.put("sourceNo", "" + (String) extInfo.get("sourceNo"));
			paramMap.put("sourceType", "" + (String) extInfo.get("sourceType"));
			String verifyNo = (String) extInfo.get("verifyNo");
			if (!TextUtils.isEmpty(verifyNo)) {
				paramMap.put("verifyNo", "" + verifyNo);
			}
			paramMap.put("vToken", "" + (String) extInfo.get("vToken"));
		}
		// qrCode is sent only when the scan returned non-empty text.
		if (!TextUtils.isEmpty(qrCode)) {
			paramMap.put("qrCode", "" + qrCode);
		}
		if (!TextUtils.isEmpty(qrCode)) {
			paramMap.put("qrCode", qrCode);
		}
		HttpUtil.request(this, passService.userVerifyPass(paramMap), new HttpResponse<VerifyBean>() {
			public void onFailure(HttpCode code) {
				dismissToastDialog();
			}

			public void onSuccess(VerifyBean verify) {
				dismissToastDialog();
				if (verify == null) {
					return;
				}
				// With redirect 1 the returned URL opens and the list reloads. Otherwise the list
				// reloads only when pass is true, and the result dialog is shown in either case,
				// with verifyNo copied from the pending extra info into its data.
				if (verify.redirect == 1) {
					String redirectUrl = verify.redirectUrl;
					goActionPage(redirectUrl);
					showOnlyView(v_loading);
					isPullDownRefresh = false;
					refreshList();
				} else {
					if (verify.pass) {
						showOnlyView(v_loading);
						isPullDownRefresh = false;
						refreshList();
					}
					if (extInfo != null) {
						verify.verifyNo = (String) extInfo.get("verifyNo");
					}
					showScanDialog(verify);
				}
			}
		});
	}

	/**
	 * Each call builds a fresh cancelable dialog. This fragment is its click listener, so its
	 * close, action and confirm buttons arrive in clickView.
	 */
	public final void showScanDialog(VerifyBean verifyBean) {
		scanDialog = new ScanDialog();
		scanDialog.setCancelable(true);
		scanDialog.setVerifyBean(verifyBean);
		scanDialog.setOnClickListener(this);
		showDialog(new Bundle(), scanDialog);
	}
	
	/**
	 * verifyNo is omitted when empty. Code 200 reloads from the first page and closes the dialog;
	 * any other code goes to NetCommonUtils.netWorkError with the dialog left open. A transport
	 * failure only closes the dialog, and a null entity changes nothing.
	 */
	public final void confirmAppointment(final String verifyNo) {
		HashMap paramMap = new HashMap();
		if (!TextUtils.isEmpty(verifyNo)) {
			paramMap.put("verifyNo", verifyNo);
		}
		HttpUtil.request(this, passService.userAppointmentConfirm(paramMap), new HttpResponse<ResponseEntity>() {
			public void onFailure(HttpCode code) {
				if (scanDialog != null) {
					scanDialog.dismiss();
					scanDialog = null;
				}
			}

			public void onSuccess(ResponseEntity entity) {
				if (entity != null) {
					int code = entity.code;
					if (code == 200) {
						showOnlyView(v_loading);
						isPullDownRefresh = false;
						refreshList();
						if (scanDialog != null) {
							scanDialog.dismiss();
							scanDialog = null;
						}
					} else {
						NetCommonUtils.netWorkError( code,  entity.message);
					}
				}
			}

		});
	}
	
	/**
	 * Logs out, opens the login page and finishes the host activity; both "change login method"
	 * links end here.
	 */
	public final void logoutAndLogin() {
		CBKApplication.getInstance2().logout2();
		goActionPage("telnetor://login");
		mContext.finish();
	}
	
	/**
	 * Click handler of the empty footer on tabs other than "all"; the click is also reported to
	 * the analytics tracker.
	 */
	private void onNoOrderLinkClick(View view) {
		logoutAndLogin();
	   SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * Click handler of the no-data text, which shows the same "change login method" link.
	 */
	private void onNoDataLinkClick(View view) {
		logoutAndLogin();
	   SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * Turns each UserPmOrderEntity into an item_my_order row and reuses inflated rows through
	 * ViewHolder.
	 */
	public class OrderAdapter extends BaseItemAdapter{

		public OrderAdapter(Context context) {
			super(context);
		}

		/**
		 * Looks up the row's child views once per inflated row so that rebinding does not search
		 * the tree again.
		 */
		public class ViewHolder {
			public View buttonsPlaceholder;
			public TextView statusText;
			public TextView titleText;
			public TextView priceText;
			public TextView infoText;
			public TextView infoSecondText;
			public TextView buyButton;
			public ImageView productImage;
			public TextView payAmountText;
			public TextView quantityText;
			public LinearLayout buttonContainer;
			public RelativeLayout clickableRow;
			public TextView marketPriceText;
			public TextView formattedOrderNoText;

			public ViewHolder(View view) {
				formattedOrderNoText =  ((TextView) ViewUtils.findView(view, R.id.formatted_order_no));
				statusText = ((TextView) ViewUtils.findView(view, R.id.order_status));
				titleText = ((TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.order_title));
				priceText = ((TextView) ViewUtils.findView(view, R.id.order_price));
				infoText = ((TextView) ViewUtils.findView(view, R.id.order_info));
				infoSecondText = ((TextView) ViewUtils.findView(view, R.id.order_info_second));
				buyButton = ((TextView) ViewUtils.findView(view, R.id.order_buy));
				productImage = ((ImageView) ViewUtils.findView(view, R.id.order_image));
				payAmountText = ((TextView) ViewUtils.findView(view, R.id.order_pay_amount));
				quantityText = ((TextView) ViewUtils.findView(view, R.id.order_quantity));
				buttonContainer = ((LinearLayout) ViewUtils.findView(view, R.id.order_button_container));
				clickableRow = ((RelativeLayout) ViewUtils.findView(view, R.id.order_clickable_row));
				marketPriceText = ((TextView) ViewUtils.findView(view, R.id.order_market_price));
				buttonsPlaceholder = ViewUtils.findView(view, R.id.order_buttons_placeholder);
			}
		}
		

		/**
		 * Every field is set on both branches, either to a value or to empty or hidden, because
		 * rows are recycled and would otherwise keep the previous order's values.
		 */
		public final void bindItem(UserPmOrderEntity order, ViewHolder viewHolder) {
			viewHolder.clickableRow.setOnClickListener(MyOrderFragment.this);
			// The tag holds the detail URL that clickView opens for order_clickable_row.
			viewHolder.clickableRow.setTag(order.orderDetailUrl);

			if (!TextUtils.isEmpty(order.orderNo)) {
				viewHolder.titleText.setText(order.orderNo);
			} else {
				viewHolder.titleText.setText("");
			}
			if (!TextUtils.isEmpty(order.formatOrderNo)) {
				viewHolder.formattedOrderNoText.setText("订单号:" + order.formatOrderNo);
			} else {
				viewHolder.formattedOrderNoText.setText("");
			}
			if (!TextUtils.isEmpty(order.bizStatusDesc)) {
				viewHolder.statusText.setText(order.bizStatusDesc);
				// pmOrderStatus 1 shows the status in cBlue and any other value in cBlack50.
				if (order.pmOrderStatus == 1) {
					viewHolder.statusText.setTextColor(MyOrderFragment.this.mContext.getResources().getColor(R.color.cBlue));
				} else {
					viewHolder.statusText.setTextColor(MyOrderFragment.this.mContext.getResources().getColor(R.color.cBlack50));
				}
			} else {
				viewHolder.statusText.setText("");
			}
			if (!TextUtils.isEmpty(order.title)) {
				viewHolder.titleText.setText(order.title);
			} else {
				viewHolder.titleText.setText("");
			}
			if (!TextUtils.isEmpty(order.price)) {
				viewHolder.priceText.setVisibility(View.VISIBLE);
				ViewUtils.setHtmlText(viewHolder.priceText, order.price);
			} else {
				viewHolder.priceText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(order.marketPrice)) {
				viewHolder.marketPriceText.setVisibility(View.VISIBLE);
				viewHolder.marketPriceText.getPaint().setAntiAlias(true);
				// The market price shows crossed out.
				viewHolder.marketPriceText.getPaint().setFlags(viewHolder.marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.marketPriceText.setText(order.marketPrice);
			} else {
				viewHolder.marketPriceText.setVisibility(View.GONE);
			}
			// For example, buyCount 2 shows "×2"; zero or a negative count hides the view.
			if (order.buyCount > 0) {
				viewHolder.quantityText.setVisibility(View.VISIBLE);
				viewHolder.quantityText.setText("×" + order.buyCount);
			} else {
				viewHolder.quantityText.setVisibility(View.GONE);
			}

			// Orders of any type except "platform_performance" join all info lines into one
			// two-line text. Performance orders show the first line and put a second line, if
			// there is one, in its own view.
			if (!TextUtils.equals(order.itemType, "platform_performance")) {
				viewHolder.infoSecondText.setVisibility(View.GONE);
				viewHolder.infoText.setLines(2);
				StringBuilder infoBuilder = new StringBuilder();
				if ((order.infoList != null) && (!order.infoList.isEmpty())) {
					int count = order.infoList.size();
					for (int i = 0; i < count; i += 1) {
						// A newline goes in only once the builder holds text, so ["A", "B"]
						// becomes "A\nB" and leading empty entries add no blank lines.
						if (!TextUtils.isEmpty(infoBuilder.toString())) {
							infoBuilder.append("\n");
						}
						infoBuilder.append(order.infoList.get(i));
					}
				}
				if (!TextUtils.isEmpty(infoBuilder.toString())) {
					viewHolder.infoText.setText(infoBuilder.toString());
				} else {
					viewHolder.infoText.setText("");
				}
			} else {
				viewHolder.infoText.setLines(1);
				if ((order.infoList != null) && (!order.infoList.isEmpty())) {
					int count = order.infoList.size();
					if (count > 0) {
						viewHolder.infoText.setText((CharSequence) order.infoList.get(0));
					}
					if (count > 1) {
						viewHolder.infoSecondText.setVisibility(View.VISIBLE);
						viewHolder.infoSecondText.setText((CharSequence) order.infoList.get(1));
					} else {
						viewHolder.infoSecondText.setVisibility(View.GONE);
					}
				} else {
					viewHolder.infoText.setText("");
					viewHolder.infoSecondText.setVisibility(View.GONE);
				}
			}

			// For example, payAmount "¥99" gives "合计：¥99": the three-character label is drawn at
			// 13dip and the amount at the view's own size.
			if (!TextUtils.isEmpty(order.payAmount)) {
				String total = "合计：" + order.payAmount;
				SpannableString totalText = new SpannableString(total);
				// Sets the first three characters, "合计：", to 13dip.
				totalText.setSpan(new AbsoluteSizeSpan(13, true), 0, 3,	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.payAmountText.setText(totalText);
			} else {
				viewHolder.payAmountText.setText("");
			}

			if (!TextUtils.isEmpty(order.showImageUrl)) {
				ImageLoader.loadImage(MyOrderFragment.this.mContext, order.showImageUrl, viewHolder.productImage);
			} else {
				// With no image URL, the row shows the default drawable on the default background.
				viewHolder.productImage.setImageResource(R.drawable.icon_homebg_default);
				viewHolder.productImage.setBackgroundResource(R.drawable.default_img_bg);
			}
			// Each button is 59 by 28 dip with a 10 dip right margin, converted to pixels for the
			// current screen.
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewUtils.dip2px(MyOrderFragment.this.mContext, 59), ViewUtils.dip2px(MyOrderFragment.this.mContext, 28));
			btnLp.setMargins(0, 0, ViewUtils.dip2px(MyOrderFragment.this.mContext, 10), 0);
			
			if ((order.btns != null) && (!order.btns.isEmpty())) {
				int btnSize = order.btns.size();
				viewHolder.buttonsPlaceholder.setVisibility(View.VISIBLE);
				viewHolder.buttonContainer.setVisibility(View.VISIBLE);
				// Old buttons are removed first so that a recycled row does not collect buttons
				// from earlier orders.
				viewHolder.buttonContainer.removeAllViews();
				// The beans are added from last to first, so the last bean in the list becomes the
				// container's first child.
				for (int i = btnSize - 1; i >= 0; i--) {
					ButtonBean btnBean = order.btns.get(i);
					TextView buttonView = (TextView) layoutInflater.inflate(R.layout.item_text_button, null);
					buttonView.setText(btnBean.label);
					buttonView.setLayoutParams(btnLp);
					// Only btnStatus 1 enables the button; every other status disables it.
					if (btnBean.btnStatus == 1) {
						buttonView.setEnabled(true);
					} else {
						buttonView.setEnabled(false);
					}
					buttonView.setOnClickListener(MyOrderFragment.this);
					// The bean and the order number ride on the view as tags and are read back in
					// clickView before handleButtonClick.
					buttonView.setTag(btnBean);
					buttonView.setTag(R.id.order_button_order_code, order.orderNo);
					viewHolder.buttonContainer.addView(buttonView);
				}
			} else {
				viewHolder.buttonsPlaceholder.setVisibility(View.GONE);
				viewHolder.buttonContainer.setVisibility(View.GONE);
			}
		}

		/**
		 * A row is inflated and tagged with its holder only when convertView is null; recycled
		 * rows reuse the stored holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_my_order, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindItem((UserPmOrderEntity) getItem(position), viewHolder);
			return convertView;
		}
	}

	@Override
	public void loadPage() {
		// The request is tagged with this fragment's string plus the tab and sends a copy of
		// paramMap. A null body, a parse exception and a transport failure each end in
		// onLoadFailed(-1, "").
		HttpUtil.request(toString()+ orderTabType,pageService.getListString(queryText, new HashMap<>(paramMap)), new HttpResponse<JsonObject>() {
			@Override
			public void onSuccess(JsonObject result) {
				if(result == null) {
					onLoadFailed(-1, "");
					return;
				}
				try {
					onLoadSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					onLoadFailed(-1, "");
				}
			}
			@Override
			public void onFailure(HttpCode error) {
				onLoadFailed(-1, "");
			}});
	}

	@Override
	public void onLoadSuccess(String result) {
		// The content view is shown and the refresh spinner is stopped before the body is checked.
		// A null parse shows the failed view, a code other than 200 leaves the list as it was, and
		// null data empties it.
		super.onLoadSuccess(result);
		ResponseEntity<OrderListEntity> resposne = gson.fromJson(result,new com.google.gson.reflect.TypeToken<ResponseEntity<OrderListEntity>>() {}.getType());
		showOnlyView(v_content);
		refreshView.onRefreshComplete();
		if (resposne == null) {
			showOnlyView(v_loadfailed);
			return;
		}
		int ret = resposne.code;

		if (ret != 200) {
			return;
		}
		if (resposne.data == null) {
			adapter.setData(new ArrayList<UserPmOrderEntity>());
			return;
		}
		if (resposne.data.btn != null && buttonCallback != null) {
			buttonCallback.onButtonLoaded(resposne.data.btn);
		}
		if (resposne.data.pmOrderList != null) {
			ArrayList<UserPmOrderEntity> entities = resposne.data.pmOrderList.result;
			if (entities == null)
				return;
			// hasNext becomes enablePullUp, which isRequestBlocked reads on the next request to
			// decide whether the start offset advances.
			enablePullUp = resposne.data.pmOrderList.hasNext;
			// On a follow-on page, items already in the adapter are removed by equality and the
			// rest are appended. Otherwise the data is replaced and the flag is set, so the next
			// load pages onward.
			if (isPullDownRefresh) {
				entities.removeAll(adapter.getLists());
				adapter.addItems(entities);
			} else {
				if (!TextUtils.equals("all", orderTabType)) {
					adapter.clear();
				}
				isPullDownRefresh = true;
				if (!entities.isEmpty()) {
					adapter.setData(entities);
				} else {
					adapter.setData(new ArrayList<UserPmOrderEntity>());
				}
			}
			// With more pages on "all" and a non-empty page, pulling up is turned off and the
			// "show more" footer takes its place. With more pages on other tabs both pull
			// directions are used with no footer. With no further page the empty footer is shown,
			// non-selectable when hiddenType is "show". Each footer is removed before it is added,
			// so it is never attached twice.
			if (enablePullUp) {
				if (TextUtils.equals("all", orderTabType) && !entities.isEmpty()) {
					isShowFooter = false;
					refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
					((ListView) refreshView.getRefreshableView()).removeFooterView(moreFooterView);
					((ListView) refreshView.getRefreshableView()).addFooterView(moreFooterView, null, false);
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
					((ListView) refreshView.getRefreshableView()).removeFooterView(moreFooterView);
					((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
				}
			} else if (TextUtils.equals("show", hiddenType)) {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
				((ListView) refreshView.getRefreshableView()).removeFooterView(moreFooterView);
				((ListView) refreshView.getRefreshableView()).addFooterView(footerView, null, false);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
				((ListView) refreshView.getRefreshableView()).removeFooterView(moreFooterView);
				((ListView) refreshView.getRefreshableView()).addFooterView(footerView);
			}
		}
	}


	@Override
	public void onLoadFailed(int code,String msg) {
		super.onLoadFailed( code, msg);
		// Any load failure ends on the failed view, which has the retry_load button handled in
		// clickView.
		showOnlyView(v_loadfailed);
	}


	@Override
	public void onBeforeRequest() {
		// Fixes the endpoint path before every request.
		queryText = "pm/userOrders.html";
	}

	@Override
	public boolean isRequestBlocked() {
		// Always returns false and only prepares paging. For example, on "all" the first page
		// sends start 0 and limit 10; a follow-on with enablePullUp true then advances pageIndex
		// by 10 and sets pageSize to 3, sending start 10 and limit 3.
		onBeforeRequest();
		if (isPullDownRefresh) {
			if (enablePullUp) {
				pageIndex += pageSize;
			} else {
				// When no further page exists, a follow-on request starts again from 0.
				pageIndex = 0;
			}
			if (TextUtils.equals(orderTabType, "all")) {
				pageSize = 3;
			}
		} else {
			if (TextUtils.equals(orderTabType, "all")) {
				hiddenType = "show";
			}
			pageIndex = 0;
			pageSize = 10;
		}
		// The map is rebuilt on every request so that no key from an earlier request stays.
		paramMap = new HashMap();
		paramMap.put("start", "" +pageIndex);
		paramMap.put("limit", "" +pageSize);
		if (!TextUtils.isEmpty(orderTabType)) {
			paramMap.put("orderTabType", orderTabType);
		}
		if ((TextUtils.equals("all", orderTabType)) && (!TextUtils.isEmpty(hiddenType))) {
			paramMap.put("hiddenType", hiddenType);
		}
		return false;
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		// Requires fragment arguments; the tab key read here drives the footer text, the
		// empty-list text and the pull mode set below.
		orderTabType = getArguments().getString("orderTabType");
		pageSize = 10;
		moreFooterView = inflater.inflate(R.layout.view_more_footer, (ListView) refreshView.getRefreshableView(), false);
		footerView = inflater.inflate(R.layout.view_empty_footer, ((ListView) refreshView.getRefreshableView()), false);
		if (moreFooterView != null) {
			moreFooterView.setOnClickListener(this);
			ViewUtils.setHtmlText((TextView) ViewUtils.findView(moreFooterView, R.id.show_more), "查看更多");
		}
		if (footerView != null) {
			// On "all" the footer is a plain notice; on other tabs it is the clickable "change
			// login method" link.
			if (TextUtils.equals(orderTabType, "all")) {
				((TextView) footerView).setText("仅展示最近三年的订单");
			} else {
				ViewUtils.setHtmlText((TextView) footerView, "没找到订单？试试<font color='#ff2244'>更换登录方式</font>");
				footerView.setOnClickListener(this::onNoOrderLinkClick);
			}
		}
		if (v_nodata != null) {
			TextView nodataTextView = (TextView) ViewUtils.findView(v_nodata, R.id.txt_nodata);
			// Each known tab key gets its own empty-list text; unknown keys fall back to the same
			// text as waitAssess.
			if (TextUtils.equals(orderTabType, "all")) {
				nodataTextView.setText("暂无订单");
			} else if (TextUtils.equals(orderTabType, "waitPay")) {
				nodataTextView.setText("暂无待付款订单");
			} else if (TextUtils.equals(orderTabType, "waitConsume")) {
				nodataTextView.setText("暂无待消费订单");
			} else if (TextUtils.equals(orderTabType, "waitShipping")) {
				nodataTextView.setText("暂无待发货订单");
			} else if (TextUtils.equals(orderTabType, "waitUse")) {
				nodataTextView.setText("暂无待使用订单");
			} else if (TextUtils.equals(orderTabType, "waitAssess")) {
				nodataTextView.setText("暂无待评价订单");
			} else if (TextUtils.equals(orderTabType, "afterSales")) {
				nodataTextView.setText("暂无退款/售后订单");
			} else {
				nodataTextView.setText("暂无待评价订单");
			}
			ViewUtils.setHtmlText(txtNodata, "没找到订单？试试<font color='#ff2244'>更换登录方式</font>");
			txtNodata.setOnClickListener(this::onNoDataLinkClick);
		}
		// The "all" tab starts with pull-down only, because its further pages load through the
		// "show more" footer.
		if (TextUtils.equals(orderTabType, "all")) {
			hiddenType = "show";
			refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// The loading view shows until the first load succeeds or fails, and the receiver is
		// registered only after the views exist.
		showOnlyView(v_loading);
		registerOrderReceiver();
	}

	@Override
	public int getLayout() {
		return R.layout.view_listview;
	}

	@Override
	public void setupViews() {
		adapter = new OrderAdapter(mContext);
	}

	@Override
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.retry_load:
			// The retry button marks the list for refresh and reloads it behind the loading view.
			needRefresh = true;
			showOnlyView(v_loading);
			refreshList();
			break;
		case R.id.order_clickable_row:
			String orderString = (String) v.getTag();
			if (!TextUtils.isEmpty(orderString)) {
				goActionPage(orderString);
			}
			break;
		// Requests again with hiddenType "show" and removes the "show more" footer.
		case R.id.txt_show_more:
			showAllOrders();
			((ListView) refreshView.getRefreshableView()).removeFooterView(moreFooterView);
			break;
		case R.id.order_buy:
			ButtonBean clickButton = (ButtonBean) v.getTag();
		    String orderNo = (String) v.getTag(R.id.order_button_order_code);
			if (clickButton != null) {
				handleButtonClick(clickButton, orderNo);
				return;
			}
			break;
		case R.id.close_button: 
			if (scanDialog != null) {
				scanDialog.dismiss();
				scanDialog = null;
			}
			break;
		// The dialog closes first. A URL tag is opened; without one, only action type 3 requests
		// customer service and any other type does nothing more.
		case R.id.action_btn:
			if (scanDialog != null) {
				scanDialog.dismiss();
				scanDialog = null;
			}
			String enterOrderString = (String) v.getTag();
			int btnTag = (Integer) v.getTag(R.id.action_type);
			if (TextUtils.isEmpty(enterOrderString)) {
				if (btnTag == 3) {
					requestKefuInfo();
				}
				return;
			}
			goActionPage(enterOrderString);
			break;
		case R.id.confirm_btn:
			// A non-empty value under the second tag leads to confirmAppointment, which closes the
			// dialog when it finishes. Otherwise any URL tag opens and the dialog closes at once.
			String icoString = (String) v.getTag();
			String no = (String) v.getTag(2131297023);
			if (!TextUtils.isEmpty(no)) {
				confirmAppointment(no);
				return;
			}
			if (!TextUtils.isEmpty(icoString)) {
				goActionPage(icoString);
			}
			if (scanDialog != null) {
				scanDialog.dismiss();
				scanDialog = null;
			}

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// 38: QR code scan result, 61: back from a forwarded order page
		switch (requestCode) {
		case 38: 
			// The scanned text arrives in the "zxing" extra and is verified together with the
			// extra info saved when the scan started.
			String str = data.getStringExtra("zxing");
			verifyPass(pendingExtInfo, str);
			break;
		case 61: 
			// Returning from a forwarded page reloads from the first page so that status changes
			// made there appear.
			isPullDownRefresh = false;
			refreshList();
			break;
		}
	}

	/**
	 * Tag 1 starts a QR scan with request code 38 and remembers the button's extra info. Tag 2
	 * opens add-travel, with empty shop fields when extInfo is null. Any other tag opens
	 * forwardUrl, when present, with request code 61 so that returning reloads the list.
	 */
	public final void handleButtonClick(ButtonBean button,String orderNo) {
		switch (button.tag) {
		case 1: 
			Uri uri = Uri.parse("telnetor://scanQr");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			intent.putExtra("tips", "将取景框对准商户的二维码,即可自动扫描");
			pendingExtInfo = button.extInfo;
			startActivityForResult(intent, 38);
			break;
		case 2: 
			if (button.extInfo != null) {
				openAddTravel(button.extInfo.get("shopId"), button.extInfo.get("shopName"), button.extInfo.get("tag"), orderNo);
			}else {
				openAddTravel("", "", "",orderNo);	
			}
			return;
		default: 
			if (!TextUtils.isEmpty(button.forwardUrl)){
				goActionPage(button.forwardUrl,61);
			}
			break;
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initView registered.
		if(orderReceiver != null) {
			mContext.unregisterReceiver(orderReceiver);
		}
	}

	/**
	 * Left empty; rows and buttons handle their own clicks through clickView.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}
	
}
