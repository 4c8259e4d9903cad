/*
 * Abstract base for live-room screens: it binds the views of one shared layout, shows queued room
 * notices in a sliding marquee, handles the chat input box, and sends follow, audience-action,
 * room-detail and share-poster requests. Notices pass from addPendingMessage into the category map
 * pendingMessages, then through showNextMessage and showMessageGroup into marqueeText, driven by
 * one reused AnimatorSet. Subclasses supply sendChatText and onRoomDetailLoaded. initView must run
 * before the other methods, since nearly all of them use the views, liveRoom and the adapters it
 * sets up. The network listener it registers is released in onDestroyView.
 */
package com.telnetor.android.ui.live.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.NetworkUtils;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.common.msg.TCChatMsgListAdapter;
import com.telnetor.android.common.widget.TCUserAvatarListAdapter;
import com.telnetor.android.dialog.LiveContentListDialog;
import com.telnetor.android.dialog.LiveShareLotteryDialog;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.liveroom.TCUserMgr;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.LiveAudienceBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.StickBanner;
import com.telnetor.android.util.KeyboardUtils;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

public abstract class LiveBaseFragment extends BaseFragment {
    /**
     * Only postAudienceAction writes this, clearing it after a successful "follow" action.
     */
    public boolean shouldShowFollow = true; //是否显示关注按钮
    /**
     * postAudienceAction returns early when this is empty, sharePoster leaves it out of the body,
     * and showContentListDialog passes it on to the dialog.
     */
    public String liveId;//直播id
    public String roomId;  //房间id
    public LiveShareLotteryDialog shareLotteryDialog; //抽奖分享弹窗
    public LiveContentListDialog contentListDialog;
    public RelativeLayout bottomBar;
    public RelativeLayout bottomPanel;
    public RelativeLayout buyLayout;
    public TextView buyText;
    public RelativeLayout chatPanel;
    public TCChatMsgListAdapter chatAdapter;
    /**
     * This same list object is handed to chatAdapter in initView, so the adapter works on this
     * list, not on a copy of it.
     */
    public ArrayList chatMessages = new ArrayList<>();
    public ImageView closeIcon;
    public ImageView closeButton;
    public TextView commentText;
    public TextView countdownText;
    public ImageView coverImage;
    public View coverView;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView endText;
    public View errorView;
    public TextView followButton;
    public TextView followLabel;
    public ImageView followIcon;
    public LinearLayout footerLayout;
    public TextView footerText;
    public TextView footnoteText;
    public ImageView giftIcon;
    public RecyclerView giftList;
    public View hintView;
    public TextView idText;
    public RelativeLayout inputBar;
    public FrameLayout inputContainer;
    public EditText inputEdit;
    public LinearLayout inputLayout;
    public RelativeLayout inputPanel;
    public TextView likeCountText;
    public MLVBLiveRoom liveRoom;
    public LinearLayout listLayout;
    public boolean isFollowed = false;
    public boolean isLiveEnded = false;
    public LottieAnimationView lottieView;
    public TextView marqueeText;
    public FrameLayout maskLayout;
    /**
     * Built once, on the first call to startMarquee, and reused for every later notice; null means
     * the marquee has never started.
     */
    public AnimatorSet marqueeAnimator;
    public ListView messageList;
    public ImageView muteIcon;
    public TextView nicknameText;
    public View noticeView;
    public TextView onlineCountText;
    public TextView priceText;
    public TextView priceValueText;
    public SeekBar progressBar;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public SmartRefreshLayout refreshLayout;
    public TextView replayText;
    public TextView sendButton;
    public ImageView shareIcon;
    public TextView shareText;
    /**
     * Set true while the user drags the seek bar and cleared on release, both by the listener
     * built in initVideoSeekBar.
     */
    public boolean isSeeking;
    /**
     * Wall-clock milliseconds of the most recent seek release.
     */
    public long lastSeekTime;
    public TextView statusText;
    public TextView timeText;
    public TextView titleText;
    public RelativeLayout topBar;
    public TXVodPlayer vodPlayer;
    /**
     * Shared by every startVodPlayback call, so each player started there gets the same cache
     * folder and item limit.
     */
    public TXVodPlayConfig vodConfig = new TXVodPlayConfig();
    public LinearLayout userInfoLayout;
    public RelativeLayout videoContainer;
    public TXCloudVideoView videoView;
    public TextView viewerCountText;
    public Typeface typeface;
    public ImageView backgroundImage;
    public RelativeLayout headerLayout;
    public ImageView backButton;
    public ImageView backIcon;
    public ImageView shareButton;
    public CircleImageView avatarView;
    public TextView nameText;
    public RecyclerView avatarList;
    public TCUserAvatarListAdapter avatarAdapter;
    public View loadingView;
    /**
     * Registered in initView and unregistered in onDestroyView. On connecting to any network type
     * other than Wi-Fi it warns about data usage, and on disconnect it shows a notice.
     */
    public NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                ToastUtils.show("当前非wifi状态，请注意流量消耗");
            }
        }

        @Override
        public void onDisconnected() {
            ToastUtils.show("网络已断开");
        }
    };
    public List pendingTexts = new ArrayList();
    /**
     * Maps a category name to a list of format patterns. Each pattern holds exactly one %s slot,
     * which showMessageGroup fills with a count suffix or with nothing.
     */
    public HashMap pendingMessages = new HashMap();

    /**
     * Queues one notice and makes sure the marquee is showing notices. The userId is compared with
     * the logged-in IM user so that the user's own actions get top priority.
     */
    public void addPendingMessage(String name, String text, String category, String userId, int i) {
        String format;
        // Names longer than 10 characters keep their first 9 plus "... ". For example,
        // "abcdefghijkl" becomes "abcdefghi... %s" + text. Names of 10 or fewer go in whole. Both
        // name and text become part of a format pattern, so a literal '%' in either is
        // doubled so it stays literal in String.format in showMessageGroup.
        if (name.length() > 10) {
            format = name.substring(0, 9).replace("%", "%%") + "... %s" + String.valueOf(text).replace("%", "%%");
        } else {
            format = name.replace("%", "%%") + "%s" + String.valueOf(text).replace("%", "%%");
        }
        // A notice about the current IM user goes under "user_message", whatever category was
        // passed in. showNextMessage picks that category first, and showMessageGroup never merges
        // it.
        if (!TextUtils.isEmpty(userId) && liveRoom.getImUser() != null && TextUtils.equals(userId, liveRoom.getImUser().userId)) {
            category = "user_message";
        }
        if (pendingMessages.containsKey(category)) {
            List list = (List) pendingMessages.get(category);
            if (list != null) {
                list.add(format);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(format);
            }
        } else {
            ArrayList messages = new ArrayList();
            messages.add(format);
            pendingMessages.put(category, messages);
        }
        // There are three cases. If the animator was never built, startMarquee builds and starts
        // it. If it is built but idle, the next notice is set and it restarts. If it is running,
        // the new notice waits for onAnimationEnd to pick it up.
        if (marqueeAnimator == null) {
            startMarquee();
        } else if (!marqueeAnimator.isRunning()) {
            showNextMessage();
            marqueeAnimator.start();
        }
    }

    /**
     * Does nothing while the queue is empty. The next notice's text is set first so its width can
     * be measured for the slide-in start position.
     */
    private void startMarquee() {
        if (!pendingMessages.isEmpty()) {
            showNextMessage();
            // The width is measured with a fresh 12sp TextPaint scaled by the display's
            // scaledDensity, not with marqueeText's own paint.
            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            Paint paint = new TextPaint();
            paint.setTextSize(12 * scaledDensity);
            float measureText = paint.measureText(marqueeText.getText().toString());
            float padding = ViewUtils.dp2px(mContext, 10.0f);
            // Ten values spread evenly over the 2000 ms duration give nine steps of about 222 ms
            // each. The text slides in during the first step and then holds still. With a 150 px
            // text and 10dp = 30 px, it starts at -(150 + 60) = -210 px.
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(marqueeText, "translationX", -(measureText + (padding*2)), 0, 0, 0, 0, 0, 0, 0, 0, 0);
            // Alpha stays at 1 for the first eight steps and drops to 0 only in the last step of
            // about 222 ms, so each notice fades out at the end of its two seconds.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(marqueeText, "alpha", 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
            // The set and its listener are built only when none exists yet. Later runs therefore
            // replay the first slide-in animator, with the offset measured for the first notice.
            if (marqueeAnimator == null) {
                marqueeAnimator = new AnimatorSet();
                marqueeAnimator.play(slideIn).with(fadeOut);
                marqueeAnimator.setDuration(2000);
                marqueeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    // Each run shows the text set just before start().
                    @Override
                    public void onAnimationStart(Animator animator) {
                        marqueeText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After each run the text is hidden. About 300 ms later the next notice
                        // plays, but only if the queue still has one and addPendingMessage has not
                        // already restarted the set during that gap.
                        marqueeText.setVisibility(View.GONE);
                        marqueeText.postDelayed(() -> {
                            if (!pendingMessages.isEmpty() && !marqueeAnimator.isRunning()) {
                                showNextMessage();
                                marqueeAnimator.start();
                            }
                        }, 300);
                    }
                });
            }
            marqueeAnimator.start();
        }
    }

    /**
     * Picks one category in a fixed priority order, from "user_message" down to "getLotteryCode",
     * and shows it. A category outside these seven is never chosen here.
     */
    public final void showNextMessage() {
        if (pendingMessages == null){
            return;
        }
        if (pendingMessages.containsKey("user_message")) {
            showMessageGroup("user_message");
        } else if (pendingMessages.containsKey("buy_success")) {
            showMessageGroup("buy_success");
        } else if (pendingMessages.containsKey("toBuy")) {
            showMessageGroup("toBuy");
        } else if (pendingMessages.containsKey("share")) {
            showMessageGroup("share");
        } else if (pendingMessages.containsKey("comeIn")) {
            showMessageGroup("comeIn");
        } else if (pendingMessages.containsKey("follow")) {
            showMessageGroup("follow");
        } else if (pendingMessages.containsKey("getLotteryCode")) {
            showMessageGroup("getLotteryCode");
        }
    }

    /**
     * A null or empty list only removes its key, and the text stays as it was. "user_message"
     * entries are shown one at a time. Other categories show their first pattern and then drop the
     * whole group. For example, three "comeIn" patterns such as "Alice%s joined" show as "Alice等3人
     * joined", and the other two are discarded.
     */
    public final void showMessageGroup(String category) {
        List list = (List) pendingMessages.get(category);
        if (list == null || list.isEmpty()) {
            pendingMessages.remove(category);
            return;
        }
        if (TextUtils.equals(category, "user_message")) {
            // Formatting with an empty argument removes the %s slot and turns each doubled %% back
            // into a single %.
            String format = String.format((String) list.get(0), "");
            marqueeText.setText(format);
            list.remove(0);
            if (list.isEmpty()) {
                pendingMessages.remove(category);
            }
        } else {
            int size = list.size();
            String pattern = (String) list.get(0);
            if (size > 1) {
                marqueeText.setText(String.format(pattern, new StringBuilder().append("等").append(size).append("人").toString()));
            } else {
                marqueeText.setText(String.format(pattern, ""));
            }
            pendingMessages.remove(category);
        }
    }

    @Override
    public int getLayout() {
        return 2131493481;
    }

    /**
     * These two ids are the ones initView uses to look up maskLayout and inputBar. A tap there
     * calls mContext.hideBorad(), hides the mask and clears the unsent draft.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case 2131297205:
            case 2131297215:
                mContext.hideBorad();
                maskLayout.setVisibility(View.GONE);
                inputEdit.setText("");
                break;
        }
    }

    /**
     * Looks up every view of the layout and wires listeners and adapters. The order matters where
     * later steps read earlier fields: initStatus needs topBar, and addPendingMessage needs the
     * liveRoom assigned near the end.
     */
    @Override
    public void initView(View view) {
        // The loaded typeface is applied only to priceValueText in this class.
        typeface = ViewUtils.loadTypeface(this.mContext.getApplicationContext(), "woff.ttf");
        this.backgroundImage = (ImageView) ViewUtils.findView(view, 2131299964);
        this.headerLayout = (RelativeLayout) ViewUtils.findView(view, 2131296545);
        this.videoView = (TXCloudVideoView) ViewUtils.findView(view, 2131301611);
        this.topBar = (RelativeLayout) ViewUtils.findView(view, 2131300805);
        this.coverImage = (ImageView) ViewUtils.findView(view, 2131298981);
        this.backButton = (ImageView) ViewUtils.findView(view, 2131297889);
        this.backButton.setOnClickListener(this);
        this.shareButton = (ImageView) ViewUtils.findView(view, 2131297148);
        this.shareButton.setOnClickListener(this);
        this.userInfoLayout = (LinearLayout) ViewUtils.findView(view, 2131296542);
        this.avatarView = (CircleImageView) ViewUtils.findView(view, 2131296688);
        this.nameText = (TextView) ViewUtils.findView(view, R.id.name_tv);
        this.idText = (TextView) ViewUtils.findView(view, 2131297644);
        this.followButton = (TextView) ViewUtils.findView(view, 2131301081);
        this.followButton.setOnClickListener(this);
        this.avatarList = (RecyclerView) ViewUtils.findView(view, 2131296546);
        // The avatar adapter receives the current user's id from TCUserMgr.
        this.avatarAdapter = new TCUserAvatarListAdapter(mContext, TCUserMgr.getInstance().getUserId());
        this.avatarList.setAdapter(this.avatarAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Reverse layout starts the avatars from the
        // right-hand end.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        linearLayoutManager.setReverseLayout(true);
        this.avatarList.setLayoutManager(linearLayoutManager);
        this.viewerCountText = (TextView) ViewUtils.findView(view, 2131299761);
        this.coverView = ViewUtils.findView(view, 2131296685);
        this.followIcon = (ImageView) ViewUtils.findView(view, 2131296643);
        this.footerLayout = (LinearLayout) ViewUtils.findView(view, 2131298267);
        this.footerText = (TextView) ViewUtils.findView(view, 2131298268);
        this.statusText = (TextView) ViewUtils.findView(view, 2131300154);
        this.refreshLayout = (SmartRefreshLayout) ViewUtils.findView(view, 2131297212);
        this.marqueeText = (TextView) ViewUtils.findView(view, R.id.message_view);
        this.listLayout = (LinearLayout) ViewUtils.findView(view, 2131299214);
        this.messageList = (ListView) ViewUtils.findView(view, 2131297209);
        this.chatAdapter = new TCChatMsgListAdapter(mContext, this.messageList, this.chatMessages);
        this.messageList.setAdapter(this.chatAdapter);
        this.giftList = (RecyclerView) ViewUtils.findView(view, 2131299215);
        this.bottomBar = (RelativeLayout) ViewUtils.findView(view, 2131300597);
        this.closeIcon = (ImageView) ViewUtils.findView(view, 2131300585);
        this.likeCountText = (TextView) ViewUtils.findView(view, 2131300650);
        this.onlineCountText = (TextView) ViewUtils.findView(view, 2131300657);
        this.shareIcon = (ImageView) ViewUtils.findView(view, 2131300568);
        this.priceText = (TextView) ViewUtils.findView(view, 2131300924);
        this.nicknameText = (TextView) ViewUtils.findView(view, 2131300649);
        this.buyText = (TextView) ViewUtils.findView(view, 2131300598);
        this.followLabel = (TextView) ViewUtils.findView(view, 2131299882);
        this.titleText = (TextView) ViewUtils.findView(view, 2131299125);
        this.timeText = (TextView) ViewUtils.findView(view, 2131297987);
        this.buyLayout = (RelativeLayout) ViewUtils.findView(view, 2131300596);
        this.buyLayout.setOnClickListener(this);
        this.lottieView = (LottieAnimationView) ViewUtils.findView(view, 2131300554);
        this.giftIcon = (ImageView) ViewUtils.findView(view, 2131300595);
        this.priceValueText = (TextView) ViewUtils.findView(view, 2131300579);
        this.priceValueText.setTypeface(typeface);
        this.shareText = (TextView) ViewUtils.findView(view, 2131297217);
        this.shareText.setOnClickListener(this);
        this.backIcon = (ImageView) ViewUtils.findView(view, 2131300505);
        this.backIcon.setOnClickListener(this);
        this.footnoteText = (TextView) ViewUtils.findView(view, 2131298932);
        this.inputLayout = (LinearLayout) ViewUtils.findView(view, 2131298931);
        this.inputLayout.setOnClickListener(this);
        this.videoContainer = (RelativeLayout) ViewUtils.findView(view, 2131300378);
        this.muteIcon = (ImageView) ViewUtils.findView(view, 2131299830);
        this.muteIcon.setOnClickListener(this);
        this.progressBar = (SeekBar) ViewUtils.findView(view, 2131300379);
        this.currentTimeText = (TextView) ViewUtils.findView(view, 2131300787);
        this.totalTimeText = (TextView) ViewUtils.findView(view, 2131297564);
        this.commentText = (TextView) ViewUtils.findView(view, 2131297711);
        this.commentText.setOnClickListener(this);
        this.inputContainer = (FrameLayout) ViewUtils.findView(view, 2131297207);
        this.inputBar = (RelativeLayout) ViewUtils.findView(view, 2131297215);
        this.maskLayout = (FrameLayout) ViewUtils.findView(view, 2131297205);
        this.maskLayout.setOnClickListener(this);
        this.inputEdit = (EditText) ViewUtils.findView(view, 2131300173);
        this.sendButton = (TextView) ViewUtils.findView(view, 2131300187);
        this.sendButton.setOnClickListener(this);
        this.inputPanel = (RelativeLayout) ViewUtils.findView(view, 2131300161);
        this.chatPanel = (RelativeLayout) ViewUtils.findView(view, 2131300347);
        this.loadingView = ViewUtils.findView(view, 2131297887);
        this.closeButton = (ImageView) ViewUtils.findView(view, 2131299018);
        this.replayText = (TextView) ViewUtils.findView(view, 2131299020);
        this.endText = (TextView) ViewUtils.findView(view, 2131300848);
        this.countdownText = (TextView) ViewUtils.findView(view, 2131300847);
        this.errorView = ViewUtils.findView(view, 2131300846);
        this.hintView = ViewUtils.findView(view, R.id.bottom_bar);
        // A view keeps a single click listener, so this replaces the fragment listener set on
        // sendButton earlier. Send taps therefore reach onSendClick, not clickView.
        this.sendButton.setOnClickListener(this::onSendClick);
        inputEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The limit is 30 characters after trimming. A trimmed length over 30 implies a raw
            // length over 30, so substring(0, 30) stays in range. Typing a 31st character cuts the
            // text back to 30, moves the cursor to the end and shows a toast. The setText call
            // runs this listener again with 30 characters, and that run passes.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString().trim();
                if (trim.length() > 30) {
                    inputEdit.setText(s.toString().substring(0, 30));
                    inputEdit.setSelection(30);
                    ToastUtils.show(getString(2131822007));
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardUtils.registerKeyboardListener(mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // While the keyboard is shown, the mask covers the screen and chatPanel sits 50dp
                // above the bottom. When it hides, the margin goes back to 90dp.
                maskLayout.setVisibility(View.VISIBLE);
                if (inputContainer != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatPanel.getLayoutParams();
                    layoutParams.bottomMargin = ViewUtils.dp2px(getActivityContext(LiveBaseFragment.this), 50.0f);
                    chatPanel.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                maskLayout.setVisibility(View.GONE);
                if (inputContainer != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatPanel.getLayoutParams();
                    layoutParams.bottomMargin = ViewUtils.dp2px(getActivityContextOf(LiveBaseFragment.this), 90.0f);
                    chatPanel.setLayoutParams(layoutParams);
                }
            }
        });
        // This is a one-time warning at setup. Later network changes are reported by
        // networkListener.
        if (!NetworkUtils.isWifiConnected()) {
            ToastUtils.show("当前非wifi状态，请注意流量消耗");
        }
        this.noticeView = ViewUtils.findView(view, 2131300247);
        NetworkUtils.registerNetworkStatusChangedListener(this.networkListener);
        // liveRoom is the shared MLVBLiveRoom instance. addPendingMessage reads its IM user.
        this.liveRoom = MLVBLiveRoom.sharedInstance(mContext);
        this.bottomPanel = (RelativeLayout) ViewUtils.findView(view, 2131296647);
        // This must come after the topBar lookup above, because initStatus reads its layout
        // params.
        initStatus();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so the listener does not outlive this view.
        NetworkUtils.unregisterNetworkStatusChangedListener(this.networkListener);
        super.onDestroyView();
    }

    /**
     * Sends the current draft and then reports the click to the auto-track helper.
     */
    private void onSendClick(View view) {
        sendMessage(inputEdit.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Empty text only shows a "please enter content" toast, and the draft and keyboard stay as
     * they are. TextUtils.isEmpty does not trim, so text made only of spaces is sent.
     */
    public void sendMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入内容");
            return;
        }
        mContext.hideBorad();
        sendChatText(text);
        inputEdit.setText("");
    }

    /**
     * Subclasses deliver the chat text here. sendMessage only passes non-empty strings.
     */
    public abstract void sendChatText(String str);

    private void focusInput() {
        if (inputEdit != null) {
            inputEdit.requestFocus();
        }
    }

    /**
     * Marks the user followed and hides the view before the request completes. onFailure restores
     * them; a non-200 code does not.
     */
    public void followUser(final LiveAudienceBean liveAudienceBean, final View view) {
        // The request carries the target userId and type "0".
        HashMap<String, String> requestObtain = new HashMap<>();
        requestObtain.put("userId", liveAudienceBean.userId);
        requestObtain.put("type", "0");

        liveAudienceBean.hasFollowed = true;
        view.setVisibility(View.GONE);

        // userService is the field marked @APIService below.
        HttpUtil.request(this, userService.focusUser(requestObtain), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                handleFollowResult((ResponseEntity) o);
            }

            @Override
            public void onFailure(HttpCode code) {
                liveAudienceBean.hasFollowed = false;
                view.setVisibility(View.VISIBLE);
                ToastUtils.show("网络错误");
            }

            // A null body counts as a network error. Code 200 shows a success toast, and any other
            // code goes to NetCommonUtils.netWorkError with the server message.
            public void handleFollowResult(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    int code = responseEntity.code;
                    if (code == 200) {
                        ToastUtils.show("关注成功哦");
                    } else {
                        NetCommonUtils.netWorkError(code, responseEntity.message);
                    }
                } else {
                    ToastUtils.show("网络错误");
                }
            }
        });
    }

    @APIService
    UserService userService;

    @APIService
    LiveService liveService;

    /**
     * The body has the shape {"from":{"liveId":…,"roomId":…}}. The map always has two entries, so
     * jsonStr is always set. Failures are ignored, and the subclass hook runs only for a non-null
     * result.
     */
    public void loadRoomDetail(String liveId, String roomId) {
        String jsonStr = null;
        HashMap params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("roomId", roomId);
        if (!params.isEmpty()) {
            HashMap jsonParams = new HashMap(); // 格式化请求参数
            jsonParams.put("from", params);
            jsonStr = JsonUtils.toJson(jsonParams);
        }
        RequestBody requestBody = RequestBodyFactory.create(jsonStr);

        HttpUtil.request(this, liveService.roomDetail(requestBody), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                handleDetail((LiveDetailBean) o);
            }

            @Override
            public void onFailure(HttpCode code) {

            }

            public void handleDetail(LiveDetailBean detailBean) {
                if (detailBean != null) {
                    onRoomDetailLoaded(detailBean);
                }
            }
        });
    }

    /**
     * Called with the parsed room detail, which is never null.
     */
    public abstract void onRoomDetailLoaded(LiveDetailBean detail);

    /**
     * Creates a new vodPlayer on each call and makes the seek bar drive it. Progress and max are
     * treated as whole seconds, so a progress of 3725 shows as 01:02:05.
     */
    public void initVideoSeekBar() {
        vodPlayer = new TXVodPlayer(mContext);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentTimeText != null) {
                    currentTimeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                            Integer.valueOf(progress / 3600),
                            Integer.valueOf((progress % 3600) / 60),
                            Integer.valueOf((progress % 3600) % 60)));
                }
                if (totalTimeText != null) {
                    totalTimeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                            Integer.valueOf(seekBar.getMax() / 3600),
                            Integer.valueOf((seekBar.getMax() % 3600) / 60),
                            Integer.valueOf((seekBar.getMax() % 3600) % 60)));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag ends, not on each progress change, and the
                // release time is recorded in lastSeekTime.
                vodPlayer.seek(seekBar.getProgress());
                lastSeekTime = System.currentTimeMillis();
                isSeeking = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Shows the input panel and the mask, then raises the keyboard for inputEdit. Focus is
     * requested again 500 ms later through focusInput.
     */
    public void showInputPanel() {
        inputPanel.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        maskLayout.setVisibility(View.VISIBLE);
        mContext.showKeyBorad(inputEdit);
        // 设置EditText获取焦点
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.postDelayed(() -> focusInput(), 500);
    }

    /**
     * Only the "stick" action shows the banner; any other action hides the frame and stops
     * playback. Returns the banner's player, made here when the caller holds none, for the caller
     * to keep and pass to later calls, which stop it.
     */
    public TXVodPlayer showStickBanner(final StickBanner stickBanner, TXVodPlayer tXVodPlayer, TXCloudVideoView tXCloudVideoView, ImageView imageView, FrameLayout frameLayout) {
        if (TextUtils.equals(stickBanner.action, "stick")) {
            // Keeps the banner's url on the frame as its tag.
            frameLayout.setTag(stickBanner.url);
            if (TextUtils.equals(stickBanner.mediaType, "video")) {
                // A player passed in is reused after stopping its current play. Otherwise a new
                // one is made, and it is returned so the caller can pass it back next time.
                if (tXVodPlayer == null) {
                    tXVodPlayer = new TXVodPlayer(mContext);
                } else {
                    tXVodPlayer.stopPlay(true);
                }
                if (!TextUtils.isEmpty(stickBanner.mediaUrl)) {
                    frameLayout.setVisibility(View.VISIBLE);
                    tXCloudVideoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    startVodPlayback(tXVodPlayer, tXCloudVideoView, stickBanner.mediaUrl, frameLayout);
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            } else if (TextUtils.isEmpty(stickBanner.mediaUrl)) {
                frameLayout.setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                tXCloudVideoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, stickBanner.mediaUrl, imageView);
            }
            // Height is scaled from a 375-unit-wide design to the screen width. A mediaHeight of
            // 200 on a 1080 px screen gives 200 / 375 × 1080 = 576 px. A value of 0 or less leaves
            // the height unchanged.
            if (stickBanner.mediaHeight > 0) {
                frameLayout.getLayoutParams().height = (int) ((((float) stickBanner.mediaHeight) / 375.0f) * ((float) ViewUtils.getScreenWidth(mContext)));
            }
            return tXVodPlayer;
        }
        // Any action other than "stick" hides the frame and stops the given player, which may be
        // null.
        frameLayout.setVisibility(View.GONE);
        stopVodPlayback(tXVodPlayer, tXCloudVideoView);
        return tXVodPlayer;
    }

    /**
     * Plays a muted, looping, auto-starting video into cloudVideoView. When external storage is
     * available, the cache goes to an "xzbcache" folder under the app's external files directory,
     * with at most 10 items.
     */
    public final void startVodPlayback(TXVodPlayer player, TXCloudVideoView cloudVideoView, String url, View hideView) {
        File file = mContext.getExternalFilesDir(null);
        if (file != null) {
            vodConfig.setCacheFolderPath(file.getAbsolutePath() + "/xzbcache");
        }
        vodConfig.setMaxCacheItems(10);
        player.setPlayerView(cloudVideoView);
        player.setRenderRotation(0);
        player.setRenderMode(0);
        player.setMute(true);
        player.setConfig(vodConfig);
        player.setAutoPlay(true);
        player.setLoop(true);
        // An empty url counts as result -1. Any non-zero result stops and detaches the player, and
        // only a result of 0 makes hideView visible.
        if ((!TextUtils.isEmpty(url) ? player.startVodPlay(url) : -1) != 0){
            stopVodPlayback(player, cloudVideoView);
        } else {
            hideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either argument may be null. The view is paused and cleared, and the player's listener is
     * removed before it stops.
     */
    public void stopVodPlayback(TXVodPlayer player, TXCloudVideoView cloudVideoView) {
        if (cloudVideoView != null) {
            cloudVideoView.onPause();
            cloudVideoView.removeVideoView();
        }
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
        }
    }


    /**
     * Makes the status bar transparent and sets topBar's top margin to the status bar height.
     */
    private void initStatus() {
        StatusBarUtils.setTransparent(mContext,null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        params.topMargin = statusBarHeight;
    }

    /**
     * 分享海报请求
     */
    public final void sharePoster() {
        // The body has the shape {"from":{"liveId":…,"helpShare":false,"limit":1}}, and liveId is
        // left out when empty. The map is never empty, so params always replaces "{}".
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        map.put("helpShare", false);
        map.put("limit", 1);
        String params = "{}";
        if (!map.isEmpty()) {
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("from", map);
            params = JsonUtils.toJson(jsonParams);
        }
        // The loading dialog is dismissed on failure, on an empty or null list, or after the
        // poster bitmap has loaded.
        showToastDialog("生成海报中");
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveActivityPosterShare(body),
                new HttpResponse<List>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        dismissToastDialog();
                    }

                    @Override
                    public void onSuccess(List list) {
                        if (list != null && !list.isEmpty()) {
                            // Only the first URL in the list is loaded as the poster.
                            ImageLoader.loadBitmap(mContext, (String) list.get(0), bitmap -> showPoster(bitmap));
                        } else {
                            dismissToastDialog();
                        }
                    }

                    private void showPoster(Bitmap bitmap) {
                        // The loading toast is dismissed when the bitmap load finishes or when
                        // the request fails.
                        dismissToastDialog();
                        if (bitmap != null) {
                            PassTrackHelper.shareImage(mContext, 1, bitmap, "", false);
                        }
                    }
                });
    }

    /**
     * 用户关注状态提交
     *
     * @param type
     * @param button
     * @param onlyReport
     */
    public final void postAudienceAction(final String type, final View button, final boolean onlyReport) {
        // Without a liveId nothing is sent, and even with onlyReport set the host activity is not
        // finished.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("type", type);
        String params = null;
        if (!map.isEmpty()) {
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("from", map);
            params = JsonUtils.toJson(jsonParams);
        }
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.gwLiveAudienceAction(body),
                new HttpResponse<ResponseEntity>() {

                    @Override
                    public void onSuccess(ResponseEntity result) {
                        if (result != null) {
                            // Codes 200 and 205 both count as success. Only the "follow" type then
                            // hides the button and clears shouldShowFollow. Any other code shows
                            // the server message, if there is one.
                            if (result.code == 200 || result.code == 205) {
                                if (TextUtils.equals(type, "follow")) {
                                    shouldShowFollow = false;
                                    button.setVisibility(View.GONE);
                                    ToastUtil2.show(getString(2131822010));
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.message)) {
                                    ToastUtils.show(result.message);
                                }
                            }
                        }
                        // With onlyReport set, the host activity is finished once any reply
                        // arrives, including a null result or a failure.
                        if (onlyReport) {
                            mContext.finish();
                        }

                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (onlyReport) {
                            mContext.finish();
                        }
                    }
                });
    }

    /**
     * 展示分享弹窗
     *
     * @param model
     */
    public final void showShareDialog(final ShareModel model) {
        // Each call makes a new dialog and replaces the one held in the field.
        shareLotteryDialog = new LiveShareLotteryDialog();
        shareLotteryDialog.setCanceledOnTouchOutside(true);
        // The pyq id builds and shares a poster. The wc id sets specifiedChannel to 1 on a
        // non-null model before calling share. The root_view id only dismisses the dialog.
        shareLotteryDialog.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.pyq) {
                sharePoster();
                shareLotteryDialog.dismiss();
            } else if (id == com.aliyun.snap.R.id.root_view) {
                shareLotteryDialog.dismiss();
            } else if (id == R.id.wc) {
                if (model != null) {
                    model.specifiedChannel = 1;
                }
                share(model);
                shareLotteryDialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Bundle bundle = new Bundle();
        // Channel 1 turns on the "weixin" flag and channel 2 the "circle" flag in the dialog
        // arguments. A null list sets neither flag.
        ArrayList<Integer> channels = model.channels;
        if (channels != null) {
            if (channels.contains(1)) {
                bundle.putBoolean("weixin", true);
            }
            if (model.channels.contains(2)) {
                bundle.putBoolean("circle", true);
            }
        }
        showDialog(bundle, shareLotteryDialog);
    }

    /**
     * 展示内容列表弹窗
     *
     * @param type
     */
    public final void showContentListDialog(String type) {
        // The dialog cannot be cancelled and sends its clicks to this fragment. Its arguments
        // carry the type together with the current liveId and roomId.
        contentListDialog = new LiveContentListDialog();
        contentListDialog.setCancelable(false);
        contentListDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("liveId", liveId);
        bundle.putString("roomId", roomId);
        showDialog(bundle, contentListDialog);
    }

    /**
     * Static form of showNextMessage for callers that hold only the fragment.
     */
    public static void showNextMessageOf(LiveBaseFragment fragment) {
        fragment.showNextMessage();
    }

    /**
     * Returns the host activity. The keyboard listener uses it for dp conversion when the keyboard
     * is shown.
     */
    public static BaseActivity getActivityContext(LiveBaseFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Returns the same activity as getActivityContext. The keyboard listener uses it when the
     * keyboard hides.
     */
    public static BaseActivity getActivityContextOf(LiveBaseFragment fragment) {
        return fragment.mContext;
    }
}
