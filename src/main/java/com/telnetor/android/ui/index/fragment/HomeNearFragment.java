/*
 * Builds a nearby-places feed page. The page has a header with a rotating limited-time banner and
 * countdown, a ticker of online-user avatars, and a row of filters (category, location, travel
 * date, tags), all above a paged, multi-type list of places. The filter row exists twice: once
 * inside the list header and once as a sticky bar over the list, and every label and tag change is
 * written to both copies. Choosing a filter stores its type and value in fields, which
 * interceptLoad turns into request parameters and requestData posts. The results are then replaced
 * or appended by showPoiList. Repeating timers and delayed runnables are all cancelled in
 * onDestroyView.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.index.adapter.ListUserAvatarListAdapter;
import com.telnetor.android.ui.index.adapter.NearUserAvatarListAdapter;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeNearBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterItemBean;
import com.telnetor.android.ui.index.bean.HomeNearOnlineBean;
import com.telnetor.android.ui.index.bean.HomeNearTopBean;
import com.telnetor.android.ui.index.bean.HomePoiItemBean;
import com.telnetor.android.ui.index.bean.HomePoiListBean;
import com.telnetor.android.ui.index.bean.HomeTravelListBean;
import com.telnetor.android.ui.index.bean.HomeTypeBean;
import com.telnetor.android.ui.index.bean.NearAvatarBean;
import com.telnetor.android.ui.index.popup.RegionWindow;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.SideAlignSnapHelper;
import com.telnetor.android.widget.VerticalTextview;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.CustomVerticalCalendarView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import okhttp3.RequestBody;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * List items are HomePoiListBean rows. The fragment relies on inherited members such as
 * recyclerView, layoutManager, paramMap, pageIndex, inflater and mContext, which it reads and
 * writes throughout.
 */
public class HomeNearFragment extends BaseRecyclerFragment<HomePoiListBean> {
    /**
     * Every network call in this fragment goes through this service (online users, top items,
     * filter options and the list page), so it must be set before any load method runs.
     */
    @APIService
    HomeService homeService;
    /**
     * Inflated in initView without being attached to a parent and added to poiAdapter as its
     * header. showFilterPopup reads its real height.
     */
    public View headerView;
    /**
     * Receives avatars one at a time from the pendingAvatars queue on each avatarTimer tick, after
     * an initial batch of up to three.
     */
    public NearUserAvatarListAdapter avatarAdapter;
    /**
     * Horizontal banner list, driven both by autoScrollRunnable and by the user's touches.
     */
    public RecyclerView topBannerList;
    public RecyclerView avatarList;
    /**
     * Container of the limited-time banner. It is hidden when the server returns no items, and it
     * also hosts the delayed five-minute reload of the top items.
     */
    public View limitTimeView;
    public TextView onlineCountText;
    public TextView countdownText;
    /**
     * Added to the list as a footer only while there are no further pages to load; see
     * setLoadMoreEnabled.
     */
    public View footerView;
    /**
     * Replaced on every successful top-item load. The previous instance is cancelled first so that
     * only one timer writes into countdownText.
     */
    public CountDownTimer countdownTimer;
    // 顶部吸顶筛选
    public View stickyFilterView;
    public View stickyCategoryButton;
    public View stickyLocationButton;
    public View stickyDateButton;
    public TextView stickyCategoryLabel;
    public TextView stickyLocationLabel;
    public TextView stickyDateLabel;
    public View stickyFilterScroll;
    public LinearLayout stickyTagLayout;
    /**
     * Despite its name, it holds the month tab views built in setupDateFilter. Its indices match
     * dateLabels one to one, which is what lets onMonthChange look up a tab by the index of its
     * label.
     */
    public List<View> dateTagViews = new ArrayList<>();
    /**
     * Month labels for the date popup, in the same order as dateTagViews. onMonthChange searches
     * it for a year + "年" + month + "月" string, so the labels must use that exact pattern to be
     * found.
     */
    public List<String> dateLabels = new ArrayList<>();

    public View locationPopupView;
    /**
     * Starts at a fixed 300dp estimate in initView and is overwritten with the header's measured
     * height each time showFilterPopup runs.
     */
    public int headerHeight = 0;
    /**
     * Running sum of vertical scroll deltas. showFilterPopup sets it to the header height minus
     * the 32dp offset that the list is scrolled to.
     */
    public int scrolledDistance;
    public RegionWindow locationPopup;
    public TelnetorAdapter regionListAdapter;
    public TelnetorAdapter regionChildAdapter;
    /**
     * Set only when a leaf region is chosen, meaning one with no children. interceptLoad sends the
     * pair as "region" whenever regionType is non-empty.
     */
    public String regionType;
    public String regionValue;
    public View headerFilterView;
    public View categoryButton;
    public View locationButton;
    public View dateButton;
    public TextView categoryLabel;
    public TextView locationLabel;
    public TextView dateLabel;
    public View datePopupView;
    public MypopupWindow datePopup;
    public LinearLayout dateTagContainer;
    public CustomVerticalCalendarView calendarView;
    /**
     * Label of the month tab currently highlighted. onMonthChange compares against it so that it
     * only re-highlights when the calendar actually moves to another month.
     */
    public String selectedMonthLabel = "";
    public LinearLayout headerTagLayout;
    /**
     * Header row tag views, at the same indices as secondaryTagViews and the tag list they were
     * built from. updateTagSelection relies on all three having equal length.
     */
    public List<TextView> categoryTagViews;
    /**
     * Tag filter chosen by a tag click, reset to "" when the selected tag is tapped again.
     * interceptLoad sends it only when tagValue is non-empty.
     */
    public String tagType;
    public String tagValue;
    public HorizontalScrollView headerTagScroll;
    public HorizontalScrollView stickyTagScroll;
    /**
     * Told on every scroll whether the list's first visible adapter position has moved past 0.
     */
    public PageRefreshListener pageRefreshListener;

    public RegionWindow categoryPopup;
    public TelnetorAdapter categoryListAdapter;
    public View categoryPopupView;
    /**
     * Category filter from the category popup. It is sent as "category" when categoryType is
     * non-empty, and the popup's dismiss listener reads categoryValue to decide whether to
     * highlight the label.
     */
    public String categoryType;
    public String categoryValue;
    /**
     * Multi-type adapter for the feed. It is created in initAdapter and must exist before initView
     * calls addHeaderView on it.
     */
    public TelnetorMultiAdapter poiAdapter;
    public TelnetorAdapter limitTimeAdapter;

    /**
     * Sticky-bar copies of the tag views, at the same indices as categoryTagViews.
     */
    public List<TextView> secondaryTagViews;
    public HorizontalScrollView monthTabScroll;
    /**
     * Committed date range used by interceptLoad. It changes only in applyDateFilter and
     * resetFilters, never while the user is still picking dates in the calendar.
     */
    public String beginDate;
    public String endDate;
    public SVGAImageView svgaAvatarView;
    /**
     * Page size, and also the step by which interceptLoad advances the start offset: pages begin
     * at 0, 6, 12 and so on.
     */
    public int pageSize4 = 6;
    /**
     * Dates picked in the calendar or set from a quick tag but not yet confirmed. applyDateFilter
     * copies them into beginDate and endDate.
     */
    public String pendingBeginDate = "";
    public String pendingEndDate = "";
    /**
     * When false, the scroll listener stops showing and hiding the sticky bar. showFilterPopup
     * clears it for 500 ms so that its own programmatic scroll does not immediately hide the bar
     * it just showed.
     */
    public boolean autoScrollEnabled = true;
    // 定时器
    public CountDownTimer avatarTimer = null;
    // 动态数据-有新进用户
    public List<NearAvatarBean> pendingAvatars = new ArrayList<>();

    /**
     * Index of the banner's current item, advanced by autoScrollRunnable and reset to 0 when it
     * wraps.
     */
    public int currentIndex = 0;
    /**
     * Main-thread handler used only for the banner auto-scroll. Callers clear it with
     * removeCallbacksAndMessages(null), which drops everything pending on it, not just one
     * runnable.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that the same instance can be both posted and removed on limitTimeView. A
     * new lambda per call could not be cancelled.
     */
    private final Runnable reloadTopRunnable = () -> reloadTopItems();
    /**
     * Resolved in setupTagFilter and reused by updateTagSelection, so tag restyling only gets the
     * real colors after setupTagFilter has run.
     */
    public int tagTextColor;
    public int selectedTagColor;
    /**
     * Banner item width computed in setupLimitTimeList. The auto-scroll moves by exactly this many
     * pixels per step.
     */
    public int limitItemWidth;
    /**
     * Width budget for the secondary tag row in place cards, computed in initAdapter.
     */
    public int tagMaxWidth = 0;
    public int tagGap = 0;
    /**
     * Width budget for the tag line and rank tags under a place title, computed in initAdapter and
     * reduced per row by the width of the time tag.
     */
    public int titleMaxWidth = 0;

    /**
     * Advances the banner one item every 2 seconds and wraps to the start. With five banner items
     * the wrap threshold is getItemCount() - 1 = 4: the runs move to indices 1, 2 and 3 by
     * scrolling one item width each time, and the fourth run reaches 4, resets to 0 and scrolls
     * back to position 0. With a single item every run resets.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (topBannerList != null) {
                currentIndex++;
                // The wrap happens one index before the last item, so the list never scrolls a
                // step past the final fully aligned position.
                if (currentIndex >= limitTimeAdapter.getItemCount() - 1) {
                    // 如果到达最后一项，重置到第一个
                    currentIndex = 0;
                    // Wrapping uses position-based scrolling because a pixel offset cannot move
                    // back across the whole list.
                    topBannerList.smoothScrollToPosition(currentIndex);
                } else {
                    // 平滑滚动到下一项
                    topBannerList.smoothScrollBy(limitItemWidth, 0);
                }
            }

            // Clearing everything before re-posting keeps exactly one pending run. Without it,
            // touch-up re-posts or repeated top-item loads would stack into several loops
            // scrolling at once.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollRunnable, 2000L);
        }
    };

    @Override
    public int getLayout() {
        return 2131493312;
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        // The response type comes from the HttpResponse generics in requestData rather than from
        // this method.
        return null;
    }

    @Override
    public void preInitView() {
        // Other code casts layoutManager to LinearLayoutManager: the scroll listener, the popup
        // dismiss listeners and showFilterPopup. It must therefore stay a LinearLayoutManager
        // subclass, which LinearLayoutManagerWrapper is, as bindPoiCard's assignment shows.
        layoutManager = new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false);
    }

    /**
     * Sets up the avatar row and creates, but does not start, the avatar timer. The first start
     * happens in updateOnlineUsers once online users have arrived, so the ticker stays idle until
     * then.
     */
    public final void initAvatarTimer() {
        avatarAdapter = new NearUserAvatarListAdapter(mContext);
        avatarList.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse horizontal layout fills from the right end, so each newly added avatar appears
        // at the anchored side.
        layoutManager.setReverseLayout(true);
        avatarList.setLayoutManager(layoutManager);
        // 创建倒计时对象，每隔3秒触发一次
        avatarTimer = new CountDownTimer(1410065408L, 3000L) {
            // Runs every 3 seconds. When five or fewer avatars are queued it asks for more first,
            // then moves the head of the queue into the adapter and plays the animation. For
            // example, with three queued, a request is sent, one avatar is shown and two stay
            // queued until the response tops the queue up.
            @Override
            public void onTick(long millisUntilFinished) {
                if (pendingAvatars != null) {
                    // The refill starts before the queue runs dry, so the response usually arrives
                    // while earlier avatars are still being shown.
                    if (pendingAvatars.size() <= 5) {
                        loadOnlineUsers();
                    }
                    // 在这里处理倒计时的逻辑
                    if (!pendingAvatars.isEmpty()) {
                        svgaAvatarView.startAnimation();
                        avatarAdapter.addAvatar(pendingAvatars.get(0));
                        pendingAvatars.remove(0);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Posts an empty "from" object to the online-users endpoint. Null responses and failures are
     * ignored, so the previous count and queue stay as they are.
     */
    public void loadOnlineUsers() {
        // Construct the request parameters
        HashMap<String, Object> paramMap = new HashMap<>();
        // Every request here wraps its parameters under a "from" key; this one sends an empty
        // parameter map.
        HashMap<String, Object> paramFrom = new HashMap<>();
        paramFrom.put("from", paramMap);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(paramFrom));

        // Enqueue the request
        HttpUtil.request(this, homeService.homeV6NearOnline(body), new HttpResponse<HomeNearOnlineBean>() {
            @Override
            public void onSuccess(HomeNearOnlineBean homeNearOnlineBean) {
                if (homeNearOnlineBean == null) return;
                updateOnlineUsers(homeNearOnlineBean);
            }

            @Override
            public void onFailure(HttpCode statusCode) {
            }
        });
    }

    /**
     * Shows the online count and feeds users into the avatar row. When the row is empty, it shows
     * up to the first three users directly and queues the rest; otherwise all returned users are
     * queued. For example, eight users into an empty row shows three and queues five. It then
     * restarts the timer so that the next tick is a full 3 seconds away.
     */
    public final void updateOnlineUsers(HomeNearOnlineBean homeNearOnlineBean) {
        onlineCountText.setText(homeNearOnlineBean.num + "人在逛");
        if (homeNearOnlineBean.users != null) {
            NearAvatarBean ad;
            if (avatarAdapter.getItemCount() == 0) {
                int total = homeNearOnlineBean.users.size();
                LinkedList<NearAvatarBean> disList = new LinkedList<>();
                // The loop stops after index 2, so at most three users go straight into the row,
                // or fewer if fewer were returned.
                for (int i = 0; i < total; i++) {
                    ad = homeNearOnlineBean.users.get(i);
                    disList.add(ad);
                    if (i == 2) {
                        break;
                    }
                }
                avatarAdapter.setAvatarList(disList);
                // Removes the users just shown from the response list so the queue does not show
                // them again. removeAll compares by equals, so any entries equal to them are
                // dropped as well.
                homeNearOnlineBean.users.removeAll(disList);
            }
            pendingAvatars.addAll(homeNearOnlineBean.users);
        }
        // Cancelling before starting resets the tick cadence instead of layering a second
        // countdown on the same timer.
        if (avatarTimer != null) {
            avatarTimer.cancel();
            svgaAvatarView.stopAnimation();
            avatarTimer.start();
            svgaAvatarView.startAnimation();
        }
    }

    /**
     * Stable method target for reloadTopRunnable.
     */
    private void reloadTopItems() {
        loadTopItems();
    }

    /**
     * Fetches the banner items. Only a non-null response switches the page to the content view and
     * rebinds the banner; failures leave the current banner untouched.
     */
    public void loadTopItems() {
        // Construct the request parameters
        HashMap<String, Object> paramMap = new HashMap<>();
        HashMap<String, Object> paramFrom = new HashMap<>();
        paramFrom.put("from", paramMap);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(paramFrom));
        HttpUtil.request(this, homeService.homeV6NearItemLists(body), new HttpResponse<HomeNearTopBean>() {
            @Override
            public void onSuccess(HomeNearTopBean homeNearTopBean) {
                if (homeNearTopBean == null) return;
                // This may be the first point at which the loading view is replaced, because
                // initView ends by showing the loading state.
                showOnlyView(v_content);
                updateTopItems(homeNearTopBean);
            }

            @Override
            public void onFailure(HttpCode statusCode) {

            }
        });
    }

    /**
     * Rebinds the banner, schedules its refresh and runs its countdown. An empty item list hides
     * the banner and returns before scheduling the next reload, so it only comes back after
     * another loadTopItems call, such as loadData(true) or resetFilters.
     */
    public final void updateTopItems(HomeNearTopBean homeNearTopBean) {
        // Nothing past this point runs for an empty result, including the online-user refresh and
        // the auto-scroll restart.
        if (homeNearTopBean.poiItems == null || homeNearTopBean.poiItems.isEmpty()) {
            limitTimeView.setVisibility(View.GONE);
            return;
        }
        // 触发一次动态数据更新
        loadOnlineUsers();
        // 300秒后重新加载
        limitTimeView.removeCallbacks(reloadTopRunnable);
        // Five minutes, 1000 * 60 * 5 = 300000 ms. The removeCallbacks just before it keeps
        // repeated loads down to a single pending reload.
        limitTimeView.postDelayed(reloadTopRunnable, 1000 * 60 * 5);
        AnalyticsTracker.getInstance().trackView(limitTimeView, "home_near_limit_time_pv", "setTopInfoView", null);
        // 设置公共信息
        limitTimeView.setVisibility(View.VISIBLE);
        limitTimeAdapter.setItems(homeNearTopBean.poiItems);
        // Restarts auto-scroll 200 ms after the new items are set, dropping any run pending from
        // the previous items.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(autoScrollRunnable, 200L);
        // 计算剩余的时间
        long endTime = homeNearTopBean.endTime;
        long localTime = System.currentTimeMillis();
        // Remaining time is the server end time minus the local clock, plus the offset stored
        // under "system_time_delay", which defaults to 0. For example, an end time 90000 ms ahead
        // with a stored offset of 2000 gives 92000 ms. A value of zero or less hides the
        // countdown.
        long surplusMillis = endTime - localTime + PrefsUtils.getLong(mContext, "system_time_delay", 0L, null);
        if (surplusMillis > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownText.setVisibility(View.VISIBLE);
            // Ticks every 100 ms for a smooth display. When it finishes, it reloads the top items,
            // which may bring a new end time and start a new timer.
            countdownTimer = new CountDownTimer(surplusMillis, 100L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(DateUtils.formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    loadTopItems();
                }
            };
            countdownTimer.start();
        } else {
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two identical rows of tag chips from one list, one in the header and one in the
     * sticky bar. Both chips for a tag share the same HomeTypeBean, so selection state lives in
     * the bean and stays consistent whichever row is tapped. Existing chips and the view lists are
     * rebuilt from scratch on every call.
     */
    public final void setupTagFilter(List<HomeTypeBean> tagList) {
        int total = tagList.size();
        headerTagLayout.removeAllViews();
        stickyTagLayout.removeAllViews();
        categoryTagViews = new ArrayList<>();
        secondaryTagViews = new ArrayList<>();
        // Colors are resolved once here and stored for updateTagSelection.
        tagTextColor = ContextCompat.getColor(mContext, 2131099909);
        selectedTagColor = ContextCompat.getColor(mContext, 2131099851);
        for (int i = 0; i < total; i++) {
            final int index = i;
            final HomeTypeBean tag = tagList.get(i);
            // 创建一个新的TextView
            TextView tagView = (TextView) inflater.inflate(2131493036, headerTagLayout, false);
            tagView.setTextSize(13);
            tagView.setText(tag.name);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", tag.name);
            params.put("index", index);
            AnalyticsTracker.getInstance().trackView(tagView, "home_near_filter_tag_PV", tag.name, params);
            tagView.setOnClickListener(new View.OnClickListener() { // 设置点击事件
                @Override
                public void onClick(View v) {
                    // Reads the tag's selection state from before the tap: an unselected tag
                    // becomes the filter, and tapping the selected tag clears the filter to empty
                    // strings.
                    if (!tag.selected) {
                        tagValue = tag.value;
                        tagType = tag.type;
                    } else {
                        tagValue = "";
                        tagType = "";
                    }
                    // Pins the filter row before the reload, so the list restarts with the chips
                    // in view.
                    showFilterPopup();
                    // Called after the filter fields are set because it flips tag.selected.
                    // Calling it first would invert the check above.
                    updateTagSelection(tagList, index, tag.selected);
                    // Reloads from the first page, which makes interceptLoad pick up the new tag
                    // value.
                    loadData(true);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", tag.name);
                    params.put("index", index);
                    AnalyticsTracker.getInstance().trackClick("home_near_filter_tag_click", params);
                }
            });
            categoryTagViews.add(tagView);
            // 将TextView添加到布局中
            headerTagLayout.addView(tagView);
        }
        // Second pass for the sticky row. Its click handling is identical, so either row updates
        // the same shared state.
        for (int i = 0; i < total; i++) {
            final int index = i;
            final HomeTypeBean tag = tagList.get(i);
            // 创建一个新的TextView
            TextView tagView = (TextView) inflater.inflate(2131493036, stickyTagLayout, false);
            tagView.setTextSize(13);
            tagView.setText(tag.name);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", tag.name);
            params.put("index", index);
            AnalyticsTracker.getInstance().trackView(tagView, "home_near_filter_tag_PV", tag.name, params);
            tagView.setOnClickListener(new View.OnClickListener() { // 设置点击事件
                @Override
                public void onClick(View v) {
                    if (!tag.selected) {
                        tagValue = tag.value;
                        tagType = tag.type;
                    } else {
                        tagValue = "";
                        tagType = "";
                    }
                    showFilterPopup();
                    updateTagSelection(tagList, index, tag.selected);
                    loadData(true);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", tag.name);
                    params.put("index", index);
                    AnalyticsTracker.getInstance().trackClick("home_near_filter_tag_click", params);
                }
            });
            secondaryTagViews.add(tagView);
            // 将TextView添加到布局中
            stickyTagLayout.addView(tagView);
        }
    }

    /**
     * Applies single selection across both chip rows. The tapped tag toggles, and every other tag
     * is cleared and restyled as unselected. For example, with tags A, B and C and B selected,
     * tapping B leaves none selected, while tapping C selects C and clears B.
     */
    public final void updateTagSelection(List<HomeTypeBean> tagList, int selectedIndex, boolean selected) {
        // Loops over the header views but indexes the sticky views and tagList by the same i, so
        // all three must have equal length.
        int total = categoryTagViews.size();
        for (int i = 0; i < total; i++) {
            TextView headerTagView = categoryTagViews.get(i);
            TextView stickyTagView = secondaryTagViews.get(i);

            HomeTypeBean bean = tagList.get(i);
            if (i == selectedIndex) {
                // selected is the tapped tag's state from before the tap, so false here means it
                // is being turned on.
                if (!selected) {
                    bean.selected = true;
                    headerTagView.setBackgroundResource(2131231446);
                    stickyTagView.setBackgroundResource(2131231446);
                    headerTagView.setTextColor(selectedTagColor);
                    stickyTagView.setTextColor(selectedTagColor);
                } else {
                    bean.selected = false;
                    headerTagView.setBackgroundResource(2131231445);
                    stickyTagView.setBackgroundResource(2131231445);
                    headerTagView.setTextColor(tagTextColor);
                    stickyTagView.setTextColor(tagTextColor);
                }
            } else {
                bean.selected = false;
                headerTagView.setBackgroundResource(2131231445);
                stickyTagView.setBackgroundResource(2131231445);
                headerTagView.setTextColor(tagTextColor);
                stickyTagView.setTextColor(tagTextColor);
            }
        }
    }

    /**
     * Rebuilds the category popup from server data. An existing popup is dismissed and dropped
     * first, so a repeated load, for example from resetFilters, never leaves a stale window
     * showing.
     */
    public final void setupCategoryFilter(List<HomeTypeBean> shopCategories) {
        if (categoryPopup != null) {
            categoryPopup.dismiss();
            categoryPopup = null;
        }
        // 创建一个PopupWindow
        categoryPopupView = inflater.inflate(2131493325, null);
        // The mask area outside the list closes the popup.
        ViewUtils.findView(categoryPopupView, 2131301711).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();  // 关闭PopupWindow
            }
        });

        View categoryListView = ViewUtils.findView(categoryPopupView, 2131301710);
        int total = shopCategories.size();
        int windowHeight = 0;
        // Sizes the list at 41dp per row, with a minimum of 4 rows and a maximum of 10. Two
        // categories give 164dp, seven give 287dp, and fifteen are capped at 410dp and scroll
        // inside the list.
        if (total <= 4) {
            windowHeight = ViewUtils.dp2px(mContext, 41f) * 4;
        } else if (total <= 10) {
            // 不满10项时，按实际内容高度
            windowHeight = total * ViewUtils.dp2px(mContext, 41f);
        } else {
            windowHeight = ViewUtils.dp2px(mContext, 41f) * 10;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        categoryListView.setLayoutParams(layoutParams);
        // The window itself fills the parent, and only the inner list is given the computed
        // height.
        categoryPopup = new RegionWindow(categoryPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        categoryPopup.setTouchable(true);
        // On close, hides the sticky bar when the list is at the top, since the header row is then
        // visible, and restyles the category labels. They stay highlighted when a category is
        // chosen and revert to the normal color and weight otherwise.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both canScrollVertically(-1) being false and first visible position 0 mean the
                // list is at its top, and either one hides the sticky bar.
                recyclerView.canScrollVertically(1);
                boolean j = recyclerView.canScrollVertically(-1);
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                    stickyFilterView.setVisibility(View.GONE);
                }
                if (!j) {
                    stickyFilterView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(categoryValue)) {
                    setFilterStyle(categoryLabel, stickyCategoryLabel, 2131231483, ContextCompat.getColor(mContext, 2131099792), true);
                } else {
                    setFilterStyle(categoryLabel, stickyCategoryLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
                }
            }
        });

        // Binds each category row, bold with a highlighted background when selected. Every bind
        // also reports a view event for the row.
        categoryListAdapter = new TelnetorAdapter<HomeTypeBean>(2131493322) {
            @Override
            public void convert(BaseViewHolder holder, final HomeTypeBean item) {
                final TextView itemView = (TextView) holder.getView(2131300139);
                itemView.setText(item.name);

                HashMap<String, Object> params = new HashMap<>();
                params.put("item", item.name);
                AnalyticsTracker.getInstance().trackView(holder.itemView, "home_near_filter_category_item_pv", item.name, params);
                if (item.selected) {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099802));
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, 2131099839));
                } else {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    itemView.setBackground(null);
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps single selection by marking only the categories whose value equals
                        // the tapped one. TextUtils.equals treats two null values as equal, so
                        // items sharing a null value would all be marked together.
                        for (HomeTypeBean itemBean : shopCategories) {
                            if (TextUtils.equals(item.value, itemBean.value)) {
                                itemBean.selected = true;
                            } else {
                                itemBean.selected = false;
                            }
                        }
                        setFilterLabel(stickyCategoryLabel, categoryLabel, item.name);
                        if (categoryListAdapter != null) {
                            categoryListAdapter.notifyDataSetChanged();
                        }

                        // Stores the filter before dismissing, so the dismiss listener sees a
                        // non-empty categoryValue and keeps the labels highlighted.
                        categoryType = item.type;
                        categoryValue = item.value;
                        // Reloads from the first page with the new category.
                        HomeNearFragment.this.loadData(true);
                        categoryPopup.dismiss();  // 关闭PopupWindow

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("item", item.name);
                        AnalyticsTracker.getInstance().trackClick("home_near_filter_category_item_click", params);
                    }
                });
            }
        };

        // The category popup uses the same row layout and list ids as the location popup's first
        // level.
        RecyclerView categoryList = (RecyclerView) ViewUtils.findView(categoryPopupView, 2131300118);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false));
        categoryList.setAdapter(categoryListAdapter);
        categoryListAdapter.setItems(shopCategories);
    }

    /**
     * Rebuilds the two-level location popup. A first-level row with no children applies the filter
     * at once; a row with children shows them in the second list and waits for a second-level tap.
     * A null or empty region list returns early and keeps any previous popup.
     */
    public final void setupLocationFilter(List<HomeTypeBean> regions) {
        if (regions == null || regions.isEmpty()) {
            return;
        }
        // An existing popup is dismissed and dropped before the new one is built.
        if (locationPopup != null) {
            locationPopup.dismiss();
            locationPopup = null;
        }

        // 创建一个PopupWindow
        locationPopupView = inflater.inflate(2131493323, null);
        ViewUtils.findView(locationPopupView, 2131301711).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationPopup.dismiss();  // 关闭PopupWindow
            }
        });

        ViewUtils.getScreenWidth(mContext);
        View locationListView = ViewUtils.findView(locationPopupView, 2131301710);
        int windowHeight = 0;
        int total = regions.size();
        // Rows are 40dp tall, clamped between 4 and 10 rows, plus 10dp extra. Three regions give
        // 170dp, six give 250dp, and twelve are capped at 410dp.
        if (total <= 4) {
            windowHeight = ViewUtils.dp2px(mContext, 40f) * 4 + ViewUtils.dp2px(mContext, 10f);
        } else if (total <= 10) {
            windowHeight = total * ViewUtils.dp2px(mContext, 40f) + ViewUtils.dp2px(mContext, 10f);
        } else {
            windowHeight = ViewUtils.dp2px(mContext, 40f) * 10 + ViewUtils.dp2px(mContext, 10f);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        locationListView.setLayoutParams(layoutParams);
        // Unlike the category popup, the window height equals the list height.
        locationPopup = new RegionWindow(locationPopupView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight, true);
        locationPopup.setTouchable(true);
        // Same close behavior as the category popup, keyed on regionValue.
        locationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView.canScrollVertically(1);
                boolean j = recyclerView.canScrollVertically(-1);
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                    stickyFilterView.setVisibility(View.GONE);
                }
                if (!j) {
                    stickyFilterView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(regionValue)) {
                    setFilterStyle(locationLabel, stickyLocationLabel, 2131231483, ContextCompat.getColor(mContext, 2131099792), true);
                } else {
                    setFilterStyle(locationLabel, stickyLocationLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
                }
            }
        });

        // First-level adapter. Selection is single within this level, and the region fields only
        // change once a leaf is reached.
        regionListAdapter = new TelnetorAdapter<HomeTypeBean>(2131493322) {
            @Override
            public void convert(BaseViewHolder holder, final HomeTypeBean item) {
                final TextView itemView = (TextView) holder.getView(2131300139);
                itemView.setText(item.name);

                HashMap<String, Object> params = new HashMap<>();
                params.put("item", item.name);
                AnalyticsTracker.getInstance().trackView(holder.itemView, "home_near_filter_location_list_1_item_pv", item.name, params);

                if (item.selected) {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099802));
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, 2131099839));
                } else {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    itemView.setBackground(null);
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the adapter's current data instead of the regions argument, so the
                        // selection loop covers whatever list was last set.
                        for (HomeTypeBean itemBean : (List<HomeTypeBean>) regionListAdapter.getData()) {
                            if (TextUtils.equals(item.value, itemBean.value)) {
                                itemBean.selected = true;
                            } else {
                                itemBean.selected = false;
                            }
                        }

                        if (regionListAdapter != null) {
                            regionListAdapter.notifyDataSetChanged();
                        }

                        // A null or empty child list makes this row a leaf. Only leaves set
                        // regionType and regionValue and reload the list.
                        List<HomeTypeBean> regionList = item.children;
                        // For a leaf, the child list is emptied so it does not keep the children
                        // of a previously tapped parent.
                        if (regionList == null || regionList.isEmpty()) {
                            setFilterLabel(stickyLocationLabel, locationLabel, item.name);
                            regionChildAdapter.setItems(new ArrayList<HomeTypeBean>());
                            regionType = item.type;
                            regionValue = item.value;
                            HomeNearFragment.this.loadData(true);
                            locationPopup.dismiss();  // 关闭PopupWindow
                        } else {
                            // For a parent, only the second list changes. The popup stays open and
                            // the filter is not applied yet.
                            regionChildAdapter.setItems(item.children);
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("item", item.name);
                        AnalyticsTracker.getInstance().trackClick("home_near_filter_location_list_1_item_click", params);
                    }
                });
            }
        };

        RecyclerView regionList = (RecyclerView) ViewUtils.findView(locationPopupView, 2131300118);
        regionList.setLayoutManager(new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false));
        regionList.setAdapter(regionListAdapter);
        // Pre-selects the first region and, after the second adapter is created, shows its
        // children. The popup therefore opens on a populated second list.
        if (!regions.isEmpty()) {
            HomeTypeBean firstItem = regions.get(0);
            firstItem.selected = true;
        }
        regionListAdapter.setItems(regions);

        // Created after the first-level adapter but before any row can be tapped, since taps only
        // happen after this method returns. The first level's reference to it is therefore always
        // set.
        regionChildAdapter = new TelnetorAdapter<HomeTypeBean>(2131493322) {
            @Override
            public void convert(BaseViewHolder holder, final HomeTypeBean item) {
                final TextView itemView = (TextView) holder.getView(2131300139);
                itemView.setText(item.name);

                HashMap<String, Object> params = new HashMap<>();
                params.put("item", item.name);
                AnalyticsTracker.getInstance().trackView(holder.itemView, "home_near_filter_location_list_2_item_pv", item.name, params);

                if (item.selected) {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099802));
                } else {
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    itemView.setTextColor(ContextCompat.getColor(mContext, 2131099909));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is single within the second level only. The first level keeps
                        // its own highlighted parent.
                        for (HomeTypeBean itemBean : (List<HomeTypeBean>) regionChildAdapter.getData()) {
                            if (TextUtils.equals(item.value, itemBean.value)) {
                                itemBean.selected = true;
                            } else {
                                itemBean.selected = false;
                            }
                        }
                        setFilterLabel(stickyLocationLabel, locationLabel, item.name);
                        if (regionChildAdapter != null) {
                            regionChildAdapter.notifyDataSetChanged();
                        }

                        // A second-level choice always ends the selection: it sets the region
                        // filter, reloads and closes the popup.
                        regionType = item.type;
                        regionValue = item.value;
                        HomeNearFragment.this.loadData(true);
                        locationPopup.dismiss();  // 关闭PopupWindow

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("item", item.name);
                        AnalyticsTracker.getInstance().trackClick("home_near_filter_location_list_2_item_click", params);
                    }
                });
            }
        };

        RecyclerView regionChildList = (RecyclerView) ViewUtils.findView(locationPopupView, 2131300119);
        regionChildList.setLayoutManager(new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false));
        regionChildList.setAdapter(regionChildAdapter);
        regionChildAdapter.setItems(regions.get(0).children);
    }

    /**
     * Builds the date popup from the server's current time and maximum day span. It restricts the
     * calendar to that window, adds month tabs that follow the calendar, and adds quick date tags
     * headed by a synthetic tag for the whole window. Calendar picks only fill pendingBeginDate
     * and pendingEndDate; confirming, or tapping a quick tag, commits them.
     */
    public final void setupDateFilter(HomeNearFilterItemBean homeDateFilterBean) {
        datePopupView = inflater.inflate(2131493290, null);
        View maskView = ViewUtils.findView(datePopupView, 2131301711);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.dismiss();  // 关闭PopupWindow
            }
        });

        int screenH = ViewUtils.getScreenWidth(mContext);
        // The popup height here comes from ViewUtils.getScreenWidth.
        datePopup = new RegionWindow(datePopupView, ViewGroup.LayoutParams.MATCH_PARENT, screenH, true);
        datePopup.setTouchable(true);
        // Same close behavior as the other popups, keyed on the committed beginDate.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView.canScrollVertically(1);
                boolean j = recyclerView.canScrollVertically(-1);
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                    stickyFilterView.setVisibility(View.GONE);
                }
                if (!j) {
                    stickyFilterView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(beginDate)) {
                    setFilterStyle(dateLabel, stickyDateLabel, 2131231483, ContextCompat.getColor(mContext, 2131099792), true);
                } else {
                    setFilterStyle(dateLabel, stickyDateLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
                }
            }
        });

        // The window starts at the server's currentTime and ends maxDay days later. Adding by
        // DAY_OF_YEAR rolls into later months and years as needed. For example, starting on day 28
        // of a 31-day month with maxDay 10 ends on day 7 of the next month, which gives two month
        // labels.
        Calendar calendar = Calendar.getInstance();
        // 设置起始日期和结束日期
        calendar.setTimeInMillis(homeDateFilterBean.currentTime);
        int startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_YEAR, homeDateFilterBean.maxDay);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 生成月份列表
        dateLabels = DateUtils.getMonthLabels(startYear + "-" + startMonth, endYear + "-" + endMonth);
        // Month tabs are rebuilt below, so old tab views are dropped to keep dateTagViews in step
        // with the new dateLabels.
        dateTagViews.clear();
        // 初始化视图组件
        calendarView = (CustomVerticalCalendarView) ViewUtils.findView(datePopupView, 2131296945);
        LinearLayout llMonthTab = (LinearLayout) ViewUtils.findView(datePopupView, 2131299379);
        monthTabScroll = (HorizontalScrollView) ViewUtils.findView(datePopupView, 2131299380);
        TextView confirmTextView = (TextView) ViewUtils.findView(datePopupView, 2131300329);
        TextView clearTextView = (TextView) ViewUtils.findView(datePopupView, 2131300203);
        dateTagContainer = (LinearLayout) ViewUtils.findView(datePopupView, 2131297378);

        // 设置日历选择监听器
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            // Out-of-range taps are ignored; setRange below limits what can be picked.
            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {

            }

            // The first tap of a range starts a new begin date and clears the end, and the second
            // tap sets the end. Nothing is committed until confirm.
            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                // 获取年、月、日
                int year = calendar.getYear();
                int month = calendar.getMonth();
                int day = calendar.getDay();
                // Zero-pads month and day to match the yyyy-MM-dd pattern used elsewhere. Month 3,
                // day 7 gives "-03-07".
                String dateStr = year + "-" + (month < 10 ? ("0" + month) : month)
                        + "-" + (day < 10 ? ("0" + day) : day);
                if (!isEnd) {
                    pendingBeginDate = dateStr;
                    pendingEndDate = "";
                } else {
                    pendingEndDate = dateStr;
                }
                // A manual pick deselects every quick date tag, since the range no longer matches
                // one of them.
                selectDateTag(-1);
                onDateRangeChanged(pendingBeginDate, pendingEndDate);
            }
        });

        // 设置月份变化监听器
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            // Keeps the month tab strip in step with the month the calendar scrolled to.
            @Override
            public void onMonthChange(int year, int month) {
                try {
                    String targetMonth = year + "年" + month + "月";
                    // indexOf returns -1 for a month without a tab, and the get call then throws
                    // into the empty catch, so such months simply leave the tabs unchanged.
                    int position = dateLabels.indexOf(targetMonth);
                    View currentTabView = dateTagViews.get(position);
                    // Skips re-highlighting when the month has not changed, which also avoids
                    // repeated strip scrolling.
                    if (!TextUtils.equals(selectedMonthLabel, targetMonth)) {
                        selectedMonthLabel = targetMonth;
                        highlightMonthTab(currentTabView);
                    }
                } catch (Exception ignore) {

                }
            }
        });
        // 设置日历选择范围
        calendarView.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
        // 生成月份指示器
        if (!dateLabels.isEmpty()) {
            llMonthTab.setVisibility(View.VISIBLE);
            int size = dateLabels.size();
            // One tab per month label. The first is highlighted and becomes selectedMonthLabel,
            // and each tab carries its label as its tag for scrollToMonth.
            for (int i = 0; i < size; i++) {
                final int index = i;
                FrameLayout dayView = (FrameLayout) inflater.inflate(2131493725, llMonthTab, false);
                TextView dayTextView = (TextView) ViewUtils.findView(dayView, 2131299368);
                dayTextView.setText(dateLabels.get(index));
                dayView.setTag(dateLabels.get(index));
                View line = ViewUtils.findView(dayView, 2131299372);
                if (index == 0) {
                    selectedMonthLabel = dateLabels.get(index);
                    dayTextView.setTextSize(16f);
                    line.setVisibility(View.VISIBLE);
                } else {
                    dayTextView.setTextSize(14f);
                    line.setVisibility(View.INVISIBLE);
                }
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the label back from the tag, so the click works for any tab
                        // without capturing its index.
                        String targetMonth = (String) v.getTag();
                        if (!TextUtils.isEmpty(targetMonth)) {
                            scrollToMonth(targetMonth, v);
                        }
                    }
                });
                dateTagViews.add(dayView);
                llMonthTab.addView(dayView);
            }
        }
        // 设置日期按钮
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // Shared by every quick date tag; it reads the tag's bean and index from the view.
            @Override
            public void onClick(View v) {
                onFilterItemClick(v);
            }
        };
        // Shows the whole allowed window as selected on the calendar. The pending dates stay as
        // they are, so an immediate confirm commits whatever was pending before.
        setCalendarRange(startYear + "-" + startMonth + "-" + startDay, endYear + "-" + endMonth + "-" + endDay);
        // The "全部时间" entry added at index 0 is an ordinary "dateTag" covering the full window,
        // with zero-padded dates. Choosing it commits that range rather than clearing the dates.
        // It is inserted into the server's own list.
        if (homeDateFilterBean.dateTags != null && !homeDateFilterBean.dateTags.isEmpty()) {
            HomeNearFilterItemBean.DateTagsDTO allItem = new HomeNearFilterItemBean.DateTagsDTO();
            allItem.beginDate = String.format(Locale.US, "%d-%02d-%02d", startYear, startMonth, startDay);
            allItem.endDate = String.format(Locale.US, "%d-%02d-%02d", endYear, endMonth, endDay);
            allItem.name = "全部时间";
            allItem.type = "dateTag";
            homeDateFilterBean.dateTags.add(0, allItem);

            dateTagContainer.setVisibility(View.VISIBLE);
            int size = homeDateFilterBean.dateTags.size();
            for (int i = 0; i < size; i++) {
                final int index = i;
                HomeNearFilterItemBean.DateTagsDTO bean = homeDateFilterBean.dateTags.get(i);
                TextView tagView = (TextView) inflater.inflate(2131493036, dateTagContainer, false);
                // Selection is shown through the view's selected state, which selectDateTag
                // toggles.
                tagView.setBackgroundResource(2131232276);
                tagView.setTextColor(ViewUtils.getColor(CBKApplication.getInstance2(), 2131099924));
                // The synthetic whole-window tag starts out selected.
                if (i == 0) {
                    tagView.setSelected(true);
                }
                tagView.setText(bean.name);
                tagView.setTag(bean);
                // The index is stored under a second tag key because the plain tag already holds
                // the bean. onFilterItemClick unboxes it, so every tag view must have it set.
                tagView.setTag(R.id.tag_first, index);
                tagView.setOnClickListener(onClickListener);
                dateTagContainer.addView(tagView);

                HashMap<String, Object> params = new HashMap<>();
                params.put("item", bean.name);
                AnalyticsTracker.getInstance().trackView(tagView, "home_near_filter_date_tag_item_pv", bean.name, params);
            }
        }
        // 设置清除按钮，确认按钮
        clearTextView.setOnClickListener(new View.OnClickListener() {
            // Clears only the pending range, the tag selection and the calendar. Committed dates
            // stay in use until confirm, and confirming with nothing picked clears them.
            @Override
            public void onClick(View v) {
                pendingBeginDate = "";
                pendingEndDate = "";
                selectDateTag(-1);
                calendarView.clearDate();
                AnalyticsTracker.getInstance().track("home_near_filter_date_clear_click");
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending range and reloads the list.
                applyDateFilter();
                AnalyticsTracker.getInstance().track("home_near_filter_date_sure_click");
            }
        });
    }

    public final void onDateRangeChanged(String beginDate, String endDate) {
    }

    /**
     * 确定日期
     */
    public final void applyDateFilter() {
        // The committed fields are set before dismissing, so the dismiss listener styles the label
        // from the new beginDate.
        beginDate = pendingBeginDate;
        endDate = pendingEndDate;
        datePopup.dismiss();
        StringBuilder timeStr = new StringBuilder();
        // Builds the label from the dates in short format. A single day, or a range whose begin
        // equals its end, shows one date; differing dates show "begin-end". With no dates the
        // default label is restored.
        if (!TextUtils.isEmpty(beginDate)) {
            timeStr.append(DateUtils.convertFormat(beginDate, DateUtils.PATTERN_DATE, DateUtils.PATTERN_SHORT));
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.equals(beginDate, endDate)) {
            String endDateStr = DateUtils.convertFormat(endDate, DateUtils.PATTERN_DATE, DateUtils.PATTERN_SHORT);
            timeStr.append("-");
            timeStr.append(endDateStr);
        }
        if (!TextUtils.isEmpty(timeStr.toString())) {
            setFilterLabel(dateLabel, stickyDateLabel, timeStr.toString());
        } else {
            setFilterLabel(dateLabel, stickyDateLabel, "出行日期");
        }
        // Reloads from the first page, and interceptLoad sends the new dates.
        loadData(true);
    }

    /**
     * 选中指定位置的日期标签
     */
    public final void selectDateTag(int tagPosition) {
        // Marks only the child at tagPosition as selected. Passing -1 deselects them all.
        int size = dateTagContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            if (tagPosition == i) {
                dateTagContainer.getChildAt(i).setSelected(true);
            } else {
                dateTagContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * 滚动到指定月份
     */
    public final void scrollToMonth(String targetMonth, View targetTabView) {
        // Records and highlights the tab before scrolling, so the month-change callback that
        // follows finds the label already current and does nothing.
        selectedMonthLabel = targetMonth;
        highlightMonthTab(targetTabView);

        // The label is parsed with the same "yyyy年M月" pattern used in onMonthChange, which gives
        // the first day of that month as the scroll target.
        long targetTimeInMills = DateUtils.toMillis(targetMonth, "yyyy年M月");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(targetTimeInMills);
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth1 = calendar.get(Calendar.MONTH) + 1;
        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendarView.scrollToCalendar(targetYear, targetMonth1, targetDay, false);
    }

    /**
     * 高亮顶部月份
     */
    public final void highlightMonthTab(View selectedMonthTabView) {
        // Matches the tapped tab by identity. It enlarges its text, shows its underline and resets
        // every other tab.
        for (View monthTabView : dateTagViews) {
            if (monthTabView == selectedMonthTabView) {
                TextView monthTabTextView = (TextView) ViewUtils.findView(monthTabView, 2131299368);
                View line = ViewUtils.findView(monthTabView, 2131299372);
                monthTabTextView.setTextSize(16f);
                line.setVisibility(View.VISIBLE);
                // Scrolls the strip so the selected tab's left edge sits at the start of the
                // visible area.
                int distance = selectedMonthTabView.getLeft();
                monthTabScroll.smoothScrollTo(distance, 0);
            } else {
                TextView monthTabTextView = (TextView) ViewUtils.findView(monthTabView, 2131299368);
                View line = ViewUtils.findView(monthTabView, 2131299372);
                monthTabTextView.setTextSize(14f);
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Computes the width budgets used while binding rows, then creates the feed adapter.
     */
    @Override
    public void initAdapter() {
        // Assuming dp2px scales by a density of 3 on a 1080 px screen, tagMaxWidth = 1080 - 126 -
        // 249 - 144 = 561 px.
        tagMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 42f)
                - ViewUtils.dp2px(mContext, 83f) - ViewUtils.dp2px(mContext, 48f);
        // With the same assumption, titleMaxWidth = 1080 - 249 - 96 - 24 - 135 = 576 px.
        titleMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 83f) - ViewUtils.dp2px(mContext, 32f)
                - ViewUtils.dp2px(mContext, 8f) - ViewUtils.dp2px(mContext, 45f);
        tagGap = ViewUtils.dp2px(mContext, 3f);
        // Four row types, each bound by its own method: 1 is a place with its first product, 2 is
        // a place card with an expandable product list, 3 is a place with user travel comments,
        // and 4 shows only a title.
        poiAdapter = new TelnetorMultiAdapter<HomePoiListBean>(null) {
            {
                this.addItemType(1, 2131493314);
                this.addItemType(2, 2131493315);
                this.addItemType(3, 2131493321);
                this.addItemType(4, 2131493309);
            }

            @Override
            public void convert(final BaseViewHolder holder, final HomePoiListBean item) {
                // Every row, whatever its type, opens its url on tap and reports a view event
                // before the type-specific binding runs.
                super.convert(holder, item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goActionPage(item.url);
                        AnalyticsTracker.getInstance().trackClick("home6_near_poi_click", item.saInfo);
                    }
                });
                AnalyticsTracker.getInstance().trackView(holder.itemView, "home6_near_poi_view", item.id, item.saInfo);

                switch (item.getItemType()) {
                    case 1: {
                        bindPoiItem(holder, item);
                        break;
                    }
                    case 2: {
                        bindPoiCard(holder, item);
                        break;
                    }
                    case 3: {
                        bindUgcCard(holder, item);
                        break;
                    }
                    case 4: {
                        TextView tvTitle = (TextView) holder.getView(2131297553);
                        tvTitle.setText(item.poiTitle);
                        break;
                    }
                }
            }
        };
        recyclerView.setAdapter(poiAdapter);
    }

    /**
     * Binds a place row: image, title, distance, a tag line fitted to the space left beside the
     * time tag, up to two rank tags, the first product with its labels and flipping comments, and
     * an optional subtitle.
     */
    public final void bindPoiItem(BaseViewHolder holder, final HomePoiListBean item) {
        ImageView iv_picture = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // isShow == 1 gives a taller image, 102dp instead of 83dp.
        if (item.isShow == 1) {
            iv_picture.getLayoutParams().height = ViewUtils.dp2px(mContext, 102f);
        } else {
            iv_picture.getLayoutParams().height = ViewUtils.dp2px(mContext, 83f);
        }
        ImageLoader.loadRoundImage(mContext, item.poiImage, iv_picture, 6);
        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        item_title.setText(item.poiTitle);

        TextView item_distance = (TextView) holder.getView(2131298345);
        item_distance.setText(item.distance);

        TextView tvContent = (TextView) holder.getView(2131298467);
        TextView item_time_tag = (TextView) holder.getView(2131298482);
        // The tag line and the second rank tag share this budget, which shrinks by the time tag's
        // measured width when one is shown.
        int remainingSpace = titleMaxWidth;
        if (!TextUtils.isEmpty(item.timeTag)) {
            item_time_tag.setVisibility(View.VISIBLE);
            item_time_tag.setText(item.timeTag);
            // measure(0, 0) uses UNSPECIFIED specs, giving the view's natural width before layout.
            item_time_tag.measure(0, 0);
            int timeTagWidth = item_time_tag.getMeasuredWidth();
            remainingSpace = remainingSpace - timeTagWidth;
        } else {
            item_time_tag.setVisibility(View.GONE);
        }
        if (item.tags == null || item.tags.isEmpty()) {
            tvContent.setText("");
        } else {
            // The fitted tag line is cached in item.tagInfo so later binds skip measuring. An
            // empty result is not treated as cached, so rows where no tag fits are measured again
            // on every bind.
            if (TextUtils.isEmpty(item.tagInfo)) {
                int tagSize = item.tags.size();
                StringBuilder sb = new StringBuilder();
                int usedWidth = 0;
                for (int k = 0; k < tagSize; k++) {
                    String tagName = item.tags.get(k);
                    Paint paint = new TextPaint();
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    float newWidth = paint.measureText(tagName, 0, tagName.length());
                    if (!TextUtils.isEmpty(sb.toString())) {
                        newWidth = newWidth + paint.measureText(" ", 0, 1);
                    }
                    // Adds space-separated tags while they fit. Take a 400 px budget, tags 150 and
                    // 120 px wide and a 10 px space. "A" fits at 150, "A B" fits at about 280, and
                    // a third tag of 180 px reaches 280 + 190 = 470 ≥ 400, so the loop stops at "A
                    // B". A first tag that does not fit leaves the line empty.
                    if ((int) (usedWidth + newWidth) >= remainingSpace) {
                        break;
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" ");
                    }
                    sb.append(tagName);
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    // Re-measures the whole joined string instead of summing the parts, so the
                    // running width matches what the view will draw.
                    usedWidth = (int) paint.measureText(sb.toString(), 0, sb.toString().length());
                }
                item.tagInfo = sb.toString();
                tvContent.setText(item.tagInfo);
            } else {
                tvContent.setText(item.tagInfo);
            }
        }
        // 榜单标签
        LinearLayout llRankTags = (LinearLayout) holder.getView(2131300030);
        LinearLayout tag1 = (LinearLayout) holder.getView(2131300031);
        LinearLayout tag2 = (LinearLayout) holder.getView(2131300032);
        ImageView rank_icon_1 = (ImageView) holder.getView(2131300026);
        ImageView rank_icon_2 = (ImageView) holder.getView(2131300027);
        TextView rank_text_1 = (TextView) holder.getView(2131300021);
        TextView rank_text_2 = (TextView) holder.getView(2131300022);
        // Rank tags are hidden by default and shown only when present, which resets any state left
        // in a reused holder.
        llRankTags.setVisibility(View.GONE);
        if (item.rankInfo != null) {
            if (item.rankInfo.tags != null && !item.rankInfo.tags.isEmpty()) {
                llRankTags.setVisibility(View.VISIBLE);
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                int startX = 0;
                // The first rank tag is always shown when present, and its width is counted toward
                // the budget.
                if (item.rankInfo.tags.size() > 0) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(0);
                    rank_text_1.setText(rankTag.name);
                    tag1.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_1);
                    } else {
                        rank_icon_1.setVisibility(View.GONE);
                    }
                    // Click handling is routed to the fragment. clickView handles both rank tag
                    // ids by opening the URL stored in the view's tag.
                    tag1.setOnClickListener(this);
                    tag1.setTag(rankTag.url);
                    tag1.measure(0, 0);
                    int tag1Width = tag1.getMeasuredWidth();
                    startX = startX + tag1Width;
                }
                if (item.rankInfo.tags.size() > 1) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(1);
                    rank_text_2.setText(rankTag.name);
                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_2);
                    } else {
                        rank_icon_2.setVisibility(View.GONE);
                    }
                    tag2.setOnClickListener(this);
                    tag2.setTag(rankTag.url);
                    tag2.measure(0, 0);
                    int tag2Width = tag2.getMeasuredWidth();
                    int tag2Margin = ViewUtils.dp2px(mContext, 4f);
                    startX = startX + tag2Width + tag2Margin;
                    // The second rank tag is shown only if both tags plus a 4dp gap stay under the
                    // budget: 200 + 150 + 12 = 362 < 400 shows it, and 200 + 190 + 12 = 402 hides
                    // it.
                    if (startX < remainingSpace) {
                        tag2.setVisibility(View.VISIBLE);
                    } else {
                        tag2.setVisibility(View.GONE);
                    }
                }
            }
        }
        final View llPoi = holder.getView(2131299846);
        // item
        if (item.poiItems == null || item.poiItems.isEmpty()) {
            // Only the first product of the place is shown in this row type.
            llPoi.setVisibility(View.GONE);
        } else {
            llPoi.setVisibility(View.VISIBLE);
            final HomePoiItemBean one = item.poiItems.get(0);
            // View events for this product use an "one" prefix, and the card's nested list uses
            // "more", keeping the two apart.
            AnalyticsTracker.getInstance().trackView(llPoi, "home6_near_poi_prod_view", "one" + one.itemId, one.saInfo);
            TextView itemTitle = (TextView) holder.getView(2131299854);
            TextView itemInfo = (TextView) holder.getView(2131299853);
            TextView itemPrice = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
            TextView itemMarketPrice = (TextView) holder.getView(2131298342);
            View poiItem = ViewUtils.findView(llPoi, 2131298511);
            poiItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goActionPage(one.url);
                    AnalyticsTracker.getInstance().trackClick("home6_near_poi_prod_click", one.saInfo);
                }
            });
            // Prices are HTML text, and the view is hidden when there is none.
            if (!TextUtils.isEmpty(one.richTextPrice)) {
                itemPrice.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(itemPrice, one.richTextPrice);
            } else {
                itemPrice.setVisibility(View.GONE);
            }

            TextView tvTagName = (TextView) holder.getView(2131298450);
            TextView txtCountryTitle = (TextView) holder.getView(2131298437);
            LinearLayout llTags = (LinearLayout) holder.getView(2131298439);
            String leftText = "";
            String rightText = "";
            // Takes the first l4 and first l5 tag names when present. Empty strings are passed
            // otherwise, and TagLabelBinder decides how to show them.
            if (one.tagModel != null) {
                if (one.tagModel.l4Tags != null && !one.tagModel.l4Tags.isEmpty()) {
                    leftText = one.tagModel.l4Tags.get(0).originName;
                }
                if (one.tagModel.l5Tags != null && !one.tagModel.l5Tags.isEmpty()) {
                    rightText = one.tagModel.l5Tags.get(0).originName;
                }
            }
            TagLabelBinder.bindLabels(llTags, leftText, rightText, txtCountryTitle, tvTagName);

            if (!TextUtils.isEmpty(one.itemTitle)) {
                itemTitle.setText(one.itemTitle);
            } else {
                itemTitle.setText(" ");
            }

            // 标签
            View lineFlowLayout = holder.getView(2131298715);
            TextView tag1View = (TextView) holder.getView(2131298706);
            TextView tag2View = (TextView) holder.getView(2131298707);
            TextView tag3View = (TextView) holder.getView(2131298708);
            TextView tag4View = (TextView) holder.getView(2131298709);

            // All four secondary tag slots and their row start hidden on every bind, so reused
            // holders do not keep old tags.
            tag1View.setVisibility(View.GONE);
            tag2View.setVisibility(View.GONE);
            tag3View.setVisibility(View.GONE);
            tag4View.setVisibility(View.GONE);
            lineFlowLayout.setVisibility(View.GONE);
            // The title and secondary tags are built only when tv1Config is null.
            if (one.tv1Config == null) {
                if (one.tagModel != null) {
                    if (one.tagModel.l1Tags != null && !one.tagModel.l1Tags.isEmpty()) {
                        List<TagModeBean.DetailTagBean> l1Tags = one.tagModel.l1Tags;
                        int size = l1Tags.size();
                        for (int j = 0; j < size; j++) {
                            TagModeBean.DetailTagBean tagBean = l1Tags.get(j);
                            // Each l1 tag is prepended to the title, as an image when it has an
                            // icon, or else as a gradient text badge sized to the title's text
                            // size. Tags with neither icon nor name are skipped.
                            if (!TextUtils.isEmpty(tagBean.icon)) {
                                TagConfig tagConfig = new TagConfig(Type.URL);
                                tagConfig.setImageUrl(tagBean.icon);
                                tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                tagConfig.setImageHeight((int) itemTitle.getTextSize());
                                TextViewExKt.addTag(itemTitle, tagConfig);
                            } else if (!TextUtils.isEmpty(tagBean.name)) {
                                TagConfig tagConfig = new TagConfig(Type.TEXT);
                                tagConfig.setText(tagBean.name);
                                tagConfig.setHeight((int) itemTitle.getTextSize());
                                tagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3f));
                                tagConfig.setTextSize(ViewUtils.getScaledSize(mContext, 9f));
                                tagConfig.setTopPadding(2);
                                tagConfig.setBottomPadding(4);
                                tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                TextViewExKt.addTag(itemTitle, tagConfig);
                            }
                        }
                    }
                    // Fills at most four slots. The first tag is always shown, and each later one
                    // only while the running width, including the tagGap before it, stays within
                    // tagMaxWidth. The first tag that overflows ends the loop. For example, with a
                    // 561 px budget, widths 200, 180 and 190 and a 9 px gap give 200, then 389
                    // (shown), then 588 (stops): two tags.
                    if (one.tagModel.l2Tags == null || one.tagModel.l2Tags.isEmpty()) {
                    } else {
                        List<TagModeBean.DetailTagBean> l2Tags = one.tagModel.l2Tags;
                        lineFlowLayout.setVisibility(View.VISIBLE);
                        int size = l2Tags.size();
                        int startX = 0;
                        for (int j = 0; j < size; j++) {
                            TagModeBean.DetailTagBean labelsDTO = l2Tags.get(j);
                            if (j == 0) {
                                ViewUtils.setHtmlText(tag1View, labelsDTO.name);
                                tag1View.measure(0, 0);
                                int viewWidth = tag1View.getMeasuredWidth();
                                startX = startX + viewWidth;
                                tag1View.setVisibility(View.VISIBLE);
                            }
                            if (j == 1) {
                                ViewUtils.setHtmlText(tag2View, labelsDTO.name);
                                tag2View.measure(0, 0);
                                int viewWidth = tag2View.getMeasuredWidth();
                                startX = startX + viewWidth + tagGap;
                                if (startX > tagMaxWidth) {
                                    break;
                                }
                                tag2View.setVisibility(View.VISIBLE);
                            }
                            if (j == 2) {
                                ViewUtils.setHtmlText(tag3View, labelsDTO.name);
                                tag3View.measure(0, 0);
                                int viewWidth = tag3View.getMeasuredWidth();
                                startX = startX + viewWidth + tagGap;
                                if (startX > tagMaxWidth) {
                                    break;
                                }
                                tag3View.setVisibility(View.VISIBLE);
                            }
                            if (j == 3) {
                                ViewUtils.setHtmlText(tag4View, labelsDTO.name);
                                tag4View.measure(0, 0);
                                int viewWidth = tag4View.getMeasuredWidth();
                                startX = startX + viewWidth + tagGap;
                                if (startX > tagMaxWidth) {
                                    break;
                                }
                                tag4View.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            // 评论
            VerticalTextview itemComment = (VerticalTextview) holder.getView(2131298477);
            // When there are rotating time entries, they replace the secondary tag row in the same
            // spot.
            if (one.clusteringTimesList == null || one.clusteringTimesList.isEmpty()) {
                itemComment.setVisibility(View.GONE);
            } else {
                itemComment.setVisibility(View.VISIBLE);
                // 隐藏tags
                lineFlowLayout.setVisibility(View.GONE);

                // One line at a time, each held for 2000 ms with a 300 ms transition.
                itemComment.setMaxLine(1);
                itemComment.setText(11f, Gravity.NO_GRAVITY, Color.parseColor("#757575"));
                itemComment.setTextList(one.clusteringTimesList);
                itemComment.setTextStillTime(2000L);
                itemComment.setAnimTime(300L);
                itemComment.startFlipping();
            }
        }
        TextView tvInfo = (TextView) holder.getView(2131298432);
        final ImageView ivInfo = (ImageView) holder.getView(2131298433);
        View llInfo = holder.getView(2131298434);
        // The subtitle row shows only with text, and its prefix icon only when a prefix URL is
        // given.
        if (!TextUtils.isEmpty(item.poiSubTitle)) {
            llInfo.setVisibility(View.VISIBLE);

            tvInfo.setText(item.poiSubTitle);
            if (!TextUtils.isEmpty(item.poiSubTitlePrefix)) {
                ivInfo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.poiSubTitlePrefix, ivInfo);
            } else {
                ivInfo.setVisibility(View.GONE);
            }
        } else {
            llInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a place row with user travel comments. Title, tag line and rank tags follow the same
     * rules as bindPoiItem. Comments and avatars are gathered from the first product's travel list
     * once and cached on the item, so rebinding reuses them.
     */
    public final void bindUgcCard(final BaseViewHolder holder, final HomePoiListBean item) {
        ImageView iv_picture = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // This row type always uses the same image height.
        ImageLoader.loadRoundImage(mContext, item.poiImage, iv_picture, 6);

        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        if (!TextUtils.isEmpty(item.poiTitle)) {
            item_title.setText(item.poiTitle);
        } else {
            item_title.setText("");
        }

        TextView item_distance = (TextView) holder.getView(2131298345);
        item_distance.setText(item.distance);

        TextView tvContent = (TextView) holder.getView(2131298467);
        TextView item_time_tag = (TextView) holder.getView(2131298482);
        // Same fitting and caching as bindPoiItem, using item.tagInfo.
        int remainingSpace = titleMaxWidth;
        if (!TextUtils.isEmpty(item.timeTag)) {
            item_time_tag.setVisibility(View.VISIBLE);
            item_time_tag.setText(item.timeTag);
            item_time_tag.measure(0, 0);
            int timeTagWidth = item_time_tag.getMeasuredWidth();
            remainingSpace = remainingSpace - timeTagWidth;
        } else {
            item_time_tag.setVisibility(View.GONE);
        }
        if (item.tags == null || item.tags.isEmpty()) {
            tvContent.setText("");
        } else {
            if (TextUtils.isEmpty(item.tagInfo)) {
                int tagSize = item.tags.size();
                StringBuilder sb = new StringBuilder();
                int usedWidth = 0;
                for (int k = 0; k < tagSize; k++) {
                    String tagName = item.tags.get(k);
                    Paint paint = new TextPaint();
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    float newWidth = paint.measureText(tagName, 0, tagName.length());
                    if (!TextUtils.isEmpty(sb.toString())) {
                        newWidth = newWidth + paint.measureText(" ", 0, 1);
                    }
                    if ((int) (usedWidth + newWidth) >= remainingSpace) {
                        break;
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" ");
                    }
                    sb.append(tagName);
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    usedWidth = (int) paint.measureText(sb.toString(), 0, sb.toString().length());
                }
                item.tagInfo = sb.toString();
                tvContent.setText(item.tagInfo);
            } else {
                tvContent.setText(item.tagInfo);
            }
        }

        // 榜单标签
        LinearLayout llRankTags = (LinearLayout) holder.getView(2131300030);
        // Same rank tag rules as bindPoiItem.
        LinearLayout tag1 = (LinearLayout) holder.getView(2131300031);
        LinearLayout tag2 = (LinearLayout) holder.getView(2131300032);
        ImageView rank_icon_1 = (ImageView) holder.getView(2131300026);
        ImageView rank_icon_2 = (ImageView) holder.getView(2131300027);
        TextView rank_text_1 = (TextView) holder.getView(2131300021);
        TextView rank_text_2 = (TextView) holder.getView(2131300022);
        llRankTags.setVisibility(View.GONE);
        if (item.rankInfo != null) {
            if (item.rankInfo.tags != null && !item.rankInfo.tags.isEmpty()) {
                llRankTags.setVisibility(View.VISIBLE);
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                int startX = 0;
                if (item.rankInfo.tags.size() > 0) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(0);
                    rank_text_1.setText(rankTag.name);
                    tag1.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_1);
                    } else {
                        rank_icon_1.setVisibility(View.GONE);
                    }
                    tag1.setOnClickListener(this);
                    tag1.setTag(rankTag.url);
                    tag1.measure(0, 0);
                    int tag1Width = tag1.getMeasuredWidth();
                    startX = startX + tag1Width;
                }
                if (item.rankInfo.tags.size() > 1) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(1);
                    rank_text_2.setText(rankTag.name);
                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_2);
                    } else {
                        rank_icon_2.setVisibility(View.GONE);
                    }
                    tag2.setOnClickListener(this);
                    tag2.setTag(rankTag.url);
                    tag2.measure(0, 0);
                    int tag2Width = tag2.getMeasuredWidth();
                    int tag2Margin = ViewUtils.dp2px(mContext, 4f);
                    startX = startX + tag2Width + tag2Margin;
                    if (startX < remainingSpace) {
                        tag2.setVisibility(View.VISIBLE);
                    } else {
                        tag2.setVisibility(View.GONE);
                    }
                }
            }
        }
        // item
        if (item.poiItems != null && !item.poiItems.isEmpty()) {
            HomePoiItemBean one = item.poiItems.get(0);

            // Filled only while no comments are cached. Each travel entry adds one comment and one
            // avatar, so both lists keep the same order and length.
            if (item.comments == null || item.comments.isEmpty()) {
                item.comments = new ArrayList<>();
                item.avatars = new ArrayList<>();
                List<HomeTravelListBean> travelList = one.travelList;
                if (travelList != null) {
                    int tSize = travelList.size();
                    for (int j = 0; j < tSize; j++) {
                        HomeTravelListBean travel = travelList.get(j);
                        item.comments.add(travel.comment);
                        item.avatars.add(travel.userLogo);
                    }
                }
            }

            ImageView iconUgcRecommend = (ImageView) holder.getView(2131298305);
            // The recommendation icon is shown only when its URL is set.
            if (!TextUtils.isEmpty(one.ugcRecommendIcon)) {
                iconUgcRecommend.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, one.ugcRecommendIcon, iconUgcRecommend);
            } else {
                iconUgcRecommend.setVisibility(View.GONE);
            }

            RelativeLayout rlContent = (RelativeLayout) holder.getView(2131298508);
            // clickView handles this id by opening the URL of the HomePoiItemBean stored as the
            // tag.
            rlContent.setOnClickListener(this);
            rlContent.setTag(one);
            // Any failure reading the first travel entry's tracking info is swallowed, and the
            // view event is then skipped.
            try {
                AnalyticsTracker.getInstance().trackView(rlContent, "home6_near_ugc_view", "near_ugc_" + item.id, one.travelList.get(0).saInfo);
            } catch (Exception ignore) {
            }
        }

        VerticalTextview itemComment = (VerticalTextview) holder.getView(2131300952);
        // Up to two lines, 3dp apart, rotating every 2000 ms.
        itemComment.setMaxLine(2);
        itemComment.setLineSpace(ViewUtils.dp2px(mContext, 3f));
        itemComment.setText(10f, Gravity.NO_GRAVITY, Color.parseColor("#996B37"));
        itemComment.setTextList(item.comments);
        itemComment.setTextStillTime(2000L);
        itemComment.setAnimTime(300L);
        itemComment.startFlipping();

        // A new avatar adapter is created on every bind.
        RecyclerView rvAvatar = (RecyclerView) holder.getView(2131298302);
        ListUserAvatarListAdapter adapter = new ListUserAvatarListAdapter(mContext);
        adapter.setRecyclerView(rvAvatar);
        adapter.setAvatars(item.avatars);
        // Sizes the avatar strip by count: one avatar gives 20dp, two give 33dp, and any other
        // count gives 64dp.
        if (item.avatars.size() == 1) {
            rvAvatar.getLayoutParams().width = ViewUtils.dp2px(mContext, 20f);
        } else if (item.avatars.size() == 2) {
            rvAvatar.getLayoutParams().width = ViewUtils.dp2px(mContext, 33f);
        } else {
            rvAvatar.getLayoutParams().width = ViewUtils.dp2px(mContext, 64f);
        }
    }

    /**
     * Binds a place card holding all of its products in a nested list. The list is clipped to
     * 155dp with an expand control when there are more than two products. Expansion state is kept
     * in item.isExpand so it survives rebinding.
     */
    public final void bindPoiCard(final BaseViewHolder holder, final HomePoiListBean item) {
        ImageView iv_picture = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // Same image height rule as bindPoiItem.
        if (item.isShow == 1) {
            iv_picture.getLayoutParams().height = ViewUtils.dp2px(mContext, 102f);
        } else {
            iv_picture.getLayoutParams().height = ViewUtils.dp2px(mContext, 83f);
        }
        ImageLoader.loadRoundImage(mContext, item.poiImage, iv_picture, 6);
        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        if (!TextUtils.isEmpty(item.poiTitle)) {
            item_title.setText(item.poiTitle);
        } else {
            item_title.setText("");
        }

        TextView item_distance = (TextView) holder.getView(2131298345);
        item_distance.setText(item.distance);

        // Same tag line fitting and caching as the other row types.
        TextView tvContent = (TextView) holder.getView(2131298467);
        TextView item_time_tag = (TextView) holder.getView(2131298482);
        int remainingSpace = titleMaxWidth;
        if (!TextUtils.isEmpty(item.timeTag)) {
            item_time_tag.setVisibility(View.VISIBLE);
            item_time_tag.setText(item.timeTag);
            item_time_tag.measure(0, 0);
            int timeTagWidth = item_time_tag.getMeasuredWidth();
            remainingSpace = remainingSpace - timeTagWidth;
        } else {
            item_time_tag.setVisibility(View.GONE);
        }
        if (item.tags == null || item.tags.isEmpty()) {
            tvContent.setText("");
        } else {
            if (TextUtils.isEmpty(item.tagInfo)) {
                int tagSize = item.tags.size();
                StringBuilder sb = new StringBuilder();
                int usedWidth = 0;
                for (int k = 0; k < tagSize; k++) {
                    String tagName = item.tags.get(k);
                    Paint paint = new TextPaint();
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    float newWidth = paint.measureText(tagName, 0, tagName.length());
                    if (!TextUtils.isEmpty(sb.toString())) {
                        newWidth = newWidth + paint.measureText(" ", 0, 1);
                    }
                    if ((int) (usedWidth + newWidth) >= remainingSpace) {
                        break;
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" ");
                    }
                    sb.append(tagName);
                    paint.setTextSize(ViewUtils.sp2px(mContext, 11f));
                    usedWidth = (int) paint.measureText(sb.toString(), 0, sb.toString().length());
                }
                item.tagInfo = sb.toString();
                tvContent.setText(item.tagInfo);
            } else {
                tvContent.setText(item.tagInfo);
            }
        }

        // 榜单标签
        LinearLayout llRankTags = (LinearLayout) holder.getView(2131300030);
        // Same rank tag rules as bindPoiItem.
        LinearLayout tag1 = (LinearLayout) holder.getView(2131300031);
        LinearLayout tag2 = (LinearLayout) holder.getView(2131300032);
        ImageView rank_icon_1 = (ImageView) holder.getView(2131300026);
        ImageView rank_icon_2 = (ImageView) holder.getView(2131300027);
        TextView rank_text_1 = (TextView) holder.getView(2131300021);
        TextView rank_text_2 = (TextView) holder.getView(2131300022);
        llRankTags.setVisibility(View.GONE);
        if (item.rankInfo != null) {
            if (item.rankInfo.tags != null && !item.rankInfo.tags.isEmpty()) {
                llRankTags.setVisibility(View.VISIBLE);
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                int startX = 0;
                if (item.rankInfo.tags.size() > 0) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(0);
                    rank_text_1.setText(rankTag.name);
                    tag1.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_1);
                    } else {
                        rank_icon_1.setVisibility(View.GONE);
                    }
                    tag1.setOnClickListener(this);
                    tag1.setTag(rankTag.url);
                    tag1.measure(0, 0);
                    int tag1Width = tag1.getMeasuredWidth();
                    startX = startX + tag1Width;
                }
                if (item.rankInfo.tags.size() > 1) {
                    HomePoiListBean.RankInfoDTO.TagsDTO rankTag = item.rankInfo.tags.get(1);
                    rank_text_2.setText(rankTag.name);
                    if (!TextUtils.isEmpty(rankTag.icon)) {
                        rank_icon_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, rankTag.icon, rank_icon_2);
                    } else {
                        rank_icon_2.setVisibility(View.GONE);
                    }

                    tag2.setOnClickListener(this);
                    tag2.setTag(rankTag.url);
                    tag2.measure(0, 0);
                    int tag2Width = tag2.getMeasuredWidth();
                    int tag2Margin = ViewUtils.dp2px(mContext, 4f);
                    startX = startX + tag2Width + tag2Margin;
                    if (startX < remainingSpace) {
                        tag2.setVisibility(View.VISIBLE);
                    } else {
                        tag2.setVisibility(View.GONE);
                    }
                }
            }
        }

        RecyclerView rvPoiList = (RecyclerView) holder.getView(2131298445);
        // A new layout manager and adapter are created for the nested list on every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPoiList.setLayoutManager(layoutManager);
        // Each product row binds like the single product in bindPoiItem: price, labels, l1 title
        // tags, up to four l2 tags within tagMaxWidth, and flipping time entries.
        TelnetorAdapter poiCardAdapter = new TelnetorAdapter<HomePoiItemBean>(2131493316) {
            @Override
            public void convert(final BaseViewHolder holder, final HomePoiItemBean item) {
                // View events use a "more" prefix on the item id, separate from the "one" prefix
                // in bindPoiItem.
                AnalyticsTracker.getInstance().trackView(holder.itemView, "home6_near_poi_prod_view", "more" + item.itemId, item.saInfo);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goActionPage(item.url);
                        AnalyticsTracker.getInstance().trackClick("home6_near_poi_prod_click", item.saInfo);
                    }
                });
                TextView itemTitle = (TextView) holder.getView(2131299854);
                TextView itemInfo = (TextView) holder.getView(2131299853);
                TextView itemPrice = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
                TextView itemMarketPrice = (TextView) holder.getView(2131298342);
                if (!TextUtils.isEmpty(item.richTextPrice)) {
                    itemPrice.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(itemPrice, item.richTextPrice);
                } else {
                    itemPrice.setVisibility(View.GONE);
                }

                TextView tvTagName = (TextView) holder.getView(2131298450);
                TextView txtCountryTitle = (TextView) holder.getView(2131298437);
                LinearLayout llTags = (LinearLayout) holder.getView(2131298439);
                String leftText = "";
                String rightText = "";
                if (item.tagModel != null) {
                    if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                        leftText = item.tagModel.l4Tags.get(0).originName;
                    }
                    if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                        rightText = item.tagModel.l5Tags.get(0).originName;
                    }
                }
                TagLabelBinder.bindLabels(llTags, leftText, rightText, txtCountryTitle, tvTagName);

                if (!TextUtils.isEmpty(item.itemTitle)) {
                    itemTitle.setText(item.itemTitle);
                } else {
                    itemTitle.setText(" ");
                }
                // 标签
                View lineFlowLayout = holder.getView(2131298715);
                TextView tag1View = (TextView) holder.getView(2131298706);
                TextView tag2View = (TextView) holder.getView(2131298707);
                TextView tag3View = (TextView) holder.getView(2131298708);
                TextView tag4View = (TextView) holder.getView(2131298709);

                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
                tag3View.setVisibility(View.GONE);
                tag4View.setVisibility(View.GONE);
                lineFlowLayout.setVisibility(View.GONE);

                // Title and secondary tags follow the same rules as bindPoiItem, and only apply
                // when tv1Config is null.
                if (item.tv1Config == null) {
                    ArrayList<TagConfig> tagConfigList = new ArrayList<>();
                    if (item.tagModel != null) {
                        if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                            List<TagModeBean.DetailTagBean> l1Tags = item.tagModel.l1Tags;
                            int size = l1Tags.size();
                            for (int j = 0; j < size; j++) {
                                TagModeBean.DetailTagBean tagBean = l1Tags.get(j);
                                if (!TextUtils.isEmpty(tagBean.icon)) {
                                    TagConfig tagConfig = new TagConfig(Type.URL);
                                    tagConfig.setImageUrl(tagBean.icon);
                                    tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                    tagConfig.setImageHeight((int) itemTitle.getTextSize());
                                    TextViewExKt.addTag(itemTitle, tagConfig);
                                } else if (!TextUtils.isEmpty(tagBean.name)) {
                                    TagConfig tagConfig = new TagConfig(Type.TEXT);
                                    tagConfig.setText(tagBean.name);
                                    tagConfig.setHeight((int) itemTitle.getTextSize());
                                    tagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3f));
                                    tagConfig.setTextSize(ViewUtils.getScaledSize(mContext, 9f));
                                    tagConfig.setTopPadding(2);
                                    tagConfig.setBottomPadding(4);
                                    tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3f));
                                    tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                    tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                    TextViewExKt.addTag(itemTitle, tagConfig);
                                }
                            }
                        }

                        if (item.tagModel.l2Tags == null || item.tagModel.l2Tags.isEmpty()) {
                        } else {
                            List<TagModeBean.DetailTagBean> l2Tags = item.tagModel.l2Tags;
                            lineFlowLayout.setVisibility(View.VISIBLE);

                            int size = l2Tags.size();
                            int startX = 0;
                            for (int j = 0; j < size; j++) {
                                TagModeBean.DetailTagBean labelsDTO = l2Tags.get(j);
                                if (j == 0) {
                                    ViewUtils.setHtmlText(tag1View, labelsDTO.name);
                                    tag1View.measure(0, 0);
                                    int viewWidth = tag1View.getMeasuredWidth();
                                    startX = startX + viewWidth;
                                    tag1View.setVisibility(View.VISIBLE);
                                }
                                if (j == 1) {
                                    ViewUtils.setHtmlText(tag2View, labelsDTO.name);
                                    tag2View.measure(0, 0);
                                    int viewWidth = tag2View.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > tagMaxWidth) {
                                        break;
                                    }
                                    tag2View.setVisibility(View.VISIBLE);
                                }
                                if (j == 2) {
                                    ViewUtils.setHtmlText(tag3View, labelsDTO.name);
                                    tag3View.measure(0, 0);
                                    int viewWidth = tag3View.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > tagMaxWidth) {
                                        break;
                                    }
                                    tag3View.setVisibility(View.VISIBLE);
                                }
                                if (j == 3) {
                                    ViewUtils.setHtmlText(tag4View, labelsDTO.name);
                                    tag4View.measure(0, 0);
                                    int viewWidth = tag4View.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > tagMaxWidth) {
                                        break;
                                    }
                                    tag4View.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                // 评论
                VerticalTextview itemComment = (VerticalTextview) holder.getView(2131298477);
                // Time entries replace the secondary tag row when present.
                if (item.clusteringTimesList == null || item.clusteringTimesList.isEmpty()) {
                    itemComment.setVisibility(View.GONE);
                } else {
                    itemComment.setVisibility(View.VISIBLE);
                    // 隐藏tags
                    lineFlowLayout.setVisibility(View.GONE);

                    itemComment.setMaxLine(1);
                    itemComment.setText(11f, Gravity.NO_GRAVITY, Color.parseColor("#757575"));
                    itemComment.setTextList(item.clusteringTimesList);
                    itemComment.setTextStillTime(2000L);
                    itemComment.setAnimTime(300L);
                    itemComment.startFlipping();
                }
            }
        };
        rvPoiList.setAdapter(poiCardAdapter);
        // The nested list always receives every product. Collapsing only limits the visible height
        // of its container.
        poiCardAdapter.setItems(item.poiItems);
        FrameLayout llMore = (FrameLayout) holder.getView(2131298294);
        FrameLayout llExpand = (FrameLayout) holder.getView(2131298356);
        TextView tvPack = (TextView) holder.getView(2131298325);
        // The listeners below capture and change this one LayoutParams object, then reapply it to
        // llMore.
        LinearLayout.LayoutParams llMoreParams = (LinearLayout.LayoutParams) llMore.getLayoutParams();
        AnalyticsTracker.getInstance().trackView(llExpand, "home_near_poi_more_button_unfold_pv", "expand" + item.id, null);
        AnalyticsTracker.getInstance().trackView(tvPack, "home_near_poi_more_button_fold_pv", "expand" + item.id, null);
        // Collapsing clears isExpand and returns to the 155dp clip with the expand control
        // showing.
        tvPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isExpand = false;
                tvPack.setVisibility(View.GONE);
                llExpand.setVisibility(View.VISIBLE);
                llMoreParams.height = ViewUtils.dp2px(mContext, 155f);
                llMore.setLayoutParams(llMoreParams);
                AnalyticsTracker.getInstance().track("home_near_poi_more_button_fold_click");
            }
        });
        // Collapsed cards with more than two products are clipped and get an expand control. Cards
        // with two or fewer show in full with no controls.
        if (!item.isExpand) {
            if (item.poiItems.size() > 2) {
                llExpand.setVisibility(View.VISIBLE);
                tvPack.setVisibility(View.GONE);
                llMoreParams.height = ViewUtils.dp2px(mContext, 155f);
                // Expanding switches to wrap content. The fold control appears only for five or
                // more products, so three or four stay expanded until rebinding.
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llMoreParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        item.isExpand = true;
                        llMore.setLayoutParams(llMoreParams);
                        llExpand.setVisibility(View.GONE);
                        if (item.poiItems.size() >= 5) {
                            tvPack.setVisibility(View.VISIBLE);
                        } else {
                            tvPack.setVisibility(View.GONE);
                        }
                        AnalyticsTracker.getInstance().track("home_near_poi_more_button_unfold_click");
                    }
                });
            } else {
                llMoreParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                llExpand.setVisibility(View.GONE);
                tvPack.setVisibility(View.GONE);
            }
        } else {
            // An already expanded card stays in full height, with the fold control only at five or
            // more products.
            llMoreParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            llExpand.setVisibility(View.GONE);
            if (item.poiItems.size() >= 5) {
                tvPack.setVisibility(View.VISIBLE);
            } else {
                tvPack.setVisibility(View.GONE);
            }
        }
        // Applies the height chosen above.
        llMore.setLayoutParams(llMoreParams);
    }

    /**
     * On the first load it fetches filter options and top items too. Later calls refresh the top
     * items only when isShowLoad is true, which every filter change passes. super.loadData runs
     * afterwards in every case.
     */
    @Override
    public void loadData(boolean isShowLoad) {
        if (isfirstload) {
            loadFilterOptions();
            loadTopItems();
        } else {
            if (isShowLoad) {
                loadTopItems();
            }
        }
        super.loadData(isShowLoad);
    }

    /**
     * 加载筛选条件
     */
    public void loadFilterOptions() {
        // Filter options take no parameters, and the request posts an empty "from" object.
        HashMap<String, Object> paramMap = new HashMap<>();
        HashMap<String, Object> paramFrom = new HashMap<>();
        paramFrom.put("from", paramMap);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(paramFrom));

        HttpUtil.request(this, homeService.homeV6PoiNearFilter(body), new HttpResponse<HomeNearFilterBean>() {
            @Override
            public void onSuccess(HomeNearFilterBean homeNearFilterBean) {
                // A null response or a failure leaves the current popups and filter layout
                // untouched.
                if (homeNearFilterBean == null) return;
                bindFilterData(homeNearFilterBean);
            }

            @Override
            public void onFailure(HttpCode statusCode) {
            }
        });
    }

    /**
     * Creates each popup whose filter section is present, then lays out the filter buttons. With
     * tags, all six buttons wrap their content with 8dp gaps and a chip background. Without tags,
     * the tag rows are hidden and each button takes a third of the row.
     */
    public final void bindFilterData(HomeNearFilterBean homeNearFilterBean) {
        if (homeNearFilterBean.shopCategoryFilter != null) {
            setupCategoryFilter(homeNearFilterBean.shopCategoryFilter.categories);
        }
        if (homeNearFilterBean.regionsFilter != null) {
            setupLocationFilter(homeNearFilterBean.regionsFilter.regions);
        }
        if (homeNearFilterBean.dateFilter != null) {
            setupDateFilter(homeNearFilterBean.dateFilter);
        }
        if (homeNearFilterBean.tagFilter != null) {
            // The tag branch returns at its end, so the equal-width layout below only applies when
            // there are no tags.
            if (homeNearFilterBean.tagFilter.tags != null && !homeNearFilterBean.tagFilter.tags.isEmpty()) {
                headerTagLayout.setVisibility(View.VISIBLE);
                stickyTagLayout.setVisibility(View.VISIBLE);
                setupTagFilter(homeNearFilterBean.tagFilter.tags);
                // 8dp left margin between buttons, applied to the location and date buttons in
                // both rows.
                int width = ViewUtils.dp2px(mContext, 8f);
                ((LinearLayout.LayoutParams) categoryButton.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout) categoryButton).setGravity(Gravity.LEFT);
                categoryButton.setBackgroundResource(2131231445);

                LinearLayout.LayoutParams locationLayoutParams = (LinearLayout.LayoutParams) locationButton.getLayoutParams();
                locationLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                locationLayoutParams.leftMargin = width;
                ((LinearLayout) locationButton).setGravity(Gravity.LEFT);
                locationButton.setBackgroundResource(2131231445);

                LinearLayout.LayoutParams dateLayoutParams = (LinearLayout.LayoutParams) dateButton.getLayoutParams();
                dateLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                dateLayoutParams.leftMargin = width;
                ((LinearLayout) dateButton).setGravity(Gravity.LEFT);
                dateButton.setBackgroundResource(2131231445);

                ((LinearLayout.LayoutParams) stickyCategoryButton.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout) stickyCategoryButton).setGravity(Gravity.LEFT);
                stickyCategoryButton.setBackgroundResource(2131231445);

                LinearLayout.LayoutParams stickLocationLayoutParams = (LinearLayout.LayoutParams) stickyLocationButton.getLayoutParams();
                stickLocationLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                stickLocationLayoutParams.leftMargin = width;
                stickyLocationButton.setBackgroundResource(2131231445);
                ((LinearLayout) stickyLocationButton).setGravity(Gravity.LEFT);

                LinearLayout.LayoutParams stickDateLayoutParams = (LinearLayout.LayoutParams) stickyDateButton.getLayoutParams();
                stickDateLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                stickDateLayoutParams.leftMargin = width;
                stickyDateButton.setBackgroundResource(2131231445);
                ((LinearLayout) stickyDateButton).setGravity(Gravity.LEFT);
                return;
            }
        }
        headerTagLayout.setVisibility(View.GONE);
        stickyTagLayout.setVisibility(View.GONE);
        // A third of the screen minus 18dp. On a 1080 px screen at density 3 that is (1080 - 54) /
        // 3 = 342 px. Gravity goes left, center and right across the three buttons.
        int filterWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 18f)) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) categoryButton.getLayoutParams();
        layoutParams.width = filterWidth;
        categoryButton.setLayoutParams(layoutParams);
        ((LinearLayout) categoryButton).setGravity(Gravity.LEFT);
        categoryButton.setBackground(null);

        LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) locationButton.getLayoutParams();
        locationParams.width = filterWidth;
        locationParams.leftMargin = 0;
        locationButton.setLayoutParams(locationParams);
        locationButton.setBackground(null);
        ((LinearLayout) locationButton).setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) dateButton.getLayoutParams();
        dateParams.width = filterWidth;
        dateButton.setBackground(null);
        dateParams.leftMargin = 0;
        dateButton.setLayoutParams(dateParams);
        ((LinearLayout) dateButton).setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams stickyCategoryParams = (LinearLayout.LayoutParams) stickyCategoryButton.getLayoutParams();
        stickyCategoryParams.width = filterWidth;
        stickyCategoryButton.setBackground(null);
        ((LinearLayout) stickyCategoryButton).setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams stickyLocationParams = (LinearLayout.LayoutParams) stickyLocationButton.getLayoutParams();
        stickyLocationParams.width = filterWidth;
        stickyLocationParams.leftMargin = 0;
        stickyLocationButton.setBackground(null);
        ((LinearLayout) stickyLocationButton).setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams stickyDateParams = (LinearLayout.LayoutParams) stickyDateButton.getLayoutParams();
        stickyDateParams.width = filterWidth;
        stickyDateParams.leftMargin = 0;
        stickyDateButton.setBackground(null);
        ((LinearLayout) stickyDateButton).setGravity(Gravity.RIGHT);
    }

    /**
     * Rebuilds paramMap for the next page request from the current filter fields. A pull refresh
     * restarts at offset 0, and any other load advances by pageSize4: 0, 6, 12. The offset moves
     * when this runs, whatever the request's outcome.
     */
    @Override
    public boolean interceptLoad(boolean isPullRefresh) {
        if (isPullRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize4;
        }
        paramMap = new HashMap<String, Object>();
        // Offsets and sizes are sent as strings.
        paramMap.put("start", "" + pageIndex);
        paramMap.put("size", "" + pageSize4);
        // A begin date without an end date is sent as a one-day range, with endDate equal to
        // beginDate.
        if (!TextUtils.isEmpty(beginDate)) {
            paramMap.put("beginDate", beginDate);
            if (TextUtils.isEmpty(endDate)) {
                paramMap.put("endDate", beginDate);
            }
        }
        if (!TextUtils.isEmpty(endDate)) {
            paramMap.put("endDate", endDate);
        }
        // Category and region are sent when their type is non-empty, and the tag when its value is
        // non-empty. Each goes as a nested type and value object.
        if (!TextUtils.isEmpty(categoryType)) {
            HashMap<String, Object> category = new HashMap<>();
            category.put("type", categoryType);
            category.put("value", categoryValue);
            paramMap.put("category", category);
        }
        if (!TextUtils.isEmpty(regionType)) {
            HashMap<String, Object> region = new HashMap<>();
            region.put("type", regionType);
            region.put("value", regionValue);
            paramMap.put("region", region);
        }
        if (!TextUtils.isEmpty(tagValue)) {
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("type", tagType);
            tag.put("value", tagValue);
            paramMap.put("tag", tag);
        }
        return false;
    }

    @Override
    public void requestData(final boolean isPullRefresh) {
        // Call the API
        HashMap<String, Object> paramFrom = new HashMap<>();
        // Sends whatever paramMap interceptLoad last built, wrapped under "from".
        paramFrom.put("from", paramMap);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(paramFrom));

        // Enqueue the request
        HttpUtil.request(this, homeService.homeV6PoiList(body), new HttpResponse<HomeNearBean>() {
            @Override
            public void onSuccess(HomeNearBean homeNearBean) {
                // A null body is dropped without leaving the loading state.
                if (homeNearBean == null) return;
                showOnlyView(v_content);
                if (homeNearBean.code == 200) {
                    if (isPullRefresh) {
                        // On refresh, fewer than three rows leaves too little list to scroll under
                        // the sticky bar, so the bar is hidden.
                        if (homeNearBean.data == null || homeNearBean.data.size() < 3) {
                            stickyFilterView.setVisibility(View.GONE);
                        }
                        // When the server flags a recommendation, a synthetic row with displayType
                        // "recommend" and the server's title is put at the top of the first page.
                        if (homeNearBean.isRecommend == 1 && homeNearBean.data != null) {
                            HomePoiListBean recommendItem = new HomePoiListBean();
                            recommendItem.displayType = "recommend";
                            recommendItem.poiTitle = homeNearBean.recommendTitle;
                            homeNearBean.data.add(0, recommendItem);
                        }
                    }
                    // hasNext controls loading more, which also adds or removes the end footer.
                    setLoadMoreEnabled(homeNearBean.hasNext);
                    showPoiList(homeNearBean.data, isPullRefresh);
                } else {
                    // Any code other than 200 ends the loading indicator, shows the failure view
                    // and passes the code and message to the common error handler.
                    finishLoading(isPullRefresh);
                    showOnlyView(v_loadfailed);
                    NetCommonUtils.netWorkError(homeNearBean.code, homeNearBean.message);
                }
            }

            @Override
            public void onFailure(HttpCode statusCode) {
                showOnlyView(v_loadfailed);
                // 显示错误视图并完成加载
                finishLoading(isPullRefresh);
                // Fragment callbacks can arrive after detachment, so the error state is shown only
                // while the fragment is added.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });

    }

    @Override
    public void initView(View view) {
        // super.initView runs first, since recyclerView, inflater and the other inherited views
        // used below are read right away.
        super.initView(view);
        // 使用 inflater 填充布局
        headerView = inflater.inflate(2131493313, recyclerView, false);
        // These views are inflated against recyclerView without attaching, so they stay out of the
        // view tree. That is why id lookups on the fragment root later find only the sticky
        // copies.
        footerView = inflater.inflate(2131493303, recyclerView, false);
        emptyView = inflater.inflate(2131493305, recyclerView, false);
        errorView = inflater.inflate(2131493304, recyclerView, false);
        // Only the retry button of the error view is wired to the fragment's click handling.
        if (errorView != null) {
            retryLoad = (TextView) ViewUtils.findView(errorView, R.id.retryLoad);
            if (retryLoad != null) {
                retryLoad.setOnClickListener(this);
            }
        }

        // 初始化时间列表及动态列表
        limitTimeView = ViewUtils.findView(headerView, 2131298057);
        // Initial estimate only; showFilterPopup replaces it with the measured header height.
        headerHeight = ViewUtils.dp2px(mContext, 300f);
        countdownText = (TextView) ViewUtils.findView(headerView, 2131298082);
        topBannerList = (RecyclerView) ViewUtils.findView(headerView, 2131301160);
        onlineCountText = (TextView) ViewUtils.findView(headerView, 2131301157);
        avatarList = (RecyclerView) ViewUtils.findView(headerView, 2131296546);
        // 列表头部筛选
        headerFilterView = ViewUtils.findView(headerView, 2131300818);
        // The sticky bar is looked up in the fragment's own layout rather than the header, with
        // the same child ids as the header row.
        stickyFilterView = ViewUtils.findView(view, 2131300819);

        headerTagLayout = (LinearLayout) ViewUtils.findView(headerView, 2131300921);
        // The same id is searched in the root layout, which does not contain the detached header,
        // so this finds the sticky tag row.
        stickyTagLayout = (LinearLayout) ViewUtils.findView(view, 2131300921);
        headerTagScroll = (HorizontalScrollView) ViewUtils.findView(headerView, 2131297703);
        stickyTagScroll = (HorizontalScrollView) ViewUtils.findView(view, 2131297703);
        svgaAvatarView = (SVGAImageView) ViewUtils.findView(headerView, 2131300872);

        // Copies the header strip's scroll position to the sticky strip while the sticky strip is
        // hidden, so it opens at the same position.
        headerTagScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (headerTagScroll.isShown()) {
                    if (!stickyTagScroll.isShown()) {
                        stickyTagScroll.scrollTo(scrollX, 0);
                    }
                }
            }
        });
        // Mirrors sticky strip scrolling back to the header strip whenever the header is shown.
        stickyTagScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (headerTagScroll.isShown()) {
                    headerTagScroll.scrollTo(scrollX, 0);
                }
            }
        });

        // Two view events with different ids keep the header and sticky filter rows apart.
        AnalyticsTracker.getInstance().trackView(headerFilterView, "home_near_filter_pv", "near_filter", null);
        AnalyticsTracker.getInstance().trackView(stickyFilterView, "home_near_filter_pv", "near_filter2", null);

        // 设置点击事件等
        categoryButton = ViewUtils.findView(headerFilterView, 2131297680);
        locationButton = ViewUtils.findView(headerFilterView, 2131297682);
        dateButton = ViewUtils.findView(headerFilterView, 2131297683);
        categoryLabel = (TextView) ViewUtils.findView(headerFilterView, 2131297699);
        locationLabel = (TextView) ViewUtils.findView(headerFilterView, 2131297700);
        dateLabel = (TextView) ViewUtils.findView(headerFilterView, 2131297701);

        stickyCategoryButton = ViewUtils.findView(stickyFilterView, 2131297680);
        stickyLocationButton = ViewUtils.findView(stickyFilterView, 2131297682);
        stickyDateButton = ViewUtils.findView(stickyFilterView, 2131297683);
        stickyFilterScroll = ViewUtils.findView(stickyFilterView, 2131297703);
        stickyCategoryLabel = (TextView) ViewUtils.findView(stickyFilterView, 2131297699);
        stickyLocationLabel = (TextView) ViewUtils.findView(stickyFilterView, 2131297700);
        stickyDateLabel = (TextView) ViewUtils.findView(stickyFilterView, 2131297701);

        // Header buttons go to clickView, which first pins the filter row. Sticky buttons get
        // direct listeners below because the sticky bar is already showing.
        categoryButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);

        // Needs poiAdapter, created in initAdapter, to already exist.
        poiAdapter.addHeaderView(headerView);

        // Sticky buttons open their popup straight under the sticky bar and highlight the label in
        // both rows.
        stickyDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBelow(datePopup, stickyFilterView);
                setFilterStyle(dateLabel, stickyDateLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                AnalyticsTracker.getInstance().track("home_near_filter_date_click");
            }
        });
        stickyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBelow(locationPopup, stickyFilterView);
                setFilterStyle(locationLabel, stickyLocationLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                AnalyticsTracker.getInstance().track("home_near_filter_location_click");
            }
        });
        stickyCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBelow(categoryPopup, stickyFilterView);
                setFilterStyle(categoryLabel, stickyCategoryLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                AnalyticsTracker.getInstance().track("home_near_filter_category_click");
            }
        });

        // 处理RecyclerView的滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Shows or hides the sticky bar from scroll direction once the header has scrolled
            // away. Scrolling down hides it, scrolling up shows it, and being back at the top
            // hides it. Each change is posted with a 50 ms delay.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDistance += dy;
                // Paused for 500 ms after showFilterPopup so its own programmatic scroll does not
                // hide the bar it pinned.
                if (autoScrollEnabled) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                    // Position 0 is the header, so a value above 0 means the header is fully off
                    // screen.
                    if (firstVisibleItemPosition > 0) {
                        if (dy > 0) {
                            if (stickyFilterView.isShown()) {
                                stickyFilterView.postDelayed(() -> hideBar(), 50L);
                            }
                        } else if (dy < 0) {
                            if (!stickyFilterView.isShown()) {
                                stickyFilterView.postDelayed(() -> showBar(), 50L);
                            }
                        }
                    } else {
                        if (stickyFilterView.isShown()) {
                            stickyFilterView.postDelayed(() -> hideBarNow(), 50L);
                        }
                    }
                }

                // Reports header visibility to the listener on every scroll event. Exceptions here
                // are swallowed.
                try {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > 0) {
                        if (pageRefreshListener != null) {
                            pageRefreshListener.onFirstItemHidden(true);
                        }
                    } else {
                        if (pageRefreshListener != null) {
                            pageRefreshListener.onFirstItemHidden(false);
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            private void hideBar() {
                stickyFilterView.setVisibility(View.GONE);
            }

            private void showBar() {
                stickyFilterView.setVisibility(View.VISIBLE);
            }

            private void hideBarNow() {
                stickyFilterView.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Content is shown briefly while the banner and avatar timer are set up, and the page ends
        // in the loading state until a response arrives.
        showOnlyView(v_content);
        // Both setups need the header views found above: the banner list, limitTimeView and the
        // avatar list.
        setupLimitTimeList();
        initAvatarTimer();
        showOnlyView(v_loading);
    }

    /**
     * Does nothing when the popup has not been built yet, for example before filter options
     * arrive. Before showing, it aligns the sticky tag strip with the header strip.
     */
    public final void showPopupBelow(MypopupWindow popupWindow, View anchor) {
        if (popupWindow != null) {
            stickyTagScroll.scrollTo(headerTagScroll.getScrollX(), 0);
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Parses both dates as yyyy-MM-dd and selects that range on the calendar. An empty date leaves
     * its year, month and day at 0.
     */
    public final void setCalendarRange(String beginDate, String endDate) {
        int year = 0;
        int month = 0;
        int day = 0;
        // Months are converted from Calendar's zero-based MONTH to 1 to 12, as the calendar view
        // expects.
        if (!TextUtils.isEmpty(beginDate)) {
            long timeInMills = DateUtils.toMillis(beginDate, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMills);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        int year2 = 0;
        int month2 = 0;
        int day2 = 0;
        if (!TextUtils.isEmpty(endDate)) {
            long timeInMills = DateUtils.toMillis(endDate, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMills);
            year2 = calendar.get(Calendar.YEAR);
            month2 = calendar.get(Calendar.MONTH) + 1;
            day2 = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // 设置选择的日期范围
        calendarView.setSelectCalendarRange(year, month, day, year2, month2, day2);
    }

    /**
     * Stops both timers and every pending banner and reload runnable so none of them touches views
     * after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (avatarTimer != null) {
            avatarTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Clears every pending message on the handler, which covers the banner auto-scroll.
        handler.removeCallbacksAndMessages(null);
        if (limitTimeView != null) {
            limitTimeView.removeCallbacks(reloadTopRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Posted 500 ms after showFilterPopup to re-enable the scroll-driven sticky bar.
     */
    private void enableAutoScroll() {
        autoScrollEnabled = true;
    }

    /**
     * Shows the end footer only when no more pages are available. Exceptions from adding or
     * removing it are ignored.
     */
    @Override
    public void setLoadMoreEnabled(boolean isLoadMoreEnabled) {
        super.setLoadMoreEnabled(isLoadMoreEnabled);
        try {
            if (!isLoadMoreEnabled) {
                poiAdapter.addFooterView(footerView);
            } else {
                poiAdapter.removeFooterView(footerView);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Removes rows already in the adapter before appending, so overlapping pages do not show
     * duplicates. Equality depends on HomePoiListBean's equals, and the passed list itself is
     * modified.
     */
    @Override
    public void appendItems(List list) {
        if (poiAdapter != null && list != null) {
            list.removeAll(poiAdapter.getData());
            poiAdapter.addItems(list);
        }
    }

    /**
     * On refresh, the list is deduplicated through a LinkedHashSet, which keeps the first
     * occurrence of each row in order. An empty or null list clears the rows and sets the empty
     * view.
     */
    @Override
    public void replaceItems(List list) {
        if (poiAdapter != null) {
            poiAdapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                // 去重后设置数据
                poiAdapter.setItems(new ArrayList<>(new LinkedHashSet(list)));
            } else {
                poiAdapter.setItems(new ArrayList<>());
                poiAdapter.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Ends the loading indicator, then replaces the rows on a refresh or appends them for a later
     * page.
     */
    public void showPoiList(ArrayList list, boolean isPullRefresh) {
        finishLoading(isPullRefresh);
        if (isPullRefresh) {
            replaceItems(list);
        } else {
            appendItems(list);
        }
    }

    /**
     * Handles clicks routed to the fragment: the three header filter buttons, the travel comment
     * area, rank tags and product rows. Each header button pins the filter row first, then opens
     * its popup after a short delay, anchored under the sticky bar.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // The popup is posted so the sticky bar made visible by showFilterPopup can lay out
            // before it serves as the anchor.
            case 2131297680: {
                showFilterPopup();
                setFilterStyle(categoryLabel, stickyCategoryLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                stickyFilterScroll.postDelayed(() -> showCategoryPopup(), 50L);
                AnalyticsTracker.getInstance().track("home_near_filter_category_click");
                break;
            }
            case 2131297682: {
                setFilterStyle(locationLabel, stickyLocationLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                showFilterPopup();
                stickyFilterScroll.postDelayed(() -> showLocationPopup(), 50L);
                AnalyticsTracker.getInstance().track("home_near_filter_location_click");
                break;
            }
            case 2131297683: {
                showFilterPopup();
                setFilterStyle(dateLabel, stickyDateLabel, 2131231484, ContextCompat.getColor(mContext, 2131099792), true);
                // The date popup waits 100 ms instead of 50.
                stickyFilterScroll.postDelayed(() -> showDatePopup(), 100L);
                AnalyticsTracker.getInstance().track("home_near_filter_date_click");
                break;
            }
            // The tag is the HomePoiItemBean set in bindUgcCard. A null tag does nothing, and a
            // failure reading its first travel entry only skips the click event.
            case 2131298508: {
                HomePoiItemBean tag = (HomePoiItemBean) v.getTag();
                if (tag != null) {
                    goActionPage(tag.url);
                    try {
                        AnalyticsTracker.getInstance().trackClick("home6_near_ugc_click", tag.travelList.get(0).saInfo);
                    } catch (Exception ignore) {
                    }
                }
                break;
            }
            // These ids carry their target URL as a plain String tag.
            case 2131298511:
            case 2131300031:
            case 2131300032: {
                goActionPage((String) v.getTag());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pins the filter row by scrolling the first list row, right after the header at position 0,
     * to 32dp below the top. This shows the sticky bar in place of the header row and pauses the
     * scroll-driven show and hide for 500 ms.
     */
    public final void showFilterPopup() {
        int top = ViewUtils.dp2px(mContext, 32f);
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, top);
        ((LinearLayoutManager) layoutManager).setStackFromEnd(false);
        // Uses the header's real height now that it has been laid out, replacing the initial 300dp
        // estimate.
        headerHeight = headerView.getHeight();
        // Records the scroll distance that matches the pinned position.
        scrolledDistance = headerHeight - top;
        stickyFilterView.setVisibility(View.VISIBLE);
        autoScrollEnabled = false;
        stickyFilterView.postDelayed(() -> enableAutoScroll(), 500L);
    }

    /**
     * Runs delayed from clickView so the popup is anchored after the sticky bar has been shown.
     */
    private void showCategoryPopup() {
        showPopupBelow(categoryPopup, stickyFilterView);
    }

    private void showLocationPopup() {
        showPopupBelow(locationPopup, stickyFilterView);
    }

    private void showDatePopup() {
        showPopupBelow(datePopup, stickyFilterView);
    }

    /**
     * Styles a header label and its sticky copy together: the same trailing icon, color and bold
     * or normal weight.
     */
    public final void setFilterStyle(TextView label, TextView stickyLabel, int drawableId, int color, boolean bold) {
        Drawable icon = ContextCompat.getDrawable(mContext, drawableId);
        int size = ViewUtils.dp2px(mContext, 9f);
        // setCompoundDrawables uses the drawable's bounds, so they are set to a 9dp square first;
        // without bounds the icon would not draw.
        icon.setBounds(0, 0, size, size);

        stickyLabel.setCompoundDrawables(null, null, icon, null);
        label.setCompoundDrawables(null, null, icon, null);
        label.setTextColor(color);
        stickyLabel.setTextColor(color);
        if (bold) {
            label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            stickyLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            stickyLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 重置筛选条件
     */
    public void resetFilters(HomeIndexBean homeIndexBean) {
        // Runs only once the view exists, meaning refreshLayout has been set. It clears every
        // filter field, restores the three default labels, scrolls to the top and triggers a
        // refresh.
        if (refreshLayout != null) {
            // 重置筛选条件
            beginDate = "";
            endDate = "";
            categoryType = "";
            categoryValue = "";
            regionType = "";
            regionValue = "";
            tagType = "";
            tagValue = "";
            setFilterStyle(categoryLabel, stickyCategoryLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
            setFilterLabel(categoryLabel, stickyCategoryLabel, "全部分类");
            setFilterStyle(locationLabel, stickyLocationLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
            setFilterLabel(locationLabel, stickyLocationLabel, "位置/距离");
            setFilterStyle(dateLabel, stickyDateLabel, 2131231483, ContextCompat.getColor(mContext, 2131099909), false);
            setFilterLabel(dateLabel, stickyDateLabel, "出行日期");
            // 重置页面状态
            recyclerView.smoothScrollToPosition(0);
            // The refresh reloads the first page, and interceptLoad now sees the cleared fields.
            refreshLayout.autoRefresh();
            // 重置动态数据
            loadFilterOptions();
            // Reloading the filter options rebuilds every popup and the tag rows, which also drops
            // the old selection state.
            loadTopItems();
        }
    }

    /**
     * 处理筛选操作
     */
    private void onFilterItemClick(View view) {
        // Handles quick date tag taps. A "dateTag" commits its range right away. An "itemTag" only
        // moves the selection highlight.
        int id = view.getId();
        if (id == 2131299371) {
            String targetMonth = (String) view.getTag();
            if (!TextUtils.isEmpty(targetMonth)) {
                scrollToMonth(targetMonth, view);
            }
        } else if (id == 2131300731) {
            HomeNearFilterItemBean.DateTagsDTO tag = (HomeNearFilterItemBean.DateTagsDTO) view.getTag();
            // Unboxes the index set in setupDateFilter.
            int position = (Integer) view.getTag(R.id.tag_first);
            if (tag != null) {
                if (TextUtils.equals(tag.type, "dateTag")) {
                    pendingBeginDate = tag.beginDate;
                    pendingEndDate = tag.endDate;
                    // The tag's range is shown on the calendar before applyDateFilter commits it
                    // and closes the popup.
                    setCalendarRange(pendingBeginDate, pendingEndDate);
                    applyDateFilter();
                } else if (TextUtils.equals(tag.type, "itemTag")) {

                }
                // Any non-null tag moves the highlight to itself, whatever its type.
                selectDateTag(position);

                HashMap<String, Object> params = new HashMap<>();
                params.put("item", tag.name);
                AnalyticsTracker.getInstance().trackClick("home_near_filter_date_tag_item_click", params);
            }
        }
        // Reports the click to the auto-track helper, because this listener stands in for the
        // usual click tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sets up the banner list: item width, per-item binding, side snapping, pausing auto-scroll on
     * touch, and a container height fixed from the item width.
     */
    public final void setupLimitTimeList() {
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        int leftAndRightMargin = ViewUtils.dp2px(mContext, 18f);
        int paddingLeft4dp = ViewUtils.dp2px(mContext, 10f);
        int paddingLeftAndRight2dp = ViewUtils.dp2px(mContext, 4f);
        // Two items per screen width after 18dp side margins and 10dp spacing, plus 1 px. On a
        // 1080 px screen at density 3: (1080 - 108 - 30) / 2 + 1 = 472 px.
        int itemWidth = (screenWidth - leftAndRightMargin * 2 - paddingLeft4dp) / 2 + 1;
        limitItemWidth = itemWidth;
        // Usable width for labels inside an item, which is the item width minus 4dp on each side.
        // For the example above that is 448 px.
        int userAreaWidth = itemWidth - paddingLeftAndRight2dp * 2;
        limitTimeAdapter = new TelnetorAdapter<HomePoiItemBean>(2131493319) {
            @Override
            public void convert(final BaseViewHolder holder, final HomePoiItemBean item) {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                int position = holder.getAbsoluteAdapterPosition();
                int totalCount = getItemCount();
                // Only the last item gets a 10dp right margin. Every other item is reset to 0
                // because holders are reused.
                if (position == totalCount - 1) {
                    // 如果是最后一个 Item，添加右边距
                    layoutParams.rightMargin = ViewUtils.dp2px(mContext, 10f);
                } else {
                    // 对于其他 Item，确保没有右边距
                    layoutParams.rightMargin = 0;
                }
                layoutParams.width = itemWidth;

                // View events are reported only while the page is marked visible.
                if (currentVisibleState) {// 如果当前布局是可见状态下面才会触发
                    AnalyticsTracker.getInstance().trackView(holder.itemView, "home_near_limit_time_item_pv", "top_" + item.itemId, item.saInfo);
                }
                TextView tvContent = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                ImageView ivPicture = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);

                // 设置 ImageView 的宽度和高度
                ivPicture.getLayoutParams().width = itemWidth;
                // The image height is 0.6060606 of the item width: 472 px wide gives 286 px tall.
                int height = (int) (itemWidth * 0.6060606f);
                ivPicture.getLayoutParams().height = height;

                // 加载图片
                ImageLoader.loadRoundCornerImage(mContext, item.mainImage, ivPicture, 10);

                // 设置文字内容
                tvContent.setText(item.itemTitle);

                // 获取TextView
                TextView tv1 = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
                TextView tv2 = (TextView) holder.getView(2131298405);
                // 计算宽度
                int totalWidth = 0;
                // Adds up the measured widths of the price and the market price, plus a 2dp gap,
                // to compare against the space left beside the discount label.
                if (!TextUtils.isEmpty(item.richTextPrice)) {
                    tv1.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(tv1, item.richTextPrice);
                    tv1.measure(0, 0);
                    int tv1MeasuredWidth = tv1.getMeasuredWidth();
                    totalWidth += tv1MeasuredWidth;
                } else {
                    tv1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.richTextMarketPrice)) {
                    tv2.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(tv2, item.richTextMarketPrice);
                    tv2.measure(0, 0);
                    int tv2MeasuredWidth = tv2.getMeasuredWidth();
                    totalWidth += tv2MeasuredWidth + ViewUtils.dp2px(mContext, 2.0f);
                } else {
                    tv2.setVisibility(View.GONE);
                }


                // 设置折扣
                TextView tv3 = (TextView) holder.getView(2131298342);
                int labelWidth = 0;
                if (!TextUtils.isEmpty(item.richTextDiscount)) {
                    tv3.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(tv3, item.richTextDiscount);
                    tv3.measure(0, 0);
                    labelWidth = tv3.getMeasuredWidth();
                } else {
                    tv3.setVisibility(View.GONE);
                }
                View flUserPricePanel = holder.getView(2131298438);
                View lDiscountPrice = holder.getView(2131299887);
                // Space for the prices is the item width minus 8dp of padding and the discount
                // label's width.
                int surplus = itemWidth - paddingLeftAndRight2dp - paddingLeftAndRight2dp - labelWidth;
                FrameLayout.LayoutParams pricePanelParams = (FrameLayout.LayoutParams) flUserPricePanel.getLayoutParams();
                // When the prices overflow, the panel width is capped at 1.25 times the space and
                // the panel is scaled to 0.8 from its left edge. For example, 400 px of space and
                // 520 px of prices caps at 500, which is drawn 400 wide. The discount price view
                // gets 0.8 of that width.
                if (totalWidth > surplus) {// 价格宽度最大为剩余宽度的 1.25 倍
                    int adaptiveWidth = (int) (surplus * 1.25);
                    if (totalWidth >= adaptiveWidth) {
                        totalWidth = adaptiveWidth;
                    }
                    pricePanelParams.width = totalWidth;
                    flUserPricePanel.setLayoutParams(pricePanelParams);
                    flUserPricePanel.measure(0, 0);
                    int measuredHeight = flUserPricePanel.getMeasuredHeight();
                    flUserPricePanel.setPivotX(0);
                    flUserPricePanel.setPivotY(measuredHeight / 2);
                    flUserPricePanel.setScaleX(.8f);
                    flUserPricePanel.setScaleY(.8f);
                    lDiscountPrice.getLayoutParams().width = (int) (totalWidth * 0.8);
                } else {
                    // When the prices fit, scale and pivots go back to normal and widths to wrap
                    // content, undoing any shrink left in a reused holder.
                    flUserPricePanel.setPivotX(0);
                    flUserPricePanel.setPivotY(0);
                    flUserPricePanel.setScaleX(1);
                    flUserPricePanel.setScaleY(1);
                    lDiscountPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    pricePanelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // 标签
                View llPromptInfoPanel = holder.getView(2131298715);
                TextView ivNameTag1 = (TextView) holder.getView(2131298706);
                TextView ivNameTag2 = (TextView) holder.getView(2131298707);
                TextView ivNameTag3 = (TextView) holder.getView(2131298708);
                TextView ivNameTag4 = (TextView) holder.getView(2131298709);
                ivNameTag1.setVisibility(View.GONE);
                ivNameTag2.setVisibility(View.GONE);
                ivNameTag3.setVisibility(View.GONE);
                ivNameTag4.setVisibility(View.GONE);
                llPromptInfoPanel.setVisibility(View.INVISIBLE);

                // Secondary tags follow the four-slot rule used for place cards, but the budget is
                // userAreaWidth. The row stays invisible, still taking space, when there are no
                // tags.
                if (item.tv1Config == null) {
                    if (item.tagModel != null) {
                        if (item.tagModel.l2Tags == null || item.tagModel.l2Tags.isEmpty()) {
                        } else {
                            List<TagModeBean.DetailTagBean> l2Tags = item.tagModel.l2Tags;
                            llPromptInfoPanel.setVisibility(View.VISIBLE);
                            int tagCount = l2Tags.size();
                            int startX = 0;
                            for (int j = 0; j < tagCount; j++) {
                                TagModeBean.DetailTagBean labelsDTO = l2Tags.get(j);
                                if (j == 0) {
                                    ViewUtils.setHtmlText(ivNameTag1, labelsDTO.name);
                                    ivNameTag1.measure(0, 0);
                                    int viewWidth = ivNameTag1.getMeasuredWidth();
                                    startX = startX + viewWidth;
                                    ivNameTag1.setVisibility(View.VISIBLE);
                                }
                                if (j == 1) {
                                    ViewUtils.setHtmlText(ivNameTag2, labelsDTO.name);
                                    ivNameTag2.measure(0, 0);
                                    int viewWidth = ivNameTag2.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > userAreaWidth) {
                                        break;
                                    }
                                    ivNameTag2.setVisibility(View.VISIBLE);
                                }
                                if (j == 2) {
                                    ViewUtils.setHtmlText(ivNameTag3, labelsDTO.name);
                                    ivNameTag3.measure(0, 0);
                                    int viewWidth = ivNameTag3.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > userAreaWidth) {
                                        break;
                                    }
                                    ivNameTag3.setVisibility(View.VISIBLE);
                                }
                                if (j == 3) {
                                    ViewUtils.setHtmlText(ivNameTag4, labelsDTO.name);
                                    ivNameTag4.measure(0, 0);
                                    int viewWidth = ivNameTag4.getMeasuredWidth();
                                    startX = startX + viewWidth + tagGap;
                                    if (startX > userAreaWidth) {
                                        break;
                                    }
                                    ivNameTag4.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                // 点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    // Tapping an item opens its url and reports a click event.
                    @Override
                    public void onClick(View v) {
                        goActionPage(item.url);
                        AnalyticsTracker.getInstance().trackClick("home_near_limit_time_item_click", item.saInfo);
                    }
                });
            }
        };
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(mContext, RecyclerView.HORIZONTAL, false);
        topBannerList.setLayoutManager(layoutManager);
        topBannerList.setAdapter(limitTimeAdapter);

        // 吸边
        SideAlignSnapHelper snapCenterHelper = new SideAlignSnapHelper();
        // Snaps items to the list's side after a fling or drag.
        snapCenterHelper.attachToRecyclerView(topBannerList);

        // 为RecyclerView添加触摸事件监听器
        topBannerList.setOnTouchListener(new View.OnTouchListener() {
            // A touch down removes the pending auto-scroll, and a touch up or cancel schedules it
            // again after 2 seconds. The next run clears any duplicate posts before re-posting.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 手指按下时停止轮播
                    handler.removeCallbacks(autoScrollRunnable);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 手指抬起时恢复轮播
                    handler.postDelayed(autoScrollRunnable, 2000L);
                }
                // Returning false leaves the list's own scrolling and click handling unaffected.
                return false; // 返回false允许其他事件继续传递
            }
        });

        // 设置固定高度
        int adaptHeight = (int) (itemWidth * 0.6060606f)//图片高度
                + ViewUtils.dp2px(mContext, 10f)
                + ViewUtils.dp2px(mContext, 8f)
                + ViewUtils.dp2px(mContext, 18f)
                + ViewUtils.dp2px(mContext, 18f)
                + ViewUtils.dp2px(mContext, 10f)
                + ViewUtils.dp2px(mContext, 12f)
                + ViewUtils.dp2px(mContext, 48f);
        // The banner container height is the image height plus a fixed 124dp for the surrounding
        // rows. At density 3 with the example width that is 286 + 372 = 658 px.
        limitTimeView.getLayoutParams().height = adaptHeight;
    }

    /**
     * Writes the same text to both labels. Callers pass the header and sticky views in either
     * order, which makes no difference.
     */
    public final void setFilterLabel(TextView headerTextView, TextView stickyTextView, String text) {
        headerTextView.setText(text);
        stickyTextView.setText(text);
    }
}
