/*
 * Shows a user's profile page: it fetches the user's profile properties, fills the header (counts,
 * honor icons, cover image, follow button, badges) and builds a tabbed pager whose pages depend on
 * those properties. initView binds the views, offsets them below the status bar, fades the title
 * bar as the app bar scrolls, then calls reloadData and registers the auth-state listener and the
 * profile broadcast receiver, all of which onDestroy releases. reloadData requests the properties,
 * and on success bindUserInfo runs before setupTabs, because the tabs read the isSelf flag that
 * bindUserInfo computes. Follow toggles go to the server, update the button and fan count, and
 * post a FollowEvent that other open instances apply through onFlowEvent. Picking a new cover
 * returns through onActivityResult, is uploaded, then saved with updateCustomCover.
 */
package com.telnetor.android.ui.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.my.bean.AddCoverBean;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.my.bean.UserPropertyEntity;
import com.telnetor.android.ui.my.fragment.GridListFragment;
import com.telnetor.android.ui.my.fragment.MyLiveFragment;
import com.telnetor.android.ui.my.fragment.UserAnswerFragment;
import com.telnetor.android.ui.my.fragment.UserCommentsFragment;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.telnetor.android.upload.UploadCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.store.prefs.PrefsUtils;

public class UserCenterActivity extends BaseActivity {

    public CircleImageView headView;
    public ViewPagerFixed viewPager;
    public PagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public String authorName;            //作者名称
    public String authorId;              //作者id
    public TextView followView;
    @APIService
    UserService userService;
    /**
     * Replaced by the locally stored account in bindUserInfo and used only to decide isSelf.
     */
    public UserInfoBean userInfo;
    /**
     * Holds "1" while the viewed user is followed and "0" otherwise; it is also sent unchanged as
     * the request type in toggleFollow.
     */
    public String followState = "0";     //判断是否关注
    /**
     * Recomputed on every bindUserInfo, so it only holds once the profile has loaded.
     */
    public boolean isSelf = false;       //判断我自己
    public TextView reloadView;
    public AppBarLayout appBarLayout;
    public View titleLayout;
    public Toolbar toolbar;
    public View titleBar, titleRow, statusBarLayout;
    public ImageView shareView, editView, headerBg;
    /**
     * Null until loadUserProperties gets a non-null response; bindUserInfo, PagerAdapter, the
     * follow handlers and the cover flow all read it.
     */
    public UserPropertyEntity userProperty;
    public ImageView coverOverlay;
    public ImageView honorLevelView;
    public ImageView tipsCloseView;
    public UploadCallback uploadCallback;
    public ProtocolDialog coverDialog;
    /**
     * When the auth state changes, every pending request is cancelled through AuthStateManager.
     */
    public AuthStateManager.AuthStateListener authStateListener = () -> cancelAllRequests();
    /**
     * Registered on mContext in initView and unregistered in onDestroy.
     */
    public final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Either a login or a profile update refetches the page, so the follow state and
            // isSelf are worked out again.
            if (action.equals("com.telnetor.android.updateUserProfile") || TextUtils.equals(action, "com.telnetor.android.login")) {//登录成功和用户信息有更新的时候
                reloadData();//刷新后台信息
            }
        }
    };

    /**
     * Static, so the auth listener lambda can call it without touching any instance state.
     */
    public static void cancelAllRequests() {
        AuthStateManager.cancelAllRequests();
    }

    /**
     * The loading view stays until the request answers: the content view on a non-null result, the
     * failure view on an HTTP failure.
     */
    public final void reloadData() {
        showOnlyView(v_loading);//loading框
        loadUserProperties();
    }

    /**
     * 这里前端使用的了反射进行设置相关参数
     *
     * @param i
     * @return
     */
    public View getTabView(int i) {
        TabLayout.TabItem tab = tabLayout.getTabAt(i);//根据position 获取到具体的TabItem
        Field field = null;
        try {
            // Reads the tab's view from Tab's field "view" by reflection. setupTabs
            // skips the width adjustment when this comes back null.
            field = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Lets the reflective read reach the field whatever its declared access.
        field.setAccessible(true);
        View view = null;
        try {
            view = (View) field.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 定tab选项卡
     */
    public final void setupTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // A new adapter is built on each reload, so the tabs always match the latest userProperty.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs share the screen width less 40dp; on a 1080px screen at 3x density that is 1080 -
        // 120 = 960px.
        int totalWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40);//总宽度
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = getTabView(i);
            // Only with four tabs or fewer does each tab get a minimum width, for example 960 / 4
            // = 240px; with five or more the tab layout keeps its own sizing.
            if (count <= 4 && tabView != null) {
                int width = totalWidth / count;//一份的宽度
                tabView.setMinimumWidth(width);
            }
            // Titles are set after setupWithViewPager so they come from the adapter's title list.
            tabLayout.getTabAt(i).setText(pagerAdapter.getPageTitle(i));//为TabItem第position个标签赋值
        }
    }

    /**
     * fragments and pageTitle are parallel lists: position i of one must be the page for position
     * i of the other, so the constructor adds optional pages to both lists under the same
     * conditions and in the same order.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList fragments = new ArrayList();
        public ArrayList pageTitle = new ArrayList();

        /**
         * Reads userProperty, authorId and isSelf from the activity, so it must only be built
         * after a successful load and bindUserInfo.
         */
        public PagerAdapter(FragmentManager FManager) {
            super(FManager);
            String travelTitle = "";
            String albumTitle = "";
            String commentTitle = "";
            // A zero count shows the bare label; for example travelNum 12 gives "玩法·12".
            if (userProperty.travelNum != 0) {
                travelTitle = "玩法·" + userProperty.travelNum;
            } else {
                travelTitle = "玩法";
            }
            if (userProperty.albumNum != 0) {
                albumTitle = "采集·" + userProperty.albumNum;
            } else {
                albumTitle = "采集";
            }
            String emptyTip = "";
            if (isSelf) {
                emptyTip = "你还没有过动态";
            } else {
                emptyTip = "TA还没有过动态";
            }
            // The review tab exists only when there are reviews; the empty title makes the title
            // list skip it too.
            if (userProperty.valuationCount != 0) {//评价
                commentTitle = "评价·" + userProperty.valuationCount;
                Fragment usercomments = UserCommentsFragment.newInstance(authorId, emptyTip);
                fragments.add(usercomments);
            } else {
                commentTitle = "";
            }
            // The first int argument picks the list kind (0 plays, 1 albums, 2 articles), matching
            // the tab the fragment is added for.
            Fragment playsGridListFragment = GridListFragment.newInstance(0, userProperty, 1, emptyTip);
            fragments.add(playsGridListFragment);
            String liveTitle = "";
            // A liveNum of -1 hides the live tab; 0 shows it without a count.
            if (userProperty.tabAuthorities != null && userProperty.tabAuthorities.liveNum != -1) {//直播
                if (userProperty.tabAuthorities.liveNum > 0) {
                    liveTitle = "直播·" + userProperty.tabAuthorities.liveNum;
                } else
                    liveTitle = "直播";
                Fragment myLiveFragment = MyLiveFragment.newInstance(userProperty.id, emptyTip, isSelf);
                fragments.add(myLiveFragment);
            }
            Fragment albumsGridListFragment = GridListFragment.newInstance(1, userProperty, 3, emptyTip);
            fragments.add(albumsGridListFragment);
            String articleTitle = "";

            // The article tab depends on the showArticle flag, not on the article count.
            if (userProperty.showArticle) {
                if (userProperty.articleNum > 0) {
                    articleTitle = "专栏·" + userProperty.articleNum;
                } else
                    articleTitle = "专栏";
                Fragment articleGridListFragment = GridListFragment.newInstance(2, userProperty, 2, emptyTip);
                fragments.add(articleGridListFragment);
            }

            String answerTitle = "";
            // The answer tab is always present; the count is shown only when positive.
            if (userProperty.bdtAnswerNum > 0) {
                answerTitle = "回答·" + userProperty.bdtAnswerNum;
            } else
                answerTitle = "回答";


            Fragment usercomments = UserAnswerFragment.newInstance(authorId, emptyTip);
            fragments.add(usercomments);

            // Titles are added in the same order as the fragments: review, play, live, album,
            // article, answer.
            if (!TextUtils.isEmpty(commentTitle)) pageTitle.add(commentTitle);
            pageTitle.add(travelTitle);
            if (!TextUtils.isEmpty(liveTitle)) pageTitle.add(liveTitle);
            pageTitle.add(albumTitle);
            if (!TextUtils.isEmpty(articleTitle)) pageTitle.add(articleTitle);
            pageTitle.add(answerTitle);
        }

        @Override
        public String getPageTitle(int i) {
            return ((String) this.pageTitle.get(i));
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, which stay in step with fragments because both
            // lists grow under the same conditions.
            return this.pageTitle.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ((Fragment) this.fragments.get(position));
        }
    }

    /**
     * Makes the status bar transparent, then pushes each top view down by its height so content is
     * not drawn under it.
     */
    public final void applyStatusBarInset() {
        StatusBarUtils.makeTransparent(mContext, null);
        int a = ViewUtils.getStatusBarHeight(mContext);
        //将控件下移一个状态栏的高度
        ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = a;
        ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = a;
        ((FrameLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = a;
        ((FrameLayout.LayoutParams) titleRow.getLayoutParams()).topMargin = a;
        ((FrameLayout.LayoutParams) statusBarLayout.getLayoutParams()).topMargin = a;
    }

    /**
     * Both actions lead to reloadData in userReceiver.
     */
    public final void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.updateUserProfile");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(this.userReceiver, filter);
    }

    /**
     * Each handled button opens the matching action from the bean and closes the dialog; every
     * click, handled or not, is reported to the analytics helper.
     */
    private void onCoverDialogClick(AddCoverBean bean, View v) {
        int viewId = v.getId();
        switch (viewId) {
            case 2131297606:
                goActionPage(bean.leftButtonAction);
                coverDialog.dismiss();
                break;
            case R.id.tvOk:
                goActionPage(bean.rightButtonAction);
                coverDialog.dismiss();
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null bean shows nothing, so a 306 response without data is silently ignored.
     */
    public final void showCoverDialog(AddCoverBean addCoverBean) {
        if (addCoverBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        coverDialog = new ProtocolDialog();
        coverDialog.setOnClickListener((v) -> UserCenterActivity.this.onCoverDialogClick(addCoverBean, v));
        // The left button of the bean becomes the cancel label and the right one the confirm
        // label, matching the actions run in onCoverDialogClick.
        bundle.putString("messageTag", addCoverBean.tips);
        bundle.putString("okTag", addCoverBean.rightButton);
        bundle.putBoolean("scroll", false);
        bundle.putString("cancelTag", addCoverBean.leftButton);
        showDialog(bundle, coverDialog);
    }

    /**
     * 填充个人信息
     */
    public final void bindUserInfo() {
        // Nothing is bound until a profile has loaded.
        if (userProperty == null) {
            return;
        }

        LinearLayout socialsLinearLayout = (LinearLayout) ViewUtils.findById(this, R.id.id_social_lay);
        socialsLinearLayout.setVisibility(View.VISIBLE);

        TextView focusCountTextview = (TextView) ViewUtils.findById(this, R.id.id_focus_count_tv);
        focusCountTextview.setText(userProperty.focusNum + "");
        TextView fansCountTextview = (TextView) ViewUtils.findById(this, R.id.id_fans_count_tv);
        fansCountTextview.setText(userProperty.fansNum + "");
        TextView likeCountTextview = (TextView) ViewUtils.findById(this, R.id.id_like_count_tv);


        LinearLayout focusLinearLayout = (LinearLayout) ViewUtils.findById(this, R.id.id_focus_lay);
        LinearLayout fansLinearLayout = (LinearLayout) ViewUtils.findById(this, R.id.id_fans_lay);
        LinearLayout albumsLinearLayout = (LinearLayout) ViewUtils.findById(this, R.id.id_album_lay);
        // The like figure is the sum of likes and collections, for example 12 + 3 shows "15".
        likeCountTextview.setText((userProperty.likeNum + userProperty.collectedNum) + "");
        // The tags hold the deep links clickView opens, which happens only on the user's own page.
        fansLinearLayout.setTag("telnetor://my_fans_list");//我的粉丝：跳转到粉丝列表
        focusLinearLayout.setTag("telnetor://focus_list");//我的关注：跳转到关注列表
        albumsLinearLayout.setTag("telnetor://myAlbums");//我的采集

        fansLinearLayout.setOnClickListener(UserCenterActivity.this);
        focusLinearLayout.setOnClickListener(UserCenterActivity.this);
        albumsLinearLayout.setOnClickListener(UserCenterActivity.this);


        UserInfoBean localUserInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();//本地存储的信息
        userInfo = localUserInfo;
        // The page is the user's own only when a stored account exists and its id equals authorId.
        isSelf = (userInfo != null && TextUtils.equals(userInfo.id, authorId));

        if (userProperty.honorLevel == 1) {
            honorLevelView.setVisibility(View.VISIBLE);
        } else {
            honorLevelView.setVisibility(View.GONE);
        }

        if (userProperty.shareModel != null) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setTag(userProperty.shareModel);
            shareView.setOnClickListener(UserCenterActivity.this);
        } else {
            shareView.setVisibility(View.GONE);
        }

        if (isSelf) {//是不是我自己
            // The cover tip shows once: the preference is cleared as soon as it is displayed, and
            // needs both the own page and honorLevel 1.
            if (PrefsUtils.getBoolean(mContext, "addcovertips", true, null) && userProperty.honorLevel == 1) {
                tipsCloseView.setVisibility(View.VISIBLE);
                tipsCloseView.setOnClickListener(this);
                PrefsUtils.putBoolean(mContext, "addcovertips", false, null);
            } else {
                tipsCloseView.setVisibility(View.GONE);
            }
            editView.setOnClickListener(UserCenterActivity.this);
            editView.setVisibility(View.VISIBLE);
            // The Boolean customize flag is read back in clickView to choose between opening the
            // picker and showing customTips.
            editView.setTag(userProperty.customize);
        } else {
            editView.setVisibility(View.GONE);
        }
        TextView nickName = (TextView) ViewUtils.findById(this, R.id.tv_nickname);//昵称
        if (!TextUtils.isEmpty(userProperty.nickname)) {
            nickName.setText(userProperty.nickname);
            nickName.setVisibility(View.VISIBLE);
        } else {
            nickName.setText("");
        }
        //初始化勋章
        LinearLayout honor_layout = (LinearLayout) ViewUtils.findById(this, R.id.layout_honor);
        // bindUserInfo runs again on each reload, so old honor icons are removed before adding new
        // ones.
        honor_layout.removeAllViews();  //清空所有的勋章


        int padding = ViewUtils.dp2px(mContext, 5);//单个勋章左右
        int paddingbottom = ViewUtils.dp2px(mContext, 10);//单个勋章底部
        int iconsize = ViewUtils.dp2px(mContext, 20);
        // Each icon is inflated without attaching, loaded asynchronously, and carries its link
        // under tag_image for clickView.
        if (userProperty.honorIcons != null && !userProperty.honorIcons.isEmpty()) {
            for (final UserPropertyEntity.HonorIconsEntity honorIconsEntity : userProperty.honorIcons) {
                //xml转view
                final ImageView honorView = (ImageView) this.inflater.inflate(R.layout.item_honor_image, honor_layout, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) honorView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // The bitmap arrives later and is drawn at a 20dp square, for example 60px at 3x
                // density.
                ImageLoader.loadBitmap(mContext, honorIconsEntity.icon, honorBitmap -> {
                    setHonorIcon(iconsize, honorView, honorBitmap);
                });

                honorView.setTag(R.id.tag_image, honorIconsEntity.url);
                honorView.setOnClickListener(UserCenterActivity.this);
                honorView.setPadding(padding, padding, padding, paddingbottom);
                honor_layout.addView(honorView);
            }
        }

        //设置headerView背景高和宽

        FrameLayout.LayoutParams headerBgParams = (FrameLayout.LayoutParams) headerBg.getLayoutParams();
        int hsbrHeight = ViewUtils.getStatusBarHeight(mContext);//状态栏高度
        // Most header sizes scale from this height; on a 1080px wide screen it is (int) 751.68 =
        // 751px.
        int bgHeight = (int) (0.696F * ViewUtils.getScreenWidth(mContext));
        int bgHeightTop;//状态栏较高时另设背景高度
        // When the status bar is taller than 35dp the background alone gets the taller ratio,
        // 0.7333 × 1080 = 792px, while the overlay stays at bgHeight.
        if (ViewUtils.px2dp(mContext, hsbrHeight) > 35) {
            bgHeightTop = (int) (0.73333335F * ViewUtils.getScreenWidth(mContext));
        } else {
            bgHeightTop = bgHeight;
        }
        headerBgParams.height = bgHeightTop;
        ((FrameLayout.LayoutParams) coverOverlay.getLayoutParams()).height = bgHeight;


        ViewUtils.dp2px(mContext, 50);

        RelativeLayout.LayoutParams headIconParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        // The avatar is a square of 0.268 × bgHeight, 201px for a bgHeight of 751.
        headIconParams.height = headIconParams.width = (int) (0.26819924F * bgHeight);

        RelativeLayout.LayoutParams fegimentParams = (RelativeLayout.LayoutParams) honorLevelView.getLayoutParams();
        // For a bgHeight of 751 the honor-level frame is 244px high and 215px wide.
        fegimentParams.height = (int) (0.3256705F * bgHeight);
        fegimentParams.width = (int) (0.28735632F * bgHeight);

        // The top padding is 0.2107 × bgHeight, 158px for 751.
        statusBarLayout.setPadding(0, (int) (0.21072797F * bgHeight), 0, 0);

        // The size is in raw pixels scaled from bgHeight.
        // For 751 that gives 51px.
        nickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.06896552F * bgHeight));
        ((RelativeLayout.LayoutParams) nickName.getLayoutParams()).topMargin = (int) (0.07662835F * bgHeight);


        ImageLoader.loadImage(mContext, userProperty.icon, headView);
        // The overlay is shown only with a custom background image; without one the default header
        // remains.
        if (!TextUtils.isEmpty(userProperty.backImageUrl)) {
            coverOverlay.setVisibility(View.VISIBLE);
            ImageLoader.loadBackgroundImage(mContext, userProperty.backImageUrl, headerBg, 50);
        } else {
            coverOverlay.setVisibility(View.GONE);
        }

        TextView cityView = (TextView) ViewUtils.findById(this, R.id.id_city_tv);


        StringBuilder infoBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(userProperty.city)) {
            infoBuilder.append(userProperty.city);
        }

        // Family info is separated by two spaces, and comes first when there is no city.
        if (!TextUtils.isEmpty(userProperty.familyInfo)) {
            infoBuilder.append("  ").append(userProperty.familyInfo);
        }

        if (!TextUtils.isEmpty(infoBuilder.toString())) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(infoBuilder.toString());
        } else {
            cityView.setVisibility(View.GONE);
        }
        //设置城市的topmargin
        RelativeLayout.LayoutParams cityParams = (RelativeLayout.LayoutParams) cityView.getLayoutParams();
        cityParams.topMargin = (int) (0.04597701F * bgHeight);
        // The text size in pixels reuses the top margin, 34px for a bgHeight of 751.
        cityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityParams.topMargin);

        //初始化关注跳转
        followView = (TextView) ViewUtils.findById(this, R.id.tv_follow);
        ((RelativeLayout.LayoutParams) followView.getLayoutParams()).topMargin = (int) (bgHeight * 0.057471264F);
        followView.setOnClickListener(UserCenterActivity.this);
        // On the user's own page the button opens profile editing and followState is left
        // unchanged.
        if (isSelf) {
            followView.setText(R.string.edit_data_tips);
            followView.setBackgroundResource(R.drawable.bg_blue2);
            followView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (!userProperty.hasFollowed) {
            followView.setText("关注");
            followView.setBackgroundResource(R.drawable.user_center_bottom_bg_follow);
            followView.setTextColor(mContext.getResources().getColor(R.color.color33));
            followState = "0";
        } else {
            followView.setText("已关注");
            followState = "1";
            followView.setTextColor(mContext.getResources().getColor(R.color.white));
            followView.setBackgroundResource(R.drawable.bg_blue2);
        }
        //《我的勋章》Layout
        final RelativeLayout badgeLayout = (RelativeLayout) ViewUtils.findById(this, R.id.id_badge_relativelayout);
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findById(this, R.id.recyclerview);

        //设置徽章跳转
        badgeLayout.setOnClickListener(UserCenterActivity.this);

        ((FrameLayout.LayoutParams) badgeLayout.getLayoutParams()).topMargin = bgHeight + ViewUtils.dp2px(mContext, 15);//在头部headr背景图片的下面


        TextView textView_count = (TextView) ViewUtils.findById(this, R.id.tv_badges_count);
        TextView textView_myBadge = (TextView) ViewUtils.findById(this, R.id.tv_my_badges);

        // The badge link is stored as the tag for clickView even when the layout ends up hidden.
        badgeLayout.setTag(userProperty.badgeLinkUrl);
        if (userProperty.badgeEntities != null && !userProperty.badgeEntities.isEmpty()) {
            badgeLayout.setVisibility(View.VISIBLE);
            // The count shows the full list size while the adapter shows at most five, for example
            // "共8枚" above five icons.
            textView_count.setText("共" + userProperty.badgeEntities.size() + "枚");

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            BadgeAdapter badgeadapter = new BadgeAdapter(userProperty.badgeEntities);
            recyclerView.setAdapter(badgeadapter);
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
        // The own page always shows the badge area, with an encouragement text when there are no
        // badges.
        if (isSelf) {
            badgeLayout.setVisibility(View.VISIBLE);
            if (userProperty.badgeEntities == null || userProperty.badgeEntities.isEmpty()) {
                textView_count.setText("还没有徽章，要加油啦");
            }
            textView_myBadge.setText("我的徽章");
        } else {
            textView_myBadge.setText("TA的徽章");
        }
    }


    /**
     * Shows badge icons in the horizontal list under the header, with a 5dp end margin each.
     */
    public class BadgeAdapter extends RecyclerView.Adapter {
        public ArrayList badgeList = new ArrayList();

        public BadgeAdapter(ArrayList badgeList) {
            this.badgeList = badgeList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BadgeEntity badgeEntity = (BadgeEntity) badgeList.get(position);
            BadgeViewHolder itemViewHolder = (BadgeViewHolder) holder;
            ((RecyclerView.LayoutParams) itemViewHolder.badgeIcon.getLayoutParams()).setMarginEnd(ViewUtils.dp2px(mContext, 5));
            ImageLoader.loadImage(mContext, badgeEntity.badgeUrl, itemViewHolder.badgeIcon);
        }

        @Override
        public int getItemCount() {
            // Caps the list at five items; any badges beyond that are not shown.
            if (badgeList.size() <= 5)
                return badgeList.size();
            return 5;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_honor_image, parent, false);
            return new BadgeViewHolder(view);
        }

        public class BadgeViewHolder extends RecyclerView.ViewHolder {

            public ImageView badgeIcon;

            public BadgeViewHolder(View itemView) {
                super(itemView);
                badgeIcon = (ImageView) ViewUtils.findInView(itemView, R.id.img);
            }
        }
    }

    /**
     * Wraps the bitmap in a drawable sized to size × size before setting it on the view.
     */
    private void setHonorIcon(int size, ImageView imageView, Bitmap resource) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
        drawable.setBounds(0, 0, size, size);
        imageView.setImageDrawable(drawable);
    }


    /**
     * 上传封面图片，成功后提交为自定义背景
     */
    public final void uploadImage(String path) {
        // The dialog is dismissed in updateCustomCover, after the URL is saved or the save fails.
        showToastDialog("上传中");
        uploadCallback = new UploadCallback() {
            @Override
            public void onUploaded(String imageUrl, int pross, int type) {
                // Only a non-empty uploaded URL is sent on as the new cover.
                if (!TextUtils.isEmpty(imageUrl)) {
                    UserCenterActivity.this.updateCustomCover(imageUrl);
                }
            }

            @Override
            public void onFailure(String imageUrl) {
            }
        };
        FileUploader uploader = new FileUploader(path, uploadCallback);
        uploader.start();
    }

    /**
     * 点击跳转分享
     *
     * @param v
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_follow://关注
                // Following needs a login, so a logged-out user is sent to the login page first.
                if (!((AccountService) getService("account")).isLogin()) {
                    Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(loginIntent);
                    return;
                }
                // On the own page this button opens profile editing; otherwise the current
                // followState goes to the server, which toggles it.
                if (isSelf) {//如果是自己
                    goActionPage("telnetor://user_info");
                } else if (TextUtils.equals("0", followState)) {
                    toggleFollow(followState);
                } else {
                    toggleFollow(followState);
                }
                break;
            case R.id.right_btn://标题重新加载
                reloadData();
                break;
            case R.id.iv_change_header_img://分享
                ShareModel shareModel = (ShareModel) v.getTag();
                // The tag is the ShareModel stored in bindUserInfo, set only when the profile has
                // one.
                share(shareModel, 0L);
                break;
            case R.id.id_fans_lay:
            case R.id.id_focus_lay:
            case R.id.id_album_lay://跳转到粉丝列表且在当前自己的页面中
                // The fans, follows and albums lists open only on the user's own page.
                if (isSelf) {//是我自己 才可跳转
                    goActionPage((String) v.getTag());
                }
                break;
            case R.id.id_badge_relativelayout:
                String badge = (String) v.getTag();
                // Any exception from opening the badge link is caught and printed.
                try {
                    goActionPage(badge);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.img:
                String path = (String) v.getTag(R.id.tag_image);
                goActionPage(path);
                break;
            case R.id.iv_edit://编辑头部图标
                // Allowed users get the image picker with cropping, whose result returns to
                // onActivityResult with request code 34; the others see the customTips dialog.
                if ((Boolean) v.getTag()) {
                    Intent intent = new Intent();
                    intent.putExtra("crop", true);
                    intent.putExtra("height", 501.0F);
                    intent.putExtra("isAll", true);
                    intent.putExtra("mediaType", 1);
                    goActionPage("telnetor://addTravel", intent, 34);
                } else {
                    showCoverDialog(userProperty.customTips);
                }
                break;
            case R.id.iv_tips_close:
                tipsCloseView.setVisibility(View.GONE);
                // Closing the tip also clears the preference so it does not show on later loads.
                PrefsUtils.putBoolean(mContext, "addcovertips", false, null);
                break;
            default:
        }
    }

    @Override
    public int getLayout() {
        return R.layout.v2_activity_user_center;
    }


    @Override
    public void initView() {
        authorName = getStringParameter("authorName");
        authorId = this.getStringParameter("authorId");
        // Subscribing here delivers any sticky FollowEvent already posted; onDestroy unregisters.
        EventBus.getDefault().register(this);
        appBarLayout = (AppBarLayout) ViewUtils.findById(this, R.id.appbar);
        tabLayout = (TabLayout) ViewUtils.findById(this, R.id.tabs);
        viewPager = (ViewPagerFixed) ViewUtils.findById(this, R.id.viewpager);
        headView = (CircleImageView) ViewUtils.findById(this, R.id.civ_head);
        // Scroll distance over which the title bar fades in, for example 150px at 3x density.
        final int offset = ViewUtils.dp2px(mContext, 50);//判断状态栏的背景已经发改变
        TextView reloadd = (TextView) ViewUtils.findById(this, R.id.right_btn);
        reloadView = reloadd;
        titleLayout = ViewUtils.findById(this, R.id.title_layout);
        this.reloadView.setOnClickListener(UserCenterActivity.this);
        toolbar = (Toolbar) ViewUtils.findById(this, R.id.statusbar);
        titleBar = ViewUtils.findById(this, R.id.title_layout);
        titleRow = ViewUtils.findById(this, R.id.rl_title);
        coverOverlay = (ImageView) ViewUtils.findById(this, R.id.ii_title);
        statusBarLayout = ViewUtils.findById(this, R.id.rl_statusbar);
        shareView = (ImageView) ViewUtils.findById(this, R.id.iv_change_header_img);
        editView = (ImageView) ViewUtils.findById(this, R.id.iv_edit);
        headerBg = (ImageView) ViewUtils.findById(this, R.id.img_back);
        honorLevelView = (ImageView) ViewUtils.findById(this, R.id.iv_honor_layout);
        tipsCloseView = (ImageView) ViewUtils.findById(this, R.id.iv_tips_close);

        // Runs before data loads so the offsets are in place when the content appears.
        this.applyStatusBarInset();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // verticalOffset is zero or negative as the app bar collapses, so its negation is
                // the distance scrolled.
                int scrolled = -verticalOffset;
                // Beyond the offset the icons take the primary colour and the title and status bar
                // are opaque; below it they stay white and fade with the scroll, for example 75 /
                // 150 = 0.5 giving status bar alpha (int) 127.5 = 127.
                if (scrolled > offset) {
                    ((ImageView) back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.btn_back, R.color.colorPrimary));
                    shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.share2_48x48, R.color.colorPrimary));
                    editView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.edit_48x48, R.color.colorPrimary));
                    titleLayout.setAlpha(1.0F);
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                } else {
                    ((ImageView) back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.btn_back, R.color.white));
                    shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.share2_48x48, R.color.white));
                    editView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.edit_48x48, R.color.white));
                    // 随滚动距离渐变标题栏与状态栏透明度
                    float fraction = scrolled / (float) offset;
                    titleLayout.setAlpha(fraction);
                    StatusBarUtils.setStatusBarAlpha(mContext, (int) (fraction * 255.0F), null);
                }
            }
        });
        // Loads data and then registers the auth listener and receiver, all of which onDestroy
        // releases.
        this.reloadData();
        AuthStateManager.addListener(authStateListener);
        registerUserReceiver();
    }

    /**
     * 请求响应
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 34, the one used when opening the picker from iv_edit, triggers an
        // upload.
        if (resultCode == Activity.RESULT_OK && requestCode == 34) {
            if (data == null) {
                return;
            }
            String imagePath = data.getStringExtra("image_path");
            this.uploadImage(imagePath);
        }
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void onDestroy() {
        // Releases the EventBus subscription, auth listener and receiver that initView registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (uploadCallback != null) {
            uploadCallback = null;
        }
        AuthStateManager.removeListener(this.authStateListener);
        mContext.unregisterReceiver(this.userReceiver);
    }

    public final void updateCustomCover(final String imageUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("customImageUrl", imageUrl);
        map.put("userId", authorId);
        // Saves the uploaded URL as this user's custom background.
        HttpUtil.request(this, userService.userImageCustom(map), new HttpResponse() {
            public void handleResponse(ResponseEntity entity) {
                dismissToastDialog();
                if (entity != null) {
                    int code = entity.code;
                    // 200 applies the new background at once, 306 shows the dialog carried in
                    // data, and any other code shows the server message.
                    if (code == 200) {
                        userProperty.backImageUrl = imageUrl;
                        coverOverlay.setVisibility(View.VISIBLE);
                        ImageLoader.loadBackgroundImage(mContext, userProperty.backImageUrl, headerBg, 50);
                    } else if (code == 306) {
                        showCoverDialog((AddCoverBean) entity.data);
                    } else {
                        ToastUtils.showToast(entity.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseEntity) o);
            }
        });
    }

    public final void loadUserProperties() {
        HashMap<String, String> map = new HashMap<>();
        // Only non-empty identifiers are sent, so the request can go out with an empty map.
        if (!TextUtils.isEmpty(authorId)) {
            map.put("userId", authorId);
        }
        if (!TextUtils.isEmpty(authorName)) {
            map.put("authorName", authorName);
        }
        HttpUtil.request(this, userService.userUserProperties(map), new HttpResponse() {
            public void handleResponse(UserPropertyEntity entity) {
                if (entity != null) {
                    // bindUserInfo must run before setupTabs: the adapter reads isSelf, which
                    // bindUserInfo sets from the stored account.
                    userProperty = entity;
                    showOnlyView(v_content);
                    bindUserInfo();
                    setupTabs();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // The failure view offers the right_btn reload, which calls reloadData.
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((UserPropertyEntity) o);
            }
        });
    }


    /**
     * 其他页面关注状态变化时同步本页的关注按钮
     */
    @Subscribe(sticky = true)
    public void onFlowEvent(FollowEvent followEvent) {
        Logger.i("currentPage-->" + getClass().getSimpleName() + "--" + hashCode() + "  pageName" + followEvent.hashTag);
        // Applies only to events about the same user and not posted by this instance; toggleFollow
        // tags its own event with this hashCode, which already changed this page.
        if (userProperty != null && TextUtils.equals(userProperty.id, followEvent.id) && this.hashCode() != followEvent.hashTag) {
            Logger.i("---" + hashCode());
            // Flips the local state rather than reading the event's flag, so the count and button
            // follow this page's own followState.
            if (TextUtils.equals("1", followState)) {
                userProperty.fansNum--;
                followView.setText("关注");
                userProperty.hasFollowed = false;
                followView.setBackgroundResource(R.drawable.user_center_bottom_bg_follow);
                followView.setTextColor(mContext.getResources().getColor(R.color.color33));
                followState = "0";
                followView.setSelected(false);
            } else {
                userProperty.fansNum++;
                userProperty.hasFollowed = true;
                followView.setText("已关注");
                followState = "1";
                followView.setTextColor(mContext.getResources().getColor(R.color.white));
                followView.setBackgroundResource(R.drawable.bg_blue2);
                followView.setSelected(true);
            }
        }
    }

    public final void toggleFollow(String type) {
        // The button is disabled until the request ends, on every path, so repeated taps cannot
        // send overlapping toggles.
        followView.setEnabled(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", authorId);
        map.put("type", type);
        String.format("%s%s", AppConfig.HOST, "user/focusUser.html");
        HttpUtil.request(this, userService.focusUser(map), new HttpResponse() {
            public void handleResponse(ResponseEntity entity) {
                // A null entity or a non-200 code leaves the follow state unchanged.
                if (entity == null || entity.code != 200) {
                    if (entity != null) {
                        ToastUtils.showToast(entity.message);
                    }
                    followView.setEnabled(true);
                    return;
                }
                // Success flips the state; for example "1" drops the fan count by one, shows "关注"
                // and sets followState to "0".
                if (TextUtils.equals("1", followState)) {
                    userProperty.fansNum--;
                    followView.setText("关注");
                    userProperty.hasFollowed = false;
                    followView.setBackgroundResource(R.drawable.user_center_bottom_bg_follow);
                    followView.setTextColor(mContext.getResources().getColor(R.color.color33));
                    followState = "0";
                    followView.setSelected(false);
                    // Only unfollowing sends this broadcast; following sends none.
                    mContext.sendBroadcast(new Intent("com.telnetor.android.follow"));
                } else {
                    userProperty.fansNum++;
                    userProperty.hasFollowed = true;
                    followView.setText("已关注");
                    followState = "1";
                    followView.setTextColor(mContext.getResources().getColor(R.color.white));
                    followView.setBackgroundResource(R.drawable.bg_blue2);
                    followView.setSelected(true);
                }
                followView.setEnabled(true);
                Logger.i("this.hashCode()-->" + UserCenterActivity.this.hashCode());
                // The event carries this instance's hashCode so onFlowEvent here ignores it while
                // other pages apply it.
                FollowEvent fEvent = new FollowEvent(UserCenterActivity.this.hashCode(), userProperty.hasFollowed, userProperty.id);
                EventBus.getDefault().post(fEvent);//通知所有订阅的页面关注状态改变了
            }

            @Override
            public void onFailure(HttpCode code) {
                followView.setEnabled(true);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseEntity) o);
            }
        });
    }
}
