package com.telnetor.android.ui.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.GsonUtils;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CameraDialog;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.EventChangeDialog;
import com.telnetor.android.dialog.NoticeDialog;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.dialog.UpdateDialog;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;
import com.telnetor.android.ui.bean.GlobalMsgEntity;
import com.telnetor.android.ui.bean.GlobalMsgItemEntity;
import com.telnetor.android.ui.bean.IMNotificationBean;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.ui.index.bean.AppCheckBean;
import com.telnetor.android.ui.index.bean.AppThemeBean;
import com.telnetor.android.ui.index.bean.IMUnReadCountBean;
import com.telnetor.android.ui.index.bean.PublishBean;
import com.telnetor.android.ui.index.fragment.IndexHomeFragment;
import com.telnetor.android.ui.live.PullLiveActivity;
import com.telnetor.android.ui.live.bean.LiveGrayBean;
import com.telnetor.android.ui.live.fragment.PullLiveFragment;
import com.telnetor.android.ui.message.bean.MessageCountBean;
import com.telnetor.android.ui.my.fragment.IndexMineFragment;
import com.telnetor.android.ui.rn.MessageFragment;
import com.telnetor.android.ui.rn.MineFragment;
import com.telnetor.android.ui.web.CBKWebViewActivity;
import com.telnetor.android.ui.web.bean.AppVersion;
import com.telnetor.android.widget.NestRadioGroup;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity;
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener;
import com.view.text.R;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.bumptech.glide.Glide;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.store.prefs.DataCache;
import com.telnetor.android.util.MarketUtils;
import com.telnetor.android.util.UpdateChecker;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.ui.index.bean.MessageBarBean;

import com.telnetor.android.ui.live.LiveRoomHelper;
import com.telnetor.android.widget.StatusBarStateHolder;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.ActivityStack;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.KefuLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：APP主页
 */
public class IndexActivity extends BaseActivity {

    public NestRadioGroup tabGroup;
    public RadioButton homeButton;
    public RadioButton discoveryButton;
    public RadioButton messageButton;
    public RadioButton mineButton;
    public RadioButton publishButton;
    public TextView unreadBadge;
    public FragmentManager fragmentManager;
    public RadioButton selectedButton;
    public ArrayList fragments = new ArrayList();
    public MessageReceiver messageReceiver;
    public View contentView;

    @APIService
    HomeService homeService;

    @APIService
    LiveService liveService;

    public PublishBean publishBean;
    public int messageInterval;
    public EventChangeDialog eventDialog;

    private static final int UPDATE_UI = 1;

    public static boolean exitPending;

    public RadioButton checkedButton;
    public CameraDialog cameraDialog;
    public boolean homeAtTop;
    public IndexHomeFragment homeFragment;

    public String initialTab;
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_UI:
                    exitPending =false;
                    break;

                case 2://检测App升级
                    checkAppUpdate();
                    break;

                case 3://消息红点
                    fetchMessageCounts();
                    break;

                case 4:
                    fetchEvaluationPopup();
                    break;
                case 5:
                    //动态申请定位权限
                    requestLocationPermission();
                    break;
            }
        }
    };
    public NoticeDialog noticeDialog;
    public ProtocolDialog protocolDialog;


    private void setHomeAtTop(boolean top) {

        if (homeAtTop != top) {
            homeAtTop = top;
            updateHomeButton(homeAtTop);
        }
    }

    public CommonDialog voteDialog;

    public UnreadCountChangeListener unreadListener;

    private void showServiceMessageBar(int count) {

        if (count > 0) {

            MessageBarBean statusBar = new MessageBarBean();
            statusBar.title = "消息提醒通知";
            statusBar.text = "你有新的客服消息";
            statusBar.type = 0;
            setMessageBar(statusBar);
        }
    }

    private void setMessageBar(MessageBarBean messageBar) {
        if (topMessageBar != null) {
            topMessageBar.dismiss();
        }
        topMessageBar = new StatusBarStateHolder(this).setContentLayout(R.layout.layout_top_message).setDuration(5 * 1000);
        ((TextView) topMessageBar.findView(R.id.title)).setText(messageBar.title);
        ((TextView) topMessageBar.findView(R.id.content)).setText(messageBar.text);
        topMessageBar.show();
    }

    private void onVoteDialogClick(String market, AppCheckBean checkInfo, View view) {
        switch (view.getId()) {
            // 点个赞
            case R.id.tvOk:
                voteDialog.dismiss();

                HashMap<String, Object> reqBody = new HashMap<>();
                reqBody.put("market", market);
                AnalyticsTracker.getInstance().trackWithProperties("Home_vote_popup_click", reqBody);
                MarketUtils.openAppStore(mContext, "com.telnetor.android", checkInfo.preferMarkets);
                break;
            // 吐槽一下
            case R.id.tvCancel:
                goActionPage("telnetor://feedback");
                voteDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNoticeDialogClick(View view) {
        switch (view.getId()) {
            case R.id.tvOk:
                noticeDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public StatusBarStateHolder topMessageBar;

    private void onTopMessageClick(IMNotificationBean messageItem, View view) {
        goActionPage(messageItem.button.way);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void onMessageBannerClick(IMNotificationBean messageItem, View view) {
        goActionPage(messageItem.url);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void onProtocolDialogClick(View view) {

        switch (view.getId()) {
            case 2131297606:
                IndexActivity.exitPending = true;
                handleBackPress(true);
                protocolDialog.dismiss();
                break;
            case R.id.tvOk:
                agreeProtocol();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public final void showImTopMessage(String jsonStr) {

        if (topMessageBar != null) {
            topMessageBar.dismiss();
        }

        IMNotificationBean imNotificationBean = JsonUtils.fromJson(jsonStr, IMNotificationBean.class);

        Activity activity = ActivityStack.getTopActivity();

        if(activity == null){
            return;
        }


        if(activity instanceof  CBKWebViewActivity && !((CBKWebViewActivity) activity).autoReload){
            return;
        }

        if(activity instanceof PullLiveActivity){
            return;
        }

        if(activity instanceof ServiceMessageActivity) {
            return;
        }

        if(activity instanceof TUIC2CChatActivity) {
            return;
        }

        if(activity instanceof TUIGroupChatActivity) {
            return;
        }

        if ("GroupListActivity".equals(activity.getClass().getSimpleName())) { // the IM group list (legacy screen, out of the build)
            return;
        }

        if (activity instanceof  IndexActivity){

            if(messageButton.isChecked()){
                return;
            }

            if(discoveryButton.isChecked()){
                return;
            }
        }



        if (imNotificationBean.topMessage) {

            topMessageBar = new StatusBarStateHolder(activity).setContentLayout(R.layout.layout_southwest_status_bar).setDuration(5 * 1000).setOnClickListener(view -> onTopMessageClick(imNotificationBean, view));

            ImageView imageView = (ImageView) topMessageBar.findView(R.id.icon);
            ImageLoader.load(getApplicationContext(), imNotificationBean.head, imageView);

            TextView title = (TextView) topMessageBar.findView(R.id.title);

            if (!TextUtils.isEmpty(imNotificationBean.title)) {
                title.setText(imNotificationBean.title);
            }


            TextView content = (TextView) topMessageBar.findView(R.id.content);

            if (!TextUtils.isEmpty(imNotificationBean.text)) {
                ViewUtils.setHtmlText(content, imNotificationBean.text);
            }


            TextView button = (TextView) topMessageBar.findView(R.id.message_ok);

            if (imNotificationBean.button != null) {
                button.setText(imNotificationBean.button.title);
            }
        } else {

            topMessageBar = new StatusBarStateHolder(activity).setContentLayout(R.layout.layout_top_message).setDuration(5 * 1000).setOnClickListener(view -> onMessageBannerClick(imNotificationBean, view));

            ImageView imageView = (ImageView) topMessageBar.findView(R.id.icon);
            ImageLoader.load(getApplicationContext(), imNotificationBean.head, imageView);

            TextView title = (TextView) topMessageBar.findView(R.id.title);

            if (!TextUtils.isEmpty(imNotificationBean.title)) {
                title.setText(imNotificationBean.title);
            }


            TextView content = (TextView) topMessageBar.findView(R.id.content);

            if (!TextUtils.isEmpty(imNotificationBean.text)) {
                ViewUtils.setHtmlText(content, imNotificationBean.text);
            }


            TextView button = (TextView) topMessageBar.findView(R.id.message_ok);

            if (!TextUtils.isEmpty(imNotificationBean.buttonText)) {
                button.setText(imNotificationBean.buttonText);
            }
        }


        topMessageBar.show();


    }

    /**
     * 显示协议弹窗
     */
    public final void showProtocolDialog(ProtocolContentBean protocolContentBean) {


        Bundle bundle = new Bundle();
        protocolDialog=new ProtocolDialog();
        if (morseDialog != null) {
            morseDialog.dismiss();
            morseDialog = null;
        }


        protocolDialog.setOnClickListener(view -> onProtocolDialogClick(view));


        bundle.putString("titleTag", protocolContentBean.title);
        bundle.putString("messageTag", protocolContentBean.content);

        List<ProtocolContentBean.BtnsEntity> btnsEntities = protocolContentBean.btns;

        if (btnsEntities != null) {
            if (btnsEntities.size() == 2) {
                bundle.putString("okTag", protocolContentBean.btns.get(1).name);
                bundle.putString("cancelTag", protocolContentBean.btns.get(0).name);
            }

            if (btnsEntities.size() == 1) {
                bundle.putString("okTag", protocolContentBean.btns.get(0).name);
            }
        }


        bundle.putBoolean("scroll",true);

        protocolDialog.setCancelable(false);
        protocolDialog.setCanceledOnTouchOutside(false);
        showDialog(bundle, protocolDialog);

    }




    public final void logGlobalActivityAction(int type, String msgId) {

        HashMap params = new HashMap();
        if (msgId != null)
            params.put("msgId", msgId);

        params.put("actionType", "" + type);

        HttpUtil.request(
                this,
                homeService.globalActivityMagLog(params),
                new HttpResponse<Object>() {
                    @Override
                    public void onSuccess(Object t) {

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }



    @Override
    public int getLayout() {
        return R.layout.activity_index;
    }


    public Fragment currentFragment;

    @Override
    public void initView() {
        exitPending = false;
        isFirstOpen = true;
        fragmentManager = getSupportFragmentManager();
        tabGroup = (NestRadioGroup) ViewUtils.findView(this,R.id.tab_group);
        homeButton = (RadioButton) ViewUtils.findView(this,R.id.rb_home);
        discoveryButton = (RadioButton) ViewUtils.findView(this,R.id.rb_discovery);
        messageButton = (RadioButton) ViewUtils.findView(this,R.id.rb_message);
        mineButton = (RadioButton) ViewUtils.findView(this,R.id.rb_mine);
        publishButton = (RadioButton) ViewUtils.findView(this,R.id.rb_publish);
        publishButton.setOnClickListener(this);
        unreadBadge = (TextView) ViewUtils.findView(this,R.id.iv_pointer);
        contentView = ViewUtils.findView(this, R.id.content);

        if(PrefsUtils.getBoolean(mContext,"home_gray_color",false,null)){
            ViewUtils.setGrayscale(tabGroup);
            ViewUtils.setGrayscale(publishButton);
        }

        initialTab = this.getStringParameter("tab");


        tabIndexMap.put("index", 1);
        tabIndexMap.put("sale", 2);
        tabIndexMap.put("club", 3);
        tabIndexMap.put("mine", 4);


        tabGroup.setOnCheckedChangeListener(new NestRadioGroup.OnRadioCheckedListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                selectedButton = (RadioButton) group.findViewById(checkedId);

                if (checkedId == R.id.rb_home || checkedId == R.id.rb_message || checkedId == R.id.rb_publish) {

                    if (checkedButton != null && checkedId == R.id.rb_publish)
                        checkedButton.setChecked(true);

                }else{

                    updateHomeButton(false);

                    checkedButton = (RadioButton) group.findViewById(checkedId);
                    Fragment _fragment = getTabFragment(checkedId);
                    switchFragment(_fragment);
                }
            }
        });

        homeButton.setOnClickListener(this);
        discoveryButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);

        initFragments(null);


        HashMap<String, Object> reqBody = new HashMap<>();
        reqBody.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));

        AnalyticsTracker.getInstance().trackWithProperties("main_page_bottom_bar_exposure",reqBody);

        if(!TextUtils.isEmpty(initialTab)){
            this.selectTabByName(initialTab);
        } else {
            findViewById(R.id.rb_home).performClick();

        }

        registerMessageReceiver2();

        messageInterval = PrefsUtils.getInt(mContext,
                "msgInterval", 0, null);

        uiHandler.sendEmptyMessageDelayed(2, 3000);

        initUnicornUnread();

        uiHandler.sendEmptyMessageDelayed(4, 5000);

        applyAppTheme();

        tabGroup.postDelayed(this::fetchImUnreadCount, 3000);

        ((CBKApplication) getApplicationContext()).preloadReactBundleDelayed();
    }

    public final void applyAppTheme() {
        CBKApplication appApplication = CBKApplication.getInstance2();

        if(appApplication.appTheme!=null){
            applyThemeResources(appApplication.appTheme);
        }else{

            String themeStr= PrefsUtils.getString(this, "app_theme","",null);

            if(!TextUtils.isEmpty(themeStr)){
                AppThemeBean appTheme= GsonUtils.fromJson(themeStr, AppThemeBean.class);

                if(appTheme!=null && appTheme.isSwitchOn()){
                    applyThemeResources(appTheme);
                }

            }
        }


    }

    public final void applyThemeResources(AppThemeBean appTheme) {

        if(appTheme==null ||appTheme.resources==null)
                return;

        AppThemeBean.Resources resources=appTheme.resources;

        if(!TextUtils.isEmpty(resources.iconHome)&&!TextUtils.isEmpty(resources.iconHomeActive)){
            loadTabIcon(resources.iconHome,resources.iconHomeActive,homeButton,true);
        }

        if(!TextUtils.isEmpty(resources.iconDisvovery)&&!TextUtils.isEmpty(resources.iconDisvoveryActive)){
            loadTabIcon(resources.iconDisvovery,resources.iconDisvoveryActive,discoveryButton,false);
        }


        if(!TextUtils.isEmpty(resources.iconPlus)){

            ImageLoader.loadBitmap(mContext, resources.iconPlus, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {


                    if(bitmap!=null){
                        Drawable createDrawable=new BitmapDrawable(mContext.getResources(), bitmap);
                        createDrawable.setBounds(0, 0, createDrawable.getMinimumWidth(), createDrawable.getMinimumHeight());
                        publishButton.setCompoundDrawables(null, createDrawable, null, null);
                    }
                }
            });


        }

        if(!TextUtils.isEmpty(resources.iconMessage)&&!TextUtils.isEmpty(resources.iconMessageActive)){
            loadTabIcon(resources.iconMessage,resources.iconMessageActive,messageButton,false);
        }

        if(!TextUtils.isEmpty(resources.iconMy)&&!TextUtils.isEmpty(resources.iconMyActive)){
            loadTabIcon(resources.iconMy,resources.iconMyActive,mineButton,false);
        }

    }


    public final void loadTabIcon(String normalIcon, String activeIcon, RadioButton button, boolean updateDefault) {

        StateListDrawable stateIconDrawable=new StateListDrawable();
        Glide.with(this).asDrawable().load(activeIcon).into(new StateIconTarget(this,stateIconDrawable,normalIcon,button, updateDefault));
    }

    // 供同包的图标加载回调取得页面上下文
    BaseActivity getActivityContext() {
        return mContext;
    }

    // 初始化底部各tab的fragment
    public final void initFragments(LiveGrayBean liveSetting) {

        fragments.clear();
        homeFragment= new IndexHomeFragment();
        homeFragment.setRefreshListener(top -> setHomeAtTop(top));
        fragments.add(homeFragment);

        PullLiveFragment liveFragment = null;
        try {
            liveFragment = PullLiveFragment.class.newInstance();

            liveFragment.setCallback(new IndexHomeHelper() {
                @Override
                public void onVisibilityChanged(boolean isVisible) {

                    tabGroup.setVisibility(isVisible ? View.GONE: View.VISIBLE);
                    tabGroup.startAnimation(isVisible ?
                            AnimationUtils.loadAnimation(mContext,
                                    R.anim.live_show_tab_bar) : AnimationUtils.loadAnimation(mContext,
                            R.anim.live_hide_tab_bar));
                }
            });

            Bundle bd = new Bundle();
            bd.putBoolean("isHome", true);

            liveFragment.setArguments(bd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        isDiscoveryActive = true;
        setTopDrawable(discoveryButton, R.drawable.tabbar_zbicon);
        discoveryButton.setText(2131821337);

        fragments.add(liveFragment);
        fragments.add(MessageFragment.newInstance());
        fragments.add(MineFragment.newInstance());


        if (discoveryButton.isChecked()) {
            discoveryButton.postDelayed(() -> discoveryButton.performClick(), 200);
        }


    }

    public void switchFragment(Fragment toFragment){

        if(currentFragment == toFragment){
            return;
        }

        //假如不是恢复页面重建，而是从已有调到另一个fragment，直接用FragmentTransaction处理
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (currentFragment == null) {
            transaction.add(R.id.content,toFragment).commitAllowingStateLoss();
        } else {

            if (toFragment.isAdded()) {
                transaction.hide(currentFragment).show(toFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).add(R.id.content,toFragment).commitAllowingStateLoss();
            }

        }
        currentFragment = toFragment;
    }


    //点击跳转后选中相应的tab
    public final void selectTabByName(String param) {

        if (tabIndexMap == null || TextUtils.isEmpty(param)) {
            return;
        }

        Integer index = (Integer) tabIndexMap.get(param);
        if (index == null) {
            index = 0;
        }

        switch (index) {
            case 2://发现
                checkTab(R.id.rb_discovery);
                break;
            case 3://消息
                checkTab(R.id.rb_message);
                messageButton.performClick();
                break;
            case 4://我的
                checkTab(R.id.rb_mine);
                break;
            default://首页
                checkTab(R.id.rb_home);
                homeButton.performClick();
                break;

        }

    }

    public HashMap tabIndexMap = new HashMap();

    @Override
    public void initData() {

    }

    public final void registerImChatListeners() {
        groupChatListener = new GroupChatEventListener() {
            @Override
            public void exitGroupChat(String groupId) {

                refreshImUnread();
            }

            @Override
            public void addMessage(TUIMessageBean message, String groupId) {

                refreshImUnread();
            }

            @Override
            public void onReadReport(List readReportList) {

            }

            @Override
            public void onGroupFaceUrlChanged(String groupId, String newFaceUrl) {

            }

            @Override
            public void onGroupNameChanged(String groupId, String newName) {

            }

            @Override
            public void handleRevoke(String groupId, V2TIMUserFullInfo opUser, String msgId) {

            }

            @Override
            public void onApplied(int number) {

            }

            @Override
            public void onGroupForceExit(String groupId) {

                refreshImUnread();
            }

            @Override
            public void clearGroupMessage(String groupId) {


                refreshImUnread();
            }

            @Override
            public void onMessageChanged(TUIMessageBean message) {
                refreshImUnread();
            }

            @Override
            public void onRecvNewMessage(TUIMessageBean message) {

                refreshImUnread();

            }

            @Override
            public void onRecvMessageModified(TUIMessageBean message) {

            }
        };

        TUIChatService.getInstance().addGroupChatEventListener(groupChatListener);

        c2cChatListener = new C2CChatEventListener() {
            @Override
            public void exitC2CChat(String userId) {
                super.exitC2CChat(userId);
                refreshImUnread();
            }

            @Override
            public void addMessage(TUIMessageBean message, String userId) {
                super.addMessage(message, userId);
                refreshImUnread();
            }

            @Override
            public void clearC2CMessage(String userId) {
                super.clearC2CMessage(userId);
                refreshImUnread();
            }

            @Override
            public void onRecvMessageModified(TUIMessageBean message) {
                super.onRecvMessageModified(message);
            }

            @Override
            public void onReadReport(List receiptList) {

                refreshImUnread();

            }

            @Override
            public void onMessageChanged(TUIMessageBean message) {
                super.onMessageChanged(message);

                refreshImUnread();
            }

            @Override
            public void onRecvNewMessage(TUIMessageBean message) {
                super.onRecvNewMessage(message);

                refreshImUnread();


            }

            @Override
            public void onFriendNameChanged(String userId, String newName) {
                super.onFriendNameChanged(userId, newName);

            }

            @Override
            public void handleRevoke(String userId, V2TIMUserFullInfo userInfo, String msgId) {

                refreshImUnread();
            }

            @Override
            public void onFriendFaceUrlChanged(String userId, String newFaceUrl) {
                super.onFriendFaceUrlChanged(userId, newFaceUrl);

            }
        };

        TUIChatService.getInstance().addC2CChatEventListener(c2cChatListener);


    }


    public C2CChatEventListener c2cChatListener;
    public GroupChatEventListener groupChatListener;

    @Override
    public void clickView(View view) {
        super.clickView(view);

        HashMap<String, Object> reqBody;

        switch (view.getId()) {
            case R.id.rb_home:
                reqBody = new HashMap<>();
                reqBody.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));

                AnalyticsTracker.getInstance().trackWithProperties("main_page_bottom_main_page_click",reqBody);

                checkedButton=homeButton;
                applyTabBarStyle(false);
                updateHomeButton(homeAtTop);

                if (currentFragment == homeFragment && homeAtTop && homeFragment != null) {
                    homeFragment.refreshCurrentTab();
                    AnalyticsTracker.getInstance().track("home_tabbar_back_top_click");
                }

                switchFragment(homeFragment);
                MLVBLiveRoomImpl.sharedInstance(mContext).pausePlayer();
                LiveRoomHelper.setFlag(false);

                break;
            case R.id.rb_discovery:
                checkedButton=discoveryButton;
                applyTabBarStyle(isDiscoveryActive);
                switchFragment(getTabFragment(R.id.rb_discovery));


                break;
            case R.id.rb_publish:

                if (!((AccountService)mContext.getService("account")).isLoggedIn()) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 19);
                    return;
                }
                AnalyticsTracker.getInstance().track("Home_add");
                LiveRoomHelper.setFlag(false);
                MLVBLiveRoomImpl.sharedInstance(mContext).pausePlayer();
                fetchPublishConfig();
                break;

            case R.id.rb_message:
                reqBody = new HashMap<>();
                reqBody.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));

                AnalyticsTracker.getInstance().trackWithProperties("main_page_bottom_message_click",reqBody);

                if (!((AccountService)mContext.getService("account")).isLoggedIn()) {

                    if(checkedButton!=null){
                        checkedButton.setChecked(true);
                    }

                    messageButton.setChecked(false);

                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 57);
                    return;
                }

                LiveRoomHelper.setFlag(false);
                MLVBLiveRoomImpl.sharedInstance(mContext).pausePlayer();

                checkedButton= messageButton;
                applyTabBarStyle(false);
                checkedButton.setChecked(true);
                switchFragment(getTabFragment(R.id.rb_message));
                break;

            case R.id.iv_action:
                GlobalMsgItemEntity globalMsgItemEntity = (GlobalMsgItemEntity) view.getTag();
                if (globalMsgItemEntity != null) {
                    goActionPage(globalMsgItemEntity.url);
                    logGlobalActivityAction(3, globalMsgItemEntity.id);
                }
                break;
            case R.id.ivChannel:
                if (eventDialog != null)
                    eventDialog.dismiss();
                logGlobalActivityAction(2, "null");
                break;
            case R.id.id_7f09031d:
                GlobalMsgEntity globalMsgEntity = (GlobalMsgEntity) view.getTag();
                if (globalMsgEntity != null) {
                    goActionPage(globalMsgEntity.buttonUrl);

                }
                break;
        }
    }


    public final void fetchUnreadCount() {

        if (!((AccountService)mContext.getService("account")).isLoggedIn()) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        HttpUtil.request(
                this,
                homeService.conversationUnReadCount(params),
                new HttpResponse<IMUnReadCountBean>() {


                    @Override
                    public void onSuccess(IMUnReadCountBean imUnReadCountBean) {
                        if (imUnReadCountBean == null) {
                            return;
                        }
                        unreadTotal = imUnReadCountBean.conversationUnreadCnt
                                + imUnReadCountBean.groupUnreadCount;
                        updateBadgeCount();


                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

    public int unreadTotal;

    public final void initUnicornUnread() {

        Unicorn.toggleNotification(false);

        unreadListener = count -> {
            showServiceMessageBar(count);
        };

        Unicorn.addUnreadCountChangeListener(unreadListener, true);
    }

    public final void fetchImUnreadCount() {

        registerImChatListeners();

        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                // 参数 value 为所有会话的未读数之和
                unreadTotal = Math.toIntExact(value);
                refreshImUnread();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public final void refreshImUnread(){
        fetchUnreadCount();//业务层未读
    }

    public void requestLocationPermission() {

        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startLocation();
        } else if (PrefsUtils.getBoolean(mContext,
                "location_flag", true, null)) {
            // 申请获取位置权限
            EasyPermissions.requestPermissions(this, "", 48, perms);
        }
    }

    public final void updateBadgeCount() {
        if (!((AccountService)this.mContext.getService("account")).isLoggedIn()) {
            this.unreadBadge.setVisibility(View.GONE);
        } else {
            int sysMessageCount = DataCache.getInstance(this.mContext).getInt("sysCount", 0);
            int userMessageCount = DataCache.getInstance(this.mContext).getInt("userCount", 0);
            int serviceCount = KefuLauncher.getUnreadCount();
            int groupImCount = DataCache.getInstance(this.mContext).getInt("msgCount", 0);
            int remoteImCount = DataCache.getInstance(this.mContext).getInt("newMsgCountV2", 0);


            int count = serviceCount + remoteImCount+ unreadTotal;

            try {
                if (count > 0) {
                    if (count < 100)
                        this.unreadBadge.setText("" + count);
                    else {
                        this.unreadBadge.setText("99+");
                    }
                    this.unreadBadge.requestLayout();
                    this.unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    this.unreadBadge.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void fetchEvaluationPopup() {

        if (!((AccountService)mContext.getService("account")).isLoggedIn()) {
            return;
        }

        if (PrefsUtils.getBoolean(this, "app_store_flag", false, null)) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        String json = "{}";
        if(!params.isEmpty()){
            HashMap<String, HashMap<String, String>> query = new HashMap<>();
            query.put("from", params);

            json = JsonUtils.toJson(query);
        }

        RequestBody requestBody = RequestBodyFactory.create(json);
        HttpUtil.request(
                this,
                homeService.msgEvalutepopupCheck(requestBody),
                new HttpResponse<AppCheckBean>() {

                    @Override
                    public void onSuccess(AppCheckBean checkInfo) {
                        if (checkInfo != null && checkInfo.evaluable)
                            showVotePopup(checkInfo);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                    }
                });
    }

    public final void fetchPublishConfig() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("source", "home");

        HttpUtil.request(
                this,
                homeService.publishConfig(params),
                new HttpResponse<PublishBean>() {

                    @Override
                    public void onSuccess(PublishBean publishConfig) {

                        if (publishConfig != null) {

                            publishBean = publishConfig;
                            openPublishPage(publishConfig);
                        }

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {}
                });
    }

    public final void checkTab(int checkId) {

        if (tabGroup != null)
            tabGroup.check(checkId);
    }

    public final void fetchMessageCounts() {

        if (((AccountService)mContext.getService("account")).isLoggedIn()) {

            HashMap<String, String> params = new HashMap<String, String>();
            HttpUtil.request(
                    this,
                    homeService.getNewMsgCount(params),
                    new HttpResponse<MessageCountBean>() {

                        @Override
                        public void onSuccess(MessageCountBean messageCount) {
                            if (messageCount != null) {

                                int groupImTotal = messageCount.newMsgCount;
                                int newSysMsgCount = messageCount.newSysMsgCount;
                                int newUserMsgCount = messageCount.newUserMsgCount;
                                int newFeedMsgCount = messageCount.newFeedMsgCount;
                                int newFollowedMsgCount = messageCount.newFollowedMsgCount;
                                int newLikedMsgCount = messageCount.newLikedMsgCount;
                                int newPickedMsgCount = messageCount.newPickedMsgCount;
                                int newReplyMsgCount = messageCount.newReplyMsgCount;
                                int newMsgCountV2 = messageCount.newMsgCountV2;

                                DataCache.getInstance(mContext).putInt("sysCount",
                                        newSysMsgCount);
                                DataCache.getInstance(mContext).putInt("userCount",
                                        newUserMsgCount);
                                DataCache.getInstance(mContext).putInt("feedCount",
                                        newFeedMsgCount);
                                DataCache.getInstance(mContext).putInt("followCount",
                                        newFollowedMsgCount);
                                DataCache.getInstance(mContext).putInt("likeCount",
                                        newLikedMsgCount);
                                DataCache.getInstance(mContext).putInt("pickCount",
                                        newPickedMsgCount);
                                DataCache.getInstance(mContext).putInt("replyCount",
                                        newReplyMsgCount);

                                DataCache.getInstance(mContext).putInt("newMsgCountV2",
                                        newMsgCountV2);


                                if (groupImTotal > 0)
                                    DataCache.getInstance(mContext).putInt("msgCount",
                                            groupImTotal);

                                updateBadgeCount();

                                if (messageCount.newGlobalActivityMsgCount > 0) {
                                    fetchGlobalActivity();
                                }

                                if (messageCount.newProtocolCount > 0) {
                                    fetchProtocolInfo();
                                }

                                if (messageCount.newGlobalNoticeMsgCount > 0) {
                                    fetchGlobalNotice();
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {}
                    });
        }
        if (messageInterval > 0)
            pollHandler.sendEmptyMessageDelayed(0, messageInterval);
        else
            pollHandler.sendEmptyMessageDelayed(0, 300000);
    }

    public Fragment getTabFragment(int index){

        HashMap<String, Object> reqBody = new HashMap<>();
        reqBody.put("selectCityId", PrefsUtils.getString(mContext, "cityId", "", null));

        switch (index){
            case R.id.rb_discovery:
                applyTabBarStyle(isDiscoveryActive);
                Fragment discoveryFragment = (Fragment) fragments.get(1);
                AnalyticsTracker.getInstance().trackWithProperties("main_page_bottom_find_click",reqBody);

                return discoveryFragment;
            case R.id.rb_message:

                Fragment messageFragment = (Fragment) fragments.get(2);
                applyTabBarStyle(false);
                LiveRoomHelper.setFlag(false);
                MLVBLiveRoomImpl.sharedInstance(mContext).pausePlayer();
                return messageFragment;
            case R.id.rb_mine:

                LiveRoomHelper.setFlag(false);
                MLVBLiveRoomImpl.sharedInstance(mContext).pausePlayer();

                Fragment mineFragment = (Fragment) fragments.get(3);
                if (mineFragment instanceof IndexMineFragment) {
                    IndexMineFragment indexMineFragment = (IndexMineFragment) mineFragment;
                    indexMineFragment.scrollTopAndRefresh();
                }

                applyTabBarStyle(false);
                AnalyticsTracker.getInstance().trackWithProperties("main_page_bottom_mine_click",reqBody);
                return mineFragment;


        }

        return null;
    }

    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pollHandler.removeMessages(0);
            fetchMessageCounts();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 登录成功后切换到消息tab
        if (resultCode == Activity.RESULT_OK&& requestCode==57) {
            Fragment mFragment = getTabFragment(R.id.rb_message);
            messageButton.setChecked(true);
            switchFragment(mFragment);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(savedInstanceState != null){

            Bundle savedBundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            // 清除 FragmentManagerState 相关的Bundle
            if (savedBundle != null) {
                savedBundle.remove("android:support:fragments");
            }

            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);




    }

    @Override
    public void onDestroy() {

        if(messageReceiver!=null){
            mContext.unregisterReceiver(messageReceiver);
        }

        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (eventDialog != null) {
            eventDialog.dismiss();
        }

        if(unreadListener!=null){
            Unicorn.addUnreadCountChangeListener(unreadListener, false);
            unreadListener = null;
            Unicorn.toggleNotification(true);
        }


        super.onDestroy();
    }

    public final void handleBackPress(boolean finishDirectly) {
        if (!exitPending) {
            exitPending = true;
            ToastUtils.show("再按一次退出青禾");
            uiHandler.sendEmptyMessageDelayed(UPDATE_UI, 2000);
        } else if (finishDirectly) {
            finish();
        } else {
            try {
                // 回到桌面而不结束页面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IndexActivity.this.handleBackPress(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final String selectedTab = getStringParameter(intent, "tab");

        this.selectTabByName(selectedTab);

    }

    @Override
    public void onPause() {

        if(cameraDialog!=null){
            cameraDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);

        // 定位权限未提权
        if (requestCode == 48)
            PrefsUtils.putBoolean(mContext, "location_flag", false,
                    null);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateBadgeCount();
        fetchUnreadCount();
        fetchMessageCounts();
    }



    @Override
    public void onStop() {
        super.onStop();
        if (pollHandler != null && pollHandler.hasMessages(0)) {
            pollHandler.removeMessages(0);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals("com.telnetor.android.logout", action)) {
                DataCache.getInstance(mContext).putInt("sysCount", 0);
                DataCache.getInstance(mContext).putInt("userCount", 0);
                DataCache.getInstance(mContext).putInt("newMsgCountV2", 0);

                publishBean = null;
            }
            if (TextUtils.equals(action, "com.telnetor.android.login")) {
                pollHandler.removeMessages(0);
                fetchMessageCounts();
                fetchEvaluationPopup();
            }

            if (TextUtils.equals(action, "com.telnetor.android.message")) {
                updateBadgeCount();
            }

            if(TextUtils.equals(action,"IM_TOP_MESSAGE")){
                String message= intent.getStringExtra("jsonData");
                showImTopMessage(message);

                refreshImUnread();

            }

            if(TextUtils.equals(action,"refresh_message_count"))
            {
                fetchMessageCounts();
            }

            if(TextUtils.equals(action,"refresh_message_count2"))
            {
                fetchUnreadCount();


            }
        }
    }

    public final void registerMessageReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.android.login");
        filter.addAction("com.telnetor.travel.config.change");
        filter.addAction("com.telnetor.android.message");
        filter.addAction("IM_TOP_MESSAGE");
        filter.addAction("refresh_message_count");
        filter.addAction("refresh_message_count2");
        if (messageReceiver == null)
            messageReceiver = new MessageReceiver();
        mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public Drawable defaultHomeIcon ;
    public final void updateHomeButton(boolean isTop) {

        if (isTop) {

            AnalyticsTracker.getInstance().track("home_tabbar_back_top_pv");
            Drawable drawable = this.getResources().getDrawable(R.drawable.icon_back_top);
            drawable.setBounds(0, 0, ViewUtils.dpToPx(mContext, 20), ViewUtils.dpToPx(mContext, 20));
            homeButton.setCompoundDrawables(null, drawable, null, null);
            homeButton.setText("回顶部");
        } else {

            if(defaultHomeIcon!=null){
                homeButton.setCompoundDrawables(null, defaultHomeIcon, null, null);
            }else{

                Drawable drawable = this.getResources().getDrawable(R.drawable.tabbar_icon_list_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                homeButton.setCompoundDrawables(null, drawable, null, null);

            }
            homeButton.setText("首页");
        }
    }

    public final void applyTabBarStyle(boolean isFullStyle) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        if (isFullStyle) {
            int whiteColor = ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white);
            discoveryButton.setTextColor(whiteColor);
            homeButton.setTextColor(whiteColor);
            messageButton.setTextColor(whiteColor);
            mineButton.setTextColor(whiteColor);
            publishButton.setTextColor(whiteColor);

            setTopDrawable(publishButton,R.drawable.tabbar_icon_add_white);
            setTopDrawable(messageButton,R.drawable.icon_message_tab_white);
            setTopDrawable(mineButton,R.drawable.icon_mine_tab_white);
            setTopDrawable(homeButton,R.drawable.icon_task_tab);
            params.bottomMargin =0;
            tabGroup.getLayoutParams().height= ViewUtils.dpToPx(mContext,55);
            tabGroup.setBackgroundResource(R.color.translucent);



        } else {
            tabGroup.setBackgroundResource(R.drawable.daohangtu1);
            ColorStateList valueOf = getResources().getColorStateList(R.color.color_tab_bar_text);
            homeButton.setTextColor(valueOf);
            discoveryButton.setTextColor(valueOf);
            messageButton.setTextColor(valueOf);
            mineButton.setTextColor(valueOf);
            publishButton.setTextColor(valueOf);
            tabGroup.getLayoutParams().height= ViewUtils.dpToPx(mContext,55);

            params.bottomMargin = ViewUtils.dpToPx(mContext, 55);

            setTopDrawable(publishButton,R.drawable.tabbar_icon_add_color);
            setTopDrawable(messageButton,R.drawable.icon_mesaage_tab_selector);
            setTopDrawable(mineButton,R.drawable.icon_mine_tab_selector);
            updateHomeButton(false);



        }
    }

    public final void setTopDrawable(RadioButton radioButton,int resourceId){
        Drawable drawable = this.getResources().getDrawable(resourceId);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    public boolean isDiscoveryActive = false;
    public int currentIndex = 0;
    public final void showVotePopup(AppCheckBean checkInfo) {

        PrefsUtils.putBoolean(this,"app_store_flag",true,null);
        voteDialog = new CommonDialog();
        String market = MarketUtils.getMarketName(mContext,checkInfo.preferMarkets);

        voteDialog.setCanceledOnTouchOutside(false);
        voteDialog.setOnClickListener(view -> onVoteDialogClick(market, checkInfo, view));
        
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(checkInfo.popupTitle)){
            bundle.putString("titleTag", checkInfo.popupTitle);
        }else{
            bundle.putString("titleTag", "小青禾正在飞速成长，求爱的鼓励呀！");

        }

        bundle.putString("okTag", "点个赞");
        bundle.putString("cancelTag", "吐糟一下");

        HashMap<String, Object> reqBody = new HashMap<>();
        reqBody.put("market", market);
        AnalyticsTracker.getInstance().trackWithProperties("Home_vote_popup_view", reqBody);
        showDialog(bundle, voteDialog);
    }

    public final void openPublishPage(PublishBean bean) {

        Intent intent = new Intent();

        intent.setClass(mContext, UgcProduceActivity.class);

        if (bean.showInfluencer) {
            intent.putExtra("showRecommend", bean.showInfluencer);
        }

        if (!TextUtils.isEmpty(bean.draftUrl)) {
            intent.putExtra("isDraft", true);
            intent.putExtra("draftUrl", bean.draftUrl);
        }

        if (bean.anchor) {
            intent.putExtra("isLive", bean.anchor);
            intent.putExtra("anchorUrl", bean.anchorUrl);
        }

        if (bean.showArticle) {
            intent.putExtra("isArticle", bean.showArticle);
        }
        startActivity(intent);

    }

    /**
     * 显示活动切换对象
     */
    public final void showGlobalActivityDialog(GlobalMsgEntity globalMsgEntity) {
        Bundle bundle = new Bundle();
        if (eventDialog != null && eventDialog.isResumed()) {
            eventDialog.dismiss();
        }
        eventDialog = new EventChangeDialog();

        eventDialog.setOnClickListener(this);
        eventDialog.setCancelable(false);
        eventDialog.setCanceledOnTouchOutside(false);
        bundle.putParcelable("globalActivityMsg", globalMsgEntity);
        showDialog(bundle, eventDialog);
    }

    @Override
    public void setFull() {
        isFull = false;
    }


    public final void fetchGlobalActivity(){

        final HashMap<String, String> params = new HashMap<String, String>();

        HttpUtil.request(this,
                homeService.globalActivityMag(params),
                new HttpResponse<GlobalMsgEntity>() {
                    @Override
                    public void onSuccess(GlobalMsgEntity globalMsgEntity) {

                        if (globalMsgEntity != null) {
                            showGlobalActivityDialog(globalMsgEntity);
                        }
                    }
                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });

    }

    public final void showNoticeDialog(ProtocolContentBean protocolContentBean) {


        Bundle bundle = new Bundle();

        noticeDialog = new NoticeDialog();
        noticeDialog.setOnClickListener(view -> onNoticeDialogClick(view));
        bundle.putString("titleTag", protocolContentBean.title);
        bundle.putString("messageTag", protocolContentBean.content);

        List<ProtocolContentBean.BtnsEntity> btnsEntities = protocolContentBean.btns;

        if (btnsEntities != null && btnsEntities.size() > 0) {
            bundle.putString("okTag", protocolContentBean.btns.get(0).name);
        }

        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        showDialog(bundle, noticeDialog);
    }

    public final void checkAppUpdate() {


        UpdateChecker.check(mContext, null, new UpdateChecker.UpdateCallback() {
            @Override
            public void onVersionChecked(AppVersion appVersion) {
                if (appVersion != null && 530 < appVersion.serverCode) {

                    final UpdateDialog updateDialog = new UpdateDialog();
                    Bundle bundle = new Bundle();
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.iv_close:
                                    updateDialog.dismiss();
                                    break;
                                case R.id.confirm:
                                    MarketUtils.openAppStore(mContext, "com.telnetor.android", null);
                                    updateDialog.dismiss();
                                    break;
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                    updateDialog.setWifi(UpdateChecker.isWifiConnected(mContext));

                    bundle.putString("messageTag", appVersion.updateInfo);
                    bundle.putString("titleTag", appVersion.title);
                    showDialog(bundle, updateDialog);
                }
            }
        }, "auto");
    }


    public final void agreeProtocol() {

        HashMap<String, String> params = new HashMap<>();

        HttpUtil.request(
                this,
                homeService.agreeProtocol(params),
                new HttpResponse<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {

                        if (result) {
                            protocolDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });


    }


    public final void fetchGlobalNotice() {
        HashMap<String, String> params = new HashMap<String, String>();

        HttpUtil.request(
                this,
                homeService.globalNoticeMsg(params),
                new HttpResponse<ProtocolContentBean>() {


                    @Override
                    public void onSuccess(ProtocolContentBean protocolContentBean) {
                        if (protocolContentBean == null) {
                            return;
                        }

                        showNoticeDialog(protocolContentBean);

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

    public final void fetchProtocolInfo() {

        HashMap<String, String> params = new HashMap<String, String>();

        HttpUtil.request(
                this,
                homeService.protocolInfo(params),
                new HttpResponse<ProtocolContentBean>() {

                    @Override
                    public void onSuccess(ProtocolContentBean protocolContentBean) {
                        if (protocolContentBean == null) {
                            return;
                        }

                        showProtocolDialog(protocolContentBean);

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });

    }

    @Override
    public void showDialog(Bundle bundle, DialogFragment dialog) {

        if(homeFragment!=null)
            homeFragment.dismissPopup();

        super.showDialog(bundle, dialog);
    }
}
