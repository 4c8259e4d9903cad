/*
 * Shows a two-column staggered feed of recommendation items, paged from homeService.recommend and
 * bound through a multi-type adapter whose item type picks either the suggestion layout or one of
 * the "today" layouts. A load runs in a fixed order: interceptLoad builds paramMap and advances
 * the offset, requestData sends that map, and the response list is de-duplicated before it reaches
 * the base handleResult, which leads on to replaceItems or appendItems. Each bind records an
 * exposure event and tags views with their bean, so clickView and toggleLike can recover the item
 * from the clicked view. Likes change the bean and the row before the request and are rolled back
 * on failure, and a scroll listener fades the top bar in over the first 50dp of scrolling.
 */
package com.telnetor.android.ui.timealbum.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;

import com.telnetor.android.widget.SpacingSpan;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.BitmapUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TimealbumTaskTravelFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {
    @APIService
    UserService userService;
    @APIService
    HomeService homeService;
    /**
     * Cover image at the top of the page; initView sizes it to the full screen width and a fixed
     * height ratio.
     */
    public ImageView coverImage;
    public int tallImageHeight = 0;
    public TelnetorMultiAdapter adapter;
    public SpaceItemDecorationNew spaceDecoration;
    /**
     * Size of the position icon drawn left of the distance or location text in bindSuggestItem;
     * initAdapter sets it to a box 8dp high with a width-to-height ratio of 20:24.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Used only for non-zero like counts; a zero count shows the "赞" label with the default
     * typeface instead.
     */
    public Typeface likeFont;
    public View headerView;
    /**
     * Width of one column in pixels, set in initAdapter; it is the image width passed to the
     * loader and the base of every image height bound.
     */
    public int itemWidth;
    /**
     * Empty until a recommend response carries a non-empty groupId; from then on interceptLoad
     * sends it with every page request.
     */
    public String groupId;
    /**
     * Read from preferences in initView with an empty default; interceptLoad adds it to the
     * request only when non-empty.
     */
    public String cityId = "";

    /**
     * Computes every size the bind methods read before it creates the adapter, so the adapter
     * never binds a row with zero widths or height bounds.
     */
    @Override
    public void initAdapter() {
        likeFont = ViewUtils.loadTypeface(mContext, "woff.ttf");

        iconHeight = ViewUtils.dpToPx(mContext, 8);
        // Keeps the icon at 20:24; for example, if 8dp is 24px, the height is 24 and the width is
        // 24 * 20 / 24 = 20.
        iconWidth = (int) (iconHeight * 20 / 24f);
        //使用推荐数据接口
        queryKey = "index/v4/recommend.html";
        // Screen width minus 8dp of padding on each side and four 3dp gaps, split into two
        // columns; for example, with 8dp = 24px and 3dp = 9px on a 1080px screen, this gives (1080
        // - 48 - 36) / 2 = 498.
        int realMaredWidth = (ViewUtils.getScreenWidth(mContext) -
                ViewUtils.dpToPx(mContext, 8) * 2 - ViewUtils.dpToPx(mContext, 3) * 4) / 2;
        itemWidth = realMaredWidth;
        //16:9
        tallImageHeight = (int) (realMaredWidth * 16 / 9f);
        // The suggestion height and the minimum height both equal the column width, so images are
        // never shorter than a square; with a 498px column the maximum is 498 * 1.7714286, which
        // casts to 882.
        suggestItemHeight = realMaredWidth;
        minImageHeight = realMaredWidth;
        maxImageHeight = (int) (realMaredWidth * 1.7714286f);
        //1:1
        gridImageHeight = realMaredWidth;

        // Bounds used by applyUnitIcon and applyCutJoinedIcon; the loaded bitmaps are drawn at
        // these fixed sizes whatever their own dimensions are.
        unitIconWidth = ViewUtils.dpToPx(mContext,9);
        unitIconHeight = ViewUtils.dpToPx(mContext, 8);

        cutIconWidth = ViewUtils.dpToPx(mContext, 7);
        cutIconHeight = ViewUtils.dpToPx(mContext, 8);

        // Item type codes map to layouts: 2 and 3 share the suggestion layout and bindSuggestItem,
        // while 4 and 10 use the two "today" layouts and both go through bindTodayItem.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(2, R.layout.recommend_item_suggest);
                addItemType(3, R.layout.recommend_item_suggest);
                addItemType(4, R.layout.recommend_item_today_24);
                addItemType(10, R.layout.recommend_item_today);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                convertItem(helper, (IndexRecommendItemBean) item);
            }

            // Builds the exposure payload shared by every type: list position, the city saved in
            // preferences, and the item's union id.
            public void convertItem(BaseViewHolder helper, IndexRecommendItemBean item) {
                super.convert(helper, item);

                HashMap map = new HashMap<>();
                map.put("sortNum", item.position);
                map.put("selectCityId", PrefsUtils.get(mContext, "cityId", "", null));
                map.put("itemId", item.unionId);
                // The event is sent on every bind, so a row that scrolls out of view and is bound
                // again is reported again.
                switch (item.getItemType()) {
                    case 2:
                    case 3:
                        bindSuggestItem(helper, item);
                        // Only "activity" suggestions get a content key; any other suggestion is
                        // tracked without one.
                        if (TextUtils.equals(item.viewType, "activity")) {
                            map.put("content", "advertise");
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                    // Type 4 is always reported as "today_recommend", whatever its viewType is.
                    case 4:
                        bindTodayItem(helper, item);
                        map.put("content", "today_recommend");
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                    case 10:
                        bindTodayItem(helper, item);
                        // Type 10 gets a content key only for the "today_recommend" and "activity"
                        // view types; any other view type is sent without one.
                        if (TextUtils.equals(item.viewType, "today_recommend")) {
                            map.put("content", "today_recommend");
                        } else if (TextUtils.equals(item.viewType, "activity")) {
                            map.put("content", "advertise");
                        }
                        AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_exposure", map);
                        break;
                }

            }
        }

        ;
        // Each item gets 8dp and 4dp spacing through SpaceItemDecorationNew, which together with
        // the column width leaves the two columns evenly spaced.
        recyclerView.setBackgroundResource(R.drawable.bg_gradient_navy);
        recyclerView.setAdapter(adapter);
        int space = ViewUtils.dpToPx(mContext, 8);
        spaceDecoration = new SpaceItemDecorationNew(space,
                ViewUtils.dpToPx(mContext, 4), 0);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void showErrorState() {
        // Does nothing before initAdapter has created the adapter; otherwise the base class's
        // errorView becomes the adapter's empty view.
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public boolean interceptLoad(boolean append) {
        // A new map is built for each load, so keys from an earlier call (such as groupId or
        // cityId) never linger unless they are added again here.
        paramMap = new HashMap<>();
        // The start parameter is an item offset, not a page number; for example, with pageSize 20
        // the first call sends start=0 and leaves pageIndex at 20, and the next call sends
        // start=20.
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");

        if (!TextUtils.isEmpty(groupId)) {
            paramMap.put("groupId", groupId);
        }
        paramMap.put("viewType", "recommend");
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        // The offset is advanced before the request is sent, so the next call asks for the
        // following block whether or not this request succeeds.
        pageIndex += pageSize;
        return false;
    }


    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void appendItems(List itemDatas) {
        if (adapter != null) {
            itemDatas.removeAll(adapter.getData());
            adapter.addItems(itemDatas);
        }
    }

    @Override
    public void replaceItems(List itemDatas) {
        if (adapter != null) {
            // An empty or null list clears the rows and shows the base emptyView; otherwise
            // duplicates are removed before the list replaces the adapter contents.
            adapter.setHeaderAndEmpty(true);

            if (null == itemDatas || itemDatas.isEmpty()) {
                adapter.setItems(new ArrayList());
                adapter.setEmptyView(emptyView);
            } else {
                // A LinkedHashSet keeps the first occurrence of each equal bean in its original
                // order; for example, [A, B, A, C] becomes [A, B, C].
                Set<IndexRecommendItemBean> set = new LinkedHashSet<IndexRecommendItemBean>(itemDatas);
                itemDatas = new ArrayList<>(set);
                adapter.setItems(itemDatas);
            }
        }


    }



    @Override
    public void requestData(final boolean append) {
        // Sends the paramMap that interceptLoad built, so interceptLoad has to run first; the
        // append flag is passed on unchanged to handleResult or finishLoading.
        HttpUtil.request(this, homeService.recommend(paramMap), new HttpResponse<IndexRecommendBean>() {
            @Override
            public void onSuccess(IndexRecommendBean data) {
                handleRecommend(data);
            }

            @Override
            public void onFailure(HttpCode resp) {
                // Ends the loading indicator first; the error view is then shown only while the
                // fragment is still attached, so a late failure does not touch a fragment that has
                // been removed.
                finishLoading(append);
                if (isAdded()) {
                    showErrorState();
                }
            }

            private void handleRecommend(IndexRecommendBean data) {
                // A null body is handled as a page without a list: the indicator stops. groupId is
                // overwritten only by a non-empty value, so the last known group survives
                // responses without one.
                if (data != null) {
                    if (!TextUtils.isEmpty(data.groupId)) {
                        groupId = data.groupId;
                    }
                    if (null != data.resultList && null != data.resultList.result) {
                        // Same within-page de-duplication as replaceItems, done before
                        // handleResult so both the append and replace paths get distinct
                        // items.
                        Set<IndexRecommendItemBean> set = new LinkedHashSet<IndexRecommendItemBean>(data.resultList.result);
                        data.resultList.result = new ArrayList<>(set);
                    }
                    handleResult(data.resultList, append);
                } else {
                    handleResult(null, append);
                }
            }
        });
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Reading the city here, before any load, means the first request already carries it.
        cityId = PrefsUtils.get(mContext, "cityId", "", null);
        coverImage = (ImageView) ViewUtils.findView(rootView, R.id.image_pic);
        headerView = ViewUtils.findView(rootView, R.id.header_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = ViewUtils.getScreenWidth(mContext);
        // The cover keeps a fixed aspect ratio; for example, a 1080px wide screen gives a cover
        // height of 1080 * 0.36266667, cast to 391.
        layoutParams.height = (int) (layoutParams.width * 0.36266667f);
        setPageTitle("精选推荐");
        // headerView is looked up before this call because initStatus sets its height.
        initStatus();

        // Scroll distance over which the header fades from transparent to opaque.
        final int scrollThreshold = ViewUtils.dpToPx(mContext,50);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalScroll;
            private int alphaValue = 0;
            private float alphaFraction = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds up the vertical deltas to track the list's offset from the top; scrolling
                // back up subtracts, so the header fades out again.
                totalScroll += dy;

                // 按滚动距离渐显顶部栏
                if (totalScroll <= scrollThreshold) {
                    // Linear fade; for example, with a threshold of 150px and 75px scrolled, the
                    // fraction is 0.5 and alphaValue is 127.
                    alphaFraction = (float) totalScroll / scrollThreshold;
                    alphaValue = (int) (alphaFraction * 255);
                    getBackButton().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back, R.color.color_11));
                    getHeaderView().setAlpha(alphaFraction);
                } else {
                    // Past the threshold the header stays fully opaque, however far the list
                    // scrolls.
                    getBackButton().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back, R.color.color_11));
                    getHeaderView().setAlpha(1f);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    public View getHeaderView() {
        return headerView;
    }

    public ImageView getBackButton() {
        return back;
    }

    /**
     * Lays the content under a transparent status bar: the back button and title are pushed down
     * by the status bar height, and the refresh layout is pushed down by that height plus 25dp of
     * margin and 25dp of padding.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext,null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);

        int offset = ViewUtils.dpToPx(mContext, 50);
        // For example, with 50dp = 150px and a 72px status bar, the padding is 75, the top margin
        // is 147 and the header height is 72 + 150 = 222.
        refreshLayout.setPadding(0, offset / 2, 0, 0);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = offset / 2 + statusHeight;

        FrameLayout.LayoutParams backLayoutParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        backLayoutParams.topMargin = statusHeight;
        back.setLayoutParams(backLayoutParams);
        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) pageTitle.getLayoutParams();
        titleLayoutParams.topMargin = statusHeight;
        pageTitle.setLayoutParams(titleLayoutParams);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.height = statusHeight + offset;
    }

    @Override
    public int getLayout(){
        return R.layout.timealbum_task_fragment;
    }

    /**
     * Two vertical columns, matching the half-screen itemWidth computed in initAdapter.
     */
    @Override
    public void preInitView() {
        //双列
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Height bounds for item images, filled in by initAdapter; they stay at 0 until then.
     */
    public int suggestItemHeight = 0;
    public int gridImageHeight = 0;

    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    @Override
    public void clickView(View v) {
        super.clickView(v);
        HashMap map = null;
        switch (v.getId()) {
            case R.id.cell_layout:
                // The tag was set on the row's root view at bind time; a view without a tag is
                // ignored.
                IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
                if (null != item) {
                    goActionPage(item.url);
                    map = new HashMap<>();
                    map.put("sortNum", item.position);
                    map.put("selectCityId", PrefsUtils.get(mContext, "cityId", "", null));
                    map.put("itemId", item.unionId);

                    // The content key depends on viewType, and only "suggest_item" also sends the
                    // union type; any other view type is sent without a content key.
                    if (TextUtils.equals(item.viewType, "activity")) {
                        map.put("content", "advertise");
                    } else if (TextUtils.equals(item.viewType, "today_recommend")) {
                        map.put("content", "today_recommend");
                    } else if (TextUtils.equals(item.viewType, "suggest_item")) {
                        map.put("content", "cell");
                        map.put("itemType", item.unionType);
                    }

                    AnalyticsTracker.getInstance().track("main_page_waterfall_stream_content_click", map);
                }

                break;
            // Both like containers, from the suggestion and the today layouts, are tagged with
            // their bean, so one path serves both.
            case R.id.cell_login_layout:
            case R.id.like_layout:
                // Logged-out users are sent to the login page and the click ends there, with no
                // tracking and no change to the like state.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                } else {
                    IndexRecommendItemBean todayItem = (IndexRecommendItemBean) v.getTag();
                    if (null != todayItem) {
                        // The like event is tracked only when the item is about to be liked, not
                        // when it is unliked.
                        if(!todayItem.isLike) {
                            map = new HashMap<>();
                            map.put("placeId", todayItem.unionId);
                            AnalyticsTracker.getInstance().track("rec_home_ugc_like", map);
                        }
                        toggleLike(todayItem, v);
                    }
                }
                break;
            // Puts the loading view on screen and reloads through the base loadData.
            case R.id.company_item_iv_deleted:
                showOnlyView(v_loading);
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * 点赞切换
     */
    public final void toggleLike(IndexRecommendItemBean item, View view) {

        // Updates the bean, and below the view, before the request is sent, so the UI reacts at
        // once. The count never drops below 0. The old state is put back when the request
        // fails.
        if (item.isLike) {
            item.isLike = false;
            --item.likeNum;
            if(item.likeNum <= 0){
                item.likeNum = 0;
            }

        } else {
            item.isLike = true;
            ++item.likeNum;
        }
        if(view instanceof LinearLayout) {

            TextView numTv = (TextView) view.findViewById(R.id.like_icon_text);
            ImageView img = (ImageView) view.findViewById(R.id.like_icon_iv);

            if (item.likeNum == 0) {
                numTv.setText("赞");
                numTv.setTypeface(null);
            } else {
                numTv.setText(item.likeNum + "");
                numTv.setTypeface(likeFont);
            }
            img.setSelected(item.isLike);
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) {
            map.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            map.put("contentType", item.contentType);
        }
        // The type is set from the new state after the toggle above: "0" when the item is now
        // liked, "1" when it has just been unliked.
        map.put("type", item.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(map), new HttpResponse<JifenBean>() {

            @Override
            public void onSuccess(JifenBean data) {
                // toast积分
                if (data != null && data.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + data.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode resp) {
                // Reverses the earlier toggle; for example, an item that went from unliked with 3
                // to liked with 4 returns to unliked with 3.
                item.isLike = !item.isLike;
                if (item.isLike) {
                    ++item.likeNum;
                } else if (--item.likeNum < 0) {
                    item.likeNum = 0;
                }
                // The row is redrawn only if the view still carries this bean, since a recycled
                // view may show a different item by the time the failure arrives.
                if (view instanceof LinearLayout && view.getTag() == item) {
                    TextView numTv = (TextView) view.findViewById(R.id.like_icon_text);
                    ImageView img = (ImageView) view.findViewById(R.id.like_icon_iv);
                    if (item.likeNum == 0) {
                        numTv.setText("赞");
                        numTv.setTypeface(null);
                    } else {
                        numTv.setText(item.likeNum + "");
                        numTv.setTypeface(likeFont);
                    }
                    img.setSelected(item.isLike);
                }
            }
        });
    }

    public int itemTopMargin = 0;
    public int unitIconWidth = 0;
    public int unitIconHeight = 0;
    public int cutIconWidth = 0;
    public int cutIconHeight = 0;

    //今天推荐的item处理
    public void bindTodayItem(BaseViewHolder helper, IndexRecommendItemBean item) {
        ImageView img = (ImageView) helper.getView(R.id.item_image);
        // The computed height is cached on the bean, so the ratio and bounds are worked out only
        // on the first bind of each item.
        if (item.height == 0) {
            int height = 0;
            try {
                // Scales the image to the column width by its aspect ratio; a zero width gives
                // infinity or NaN rather than an exception, and the int cast turns these into a
                // very large value or 0, which the bounds below map to the maximum or the minimum.
                height = (int) (itemWidth * ((float) item.imageHeight / item.imageWidth));
                item.height = height;
            } catch (Exception e) {

            }

            //高度标准限制 大于最大高度 - 最大高度，小于最小高度 - 最小高度
            if (height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (height <= minImageHeight) {
                item.height = minImageHeight;
            }

        }

        ImageView playIcon = (ImageView) helper.getView(R.id.play_icon);
        // mediaType 1 is the only value that shows the play icon.
        if (item.mediaType == 1) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }

        // The height is written into the existing layout params; when it is zero the layout's own
        // height stays.
        if (item.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            params.height = item.height;
        }
        ImageLoader.displayWithSize(mContext, item.imageUrl, img, itemWidth, item.height, item.baseColor);

        if (TextUtils.equals("today_recommend", item.viewType)) {
            helper.setGone(R.id.my_history_layout, true);

            if (helper.getView(R.id.recommend_layout) != null) {
                LinearLayout bottomLayout = (LinearLayout) helper.getView(R.id.recommend_layout);
                ImageView blurBackground = (ImageView) helper.getView(R.id.blur_backdrop);
                View textTopShader = helper.getView(R.id.text_bg_shadow);
                // The backdrop is cleared and tagged with the current bean before the task is
                // posted, so a recycled row never shows the previous item's image and the callback
                // can tell whether its row is still current.
                blurBackground.setImageDrawable(null);
                blurBackground.setTag(item);
                // Posting defers the measurement until after layout, so the task reads the text
                // block's real measured size instead of zero.
                bottomLayout.post(new MeasuredImageTask(bottomLayout, blurBackground, textTopShader, item));
            }

            TextView dayTv = (TextView) helper.getView(R.id.item_day_tv);
            if (item.extInfo != null) {
                helper.setGone(2131299127, true);
                helper.setGone(R.id.timeTv, true);
                if (!TextUtils.isEmpty(item.extInfo.nowDays)) {
                    dayTv.setVisibility(View.VISIBLE);
                    dayTv.setTypeface(ViewUtils.loadTypeface(mContext, "AlternateBold.ttf"));

                    if (item.extInfo.nowDays.contains(" ")) {
                        // Inserts a dot between the first two parts; for example, "ab cd" becomes
                        // "ab . cd", with the dot at index 3, spacing spans on indexes 2 and 4,
                        // and the today_dot image drawn over index 3.
                        String showDays = item.extInfo.nowDays.replaceFirst(" ", " . ");
                        SpannableStringBuilder builder = new SpannableStringBuilder(showDays);
                        Logger.info(showDays);
                        Drawable d = mContext.getResources().getDrawable(R.drawable.today_dot);
                        if (d != null) {
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        }

                        SpacingSpan span9 = new SpacingSpan(ViewUtils.dpToPxRounded(mContext,2));
                        builder.setSpan(span9, showDays.indexOf(".") - 1, showDays.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CenteredImageSpan span = new CenteredImageSpan(d);
                        builder.setSpan(span, showDays.indexOf("."), showDays.indexOf(".") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpacingSpan span8 = new SpacingSpan(ViewUtils.dpToPxRounded(mContext,2));
                        builder.setSpan(span8, showDays.indexOf(".") + 1, showDays.indexOf(".") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayTv.setText(builder);
                    } else {
                        dayTv.setText(item.extInfo.nowDays);
                    }
                } else {
                    dayTv.setVisibility(View.GONE);
                }
            } else {
                helper.setGone(R.id.timeTv, false);
                helper.setGone(2131299127, false);
            }

            TextView tv = (TextView) helper.getView(R.id.item_normal_location);
            if (!TextUtils.isEmpty(item.location)) {
                ViewUtils.setTextSafe(tv, item.location);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }

            TextView cityTv = (TextView) helper.getView(R.id.city_and_cover_tv);
            // The title is shown if present, otherwise the comment, otherwise the text view is
            // hidden.
            if (!TextUtils.isEmpty(item.title)) {
                cityTv.setVisibility(View.VISIBLE);
                cityTv.setText(item.title);
            } else if (!TextUtils.isEmpty(item.comment)) {
                cityTv.setVisibility(View.VISIBLE);
                cityTv.setText(item.comment);
            } else {
                cityTv.setVisibility(View.GONE);
            }

            // The avatar and like control appear only for items with an author name; without one
            // the avatar, nickname and like layout are all turned off.
            if (!TextUtils.isEmpty(item.authorName)) {
                CircleImageView tav = (CircleImageView) helper.getView(R.id.avatar_iv);
                // honorLevel 1 is the only value that turns the avatar's V tag on.
                if (item.honorLevel == 1) {
                    tav.setVTag(true, 7);
                } else {
                    tav.setVTag(false, 7);
                }
                ImageLoader.display(mContext, item.authorIcon, tav);
                LinearLayout layout = (LinearLayout) helper.getView(R.id.like_layout);
                ImageView likeIcon = (ImageView) helper.getView(R.id.like_icon_iv);
                TextView numTv = (TextView) helper.getView(R.id.like_icon_text);

                helper.setText(R.id.image_nickname, item.authorName);

                if (item.likeNum == 0) {
                    numTv.setText("赞");
                    numTv.setTypeface(null);
                } else {
                    numTv.setTypeface(likeFont);
                    numTv.setText(item.likeNum + "");
                }


                if (item.isLike) {
                    likeIcon.setSelected(true);
                } else {
                    likeIcon.setSelected(false);
                }
                //赞
                layout.setOnClickListener(this);
                // The tag lets clickView hand this bean to toggleLike when the like layout is
                // clicked.
                layout.setTag(item);
                //赞&头像显示
                tav.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                helper.setGone(R.id.image_nickname, true);
            } else {
                //无赞
                helper.setGone(R.id.avatar_iv, false);
                helper.setGone(R.id.image_nickname, false);
                helper.setGone(R.id.like_layout, false);
            }

        } else {
            helper.setGone(R.id.my_history_layout, false);
            helper.setGone(R.id.item_normal_location, false);
            helper.setGone(2131299127, false);
            helper.setGone(R.id.timeTv, false);
        }

        // Every row, whatever its view type, is clickable and tagged with its bean for the
        // cell_layout branch of clickView.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item);
    }

    //常规item处理
    public void bindSuggestItem(BaseViewHolder helper, IndexRecommendItemBean item) {
        ImageView img = (ImageView) helper.getView(R.id.item_image);
        // Same cached ratio-and-bounds sizing as bindTodayItem.
        if (item.height == 0) {
            int height = 0;
            try {
                height = (int) (itemWidth * ((float) item.imageHeight / item.imageWidth));
                item.height = height;
            } catch (Exception e) {

            }
            if (height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }
        // "suggest_item" rows always use the square suggestion height, overriding the ratio height
        // on every bind.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestItemHeight;
        }
        if (item.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            params.height = item.height;
        }
        ImageLoader.displayWithSize(mContext, item.imageUrl, img, itemWidth, item.height, item.baseColor);
        ImageView indexCutIcon = (ImageView) helper.getView(R.id.image_index_cut_icon);
        CardView imgLayout = (CardView) helper.getView(R.id.img_layout);
        ConstraintLayout.LayoutParams imgLayoutParams = (ConstraintLayout.LayoutParams) imgLayout.getLayoutParams();
        // A reference icon shows the small cut icon and moves the image card down by 4dp; without
        // it the margin goes back to 0, which matters because rows are reused.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            indexCutIcon.setVisibility(View.VISIBLE);
            imgLayoutParams.topMargin = ViewUtils.dpToPx(mContext, 4);
            String defaultImageUrl = "http://cdn.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1";
            String coverUrl = TextUtils.isEmpty(item.referItemIcon) ? defaultImageUrl : item.referItemIcon;
            ImageLoader.display(mContext, coverUrl, indexCutIcon);
        } else {
            imgLayoutParams.topMargin = ViewUtils.dpToPx(mContext, 0);
            indexCutIcon.setVisibility(View.GONE);
        }
        imgLayout.setLayoutParams(imgLayoutParams);
        ImageView mediaIcon = (ImageView) helper.getView(R.id.image_type);
        ImageView mediaNum = (ImageView) helper.getView(R.id.image_num_icon);
        //重置
        mediaNum.setVisibility(View.GONE);
        if (item.mediaType == 1) {
            mediaIcon.setVisibility(View.VISIBLE);
        } else {
            mediaIcon.setVisibility(View.GONE);
            // The multi-image badge is shown only for non-video items with more than one place.
            if (item.placeNum > 1) {
                mediaNum.setVisibility(View.VISIBLE);
            }
        }

        TextView tv = (TextView) helper.getView(R.id.item_title);
        if (!TextUtils.isEmpty(item.title)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.comment);
        } else {
            tv.setVisibility(View.GONE);
        }

        TextView subTitleTv = (TextView) helper.getView(R.id.item_subtitle);
        if (null != subTitleTv) {
            subTitleTv.setTag(item);
            // The subtitle is hidden for the "cutitem" union type even when the item has one.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    // The icon loads asynchronously; the tag check drops the result if the row has
                    // been rebound to another bean in the meantime.
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon, bitmap -> {
                        if (subTitleTv.getTag() == item) {
                            applyCutJoinedIcon(subTitleTv, bitmap);
                        }
                    });
                } else {
                    subTitleTv.setCompoundDrawables(null, null, null, null);
                }

            } else {
                subTitleTv.setVisibility(View.GONE);
            }
        }

        TextView tailTv = (TextView) helper.getView(R.id.item_b_tv);
        // Distance takes priority over location; with neither, the text view is hidden.
        if (!TextUtils.isEmpty(item.distance)) {
            tailTv.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafe(tailTv, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            tailTv.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafe(tailTv, item.location);
        } else {
            tailTv.setVisibility(View.GONE);
        }



        // The position icon is drawn at the fixed iconWidth by iconHeight box, because
        // setCompoundDrawables uses the bounds set on the drawable.
        Drawable d = getResources().getDrawable(R.drawable.icon_position);
        d.setBounds(0, 0, iconWidth, iconHeight);
        tailTv.setCompoundDrawables(d, null, null, null);
        tailTv.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext,3));

        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView tav = (CircleImageView) helper.getView(R.id.item_avatar);
            if (item.honorLevel == 1) {
                tav.setVTag(true, 7);
            } else {
                tav.setVTag(false, 7);
            }
            ImageLoader.display(mContext, item.authorIcon, tav);

            LinearLayout layout = (LinearLayout) helper.getView(R.id.cell_login_layout);
            ImageView likeIcon = (ImageView) helper.getView(R.id.like_icon_iv);
            TextView numTv = (TextView) helper.getView(R.id.like_icon_text);

            helper.setText(R.id.user_nickname, item.authorName);

            if (item.likeNum == 0) {
                numTv.setText("赞");
                numTv.setTypeface(null);
            } else {
                numTv.setTypeface(likeFont);
                numTv.setText(item.likeNum + "");
            }


            if (item.isLike) {
                likeIcon.setSelected(true);
            } else {
                likeIcon.setSelected(false);
            }
            //赞
            layout.setOnClickListener(this);
            layout.setTag(item);
            //赞&头像显示
            tav.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            helper.setGone(R.id.user_nickname, true);
        } else {
            //无赞
            helper.setGone(R.id.item_avatar, false);
            helper.setGone(R.id.user_nickname, false);
            helper.setGone(R.id.cell_login_layout, false);
        }

        // dislike按钮
        ImageView img_dislike = (ImageView) helper.getView(R.id.img_dislike);
        RelativeLayout.LayoutParams layoutParams = null;
        if (null != img_dislike) {
            layoutParams = (RelativeLayout.LayoutParams) img_dislike.getLayoutParams();
            // The dislike button carries both the bean and the adapter position at bind time as
            // keyed tags.
            if (item.showDislikeButton) {
                img_dislike.setVisibility(View.VISIBLE);
                img_dislike.setTag(R.id.img_dislike_item_data, item);
                img_dislike.setTag(R.id.img_dislike_pos, helper.getAdapterPosition());
                img_dislike.setOnClickListener(this);
            } else {
                img_dislike.setVisibility(View.GONE);
            }
        }


        RelativeLayout normalSuggestLayout = (RelativeLayout) helper.getView(R.id.normal_suggest_layout);
        ConstraintLayout priceContainer = (ConstraintLayout) helper.getView(R.id.price_card_layout);

        TextView locationTv = (TextView) helper.getView(R.id.img_location_tv);
        RelativeLayout twoRelatedLocation = (RelativeLayout) helper.getView(R.id.two_related_location);
        TextView firstLocationTv = (TextView) helper.getView(R.id.first_location_tv);
        TextView lastLocationTv = (TextView) helper.getView(R.id.last_location_tv);
        // Both location views start hidden on each bind, so only the branch below that applies can
        // show one.
        locationTv.setVisibility(View.GONE);
        twoRelatedLocation.setVisibility(View.GONE);
        LinearLayout contentTextLayout = (LinearLayout) helper.getView(R.id.content_text_layout);
        TextView travelLocationTv = (TextView) helper.getView(R.id.travel_location_tv);
        travelLocationTv.setVisibility(View.GONE);
        // "suggest_item" rows show the price card instead of the plain text block, hide the
        // distance line, and take itemTopMargin above the text.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            tailTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentTextLayout.getLayoutParams();
            contentParams.topMargin = itemTopMargin;
            if (null != layoutParams) {
                layoutParams.bottomMargin = ViewUtils.dpToPx(mContext, 10);
            }

            if (!TextUtils.isEmpty(item.unionType)) {
                switch (item.unionType) {

                    case "hotel":
                    case "prodHotel":
                        if (null != item.locations && item.locations.size() > 0) {
                            // Hotel items with two or more locations show only the first two in
                            // the paired layout; a single location uses the purple badge.
                            if (item.locations.size() > 1) {
                                locationTv.setVisibility(View.GONE);
                                twoRelatedLocation.setVisibility(View.VISIBLE);
                                ViewUtils.setTextSafe(firstLocationTv, item.locations.get(0));
                                ViewUtils.setTextSafe(lastLocationTv, item.locations.get(1));
                            } else {
                                locationTv.setVisibility(View.VISIBLE);
                                ViewUtils.setTextSafe(locationTv, item.locations.get(0));
                                locationTv.setBackground(mContext.getResources().getDrawable(R.drawable.normal_purple_radius_oval));
                            }
                        }
                        break;
                    // Club items use the blue badge, while every other union type falls through to
                    // the purple one.
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            locationTv.setVisibility(View.VISIBLE);
                            ViewUtils.setTextSafe(locationTv, item.location);
                            locationTv.setBackground(mContext.getResources().getDrawable(R.drawable.normal_blue_radius_oval));
                        }
                        break;

                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            locationTv.setVisibility(View.VISIBLE);
                            ViewUtils.setTextSafe(locationTv, item.location);
                            locationTv.setBackground(mContext.getResources().getDrawable(R.drawable.normal_purple_radius_oval));
                        }
                        break;
                }
            }
            priceContainer.setVisibility(View.VISIBLE);
            normalSuggestLayout.setVisibility(View.GONE);
            TextView priceTv = (TextView) helper.getView(R.id.item_a_tv);
            priceTv.setTag(item);
            if (!TextUtils.isEmpty(item.price)) {
                priceTv.setVisibility(View.VISIBLE);
                ViewUtils.setTextSafe(priceTv, item.price);
                // The currency or unit icon loads asynchronously with the same tag check as the
                // subtitle icon; without an icon, any old drawable is cleared.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon, bitmap -> {
                        if (priceTv.getTag() == item) {
                            applyUnitIcon(priceTv, bitmap);
                        }
                    });
                } else {
                    priceTv.setCompoundDrawables(null, null, null, null);
                }

            } else {
                priceTv.setVisibility(View.GONE);
            }

            TextView discountTv = (TextView) helper.getView(R.id.item_discount_tv);
            // The discount is hidden for the "distrib" union type even when one is set.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                discountTv.setText(item.discount);
                discountTv.setVisibility(View.VISIBLE);
            } else {
                discountTv.setVisibility(View.GONE);
            }

            TextView originalPriceTv = (TextView) helper.getView(R.id.item_c_tv);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setTextSafe(originalPriceTv, item.marketPrice);
                originalPriceTv.setVisibility(View.VISIBLE);
            } else {
                originalPriceTv.setVisibility(View.GONE);
            }

            // 佣金展示
            LinearLayout sourceLayout = (LinearLayout) helper.getView(R.id.item_source_info_layout);
            TextView sourceTv = (TextView) helper.getView(R.id.item_d_tv);
            // The commission block is shown only when the item has a commission text.
            if (!TextUtils.isEmpty(item.commission)) {
                sourceLayout.setVisibility(View.VISIBLE);
                ViewUtils.setTextSafe(sourceTv, item.commission);
            } else {
                sourceLayout.setVisibility(View.GONE);
            }

        } else {
            priceContainer.setVisibility(View.GONE);
            locationTv.setVisibility(View.GONE);
            normalSuggestLayout.setVisibility(View.VISIBLE);

            // "travel" rows get the same margins as suggestion rows and show their location inside
            // the text block instead of on the distance line.
            if (TextUtils.equals("travel", item.viewType)) {
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentTextLayout.getLayoutParams();
                contentParams.topMargin = itemTopMargin;
                if (null != layoutParams) {
                    layoutParams.bottomMargin = ViewUtils.dpToPx(mContext, 10);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setTextSafe(travelLocationTv, item.location);
                    travelLocationTv.setVisibility(View.VISIBLE);
                } else {
                    travelLocationTv.setVisibility(View.GONE);
                }
                tailTv.setVisibility(View.GONE);
            } else {
                // All other view types reset both margins to 0, because a reused row may still
                // carry the larger values from a "suggest_item" or "travel" item.
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentTextLayout.getLayoutParams();
                contentLayoutParams.topMargin = 0;
                if (null != layoutParams) {
                    layoutParams.bottomMargin = 0;
                }
            }

        }

        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item);
    }

    /**
     * Wraps the loaded bitmap and draws it at the fixed 7dp by 8dp cut-icon box, left of the text.
     */
    private void applyCutJoinedIcon(TextView textView, Bitmap bitmap){
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, cutIconWidth, cutIconHeight);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as applyCutJoinedIcon but with the 9dp by 8dp unit-icon box, used beside the price.
     */
    private void applyUnitIcon(TextView textView, Bitmap bitmap){
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, unitIconWidth, unitIconHeight);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Posted from bindTodayItem to run after layout; it reads the measured size of the text block
     * and then loads the item image to fill the backdrop behind that text.
     */
    class MeasuredImageTask implements Runnable {

        private final LinearLayout layout;
        private final ImageView imageView;
        private final View frameView;
        private final IndexRecommendItemBean bean;

        public MeasuredImageTask(LinearLayout layout, ImageView imageView, View frameView, IndexRecommendItemBean bean) {
            this.layout = layout;
            this.imageView = imageView;
            this.frameView = frameView;
            this.bean = bean;
        }

        @Override
        public void run() {
            // Nothing happens when mContext is null, so a task that runs after the context is gone
            // loads nothing.
            if (mContext != null) {
                int layoutHeight = layout.getMeasuredHeight();
                int measuredWidth = layout.getMeasuredWidth();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                // The measured height and width go to the callback, where they size the backdrop
                // and the shadow view.
                ImageLoader.loadBitmap(mContext, bean.imageUrl, new BackdropImageCallback(this, layoutParams, layoutHeight, frameParams, measuredWidth));
            }

        }
    }

    /**
     * Receives the loaded item image and fills the backdrop with the strip of it that sits behind
     * the text block.
     */
    class BackdropImageCallback implements ImageLoadCallback {

        private final MeasuredImageTask task;
        private final FrameLayout.LayoutParams imageParams;
        private final int imageHeight;
        private final FrameLayout.LayoutParams frameParams;
        private final int frameWidth;

        public BackdropImageCallback(MeasuredImageTask task, FrameLayout.LayoutParams imageParams, int imageHeight, FrameLayout.LayoutParams frameParams, int frameWidth) {
            this.task = task;
            this.imageParams = imageParams;
            this.imageHeight = imageHeight;
            this.frameParams = frameParams;
            this.frameWidth = frameWidth;
        }

        @Override
        public void loadImage(Bitmap srcBitmap) {
            // The image view is tagged with the bean at bind time; a mismatch means the row was
            // recycled, so the late bitmap is discarded.
            if (task.imageView.getTag() != task.bean) {
                return;
            }
            try {
                // The backdrop takes the text block's height and the column width, and the shadow
                // view takes the text block's measured size.
                imageParams.height = imageHeight;
                imageParams.width = itemWidth;
                frameParams.height = imageHeight;
                frameParams.width = frameWidth;
                task.frameView.setLayoutParams(frameParams);
                task.imageView.setLayoutParams(imageParams);
                // 截取图片底部与布局等高的部分
                int imgHeight = srcBitmap.getHeight();
                // Takes the bottom strip of the source, as tall as the text block; for example, an
                // 800px tall bitmap and a 120px block give rows 680 to 800. createBitmap throws
                // when the block height is 0 or taller than the bitmap.
                Bitmap bitmap = BitmapUtils.process(Bitmap.createBitmap(srcBitmap, 0, imgHeight > imageHeight ? imgHeight - imageHeight : 0, srcBitmap.getWidth(), imageHeight
                ), mContext.getApplicationContext());
                task.imageView.setImageBitmap(bitmap);

            } catch (Exception e) {
                // Any failure, including those crop errors, is only logged; the backdrop then
                // stays empty, as it was cleared at bind time.
                Logger.error(e.getMessage());
            }
        }
    }

}
