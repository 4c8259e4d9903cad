/*
 * Builds and drives the account page: it finds the page's views once in initView, then fills them
 * either from a profile fetched over the network (requestUserProfile → showUserInfo) or with
 * zeroed placeholders (showNotLoginView). Both fill paths write the same shared fields: loggedIn,
 * cardNo, the view tags that clickView later reads as navigation targets, and statusBarAlpha,
 * which the app-bar listener keeps in step with scrolling. A profile reload starts from a
 * pull-to-refresh, scrollTopAndRefresh, or one of the broadcasts the registered receiver listens
 * for; a logout broadcast switches the page to the placeholder view. Almost every click is checked
 * against the account service's login state before it navigates.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.my.bean.MineCard;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.my.bean.UserWidgetBean;
import com.telnetor.android.ui.my.bean.UserWidgetPassCard;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telnetor.android.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.account.UserStore;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * Holds its view references as fields because initView, showUserInfo, showNotLoginView and the
 * click and touch handlers all reach the same views after setup; most of them are assigned once in
 * initView and assumed non-null afterwards.
 */
public class IndexMineFragment extends BaseFragment {

    /**
     * Pixel size computed in initView from 22dp; used as both the width and the height of the
     * square bounds given to the badge drawable next to the nickname.
     */
    public int rightDrawableSize; //昵称右边drawable的图片大小
    public AppBarLayout appBar;
    /**
     * Last profile returned by the server. It is assigned before showUserInfo runs, and
     * showUserInfo reads only this field, not a parameter.
     */
    public UserInfoBean userInfo;

    public RelativeLayout memberCardLayout;

    public ImageView orderRedPoint;
    public ImageView couponRedPoint;
    public ImageView jifenTip;
    public ImageView cardRemindRed;

    public TextView balanceLabel;
    public TextView jifenText;
    public TextView exchangeText;
    public TextView homeButton;
    public LinearLayout userFooter;
    public RelativeLayout titleLayout;
    public NestedScrollView scrollView;
    /**
     * Card number from the profile's card reminder. It is cleared after one banner-click report
     * and by showNotLoginView, so a card click reports at most once per profile load.
     */
    public String cardNo;

    /**
     * These two stay null until the first showUserInfo call, which is why reportCardBannerClick
     * checks them before hiding them.
     */
    public ImageView remindCardBg;
    public LinearLayout remindCardLayout;
    public SmartRefreshLayout refreshLayout;
    /**
     * Saved so onHiddenChanged can put the status bar back to the value that matches the current
     * app-bar offset when the fragment is shown again.
     */
    public int statusBarAlpha; //状态栏透明度 0~255

    /**
     * Set by showUserInfo and cleared by showNotLoginView; touchListener reads it to decide
     * whether touches on the page may suspend pull-to-refresh.
     */
    public boolean loggedIn; //是否已登录

    public RelativeLayout exchangeLayout;

    @APIService
    UserService userService;

    public RelativeLayout jifenLayout;
    public RelativeLayout couponLayout;
    public RelativeLayout cardLayout;
    public RelativeLayout balanceLayout;

    /**
     * Attached to the scroll view and to the order and wallet entries. While a logged-in user's
     * finger is down on one of them, pull-to-refresh is switched off so the press is not taken as
     * a refresh pull; it is switched back on when the finger lifts.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When logged out, refresh stays enabled for every touch event, whatever the action.
            if (loggedIn) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshLayout.setEnableRefresh(false);
                        break;
                    case MotionEvent.ACTION_UP:

                        refreshLayout.setEnableRefresh(true);
                        break;
                }

            } else {
                refreshLayout.setEnableRefresh(true);
            }
            // Returning false leaves the event unconsumed, so the views' click listeners still
            // receive the tap.
            return false;
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_index_mine;
    }

    @Override
    public void initView(View content) {
        // Needs mContext, so it is computed here rather than in the field declaration;
        // setNameRightDrawable relies on it being set before any profile arrives.
        rightDrawableSize = ViewUtils.dp2px(mContext, 22);
        this.refreshLayout = (SmartRefreshLayout) ViewUtils.findView(content, R.id.view_srl);
        // A pull reloads the profile; requestUserProfile calls finishRefresh on both success and
        // failure, which ends the spinner.
        refreshLayout.setOnRefreshListener(this::onPullRefresh);

        scrollView = (NestedScrollView) ViewUtils.findView(content, R.id.nsv);
        View headerView = ViewUtils.findView(content, R.id.rl_mine);
        ImageView settingView = (ImageView) ViewUtils.findView(content, R.id.iv_settings);
        settingView.setOnClickListener(this);

        // AppBarLayout的滑动距离
        float maxRange = ViewUtils.dp2px(mContext, 150);
        // maxRange is how far the app bar must collapse before the header and status bar become
        // fully opaque; onAppBarOffsetChanged divides the collapse distance by it.
        this.appBar = (AppBarLayout) ViewUtils.findView(content, R.id.appbar);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(maxRange, headerView, appBarLayout, verticalOffset));
        // Starts fully transparent to match an expanded app bar at offset 0.
        statusBarAlpha = 0;
        StatusBarUtils.setStatusBarAlpha(mContext, 0, null);

        int screenWidth = ViewUtils.getScreenWidth(mContext);
        // Header image height is a fixed fraction of screen width: a 1080px-wide screen gives
        // (int)(1080 × 0.26666668) = 288. The new height is written into the layout params only
        // when it reaches at least dp2px(100), so narrow screens keep the height given in the
        // layout.
        int height = (int) (screenWidth * 0.26666668f);
        ImageView back = (ImageView) ViewUtils.findView(content, R.id.iv_head);
        if (height >= ViewUtils.dp2px(mContext, 100)) {
            ViewGroup.LayoutParams layoutParams = back.getLayoutParams();
            layoutParams.height = height;
        }

        homeButton = (TextView) ViewUtils.findView(content, R.id.tv_openid);
        // Logged-out default target; the tv_openid click branch reads this tag, and showUserInfo
        // replaces it with the profile's home URL.
        homeButton.setTag("telnetor://login");
        homeButton.setOnClickListener(this);
        ((LinearLayout) ViewUtils.findView(content, R.id.ll_collected)).setOnClickListener(this);
        balanceLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_hongbao);
        balanceLabel = (TextView) ViewUtils.findView(content, R.id.tv_hongbaoNumber);
        balanceLayout.setOnClickListener(this);
        cardLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_card);
        cardRemindRed = (ImageView) ViewUtils.findView(content, R.id.iv_cardRemindRed);
        cardLayout.setOnClickListener(this);
        RelativeLayout myOrder = (RelativeLayout) ViewUtils.findView(content, R.id.rl_order);
        orderRedPoint = (ImageView) ViewUtils.findView(content, R.id.iv_redPoint_myOrder);
        myOrder.setOnClickListener(this);
        jifenTip = (ImageView) ViewUtils.findView(content, R.id.iv_jifenTip);
        couponLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_youhuijuan);
        couponRedPoint = (ImageView) ViewUtils.findView(content, R.id.iv_redPoint_youhuijuan);
        couponLayout.setOnClickListener(this);
        jifenLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_jifen);
        jifenText = (TextView) ViewUtils.findView(content, R.id.tv_jifen);
        jifenLayout.setOnClickListener(this);
        exchangeLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_exchange);
        exchangeText = (TextView) ViewUtils.findView(content, R.id.tv_exchange);
        exchangeLayout.setOnClickListener(this);
        // Starts with four equal entry widths because the exchange entry is only shown once a
        // profile with an exchange widget arrives, at which point showUserInfo switches to five.
        resizeEntries(4);
        LinearLayout myTravels = (LinearLayout) ViewUtils.findView(content, R.id.ll_mytravels);
        myTravels.setOnClickListener(this);
        LinearLayout myAlbums = (LinearLayout) ViewUtils.findView(content, R.id.ll_myPhotos);
        myAlbums.setOnClickListener(this); // 我的相册
        LinearLayout myArticles = (LinearLayout) ViewUtils.findView(content, R.id.ll_myArticles);
        myArticles.setOnClickListener(this);
        RelativeLayout myGuide = (RelativeLayout) ViewUtils.findView(content, R.id.rl_myGuide);
        myGuide.setOnClickListener(this);
        memberCardLayout = (RelativeLayout) ViewUtils.findView(content, R.id.rl_my_membercard);
        memberCardLayout.setOnClickListener(this);
        TextView tv_my_sign = (TextView) ViewUtils.findView(content, R.id.tv_my_sign);
        tv_my_sign.setOnClickListener(this);
        ((GradientDrawable) tv_my_sign.getBackground()).setStroke(2, ContextCompat.getColor(mContext, R.color.order_red));
        //关注
        LinearLayout ll_focus = (LinearLayout) ViewUtils.findView(content, R.id.ll_focus);
        ll_focus.setOnClickListener(this);

        //粉丝
        LinearLayout ll_fans = (LinearLayout) ViewUtils.findView(content, R.id.ll_fans);
        ll_fans.setOnClickListener(this);
        // 登陆以后的订单
        View waitPayOrder = ViewUtils.findView(content, R.id.ll_waitPayOrder);
        waitPayOrder.setOnClickListener(this);

        View waitAppoint = ViewUtils.findView(content, R.id.ll_waitAppoint);
        waitAppoint.setOnClickListener(this);

        View waitVerify = ViewUtils.findView(content, R.id.ll_waitVerify);
        waitVerify.setOnClickListener(this);

        View waitRecommend = ViewUtils.findView(content, R.id.ll_waitRecommend);
        waitRecommend.setOnClickListener(this);

        View afterSales = ViewUtils.findView(content, R.id.ll_afterSales);
        afterSales.setOnClickListener(this);
        userFooter = (LinearLayout) ViewUtils.findView(content, R.id.ll_userFooter);
        // Must be found before initStatus, which reads titleLayout's layout params.
        titleLayout = (RelativeLayout) ViewUtils.findView(content, com.yalantis.ucrop.R.id.title_layout);

        // Status-bar setup and receiver registration come after every view lookup, and the first
        // fill comes after both, because showUserInfo and showNotLoginView write to the fields
        // assigned above.
        initStatus();
        // Paired with unregisterReceiver in onDestroy; registering here means each initView call
        // adds one registration that onDestroy must undo.
        registerReceivers();

        // Picks the first fill: a logged-in session starts a network fetch, while a logged-out one
        // is filled with placeholders straight away.
        if (((AccountService) mContext.getService("account")).isLogin()) {
            requestUserProfile();
        } else {

            showNotLoginView();
        }
        // The same listener is shared by all these views, so the refresh on/off rule is identical
        // wherever the finger lands.
        scrollView.setOnTouchListener(touchListener);
        waitAppoint.setOnTouchListener(touchListener);
        waitVerify.setOnTouchListener(touchListener);
        waitRecommend.setOnTouchListener(touchListener);
        afterSales.setOnTouchListener(touchListener);
        waitPayOrder.setOnTouchListener(touchListener);
        myOrder.setOnTouchListener(touchListener);
        balanceLayout.setOnTouchListener(touchListener);
        jifenLayout.setOnTouchListener(touchListener);
        couponLayout.setOnTouchListener(touchListener);

    }

    /**
     * Converts the app bar's collapse distance into an alpha for the header view and the status
     * bar. For example, if dp2px(150) yields 450 and verticalOffset is -225, then n2 = 225, alpha
     * = 0.5 and statusBarAlpha = (int)(0.5 × 255) = 127.
     */
    private void onAppBarOffsetChanged(float v, View headerView, AppBarLayout appBarLayout, int verticalOffset) {
        float n2 = -verticalOffset;
        // Past the full range, both values are pinned to fully opaque, so alpha never goes above
        // 1.0 or 255.
        if (n2 > v) {
            statusBarAlpha = 255;
            headerView.setAlpha(1.0f);
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
        } else {
            // Within the range, alpha rises linearly from 0 when the bar is fully expanded to 1 at
            // maxRange; the integer value is stored so onHiddenChanged can reapply it.
            float alpha = n2 / v;
            int transparent = statusBarAlpha = (int) (alpha * 255.0f);
            headerView.setAlpha(alpha);
            StatusBarUtils.setStatusBarAlpha(mContext, transparent, null);
        }
    }

    @Override
    public void clickView(View v) {
        // Dispatches on view id. Nearly every branch first asks the account service whether a user
        // is logged in; if not, it opens the login route and returns before any other navigation.
        switch (v.getId()) {

            case R.id.iv_settings: //设置
                goActionPage("telnetor://setting");
                break;
            // 点击签到
            case R.id.tv_my_sign:
                // Each login check asks the account service on every click instead of reading
                // loggedIn, so the check follows the session even before a profile load has
                // updated the page.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                openH5Page("myJifen");
                break;
            case R.id.ll_collected: //我的收藏
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://myFavorites");
                break;

            case R.id.ll_focus:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://focus_list");
                break;
            case R.id.ll_fans:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://my_fans_list");
                break;
            case R.id.rl_hongbao: //余额
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                openH5Page("myBalance");
                break;

            case R.id.rl_card: //卡片

                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // Opens the card page through the configured H5 map, then sends a one-time
                // banner-click report when the profile carried a card reminder.
                openH5Page("cardUrl");
                if (!TextUtils.isEmpty(cardNo)) {
                    reportCardBannerClick();
                }
                break;


            // These three ids share one target, so all of them open the order list.
            case R.id.rl_order: //全部订单
            case 2131299249:
            case R.id.ll_waitPayOrder: // 点击全部订单
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://myOrder");
                break;
            case R.id.rl_youhuijuan: //红包
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                openH5Page("myHongbao");
                break;
            case R.id.rl_jifen: //我的积分
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                openH5Page("myPoint");

                break;
            case R.id.tv_openid:
            // Both entries navigate to whatever URL is in their view tag: tv_openid gets its tag
            // from showUserInfo or showNotLoginView, and rl_exchange from the exchange widget. An
            // empty tag does nothing.
            case R.id.rl_exchange: //积分兑换
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;

            case R.id.ll_mytravels://我的行程
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://myTravels");
                break;
            case R.id.ll_myPhotos: //我的相册
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://myAlbums");
                break;
            case R.id.ll_myArticles:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage("telnetor://myArticle");
                break;

            case R.id.ll_waitRecommend: //跳转到评价
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                Intent waitRecom = new Intent();
                waitRecom.putExtra("tab", "waitRecom");
                goActionPage("telnetor://myAppoint", waitRecom);
                AnalyticsTracker.getInstance().track("mine_page_recommend_button_click");
                break;

            case R.id.ll_waitVerify: //跳转到待审核的预约
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                Intent waitVerify = new Intent();
                waitVerify.putExtra("tab", "waitVerify");
                goActionPage("telnetor://myAppoint", waitVerify);

                break;

            case R.id.ll_afterSales: //跳转到售后
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                Intent afterSales = new Intent();
                afterSales.putExtra("tab", "afterSales");
                goActionPage("telnetor://myAppoint", afterSales);
                break;

            case R.id.ll_waitAppoint: //跳转到待使用的预约
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                Intent waitAppoint = new Intent();
                waitAppoint.putExtra("tab", "waitAppoint");
                goActionPage("telnetor://myAppoint", waitAppoint);
                break;
            case R.id.rl_myGuide:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                break;
            case R.id.rl_my_membercard:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                String home = (String) v.getTag();
                if (!TextUtils.isEmpty(home)) {
                    goActionPage(home);
                }
                break;
            case R.id.iv_active: //活动
                // Reads the keyed tag R.id.iv_active_tag, which showUserInfo writes from the
                // enlighten widget URL, not the plain tag.
                String active = (String) v.getTag(R.id.iv_active_tag);
                goActionPage(active);
                break;

            // Widget-area entries whose tags were filled by showUserInfo or loadCardBanner; these
            // navigate without a login check, and an empty tag is skipped.
            case R.id.rl_activity:
            case 2131296783:
            case R.id.ll_activity:
            case R.id.ll_myCard:
            case R.id.tv_advanceTag:
            case R.id.ll_photo:
                String btnAc = (String) v.getTag();
                if (!TextUtils.isEmpty(btnAc)) {
                    goActionPage(btnAc);
                }
                break;
            // Also tag-driven and without a login check, but the tag is passed on without an empty
            // check.
            case R.id.btn_achieve:
            case R.id.tv_condition:
            case R.id.ll_myPayStore:
            case R.id.btn_exchange:
            case R.id.ll_exchange:
            case R.id.rl_seePhoto:
            case R.id.rl_invite:
            case R.id.tv_inviteButton:
            case R.id.ll_likeAndCollect:
                goActionPage((String) v.getTag());
                break;
        }

    }

    // 隐藏会员卡提醒并上报点击
    public final void reportCardBannerClick() {
        // Hides every part of the card reminder at once. The two layouts are null-checked because
        // they are only looked up inside showUserInfo.
        if (remindCardLayout != null) {
            remindCardLayout.setVisibility(View.GONE);
        }
        if (remindCardBg != null) {
            remindCardBg.setVisibility(View.GONE);
        }
        if (cardRemindRed != null) {
            cardRemindRed.setVisibility(View.GONE);
        }
        // Request body is the JSON object {"from":{"cardNo":<cardNo>}}, serialized through
        // JsonUtils.
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        Map<String, Object> json = new HashMap<>();
        json.put("from", params);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(json));
        // Cleared before the request goes out, so a second tap on the card does not report again
        // even while the first request is still running.
        cardNo = "";
        // Both callbacks are empty: the reminder is already hidden locally, and a failed report is
        // neither retried nor shown to the user.
        HttpUtil.request(this, userService.usercardBannerClick(body), new HttpResponse() {

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Resolves a named page key through the h5Url map in the current user store's config and opens
     * that URL.
     */
    public final void openH5Page(String flag) {
        UserStore userStore = CBKApplication.getInstance().getUserStore();
        Map<String, String> h5Urls = null;
        if (userStore != null && userStore.getConfig() != null) {
            h5Urls = userStore.getConfig().h5Url;
        }
        // With no config map loaded, this click navigates nowhere; it only sends the config
        // broadcast.
        if (h5Urls == null) {
            mContext.sendBroadcast(new Intent("com.telnetor.travel.config"));
        } else {
            // A key missing from the map passes null to goActionPage.
            goActionPage(h5Urls.get(flag));
        }
    }

    /**
     * Updates only the entry badges and the points label from the given profile; showUserInfo
     * handles the rest of the page.
     */
    public final void updateRedPoints(UserInfoBean userInfo) {
        if (userInfo.couponNum > 0) {
            couponRedPoint.setVisibility(View.VISIBLE); //优惠券
        } else {
            couponRedPoint.setVisibility(View.GONE); //优惠券
        }

        if (userInfo.waitPayOrderNum > 0) {
            orderRedPoint.setVisibility(View.VISIBLE); //待支付
        } else {
            orderRedPoint.setVisibility(View.GONE); //待支付
        }

        if (userInfo.pointWouldExpired) {
            jifenTip.setVisibility(View.VISIBLE); //积分
        } else {
            jifenTip.setVisibility(View.GONE); //积分
        }

        // The card badge follows whether the reminder object is present, not its contents.
        if (userInfo.userCardRemindInfos != null) {
            cardRemindRed.setVisibility(View.VISIBLE); //会员卡
        } else {
            cardRemindRed.setVisibility(View.GONE); //会员卡
        }

        // With a balance of "120", the label reads coinName + "(120)"; with an empty balance it
        // shows coinName alone.
        if (!TextUtils.isEmpty(userInfo.pointBalance)) {
            jifenText.setText(userInfo.coinName + "(" + userInfo.pointBalance + ")");
        } else {
            jifenText.setText(userInfo.coinName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Makes the status bar transparent and pushes the title bar down by the status-bar height, so
     * the title is not drawn under it. The cast requires titleLayout's parent to use FrameLayout
     * params.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;
        titleLayout.setLayoutParams(lp);
    }

    // 展开顶部并在已登录时触发刷新
    public void scrollTopAndRefresh() {
        SmartRefreshLayout refresh = this.refreshLayout;
        // Skipped while a refresh is already running and while logged out, so a repeated call
        // never stacks refreshes and never fetches a profile without a session.
        if (refresh != null && refresh.getState() != com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing
                && ((AccountService) mContext.getService("account")).isLogin()) {
            appBar.setExpanded(true);
            scrollView.fullScroll(View.FOCUS_UP);
            // Scrolls to the top first, then starts the refresh after a 200 ms delay; the refresh
            // fires the listener set in initView, which calls requestUserProfile.
            this.refreshLayout.autoRefresh(200);
        }
    }

    /**
     * Adapter that lets the pull-to-refresh listener share the same reload path as the broadcasts
     * and the first load.
     */
    private void onPullRefresh(RefreshLayout controller) {
        requestUserProfile();
    }


    /**
     * Loads the profile and fills the page. Any failure, not only a lost login, falls back to the
     * logged-out view. Both outcomes call refreshLayout.finishRefresh() so a pull in progress is ended either
     * way.
     */
    public final void requestUserProfile() {
        HttpUtil.request(this, userService.userUserProfile(new HashMap<>()), new HttpResponse<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean o) {
                refreshLayout.finishRefresh();
                // A null body still ends the refresh but leaves the page as it was.
                if (o != null) {
                    showOnlyView(v_content);
                    // The field must be set before the next three calls, because showUserInfo
                    // reads the field rather than taking a parameter.
                    userInfo = o;
                    updateRedPoints(userInfo);
                    // Also hands the profile to the application-wide user store, so other screens
                    // can read the same data.
                    CBKApplication.getInstance().getUserStore().setUserInfo(userInfo);
                    showUserInfo();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                refreshLayout.finishRefresh();
                showNotLoginView();
            }
        });
    }

    public final void showUserInfo() {
        // Turns on the refresh-suspending behavior in touchListener.
        loggedIn = true;
        CircleImageView imageView = (CircleImageView) ViewUtils.findView(fragmentView, R.id.civ_head);
        int length = ViewUtils.dp2px(mContext, 50);
        // Avatar is requested at the C300 size variant and resized to a 50dp square.
        ImageLoader.loadResized(mContext, ImageUrlUtils.getSizedUrl(userInfo.icon, ImageUrlUtils.ImageSize.C300), imageView, length, length);
        imageView.setmBorderColor(ContextCompat.getColor(mContext, R.color.trans_white));
        int borderWidth = ViewUtils.dp2px(mContext, 1);
        imageView.setmBorderWidth(borderWidth);

        // Only honorLevel 1 shows the tag, with value 9; every other level hides it with value 1.
        if (userInfo.honorLevel == 1) {
            imageView.setVTag(true, 9);
        } else {
            imageView.setVTag(false, 1);
        }
        homeButton.setText("个人主页");
        // Home button carries the profile's home URL as its tag for clickView; with no URL it is
        // hidden. The merchant check further down sets its visibility again.
        if (!TextUtils.isEmpty(userInfo.homeUrl)) {
            homeButton.setTag(userInfo.homeUrl);
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        remindCardBg = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_remindCardBg);


        remindCardLayout = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_remindCard);
        CircleImageView civ = (CircleImageView) ViewUtils.findView(fragmentView, R.id.civ_remindCardHead);
        TextView tv_remindCardName = (TextView) ViewUtils.findView(fragmentView, R.id.tv_remindCardName);
        // A present reminder object shows the reminder and stores its cardNo for the one-time
        // click report; an absent one hides it, but leaves any earlier cardNo unchanged.
        if (userInfo.userCardRemindInfos != null) {
            int screenWidth = ViewUtils.getScreenWidth(mContext);
            int margin = ViewUtils.dp2px(mContext, 10);
            int margin2 = ViewUtils.dp2px(mContext, 5);
            int drawable = (screenWidth - margin * 2) / 8;
            remindCardBg.setVisibility(View.VISIBLE);
            remindCardLayout.setVisibility(View.VISIBLE);

            UserInfoBean.UserCardRemindInfos userCardRemindInfos = userInfo.userCardRemindInfos;
            cardNo = userCardRemindInfos.cardNo;

            if (!TextUtils.isEmpty(userCardRemindInfos.icon)) {
                ImageLoader.load(mContext, userCardRemindInfos.icon, civ);
            }
            // 设置提醒文案
            StringBuilder builder = new StringBuilder();

            // Builds the reminder text as prefix, a space, then the card name in corner brackets.
            // For example, prefix "P" and the name "ABCDEFGHIJ" give "P 「ABCDEFG...」".
            if (!TextUtils.isEmpty(userCardRemindInfos.remindTextPrefix)) {
                builder.append(userCardRemindInfos.remindTextPrefix).append(" ");
            }

            if (!TextUtils.isEmpty(userCardRemindInfos.cardName)) {
                builder.append("「");
                int cardNameLength = userCardRemindInfos.cardName.length();
                // Names longer than seven characters are cut to the first seven and followed by
                // "..."; names of seven or fewer are kept whole.
                if (cardNameLength > 7) {
                    String cardName = userCardRemindInfos.cardName.substring(0, 7);
                    builder.append(cardName).append("...");
                } else {
                    builder.append(userCardRemindInfos.cardName);
                }
                builder.append("」");
            }

            tv_remindCardName.setText(builder.toString());
        } else {
            remindCardBg.setVisibility(View.GONE);
            remindCardLayout.setVisibility(View.GONE);
        }

        TextView tv_name = (TextView) ViewUtils.findView(fragmentView, R.id.tv_name);
        // The badge next to the nickname is loaded asynchronously; the callback gives the bitmap
        // square bounds and places it on the right. With no badge URL, any old drawable is
        // cleared.
        if (userInfo.card != null && !TextUtils.isEmpty(userInfo.card.bekkaIcon)) {
            ImageLoader.loadBitmap(mContext, userInfo.card.bekkaIcon, bitmap -> setNameRightDrawable(tv_name, bitmap));
        } else {
            tv_name.setCompoundDrawables(null, null, null, null);
        }
        tv_name.setText(userInfo.nickname);


        TextView tvCity = (TextView) ViewUtils.findView(fragmentView, R.id.tv_city);
        // Joins city and family info with two spaces: "A" and "B" give "A  B", and family info
        // alone gives "  B" with the leading spaces. Nothing at all hides the line.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userInfo.city)) {
            sb.append(userInfo.city);
        }
        if (!TextUtils.isEmpty(userInfo.familyInfo)) {
            sb.append("  ").append(userInfo.familyInfo);
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            tvCity.setVisibility(View.VISIBLE);
            tvCity.setText(sb.toString());
        } else {
            tvCity.setVisibility(View.GONE);
        }
        View tv2 = ViewUtils.findView(fragmentView, R.id.tv2);
        View tv3 = ViewUtils.findView(fragmentView, R.id.tv3);
        // Runs after the home-button and city checks above and sets their visibility again:
        // merchants have both hidden, and every other type has both shown, whatever was decided
        // earlier.
        if (!TextUtils.equals(userInfo.type, "merchant")) {
            homeButton.setVisibility(View.VISIBLE);
            tvCity.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
            tvCity.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        }

        TextView focus = (TextView) ViewUtils.findView(fragmentView, R.id.tv_focus);
        focus.setText("" + userInfo.focusNum);

        TextView fans = (TextView) ViewUtils.findView(fragmentView, R.id.tv_fans);
        fans.setText("" + userInfo.fansNum);

        TextView collected = (TextView) ViewUtils.findView(fragmentView, R.id.tv_collected);
        // The collected count shown is the sum of likes and collections.
        collected.setText("" + (userInfo.likeNum + userInfo.collectedNum));

        TextView tv_favor = (TextView) ViewUtils.findView(fragmentView, R.id.tv_favor);
        tv_favor.setText("" + userInfo.favorNum);

        // Shows the points balance, or "0" when it is empty. The jifen widget block below writes
        // the same view id again with the widget's count.
        TextView tv_jifenCount = (TextView) ViewUtils.findView(fragmentView, 2131299326);
        tv_jifenCount.setText(TextUtils.isEmpty(userInfo.pointBalance) ? "0" : userInfo.pointBalance); // 我的积分
        TextView tv_myTravels = (TextView) ViewUtils.findView(fragmentView, R.id.tv_myTravels);
        tv_myTravels.setText("" + userInfo.travelNum); //行程数

        TextView tv_albumCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_albumCount);
        tv_albumCount.setText("" + userInfo.albumNum);

        TextView tv_articleCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_articleCount);
        tv_articleCount.setText("" + userInfo.articleNum);

        LinearLayout ll_openid = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_likeAndCollect);
        TextView tv_openid = (TextView) ViewUtils.findView(fragmentView, 2131299338);
        // The Q&A entry is shown and tagged only when a URL is present; nothing here hides it
        // again when a later profile has no URL.
        if (!TextUtils.isEmpty(userInfo.qaUrl)) {
            ll_openid.setVisibility(View.VISIBLE);
            ll_openid.setTag(userInfo.qaUrl);
            tv_openid.setText("" + userInfo.qaNum);
            ll_openid.setOnClickListener(this);
        }

        TextView waitApointCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitAppointCount);
        if (userInfo.toAppointNum > 0) {
            waitApointCount.setVisibility(View.VISIBLE);
            waitApointCount.setText("" + userInfo.toAppointNum);
        } else {
            waitApointCount.setVisibility(View.GONE);
        }
        TextView tvWaitPay = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitPay);
        // Shown from the boolean flag, using the server message as its text; waitPayOrderNum is
        // used separately for the red dot.
        if (userInfo.waitPayOrder) {
            tvWaitPay.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvWaitPay, userInfo.waitPayOrderMessage);
        } else {
            tvWaitPay.setVisibility(View.GONE);
        }
        TextView waitCheckinCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitCheckinCount);
        if (userInfo.toCheckinNum > 0) {
            waitCheckinCount.setVisibility(View.VISIBLE);
            waitCheckinCount.setText("" + userInfo.toCheckinNum);
        } else {
            waitCheckinCount.setVisibility(View.GONE);
        }
        // 待点评的红点
        ImageView ivFoot = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_footPrint);
        // Review reminder is an image that is shown and loaded only when at least one item is
        // waiting for review.
        if (userInfo.toReviewNum > 0) {
            ivFoot.setVisibility(View.VISIBLE);
            ImageLoader.loadOriginal(mContext, "https://static.shop.example/i/3bbe31c07d9a0585359926f6583c39f0-6pLlZV-OMwfehg1", ivFoot);
        } else {
            ivFoot.setVisibility(View.GONE);
        }

        TextView afterSalesCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_afterSalesCount);
        if (userInfo.afterSaleNum > 0) {
            afterSalesCount.setVisibility(View.VISIBLE);
            afterSalesCount.setText("" + userInfo.afterSaleNum);
        } else {
            afterSalesCount.setVisibility(View.GONE);
        }


        // The card banner is reloaded only when the profile carries a card object; otherwise the
        // banner keeps whatever was set before.
        MineCard cardInfo = userInfo.card;
        if (cardInfo != null) {
            loadCardBanner(cardInfo.activityUrl, cardInfo.cardImageUrl, cardInfo.buttonUrl);
        }

        UserWidgetBean temp = userInfo.widgets;


        // Each widget section is shown only when its object is non-null. Nothing in this method
        // hides a section whose object later comes back null; showNotLoginView is the path that
        // hides them.
        if (temp != null) {

            if (temp.exchange != null) {
                // With the exchange entry visible there are five entries in the row, so each gets
                // a fifth of the usable width.
                resizeEntries(5); // 调整宽度
                exchangeLayout.setVisibility(View.VISIBLE); // 兑换券
                if (!TextUtils.isEmpty(userInfo.widgets.exchange.button)) {
                    exchangeText.setText(userInfo.widgets.exchange.button);
                }

                // Stored as the tag that the rl_exchange click branch navigates to.
                exchangeLayout.setTag(userInfo.widgets.exchange.url);
                ImageView iv_exchange = (ImageView) ViewUtils.findView(exchangeLayout, R.id.iv_exchange);
                ImageLoader.load(mContext, userInfo.widgets.exchange.icon, iv_exchange);
            }

            if (temp.badge != null) {
                ViewUtils.findView(fragmentView, R.id.uc_brand).setVisibility(View.VISIBLE); //徽章
                ImageView iv_brand = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_brand);
                ImageLoader.load(mContext, userInfo.widgets.badge.badgeIcon, iv_brand);

                TextView tv_brand = (TextView) ViewUtils.findView(fragmentView, R.id.tv_brand);
                if (!TextUtils.isEmpty(userInfo.widgets.badge.title)) {
                    ViewUtils.setText(tv_brand, userInfo.widgets.badge.title);
                } else {
                    tv_brand.setText("");
                }


                TextView tv_brandTip = (TextView) ViewUtils.findView(fragmentView, R.id.tv_brandTip);

                if (!TextUtils.isEmpty(userInfo.widgets.badge.subTitle)) {
                    ViewUtils.setText(tv_brandTip, userInfo.widgets.badge.subTitle);
                } else {
                    tv_brandTip.setText("");
                }

                TextView btn_achieve = (TextView) ViewUtils.findView(fragmentView, R.id.btn_achieve);
                ((GradientDrawable) btn_achieve.getBackground()).setStroke(2, ContextCompat.getColor(mContext, R.color.main_blue));
                btn_achieve.setText(userInfo.widgets.badge.button);
                btn_achieve.setOnClickListener(this);
                btn_achieve.setTag(userInfo.widgets.badge.url);
            }

            // Merchants stop here: exchange and badge are processed for them, but the points,
            // invite, pass-card, experience and enlighten sections are skipped.
            if (TextUtils.equals(userInfo.type, "merchant")) {
                return;
            }

            if (temp.jifen != null) {
                ViewUtils.findView(fragmentView, R.id.uc_integralMall).setVisibility(View.VISIBLE);

                // Same view id as the balance text set earlier; this overwrites it with the
                // widget's count.
                TextView tv_jifen = (TextView) ViewUtils.findView(fragmentView, 2131299326);
                tv_jifen.setText("" + userInfo.widgets.jifen.jifenCount); // 我的积分

                TextView tv_leftText = (TextView) ViewUtils.findView(fragmentView, R.id.tv_leftText);
                ViewUtils.setText(tv_leftText,

                        userInfo.widgets.jifen.jifenText);

                CircleImageView iv_goodsPicture = (CircleImageView) ViewUtils.findView(fragmentView, R.id.iv_goodsPicture);
                ImageLoader.load(mContext, userInfo.widgets.jifen.giftImage, iv_goodsPicture);

                TextView tv_goodsTitle = (TextView) ViewUtils.findView(fragmentView, R.id.tv_goodsTitle);
                ViewUtils.setText(tv_goodsTitle, userInfo.widgets.jifen.giftTitle);

                TextView tv_goodsTip = (TextView) ViewUtils.findView(fragmentView, R.id.tv_goodsTip);
                ViewUtils.setText(tv_goodsTip, userInfo.widgets.jifen.giftText);
                // The member-card entry navigates to the gift URL through its tag in clickView.
                memberCardLayout.setTag(userInfo.widgets.jifen.giftUrl
                );
            }

            // Fills the invite section; empty strings are written out as "" so text from an
            // earlier load does not stay on screen.
            if (temp.invite != null) {
                ViewUtils.findView(fragmentView, R.id.uc_invite).setVisibility(View.VISIBLE);


                TextView tv_inviteText = (TextView) ViewUtils.findView(fragmentView, R.id.tv_inviteText);
                if (!TextUtils.isEmpty(userInfo.widgets.invite.inviteText)) {
                    ViewUtils.setText(tv_inviteText, userInfo.widgets.invite.inviteText);
                } else {
                    tv_inviteText.setText("");
                }


                TextView tv_friendsCounts = (TextView) ViewUtils.findView(fragmentView, R.id.tv_friendsCounts);
                if (!TextUtils.isEmpty(userInfo.widgets.invite.inviteCount)) {
                    tv_friendsCounts.setText(userInfo.widgets.invite.inviteCount);
                } else {
                    tv_friendsCounts.setText("");
                }


                TextView tv_inviteCode = (TextView) ViewUtils.findView(fragmentView, R.id.tv_inviteCode);
                if (!TextUtils.isEmpty(userInfo.widgets.invite.inviteCode)) {
                    tv_inviteCode.setText(userInfo.widgets.invite.inviteCode);
                } else {
                    tv_inviteCode.setText("");
                }


                RelativeLayout rl_seePhoto = (RelativeLayout) ViewUtils.findView(fragmentView, R.id.rl_seePhoto);
                rl_seePhoto.setOnClickListener(this);
                rl_seePhoto.setTag(userInfo.widgets.invite.codeUrl);

                RelativeLayout rl_invite = (RelativeLayout) ViewUtils.findView(fragmentView, R.id.rl_invite);
                rl_invite.setOnClickListener(this);
                rl_invite.setTag(userInfo.widgets.invite.inviteUrl);

                TextView tv_inviteTip = (TextView) ViewUtils.findView(fragmentView, R.id.tv_inviteTip);
                if (!TextUtils.isEmpty(userInfo.widgets.invite.inviteCodeText)) {
                    ViewUtils.setText(tv_inviteTip, userInfo.widgets.invite.inviteCodeText);
                } else {
                    tv_inviteTip.setText("");
                }

                // 立即邀请
                TextView tv_inviteButton = (TextView) ViewUtils.findView(fragmentView, R.id.tv_inviteButton);
                ((GradientDrawable) tv_inviteButton.getBackground()).setStroke(2, ContextCompat.getColor(mContext, R.color.trans_white));
                tv_inviteButton.setText(userInfo.widgets.invite.button);
                tv_inviteButton.setOnClickListener(this);
                tv_inviteButton.setTag(userInfo.widgets.invite.url);
            }

            View passCardView = ViewUtils.findView(fragmentView, R.id.uc_passCard);

            UserWidgetPassCard passcard = userInfo.widgets.passcard;
            // Shown only when the widget exists and has a positive card count; otherwise the
            // section is hidden.
            if (passcard != null && passcard.cardCount > 0) {
                passCardView.setVisibility(View.VISIBLE);

                TextView tv_passCardCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_passCardCount);
                if (userInfo.widgets.passcard.cardCount != -1) {
                    tv_passCardCount.setVisibility(View.VISIBLE);
                    tv_passCardCount.setText("" + userInfo.widgets.passcard.cardCount);
                } else {
                    tv_passCardCount.setVisibility(View.GONE);
                }


                ImageView ivCardHead = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_cardHead);

                if (!TextUtils.isEmpty(userInfo.widgets.passcard.image)) {
                    ivCardHead.setVisibility(View.VISIBLE);
                    // Card image is loaded with rounded corners of 8.
                    ImageLoader.loadRounded(mContext, userInfo.widgets.passcard.image, ivCardHead, 8);
                } else {
                    ivCardHead.setVisibility(View.GONE);
                }


                TextView rightText = (TextView) ViewUtils.findView(fragmentView, R.id.tv_rightText);
                if (!TextUtils.isEmpty(userInfo.widgets.passcard.rightText)) {
                    ViewUtils.setText(rightText, userInfo.widgets.passcard.rightText);
                    rightText.setVisibility(View.VISIBLE);
                } else {
                    rightText.setVisibility(View.GONE);
                }


                LinearLayout ll_myCard = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_myCard);
                ll_myCard.setOnClickListener(this);
                // Both halves of the pass card and the button below use tags that clickView passes
                // to navigation; the button shares the left URL.
                ll_myCard.setTag(userInfo.widgets.passcard.rightUrl);

                RelativeLayout ll_photo = (RelativeLayout) ViewUtils.findView(fragmentView, R.id.ll_photo);
                ll_photo.setOnClickListener(this);
                ll_photo.setTag(userInfo.widgets.passcard.leftUrl);

                TextView tv_address = (TextView) ViewUtils.findView(fragmentView, R.id.tv_address);
                if (!TextUtils.isEmpty(userInfo.widgets.passcard.leftText)) {
                    tv_address.setVisibility(View.VISIBLE);
                    ViewUtils.setText(tv_address, userInfo.widgets.passcard.leftText);
                } else {
                    tv_address.setVisibility(View.GONE);
                }


                TextView tv_advanceTag = (TextView) ViewUtils.findView(fragmentView, R.id.tv_advanceTag);
                if (!TextUtils.isEmpty(userInfo.widgets.passcard.button)) {
                    tv_advanceTag.setVisibility(View.VISIBLE);
                    tv_advanceTag.setText(userInfo.widgets.passcard.button);
                    tv_advanceTag.setOnClickListener(this);
                    tv_advanceTag.setTag(userInfo.widgets.passcard.leftUrl);
                    ((GradientDrawable) tv_advanceTag.getBackground()).setStroke(2, ContextCompat.getColor(mContext, R.color.blue_69d1ff));
                } else {
                    tv_advanceTag.setVisibility(View.GONE);
                }


            } else {
                passCardView.setVisibility(View.GONE);
            }

            // Experience section: the three tappable parts carry separate left, right and button
            // URLs as their tags.
            if (temp.experience != null) {
                ViewUtils.findView(fragmentView, R.id.uc_payStore).setVisibility(View.VISIBLE);

                TextView tv_number = (TextView) ViewUtils.findView(fragmentView, R.id.tv_number);
                tv_number.setText("" + userInfo.widgets.experience.experienceCount);

                TextView tv_description = (TextView) ViewUtils.findView(fragmentView, R.id.tv_description);
                ViewUtils.setText(tv_description, userInfo.widgets.experience.experienceText);

                CircleImageView iv_userHead2 = (CircleImageView) ViewUtils.findView(fragmentView, R.id.iv_userHead2);

                ImageLoader.load(mContext, userInfo.widgets.experience.experienceImage, iv_userHead2);

                TextView tv_title2 = (TextView) ViewUtils.findView(fragmentView, R.id.tv_title2);
                ViewUtils.setText(tv_title2, userInfo.widgets.experience.experienceTitle);

                TextView tv_subTitle2 = (TextView) ViewUtils.findView(fragmentView, R.id.tv_subTitle2);
                ViewUtils.setText(tv_subTitle2, userInfo.widgets.experience.experiencePrice);

                RelativeLayout ll_exchange = (RelativeLayout) ViewUtils.findView(fragmentView, R.id.ll_exchange);
                ll_exchange.setOnClickListener(this);
                ll_exchange.setTag(userInfo.widgets.experience.leftUrl);

                LinearLayout ll_myPayStore = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_myPayStore);
                ll_myPayStore.setOnClickListener(this);
                ll_myPayStore.setTag(userInfo.widgets.experience.rightUrl);

                TextView btn_exchange = (TextView) ViewUtils.findView(fragmentView, R.id.btn_exchange);
                ((GradientDrawable) btn_exchange.getBackground()).setStroke(2, ContextCompat.getColor(mContext, R.color.text_color_ffbc1f));
                btn_exchange.setOnClickListener(this);
                btn_exchange.setTag(userInfo.widgets.experience.buttonUrl);

            }


            // Enlighten section: the image and the condition button both point to the widget's
            // url, but the image keeps it under the keyed tag R.id.iv_active_tag.
            if (temp.enlighten != null) {
                LinearLayout ll_enlighten = (LinearLayout) ViewUtils.findView(fragmentView, 2131299286);
                ll_enlighten.setVisibility(View.VISIBLE);

                ImageView iv_active = (ImageView) ViewUtils.findView(ll_enlighten, R.id.iv_active);
                iv_active.setTag(R.id.iv_active_tag, userInfo.widgets.enlighten.url);
                iv_active.setOnClickListener(this);
                ImageLoader.loadRounded(mContext, userInfo.widgets.enlighten.image, iv_active, 12);

                TextView tv_title = (TextView) ViewUtils.findView(ll_enlighten, R.id.tv_title);
                if (!TextUtils.isEmpty(userInfo.widgets.enlighten.title)) {
                    tv_title.setText(userInfo.widgets.enlighten.title);
                } else {
                    tv_title.setText("");
                }

                TextView tv_time = (TextView) ViewUtils.findView(ll_enlighten, R.id.tv_time);
                if (!TextUtils.isEmpty(userInfo.widgets.enlighten.subTitle1)) {
                    tv_time.setText(userInfo.widgets.enlighten.subTitle1);
                } else {
                    tv_time.setText("");
                }

                TextView tv_city = (TextView) ViewUtils.findView(ll_enlighten, 2131299289);
                if (!TextUtils.isEmpty(userInfo.widgets.enlighten.subTitle2)) {
                    tv_city.setText(userInfo.widgets.enlighten.subTitle2);
                } else {
                    tv_city.setText("");
                }


                TextView tv_condition = (TextView) ViewUtils.findView(fragmentView, R.id.tv_condition);
                tv_condition.setText(userInfo.widgets.enlighten.button);
                tv_condition.setOnClickListener(this);
                tv_condition.setTag(userInfo.widgets.enlighten.url);
            }
        }

    }

    // 按列数调整入口宽度
    public final void resizeEntries(float scale) {
        // Splits the screen width, less dp2px(20), equally between scale entries. If the screen is
        // 1080px and dp2px(20) is 60, four entries get (int)(1020/4) = 255px each and five get
        // 204px. The new width is written into each entry's existing layout params.
        int width = (int) ((ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 20)) / scale);

        exchangeLayout.getLayoutParams().width = width;
        jifenLayout.getLayoutParams().width = width;
        couponLayout.getLayoutParams().width = width;
        cardLayout.getLayoutParams().width = width;
        balanceLayout.getLayoutParams().width = width;
    }


    // 加载卡片
    public final void loadCardBanner(String activityUrl, String cardImageUrl, String buttonUrl) {
        // When no image URL is given, all three values are replaced by the ones saved in
        // preferences, even any activity or button URL that was passed in; any missing key becomes
        // null.
        if (TextUtils.isEmpty(cardImageUrl)) {
            activityUrl = PrefsUtils.getPreferences(mContext, null).getString("card_url", null);
            cardImageUrl = PrefsUtils.getPreferences(mContext, null).getString("card_imageUrl", null);
            buttonUrl = PrefsUtils.getPreferences(mContext, null).getString("card_buttonUrl", null);


        }
        RelativeLayout appoint = (RelativeLayout) ViewUtils.findView(fragmentView, R.id.rl_activity);
        appoint.setOnClickListener(this);
        appoint.setTag(activityUrl);

        // Banner width is the screen less 20dp on each side, and its height is a fixed fraction of
        // that: 960 × 0.3880597 gives 372 after truncation.
        int screenWidth = ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 20);
        int width = (int) (screenWidth * 0.3880597f);
        ViewGroup.LayoutParams layoutParams = appoint.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = screenWidth;

        ImageView bg = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_activity);

        // A null or empty image URL, including after the preferences fallback, hides the
        // background image while the tappable layouts stay in place.
        if (!TextUtils.isEmpty(cardImageUrl)) {
            bg.setVisibility(View.VISIBLE);
            ImageLoader.loadResized(mContext, cardImageUrl, bg, screenWidth, width);
        } else {
            bg.setVisibility(View.GONE);
        }

        LinearLayout activity = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_activity);
        activity.setOnClickListener(this);
        // The outer banner navigates to the activity URL and the inner layout to the button URL;
        // both go through the tag-driven branch of clickView.
        activity.setTag(buttonUrl);
    }


    public final void showNotLoginView() {
        // Resets the page to its logged-out state and turns off the refresh-suspending behavior in
        // touchListener.
        loggedIn = false;
        //未登录状态
        TextView tv_name = (TextView) ViewUtils.findView(fragmentView, R.id.tv_name);
        tv_name.setCompoundDrawables(null, null, null, null);
        tv_name.setText("");

        TextView tvCity = (TextView) ViewUtils.findView(fragmentView, R.id.tv_city);
        tvCity.setVisibility(View.GONE);
        homeButton.setText("未登录");
        // Sets the tag back to the login route, so the button no longer points to the previous
        // user's home page.
        homeButton.setTag("telnetor://login");
        homeButton.setVisibility(View.VISIBLE);

        TextView tv_focus = (TextView) ViewUtils.findView(fragmentView, R.id.tv_focus);
        tv_focus.setText("0");

        TextView tv_fans = (TextView) ViewUtils.findView(fragmentView, R.id.tv_fans);
        tv_fans.setText("0");

        TextView tv_collected = (TextView) ViewUtils.findView(fragmentView, R.id.tv_collected);
        tv_collected.setText("0");

        TextView tv_favor = (TextView) ViewUtils.findView(fragmentView, R.id.tv_favor);
        tv_favor.setText("0");

        // Same view id that showUserInfo fills with the points balance.
        TextView tv_jifenCount = (TextView) ViewUtils.findView(fragmentView, 2131299326);
        tv_jifenCount.setText("0");

        CircleImageView civ_head = (CircleImageView) ViewUtils.findView(fragmentView, R.id.civ_head);
        civ_head.setImageResource(R.color.white);
        civ_head.setmBorderColor(ContextCompat.getColor(mContext, R.color.trans_white));
        civ_head.setmBorderWidth(0);
        civ_head.setVTag(false, 1);


        TextView tv_myTravels = (TextView) ViewUtils.findView(fragmentView, R.id.tv_myTravels);
        tv_myTravels.setText("0");

        TextView tv_albumCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_albumCount);
        tv_albumCount.setText("0");

        TextView tv_articleCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_articleCount);
        tv_articleCount.setText("0");

        LinearLayout ll_likeAndCollect = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_likeAndCollect);
        // Hides every widget section and the count badges that showUserInfo may have shown, so no
        // data from the previous user stays on screen.
        ll_likeAndCollect.setVisibility(View.GONE);

        LinearLayout ll_enlighten = (LinearLayout) ViewUtils.findView(fragmentView, 2131299286);
        ll_enlighten.setVisibility(View.GONE);


        View uc_passCard = ViewUtils.findView(fragmentView, R.id.uc_passCard);
        uc_passCard.setVisibility(View.GONE);

        View uc_payStore = ViewUtils.findView(fragmentView, R.id.uc_payStore);
        uc_payStore.setVisibility(View.GONE);

        View uc_invite = ViewUtils.findView(fragmentView, R.id.uc_invite);
        uc_invite.setVisibility(View.GONE);

        View uc_brand = ViewUtils.findView(fragmentView, R.id.uc_brand);
        uc_brand.setVisibility(View.GONE);

        View uc_integralMall = ViewUtils.findView(fragmentView, R.id.uc_integralMall);
        uc_integralMall.setVisibility(View.GONE);

        TextView tv_waitAppointCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitAppointCount);
        tv_waitAppointCount.setVisibility(View.GONE);
        ImageView iv_footPrint = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_footPrint);
        iv_footPrint.setVisibility(View.GONE);
        // 待支付
        TextView tv_waitPay = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitPay);
        tv_waitPay.setVisibility(View.GONE);

        TextView tv_waitCheckinCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_waitCheckinCount);
        tv_waitCheckinCount.setVisibility(View.GONE);

        TextView tv_afterSalesCount = (TextView) ViewUtils.findView(fragmentView, R.id.tv_afterSalesCount);
        tv_afterSalesCount.setVisibility(View.GONE);

        // Clears the four entry badges set by updateRedPoints.
        orderRedPoint.setVisibility(View.GONE);
        cardRemindRed.setVisibility(View.GONE);
        couponRedPoint.setVisibility(View.GONE);
        jifenTip.setVisibility(View.GONE);

        jifenText.setText(R.string.myBiShare);
        balanceLabel.setText("余额");
        // Hiding the exchange entry drops the row back to four entries, so the widths are
        // recalculated to match.
        exchangeLayout.setVisibility(View.GONE);
        // 重新设置入口宽度
        resizeEntries(4);
        ImageView iv_remindCardBg = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_remindCardBg);
        iv_remindCardBg.setVisibility(View.GONE);
        LinearLayout ll_remindCard = (LinearLayout) ViewUtils.findView(fragmentView, R.id.ll_remindCard);
        ll_remindCard.setVisibility(View.GONE);
        // Cleared so a card click after logout sends no banner report.
        cardNo = "";
        // Empty arguments push loadCardBanner into its preferences fallback, so the logged-out
        // page shows the saved banner, if there is one.
        loadCardBanner("", "", "");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, reapplies the alpha last computed from the app bar offset, so
        // the status bar matches the page's scroll position.
        if (!hidden) {
            StatusBarUtils.setStatusBarAlpha(mContext, statusBarAlpha, null);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Clears the status bar color directly on the window and through the base class on every
        // resume.
        mContext.getWindow().setStatusBarColor(Color.TRANSPARENT);
        setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Seven actions are registered. The receiver decides per action whether to reload the profile
     * or switch to the logged-out view.
     */
    public final void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.updateUserProfile");
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.album");
        intentFilter.addAction("com.telnetor.android.addTravelActivity");
        intentFilter.addAction("com.telnetor.android.login");
        intentFilter.addAction("com.telnetor.android.buy");
        intentFilter.addAction("com.telnetor.android.deletetravel");

        mContext.registerReceiver(receiver, intentFilter);

    }

    /**
     * Created with the fragment instance, so it already exists when initView registers it and when
     * onDestroy unregisters it.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics SDK's receiver hook before the fragment
            // handles it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            // A profile update or a login reloads the profile from the server.
            if (action.equals("com.telnetor.android.updateUserProfile") ||

                    TextUtils.equals(action, "com.telnetor.android.login")) {
                requestUserProfile();
            }
            // Logout skips any network call and resets the page locally.
            if (action.equals("com.telnetor.android.logout")) {
                showNotLoginView();
            }
            // Album, purchase and travel changes also reload the profile, so the counts shown on
            // the page are fetched again.
            if (TextUtils.equals(action, "com.telnetor.android.album") ||

                    TextUtils.equals(action, "com.telnetor.android.buy") ||
                    TextUtils.equals(action, "com.telnetor.android.addTravelActivity") ||
                    TextUtils.equals(action, "com.telnetor.android.deletetravel")
                    ) {
                requestUserProfile();
            }

        }
    };

    /**
     * 设置昵称右侧的图标
     */
    private void setNameRightDrawable(TextView textView, Bitmap bitmap) {
        // Wraps the loaded bitmap using the app's resources, so the drawable gets the correct
        // display density.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the precomputed square first.
        drawable.setBounds(0, 0, rightDrawableSize, rightDrawableSize);
        // Only the right-hand slot is filled; passing null clears the other three.
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
