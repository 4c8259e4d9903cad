/*
 * Builds a course home screen from one network response and keeps a small audio play bar in step
 * with a shared player. initView finds the views, moves the top bar below a translucent status bar
 * and calls loadData. A successful response goes to bindDetail, which fills the banner, the tag
 * grid, the essentials strip and the tab pager in turn. The collapsing app bar drives the title
 * bar's fade and icon tint, and a pull-to-refresh is passed on to the current tab page. onResume
 * rebuilds the play bar from two cache entries and listens to the player; onDestroy detaches from
 * the player, clears those entries and unregisters the login receiver.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.enlighten.bean.EnlightenBannersEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenContextTagsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenItemTabs;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenDetailBean.Essentials;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.fragment.HomeRefreshListener;
import com.telnetor.android.widget.ProgressBarImageView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trs.app.aim_tip.R;
import com.youth.banner.Banner;

import com.telnetor.android.util.CacheUtils;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.DateUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.AudioPlayerManager;

import okhttp3.RequestBody;

import com.telnetor.android.widget.BannerImageLoader;
import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.StatusBarUtils;

/**
 * Serves as the player's progress, completion and state listener and as the refresh listener given
 * to tab pages. Views register this fragment as their click listener, and clicks are handled by
 * view id in clickView.
 */
public class NewEnlightenFragment extends BaseFragment implements AudioPlayerManager.ProgressListener,
        AudioPlayerManager.CompletionListener, AudioPlayerManager.StateListener, HomeRefreshListener {

    private TextView currentTimeView;
    private ProgressBarImageView playButton;
    private RelativeLayout playBarLayout;
    private TextView playTitleView;
    private TextView orderNumView;
    private TextView durationView;
    private ImageView coverView;
    private LinearLayout headerLayout;
    private TextView essentialNameView;
    private RecyclerView essentialsRecyclerView;
    private TabLayout tabLayout;
    private ViewPagerFixed viewPager;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout topBarContainer;
    private ImageView rightCornerView;
    private ImageView shareView;
    private RecyclerView tagsRecyclerView;
    private ContentFragmentAdapter pagerAdapter;

    /**
     * Read from the "trace" argument in initView. It is passed to every tab page and, when
     * non-empty, sent in the request body by loadData.
     */
    private String trace;
    private Toolbar toolbar;
    private View titleBarBackground;
    /**
     * Registered in initView and unregistered in onDestroy. A purchase or login broadcast reloads
     * the whole page, so content that depends on the account is fetched again.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.buy")
                    || TextUtils.equals(action, "com.telnetor.android.login")) {
                // The flag is set before loadData runs, so the reload counts as a first load.
                isfirstload = true;
                loadData();
            }
        }
    };
    private AppBarLayout appBarLayout;
    private EnlightenDetailBean detailBean;
    /**
     * Turns true at the first positive progress, so the play button switches to its playing image
     * only once. Nothing in this class sets it back to false.
     */
    private boolean playStarted = false;
    /**
     * Taken from the cache in onResume. The play bar click builds its album link from this entry's
     * albumCode, and when it is null that click does nothing.
     */
    private EnlightenContentsEntity playingEntity;

    /**
     * Running total of horizontal scroll in pixels for the tag grid. scrollRange is the widest
     * scroll in pixels; it stays 0 for 8 tags or fewer, and then no progress is tracked.
     */
    private int scrollX = 0;
    private float scrollRange = 0;
    private SeekBar progressSeekBar;
    /**
     * Computed in setupEssentials before its adapter is attached, then read by bindEssential for
     * every card, so all cards share one size.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Not assigned in this class; loadData calls it to fetch the page.
     */
    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void initView(View v) {
        // Without arguments, trace stays null and loadData sends an empty JSON object.
        if (getArguments() != null) {
            trace = getArguments().getString("trace");
        }

        // The receiver is registered before the first load, so a login during that request still
        // triggers a reload.
        registerLoginReceiver();
        appBarLayout = ViewUtils.findView(v, R.id.appbar_discover);
        titleBarBackground = ViewUtils.findView(v, R.id.title_layout);
        toolbar = ViewUtils.findView(v, R.id.tool_bar);
        tagsRecyclerView = ViewUtils.findView(v, R.id.rv_enlighten_home_tags);

        currentTimeView = ViewUtils.findView(v, R.id.current);
        playButton = ViewUtils.findView(v, R.id.btn_play);
        playButton.setOnClickListener(this);
        playBarLayout = ViewUtils.findView(v, R.id.layout_enlighten_play);
        playBarLayout.setOnClickListener(this);
        playTitleView = ViewUtils.findView(v, R.id.tv_title);
        orderNumView = ViewUtils.findView(v, R.id.tv_order);
        durationView = ViewUtils.findView(v, R.id.total);
        coverView = ViewUtils.findView(v, R.id.iv_item_image);
        headerLayout = ViewUtils.findView(v, R.id.layout_enlighten_essential);
        essentialNameView = ViewUtils.findView(v, R.id.tv_essential_name);
        essentialsRecyclerView = ViewUtils.findView(v, R.id.rv_enlighten_home_essentials);
        tabLayout = ViewUtils.findView(v, R.id.tt_enlighten_tabs);
        viewPager = ViewUtils.findView(v, R.id.content_layout);
        topBarContainer = ViewUtils.findView(v, R.id.layout_content_top);
        rightCornerView = ViewUtils.findView(v, R.id.v_top_corner);
        shareView = ViewUtils.findView(v, R.id.iv_share);

        refreshLayout = ViewUtils.findView(v, R.id.refresh_layout);
        // Only pull-down refresh is used; the tab pages hold the lists.
        refreshLayout.setEnableLoadMore(false);
        //下拉刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // The offset in pixels where the title bar becomes fully opaque. For example, at density 3
        // it is 660 px.
        int spacing = ViewUtils.dp2px(mContext, 220);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onAppBarOffsetChanged(spacing, layout, offset));
        initStatus();

        progressSeekBar = ViewUtils.findView(v, R.id.seekbar_scroll_progress);
        // 滚动事件
        tagsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollRange > 0) {
                    // This sums the horizontal dx, because the tags grid scrolls
                    // sideways; it only counts once setupAdTags has set a positive scrollRange.
                    scrollX += dx;
                    // For example, with scrollRange 540 and scrollX 270, progress is (270/540)*100
                    // = 50.
                    int progress = (int) ((scrollX / scrollRange) * 100);
                    progressSeekBar.setProgress(progress);
                }
            }
        });

        // Loading comes last because bindDetail writes into every view found above.
        loadData();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.buy");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, filter);
    }

    /**
     * The pull is not handled by this fragment's own content; it is passed to the visible tab
     * page.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        refreshCurrentFragment();
    }

    /**
     * This hands the visible page a refresh listener. The pull indicator is finished only when
     * onRefreshFinished is called.
     */
    private void refreshCurrentFragment() {
        // Before tabs are bound there is no adapter, and the pull just ends here.
        if (pagerAdapter == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // The page is looked up by the pager's current index, so only the visible tab is involved.
        Fragment current = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Only EnlightenBaseFragment pages get the listener. For any other page type, nothing here
        // finishes the pull indicator.
        if (current instanceof EnlightenBaseFragment) {
            ((EnlightenBaseFragment) current).setRefreshListener(this);
        }
    }

    @Override
    public void onRefreshFinished() {
        // A guard, because the callback can arrive before initView has found the refresh layout.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void clickView(View view) {
        // Each clickable view carries its target link in its tag, so one handler serves the retry
        // button, the tags, the essential cards, the content items, share, the corner icon and the
        // play bar.
        switch (view.getId()) {
            case R.id.retry_load:
                loadData();
                break;
            case R.id.tv_sub_second:
            case R.id.tv_sub_desc:
            case R.id.tv_more:
            case R.id.v_essential: {
                // An empty or missing tag makes the click do nothing, so cards without a link stay
                // inert.
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    goActionPage(tag);
                }
            }
            break;
            case R.id.tv_topic: {
                // Tag chips pass their link without the empty check used by the cases above.
                goActionPage((String) view.getTag());
            }
            break;
            case R.id.v_content: {
                // Content items need a signed-in account. Otherwise the login deep link opens, and
                // the login broadcast that follows reloads the page.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    break;
                }
                goActionPage((String) view.getTag());
            }
            break;
            case R.id.iv_share: {
                // The share model is stored under R.id.tag_share by bindDetail; without one the
                // click is ignored.
                ShareModel model = (ShareModel) view.getTag(R.id.tag_share);
                if (model == null) return;
                // The share call carries the same timestamp that is stored in the field.
                timestamp = System.currentTimeMillis();
                mContext.share(model, timestamp);
            }
            break;
            case R.id.v_top_corner: {
                // The corner icon also uses R.id.tag_share, but here it holds a URL string and not
                // a share model.
                String url = (String) view.getTag(R.id.tag_share);
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
            }
            break;
            case R.id.layout_enlighten_play: {
                if (playingEntity != null) {
                    // The play bar opens the album of the cached episode by its albumCode.
                    String url = "telnetor://ocalbumdetail?albumCode=" + playingEntity.albumCode;
                    goActionPage(url);
                }
            }
            break;
            // 顶部小条播放按钮
            case R.id.btn_play: {
                // The button image is set before the player call, so the icon changes at once and
                // does not wait for a player callback.
                if (!AudioPlayerManager.getInstance().isPlaying()) {
                    playButton.setBackImage();
                    AudioPlayerManager.getInstance().start();
                } else {
                    playButton.setFrontImage();
                    // 暂停
                    AudioPlayerManager.getInstance().pause();
                }
            }
            break;
        }
    }

    @Override
    public void onProgress(int progress) {
        currentTimeView.setText(DateUtils.formatTime(progress));
        playButton.setPrograss(progress);
        // A positive position means playback really started. Until then the button keeps whatever
        // image onResume chose.
        if (progress > 0 && !playStarted) {
            playStarted = true;
            // 只要第一次有进度了，就改为播放状态
            playButton.setBackImage();
        }
        // Reaching exactly the duration resets the bar as onCompletion does, in case a progress
        // tick reports the end first.
        if(AudioPlayerManager.getInstance().getDuration() == progress){
            playButton.reset();
            currentTimeView.setText("00:00");
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playButton.reset();
        currentTimeView.setText("00:00");
    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both entries must be non-null; with either one missing the bar is hidden and no player
        // listeners are set.
        if (CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID") != null
                && CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_ID") != null) {
            playBarLayout.setVisibility(View.VISIBLE);
            // Re-registered on each resume so the play bar follows the shared player again after
            // returning from another screen.
            AudioPlayerManager.getInstance().setProgressListener(this);
            AudioPlayerManager.getInstance().setStateListener(this);
            detailBean = (EnlightenDetailBean) CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_ID");
            playingEntity = (EnlightenContentsEntity) CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID");
            // detailBean is not null-checked here because the guard above has just required both
            // cache entries.
            if (playingEntity != null && playingEntity.albumCode.equals(detailBean.albumCode)) {
                ImageLoader.load(mContext, detailBean.cover, coverView);
                playTitleView.setText(playingEntity.title);
                orderNumView.setText(playingEntity.orderNumText);
                durationView.setText("/" + DateUtils.formatTime(playingEntity.seconds * 1000));

                // Positions are compared in whole seconds. For example, position 179500 and
                // duration 179900 both give 179, so a finished track shows 00:00 and not its final
                // time.
                if (AudioPlayerManager.getInstance().getCurrentPosition()/1000 != AudioPlayerManager.getInstance().getDuration()/1000){
                    currentTimeView.setText(DateUtils.formatTime(AudioPlayerManager.getInstance().getCurrentPosition()));
                }else {
                    currentTimeView.setText("00:00");
                }
                // The duration comes from the episode's seconds and not from the player, so the
                // ring has its full length even before the player is prepared.
                playButton.setDuration(playingEntity.seconds * 1000);
                playButton.setPrograss(AudioPlayerManager.getInstance().getCurrentPosition());
                // The button image reflects the live player state, because playback may have been
                // paused or resumed on another screen.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    playButton.setBackImage();
                } else {
                    playButton.setFrontImage();
                }
            }
        } else {
            playBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from a response in a fixed order: title, corner icon, share, banners, tag
     * grid, essentials, then tabs. Each section is set up only when its data is present, and a
     * section left out keeps its earlier state.
     */
    public void bindDetail(NewEnlightenDetailBean detailBean) {
        // The essentials container is made visible for every response, even when the essentials
        // list turns out empty.
        ViewUtils.findView(fragmentView, R.id.layout_ec_essential_container).setVisibility(View.VISIBLE);
        setPageTitle(detailBean.title);
        // The corner icon needs both an object and a non-empty URL; either one missing hides it.
        if (detailBean.rightCorner != null) {
            if (!TextUtils.isEmpty(detailBean.rightCorner.url)) {
                rightCornerView.setVisibility(View.VISIBLE);
                rightCornerView.setTag(R.id.tag_share, detailBean.rightCorner.url);
                rightCornerView.setOnClickListener(this);
            } else {
                rightCornerView.setVisibility(View.GONE);
            }
        } else {
            rightCornerView.setVisibility(View.GONE);
        }

        if (detailBean.shareModel != null) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setTag(R.id.tag_share, detailBean.shareModel);
            shareView.setOnClickListener(this);
        } else {
            shareView.setVisibility(View.GONE);
        }

        List<EnlightenBannersEntity> banners = detailBean.banners;
        // A null banner list skips setup; an empty list reaches setupBanners, which then changes
        // nothing.
        if (banners != null) {
            setupBanners(banners);
        }

        List<EnlightenContextTagsEntity> adTags = detailBean.adTags;
        // A null list skips the grid, but an empty list still goes to setupAdTags, which hides the
        // scroll indicator and attaches an empty adapter.
        if (adTags != null) {
            setupAdTags(adTags);
        }

        List<Essentials> essentials = detailBean.essentials;
        // Both null and empty lists skip this step, so the essential name and icon are left
        // unchanged.
        if (essentials != null && !essentials.isEmpty()) {
            setupEssentials(detailBean);
        }

        List<EnlightenItemTabs> tabs = detailBean.tabs;
        // Tab 列表
        if (tabs != null && !tabs.isEmpty()) {
            setupTabs(detailBean.tabs);
        }
    }

    /**
     * Lays the tags out as a two-row grid that scrolls sideways, four columns per screen width, so
     * 8 tags fit without scrolling. For more than 8 tags it computes scrollRange for the seek bar
     * used as a scroll indicator.
     */
    private void setupAdTags(List<EnlightenContextTagsEntity> tags) {
        if (tags == null) return;
        // Each column is a quarter of the screen. For example, on a 1080 px screen each column is
        // 270 px.
        int columnWidth = ViewUtils.getScreenWidth(mContext) / 4;
        // row counts the extra columns; an odd remainder needs one more. For example, 11 tags give
        // extra 3, row 1, remainder 1, so row becomes 2 and scrollRange is 2 * 270 = 540 px.
        if (tags.size() > 8) {
            int extra = tags.size() - 8;
            int row = extra / 2;
            int remind = extra % 2;
            if (remind != 0) {
                row++;
            }
            scrollRange = columnWidth * row;
            progressSeekBar.setVisibility(View.VISIBLE);
        } else {
            progressSeekBar.setVisibility(View.GONE);
        }
        // Each cell is forced to the column width, so the columns line up with scrollRange.
        TelnetorAdapter adapter = new TelnetorAdapter<EnlightenContextTagsEntity>(R.layout.item_enlighten_home_tag, tags) {
            @Override
            public void convert(BaseViewHolder helper, EnlightenContextTagsEntity entity) {
                TextView tagTitleView = helper.getView(R.id.tv_topic);
                ViewGroup.LayoutParams layoutParams = tagTitleView.getLayoutParams();
                layoutParams.width = columnWidth;
                tagTitleView.setVisibility(View.VISIBLE);
                // The data is taken from the list by adapter position while entity.url is read
                // from the item passed in. Both refer to the same item here because the adapter is
                // built on the same list.
                EnlightenContextTagsEntity data = tags.get(helper.getAdapterPosition());
                bindTag(data, tagTitleView);
                // bindTag has already set this tag and listener; these two lines set them again to
                // the same values.
                tagTitleView.setTag(entity.url);
                tagTitleView.setOnClickListener(NewEnlightenFragment.this);
            }
        };

        // Span count 2 with a horizontal orientation means two rows that fill column by column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsRecyclerView.setLayoutManager(layoutManager);
        tagsRecyclerView.setNestedScrollingEnabled(false);
        tagsRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows only the banners that have an image URL, sized for a 1080x360 image. The click and
     * page listeners use the filtered list, so their positions match the displayed images.
     */
    private void setupBanners(List<EnlightenBannersEntity> banners) {
        Banner banner = ViewUtils.findView(fragmentView, R.id.banner);
        if (banners != null && banners.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // For example, on a 1080 px screen at density 3 the width is 1080 - 45*2 = 990 px, and
            // the height is 990 * 360/1080 = 330 px.
            int realWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15F) * 2;
            // WxH=1080x360
            int height = (int) (realWidth * (360F / 1080F));
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.height = height;
            List datas = new ArrayList<>();
            final int count = banners.size();
            final List<EnlightenBannersEntity> shown = new ArrayList<>();
            ImageView bannerBackground = ViewUtils.findView(fragmentView, R.id.banner_background);
            // Banners without an image are dropped from both lists together, so datas and shown
            // keep the same order and size.
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(banners.get(i).imageUrl)) {
                    datas.add(banners.get(i).imageUrl);
                    shown.add(banners.get(i));
                }
            }
            // 监听翻页效果
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A load with null is issued before the blurred load into the same view.
                    ImageLoader.load(mContext, null, bannerBackground);
                    // The banner's page position is shifted back by one and wrapped. For example,
                    // with 3 banners, position 1 gives index 0, position 3 gives index 2, and
                    // position 0 gives index 2.
                    ImageLoader.loadBlur(mContext, shown.get((position + shown.size() - 1) % shown.size()).background, 20, bannerBackground);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Clicks index into shown, the same filtered list that supplied the images.
            banner.setOnBannerListener(position -> onBannerClick(shown, position));
            // 添加数据
            banner.setImages(datas).setImageLoader(new BannerImageLoader(8)).start();
        }
    }

    private void setEssentialIcon(Bitmap bitmap) {
        // setCompoundDrawables uses the drawable's own bounds. Without setBounds the icon would
        // have empty bounds and would not be drawn.
        Drawable iconDraw = new BitmapDrawable(mContext.getResources(), bitmap);
        iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
        // 可设置图片显示的位置，这里不需要就都写null
        essentialNameView.setCompoundDrawables(iconDraw, null, null, null);
    }

    private void setTopIcon(TextView v, Bitmap bitmap) {
        Drawable iconDraw = new BitmapDrawable(mContext.getResources(), bitmap);
        iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
        // 可设置图片显示的位置，这里不需要就都写null
        v.setCompoundDrawables(null, iconDraw, null, null);
    }

    /**
     * Given to each tab page as its toggle listener, so a page can expand or collapse the shared
     * app bar.
     */
    private void setAppBarExpanded(boolean expanded) {
        appBarLayout.setExpanded(expanded);
    }

    /**
     * Sets the text, then loads the icon asynchronously and places it above the text when the
     * bitmap arrives.
     */
    private void bindTag(EnlightenContextTagsEntity model, TextView textView) {
        textView.setText(model.tag);

        // The callback may come after the cell has been recycled, so it writes into whichever tag
        // the TextView shows at that moment.
        ImageLoader.loadBitmap(mContext, model.icon, bitmap -> {
            setTopIcon(textView, bitmap);
        });

        textView.setTag(model.url);
        textView.setOnClickListener(this);
    }

    /**
     * Sets the optional section name and icon, computes the card size shared by all cards, then
     * attaches a horizontal list of essential cards.
     */
    private void setupEssentials(NewEnlightenDetailBean detailBean) {
        if (!TextUtils.isEmpty(detailBean.essentialName)) {
            essentialNameView.setText(detailBean.essentialName);
            if (!TextUtils.isEmpty(detailBean.essentialIcon)) {
                // The icon is loaded only when a name is also present, because both sit on the
                // same TextView.
                ImageLoader.loadBitmap(mContext, detailBean.essentialIcon, bitmap -> {
                    setEssentialIcon(bitmap);
                });
            }
        }
        // The result is (screen + 25dp) / 2. For example, at 1080 px and density 3 that is (1080 +
        // 150 - 75) / 2 = 577 px wide and 346 px tall, so a bit less than two cards fit on screen.
        itemWidth = (ViewUtils.getScreenWidth(mContext) + ViewUtils.dp2px(mContext, 50) - ViewUtils.dp2px(mContext, 25)) / 2;
        itemHeight = (int) (itemWidth * 0.6f);
        TelnetorAdapter adapter = new TelnetorAdapter<Essentials>(R.layout.item_enlighten_home_essential, detailBean.essentials) {
            @Override
            public void convert(BaseViewHolder helper, Essentials essentials) {
                bindEssential(helper, essentials);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        essentialsRecyclerView.setLayoutManager(layoutManager);
        essentialsRecyclerView.setAdapter(adapter);
    }

    /**
     * Fills one card. Recycled views are reset in every branch, because a card can reuse a view
     * that showed another item.
     */
    private void bindEssential(BaseViewHolder helper, Essentials essentials) {
        helper.itemView.setTag(essentials.url);
        helper.itemView.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Only the first card gets a 15dp left inset. Every other position sets 0 so a recycled
        // first-card view does not carry its margin along.
        switch (helper.getAdapterPosition()) {
            case 0:
                lp.leftMargin = ViewUtils.dp2px(mContext, 15F);
                break;
            default:
                lp.leftMargin = 0;
                break;
        }
        ImageView ivImage = helper.getView(R.id.iv_essential_image);
        ivImage.getLayoutParams().width = itemWidth;
        ivImage.getLayoutParams().height = itemHeight;
        if (!TextUtils.isEmpty(essentials.imageUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.loadRound(mContext, essentials.imageUrl, ivImage, 8);
        } else {
            // INVISIBLE and not GONE, so cards without an image keep the same height as the
            // others.
            ivImage.setVisibility(View.INVISIBLE);
        }

        TextView topLeftOrderView = helper.getView(R.id.tv_ahl_top_left_order);
        if (!TextUtils.isEmpty(essentials.topLeftOrder)) {
            topLeftOrderView.setVisibility(View.VISIBLE);
            topLeftOrderView.setText(essentials.topLeftOrder);
        } else {
            topLeftOrderView.setVisibility(View.GONE);
        }

        TextView titleView = helper.getView(R.id.title_tv);

        if (!TextUtils.isEmpty(essentials.title)) {
            titleView.setText(essentials.title);
        } else {
            titleView.setText("");
        }

        TextView subtitleView = helper.getView(R.id.tv_subtitle);
        if (!TextUtils.isEmpty(essentials.subTitle)) {
            subtitleView.setText(essentials.subTitle);
        } else {
            subtitleView.setText("");
        }

        TextView priceView = helper.getView(R.id.tv_price);
        if (!TextUtils.isEmpty(essentials.price)) {
            priceView.setVisibility(View.VISIBLE);
            ViewUtils.setPriceText(priceView, essentials.price);
        } else {
            priceView.setVisibility(View.GONE);
        }
        TextView marketPriceView = helper.getView(R.id.tv_market_price);
        if (!TextUtils.isEmpty(essentials.marketPrice)) {
            marketPriceView.setVisibility(View.VISIBLE);
            ViewUtils.setPriceText(marketPriceView, essentials.marketPrice);
        } else {
            marketPriceView.setVisibility(View.GONE);
        }
        TextView buttonView = helper.getView(R.id.e_tv_service_buy_button);
        if (essentials.button != null && !TextUtils.isEmpty(essentials.button.title)) {
            buttonView.setText(essentials.button.title);
            buttonView.setVisibility(View.VISIBLE);
            // mutate gives this view its own background state. Without it, coloring one button
            // could recolor every view that shares the drawable. The cast needs a shape-type
            // background.
            GradientDrawable drawable = (GradientDrawable) buttonView.getBackground().mutate();
            if (!TextUtils.isEmpty(essentials.button.color)) {
                // If the color string does not parse, the value stays 0 and is still applied.
                int color = 0;
                try {
                    color = Color.parseColor(essentials.button.color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawable.setColor(color);
            }
        } else {
            buttonView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one page per tab and links the tab strip to the pager. The minimum tab width is a
     * third of the screen less 30dp, so up to three tabs share the row.
     */
    private void setupTabs(List<EnlightenItemTabs> tabs) {
        int tabWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 30));
        tabWidth = tabWidth / 3;
        // Child views are removed before the new adapter is set, so a reload does not leave pages
        // from the previous response.
        viewPager.removeAllViewsInLayout();
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0, count = tabs.size(); i < count; i++) {
            // Every page gets the same trace, so its own requests carry the same value as the page
            // request.
            EnlightenBaseFragment fragment = EnlightenBaseFragment.newInstance(null, tabs.get(i), "", trace);
            fragment.setToggleListener(this::setAppBarExpanded);
            fragments.add(fragment);
        }

        // Pages are held by the child fragment manager, so they live inside this fragment.
        pagerAdapter = new ContentFragmentAdapter(fragments, getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).tagName;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The width is computed in pixels and converted to dp. For example, (1080 - 90) / 3 = 330
        // px, which is 110 dp at density 3.
        tabLayout.setRequestedTabMinWidth(ViewUtils.px2dp(mContext,  tabWidth));
    }

    /**
     * Makes the status bar translucent, then pushes each top bar view down by the status bar
     * height so none is drawn under it. Each of these views must sit in a FrameLayout, or the
     * casts fail.
     */
    private void initStatus() {
        StatusBarUtils.setTranslucent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topBarContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        topBarContainer.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) pageTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        pageTitle.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        back.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) titleBarBackground.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        titleBarBackground.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
    }

    /**
     * offset is zero or negative while the app bar collapses. Up to spacing pixels, the title
     * background fades in and the icons stay white; past it, the bar is opaque and the title and
     * icons switch to the primary color.
     */
    private void onAppBarOffsetChanged(int spacing, AppBarLayout layout, int i) {
        // The status bar alpha uses the fraction of the total scroll range, while the title
        // background uses the fraction of spacing, so the two fade at different rates.
        float alpha = Float.valueOf(Math.abs(i)) / Float.valueOf(layout.getTotalScrollRange());
        int verticalOffsetAbs = -i;
        if (verticalOffsetAbs > spacing) {
            pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            rightCornerView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_right_corner_dark, R.color.colorPrimary));
            shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_share_dark, R.color.colorPrimary));
            back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.wdg_back, R.color.colorPrimary));
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
            titleBarBackground.setAlpha(1f);
        } else {
            // For example, with spacing 660 and offset -330, the title background alpha is 0.5.
            titleBarBackground.setAlpha(verticalOffsetAbs / (float) spacing);
            pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            rightCornerView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_right_corner_dark, R.color.white));
            shareView.setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_share_dark, R.color.white));
            back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.wdg_back, R.color.white));
            StatusBarUtils.setStatusBarAlpha(mContext, (int) (alpha * 255F), null);
        }
    }

    /**
     * The position indexes the filtered list, so it matches the clicked image.
     */
    private void onBannerClick(List<EnlightenBannersEntity> banners, int i) {
        goActionPage(banners.get(i).url);
    }

    /**
     * Shows the loading view and fetches the page. With trace "abc" the body is
     * {"from":{"trace":"abc"}}; with no trace it is "{}".
     */
    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        String json = "{}";
        if (!params.isEmpty()) {
            HashMap<String, Object> from = new HashMap<>();
            from.put("from", params);
            json = JsonUtils.toJson(from);
        }
        RequestBody requestBody = RequestBodyFactory.create(json);
        // The loading view replaces whatever is shown, including content from an earlier load.
        showOnlyView(v_loading);
        HttpUtil.request(this, homeService.gwOnlinecourseIndex(requestBody), new HttpResponse<NewEnlightenDetailBean>() {
            @Override
            public void onSuccess(NewEnlightenDetailBean data) {
                // The content view is shown only for non-null data. Null data leaves the current
                // view unchanged; a failure shows the failed view, whose retry loads again.
                if (data != null) {
                    showOnlyView(v_content);
                    bindDetail(data);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 with RESULT_OK triggers a reload; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in initView. The cache entries are cleared
        // as well, so the next onResume hides the play bar until new entries are stored.
        mContext.unregisterReceiver(loginReceiver);
        AudioPlayerManager.getInstance().setProgressListener(null);
        AudioPlayerManager.getInstance().setStateListener(null);
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", null);
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_ID", null);
    }
}
