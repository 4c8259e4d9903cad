/*
 * Runs the personal center screen: it shows the signed-in user's profile, counters and shortcut
 * rows, and sends taps to deep links or configured web pages. initView wires the shared click
 * listener, registers userReceiver and, when logged in, calls refreshUserInfo 50 ms later.
 * refreshUserInfo posts the profile request and stores the parsed bean in userInfo. It then
 * signals refreshHandler, whose updateUserView redraws the header from userInfo. Login, logout,
 * album and travel broadcasts go through userReceiver, which either refreshes again or resets the
 * screen with clearUserData. In debug builds a server picker switches the backend environment,
 * logs the user out and rewrites the stored endpoint and cookie domain.
 */
package com.telnetor.android.biz.my.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.bean.ServerBean;
import com.telnetor.android.biz.dialog.BottomDialogAdapter;
import com.telnetor.android.biz.dialog.BottomListDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.BadgeActivity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ServerConfig;
import com.telnetor.android.util.ServerManager;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LFImageButton;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment implements MaterialShowcaseSequence.OnSequenceDismissedListener {

    /**
     * Null until the first profile response that carries data; only refreshUserInfo assigns it.
     * openGroupChat, the head image tap, scheduleRefresh and updateUserView all check it before
     * use.
     */
    protected UserInfoBean userInfo;// 用户信息

    protected CircleImageView headImage;

    protected TextView nameView;

    protected Button typeButton;

    protected TextView introduceView;

    LinearLayout badgeItemLayout;

    LinearLayout myLayout;

    /**
     * Set to null in onDismiss; elsewhere it is only logged.
     */
    MaterialShowcaseSequence showcaseView;

    View activityLayout;

    View passLayout;

    View collectView;

    /**
     * Red dot on the invitation reward row. updateUserView shows it while the unread preference is
     * true, and openWebPage or clearUserData hide it.
     */
    TextView   rewardNewDot;

    /**
     * A new dialog is built on every showServerDialog call; serverItemClickListener dismisses
     * whichever one is current.
     */
    BottomListDialog serverDialog;

    /**
     * Rebuilt in ServerConfig.Environment order by showServerDialog. The dialog's click position
     * indexes straight into this list, so the adapter must receive the entries in the same order.
     */
    List<ServerBean> servers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.personal_layout;
    }

    @Override
    protected void onViewsReady() {

    }

    @Override
    public void clickView(View view) {

    }

    /**
     * Called when the showcase sequence is dismissed; dropping the reference lets later code tell
     * a live sequence from a finished one.
     */
    @Override
    public void onDismiss() {
        Logger.info("===showedView====" + showcaseView);
        showcaseView = null;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so updateUserView runs there
     * even though refreshUserInfo triggers it from a network callback; any message, whatever its
     * what value, causes a redraw.
     */
    protected Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateUserView();
        }
    };

    /**
     * 监听用户信息变更
     */
    protected final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // The filter built in registerUserReceiver admits only its five actions, so action is
            // always one of those strings here.
            String action = intent.getAction();
            Logger.info("=======action====" + action);
            // A profile edit and a fresh login both need the whole profile again; the placeholder
            // text stays until updateUserView or the error listener replaces it.
            if (action.equals("com.telnetor.android.updateUserProfile")
                    || TextUtils.equals(action, "com.telnetor.android.login")) {
                nameView.setText("正在刷新...");
                refreshUserInfo();
            }
            // logoutUser sends this same broadcast, so a server switch from the debug dialog also
            // ends up here and resets the screen.
            if (action.equals("com.telnetor.android.logout")) {
                clearUserData();
            }
            // Deleting an album or adding a travel changes the counts that updateUserView shows on
            // the travel and collect rows, so the profile is fetched again.
            if (action.equals("com.telnetor.android.del.album")) {
                Logger.info("======DEL_ALBUM======com.caibeike.android.del.album");
                refreshUserInfo();
            }
            if (action.equals("com.telnetor.android.addTravelActivity")) {
                Logger.info("==UPDATE_TRAVEL==");
                refreshUserInfo();
            }
        }
    };

    /**
     * 注销用户
     */
    private void logoutUser(ServerConfig.Environment want) {
        CBKApplication.getInstance().getServiceManager().clear();
        AppPreferences.getInstance(activity).putString("wut", "");
        AppPreferences.getInstance(activity).putLong("web_cookie_end_time", 0L);
        // valueOf by name needs ServerManager.ServerType to have a constant with the same name as
        // every ServerConfig.Environment value, otherwise it throws IllegalArgumentException.
        CBKApplication.getInstance().getServiceManager().saveServerType(ServerManager.ServerType.valueOf(want.name()));

        CBKApplication.getInstance().getAccountService().logout();
        // CookieSyncManager.getInstance throws unless createInstance has run first, so this call
        // must stay ahead of startSync and sync.
        CookieSyncManager.createInstance(getBaseActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Group preferences and group conversations are cleared only when the IM client instance
        // exists; the stored IM token below is removed either way.
        if (RongIM.getInstance() != null) {
            GroupsPreferences.getInstance(activity).clear();
            RongIM.getInstance().clearConversations(RongIMClient.ConversationType.GROUP);
            RongIM.getInstance().disconnect(false);
        }
        AppPreferences.getInstance(activity).remove("rong_im_token");

        activity.sendBroadcast(new Intent("com.telnetor.android.logout"));

    }

    /**
     * One listener serves every row. The H5 url map is read fresh from the config on each tap and
     * stays null when no config is loaded yet; openWebPage handles that null.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> h5Urls = null;
            if (CBKApplication.getInstance().getServiceManager().getConfig() != null) {
                h5Urls = CBKApplication.getInstance().getServiceManager().getConfig().h5Url;
            }
            switch (v.getId()) {
                // Opened with an empty title; the listener is attached only in updateUserView, for
                // users whose growth value is shown.
                case R.id.head_grow_value:
                    openWebPage(h5Urls, "contributionUrl", "");
                    break;
                // Only reachable in debug builds, because initView makes this button visible and
                // clickable only when debug logging is enabled.
                case R.id.server:
                    showServerDialog();
                    break;
                case R.id.my_order:
                    logEvent("my_order");
                    openWebPage(h5Urls, "order", "我的订单");
                    break;
                case R.id.my_hongbao:
                    logEvent("my_hongbao");
                    openWebPage(h5Urls, "myHongbao", "我的礼券");
                    break;
                case R.id.my_jifen_layout:
                    logEvent("my_jinfen");
                    openWebPage(h5Urls, "myJifen", "我的积分");
                    break;
                case R.id.my_activity_layout:
                    openWebPage(h5Urls, "myKidPass", "Kid Pass");
                    break;
                case R.id.my_pass_layout:
                    openWebPage(h5Urls, "myPasscard", "Pass卡");
                    break;
                case R.id.my_gethongbao:
                    openWebPage(h5Urls, "myShareHongbao", "晒单红包");
                    break;
                case R.id.my_invitation_reward_layout:
                    openWebPage(h5Urls, "myInvitationReward", "邀请有奖");
                    break;
                case R.id.my_setting:
                    logEvent("my_setting");
                    Intent settingIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://setting"));
                    startActivity(settingIntent);
                    break;
                //我的足迹
                case R.id.my_travel_layout:
                    //请先登录
                    if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://login"));
                        startActivityForResult(intent, 0x14);
                        return;
                    }
                    Intent travelsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://myTravels"));
                    logEvent("my_travel");
                    startActivity(travelsIntent);
                    break;
                case R.id.my_free_travel:
                    logEvent("my_signup");
                    openWebPage(h5Urls, "mySignUp", "我的免费体验");
                    break;
                /** 我的收藏夹   **/
                case R.id.my_collect_layout:
                    //请先登录
                    if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
                        Intent loginIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://login"));
                        startActivityForResult(loginIntent, 0x14);
                        return;
                    }
                    Intent albumsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://myAlbums"));
                    startActivity(albumsIntent);
                    break;
                case R.id.my_group_layout:
                    if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
                        Intent loginIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://login"));
                        startActivityForResult(loginIntent, 0x14);
                        return;
                    }
                    openGroupChat();
                    break;
                case R.id.head_top_layout:
                    //请先登录
                    if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://login"));
                        startActivityForResult(intent, 0x14);
                        return;
                    }
                    logEvent("my_info");
                    Intent userInfoIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("telnetor://user_info"));
                    startActivity(userInfoIntent);
                    break;
                case R.id.head_image:
                    if (userInfo != null) {
                        // Uri.encode keeps characters in the nickname, such as spaces or '&', from
                        // breaking the authorName query parameter. Nothing happens until a profile
                        // has loaded.
                        String url = String.format("telnetor://authorInfo?authorName=%s", Uri.encode(userInfo.nickname));
                        Intent authorIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(authorIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called with the inflated layout. It attaches clickListener to each row, sets the header text
     * by login state, schedules the first profile fetch and finally registers userReceiver, which
     * onDestroy unregisters.
     */
    @Override
    protected void initView(final View contentView) {

        // The server switch button stays hidden in release logging so the environment picker
        // cannot be reached there.
        if (Logger.isDebugEnabled()) {
            Button button = (Button) ViewUtils.findViewInView(contentView, R.id.server);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(clickListener);
        }
        // The back button is hidden because this screen has no parent to return to inside the host
        // activity.
        LFImageButton goBackBtn = (LFImageButton) ViewUtils
                .findViewInView(contentView, R.id.lfib_navigation_bar_left);
        goBackBtn.setVisibility(View.GONE);

        goBackBtn.setOnClickListener(clickListener);

        TextView titleTV = (TextView) ViewUtils
                .findViewInView(contentView, R.id.tv_navigation_bar_title);
        titleTV.setText("我的");
        titleTV.setVisibility(View.VISIBLE);

        myLayout = (LinearLayout) ViewUtils.findViewInView(contentView, R.id.my_layout);

        ((TextView) ViewUtils.findViewInView(contentView, R.id.my_order)).setOnClickListener(clickListener);

        ((TextView) ViewUtils.findViewInView(contentView, R.id.my_free_travel))
                .setOnClickListener(clickListener);

        activityLayout = ViewUtils.findViewInView(contentView, R.id.my_activity_layout);
        activityLayout.setOnClickListener(clickListener);

        passLayout = ViewUtils.findViewInView(contentView, R.id.my_pass_layout);
        passLayout.setOnClickListener(clickListener);

        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.my_travel_layout))
                .setOnClickListener(clickListener);

        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.my_collect_layout))
                .setOnClickListener(clickListener);

        headImage = (CircleImageView) ViewUtils.findViewInView(contentView, R.id.head_image);

        nameView = (TextView) ViewUtils.findViewInView(contentView, R.id.head_name);

        typeButton = (Button) ViewUtils.findViewInView(contentView, R.id.head_type);

        introduceView = (TextView) ViewUtils.findViewInView(contentView, R.id.head_introduce);

        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.head_top_layout))
                .setOnClickListener(clickListener);
        /* 设置界面   **/
        ((TextView) ViewUtils.findViewInView(contentView, R.id.my_setting))
                .setOnClickListener(clickListener);

        ((TextView) ViewUtils.findViewInView(contentView, R.id.my_gethongbao))
                .setOnClickListener(clickListener);

        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.my_invitation_reward_layout))
                .setOnClickListener(clickListener);

        if (CBKApplication.getInstance().getServiceManager().getConfig() != null) {

            Map<String, String> h5urls = CBKApplication.getInstance().getServiceManager().getConfig()
                    .h5Url;
        }

        ((TextView) ViewUtils.findViewInView(contentView, R.id.my_hongbao))
                .setOnClickListener(clickListener);

        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.my_jifen_layout))
                .setOnClickListener(clickListener);

        // 如果未登录显示点击登录
        if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
            nameView.setText("点击登录");
        }
        if (((AccountService) getBaseActivity().getService("account")).isLogin()) {
            // 下部详细用户信息显示
            nameView.setText("正在登录...");
            // The fetch runs on the UI thread 50 ms after layout instead of inline, so initView
            // returns before any network work starts.
            myLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                }
            }, 50);
        }

        collectView = ViewUtils.findViewInView(contentView, R.id.my_collect);

        /* group_layout   **/
        ((RelativeLayout) ViewUtils.findViewInView(contentView, R.id.my_group_layout))
                .setOnClickListener(clickListener);

        rewardNewDot = (TextView) ViewUtils.findViewInView(contentView, R.id.my_reward_new);

        // Registered against activity; onDestroy must unregister it from the same activity.
        registerUserReceiver();

    }

    /**
     * 打开群聊
     */
    private void openGroupChat() {
        // Three early exits, in order: no profile yet shows a toast, no IM client asks for a
        // reconnect, and no group opens nothing.
        if (userInfo == null) {
            ViewUtils.showToast(activity, "正在请求数据...");
            return;
        }
        if (RongIM.getInstance() == null) {
            // The broadcast asks another component to set up the IM connection, and the toast
            // tells the user to retry.
            activity.sendBroadcast(new Intent("com.telnetor.android.connection.rong"));
            ViewUtils.showToast(activity, "服务器开小差了，正在连接...");
            return;
        }
        // Unread status is cleared and the read broadcast is sent before the chat screen starts,
        // so listeners can drop their badges first.
        if (userInfo.imGroup != null) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("telnetor://chat_group"));
            intent.putExtra("groupId", userInfo.imGroup.groupId);
            intent.putExtra("groupName", userInfo.imGroup.groupName);
            intent.putExtra("authorId", userInfo.imGroup.groupOwner);

            //清楚消息未读数量
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus
                        (RongIMClient.ConversationType.GROUP, userInfo.imGroup.groupId);
            }

            Intent readIntent = new Intent();
            readIntent.setAction("com.telnetor.read.group.message");
            activity.sendBroadcast(readIntent);

            startActivity(intent);
        }
    }

    /**
     * POSTs to baseUrl plus userProfilePath and parses the body into ResponseEntity<UserInfoBean>.
     * A code other than 200 only shows the server message, and a null parse result does nothing.
     * Otherwise userInfo takes data, even when data is null, and only non-null data updates the
     * service manager and triggers a redraw.
     */
    private void refreshUserInfo() {

        // 用户基本信息.
        String url = String.format("%s%s", ApiEndpoints.baseUrl,
                ApiEndpoints.userProfilePath);
        AppStringRequest request = new AppStringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("=====response===" + response);
                ResponseEntity<UserInfoBean> userEntity = gson.fromJson(response,
                        new TypeToken<ResponseEntity<UserInfoBean>>() {
                        }.getType());
                if (userEntity != null
                        && userEntity.code != 200) {
                    // Concatenating with "" shows the text "null" when the server sends no
                    // message.
                    ViewUtils.showToast(activity, userEntity.message + "");
                } else if (userEntity != null) {
                    userInfo = userEntity.data;
                    if (userInfo != null) {
                        CBKApplication.getInstance().getServiceManager().setUserInfo(userInfo);
                        refreshHandler.sendEmptyMessage(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                // Clearing the text makes the failure hint visible in place of the "refreshing"
                // placeholder.
                nameView.setHint("登录失败");
                nameView.setText("");
            }
        });
        Logger.info("===url=====" + url);
        // Volley's cancelAll(tag) drops pending requests whose tag equals the url before the new
        // one is queued, so back-to-back broadcasts do not stack up duplicate requests.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * 初始化头部数据
     */
    private void addHeadDataItems() {
        // Rebuilds the four stats cells (focus, fans, badges, favorites) from userInfo each time.
        // removeAllViews stops repeated refreshes from appending duplicates, and titles and values
        // are index-aligned with the loop bound of 4.
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewUtils.findViewInView(rootView, R.id.head_divider).setVisibility(View.VISIBLE);
        LinearLayout vipLayout = (LinearLayout) ViewUtils
                .findViewInView(rootView, R.id.vip_layout);
        vipLayout.removeAllViews();
        vipLayout.setVisibility(View.VISIBLE);
        String[] titles = {"关注", "粉丝", "徽章", "收藏"};
        int[] values = {userInfo.focusNum, userInfo.fansNum,
                userInfo.badgeNum, userInfo.favorNum};
        for (int i = 0; i < 4; i++) {
            // Inflating with a null parent discards the layout params from the item XML, which is
            // why params are set explicitly before addView.
            View view = inflater.inflate(R.layout.personal_head_data_item, null);
            TextView title = (TextView) ViewUtils.findViewInView(view, R.id.title);
            title.setText(titles[i]);
            TextView count = (TextView) ViewUtils.findViewInView(view, R.id.count);
            count.setText(values[i] + "");
            /* 点击跳转事件   **/
            if (i == 0) {
                title.setTextColor(getResources().getColor(R.color.my_page_text_color));
                count.setTextColor(getResources().getColor(R.color.my_page_text_color));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://focus_list"));
                        logEvent("my_focus");
                        startActivity(intent);
                    }
                });
            }
            if (i == 1) {
                title.setTextColor(getResources().getColor(R.color.my_page_text_color));
                count.setTextColor(getResources().getColor(R.color.my_page_text_color));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://my_fans_list"));
                        startActivity(intent);
                    }
                });
            }
            if (i == 2) {

                title.setTextColor(getResources().getColor(R.color.my_page_text_color));
                count.setTextColor(getResources().getColor(R.color.my_page_text_color));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The badge screen is opened only when the user id is known; its group
                        // unread clearing and read broadcast mirror openGroupChat.
                        if (!TextUtils.isEmpty(userInfo.id)) {
                            Intent intent = new Intent(activity, BadgeActivity.class);
                            intent.putExtra("userId", userInfo.id);

                            if (RongIM.getInstance() != null && userInfo.imGroup != null) {

                                RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus
                                        (RongIMClient.ConversationType.GROUP, userInfo.imGroup.groupId);//清楚消息未读数量
                            }

                            Intent readIntent = new Intent();
                            readIntent.setAction("com.telnetor.read.group.message");
                            activity.sendBroadcast(readIntent);

                            startActivity(intent);
                        }
                    }
                });
                badgeItemLayout = (LinearLayout) ViewUtils.findViewInView(view,
                        R.id.head_data_item);
            }
            if (i == 3) {
                title.setTextColor(getResources().getColor(R.color.my_page_text_color));
                count.setTextColor(getResources().getColor(R.color.my_page_text_color));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://myGoods"));
                        startActivity(intent);
                    }
                });
            }
            // Weight 1 on every cell makes the four cells share the row's leftover width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(params);
            vipLayout.addView(view);
        }
    }

    /**
     * Runs when the logout broadcast arrives. It repeats the session wipe from logoutUser but
     * leaves the server type and IM session alone, then resets the header to its logged-out look.
     * The counters below are cleared whether or not the account still reports a login.
     */
    private void clearUserData() {
        CBKApplication.getInstance().getServiceManager().clear();
        AppPreferences.getInstance(activity).putString("wut", "");
        AppPreferences.getInstance(activity).putLong("web_cookie_end_time", 0L);

        CBKApplication.getInstance().getAccountService().logout();
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        Logger.info("==BizConst.ACTION_UPATE_LOGOUT===com.telnetor.android.logout");
        // Checked after logout(), so the header is reset only if the account service really
        // reports no login.
        if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
            headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.head_default_icon));

            nameView.setText("点击登录");
            introduceView.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);

            RelativeLayout travelLayout = (RelativeLayout) ViewUtils.findViewInView(rootView,
                    R.id.my_travel_layout);
            travelLayout.setVisibility(View.GONE);

            // 隐藏分割线
            ViewUtils.findViewInView(rootView, R.id.my_travel_divider1).setVisibility(View.GONE);

            // Despite the variable name, this hides the collect count (my_collect_count); the
            // travel row itself is hidden above.
            TextView travelCount = (TextView) ViewUtils.findViewInView(rootView,
                    R.id.my_collect_count);
            travelCount.setVisibility(View.GONE);

            // The divider stays visible while the stats row below it is hidden.
            ViewUtils.findViewInView(rootView, R.id.head_divider).setVisibility(View.VISIBLE);
            LinearLayout vipLayout = (LinearLayout) ViewUtils.findViewInView(rootView,
                    R.id.vip_layout);
            vipLayout.setVisibility(View.GONE);

        }

        TextView myMyJifen = (TextView) ViewUtils.findViewInView(rootView, R.id.my_jifen_count);
        myMyJifen.setText("");

        TextView myMyGrow = (TextView) ViewUtils.findViewInView(rootView, R.id.head_grow_value);
        myMyGrow.setText("");

        rewardNewDot.setVisibility(View.GONE);

        TextView myRewardCount = (TextView) ViewUtils.findViewInView(rootView,
                R.id.my_reward_count);
        myRewardCount.setText("");
        // Removes the title-level icon that updateUserView may have put to the right of the name.
        nameView.setCompoundDrawables(null, null, null, null);

        TextView passCount = (TextView) ViewUtils.findViewInView(rootView,
                R.id.my_pass_num);
        passCount.setText("");

        TextView myInvitationNum = (TextView) ViewUtils.findViewInView(rootView,
                R.id.my_invitation_num);
        myInvitationNum.setText("");
    }

    /**
     * Runs on refreshHandler's thread after each successful fetch. It dismisses the loading popup
     * and fills the header, then branches on titleLevel and applyStatus: either branch shows the
     * stats row, growth value and travel row, or hides the travel row. It ends by setting the
     * invitation dot.
     */
    private void updateUserView() {
        getBaseActivity().getLoadingPopup().dismiss();
        if (userInfo != null) {
            // The avatar is requested at size C300 only when an icon url exists; otherwise the
            // current bitmap stays.
            if (!TextUtils.isEmpty(userInfo.icon))
                // 下载图片
                ImageLoaderManager.getInstance().getImageLoader()
                        .get(BitmapUtils.getSizedUrl(userInfo.icon, BitmapUtils.ImageSize.C300),
                                new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Logger.info("====onErroResponse");
                                    }

                                    @Override
                                    public void onResponse(
                                            final ImageLoader.ImageContainer imageContainer,
                                            boolean b) {
                                        // Volley's ImageLoader can call onResponse at once with a
                                        // null bitmap while the download is still running, so only
                                        // a real bitmap replaces the image.
                                        if (imageContainer.getBitmap() != null) {
                                            headImage.setImageBitmap(imageContainer.getBitmap());
                                            headImage.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
            nameView.setText(userInfo.nickname);
            RelativeLayout myTravelLayout = (RelativeLayout) ViewUtils.findViewInView(rootView,
                    R.id.my_travel_layout);
            View divider1 = ViewUtils.findViewInView(rootView, R.id.my_travel_divider1);

            if (!TextUtils.isEmpty(userInfo.introduction)) {
                introduceView.setText(userInfo.introduction);
                introduceView.setVisibility(View.VISIBLE);
            }
            else {
                introduceView.setText("暂无个性签名");
                introduceView.setVisibility(View.VISIBLE);
            }

            TextView myMyJifen = (TextView) ViewUtils.findViewInView(rootView, R.id.my_jifen_count);
            // Only positive points are written, for example 120 shows as "120贝"; zero leaves
            // whatever text is already there, which is empty after clearUserData.
            if (userInfo.jifenNum > 0) {
                myMyJifen.setText(userInfo.jifenNum + "贝");
            }

            TextView myRewardCount = (TextView) ViewUtils.findViewInView(rootView,
                    R.id.my_reward_count);
            if (!TextUtils.isEmpty(userInfo.accountBalance))
                myRewardCount.setText(userInfo.accountBalance + "");

            typeButton.setVisibility(View.GONE);

            TextView passCount = (TextView) ViewUtils.findViewInView(rootView,
                    R.id.my_pass_num);
            // Zero or negative counts clear the text instead of showing 0; the invitation count
            // below follows the same rule.
            if (userInfo.cardNum > 0) {
                passCount.setText(userInfo.cardNum + "");
            } else {
                passCount.setText("");
            }

            TextView myInvitationNum = (TextView) ViewUtils.findViewInView(rootView,
                    R.id.my_invitation_num);
            if (userInfo.appointmentNum > 0) {
                myInvitationNum.setText(userInfo.appointmentNum + "");
            } else {
                myInvitationNum.setText("");
            }

            // Either flag is enough, so a user with titleLevel 0 and applyStatus 1 gets the stats
            // row and growth value but no level icon.
            if (userInfo.titleLevel == 1 || userInfo.applyStatus == 1) {
                addHeadDataItems();


                TextView myMyGrow = (TextView) ViewUtils.findViewInView(rootView,
                        R.id.head_grow_value);
                Logger.info("=====userProfile.titleLevel===" + userInfo.titleLevel);
                if (userInfo.titleLevel == 1) {
                    Drawable drawable = getResources().getDrawable(R.drawable.experience_desiger_icon);
                    // setCompoundDrawables draws the drawable at its own bounds, unlike the
                    // WithIntrinsicBounds variant, so without this line the icon would have zero
                    // size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                    nameView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_size_3));
                }

                myMyGrow.setVisibility(View.VISIBLE);
                // The contribution value is put into fixed text, for example 35 becomes
                // "(成长值：35分)".
                myMyGrow.setText("(成长值：" + userInfo.contribution + "分)");
                myMyGrow.setOnClickListener(clickListener);


                // 设置我的足迹和收藏
                myTravelLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                TextView travelCount = (TextView) ViewUtils.findViewInView(rootView,
                        R.id.my_travel_count);
                TextView collectCount = (TextView) ViewUtils.findViewInView(rootView,
                        R.id.my_collect_count);
                // Travel and album counts are shown only when positive, so an empty row shows no
                // number badge.
                if (userInfo.travelNum > 0) {
                    travelCount.setVisibility(View.VISIBLE);
                    travelCount.setText("" + userInfo.travelNum);
                } else {
                    travelCount.setVisibility(View.GONE);
                }
                if (userInfo.albumNum > 0) {
                    collectCount.setVisibility(View.VISIBLE);
                    collectCount.setText("" + userInfo.albumNum);
                } else {
                    collectCount.setVisibility(View.GONE);
                }

            } else {
                // Users without a title level or application get a clickable type button. That
                // button is hidden earlier in this method and has no case in clickListener.
                typeButton.setClickable(true);
                typeButton.setOnClickListener(clickListener);
                myTravelLayout.setVisibility(View.GONE);
                // 隐藏分割线
                divider1.setVisibility(View.GONE);
            }

            // The preference defaults to true, so the dot shows until the invitation page is
            // opened once through openWebPage.
            if(AppPreferences.getInstance(activity).getBoolean("my_invitation_reward_unread", true)){
                rewardNewDot.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 注册用户通知，用户信息变更、登录、注销时更新数据.
     */
    private void registerUserReceiver() {

        // The five actions here must match the branches in userReceiver; one that is added here
        // and not handled there is received and then ignored.
        IntentFilter updateFilter = new IntentFilter();

        updateFilter.addAction("com.telnetor.android.updateUserProfile");
        updateFilter.addAction("com.telnetor.android.logout");
        updateFilter.addAction("com.telnetor.android.del.album");
        updateFilter.addAction("com.telnetor.android.addTravelActivity");
        updateFilter.addAction("com.telnetor.android.login");

        activity.registerReceiver(userReceiver, updateFilter);
    }


    /**
     * Requires a login first, which launches the login screen with request code 0x14. With no H5
     * config loaded it broadcasts a config request and returns, so the user must tap again. A key
     * missing from the map puts a null url into the web intent.
     */
    private void openWebPage(Map<String, String> h5Urls, String name, String title) {
        if (!((AccountService) getBaseActivity().getService("account")).isLogin()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("telnetor://login"));
            startActivityForResult(intent, 0x14);
        } else {

            if (h5Urls == null) {
                activity.sendBroadcast(new Intent("com.telnetor.travel.config"));
                return;
            }

            Logger.info("======key===" + name);

            // Opening the invitation page persists the read flag, so the dot stays hidden on later
            // redraws.
            if ("myInvitationReward".equals(name)) {
                rewardNewDot.setVisibility(View.GONE);
                AppPreferences.getInstance(activity).putBoolean("my_invitation_reward_unread", false);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("telnetor://web"));
            intent.putExtra("url", h5Urls.get(name));
            intent.putExtra("title", title);
            startActivity(intent);
        }

    }

    AdapterView.OnItemClickListener serverItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!servers.isEmpty()) {
                if(ServerConfig.getInstance().getEnvironment() != servers.get(position).type) {
                    ServerConfig.getInstance().setEnvironment(servers.get(position).type);
                    logoutUser(servers.get(position).type);
                    ApiEndpoints.baseUrl = ServerConfig.getInstance().getCurrentUrl();
                    AppPreferences.getInstance(activity).putLong("web_cookie_end_time", 0L);
                    if(position == 0) {
                        ApiEndpoints.domain = ".app.example";
                    }
                    else {
                        int start = ApiEndpoints.baseUrl.indexOf("http://");
                        int to = ApiEndpoints.baseUrl.indexOf(":8080");
                        ApiEndpoints.domain = ApiEndpoints.baseUrl.substring(start + "http://".length(), to);
                    }
                    CBKApplication.getInstance().getServiceManager().saveServerType(ServerManager.ServerType.valueOf(servers.get(position).type.name()));
                    // Stores the new base url and cookie domain under server_url and
                    // web_cookie_url alongside the saved server type.
                    AppPreferences.getInstance(activity).putString("server_url", ApiEndpoints.baseUrl);
                    AppPreferences.getInstance(activity).putString("web_cookie_url", ApiEndpoints.domain);
                }
            }
            // The dialog closes on every pick, including the current environment, which changes
            // nothing.
            serverDialog.dismiss();
        }
    };

    /**
     * Lists one entry per ServerConfig.Environment in declaration order, each titled with its URL
     * from getUrls (null if the map has none). That order is what serverItemClickListener's
     * position relies on.
     */
    private void showServerDialog() {
        serverDialog = new BottomListDialog();
        serverDialog.setItemClickListener(serverItemClickListener);
        servers.clear();
        Map<ServerConfig.Environment, String> serverUrls = ServerConfig.getInstance().getUrls();
        for(ServerConfig.Environment environment: ServerConfig.Environment.values()) {
            ServerBean serverBean = new ServerBean();
            serverBean.type = environment;
            serverBean.title = serverUrls.get(environment);
            servers.add(serverBean);
        }
        BottomDialogAdapter bottomDialogAdapter = new BottomDialogAdapter(getActivity());
        bottomDialogAdapter.addAll(servers);
        serverDialog.setAdapter(bottomDialogAdapter);
        serverDialog.setCancelable(true);
        showDialog(new Bundle(), serverDialog);
    }

    /**
     * Receives the delayed message 0 posted by scheduleRefresh and onActivityResult; its
     * handleMessage only passes the message to the default Handler handling.
     */
    Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Acts only when a profile is loaded and the account is logged in. Removing pending message 0
     * first means several calls close together leave a single message, 100 ms after the last call.
     */
    public void scheduleRefresh() {
        AccountService accountService = CBKApplication.getInstance().getAccountService();
        if (userInfo != null && accountService != null && accountService.isLogin()) {
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x14 is the request code used by every login launch in this fragment; only a successful
        // result that leaves the account logged in schedules the message, with a 500 ms delay.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x14) {
            AccountService accountService = CBKApplication.getInstance().getAccountService();
            if (accountService != null && accountService.isLogin()) {
                Logger.info("===onResume==sequence==" + showcaseView);
                delayHandler.removeMessages(0);
                delayHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay matched.
        activity.unregisterReceiver(userReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
