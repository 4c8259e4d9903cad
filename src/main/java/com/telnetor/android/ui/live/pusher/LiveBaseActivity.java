/*
 * Shared base for live-room screens that turns room callbacks into chat rows, marquee banners,
 * like animations and counters, and keeps an elapsed-seconds clock. onCreate sets up the window,
 * the message list and the shared room instance before calling the superclass. initView wires the
 * touch helper and the chat list, and bindRoomListener makes the activity the room's listener.
 * Custom messages are parsed from JSON and dispatched by type; follow, share, close and like are
 * handed to abstract hooks that subclasses implement. startLive starts the one-second timer and,
 * when a cover URL is set, builds a blurred camera-mute image for the room, while onDestroy and
 * the error dialog stop the timer and exit the room.
 */
package com.telnetor.android.ui.live.pusher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.common.msg.TCChatEntity;
import com.telnetor.android.common.msg.TCChatMsgListAdapter;
import com.telnetor.android.common.msg.TCSimpleUserInfo;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.FinishDetailDialogFragment;
import com.telnetor.android.liveroom.IMLVBLiveRoomListener;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.liveroom.roomutil.commondef.AnchorInfo;
import com.telnetor.android.liveroom.roomutil.commondef.AudienceInfo;
import com.telnetor.android.liveroom.utils.TCUtils;
import com.telnetor.android.ui.live.bean.IMMessageBean;
import com.telnetor.android.ui.live.bean.LiveCloseBean;
import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.telnetor.android.widget.CBKLikeLayout;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.BlurUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.widget.ExtraUtils;

public abstract class LiveBaseActivity extends BaseActivity implements IMLVBLiveRoomListener {
    public static final String TAG = "LiveBaseActivity";

    /**
     * Shared room instance obtained in onCreate; composeCameraMuteImage and the exit callbacks
     * check it for null before use.
     */
    public MLVBLiveRoom liveRoom;

    /**
     * Both enter counters rise together, once per comeIn message, in countEnter; no code here
     * resets or lowers them.
     */
    public long enterCount = 0;
    public long enterTotal = 0;

    /**
     * Raised by one in handleLike for each like message received.
     */
    public long likeCount = 0;

    /**
     * Chat rows shown by messageAdapter; created in onCreate ahead of the superclass call, and
     * changed only inside addMessage on the UI thread.
     */
    public ArrayList messages;
    public TCChatMsgListAdapter messageAdapter;
    // 登录信息
    public LiveSigBean.ImAuthEntity imAuth;
    public LiveSigBean.LiveAuthEntity liveAuth;
    /**
     * Created in initView; until then the background touch listener consumes touches without
     * forwarding them.
     */
    public ExtraUtils touchHelper;

    public ListView messageList;
    public CBKLikeLayout likeLayout;

    public TextView marqueeView;
    /**
     * Built by the first showMarquee call and restarted for later banners rather than rebuilt.
     */
    public AnimatorSet marqueeAnimator;

    public Timer timer;
    public ElapsedTimerTask timerTask;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds counted by ElapsedTimerTask since startTimer; showFinishDialog formats it as the
     * broadcast duration.
     */
    public long elapsedSeconds = 0;
    // the time the share was started with, which its success broadcast carries back
    public long timestamp;
    /**
     * Wall-clock milliseconds at onCreate, used to work out the total time in onDestroy.
     */
    public long startTime;
    /**
     * FIFO of pending banner strings; showMarqueeMessage appends, and onAnimationStart shows and
     * removes the head.
     */
    public List marqueeQueue = new ArrayList<>();
    public boolean paused = false;

    /**
     * An empty value makes startLive skip the camera-mute image entirely.
     */
    public String coverUrl = "";
    
    @Override
    public void initView() {
        ((RelativeLayout) findViewById(2131300284)).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (touchHelper != null) {
                            return touchHelper.handleTouch(event);
                        }
                        return true;
                    }
                });

        // The top bar gets the touch helper and is pushed down by the status bar height so it is
        // not drawn under the transparent bar.
        RelativeLayout rl = (RelativeLayout) findViewById(2131296545);
        touchHelper = new ExtraUtils(this);
        touchHelper.attach(rl);
        adjustTopMargin(rl);

        messageList = (ListView) findViewById(2131298159);
        likeLayout = (CBKLikeLayout) findViewById(2131298095);
        messageAdapter = new TCChatMsgListAdapter(this, messageList, messages);
        messageList.setAdapter(messageAdapter);
        marqueeView = ViewUtils.findView(this, R.id.message_view);
    }

    public final void onCloseClick() {

    }

    /**
     * Makes the status bar transparent, then writes its height into the existing layout params'
     * top margin.
     */
    public final void adjustTopMargin(View rlTop) {
        StatusBarUtils.setTransparent(mContext, null);
        int topHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
        relativeParams.topMargin = topHeight;
    }

    @Override
    public void clickView(View v) {
        // Only this view id is handled here; other clicks are ignored.
        if (v.getId() == 2131299195) {
            onCloseClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags, the no-title feature and the fields are set before super.onCreate;
        // requestWindowFeature only takes effect if called before content is set.
        startTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        messages = new ArrayList<>();

        liveRoom = MLVBLiveRoom.sharedInstance(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * The timer start is guarded, so calling this again does not add a second timer; the cover is
     * fetched asynchronously and composed in onCoverLoaded.
     */
    public void startLive() {
        startTimer();

        paused = true;
        if (!TextUtils.isEmpty(coverUrl)) {
            coverUrl = ImageUrlUtils.formatUrl(coverUrl);
            ImageLoader.loadBitmap(mContext, coverUrl, this::onCoverLoaded);
        }
    }

    /**
     * A null bitmap from a failed load leaves the room without a camera-mute image.
     */
    private void onCoverLoaded(Bitmap coverBitmap) {
        if (coverBitmap != null) {
            composeCameraMuteImage(coverBitmap);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoom();
    }

    /**
     * Teardown order: the timer stops first so no tick reaches the UI, and listeners are removed
     * before cancel so the end callback cannot restart the banner; the room is exited last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopTimers();

        if (marqueeAnimator != null) {
            marqueeAnimator.removeAllListeners();
            marqueeAnimator.cancel();
        }

        if (likeLayout != null) {
            likeLayout.clearAnimation();
        }
        // 真正退出
        exitRoom();
        long currentTime = System.currentTimeMillis();
        long totalTime = (currentTime - startTime) / 1000;
    }

    public final void pauseRoom() {
    }

    public final void resumeRoom() {
    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle partBundle) {
        // Error code -7 goes to the kick-out prompt; every other code shows the exit dialog, which
        // also stops the timer and leaves the room.
        if (errorCode == -7) {
            TCUtils.showKickOut(this);
        } else {
            showErrorDialog(errorCode, errorMsg);
        }
    }

    @Override
    public void onDebugLog(String log) {
        Log.d(TAG, log);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle partBundle) {

    }

    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRoomDestroy(String roomId) {
        // Room dissolution reuses the exit dialog with code 0 and a fixed message.
        showErrorDialog(0, "房间已解散");
    }

    /**
     * Two payload shapes are accepted: a full bean carrying both customMap and userMap, or a bare
     * CustomMap. The bare form uses the callback's sender fields, and its customData only produces
     * a banner with an empty name, so comeIn, like and similar events never reach handleCustomData
     * from it. The full form takes id and name from userMap but the avatar from the callback.
     * Parse errors, and a null type (switching on a null String throws), are caught and printed.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message) {
        try {
            TCSimpleUserInfo userInfo;
            IMMessageBean messageBean = JsonUtils.fromJson(message, IMMessageBean.class);
            if (messageBean == null || messageBean.customMap == null || messageBean.userMap == null) {
                IMMessageBean.CustomMap customMap = JsonUtils.fromJson(message, IMMessageBean.CustomMap.class);
                if (customMap == null) {
                    return;
                }
                userInfo = new TCSimpleUserInfo(userId, userName, userAvatar);
                switch (customMap.type) {
                    case "customData":
                        if (customMap.customData != null) {
                            showMarqueeMessage("", customMap.customData.text);
                        }
                        break;
                    case "customText":
                        addCustomTextMessage(userInfo, customMap.customText);
                        break;
                    default:
                        break;
                }
            } else {
                if (messageBean.customMap == null || messageBean.userMap == null) {
                    return;
                }

                // Full-form customData is routed by its own type in handleCustomData, not shown
                // directly.
                userInfo = new TCSimpleUserInfo(messageBean.userMap.userId, messageBean.userMap.userName, userAvatar);
                switch (messageBean.customMap.type) {
                    case "customData":
                        handleCustomData(messageBean.userMap, messageBean.customMap.customData);
                        break;
                    case "customText":
                        addCustomTextMessage(userInfo, messageBean.customMap.customText);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message) {
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userId, userName, userAvatar);
        addTextMessage(userInfo, message);
    }

    /**
     * Dispatches on customData.type; unknown types do nothing. A null type throws, which the catch
     * in onRecvRoomCustomMsg absorbs when the call comes from there.
     */
    public void handleCustomData(IMMessageBean.UserMap userMap, IMMessageBean.CustomData customData) {
        if (userMap == null || customData == null) {
            return;
        }
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userMap.userId, userMap.userName, userMap.userLogo);
        switch (customData.type) {
            case "comeIn":
                handleComeIn(userInfo, customData.text);
                break;
            case "leftOut":
                handleLeftOut(userInfo, customData.text);
                break;
            case "like":
                // The subclass hook runs before the local animation and the count.
                handleLikeEvent();
                handleLike(userMap.userName, customData.text);
                break;
            case "follow":
                onFollow();
                showMarqueeMessage(userMap.userName, customData.text);
                break;
            // The optional text is toasted, then the subclass ends the broadcast with close type
            // 3.
            case "closed":
                if (!TextUtils.isEmpty(customData.text)) {
                    ToastUtils.showMessage(customData.text);
                }
                finishLive(3);
                break;
            case "share":
                onShare();
                showMarqueeMessage(userMap.userName, customData.text);
                break;
            case "toBuy":
                showMarqueeMessage(userMap.userName, customData.text);
                break;
            case "buy_success":
                showMarqueeMessage(userMap.userName, customData.text);
                break;
            default:
                break;
        }
    }

    /**
     * Counts the entry, then shows a banner led by the user's nickname.
     */
    public void handleComeIn(TCSimpleUserInfo userInfo, String text) {
        countEnter(userInfo);
        showMarqueeMessage(userInfo.nickname, text);
    }

    public void handleLeftOut(TCSimpleUserInfo userInfo, String text) {
    }

    public abstract void handleLikeEvent();

    public abstract void onFollow();

    public abstract void onShare();

    public abstract void finishLive(int closeType);

    /**
     * Plays the like animation when the layout exists and adds one to likeCount; name and text are
     * not displayed.
     */
    public void handleLike(String name, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(name);

        if (likeLayout != null) {
            likeLayout.playLikeAnimation();
        }
        likeCount++;
    }

    /**
     * 增加用户进房数据
     *
     * @param userInfo User Information
     */
    public void countEnter(TCSimpleUserInfo userInfo) {
        enterCount++;
        enterTotal++;
    }

    /**
     * 显示一条聊天信息
     *
     * @param message Message Text Entity
     */
    public void addMessage(final TCChatEntity message) {
        // Posting to the UI thread lets room callbacks from any thread add rows safely to the
        // adapter's list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is trimmed only after it grows past 1000, then cut back to 900 from the
                // oldest end. At 1001 rows, 101 are removed and the append makes 901.
                if (messages.size() > 1000) {
                    while (messages.size() > 900) {
                        messages.remove(0);
                    }
                }
                messages.add(message);
                messageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the same type-0 chat entity as addCustomTextMessage: sender nickname plus message
     * text.
     */
    public void addTextMessage(TCSimpleUserInfo userInfo, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        addMessage(entity);
    }


    public void addCustomTextMessage(TCSimpleUserInfo userInfo, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        addMessage(entity);
    }


    /**
     * A daemon Timer does not keep the process alive; the first tick comes after one second, then
     * one per second.
     */
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
            timerTask = new ElapsedTimerTask();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Both references are cleared because a cancelled Timer cannot be scheduled again;
     * startTimer's null check then builds a fresh pair.
     */
    public final void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Counts on the timer thread, then posts onTimeTick to the UI thread so subclasses may touch
     * views.
     */
    public class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            elapsedSeconds++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTimeTick(elapsedSeconds);
                }
            });
        }
    }

    /**
     * Called on the UI thread once per second; a no-op unless a subclass overrides it.
     */
    public void onTimeTick(long elapsedSeconds) {

    }

    /**
     * Measures the queue head at 12sp plus 10dp padding on each side, and uses that width as the
     * slide-in distance. Ten keyframes over 2000 ms give nine steps of about 222 ms: the view
     * slides from off-screen left to 0 in the first step, holds, and fades out in the last step.
     * The end callback hides the view and restarts while the queue is non-empty.
     */
    public final void showMarquee() {
        if (!marqueeQueue.isEmpty()) {
            float s = mContext.getResources().getDisplayMetrics().scaledDensity;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(12 * s);
            float len = textPaint.measureText((String) marqueeQueue.get(0)) + ViewUtils.dp2px(mContext, 10) * 2;
            ObjectAnimator transX = ObjectAnimator.ofFloat(marqueeView, "translationX", -len, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(marqueeView, "alpha", 1, 1, 1, 1, 1, 1, 1, 1, 1, 0);
            marqueeAnimator = new AnimatorSet();
            marqueeAnimator.play(transX).with(alpha);
            marqueeAnimator.setDuration(2000L);
            marqueeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    marqueeView.setVisibility(View.VISIBLE);
                    if (!marqueeQueue.isEmpty()) {
                        marqueeView.setText((String) marqueeQueue.get(0));
                        marqueeQueue.remove(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    marqueeView.setVisibility(View.GONE);
                    if (!marqueeQueue.isEmpty()) {
                        marqueeAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            marqueeAnimator.start();
        }
    }

    /**
     * Names longer than 10 characters are cut to their first 9 plus "... "; for example, a
     * 12-character name gives 9 characters, then "... ", then the text. Shorter names are joined
     * to the text with no separator. If the animator is idle it restarts at once, and
     * onAnimationStart then replaces the text with the queue head; if it is running, the message
     * waits for the end callback.
     */
    public final void showMarqueeMessage(String name, String text) {

        String message;

        if (name.length() > 10) {
            message = name.substring(0, 9) + "... " + text;
        } else {
            message = name + text;
        }
        marqueeQueue.add(message);
        if (marqueeAnimator == null) {
            showMarquee();
        } else if (!marqueeAnimator.isRunning()) {
            marqueeView.setText(message);
            marqueeAnimator.start();
        }
    }

    /**
     * Makes this activity the room's callback target.
     */
    public void bindRoomListener() {
        liveRoom.setListener(LiveBaseActivity.this);
    }

    /**
     * releaseLive runs whether the exit succeeds or fails, so the room is released either way.
     */
    public void exitRoom() {
        liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (liveRoom != null) {
                    liveRoom.releaseLive();
                }
            }

            @Override
            public void onSuccess() {
                if (liveRoom != null) {
                    liveRoom.releaseLive();
                }
            }
        });
    }

    /**
     * Stops the timer and leaves the room before showing a dialog titled with msg and a single
     * exit button.
     */
    public void showErrorDialog(int code, String msg) {
        stopTimers();
        exitRoom();
        CommonDialog dialog = new CommonDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitDialogClick(dialog, view);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", msg);
        bundle.putString("okTag", "退出直播");
        showDialog(bundle, dialog);
    }

    /**
     * 绘制摄像头关闭时的大图
     */
    public final void composeCameraMuteImage(Bitmap coverBitmap) {

        // The cover is blurred with a colour tint, cropped to the 720x1280 aspect and stretched
        // onto a 720x1280 canvas; the watermark is centred horizontally 140dp from the top, and
        // the result goes to the room as its camera-mute image.
        coverBitmap = BlurUtils.blur(coverBitmap, mContext, ContextCompat.getColor(mContext, 2131099794));
        Bitmap watermaskBitmap = loadBitmap(getResources(), 2131231772);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        RectF dstRect = new RectF(0, 0, 720, 1280);
        int w = coverBitmap.getWidth();
        int h = coverBitmap.getHeight();
        // A centred region with the 720x1280 aspect is cropped from the cover.
        // A 1920x1080 cover gives a band 607 wide starting at x = 656.
        int wh = Math.min(w, (int) (h * (dstRect.width() / dstRect.height())));
        // Height follows the chosen width: for 1920x1080, 607 × 1280/720 gives 1079, so startY is
        // 0. A 720x2000 cover instead keeps width 720 and height 1280, with startY 360.
        int hh = (int) (wh * (dstRect.height() / dstRect.width()));
        int startX = (w - wh) / 2;
        int startY = (h - hh) / 2;

        canvas.drawBitmap(coverBitmap, new Rect(startX, startY, wh + startX, hh + startY), dstRect, null);

        canvas.drawBitmap(watermaskBitmap, (bitmap.getWidth() - watermaskBitmap.getWidth()) / 2, ViewUtils.dp2px(this.mContext, 140), null);

        if (liveRoom != null) {
            liveRoom.setCameraMuteImage(bitmap);
        }

    }

    /**
     * Reads the resource's density into a TypedValue by opening it raw, then decodes with that
     * target density and scaling off, so the bitmap keeps its stored pixel size.
     */
    public Bitmap loadBitmap(Resources resources, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        try {
            this.getResources().openRawResource(resId, value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        opts.inTargetDensity = value.density;
        opts.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, opts);
    }

    /**
     * Fills the summary dialog from the close bean plus the formatted elapsed time; it cannot be
     * cancelled, so only its button handling closes the screen.
     */
    public void showFinishDialog(LiveCloseBean liveDetailEntity, String userHeaderFace) {
        FinishDetailDialogFragment finishDetailDialog = new FinishDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", userHeaderFace);
        bundle.putString("fans", liveDetailEntity.followNum);
        bundle.putString("viewNum", liveDetailEntity.viewerNum);
        bundle.putString("popular", liveDetailEntity.likeNum);
        bundle.putString("cover", liveDetailEntity.cover);
        bundle.putString("time", TCUtils.formattedTime(elapsedSeconds));
        finishDetailDialog.setCancelable(false);
        finishDetailDialog.setCanceledOnTouchOutside(false);
        finishDetailDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinishDialogClick(view);
            }
        });
        showDialog(bundle, finishDetailDialog);
    }

    /**
     * Only the OK button dismisses the dialog and finishes the activity; every click is still
     * reported to the analytics helper.
     */
    private void onExitDialogClick(CommonDialog dialog, View view) {
        if (view.getId() == R.id.tvOk) {
            dialog.dismiss();
            mContext.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * One button id finishes the activity; every click is still reported to the analytics helper.
     */
    private void onFinishDialogClick(View view) {
        if (view.getId() == 2131297888) {
            mContext.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
