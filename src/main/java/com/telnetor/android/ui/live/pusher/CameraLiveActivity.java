/*
 * Runs the anchor's side of a camera live broadcast: it checks permissions, starts the local
 * camera preview, asks the server for the room status and live details, starts pushing the stream,
 * and joins the instant-messaging group once both the login and the group id are known. While
 * live, the screen keeps like, share, follow and viewer counters in step with room events and
 * shows a running timer and a small row of audience avatars. Every ending goes through finishLive,
 * which snapshots the video into a temp file and then, by type, asks for confirmation or closes
 * the room. The room is closed on the server when connected, and a finish dialog shows the
 * results. Each server call wraps its fields in a "from" object and is sent through HttpUtil with
 * a LiveService call.
 */
package com.telnetor.android.ui.live.pusher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.common.msg.TCSimpleUserInfo;
import com.telnetor.android.common.widget.TCUserAvatarListAdapter;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.LiveActivityDialog;
import com.telnetor.android.dialog.LiveSettingDialog;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.liveroom.LivePushListener;
import com.telnetor.android.liveroom.TCUserMgr;
import com.telnetor.android.liveroom.roomutil.commondef.AnchorInfo;
import com.telnetor.android.liveroom.utils.TCUtils;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.AudienceData;
import com.telnetor.android.ui.live.bean.LiveAudienceBean;
import com.telnetor.android.ui.live.bean.LiveCloseBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.telnetor.android.ui.live.bean.LiveStatusBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.AppActivityManager;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ConnectionUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * Anchor screen built on LiveBaseActivity; liveRoom, timestamp, enterCount, elapsedSeconds,
 * coverUrl, imAuth, liveAuth, mainHandler, touchHelper and isFull are not declared here and come
 * from the base class, which this code reads and writes.
 */
public class CameraLiveActivity extends LiveBaseActivity {
   public TextView anchorNameText;
   public ImageView anchorAvatar;
   public TXCloudVideoView videoView;
   public ImageView closeButton;
   public TextView timeText;
   public CommonDialog closeDialog;
   public LiveSettingDialog settingDialog;
   public View settingsPanel;
   public View activityButton;
   public TextView viewerCountText;
   public RecyclerView audienceList;
   public TextView likeCountText;
   public ImageView shareButton;
   public View statsView;
   /**
    * Cover image taken from the detail response's cover field for the locally built finish
    * summary; coverUrl, by contrast, receives the detail's icon.
    */
   public String coverUrl2;
   public TextView fansCountText;
   public TextView shareCountText;
   /**
    * shareCount and likeCount2 start from the detail response in bindLiveDetail and are then
    * raised by onShare and handleLikeEvent.
    */
   public int shareCount = 0;
   public int likeCount2 = 0;
   public int fansCount = 0;
   /**
    * Counts only follows arriving through onFollow while this screen runs; it starts at zero and
    * becomes followNum in the local finish summary.
    */
   public int followCount = 0;
   public TCUserAvatarListAdapter avatarAdapter;
   @APIService
   LiveService liveService;
   /**
    * JSON array text returned under "items" from the page opened with request code 109;
    * confirmLiveItems parses it into a list when it is non-empty.
    */
   public String params = "";
   public String liveId;
   public String roomId;
   public String imGroupId;
   public LiveSigBean.IMUserEntity imUser;
   /**
    * Set true in startLive, after the push succeeds; it decides whether close and back ask for
    * confirmation or leave at once, and whether onStart rechecks the room status.
    */
   public boolean isLive = false;
   /**
    * Torch state passed to the settings dialog; it flips only when enableTorch reports success.
    */
   public boolean flashOn;
   /**
    * Registered in initView and unregistered in onDestroy; it toasts on disconnect and on any
    * reconnect whose network type is not wifi.
    */
   public NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
      @Override
      public void onDisconnected() {
         ToastUtils.show("网络已断开");
      }

      @Override
      public void onConnected(NetworkUtils.NetworkType networkType) {
         if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
            ToastUtils.show("当前非wifi状态，请注意流量消耗");
         }
      }
   };
   /**
    * A share counts only when the broadcast's "timestamp" extra equals the inherited timestamp
    * field, so share-success broadcasts carrying another value are ignored (a missing extra reads
    * as 0); a match sends a "share" action to the room and the server.
    */
   public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
         String action = intent.getAction();
         if (TextUtils.equals("weixin.share.success.action", action)) {
            long timestamp2 = intent.getLongExtra("timestamp", 0);
            if (timestamp == timestamp2) {
               sendAudienceAction("share");
            }
         }

      }
   };
   /**
    * Guards onStart so the room status is checked once per return to the foreground; onStop clears
    * it.
    */
   public boolean statusRequested = false;
   /**
    * Replaced in onCreate by the "cameraType" parameter, which defaults to false there, so this
    * initial true never reaches the preview.
    */
   public boolean frontCamera = true;
   public boolean isOpenVoice = true;
   public boolean isPortrait = true;
   /**
    * Set when the instant-messaging login succeeds before a group id is known; getLiveDetail then
    * creates the group once it receives an id and clears the flag.
    */
   public boolean pendingImJoin = false;
   public TCUserMgr userMgr;

   /**
    * 初始化界面控件
    */
   @Override
   public void initView() {
      super.initView();
      videoView = (TXCloudVideoView) findViewById(R.id.anchor_phone_camera);
      audienceList = (RecyclerView) findViewById(R.id.member_list);
      // The adapter starts with the logged-in user's id from TCUserMgr; bindLiveDetail later
      // replaces it with the userId from the live details.
      avatarAdapter = new TCUserAvatarListAdapter(this, TCUserMgr.getInstance().getUserId());
      audienceList.setAdapter(avatarAdapter);
      LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, true);
      audienceList.setLayoutManager(layoutManager);

      timeText = (TextView) findViewById(R.id.anchor_time_tv);
      timeText.setText(String.format(Locale.US, "%s", "00:00:00"));
      anchorAvatar = (ImageView) findViewById(R.id.anchor_avatar);
      viewerCountText = (TextView) findViewById(R.id.view_num);
      viewerCountText.setText("0");
      anchorNameText = (TextView) ViewUtils.findView(this, R.id.tv_title);
      likeCountText = (TextView) ViewUtils.findView(this, R.id.like_txt);
      shareCountText = (TextView) ViewUtils.findView(this, R.id.tv_share);
      fansCountText = (TextView) ViewUtils.findView(this, R.id.fans_txt);
      statsView = ViewUtils.findView(this, R.id.view_ll);
      closeButton = (ImageView) ViewUtils.findView(this, R.id.anchor_close_image);
      closeButton.setOnClickListener(this);
      settingsPanel = ViewUtils.findView(this, R.id.view_other);
      settingsPanel.setOnClickListener(this);
      activityButton = ViewUtils.findView(this, R.id.activity_ll);
      activityButton.setOnClickListener(this);
      ViewUtils.findView(this, R.id.iv_live_more).setOnClickListener(this);
      ViewUtils.findView(this, R.id.btn_setting).setOnClickListener(this);
      ViewUtils.findView(this, R.id.idea_ll).setOnClickListener(this);
      // The listener only reports changes, so the wifi check right after it covers the state at
      // the moment the screen opens.
      NetworkUtils.registerNetworkStatusChangedListener(networkListener);
      if (!NetworkUtils.isWifiConnected()) {
         ToastUtils.show("当前非wifi状态，请注意流量消耗");
      }
      // No click listener is set here; bindLiveDetail attaches the share model as the tag and sets
      // the listener, so the share case in clickView runs only after details have loaded.
      shareButton = (ImageView) ViewUtils.findView(this, R.id.iv_live_share);
   }

   @Override
   public void clickView(View v) {
      switch (v.getId()) {
         case R.id.view_other:
            if (settingsPanel.isShown()) settingsPanel.setVisibility(View.GONE);
            break;
         case R.id.iv_live_share:
            share((ShareModel) v.getTag(), 0);
            break;
         case R.id.anchor_close_image:
            // While live, the button is disabled and routed through onBackPressed, which starts
            // the snapshot and confirmation; it comes back after 500 ms or when onSnapshot opens
            // the dialog, which stops rapid repeat taps. When not live the screen just finishes.
            if (isLive) {
               closeButton.setEnabled(false);
               onBackPressed();
               closeButton.postDelayed(() -> closeButton.setEnabled(true), 500);
            } else {
               finish();
            }
            break;
         case R.id.iv_live_more:
            if (settingsPanel.isShown()) {
               settingsPanel.setVisibility(View.GONE);
            } else {
               settingsPanel.setVisibility(View.VISIBLE);
            }
            break;
         case R.id.btn_setting:
            actionSetting();
            break;
         case R.id.idea_ll:
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("liveId", liveId);
            intent.putExtra("roomId", roomId);
            // Request code 109 matches the check in onActivityResult, which reads the returned
            // "items" and confirms them with the server.
            goActionPage("telnetor://commons", intent, 109);
            break;
         case R.id.activity_ll:
            actionActivity();
            break;
         default:
            super.clickView(v);
            break;
      }
   }

   /**
    * Builds the end-of-live confirmation: "继续直播" is the ok button and "结束直播" the cancel button.
    * The saved snapshot path travels both in the bundle and in the click callback, so ending the
    * live can use it.
    */
   public final void openCloseDialog(String title, String path) {
      closeDialog = new CommonDialog();
      closeDialog.setCanceledOnTouchOutside(true);
      closeDialog.setOnClickListener(view -> onCloseDialogClick(path, view));
      Bundle bundle = new Bundle();
      bundle.putString("titleTag", title);
      bundle.putString("okTag", "继续直播");
      bundle.putString("cancelTag", "结束直播");
      bundle.putString("path", path);
      showDialog(bundle, closeDialog);
   }

   public final void actionActivity() {
      final LiveActivityDialog activityDialog = new LiveActivityDialog();
      Bundle bundle = new Bundle();
      bundle.putString("liveId", liveId);
      showDialog(bundle, activityDialog);
   }

   public void liveCallback() {
      HashMap params = new HashMap();
      // Tells the server the push has started; it is skipped when liveId is empty, and both
      // success and failure are ignored.
      if (TextUtils.isEmpty(liveId)) return;
      params.put("liveId", this.liveId);
      String body = null;
      if (!params.isEmpty()) {
         HashMap map = new HashMap();
         // Request bodies in this class share this shape, for example {"from":{"liveId":"42"}} for
         // a live id of 42.
         map.put("from", params);
         body = JsonUtils.toJson(map);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.liveCallback(requestBody), new HttpResponse() {
         @Override
         public void onSuccess(Object data) {

         }

         @Override
         public void onFailure(HttpCode httpCode) {

         }
      });
   }

   public final void actionSetting() {
      settingDialog = new LiveSettingDialog();
      // The flash case returns early when there is no room or enableTorch fails, leaving the
      // dialog open and flashOn unchanged; the other buttons act and then fall through to dismiss
      // the dialog.
      settingDialog.setOnClickListener(view -> {
         switch (view.getId()) {
            case R.id.iv_flash_light:
               if (liveRoom == null || !liveRoom.enableTorch(!flashOn)) {
                  ToastUtils.show("当前使用的是前置摄像头");
                  SensorsDataAutoTrackHelper.trackViewOnClick(view);
                  return;
               } else {
                  flashOn = !flashOn;
               }
               break;
            case R.id.iv_front_camera:
               if (liveRoom != null) {
                  frontCamera = !frontCamera;
                  // Mirroring is turned on when moving to the rear camera and off when moving to
                  // the front one, the same rule bindRoomListener applies when the preview starts.
                  if (!frontCamera) {
                     liveRoom.setMirror(true);
                  } else {
                     liveRoom.setMirror(false);
                  }
                  liveRoom.switchCamera();
               }
               break;
            case R.id.iv_voice:
               isOpenVoice = !isOpenVoice;
               if (liveRoom != null)
                  liveRoom.muteLocalAudio(!isOpenVoice);
               break;
            case R.id.iv_pose:
               isPortrait = !isPortrait;
               if (liveRoom != null) liveRoom.orientationChange(isPortrait);
               break;
         }
         settingDialog.dismiss();
         SensorsDataAutoTrackHelper.trackViewOnClick(view);
      });
      Bundle bundle = new Bundle();
      // The bundle carries the current toggles so the dialog can show them; the camera direction
      // is not passed.
      bundle.putBoolean("flash", flashOn);
      bundle.putBoolean("voice", isOpenVoice);
      bundle.putBoolean("portrait", isPortrait);
      showDialog(bundle, settingDialog);
   }

   @Override
   public void onTimeTick(long time) {
      super.onTimeTick(time);
      // The timer text is left unchanged while touchHelper reports active and is rewritten on the
      // next tick after that.
      if (!touchHelper.isActive())
         timeText.setText(TCUtils.formattedTime(time));
   }

   public final void Pusher(String path) {
      // Ends the live by leaving the room first, then asking the server to close it when a
      // connection exists, otherwise showing a summary built from local counters; path is the
      // saved snapshot in both cases.
      exitRoom();
      if (ConnectionUtils.isConnected(mContext)) {
         closeRoom(path);
      } else {
         showLocalFinish(path);
      }
   }

   public void closeRoom(final String path) {
      HashMap params = new HashMap();
      params.put("liveId", this.liveId);
      String body = null;
      if (!params.isEmpty()) {
         HashMap map = new HashMap();
         map.put("from", params);
         body = JsonUtils.toJson(map);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      // A failure, or a success without data, falls back to the local summary, so the finish
      // dialog appears for every outcome of this request.
      HttpUtil.request(this, liveService.roomClose(requestBody), new HttpResponse() {
         @Override
         public void onSuccess(Object data) {
            ResponseEntity entity = (ResponseEntity) data;
            new StringBuilder().append("===body===").append(entity.toString());
            if (entity.data != null) {
               showFinishDialog(((LiveCloseBean) entity.data), path);
            } else {
               showLocalFinish(path);
            }
         }

         @Override
         public void onFailure(HttpCode httpCode) {
            showLocalFinish(path);
         }
      });
   }

   public final void showLocalFinish(String path) {
      // Counters become strings by concatenation, e.g. likeCount2 of 7 gives "7"; enterCount
      // supplies the viewer number and followCount only the follows made during this session.
      LiveCloseBean live = new LiveCloseBean();
      live.endText = "";
      live.likeNum = "" + this.likeCount2;
      live.viewerNum = "" + this.enterCount;
      live.followNum = "" + this.followCount;
      live.cover = "" + this.coverUrl2;
      showFinishDialog(live, path);
   }


   /**
    * Runs after the status check. On success it stores the group id and covers, then starts the
    * push and binds the views; on failure it leaves the room and closes the screen.
    */
   public final void getLiveDetail() {
      HashMap map = new HashMap();
      map.put("liveId", this.liveId);
      map.put("roomId", this.roomId);
      String body = null;
      if (!map.isEmpty()) {
         HashMap params = new HashMap();
         params.put("from", map);
         body = JsonUtils.toJson(params);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.roomDetail(requestBody), new HttpResponse() {
         @Override
         public void onSuccess(Object data) {
            LiveDetailBean liveDetailBean = (LiveDetailBean) data;
            new StringBuilder().append("===body===").append(liveDetailBean.toString());
            if (!TextUtils.isEmpty(liveDetailBean.imGroupId)) {
               imGroupId = liveDetailBean.imGroupId;
               // If the instant-messaging login already succeeded without a group id, the group is
               // created here; when the login finishes later, loginIm creates it instead.
               if (pendingImJoin) {
                  createImGroup();
                  pendingImJoin = false;
               }
            }
            coverUrl = liveDetailBean.icon;
            coverUrl2 = liveDetailBean.cover;
            // The push starts asynchronously, and startLive runs only from the push listener's
            // success callback.
            startPush(liveDetailBean);
            bindLiveDetail(liveDetailBean);
         }

         @Override
         public void onFailure(HttpCode httpCode) {
            ToastUtils.showError("直播信息加载失败");
            exitRoom();
            finish();
         }
      });
   }

   public final void bindLiveDetail(final LiveDetailBean liveDetailBean) {
      // setSelfProfile gives the room the anchor's name and icon from the details.
      loadAvatar(anchorAvatar, liveDetailBean.icon);
      anchorNameText.setText(liveDetailBean.name);
      liveRoom.setSelfProfile(liveDetailBean.name, liveDetailBean.icon);
      shareButton.setTag(liveDetailBean.shareModel);
      shareButton.setOnClickListener(this);
      shareCount = liveDetailBean.shareNum;
      likeCount2 = liveDetailBean.likeNum;
      enterCount = liveDetailBean.viewerNum;
      fansCount = liveDetailBean.fansNum;
      likeCountText.setText("点赞 " + liveDetailBean.likeNum + "");
      shareCountText.setText("分享 " + liveDetailBean.shareNum + "");
      // The stats row is shown only if shares or likes are already above zero; later likes or
      // shares reveal it as well.
      if (shareCount > 0 || likeCount2 > 0) {
         statsView.setVisibility(View.VISIBLE);
      }
      avatarAdapter.setCurrentUserId(liveDetailBean.userId);
      if (enterCount > 0) {
         updateViewerCount();
      }
      fansCountText.setText("粉丝" + liveDetailBean.fansNum);
      // The inherited elapsedSeconds takes the server's duration so the timer continues from the
      // live's running time instead of restarting.
      elapsedSeconds = liveDetailBean.duration;
      updateViewerCount();
      // A non-empty notice is added to the chat as a type 0 message with "公告 " as the sender name.
      if (!TextUtils.isEmpty(liveDetailBean.notice)) {
         TCChatEntity entity = new TCChatEntity();
         entity.setSenderName("公告 ");
         entity.setContent(liveDetailBean.notice);
         entity.setType(0);
         addMessage(entity);
      }
   }

   public final void startPush(LiveDetailBean liveDetailBean) {
      // Both the push URL and the accelerate URL are set to the same pushUrl.
      liveRoom.setmSelfPushUrl(liveDetailBean.pushUrl);
      liveRoom.setmSelfAccelerateURL(liveDetailBean.pushUrl);
      liveRoom.createPush(new LivePushListener() {
         @Override
         public void onError(int errCode, String errInfo) {
            // A push error ends the live with type 2, which closes the room without asking; the
            // toast appears only if this screen is the current activity.
            CameraLiveActivity.this.finishLive(2);
            if (AppActivityManager.currentActivity() instanceof CameraLiveActivity) {
               ToastUtils.showError("推流断开，加载失败");
            }
         }

         @Override
         public void onSuccess() {
            CameraLiveActivity.this.startLive();
         }
      });
   }

   public final void loadAvatar(ImageView imageView, String uri) {
      TCUtils.showPicWithUrl(CameraLiveActivity.this, imageView, uri, R.drawable.ic_default11);
   }

   public final void updateViewerCount() {
      // Reveals the counter once enterCount is positive but never hides it; the text is rewritten
      // on every call.
      if (enterCount > 0) viewerCountText.setVisibility(View.VISIBLE);
      viewerCountText.setText(String.format(Locale.CHINA, "%d", enterCount));
   }

   public final void loadAudienceList() {
      HashMap params = new HashMap();
      // Requests the first three audience members in descending order; liveId is added only when
      // it is non-empty.
      params.put("start", 0);
      params.put("limit", 3);
      params.put("order", "desc");
      if (!TextUtils.isEmpty(liveId)) {
         params.put("liveId", liveId);
      }
      String body = "";
      if (!params.isEmpty()) {
         HashMap map = new HashMap();
         map.put("from", params);
         body = JsonUtils.toJson(map);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.gwLiveAudienceList(requestBody), new HttpResponse() {
         public void handleAudience(AudienceData data) {
            if (data != null && data.resultList != null && data.resultList.result != null && !data.resultList.result.isEmpty()) {
               int size = data.resultList.result.size();
               for (int i = 0; i < size; i++) {
                  // Each listed member first lowers enterCount by one and then goes through
                  // countEnter, which adds the avatar, calls the base countEnter and refreshes the
                  // shown number; with enterCount 10 and three members, the decrements give 9, 8
                  // and 7 before the respective calls.
                  --enterCount;
                  LiveAudienceBean audience = data.resultList.result.get(i);
                  TCSimpleUserInfo userInfo = new TCSimpleUserInfo(audience.userId, audience.name, audience.icon);
                  countEnter(userInfo);
               }
            }
         }

         @Override
         public void onSuccess(Object data) {
            handleAudience((AudienceData) data);
         }

         @Override
         public void onFailure(HttpCode httpCode) {

         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Reads the ids from the launch parameters, then starts the permission check that leads to
      // the preview and the server calls; the share receiver is registered last.
      super.onCreate(savedInstanceState);
      this.liveId = this.getStringParameter("liveId");
      this.roomId = this.getStringParameter("roomId");
      this.imGroupId = this.getStringParameter("groupId");
      frontCamera = getBooleanParameter("cameraType", false);
      cameraTask();
      registerShareReceiver();
   }

   /**
    * Request code 49 ties this annotation to the request below and to onPermissionsDenied;
    * EasyPermissions reruns this method once all three permissions are granted, and
    * onActivityResult calls it again after the settings screen.
    */
   @AfterPermissionGranted(49)
   public void cameraTask() {
      String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
      if (EasyPermissions.hasPermissions(mContext, perms)) {
         bindRoomListener();
      } else {
         // The rationale text passed here is empty.
         EasyPermissions.requestPermissions(this, "",
               49, perms);
      }
   }

   public final void registerShareReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("weixin.share.success.action");
      // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app; onDestroy
      // unregisters the receiver.
      mContext.registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      return super.dispatchTouchEvent(ev);
   }

   @Override
   public int getLayout() {
      return R.layout.activity_camera_live_layout;
   }


   @Override
   public void onBackPressed() {
      // While live, back leads to the snapshot and confirmation dialog instead of leaving;
      // otherwise the room is left before the normal back handling runs.
      if (isLive) {
         confirmClose();
      } else {
         exitRoom();
         super.onBackPressed();
      }
   }

   @Override
   public void onDestroy() {
      if (shareReceiver != null)
         mContext.unregisterReceiver(shareReceiver);
      NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
      if (mainHandler != null) {
         // Clearing the handler stops tasks already posted to it from running after the screen is
         // destroyed.
         mainHandler.removeCallbacksAndMessages(null);
      }
      super.onDestroy();
   }

   @Override
   public void startLive() {
      // Called from the push listener's success; the server callback is sent before isLive turns
      // true, and the audience list is fetched after it.
      super.startLive();
      prepareLive();
      liveCallback();
      isLive = true;
      loadAudienceList();
      onLiveReady();
   }

   @Override
   public void bindRoomListener() {
      videoView.setVisibility(View.VISIBLE);
      // Runs only with permissions held. The preview's first argument is the opposite of
      // frontCamera, and the mirror follows the same rule as the settings dialog.
      liveRoom.startLocalPreview(!frontCamera, videoView);

      if (frontCamera) {
         liveRoom.setMirror(false);
      } else {
         liveRoom.setMirror(true);
      }
      // The base listener setup, the signature request and the status check run in that order; the
      // signature and status requests then complete independently of each other.
      super.bindRoomListener();
      requestUserSig();
      checkRoomStatus(true);
   }

   public final void checkRoomStatus(final boolean useLiveInfo) {
      HashMap map = new HashMap();
      map.put("liveId", this.liveId);
      String body = null;
      if (!map.isEmpty()) {
         HashMap params = new HashMap();
         params.put("from", map);
         body = JsonUtils.toJson(params);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.gwLiveRoomStatusGet(requestBody), new HttpResponse() {
         public void handleStatus(LiveStatusBean statusBean) {
            // Status 2 ends the live with type 2. Otherwise, and also on failure, details are
            // loaded only when useLiveInfo is true; onStart passes false, so returning to the
            // foreground only looks for a closed room.
            if (statusBean != null && statusBean.status == 2) {
               CameraLiveActivity.this.finishLive(2);
            } else if (useLiveInfo) {
               getLiveDetail();
            }
         }

         @Override
         public void onSuccess(Object data) {
            handleStatus((LiveStatusBean) data);
         }

         @Override
         public void onFailure(HttpCode httpCode) {
            if (useLiveInfo) {
               getLiveDetail();
            }
         }
      });
   }

   public final void confirmClose() {
      // Type 1 asks the anchor before ending.
      finishLive(1);
   }

   @Override
   public void finishLive(int type) {
      // Every ending starts from a video snapshot; the type decides in onSnapshot whether to
      // confirm (1), end at once (2), or leave and show the local summary (any other value).
      liveRoom.snapshot(bitmap -> onSnapshot(type, bitmap));
   }

   public final void requestUserSig() {
      // Sends an empty JSON object. The login starts whenever imAuth is present, even without
      // userMap, and liveAuth is stored for the base class on its own.
      RequestBody requestBody = RequestBodyFactory.create("{}");
      HttpUtil.request(this, liveService.genrateUserSig(requestBody), new HttpResponse() {
         public void handleSig(LiveSigBean liveSigBean) {
            if (liveSigBean != null) {
               if (liveSigBean.imAuth != null) {
                  imAuth = liveSigBean.imAuth;
                  if (liveSigBean.imAuth.userMap != null) {
                     imUser = liveSigBean.imAuth.userMap;
                     liveRoom.setImUser(imUser);
                  }
                  loginIm(imAuth);
               }
               if (liveSigBean.liveAuth != null) {
                  liveAuth = liveSigBean.liveAuth;
               }
            }
         }

         @Override
         public void onSuccess(Object data) {
            handleSig((LiveSigBean) data);
         }

         @Override
         public void onFailure(HttpCode httpCode) {

         }
      });
   }

   public final void loginIm(final LiveSigBean.ImAuthEntity imAuth) {
      userMgr = TCUserMgr.getInstance();
      // A non-numeric sdkAppId makes Long.parseLong throw NumberFormatException before the login
      // starts.
      userMgr.setmSdkAppID(Long.parseLong(imAuth.sdkAppId));
      userMgr.setmUserSig(imAuth.userSig);
      userMgr.setmUserId(imAuth.identifier);
      userMgr.loginMLVB(new IMLVBLiveRoomListener.LoginCallback() {
         @Override
         public void onError(int errCode, String errInfo) {
         }

         @Override
         public void onSuccess() {
            // Covers the case where login finishes first: the flag stays set until getLiveDetail
            // supplies a group id, and is cleared here when an id, from the launch parameters or
            // details, already exists.
            pendingImJoin = true;
            if (!TextUtils.isEmpty(imGroupId)) {
               pendingImJoin = false;
               createImGroup();
            }
         }
      });
   }

   public void confirmLiveItems() {
      // Sends liveId and, when the stored items text is non-empty, its parsed list as "params";
      // the server's answer is ignored.
      HashMap map = new HashMap();
      map.put("liveId", liveId);
      String body = null;
      if (!TextUtils.isEmpty(params)) {
         map.put("params", (List) JsonUtils.fromJson(params, ArrayList.class));
      }
      if (!map.isEmpty()) {
         HashMap from = new HashMap();
         from.put("from", map);
         body = JsonUtils.toJson(from);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.liveItemConfirm(requestBody), new HttpResponse() {
         @Override
         public void onSuccess(Object data) {
         }

         @Override
         public void onFailure(HttpCode httpCode) {
         }
      });
   }

   public final void createImGroup() {
      // Uses imGroupId from the launch parameters or the detail response; neither callback changes
      // any state of this screen.
      liveRoom.createIM(imGroupId, null, new IMLVBLiveRoomListener.CreateRoomCallback() {
         @Override
         public void onSuccess(String roomId) {
            String.format("创建直播间成功", roomId);
         }

         @Override
         public void onError(int errCode, String errInfo) {
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Returning from the settings screen reruns the permission check; results for code 109 are
      // read only when the result is OK.
      if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
         cameraTask();
      } else if (resultCode == Activity.RESULT_OK) {
         if (requestCode == 109) {
            params = data.getStringExtra("items");
            confirmLiveItems();
         }
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Each return to the foreground during a live checks once whether the room has been closed
      // elsewhere.
      if (isLive) {
         if (!statusRequested) {
            statusRequested = true;
            checkRoomStatus(false);
         }
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Clearing the guard lets the next onStart check the status again.
      statusRequested = false;
   }

   public final void onLiveReady() {

   }

   public final void prepareLive() {

   }


   @Override
   public void onPullRetry() {

   }

   @Override
   public void showErrorDialog(int errorCode, String errorMessage) {
      super.showErrorDialog(errorCode, errorMessage);
   }

   @Override
   public void showVideoBg(int w, int h, byte[] data) {
   }

   @Override
   public void onStartIFrame() {
   }

   @Override
   public void onAnchorEnter(AnchorInfo anchorInfo) {
   }

   @Override
   public void onAnchorExit(AnchorInfo anchorInfo) {
      handleAnchorExit(anchorInfo);
   }

   @Override
   public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
   }

   public final void handleAnchorExit(AnchorInfo anchorInfo) {
   }

   public final void sendChatMessage(String type, String content, int flag) {
      // The room message carries the type, content and flag; the last argument is always false
      // here.
      liveRoom.sendMessage(type, content, flag, false);
   }

   private void onCloseDialogClick(final String path, View view) {
      // Handles the close dialog's buttons; each click is also reported to the analytics helper.
      switch (view.getId()) {
         case R.id.tvOk:
            // 继续直播 only closes the dialog; the live continues.
            closeDialog.dismiss();
            break;
         case R.id.tvCancel:
            // 结束直播 ends the live before dismissing the dialog, using the snapshot path taken for
            // this close.
            Pusher(path);
            closeDialog.dismiss();
            break;
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   private void onSnapshot(final int type, Bitmap bitmap) {
      // Each snapshot overwrites the same live_temp.jpg in the directory from FileUtils2, so only
      // the latest ending's image is kept.
      String path = FileUtils2.getDirectory(mContext) + File.separator + "live_temp.jpg";
      FileUtils2.saveBitmap(bitmap, path);
      if (type == 1) {
         openCloseDialog("你确定要关闭直播?", path);
         // Re-enables the close button that clickView disabled, as soon as the confirmation is on
         // screen.
         closeButton.setEnabled(true);
      } else if (type == 2) {
         Pusher(path);
      } else {
         // Any type other than 1 or 2 leaves the room and skips the server close, going straight
         // to the local summary.
         exitRoom();
         showLocalFinish(path);
      }
   }

   @Override
   public void setFull() {
      // Forces the inherited isFull to false on every call.
      isFull = false;
   }


   @Override
   public void handleLikeEvent() {
      // Each like from the room raises the local count, reveals the stats row if hidden and
      // rewrites the text.
      ++this.likeCount2;
      if (!statsView.isShown()) {
         statsView.setVisibility(View.VISIBLE);
      }
      likeCountText.setText("点赞 " + likeCount2);
   }

   @Override
   public void onFollow() {
      // Both counters rise: fansCount started from the server's fan number, while followCount
      // started at zero and counts only this session.
      ++fansCount;
      ++followCount;
      fansCountText.setText("粉丝 " + fansCount);
   }

   @Override
   public void onShare() {
      ++shareCount;
      // Each share event raises the count and reveals the stats row if it was hidden.
      shareCountText.setText("分享 " + shareCount);
      if (!statsView.isShown()) {
         statsView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void countEnter(TCSimpleUserInfo memberInfo) {
      // The avatar is added before the base count runs, and the shown number is refreshed after
      // it.
      avatarAdapter.addUser(memberInfo);
      super.countEnter(memberInfo);
      updateViewerCount();
   }

   @Override
   public void onPermissionsDenied(int requestCode,
                                   List<String> perms) {
      super.onPermissionsDenied(requestCode, perms);
      // Only request 49 is handled, and only the first denied permission decides which branch
      // runs.
      if (requestCode == 49) {
         if (perms != null) {
            String perm = perms.get(0);
            switch (perm) {
               case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                  boolean hasDenied = true;
                  try {
                     // If this call throws, the exception is printed and hasDenied stays true, so
                     // the screen is not finished here.
                     hasDenied = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                           getString(R.string.cbk_rationale_access_rw_storage),
                           R.string.confirm, R.string.cancel,
                           new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(
                                    DialogInterface dialog, int which) {
                                 mContext.finish();
                                 SensorsDataAutoTrackHelper
                                       .trackDialog(dialog, which);
                              }
                           }, perms);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  if (!hasDenied) {
                     mContext.finish();
                  }
                  break;
               case Manifest.permission.CAMERA:
                  // When the check returns false the screen finishes at once; the listener passed
                  // in also finishes it when invoked.
                  if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        getString(R.string.cbk_rationale_access_camera),
                        R.string.confirm, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog,
                                               int which) {
                              mContext.finish();
                              SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                           }
                        }, perms)) {
                     mContext.finish();
                  }
                  break;
               case Manifest.permission.RECORD_AUDIO:
                  if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        getString(
                              R.string.cbk_rationale_access_audio_recorder),
                        R.string.confirm, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog,
                                               int which) {
                              mContext.finish();
                              SensorsDataAutoTrackHelper
                                    .trackDialog(dialog, which);
                           }
                        }, perms)) {
                     mContext.finish();
                  }
                  break;
               default:
                  break;
            }
         }
      }
   }

   public final void sendAudienceAction(String type) {
      // The action goes to the room as a chat message first, then to the server; a response whose
      // code is not 200 and carries a message shows that message as a toast.
      sendChatMessage(type, "", 0);
      HashMap params = new HashMap();
      params.put("liveId", liveId);
      params.put("type", type);
      String body = null;
      if (!params.isEmpty()) {
         HashMap map = new HashMap();
         map.put("from", params);
         body = JsonUtils.toJson(map);
      }
      RequestBody requestBody = RequestBodyFactory.create(body);
      HttpUtil.request(this, liveService.gwLiveAudienceAction(requestBody), new HttpResponse() {
         public void handleResponse(ResponseEntity entity) {
            if (entity != null && entity.code != 200 && !TextUtils.isEmpty(entity.message)) {
               ToastUtils.show(entity.message);
            }
         }

         @Override
         public void onSuccess(Object data) {
            handleResponse((ResponseEntity) data);
         }

         @Override
         public void onFailure(HttpCode httpCode) {

         }
      });
   }

}
