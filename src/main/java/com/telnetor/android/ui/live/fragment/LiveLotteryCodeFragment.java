/*
 * Lists the user's lottery codes for one live stream and lets them earn more from a bottom bar.
 * The fragment arguments supply the live id and two one-shot flags. Each bottom-bar tap first
 * spends the otc flag, then the venue flag, sending an active code request each time. Once both
 * flags are false, a tap shares through the ShareModel that the list response stored as the
 * button's tag. Share results come back as a broadcast, registered in initView and unregistered in
 * onDestroy, and these trigger passive code requests. A successful code request shows a dialog,
 * reloads the list and broadcasts a channel-change action.
 */
package com.telnetor.android.ui.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.snap.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.LiveLotteryDialog;
import com.telnetor.android.dialog.LiveShareLotteryDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.LiveCouponBean;
import com.telnetor.android.ui.live.bean.LiveSendLotteryBean;
import com.telnetor.android.ui.live.bean.LotteryCodesBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class LiveLotteryCodeFragment extends BaseRecyclerFragment {
	@APIService
	LiveService liveService;
	private String liveId;
	/**
	 * One-shot flags read from the arguments; clickView clears each one before its request, so
	 * each flag causes at most one active request per fragment instance.
	 */
	private boolean venueCode, otcCode;
	private TextView actionText;
	/**
	 * Bottom bar view whose tag holds the ShareModel set by bindShareModel; clickView casts that
	 * tag back to ShareModel.
	 */
	private View shareButton;


	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		setPullEnabled(false, false);
		// Needs non-null arguments; a missing boolean key reads as false, which skips that step of
		// the button sequence.
		liveId = getArguments().getString("liveId");
		venueCode = getArguments().getBoolean("venueCode");
		otcCode = getArguments().getBoolean("otcCode");

		actionText = (TextView) ViewUtils.findView(rootView, 2131296866);
		shareButton = ViewUtils.findView(rootView, R.id.bottom_bar);
		shareButton.setOnClickListener(this);

		if (null != emptyView) {
			TextView title = (TextView) ViewUtils.findView(emptyView, R.id.empty_text);
			ImageView icon = (ImageView) ViewUtils.findView(emptyView, R.id.empty_icon);
			icon.setImageResource(2131231773);
			title.setText("暂未获得抽奖码，快去领取哦~");
			// The cast requires the empty title to sit in a LinearLayout; the 10dp margin
			// separates it from the icon, and the 60dp padding below pins the block near the top.
			LinearLayout.LayoutParams lpIcon = (LinearLayout.LayoutParams) title.getLayoutParams();
			lpIcon.topMargin = ViewUtils.dpToPx(mContext, 10);
			((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			emptyView.setPadding(0, ViewUtils.dpToPx(mContext, 60), 0, 0);
		}
		// Paired with the unregister call in onDestroy; the receiver must stay registered while a
		// share is in progress, or the reward request would never be sent.
		registerShareReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != shareReceiver) {
			mContext.unregisterReceiver(shareReceiver);
		}
	}

	/**
	 * 生成海报并分享
	 */
	private void requestPosterShare(final boolean isFriends) {
		// Builds {"from":{liveId, helpShare, limit:1}}. The "生成海报中" dialog stays up until the
		// first URL's bitmap arrives, or until an empty result or failure closes it.
		HashMap<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(liveId))
			params.put("liveId", liveId);
		params.put("helpShare", isFriends);
		if (!TextUtils.isEmpty(liveId))
			params.put("liveId", liveId);
		params.put("limit", 1);
		String prams = "{}";
		if (!params.isEmpty()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("from", params);
			prams = JsonUtils.toJson(map);
		}
		showToastDialog("生成海报中");
		RequestBody body = RequestBodyFactory.create(prams);
		HttpUtil.request(this, liveService.gwLiveActivityPosterShare(body), new HttpResponse<List<String>>() {
			@Override
			public void onSuccess(List<String> urls) {
				if (null == urls || urls.isEmpty()) {
					dismissToastDialog();
					return;
				}
				// Only the first returned poster URL is used; the loaded bitmap is passed on to
				// sharePoster.
				ImageLoader.loadBitmap(mContext, urls.get(0), bitmap -> sharePoster(isFriends, bitmap));
			}

			@Override
			public void onFailure(HttpCode code) {
				dismissToastDialog();
			}

			private void sharePoster(boolean isFriends, Bitmap bitmap) {
				dismissToastDialog();
				if (null != bitmap) {
					// The "lotteryfriends" action comes back in the share-success broadcast, where
					// it becomes a we_chat_moments code request; the plain share carries no
					// action, so no code follows it.
					if (isFriends) {
						PassTrackHelper.shareImageWithAction(mContext, 1, bitmap, "", false, "lotteryfriends");
					} else {
						PassTrackHelper.shareImage(mContext, 1, bitmap, "", false);
					}
				}
			}
		});
	}

	/**
	 * 请求分享回调
	 */
	private void requestShareCallback() {
		// Reports a share of type 4 for this live id; both outcomes are ignored, so a failure
		// leaves nothing on screen.
		HashMap<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(liveId))
			params.put("liveId", liveId);
		params.put("type", 4);
		String prams = "{}";
		if (!params.isEmpty()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("from", params);
			prams = JsonUtils.toJson(map);
		}
		RequestBody body = RequestBodyFactory.create(prams);
		HttpUtil.request(this, liveService.liveShareCallBack(body), new HttpResponse<LiveCouponBean>() {
			@Override
			public void onSuccess(LiveCouponBean coupon) {
			}

			@Override
			public void onFailure(HttpCode code) {

			}
		});
	}

	@Override
	public Type getDataType() {
		return null;
	}

	@Override
	public void initAdapter() {
		// Rows are recycled, so each empty text is explicitly set to "" and the code view is
		// hidden rather than left showing another entry's values.
		recyclerAdapter = new TelnetorAdapter<LotteryCodesBean.LotteryCodeEntity>(2131493461) {

			@Override
			public void convert(BaseViewHolder viewHolder, LotteryCodesBean.LotteryCodeEntity entity) {
				ImageView iconImage = viewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
				TextView title = viewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
				TextView promptText = viewHolder.getView(2131298467);
				TextView contentText = viewHolder.getView(2131298396);
				ImageLoader.load(mContext, entity.inviteeLogo, iconImage);
				if (!TextUtils.isEmpty(entity.inviteeNickName))
					title.setText(entity.inviteeNickName);
				else
					title.setText("");
				if (!TextUtils.isEmpty(entity.promptText))
					promptText.setText(entity.promptText);
				else
					promptText.setText("");
				if(!TextUtils.isEmpty(entity.lotteryCode)){
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(entity.lotteryCode);
				}else
					contentText.setVisibility(View.GONE);
			}
		};
	}

	@Override
	public int getLayout() {
		return 2131493462;
	}

	@Override
	public void clickView(View v) {
		super.clickView(v);
		// 点击分享
		int id = v.getId();
		// Order matters: the otc code is offered first, then the venue code, and only then does
		// the button share.
		if (id == R.id.bottom_bar) {
			if (otcCode) {
				otcCode = false;
				requestLotteryCode("otc_code", true);
			} else if (venueCode) {
				venueCode = false;
				requestLotteryCode("venue_code", true);
			} else {
				// The tag stays null until a list response binds a ShareModel with non-null
				// channels; until then a tap does nothing.
				Object obj = v.getTag();
				if (null != obj)
					shareByChannel((ShareModel) obj);
			}
		}
	}


	private void shareByChannel(ShareModel shareModel) {
		// bindShareModel sets specifiedChannel when exactly one channel is offered, e.g. channels
		// [2] gives 2 and a poster share. Any other value opens the share dialog.
		final int specifiedChannel = shareModel.specifiedChannel;
		if (specifiedChannel == 1) {// 群聊
			shareToWeChatGroup(shareModel);
		} else if (specifiedChannel == 2) {// 海报
			requestPosterShare(true);
		} else {
			showShareDialog(shareModel, "", "we_chat_moments");// 朋友圈
		}
	}

	private void shareToWeChatGroup(ShareModel shareModel) {
		if (null != shareModel) {
			// Mutates the same object that may be the button's tag. The "lotterygroup" action
			// makes the success broadcast request a we_chat_group code.
			shareModel.specifiedChannel = 1;
			shareModel.shareAction = "lotterygroup";
		}
		// The server callback is sent before share(), and it is sent even if shareModel is null.
		requestShareCallback();
		share(shareModel);
	}

	@Override
	public boolean interceptLoad(boolean isRefresh) {
		// Rebuilt before each load so requestData sends only the live id.
		paramMap = new HashMap<>();
		if (!TextUtils.isEmpty(liveId))
			paramMap.put("liveId", liveId);
		return false;
	}

	private void bindShareModel(ShareModel shareModel) {
		if (null == shareModel)
			return;
		ArrayList<Integer> channels = shareModel.channels;
		if (null == channels)
			return;
		// Example: channels [1] sets specifiedChannel 1, so the tap goes straight to the group
		// share. If channels is null, the method returns early and the button keeps its previous
		// tag.
		if (null != channels && channels.size() == 1) {
			final int channelType = channels.get(0);
			shareModel.specifiedChannel = channelType;
		}
		shareButton.setTag(shareModel);
	}


	private void showLotteryCodes(LotteryCodesBean lotteryCodesBean) {
		// A count of 0 or less drops the number from the title.
		if (lotteryCodesBean.totalLotteryCodesCount > 0) {
			setPageTitle("我的抽奖码(" + lotteryCodesBean.totalLotteryCodesCount + ")");
		} else {
			setPageTitle("我的抽奖码");
		}

		if (null != recyclerAdapter) {
			recyclerAdapter.setHeaderAndEmpty(true);
			if (null != lotteryCodesBean.lotteryCodeDetailInfoVOList
					&& !lotteryCodesBean.lotteryCodeDetailInfoVOList.isEmpty()) {
				// A null or empty list leaves the current items untouched and only attaches the
				// empty view.
				recyclerAdapter.setItems(lotteryCodesBean.lotteryCodeDetailInfoVOList);
			} else {
				if (null != emptyView) {
					recyclerAdapter.setEmptyView(emptyView);
				}
			}
		}
		bindShareModel(lotteryCodesBean.shareModel);
		if (!TextUtils.isEmpty(lotteryCodesBean.buttonText))
			actionText.setText(lotteryCodesBean.buttonText);
	}

	@Override
	public void requestData(boolean isLoad) {
		// The body is "" when paramMap is null or empty; otherwise it is {"from":{liveId}}.
		// Failures are ignored, so the list keeps its last contents.
		String prams = "";
		if (null != paramMap && !paramMap.isEmpty()) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("from", paramMap);
			prams = JsonUtils.toJson(params);
		}
		RequestBody body = RequestBodyFactory.create(prams);
		HttpUtil.request(this, liveService.gwLiveLotteryMyLotteryCodes(body), new HttpResponse<LotteryCodesBean>() {
			@Override
			public void onSuccess(LotteryCodesBean lotteryCodes) {
				if (null != lotteryCodes)
					showLotteryCodes(lotteryCodes);
			}

			@Override
			public void onFailure(HttpCode code) {
			}
		});
	}


	/************* 发送抽奖码 ***************/

	private LiveLotteryDialog lotteryDialog;
	private LiveShareLotteryDialog shareLotteryDialog;

	/**
	 * 发送抽奖码
	 */
	private void requestLotteryCode(final String channel, boolean triggerActively) {
		// triggerActively is true for bottom-bar taps and false for requests caused by the
		// share-success broadcast.
		HashMap<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(liveId))
			params.put("liveId", liveId);
		if (!TextUtils.isEmpty(channel))
			params.put("channel", channel);
		params.put("triggerActively", triggerActively);
		String prams = "{}";
		if (!params.isEmpty()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("from", params);
			prams = JsonUtils.toJson(map);
		}

		RequestBody body = RequestBodyFactory.create(prams);
		HttpUtil.request(this, liveService.gwLiveLotterySendLotteryCode(body), new HttpResponse<LiveSendLotteryBean>() {
			@Override
			public void onSuccess(LiveSendLotteryBean lotteryBean) {
				// A response without a code counts as no reward: no dialog, no reload, no
				// broadcast.
				if (null == lotteryBean || TextUtils.isEmpty(lotteryBean.lotteryCode))
					return;
				dispatchSentLottery(channel, lotteryBean);
				// The reload runs after the dialog is shown, so the new code and count appear
				// behind it.
				loadData(false);// 刷新抽奖码列表
				Intent intent = new Intent();
				intent.setAction("com.telnetor.android.livechannel");
				mContext.sendBroadcast(intent);
			}


			@Override
			public void onFailure(HttpCode code) {
				// Closes a toast dialog left open by an earlier action; the success path does not
				// close one.
				dismissToastDialog();
			}
		});
	}

	private void dispatchSentLottery(String channel, LiveSendLotteryBean lotteryBean) {
		final String lotteryCode = lotteryBean.lotteryCode;
		// "venue_code" matches none of these branches, so it shows no dialog, though the list
		// still refreshes.
		if (TextUtils.equals("otc_code", channel)) {// 幸运抽奖码弹窗
			showLotteryDialog(lotteryCode);
		} else if (TextUtils.equals("we_chat_group", channel)) {// 微信群抽奖码
			showShareDialog(lotteryBean.shareModel, lotteryCode, channel);
		} else if (TextUtils.equals("we_chat_moments", channel)) {// 朋友圈抽奖码
			showShareDialog(lotteryBean.shareModel, lotteryCode, channel);
		}
	}

	private void showLotteryDialog(String lotteryCode) {
		lotteryDialog = new LiveLotteryDialog();
		lotteryDialog.setCanceledOnTouchOutside(true);
		lotteryDialog.setOnClickListener((v) -> onLotteryDialogClick(v));

		Bundle mBundle = new Bundle();
		mBundle.putString("lotteryCode", lotteryCode);
		mBundle.putString("okTag", "开心收下");
		showDialog(mBundle, lotteryDialog);
	}

	private void showShareDialog(ShareModel shareModel, String lotteryCode, String channel) {
		shareLotteryDialog = new LiveShareLotteryDialog();
		shareLotteryDialog.setCanceledOnTouchOutside(true);
		shareLotteryDialog.setOnClickListener((v) -> onShareDialogClick(shareModel, v));

		Bundle mBundle = new Bundle();
		// 分享的渠道 1:微信，2朋友圈
		ArrayList<Integer> channels = null != shareModel ? shareModel.channels : null;
		if (null != channels) {
			if (channels.contains(1))
				mBundle.putBoolean("weixin", true);
			if (channels.contains(2))
				mBundle.putBoolean("circle", true);
		}
		showDialog(mBundle, shareLotteryDialog);
	}

	private void onLotteryDialogClick(View v) {
		if (v.getId() == R.id.ok_text) {
			// Any other view in the dialog only records the tap and leaves the dialog open.
			lotteryDialog.dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onShareDialogClick(ShareModel shareModel, View v) {
		int id = v.getId();
		if (id == R.id.pyq) {
			// Poster share, server callback and dismiss run together; the code itself comes later
			// via the "lotteryfriends" broadcast.
			requestPosterShare(true);
			requestShareCallback();
			shareLotteryDialog.dismiss();
		} else if (id == R.id.root_view) {
			shareLotteryDialog.dismiss();
		} else if (id == R.id.wc) {
			if (null != shareModel)
				shareModel.shareAction = "";
			shareToWeChatGroup(shareModel);
			shareLotteryDialog.dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}




	/************* 群分享回调 ******************/

	private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (TextUtils.equals("weixin.share.success.action", intent.getAction())) {
				// Only the shareAction extra affects the outcome. Each matching action sends a
				// passive request for its channel's code.
				long timestamp = intent.getLongExtra("timestamp", 0);
				String shareAction = intent.getStringExtra("shareAction");
				if (TextUtils.equals(shareAction, "lotterygroup")) {// 群分享
					requestLotteryCode("we_chat_group", false);
				}
				if (TextUtils.equals(shareAction, "lotteryfriends")) {// 朋友圈
					requestLotteryCode("we_chat_moments", false);
				}
			}
		}
	};

	private void registerShareReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("weixin.share.success.action");
		// From API 33 the not-exported flag keeps other apps from delivering this action, so they
		// cannot trigger code requests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(shareReceiver, intentFilter);
		}
	}
}
