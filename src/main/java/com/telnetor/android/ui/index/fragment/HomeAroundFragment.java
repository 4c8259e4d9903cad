/*
 * Shows the paged list of nearby venue cards, with a filter header made of a category strip, a
 * city popup, a date popup with a range calendar and a row of tag chips. Selecting a filter
 * updates the filter fields. The next load turns them into paramMap in interceptLoad, and
 * requestData posts paramMap under "from". The response goes through handleListResult, which calls
 * replaceItems on a refresh and appendItems otherwise. The filter bar exists twice: once inside
 * the list header and once as a sticky copy in the fragment root, so most styling and selection
 * code writes both views. On the first load, loadFilterData fetches the filter options, and
 * bindFilterData builds the popups and chips from that response.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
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

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.index.adapter.ListUserAvatarListAdapter;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeNearBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterItemBean;
import com.telnetor.android.ui.index.bean.HomePoiItemBean;
import com.telnetor.android.ui.index.bean.HomePoiListBean;
import com.telnetor.android.ui.index.bean.HomeTravelListBean;
import com.telnetor.android.ui.index.bean.HomeTypeBean;
import com.telnetor.android.ui.index.popup.RegionWindow;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.VerticalTextview;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.CustomVerticalCalendarView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

public class HomeAroundFragment extends BaseRecyclerFragment<HomePoiListBean> {
    /**
     * Set only from a tap in the city popup. interceptLoad sends just cityValue, wrapped as
     * {"value": ...} under "city"; cityType is kept but never sent.
     */
    private String cityType;
    private String cityValue;
    /**
     * Tag chip filter. Both are sent together under "tag" only when tagValue is non-empty. An
     * empty tagValue means no tag filter, even if tagType still holds text.
     */
    private String tagType;
    private String tagValue;
    /**
     * Each filter control has a header copy, which scrolls away with the list, and a sticky copy
     * found in the fragment root view under the same id. Code that restyles or relabels one copy
     * must also do the other, or the two drift apart.
     */
    public TextView headerCityView;
    public TextView headerDateView;
    public TextView stickyCityView;
    public TextView stickyDateView;
    public LinearLayout headerTagLayout;
    public LinearLayout stickyTagLayout;
    public HorizontalScrollView headerScrollView;
    public HorizontalScrollView stickyScrollView;
    /**
     * Told true once the first visible list position is past the header (position 0), and false
     * when the list is back at the top.
     */
    public PageRefreshListener pageRefreshListener;
    public RegionWindow cityPopup;
    public View cityPopupView;
    public TelnetorAdapter cityAdapter;
    public MypopupWindow datePopup;
    public View datePopupView;
    public HorizontalScrollView monthScrollView;
    public LinearLayout dateTagLayout;
    public CustomVerticalCalendarView calendarView;
    /**
     * Filled by setupTagFilter in the same order as tagItemList, so index i in either list is the
     * chip for tagItemList.get(i). updateTypeSelection relies on the three lists having matching
     * sizes.
     */
    public List headerTagViews;
    public List stickyTagViews;
    private List tagItemList;
    /**
     * Provides the two endpoints used here: homeV6AroundList for the card list and
     * homeV6PoiAroundFilter for the filter options.
     */
    @APIService
    HomeService homeService;
    public int tagNormalColor;
    public int tagSelectedColor;
    /**
     * Multi-type list adapter. Item types 1 to 4 map to the four card layouts registered in
     * initAdapter. The list header is added to it in initView.
     */
    public TelnetorMultiAdapter poiAdapter;
    public RecyclerView categoryRecyclerView;
    public TelnetorAdapter categoryAdapter;
    public View headerFilterView;
    private View stickyFilterView;
    public View headerView;
    public View footerView;
    public View categoryLayout;
    /**
     * Running total of vertical scroll deltas from the list's scroll listener. scrollToFilterBar
     * overwrites it with the offset that its programmatic scroll produces.
     */
    public int scrolledY;
    /**
     * Committed start date in yyyy-MM-dd. Only applyDateRange (from pending) and resetFilters (to
     * empty) change it. The calendar and date chips edit pendingBeginDate and pendingEndDate
     * instead.
     */
    private String beginDate;
    public String endDate;
    private String categoryValue;
    /**
     * Also used as the offset step: interceptLoad moves pageIndex by this amount, so successive
     * pages request start 0, 6, 12 and so on.
     */
    public int pageSize = 6;
    /**
     * Starts as 150dp in initView. scrollToFilterBar replaces it with the header's real measured
     * height before using it.
     */
    public int headerHeight = 0;
    public boolean stickyEnabled = true;
    /**
     * Pixel widths computed in initAdapter from the screen width. They cap how much text the tag
     * line, the rank badges and the bottom tips may occupy on a card.
     */
    public int maxTipWidth = 0;
    public int tipSpacing = 0;
    public int maxTagWidth = 0;
    /**
     * Month tab views built in setupDatePopup, parallel to monthList. onMonthChange finds a tab by
     * the index of its label in monthList.
     */
    public List monthTabViews = new ArrayList();
    public List monthList = new ArrayList();
    public String currentMonth = "";
    /**
     * Dates picked in the calendar or by a date chip, not yet committed. applyDateRange copies
     * them into beginDate and endDate.
     */
    public String pendingBeginDate = "";
    public String pendingEndDate = "";

    /**
     * Click handler for the date popup's chips. A view with id R.id.title_tag applies its preset
     * range at once. A view with id R.id.l1_tag scrolls the calendar to the month label stored as
     * its tag. Other ids are only passed to the click tracker.
     */
    private void onDateFilterItemClick(View view) {
        int id = view.getId();
        if (id != R.id.l1_tag) {
            if (id == R.id.title_tag) {
                HomeNearFilterItemBean.DateTagsDTO dateTagsDTO = (HomeNearFilterItemBean.DateTagsDTO) view.getTag();
                // setupDatePopup stores each chip's index under R.id.tag_position. The unboxing
                // cast fails if a view reaches this branch without that tag.
                int intValue = (int) view.getTag(R.id.tag_position);
                if (dateTagsDTO != null) {
                    pendingBeginDate = dateTagsDTO.beginDate;
                    pendingEndDate = dateTagsDTO.endDate;
                    // The calendar range is set first so it shows the preset span. applyDateRange
                    // then commits the dates, closes the popup and reloads page one. After that
                    // the chip is highlighted, because the range listener's selectDateTag(-1)
                    // would clear a highlight made any earlier.
                    selectCalendarRange(pendingBeginDate, pendingEndDate);
                    applyDateRange();
                    selectDateTag(intValue);
                    HashMap hashMap = new HashMap();
                    hashMap.put("name", dateTagsDTO.name);
                    AnalyticsTracker.getInstance().trackClick("home_around_filter_date_tag_click", hashMap);
                }
            }
        } else {
            // For this branch the view tag must be a month label in the same shape as the
            // monthList entries, because scrollToMonth parses it with "yyyy年M月".
            String month = (String) view.getTag();
            if (!TextUtils.isEmpty(month)) {
                scrollToMonth(month, view);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void setFilterText(TextView headerView, TextView stickyView, String text) {
        headerView.setText(text);
        stickyView.setText(text);
    }

    /**
     * Binds a type 1 card in this order: image, title and distance, a tag line trimmed to the
     * available width, up to two rank badges, the first product in poiItems, and a subtitle badge.
     * Every optional part is explicitly shown or hidden on each bind, so a recycled holder never
     * keeps views from an earlier item.
     */
    private void bindPoiCard(final BaseViewHolder baseViewHolder, final HomePoiListBean homePoiListBean) {
        ImageView itemImage = (ImageView) baseViewHolder.getView(R.id.item_image);
        // isShow == 1 gives a 102dp image and any other value gives 83dp. The height is written
        // straight into the existing layout params.
        if (homePoiListBean.isShow == 1) {
            itemImage.getLayoutParams().height = ViewUtils.dp2px(mContext, 102.0f);
        } else {
            itemImage.getLayoutParams().height = ViewUtils.dp2px(mContext, 83.0f);
        }
        ImageLoader.loadRoundImage(mContext, homePoiListBean.poiImage, itemImage, 6);
        ((TextView) baseViewHolder.getView(R.id.item_title)).setText(homePoiListBean.poiTitle);
        ((TextView) baseViewHolder.getView(R.id.item_distance)).setText(homePoiListBean.distance);
        TextView tagsTextView = (TextView) baseViewHolder.getView(R.id.item_subtitle);
        TextView timeTagView = (TextView) baseViewHolder.getView(R.id.item_time_tag);
        // The width budget for the tag line and the rank badges starts at maxTagWidth. It shrinks
        // by the time tag's natural width when a time tag is shown.
        int maxWidth = maxTagWidth;
        if (!TextUtils.isEmpty(homePoiListBean.timeTag)) {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(homePoiListBean.timeTag);
            // measure(0, 0) measures with UNSPECIFIED specs, so getMeasuredWidth returns the width
            // the text wants with no parent limit.
            timeTagView.measure(0, 0);
            maxWidth -= timeTagView.getMeasuredWidth();
        } else {
            timeTagView.setVisibility(View.GONE);
        }
        if (homePoiListBean.tags != null && !homePoiListBean.tags.isEmpty()) {
            // The trimmed tag line is cached in the bean's tagInfo, so later binds of the same
            // bean skip the measuring. A cached empty string counts as not cached and is computed
            // again.
            if (TextUtils.isEmpty(homePoiListBean.tagInfo)) {
                int size = homePoiListBean.tags.size();
                int tagsWidth = 0;
                StringBuilder builder = new StringBuilder();
                // Greedy fill: tags are appended in order, each costing its own width plus a space
                // after the first, until the next one would reach maxWidth. Example with maxWidth
                // 200, tag widths 80, 70 and 60, and a space of 5: 80 fits; 80 + 75 = 155 fits;
                // 155 + 65 = 220 >= 200 stops, so the line holds the first two tags only.
                for (int i = 0; i < size; i++) {
                    String tag = homePoiListBean.tags.get(i);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    float measureText = textPaint.measureText(tag, 0, tag.length());
                    if (!TextUtils.isEmpty(builder.toString())) {
                        measureText += textPaint.measureText(" ", 0, " ".length());
                    }
                    if ((int) (tagsWidth + measureText) >= maxWidth) {
                        break;
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append(" ");
                    }
                    builder.append(tag);
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    // The running width is measured again on the whole joined string instead of
                    // being added up, so the next comparison uses the real rendered width of the
                    // text built so far.
                    tagsWidth = (int) textPaint.measureText(builder.toString(), 0, builder.toString().length());
                }
                homePoiListBean.tagInfo = builder.toString();
                tagsTextView.setText(homePoiListBean.tagInfo);
            } else {
                tagsTextView.setText(homePoiListBean.tagInfo);
            }
        } else {
            // Clears the tag line explicitly, because the holder may show text from the previous
            // item.
            tagsTextView.setText("");
        }
        final LinearLayout rankLayout = (LinearLayout) baseViewHolder.getView(R.id.rank_layout);
        final LinearLayout rankItem1 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_1);
        final LinearLayout rankItem2 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_2);
        ImageView rank1Icon = (ImageView) baseViewHolder.getView(R.id.rank_1_icon);
        ImageView rank2Icon = (ImageView) baseViewHolder.getView(R.id.rank_2_icon);
        TextView rank1Title = (TextView) baseViewHolder.getView(R.id.rank1_title);
        TextView rank2Title = (TextView) baseViewHolder.getView(R.id.rank2_title);
        // The badge row starts hidden and each badge starts GONE. A badge becomes visible only
        // when its entry exists, and badge two also has to fit.
        rankLayout.setVisibility(View.GONE);
        if (homePoiListBean.rankInfo != null && homePoiListBean.rankInfo.tags != null && !homePoiListBean.rankInfo.tags.isEmpty()) {
            rankLayout.setVisibility(View.VISIBLE);
            rankItem1.setVisibility(View.GONE);
            rankItem2.setVisibility(View.GONE);
            int rank1Width = 0;
            if (homePoiListBean.rankInfo.tags.size() > 0) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO =
                        homePoiListBean.rankInfo.tags.get(0);
                rank1Title.setText(tagsDTO.name);
                rankItem1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank1Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon,
                            rank1Icon);
                } else {
                    rank1Icon.setVisibility(View.GONE);
                }
                // The fragment handles rank badge taps in clickView under R.id.rank_item_1 and
                // R.id.rank_item_2, which opens the URL stored as the view tag.
                rankItem1.setOnClickListener(this);
                rankItem1.setTag(tagsDTO.url);
                rankItem1.measure(0, 0);
                rank1Width = rank1Width + rankItem1.getMeasuredWidth();
            }
            if (homePoiListBean.rankInfo.tags.size() > 1) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO =
                        homePoiListBean.rankInfo.tags.get(1);
                rank2Title.setText(tagsDTO.name);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank2Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon,
                            rank2Icon);
                } else {
                    rank2Icon.setVisibility(View.GONE);
                }
                rankItem2.setOnClickListener(this);
                rankItem2.setTag(tagsDTO.url);
                rankItem2.measure(0, 0);
                int measuredWidth2 = rankItem2.getMeasuredWidth();
                // Badge two is shown only if badge one, badge two and a 4dp gap together stay
                // under maxWidth. Badge one is always shown when present. Example with a 200px
                // budget: 120 + 70 + 12 = 202, so badge two stays GONE.
                rank1Width =
                        rank1Width + (measuredWidth2 + ViewUtils.dp2px(mContext, 4.0f));
                if (rank1Width < maxWidth) {
                    rankItem2.setVisibility(View.VISIBLE);
                } else {
                    rankItem2.setVisibility(View.GONE);
                }
            }
        }
        final View poiLayout = baseViewHolder.getView(R.id.poi_layout);
        // Only the first element of poiItems is rendered on this card type. A null or empty list
        // hides the whole product block.
        if (homePoiListBean.poiItems != null && !homePoiListBean.poiItems.isEmpty()) {
            poiLayout.setVisibility(View.VISIBLE);
            final HomePoiItemBean homePoiItemBean = homePoiListBean.poiItems.get(0);

            AnalyticsTracker.getInstance().trackView(poiLayout, "home6_around_prod_view", homePoiItemBean.itemId, homePoiItemBean.saInfo);

            TextView titleView = (TextView) baseViewHolder.getView(R.id.item_title2);
            TextView subtitleView = (TextView) baseViewHolder.getView(R.id.item_subtitle2);
            TextView priceTextView = (TextView) baseViewHolder.getView(R.id.item_price);
            TextView originPriceTextView = (TextView) baseViewHolder.getView(R.id.item_origin_price);
            View itemCartView = ViewUtils.findView(poiLayout,
                    R.id.item_cart1);
            // The listener is replaced on every bind and captures this bind's first product, so a
            // tap opens the URL of the item currently shown.
            itemCartView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    goActionPage(homePoiItemBean.url);
                    AnalyticsTracker.getInstance().trackClick("home6_around_prod_click", homePoiItemBean.saInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            if (!TextUtils.isEmpty(homePoiItemBean.richTextPrice)) {
                priceTextView.setVisibility(View.VISIBLE);
                ViewUtils.setRichText(priceTextView, homePoiItemBean.richTextPrice);
            } else {
                priceTextView.setVisibility(View.GONE);
            }
            TextView tagTextView = (TextView) baseViewHolder.getView(R.id.tag_text);
            TextView yishowTexView = (TextView) baseViewHolder.getView(R.id.tag_text_yishou);
            LinearLayout tagLayout = (LinearLayout) baseViewHolder.getView(R.id.tag_layout);
            // The first l4 and l5 tag names go to TagLabelBinder. Each stays an empty string when
            // its list is missing or empty.
            String l5Tag = "";
            String l4Tag = l5Tag;
            if (homePoiItemBean.tagModel != null) {
                if (homePoiItemBean.tagModel.l4Tags != null && !homePoiItemBean.tagModel.l4Tags.isEmpty()) {
                    l4Tag = homePoiItemBean.tagModel.l4Tags.get(0).originName;
                }
                if (homePoiItemBean.tagModel.l5Tags != null && !homePoiItemBean.tagModel.l5Tags.isEmpty()) {
                    l5Tag = homePoiItemBean.tagModel.l5Tags.get(0).originName;
                }
            }
            TagLabelBinder.bindTags(tagLayout, l4Tag, l5Tag, yishowTexView, tagTextView);

            if (!TextUtils.isEmpty(homePoiItemBean.itemTitle)) {
                titleView.setText(homePoiItemBean.itemTitle);
            } else {
                titleView.setText(" ");
            }
            final View bottomTipLayout = baseViewHolder.getView(R.id.item_bottom_tip);
            final TextView bottomTipFirstTV = (TextView) baseViewHolder.getView(R.id.item_bottom_tip_first);
            final TextView bottomTipSecondTV = (TextView) baseViewHolder.getView(R.id.item_bottom_tip_second);
            final TextView bottomTipThirdTV = (TextView) baseViewHolder.getView(R.id.item_bottom_tip_third);
            final TextView bottomTipFourthTV = (TextView) baseViewHolder.getView(R.id.item_bottom_tip_fourth);
            // All four tip slots and their container are reset to GONE before the l2 tags decide
            // what to show.
            bottomTipFirstTV.setVisibility(View.GONE);
            bottomTipSecondTV.setVisibility(View.GONE);
            bottomTipThirdTV.setVisibility(View.GONE);
            bottomTipFourthTV.setVisibility(View.GONE);
            bottomTipLayout.setVisibility(View.GONE);

            // Title tags and bottom tips are built only when tv1Config is null. l1 tags are
            // appended to the title as inline tags: an icon URL gives an image tag as tall as the
            // title text, otherwise a non-empty name gives a gradient text tag. Entries with
            // neither are skipped.
            if (homePoiItemBean.tv1Config == null) {
                final ArrayList<String> l1Tags = new ArrayList<>();
                final TagModeBean tagModel = homePoiItemBean.tagModel;
                if (tagModel != null) {
                    if (tagModel.l1Tags != null && !tagModel.l1Tags.isEmpty()) {
                        final List<TagModeBean.DetailTagBean> l1TagList = tagModel.l1Tags;
                        final int l1Size = l1TagList.size();
                        for (int i = 0; i < l1Size; ++i) {
                            final TagModeBean.DetailTagBean detailTagBean = l1TagList.get(i);
                            if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                final TagConfig tagConfig = new TagConfig(Type.URL);
                                tagConfig.setImageUrl(detailTagBean.icon);
                                tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0f));
                                tagConfig.setImageHeight((int) titleView.getTextSize());
                                TextViewExKt.addTag(titleView, tagConfig);
                            } else {
                                if (!TextUtils.isEmpty(detailTagBean.name)) {
                                    final TagConfig textTagConfig = new TagConfig(Type.TEXT);
                                    textTagConfig.setText(detailTagBean.name);
                                    textTagConfig.setHeight((int) titleView.getTextSize());
                                    textTagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3.0f));
                                    textTagConfig.setTextSize(ViewUtils.sp2pxExact(mContext, 9.0f));
                                    textTagConfig.setTopPadding(2);
                                    textTagConfig.setBottomPadding(4);
                                    textTagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0f));
                                    textTagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                    textTagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                    TextViewExKt.addTag(titleView, textTagConfig);
                                }
                            }
                        }
                    }
                    // The l2 tag names fill at most four fixed tip slots. Slot one is always
                    // shown. Each later slot adds its width plus tipSpacing and is shown only
                    // while the total stays at or under maxTipWidth. The first slot that overflows
                    // stops the loop, so the slots after it stay hidden.
                    final List<TagModeBean.DetailTagBean> l2TagList = tagModel.l2Tags;
                    if (l2TagList != null && !l2TagList.isEmpty()) {
                        bottomTipLayout.setVisibility(View.VISIBLE);
                        final int l2Size = l2TagList.size();
                        int tipsWidth = 0;
                        for (int i = 0; i < l2Size; ++i) {
                            final TagModeBean.DetailTagBean l2Tag = l2TagList.get(i);
                            if (i == 0) {
                                ViewUtils.setRichText(bottomTipFirstTV, l2Tag.name);
                                bottomTipFirstTV.measure(0, 0);
                                tipsWidth += bottomTipFirstTV.getMeasuredWidth();
                                bottomTipFirstTV.setVisibility(View.VISIBLE);
                            }
                            if (i == 1) {
                                ViewUtils.setRichText(bottomTipSecondTV, l2Tag.name);
                                bottomTipSecondTV.measure(0, 0);
                                // Example with maxTipWidth 300, tipSpacing 9 and widths 120, 100,
                                // 90: the total goes 120, then 229 (shown), then 328, which is
                                // over 300, so slot three stays GONE and slot four is never tried.
                                // The overflowing slot has already received its text but is left
                                // hidden.
                                if ((tipsWidth = tipsWidth + bottomTipSecondTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                    break;
                                }
                                bottomTipSecondTV.setVisibility(View.VISIBLE);
                            }
                            if (i == 2) {
                                ViewUtils.setRichText(bottomTipThirdTV, l2Tag.name);
                                bottomTipThirdTV.measure(0, 0);
                                if ((tipsWidth = tipsWidth + bottomTipThirdTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                    break;
                                }
                                bottomTipThirdTV.setVisibility(View.VISIBLE);
                            }
                            if (i == 3) {
                                ViewUtils.setRichText(bottomTipFourthTV, l2Tag.name);
                                bottomTipFourthTV.measure(0, 0);
                                if ((tipsWidth = tipsWidth + bottomTipFourthTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                    break;
                                }
                                bottomTipFourthTV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            final VerticalTextview verticalTextViewCluster = (VerticalTextview) baseViewHolder.getView(R.id.item_time);
            // When there are clustering times, the rolling line takes the place of the bottom
            // tips: the tip container is hidden again even if the l2 loop just filled it.
            if (homePoiItemBean.clusteringTimesList != null && !homePoiItemBean.clusteringTimesList.isEmpty()) {
                verticalTextViewCluster.setVisibility(View.VISIBLE);
                bottomTipLayout.setVisibility(View.GONE);
                verticalTextViewCluster.setMaxLine(1);
                verticalTextViewCluster.setText(11.0f, 0, Color.parseColor("#757575"));//设置属性
                verticalTextViewCluster.setTextList(homePoiItemBean.clusteringTimesList);
                verticalTextViewCluster.setTextStillTime(2000); // 设置停留时长间隔
                verticalTextViewCluster.setAnimTime(300);// 设置进入和退出的时间间隔
                verticalTextViewCluster.startFlipping();
            } else {
                verticalTextViewCluster.setVisibility(View.GONE);
            }
        } else {
            poiLayout.setVisibility(View.GONE);
        }
        final TextView vipTagTextView = (TextView) baseViewHolder.getView(R.id.vip_tag);
        final ImageView vipTagImgView = (ImageView) baseViewHolder.getView(R.id.vip_tag_img);
        final View vipTagLayout = baseViewHolder.getView(R.id.vip_tag_layout);
        // The subtitle badge appears only with non-empty poiSubTitle. poiSubTitlePrefix is treated
        // as an image URL for the badge's leading icon.
        if (!TextUtils.isEmpty(homePoiListBean.poiSubTitle)) {
            vipTagLayout.setVisibility(View.VISIBLE);
            vipTagTextView.setText(homePoiListBean.poiSubTitle);
            if (!TextUtils.isEmpty(homePoiListBean.poiSubTitlePrefix)) {
                vipTagImgView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, homePoiListBean.poiSubTitlePrefix,
                        vipTagImgView);
            } else {
                vipTagImgView.setVisibility(View.GONE);
            }
        } else {
            vipTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives both copies of a filter button the same 9dp arrow, text color and weight. setBounds is
     * required because setCompoundDrawables draws with the bounds already on the drawable, unlike
     * the intrinsic-bounds variant. The same drawable instance is attached to both views.
     */
    private void styleFilterButton(TextView headerView, TextView stickyView, int drawableRes, int color, boolean bold) {
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableRes);
        int size = ViewUtils.dp2px(mContext, 9.0f);
        drawable.setBounds(0, 0, size, size);
        stickyView.setCompoundDrawables(null, null, drawable, null);
        headerView.setCompoundDrawables(null, null, drawable, null);
        headerView.setTextColor(color);
        stickyView.setTextColor(color);
        if (bold) {
            headerView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            stickyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            headerView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            stickyView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Binds a type 2 card. The top half (image, tag line, rank badges) matches bindPoiCard. Below
     * it, every product in poiItems is shown in a nested vertical list that can be folded to 155dp
     * or unfolded to its full height. The fold state is stored on the bean.
     */
    private void bindPoiCardWithList(final BaseViewHolder baseViewHolder, final HomePoiListBean homePoiListBean) {
        ImageView itemImage = (ImageView) baseViewHolder.getView(R.id.item_image);
        if (homePoiListBean.isShow == 1) {
            itemImage.getLayoutParams().height = ViewUtils.dp2px(mContext, 102.0f);
        } else {
            itemImage.getLayoutParams().height = ViewUtils.dp2px(mContext, 83.0f);
        }
        ImageLoader.loadRoundImage(mContext, homePoiListBean.poiImage, itemImage, 6);
        ((TextView) baseViewHolder.getView(R.id.item_title)).setText(homePoiListBean.poiTitle);
        ((TextView) baseViewHolder.getView(R.id.item_distance)).setText(homePoiListBean.distance);
        TextView tagsTextView = (TextView) baseViewHolder.getView(R.id.item_subtitle);
        TextView timeTagView = (TextView) baseViewHolder.getView(R.id.item_time_tag);
        int maxWidth = maxTagWidth;
        if (!TextUtils.isEmpty(homePoiListBean.timeTag)) {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(homePoiListBean.timeTag);
            timeTagView.measure(0, 0);
            maxWidth -= timeTagView.getMeasuredWidth();
        } else {
            timeTagView.setVisibility(View.GONE);
        }
        if (homePoiListBean.tags != null && !homePoiListBean.tags.isEmpty()) {
            if (TextUtils.isEmpty(homePoiListBean.tagInfo)) {
                int size = homePoiListBean.tags.size();
                int tagsWidth = 0;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    String tag = homePoiListBean.tags.get(i);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    float measureText = textPaint.measureText(tag, 0, tag.length());
                    if (!TextUtils.isEmpty(builder.toString())) {
                        measureText += textPaint.measureText(" ", 0, " ".length());
                    }
                    if ((int) (tagsWidth + measureText) >= maxWidth) {
                        break;
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append(" ");
                    }
                    builder.append(tag);
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    tagsWidth = (int) textPaint.measureText(builder.toString(), 0, builder.toString().length());
                }
                homePoiListBean.tagInfo = builder.toString();
                tagsTextView.setText(homePoiListBean.tagInfo);
            } else {
                tagsTextView.setText(homePoiListBean.tagInfo);
            }
        } else {
            tagsTextView.setText("");
        }
        final LinearLayout rankLayout = (LinearLayout) baseViewHolder.getView(R.id.rank_layout);
        final LinearLayout rankItem1 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_1);
        final LinearLayout rankItem2 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_2);
        ImageView rank1Icon = (ImageView) baseViewHolder.getView(R.id.rank_1_icon);
        ImageView rank2Icon = (ImageView) baseViewHolder.getView(R.id.rank_2_icon);
        TextView rank1Title = (TextView) baseViewHolder.getView(R.id.rank1_title);
        TextView rank2Title = (TextView) baseViewHolder.getView(R.id.rank2_title);
        rankLayout.setVisibility(View.GONE);
        if (homePoiListBean.rankInfo != null && homePoiListBean.rankInfo.tags != null && !homePoiListBean.rankInfo.tags.isEmpty()) {
            rankLayout.setVisibility(View.VISIBLE);
            rankItem1.setVisibility(View.GONE);
            rankItem2.setVisibility(View.GONE);

            int rank1Width = 0;
            if (homePoiListBean.rankInfo.tags.size() > 0) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO = homePoiListBean.rankInfo.tags.get(0);
                rank1Title.setText(tagsDTO.name);
                rankItem1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank1Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon, rank1Icon);
                } else {
                    rank1Icon.setVisibility(View.GONE);
                }
                rankItem1.setOnClickListener(this);
                rankItem1.setTag(tagsDTO.url);
                rankItem1.measure(0, 0);
                rank1Width = rank1Width + rankItem1.getMeasuredWidth();
            }
            if (homePoiListBean.rankInfo.tags.size() > 1) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO = homePoiListBean.rankInfo.tags.get(1);
                rank2Title.setText(tagsDTO.name);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank2Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon, rank2Icon);
                } else {
                    rank2Icon.setVisibility(View.GONE);
                }
                rankItem2.setOnClickListener(this);
                rankItem2.setTag(tagsDTO.url);
                rankItem2.measure(0, 0);
                rank1Width = rank1Width + (rankItem2.getMeasuredWidth() + ViewUtils.dp2px(mContext, 4.0f));
                if (rank1Width < maxWidth) {
                    rankItem2.setVisibility(View.VISIBLE);
                } else {
                    rankItem2.setVisibility(View.GONE);
                }
            }
        }
        // A new layout manager and a new adapter are attached to the nested list on every bind, so
        // the inner rows always come from this bean's poiItems.
        RecyclerView recyclerView2 = (RecyclerView) baseViewHolder.getView(R.id.list2);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(mContext);
        linearLayoutManagerWrapper.setOrientation(RecyclerView.VERTICAL);
        recyclerView2.setLayoutManager(linearLayoutManagerWrapper);
        // Inner row binding follows bindPoiCard's single product block: view tracking, price,
        // l4/l5 labels, title tags, bottom tips and clustering times. The difference is that the
        // whole row opens the product URL, not a cart view.
        final TelnetorAdapter<HomePoiItemBean> itemAdpter = new TelnetorAdapter<HomePoiItemBean>(R.layout.home_around_list_item2_item) {
            @Override
            public void convert(BaseViewHolder itemHolder, HomePoiItemBean homePoiItemBean) {
                AnalyticsTracker.getInstance().trackView(itemHolder.itemView, "home6_around_prod_view", homePoiItemBean.itemId, homePoiItemBean.saInfo);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        goActionPage(homePoiItemBean.url);
                        AnalyticsTracker.getInstance().trackClick("home6_around_prod_click", homePoiItemBean.saInfo);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                StringBuilder sb = new StringBuilder();
                sb.append("===itemAdpter===");
                sb.append(itemHolder.getAbsoluteAdapterPosition());
                TextView titleView = (TextView) itemHolder.getView(R.id.item_title2);
                TextView subtitleView = (TextView) itemHolder.getView(R.id.item_subtitle2);
                TextView priceTextView = (TextView) itemHolder.getView(R.id.item_price);
                if (!TextUtils.isEmpty(homePoiItemBean.richTextPrice)) {
                    priceTextView.setVisibility(View.VISIBLE);
                    ViewUtils.setRichText(priceTextView, homePoiItemBean.richTextPrice);
                } else {
                    priceTextView.setVisibility(View.GONE);
                }
                TextView tagTextView = (TextView) itemHolder.getView(R.id.tag_text);
                TextView yishowTexView = (TextView) itemHolder.getView(R.id.tag_text_yishou);
                LinearLayout tagLayout = (LinearLayout) itemHolder.getView(R.id.tag_layout);

                String l5Tag = "";
                String l4Tag = l5Tag;
                if (homePoiItemBean.tagModel != null) {
                    if (homePoiItemBean.tagModel.l4Tags != null && !homePoiItemBean.tagModel.l4Tags.isEmpty()) {
                        l4Tag = homePoiItemBean.tagModel.l4Tags.get(0).originName;
                    }
                    if (homePoiItemBean.tagModel.l5Tags != null && !homePoiItemBean.tagModel.l5Tags.isEmpty()) {
                        l5Tag = homePoiItemBean.tagModel.l5Tags.get(0).originName;
                    }
                }
                TagLabelBinder.bindTags(tagLayout, l4Tag, l5Tag, yishowTexView, tagTextView);

                if (!TextUtils.isEmpty(homePoiItemBean.itemTitle)) {
                    titleView.setText(homePoiItemBean.itemTitle);
                } else {
                    titleView.setText(" ");
                }
                final View bottomTipLayout = itemHolder.getView(R.id.item_bottom_tip);
                final TextView bottomTipFirstTV = (TextView) itemHolder.getView(R.id.item_bottom_tip_first);
                final TextView bottomTipSecondTV = (TextView) itemHolder.getView(R.id.item_bottom_tip_second);
                final TextView bottomTipThirdTV = (TextView) itemHolder.getView(R.id.item_bottom_tip_third);
                final TextView bottomTipFourthTV = (TextView) itemHolder.getView(R.id.item_bottom_tip_fourth);
                bottomTipFirstTV.setVisibility(View.GONE);
                bottomTipSecondTV.setVisibility(View.GONE);
                bottomTipThirdTV.setVisibility(View.GONE);
                bottomTipFourthTV.setVisibility(View.GONE);
                bottomTipLayout.setVisibility(View.GONE);

                if (homePoiItemBean.tv1Config == null) {
                    final ArrayList<String> l1Tags = new ArrayList<>();
                    final TagModeBean tagModel = homePoiItemBean.tagModel;
                    if (tagModel != null) {
                        if (tagModel.l1Tags != null && !tagModel.l1Tags.isEmpty()) {
                            final List<TagModeBean.DetailTagBean> l1TagList = tagModel.l1Tags;
                            final int l1Size = l1TagList.size();
                            for (int i = 0; i < l1Size; ++i) {
                                final TagModeBean.DetailTagBean detailTagBean = l1TagList.get(i);
                                if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                    final TagConfig tagConfig = new TagConfig(Type.URL);
                                    tagConfig.setImageUrl(detailTagBean.icon);
                                    tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0f));
                                    tagConfig.setImageHeight((int) titleView.getTextSize());
                                    TextViewExKt.addTag(titleView, tagConfig);
                                } else {
                                    if (!TextUtils.isEmpty(detailTagBean.name)) {
                                        final TagConfig textTagConfig = new TagConfig(Type.TEXT);
                                        textTagConfig.setText(detailTagBean.name);
                                        textTagConfig.setHeight((int) titleView.getTextSize());
                                        textTagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3.0f));
                                        textTagConfig.setTextSize(ViewUtils.sp2pxExact(mContext, 9.0f));
                                        textTagConfig.setTopPadding(2);
                                        textTagConfig.setBottomPadding(4);
                                        textTagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0f));
                                        textTagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                        textTagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                        TextViewExKt.addTag(titleView, textTagConfig);
                                    }
                                }
                            }
                        }
                        final List<TagModeBean.DetailTagBean> l2TagList = tagModel.l2Tags;
                        if (l2TagList != null && !l2TagList.isEmpty()) {
                            // Same width rule as the single product card: slot one always shows,
                            // and later slots show while the total plus tipSpacing stays within
                            // maxTipWidth.
                            bottomTipLayout.setVisibility(View.VISIBLE);
                            final int l2Size = l2TagList.size();
                            int tipsWidth = 0;
                            for (int i = 0; i < l2Size; ++i) {
                                final TagModeBean.DetailTagBean l2Tag = l2TagList.get(i);
                                if (i == 0) {
                                    ViewUtils.setRichText(bottomTipFirstTV, l2Tag.name);
                                    bottomTipFirstTV.measure(0, 0);
                                    tipsWidth += bottomTipFirstTV.getMeasuredWidth();
                                    bottomTipFirstTV.setVisibility(View.VISIBLE);
                                }
                                if (i == 1) {
                                    ViewUtils.setRichText(bottomTipSecondTV, l2Tag.name);
                                    bottomTipSecondTV.measure(0, 0);
                                    if ((tipsWidth = tipsWidth + bottomTipSecondTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                        break;
                                    }
                                    bottomTipSecondTV.setVisibility(View.VISIBLE);
                                }
                                if (i == 2) {
                                    ViewUtils.setRichText(bottomTipThirdTV, l2Tag.name);
                                    bottomTipThirdTV.measure(0, 0);
                                    if ((tipsWidth = tipsWidth + bottomTipThirdTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                        break;
                                    }
                                    bottomTipThirdTV.setVisibility(View.VISIBLE);
                                }
                                if (i == 3) {
                                    ViewUtils.setRichText(bottomTipFourthTV, l2Tag.name);
                                    bottomTipFourthTV.measure(0, 0);
                                    if ((tipsWidth = tipsWidth + bottomTipFourthTV.getMeasuredWidth() + tipSpacing) > maxTipWidth) {
                                        break;
                                    }
                                    bottomTipFourthTV.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                final VerticalTextview verticalTextViewCluster = (VerticalTextview) itemHolder.getView(R.id.item_time);
                if (homePoiItemBean.clusteringTimesList != null && !homePoiItemBean.clusteringTimesList.isEmpty()) {
                    verticalTextViewCluster.setVisibility(View.VISIBLE);
                    bottomTipLayout.setVisibility(View.GONE);
                    verticalTextViewCluster.setMaxLine(1);
                    verticalTextViewCluster.setText(11.0f, 0, Color.parseColor("#757575"));//设置属性
                    verticalTextViewCluster.setTextList(homePoiItemBean.clusteringTimesList);
                    verticalTextViewCluster.setTextStillTime(2000); // 设置停留时长间隔
                    verticalTextViewCluster.setAnimTime(300);// 设置进入和退出的时间间隔
                    verticalTextViewCluster.startFlipping();
                } else {
                    verticalTextViewCluster.setVisibility(View.GONE);
                }
            }
        };
        StringBuilder sb = new StringBuilder();
        sb.append("===item.poiItems===");
        // Type 2 cards expect poiItems to be non-null, since its size is read here and in the fold
        // logic below.
        sb.append(homePoiListBean.poiItems.size());
        recyclerView2.setAdapter(itemAdpter);
        itemAdpter.setItems(homePoiListBean.poiItems);

        final FrameLayout itemInnerBottomTip = (FrameLayout) baseViewHolder.getView(R.id.item_inner_bottom);
        final FrameLayout unfoldTv = (FrameLayout) baseViewHolder.getView(R.id.item_unfold);
        final TextView stickUpTv = (TextView) baseViewHolder.getView(R.id.item_stick_up);

        AnalyticsTracker.getInstance().trackView(unfoldTv, "home_around_poi_more_button_unfold_pv", "expand" + homePoiListBean.id, homePoiListBean.saInfo);
        AnalyticsTracker.getInstance().trackView(stickUpTv, "home_around_poi_more_button_fold_pv", "close" + homePoiListBean.id, homePoiListBean.saInfo);

        // One layout params object is shared by both listeners and the initial-state code, so
        // every path edits the same height value before calling setLayoutParams.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemInnerBottomTip.getLayoutParams();
        stickUpTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // isExpand is stored on the bean so the chosen state survives the holder being
                // recycled and bound again.
                homePoiListBean.isExpand = false;
                stickUpTv.setVisibility(View.GONE);
                unfoldTv.setVisibility(View.VISIBLE);
                layoutParams.height = ViewUtils.dp2px(mContext, 155.0f);
                itemInnerBottomTip.setLayoutParams(layoutParams);
                AnalyticsTracker.getInstance().trackClick("home_around_poi_more_button_fold_click", homePoiListBean.saInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        unfoldTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                StringBuilder sb = new StringBuilder();
                sb.append("===itemAdpter.getItemCount()===");
                sb.append(itemAdpter.getItemCount());
                homePoiListBean.isExpand = true;
                itemInnerBottomTip.setLayoutParams(layoutParams);
                unfoldTv.setVisibility(View.GONE);
                // After unfolding, the fold button appears only for five or more products. With
                // three or four products the list stays expanded and no fold button is offered.
                if (homePoiListBean.poiItems.size() >= 5) {
                    stickUpTv.setVisibility(View.VISIBLE);
                } else {
                    stickUpTv.setVisibility(View.GONE);
                }
                AnalyticsTracker.getInstance().trackClick("home_around_poi_more_button_unfold_click", homePoiListBean.saInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Initial state: a collapsed bean with more than two products gets a 155dp window and the
        // unfold button. Two or fewer products wrap their content with no buttons. An expanded
        // bean wraps its content and shows fold only at five or more. Example: four products,
        // collapsed, gives 155dp and unfold; after a tap it gives wrap and no fold.
        if (!homePoiListBean.isExpand) {
            if (homePoiListBean.poiItems.size() > 2) {
                unfoldTv.setVisibility(View.VISIBLE);
                stickUpTv.setVisibility(View.GONE);
                layoutParams.height = ViewUtils.dp2px(mContext, 155.0f);
            } else {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                unfoldTv.setVisibility(View.GONE);
                stickUpTv.setVisibility(View.GONE);
            }
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            unfoldTv.setVisibility(View.GONE);
            if (homePoiListBean.poiItems.size() >= 5) {
                stickUpTv.setVisibility(View.VISIBLE);
            } else {
                stickUpTv.setVisibility(View.GONE);
            }
        }
        itemInnerBottomTip.setLayoutParams(layoutParams);
    }

    /**
     * Binds a type 3 card. It shows the image (always the same height), title, tag line and rank
     * badges, then a user-content block from the first product. That block has a rolling comment
     * line and a strip of user avatars taken from the product's travelList.
     */
    private void bindUgcCard(BaseViewHolder baseViewHolder, HomePoiListBean homePoiListBean) {
        ImageView itemImage = (ImageView) baseViewHolder.getView(R.id.item_image);
        ImageLoader.loadRoundImage(mContext, homePoiListBean.poiImage, itemImage, 6);
        ((TextView) baseViewHolder.getView(R.id.item_title)).setText(homePoiListBean.poiTitle);
        ((TextView) baseViewHolder.getView(R.id.item_distance)).setText(homePoiListBean.distance);
        TextView tagsTextView = (TextView) baseViewHolder.getView(R.id.item_subtitle);
        TextView timeTagView = (TextView) baseViewHolder.getView(R.id.item_time_tag);
        int maxWidth = maxTagWidth;
        if (!TextUtils.isEmpty(homePoiListBean.timeTag)) {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(homePoiListBean.timeTag);
            timeTagView.measure(0, 0);
            maxWidth -= timeTagView.getMeasuredWidth();
        } else {
            timeTagView.setVisibility(View.GONE);
        }
        if (homePoiListBean.tags != null && !homePoiListBean.tags.isEmpty()) {
            if (TextUtils.isEmpty(homePoiListBean.tagInfo)) {
                int size = homePoiListBean.tags.size();
                int tagsWidth = 0;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    String tag = homePoiListBean.tags.get(i);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    float measureText = textPaint.measureText(tag, 0, tag.length());
                    if (!TextUtils.isEmpty(builder.toString())) {
                        measureText += textPaint.measureText(" ", 0, " ".length());
                    }
                    if ((int) (tagsWidth + measureText) >= maxWidth) {
                        break;
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append(" ");
                    }
                    builder.append(tag);
                    textPaint.setTextSize(ViewUtils.sp2px(mContext, 11.0f));
                    tagsWidth = (int) textPaint.measureText(builder.toString(), 0, builder.toString().length());
                }
                homePoiListBean.tagInfo = builder.toString();
                tagsTextView.setText(homePoiListBean.tagInfo);
            } else {
                tagsTextView.setText(homePoiListBean.tagInfo);
            }
        } else {
            tagsTextView.setText("");
        }
        final LinearLayout rankLayout = (LinearLayout) baseViewHolder.getView(R.id.rank_layout);
        LinearLayout rankItem1 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_1);
        LinearLayout rankItem2 = (LinearLayout) baseViewHolder.getView(R.id.rank_item_2);
        ImageView rank1Icon = (ImageView) baseViewHolder.getView(R.id.rank_1_icon);
        ImageView rank2Icon = (ImageView) baseViewHolder.getView(R.id.rank_2_icon);
        TextView rank1Title = (TextView) baseViewHolder.getView(R.id.rank1_title);
        TextView rank2Title = (TextView) baseViewHolder.getView(R.id.rank2_title);
        rankLayout.setVisibility(View.GONE);
        if (homePoiListBean.rankInfo != null && homePoiListBean.rankInfo.tags != null && !homePoiListBean.rankInfo.tags.isEmpty()) {
            rankLayout.setVisibility(View.VISIBLE);
            rankItem1.setVisibility(View.GONE);
            rankItem2.setVisibility(View.GONE);
            int rankWidth = 0;
            if (homePoiListBean.rankInfo.tags.size() > 0) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO = homePoiListBean.rankInfo.tags.get(0);
                rank1Title.setText(tagsDTO.name);
                rankItem1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank1Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon, rank1Icon);
                } else {
                    rank1Icon.setVisibility(View.GONE);
                }
                rankItem1.setOnClickListener(this);
                rankItem1.setTag(tagsDTO.url);
                rankItem1.measure(0, 0);
                rankWidth = 0 + rankItem1.getMeasuredWidth();
            }
            if (homePoiListBean.rankInfo.tags.size() > 1) {
                HomePoiListBean.RankInfoDTO.TagsDTO tagsDTO = homePoiListBean.rankInfo.tags.get(1);
                rank2Title.setText(tagsDTO.name);
                if (!TextUtils.isEmpty(tagsDTO.icon)) {
                    rank2Icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, tagsDTO.icon, rank2Icon);
                } else {
                    rank2Icon.setVisibility(View.GONE);
                }
                rankItem2.setOnClickListener(this);
                rankItem2.setTag(tagsDTO.url);
                rankItem2.measure(0, 0);
                int measuredWidth2 = rankItem2.getMeasuredWidth();
                rankWidth += (measuredWidth2 + ViewUtils.dp2px(mContext, 4.0f));
                if (rankWidth < maxWidth) {
                    rankItem2.setVisibility(View.VISIBLE);
                } else {
                    rankItem2.setVisibility(View.GONE);
                }
            }
        }
        // Comments and avatars are gathered once from the first product's travelList and cached on
        // the bean. Both lists are always rebuilt together. A null travelList leaves both empty.
        if (homePoiListBean.poiItems != null && !homePoiListBean.poiItems.isEmpty()) {
            HomePoiItemBean homePoiItemBean = homePoiListBean.poiItems.get(0);
            if (homePoiListBean.comments == null || homePoiListBean.comments.isEmpty()) {
                homePoiListBean.comments = new ArrayList<>();
                homePoiListBean.avatars = new ArrayList<>();
                if (homePoiItemBean.travelList != null) {
                    for (HomeTravelListBean listBean : homePoiItemBean.travelList) {
                        homePoiListBean.comments.add(listBean.comment);
                        homePoiListBean.avatars.add(listBean.userLogo);
                    }
                }
            }
            ImageView ugcIconView = (ImageView) baseViewHolder.getView(R.id.item_ugc_icon);
            if (!TextUtils.isEmpty(homePoiItemBean.ugcRecommendIcon)) {
                ugcIconView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, homePoiItemBean.ugcRecommendIcon, ugcIconView);
            } else {
                ugcIconView.setVisibility(View.GONE);
            }
            // Taps on the content block reach clickView under R.id.ugc_item, which reads the
            // product bean stored here as the view tag.
            RelativeLayout relativeLayout = (RelativeLayout) baseViewHolder.getView(R.id.ugc_item);
            relativeLayout.setOnClickListener(this);
            relativeLayout.setTag(homePoiItemBean);
            // The tracking data comes from the first travelList entry. A null or empty travelList
            // throws here, and the catch makes that skip only the view tracking.
            try {
                AnalyticsTracker.getInstance().trackView(relativeLayout, "home6_around_ugc_view", "around_ugc_" + homePoiListBean.id, homePoiItemBean.travelList.get(0).saInfo);
            } catch (Exception unused) { }
        }
        VerticalTextview verticalTextView = (VerticalTextview) baseViewHolder.getView(R.id.item_comment);
        verticalTextView.setMaxLine(2);
        verticalTextView.setLineSpace(ViewUtils.dp2px(mContext, 3.0f));
        verticalTextView.setText(10.0f, 0, Color.parseColor("#996B37"));//设置属性
        // The rolling text flips through the cached comments, one entry every 2000 ms, with up to
        // two lines per entry.
        verticalTextView.setTextList(homePoiListBean.comments);
        verticalTextView.setTextStillTime(2000); // 设置停留时长间隔
        verticalTextView.setAnimTime(300);// 设置进入和退出的时间间隔
        verticalTextView.startFlipping();
        RecyclerView avatarRecyclerView = (RecyclerView) baseViewHolder.getView(R.id.item_list);
        ListUserAvatarListAdapter userAvatarListAdapter = new ListUserAvatarListAdapter(mContext);
        userAvatarListAdapter.setRecyclerView(avatarRecyclerView);
        // avatars.size() below needs the lists created in the block above, so this card type
        // expects at least one product in poiItems.
        userAvatarListAdapter.setAvatars(homePoiListBean.avatars);

        // The avatar strip width depends only on the count: one avatar gives 20dp, two give 33dp,
        // and any other count, including zero, gives 64dp.
        if (homePoiListBean.avatars.size() == 1) {
            avatarRecyclerView.getLayoutParams().width = ViewUtils.dp2px(mContext, 20.0f);
        } else if (homePoiListBean.avatars.size() == 2) {
            avatarRecyclerView.getLayoutParams().width = ViewUtils.dp2px(mContext, 33.0f);
        } else {
            avatarRecyclerView.getLayoutParams().width = ViewUtils.dp2px(mContext, 64.0f);
        }
    }

    /**
     * Copies the header chip row's horizontal offset to the sticky row, then drops the popup below
     * the given anchor. A null popup is ignored. That happens when the filter response had no date
     * filter, or the city list was null or empty.
     */
    private void showPopupBelow(MypopupWindow popupWindow, View view) {
        if (popupWindow != null) {
            stickyScrollView.scrollTo(headerScrollView.getScrollX(), 0);
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Parses each yyyy-MM-dd string and hands year, month and day to the calendar. Calendar.MONTH
     * is zero-based, hence the +1. An empty string sends zeros for all three parts of that end.
     */
    public final void selectCalendarRange(String startDate, String endDate) {
        int startYear;
        int startMonth;
        int startDay;
        if (!TextUtils.isEmpty(startDate)) {
            long startMillis = DateUtils.parseTime(startDate, "yyyy-MM-dd");
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(startMillis);
            startYear = instance.get(Calendar.YEAR);
            startMonth = instance.get(Calendar.MONTH) + 1;
            startDay = instance.get(Calendar.DAY_OF_MONTH);
        } else {
            startYear = 0;
            startMonth = 0;
            startDay = 0;
        }
        int endYear;
        int endMonth;
        int endDay;
        if (!TextUtils.isEmpty(endDate)) {
            long endMillis = DateUtils.parseTime(endDate, "yyyy-MM-dd");
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(endMillis);
            endYear = instance.get(Calendar.YEAR);
            endMonth = instance.get(Calendar.MONTH) + 1;
            endDay = instance.get(Calendar.DAY_OF_MONTH);
        } else {
            endYear = 0;
            endMonth = 0;
            endDay = 0;
        }
        calendarView.setSelectCalendarRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    /**
     * Keeps the tag chips single-select in both bars. The chip at position flips: it becomes
     * selected if wasSelected is false and unselected otherwise. Every other chip is cleared.
     * Position -1 clears all. Example: tapping the selected chip 2 deselects it; tapping chip 3
     * selects it and clears chip 2.
     */
    private void updateTypeSelection(List list, int position, boolean wasSelected) {
        int size = headerTagViews.size();
        for (int i = 0; i < size; i++) {
            TextView headerTagView = (TextView) headerTagViews.get(i);
            TextView stickyTagView = (TextView) stickyTagViews.get(i);
            HomeTypeBean bean = (HomeTypeBean) list.get(i);
            if (i == position) {
                if (!wasSelected) {
                    bean.selected = true;
                    headerTagView.setBackgroundResource(R.drawable.bg_life_header_item_selected);
                    stickyTagView.setBackgroundResource(R.drawable.bg_life_header_item_selected);
                    headerTagView.setTextColor(tagSelectedColor);
                    stickyTagView.setTextColor(tagSelectedColor);
                } else {
                    bean.selected = false;
                    headerTagView.setBackgroundResource(R.drawable.bg_life_header_item_unselected);
                    stickyTagView.setBackgroundResource(R.drawable.bg_life_header_item_unselected);
                    headerTagView.setTextColor(tagNormalColor);
                    stickyTagView.setTextColor(tagNormalColor);
                }
            } else {
                bean.selected = false;
                headerTagView.setBackgroundResource(R.drawable.bg_life_header_item_unselected);
                stickyTagView.setBackgroundResource(R.drawable.bg_life_header_item_unselected);
                headerTagView.setTextColor(tagNormalColor);
                stickyTagView.setTextColor(tagNormalColor);
            }
        }
    }

    /**
     * Posts whatever paramMap holds, wrapped as {"from": paramMap}. paramMap has to be prepared by
     * interceptLoad for this load, or the previous filters and offset are sent.
     */
    @Override
    public void requestData(boolean isRefresh) {
        HashMap objMap = new HashMap();
        objMap.put("from", paramMap);
        RequestBody requestBody = RequestBodyFactory.create(JsonUtils.toJson(objMap));
        HttpUtil.request(this, homeService.homeV6AroundList(requestBody), new HttpResponse<HomeNearBean>() {
            @Override
            public void onSuccess(HomeNearBean homeNearBean) {
                // A null response body is ignored entirely, so the loading state is neither
                // finished nor changed.
                if (homeNearBean != null) {
                    if (isRefresh) {
                        showOnlyView(v_content);
                    }
                    if (homeNearBean.code == 200) {
                        if (isRefresh) {
                            ArrayList<HomePoiListBean> data = homeNearBean.data;
                            // On a refresh with fewer than three results, the sticky bar is
                            // hidden. This check runs before the recommend row is inserted, so
                            // that row is not counted.
                            if (data == null || data.size() < 3) {
                                stickyFilterView.setVisibility(View.GONE);
                            }
                            // When the server flags a recommendation, a bean with displayType
                            // "recommend" and the server's recommendTitle is inserted at the top
                            // of a refresh result. Load-more pages never get it.
                            if (homeNearBean.isRecommend == 1 && homeNearBean.data != null) {
                                HomePoiListBean recommendBean = new HomePoiListBean();
                                recommendBean.displayType = "recommend";
                                recommendBean.poiTitle = homeNearBean.recommendTitle;
                                homeNearBean.data.add(0, recommendBean);
                            }
                        }
                        // Load-more state, and with it the no-more footer, is set before the items
                        // are applied.
                        HomeAroundFragment.this.setLoadMoreEnabled(homeNearBean.hasNext);
                        HomeAroundFragment.this.handleListResult(homeNearBean.data, isRefresh);
                    } else {
                        finishLoading(isRefresh);
                        showOnlyView(v_loadfailed);
                        NetCommonUtils.netWorkError(homeNearBean.code, homeNearBean.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showOnlyView(v_loadfailed);
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is still attached, because this
                // callback can arrive after the fragment has left its host.
                if (HomeAroundFragment.this.isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // Text budgets in pixels: screen width minus fixed dp widths. At 1080px and density 3,
        // maxTipWidth is 1080 - 126 - 249 - 144 = 561 and maxTagWidth is 1080 - 249 - 96 - 24 -
        // 135 = 576. tipSpacing becomes 9.
        maxTipWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 42.0f) - ViewUtils.dp2px(mContext, 83.0f) - ViewUtils.dp2px(mContext, 48.0f);
        maxTagWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 83.0f) - ViewUtils.dp2px(mContext, 32.0f) - ViewUtils.dp2px(mContext, 8.0f) - ViewUtils.dp2px(mContext, 45.0f);
        tipSpacing = ViewUtils.dp2px(mContext, 3.0f);
        poiAdapter = new TelnetorMultiAdapter<HomePoiListBean>(null) {
            {
                this.addItemType(1, R.layout.home_around_list_item1);
                this.addItemType(2, R.layout.home_around_list_item2);
                this.addItemType(3, R.layout.home_around_list_item3);
                this.addItemType(4, R.layout.home_around_list_special);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, final HomePoiListBean item) {
                super.convert(baseViewHolder, item);
                // The whole card opens the bean's URL. Inner views with their own listeners, such
                // as rank badges and product rows, handle their own taps.
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        goActionPage(item.url);
                        AnalyticsTracker.getInstance().trackClick("home6_around_poi_click", item.saInfo);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                AnalyticsTracker.getInstance().trackView(baseViewHolder.itemView, "home6_around_poi_view", item.id, item.saInfo);

                View view = baseViewHolder.getView(R.id.divider_view);
                // The divider shows only at absolute position 1, the first card after the header
                // view added in initView.
                if (baseViewHolder.getAbsoluteAdapterPosition() == 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                switch (item.getItemType()) {
                    case 1:
                        bindPoiCard(baseViewHolder, item);
                        break;
                    case 2:
                        bindPoiCardWithList(baseViewHolder, item);
                        break;
                    case 3:
                        bindUgcCard(baseViewHolder, item);
                        break;
                    case 4:
                        TextView specTitle = (TextView) baseViewHolder.getView(R.id.item_spec_title);
                        specTitle.setText(item.poiTitle);
                        break;
                }
            }
        };
        recyclerView.setAdapter(poiAdapter);
    }

    @Override
    public boolean interceptLoad(boolean z) {
        // A refresh restarts at offset 0. A load-more advances by pageSize, so start is an item
        // offset and not a page number.
        if (z) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // paramMap is rebuilt from scratch on every load. Only non-empty filters are included, so
        // clearing a field removes that filter from the next request.
        paramMap = new HashMap();
        paramMap.put("start", pageIndex + "");
        paramMap.put("size", pageSize + "");
        if (!TextUtils.isEmpty(beginDate)) {
            paramMap.put("beginDate", beginDate);
            // A start date with no end date is sent as a single day: endDate is set equal to
            // beginDate. The check just below overwrites it when an end date exists.
            if (TextUtils.isEmpty(endDate)) {
                paramMap.put("endDate", beginDate);//单天
            }
        }
        if (!TextUtils.isEmpty(endDate)) {
            paramMap.put("endDate", endDate);
        }
        if (!TextUtils.isEmpty(categoryValue)) {
            HashMap hashMap = new HashMap();
            hashMap.put("value", categoryValue);
            paramMap.put("category", hashMap);
        }
        if (!TextUtils.isEmpty(cityValue)) {
            HashMap hashMap = new HashMap();
            hashMap.put("value", cityValue);
            paramMap.put("city", hashMap);
        }
        if (!TextUtils.isEmpty(tagValue)) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", tagType);
            hashMap.put("value", tagValue);
            paramMap.put("tag", hashMap);
        }
        return false;
    }

    @Override
    public void appendItems(List list) {
        if (poiAdapter != null && list != null && !list.isEmpty()) {
            // Drops incoming cards that equal (by equals) a card already in the adapter. It
            // changes the passed list in place before appending it.
            list.removeAll(poiAdapter.getData());
            poiAdapter.addItems(list);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean z) {
        super.setLoadMoreEnabled(z);
        try {
            // The no-more footer is attached only when there are no further pages and detached
            // otherwise. Exceptions are swallowed, for example when this runs before initAdapter
            // has created poiAdapter.
            if (!z) {
                poiAdapter.addFooterView(footerView);
            } else {
                poiAdapter.removeFooterView(footerView);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void replaceItems(List list) {
        TelnetorMultiAdapter homeFeedAdapter = poiAdapter;
        if (homeFeedAdapter != null) {
            // Keeps the header visible together with the empty view, so the filters stay usable
            // when a filtered load returns nothing.
            homeFeedAdapter.setHeaderAndEmpty(true);
            if (list == null || list.isEmpty()) {
                poiAdapter.setItems(new ArrayList());
                poiAdapter.setEmptyView(emptyView);
            } else {
                // Removes duplicate cards but keeps first-occurrence order: [A, B, A, C] becomes
                // [A, B, C]. Duplicates are judged by the bean's equals and hashCode.
                poiAdapter.setItems(new ArrayList(new LinkedHashSet(list)));
            }
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // Reached from the header copies of the city and date buttons. The button is set to
            // the up arrow in bold, the list jumps so the sticky bar takes over, and the popup is
            // posted 50 ms later so that it anchors after that scroll has been requested.
            case R.id.tv_city:
                styleFilterButton(headerCityView, stickyCityView, R.drawable.arrow_up, ContextCompat.getColor(mContext, R.color.default_button_text), true);
                scrollToFilterBar();
                headerFilterView.postDelayed(() -> showPopupBelow(cityPopup, stickyFilterView), 50);
                break;
            case R.id.tv_date:
                styleFilterButton(headerDateView, stickyDateView, R.drawable.arrow_up, ContextCompat.getColor(mContext, R.color.default_button_text), true);
                scrollToFilterBar();
                headerFilterView.postDelayed(() -> showPopupBelow(datePopup, stickyFilterView), 50);
                AnalyticsTracker.getInstance().trackEvent("home_around_filter_date_click");
                break;
            case R.id.ugc_item:
                HomePoiItemBean itemBean = (HomePoiItemBean) view.getTag();
                if (itemBean != null) {
                    goActionPage(itemBean.url);
                    try {
                        // Tracking uses the first travelList entry. A missing entry throws and is
                        // swallowed after navigation has already started.
                        AnalyticsTracker.getInstance().trackClick("home6_around_ugc_click", itemBean.travelList.get(0).saInfo);
                    } catch (Exception unused) {
                    }
                }
                break;
            case R.id.item_cart1:
            case R.id.rank_item_1:
            case R.id.rank_item_2:
                // These views carry a URL string as their tag, set at bind time.
                goActionPage((String) view.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(boolean z) {
        // The filter options are fetched alongside the first list load. Later loads reuse the
        // popups and chips already built.
        if (isfirstload) {
            loadFilterData();
        }
        super.loadData(z);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The header, empty, error and footer views are inflated against the list without being
        // attached. The header is added to poiAdapter at the end of this method, so initAdapter
        // must already have run.
        headerView = inflater.inflate(R.layout.home_around_header, recyclerView, false);
        emptyView = inflater.inflate(R.layout.frag_empty, recyclerView, false);
        errorView = inflater.inflate(R.layout.frag_error, recyclerView, false);
        if (errorView != null) {
            TextView retryView = (TextView) ViewUtils.findView(errorView,
                    R.id.retry_load);
            retryLoad = retryView;
            if (retryView != null) {
                retryView.setOnClickListener(this);
            }
        }
        footerView = inflater.inflate(R.layout.frag_no_more, recyclerView, false);
        categoryRecyclerView = (RecyclerView) ViewUtils.findView(headerView,
                R.id.recyclerview);
        categoryLayout = ViewUtils.findView(headerView,
                R.id.header_list_view);
        headerHeight = ViewUtils.dp2px(mContext, 150.0f);
        headerFilterView = ViewUtils.findView(headerView,
                R.id.sticky_filter_view);
        // The sticky bar lives in the fragment root, not the list. The same ids (tv_city, tv_date,
        // category_layout, category_scroll) are looked up once in headerView and once in the root
        // view to get the two copies.
        stickyFilterView = ViewUtils.findView(view, R.id.stick_filter_view2);

        AnalyticsTracker.getInstance().trackView(headerFilterView, "home_around_filter_pv", "around_filter", null);
        AnalyticsTracker.getInstance().trackView(stickyFilterView, "home_around_filter_pv", "around_filter2", null);

        headerCityView = (TextView) ViewUtils.findView(headerView, R.id.tv_city);
        headerDateView = (TextView) ViewUtils.findView(headerView,
                R.id.tv_date);
        stickyCityView = (TextView) ViewUtils.findView(view, R.id.tv_city);
        stickyDateView = (TextView) ViewUtils.findView(view, R.id.tv_date);

        headerTagLayout = (LinearLayout) ViewUtils.findView(headerView, R.id.category_layout);
        stickyTagLayout = (LinearLayout) ViewUtils.findView(view, R.id.category_layout);

        headerCityView.setOnClickListener(this);
        headerDateView.setOnClickListener(this);
        // Sticky copies open their popup directly: no scroll to the filter bar and no up-arrow
        // styling, unlike the header copies routed through clickView.
        stickyCityView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                showPopupBelow(cityPopup, stickyFilterView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        stickyDateView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                showPopupBelow(datePopup, stickyFilterView);
                AnalyticsTracker.getInstance().trackEvent("home_around_filter_date_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        headerScrollView = (HorizontalScrollView) ViewUtils.findView(headerView,
                R.id.category_scroll);
        stickyScrollView = (HorizontalScrollView) ViewUtils.findView(view,
                R.id.category_scroll);

        // Header-to-sticky sync applies only while the sticky row is hidden. Sticky-to-header sync
        // applies whenever the header row is visible. When both are shown, only the sticky row
        // drives the offset.
        headerScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (headerScrollView.isShown() && !stickyScrollView.isShown()) {
                    stickyScrollView.scrollTo(scrollX, 0);
                }
            }
        });
        stickyScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (headerScrollView.isShown()) {
                    headerScrollView.scrollTo(scrollX, 0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                // From the header scrolled out of view, scrolling down hides the sticky bar and
                // scrolling up shows it. At position 0 it is hidden. Each change is posted 50 ms
                // later and only when the visibility actually has to flip.
                scrolledY += dy;
                if (stickyEnabled) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 0) {
                        if (dy > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("===stickView2.isShown()===");
                            sb.append(stickyFilterView.isShown());
                            if (stickyFilterView.isShown()) {
                                stickyFilterView.postDelayed(() -> stickyFilterView.setVisibility(View.GONE), 50);
                            }
                        } else if (dy < 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("===stickView2.isShown()===");
                            sb.append(stickyFilterView.isShown());
                            if (!stickyFilterView.isShown()) {
                                stickyFilterView.postDelayed(() -> stickyFilterView.setVisibility(View.VISIBLE), 50);
                            }
                        }
                    } else {
                        if (stickyFilterView.isShown()) {
                            stickyFilterView.postDelayed(() -> stickyFilterView.setVisibility(View.GONE), 50);
                        }
                    }
                }
                // The cast to LinearLayoutManager and the listener call are wrapped so that any
                // exception only skips this notification.
                try {
                    //false是完全滚到顶的时候
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 0) {
                        if (pageRefreshListener != null) {
                            pageRefreshListener.onStickyChanged(true);
                        }
                    } else {
                        if (pageRefreshListener != null) {
                            pageRefreshListener.onStickyChanged(false);
                        }
                        if (stickyFilterView.isShown()) {
                            stickyFilterView.postDelayed(() -> stickyFilterView.setVisibility(View.GONE), 50);
                        }
                    }
                } catch (Exception unused) {
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
            }
        });
        // The category adapter must exist before filter data arrives, because bindFilterData fills
        // it.
        setupCategoryList();
        poiAdapter.addHeaderView(headerView);
        showOnlyView(v_loading);
    }

    /**
     * Commits the pending dates, relabels both date buttons, closes the popup and reloads from
     * offset 0. The label is begin alone, or begin-end when the end is present and different.
     * Example: begin X with an empty end shows only X, and interceptLoad then sends X as both
     * dates. With no dates, the label falls back to the placeholder text.
     */
    private void applyDateRange() {
        beginDate = pendingBeginDate;
        endDate = pendingEndDate;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(beginDate)) {
            sb.append(DateUtils.formatDate(beginDate, DateUtils.DATE_PATTERN, DateUtils.DISPLAY_PATTERN));
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.equals(beginDate, endDate)) {
            String str = DateUtils.formatDate(endDate, DateUtils.DATE_PATTERN, DateUtils.DISPLAY_PATTERN);
            sb.append("-");
            sb.append(str);
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            setFilterText(headerDateView, stickyDateView, sb.toString());
        } else {
            setFilterText(headerDateView, stickyDateView, "出行日期");
        }
        // dismiss() runs the popup's dismiss listener, which reads the new beginDate to restyle
        // the button. That is why the dates are assigned first.
        datePopup.dismiss();
        loadData(true);
    }

    public void loadFilterData() {
        HashMap paramMap = new HashMap();
        HashMap objMap = new HashMap();
        objMap.put("from", paramMap);
        RequestBody requestBody = RequestBodyFactory.create(JsonUtils.toJson(objMap));

        // The filter request sends an empty "from" object. A failure leaves the filter controls
        // exactly as they were.
        HttpUtil.request(this, homeService.homeV6PoiAroundFilter(requestBody), new HttpResponse<HomeNearFilterBean>() {
            @Override
            public void onSuccess(HomeNearFilterBean homeNearBean) {
                if (homeNearBean != null) {
                    showOnlyView(v_content);
                    bindFilterData(homeNearBean);
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * Builds the date popup from the server's date filter. The calendar covers currentTime through
     * currentTime plus maxDay days. There is one tab per month in that span, and a chip row starts
     * with a synthetic all-range chip. Picks in the calendar only set the pending dates. Confirm
     * or a chip tap commits them through applyDateRange.
     */
    public final void setupDatePopup(HomeNearFilterItemBean dateCategoryBean) {

        datePopupView = inflater.inflate(R.layout.home_around_ch_layout, null);

        ViewUtils.findView(datePopupView, R.id.foot_view).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                datePopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The popup is full width and its height equals the screen width in pixels.
        int popupHeight = ViewUtils.getScreenWidth(mContext);
        datePopup = new RegionWindow(datePopupView, LinearLayout.LayoutParams.MATCH_PARENT, popupHeight, true);
        datePopup.setTouchable(true);
        // On close, the sticky bar is hidden if the list is at its top. The date button returns to
        // the down arrow, and it stays bold with the button color only while a committed start
        // date exists.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean isShowBottom = recyclerView.canScrollVertically(1);
                boolean isShowTop = recyclerView.canScrollVertically(-1);
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                    stickyFilterView.setVisibility(View.GONE);
                }
                if (!isShowTop) {
                    stickyFilterView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(beginDate)) {
                    styleFilterButton(headerDateView, stickyDateView, R.drawable.arrow_down,
                            ContextCompat.getColor(mContext, R.color.default_button_text), true);
                } else {
                    styleFilterButton(headerDateView, stickyDateView, R.drawable.arrow_down,
                            ContextCompat.getColor(mContext, R.color.default_title_color), false);
                }
            }
        });
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateCategoryBean.currentTime);
        int startYear = instance.get(Calendar.YEAR);
        int startMonth = instance.get(Calendar.MONTH) + 1;
        int startDay = instance.get(Calendar.DAY_OF_MONTH);
        // Adds maxDay days to the current time to get the last selectable day. Example: maxDay 30
        // ends the range 30 days after currentTime, which may fall in a later month or year.
        instance.add(Calendar.DAY_OF_YEAR, dateCategoryBean.maxDay);
        int endYear = instance.get(Calendar.YEAR);
        int endMonth = instance.get(Calendar.MONTH) + 1;
        int endDay = instance.get(Calendar.DAY_OF_MONTH);
        monthList = DateUtils.getMonthList(startYear + "-" + startMonth, endYear + "-" + endMonth);

        calendarView = (CustomVerticalCalendarView) ViewUtils.findView(datePopupView, R.id.customVerticalCalendarView);

        LinearLayout dateHeadLayout = (LinearLayout) ViewUtils.findView(datePopupView, R.id.ll_date_head);
        monthScrollView = (HorizontalScrollView) ViewUtils.findView(datePopupView, R.id.hs_date_head);
        TextView confirmDate = (TextView) ViewUtils.findView(datePopupView, R.id.confirm_date);
        TextView clearDate = (TextView) ViewUtils.findView(datePopupView, R.id.clear_date);

        dateTagLayout = (LinearLayout) ViewUtils.findView(datePopupView, R.id.date_layout);
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {

            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                int year = calendar.getYear();
                int month = calendar.getMonth();
                int day = calendar.getDay();
                // Zero-pads month and day to the yyyy-MM-dd shape that selectCalendarRange and the
                // request expect. Month 3, day 7 becomes -03-07.
                String dateStr = year + "-" + (month < 10 ? ("0" + month) : String.valueOf(month)) + "-" + (day < 10 ? ("0" + day) : String.valueOf(day));
                // The first tap of a range sets the start and clears the end. The second tap sets
                // the end. Any manual pick removes the chip highlight, since it may no longer
                // match a preset.
                if (!isEnd) {
                    pendingBeginDate = dateStr;
                    pendingEndDate = "";
                } else {
                    pendingEndDate = dateStr;
                }
                selectDateTag(-1);
                logDateLayout(pendingBeginDate, pendingEndDate);
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                try {
                    // Builds the month label and looks up its tab by index in monthList. A label
                    // not in monthList gives -1, the get throws, and the catch leaves the tabs
                    // unchanged.
                    String time = year + "年" + month + "月";
                    int position = monthList.indexOf(time);
                    View tabView = (View) monthTabViews.get(position);
                    if (!TextUtils.equals(currentMonth, time)) {
                        currentMonth = time;
                        highlightMonthTab(tabView);
                    }
                } catch (Exception unused) { }
            }
        });
        calendarView.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
        // The tab list is emptied before the new tabs are built. The header layout itself is new
        // on every call, because datePopupView is inflated again above.
        monthTabViews.clear();
        if (!monthList.isEmpty()) {
            dateHeadLayout.setVisibility(View.VISIBLE);
            int size = monthList.size();
            for (int i = 0; i < size; i++) {
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.home_around_ch_date_item, dateHeadLayout, false);
                TextView headTv = (TextView) ViewUtils.findView(frameLayout, R.id.tv_date_item_text);
                headTv.setText((CharSequence) monthList.get(i));
                frameLayout.setTag(monthList.get(i));
                View lineView = ViewUtils.findView(frameLayout, R.id.tv_date_item_line);
                // The first month starts highlighted at 16sp with its underline. The others are
                // 14sp with the underline INVISIBLE, which keeps its space so tab sizes do not
                // shift when the highlight moves.
                if (i == 0) {
                    currentMonth = (String) monthList.get(i);
                    headTv.setTextSize(16);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    headTv.setTextSize(14);
                    lineView.setVisibility(View.INVISIBLE);
                }
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        String time = (String) view.getTag();
                        if (!TextUtils.isEmpty(time)) {
                            scrollToMonth(time, view);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                monthTabViews.add(frameLayout);
                dateHeadLayout.addView(frameLayout);
            }
        }
        View.OnClickListener filterBtnItemCLickListener = this::onDateFilterItemClick;

        // The calendar opens with the whole allowed span selected, matching the all-range chip
        // that starts selected.
        selectCalendarRange(startYear + "-" + startMonth + "-" + startDay, endYear + "-" + endMonth + "-" + endDay);

        int currentSelect = 0;
        List<HomeNearFilterItemBean.DateTagsDTO> dateTagsDTOList = dateCategoryBean.dateTags;
        if (dateTagsDTOList != null && !dateTagsDTOList.isEmpty()) {
            // The all-range chip is inserted at index 0 of the bean's own dateTags list, with
            // zero-padded dates, so the server presets follow it. It exists only when the server
            // sent at least one preset.
            HomeNearFilterItemBean.DateTagsDTO allDateTag = new HomeNearFilterItemBean.DateTagsDTO();
            allDateTag.beginDate = String.format(Locale.US, "%d-%02d-%02d", startYear, startMonth, startDay);
            allDateTag.endDate = String.format(Locale.US, "%d-%02d-%02d", endYear, endMonth, endDay);
            allDateTag.name = "全部时间";
            allDateTag.type = "dateTag";
            dateCategoryBean.dateTags.add(0, allDateTag);
            dateTagLayout.setVisibility(View.VISIBLE);

            int dateTagsDTOListSize = dateCategoryBean.dateTags.size();
            for (int i = 0; i < dateTagsDTOListSize; i++) {
                HomeNearFilterItemBean.DateTagsDTO dateTagsDTO = dateCategoryBean.dateTags.get(i);
                TextView lifeHeaderItem1TV = (TextView) inflater.inflate(R.layout.home_around_ch_date_tag_item, dateTagLayout, false);
                lifeHeaderItem1TV.setBackgroundResource(R.drawable.bg_horizontal_scroll_tag);
                lifeHeaderItem1TV.setTextColor(ViewUtils.getColor(CBKApplication.getInstance2(), R.color.default_tag_text));
                if (i == currentSelect) {
                    lifeHeaderItem1TV.setSelected(true);
                }
                lifeHeaderItem1TV.setText(dateTagsDTO.name);
                // onDateFilterItemClick reads the chip's preset from the plain tag and its index
                // from R.id.tag_position.
                lifeHeaderItem1TV.setTag(dateTagsDTO);
                lifeHeaderItem1TV.setTag(R.id.tag_position, i);
                lifeHeaderItem1TV.setOnClickListener(filterBtnItemCLickListener);
                dateTagLayout.addView(lifeHeaderItem1TV);

                HashMap hashMap = new HashMap();
                hashMap.put("name", dateTagsDTO.name);
                AnalyticsTracker.getInstance().trackView(lifeHeaderItem1TV, "home_around_filter_date_tag_pv", dateTagsDTO.name, hashMap);
            }
        }

        clearDate.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Clear resets the pending dates, the calendar, the chip highlight and also the
                // tag chip filter. It does not commit or reload, so the committed dates stay in
                // force until confirm is pressed.
                pendingBeginDate = "";
                pendingEndDate = "";
                tagType = "";
                tagValue = "";
                if (tagItemList != null) {
                    updateTypeSelection(tagItemList, -1, false);
                }
                selectDateTag(-1);
                calendarView.clearDate();

                AnalyticsTracker.getInstance().trackEvent("home_around_filter_date_clear_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        confirmDate.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                applyDateRange();

                AnalyticsTracker.getInstance().trackEvent("home_around_filter_date_sure_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Each filter section from the response shows or hides its controls in both bars and builds
     * its popup or chips. The first category is only marked selected in the strip; categoryValue
     * is not set here, so the next request still carries no category.
     */
    private void bindFilterData(HomeNearFilterBean filterBean) {
        if (filterBean.shopCategoryFilter != null) {
            if (filterBean.shopCategoryFilter.categories != null && !filterBean.shopCategoryFilter.categories.isEmpty()) {
                filterBean.shopCategoryFilter.categories.get(0).selected = true;
                categoryLayout.setVisibility(View.VISIBLE);
                categoryAdapter.setItems(filterBean.shopCategoryFilter.categories);
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
        if (filterBean.cityFilter != null) {
            headerCityView.setVisibility(View.VISIBLE);
            stickyCityView.setVisibility(View.VISIBLE);
            setupCityPopup(filterBean.cityFilter.cities);
        } else {
            headerCityView.setVisibility(View.GONE);
            stickyCityView.setVisibility(View.GONE);
        }
        if (filterBean.dateFilter != null) {
            headerDateView.setVisibility(View.VISIBLE);
            stickyDateView.setVisibility(View.VISIBLE);
            setupDatePopup(filterBean.dateFilter);
        } else {
            headerDateView.setVisibility(View.GONE);
            stickyDateView.setVisibility(View.GONE);
        }
        if (filterBean.tagFilter != null && filterBean.tagFilter.tags != null && !filterBean.tagFilter.tags.isEmpty()) {
            headerTagLayout.setVisibility(View.VISIBLE);
            stickyTagLayout.setVisibility(View.VISIBLE);
            setupTagFilter(filterBean.tagFilter.tags);
        } else {
            headerTagLayout.setVisibility(View.GONE);
            stickyTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the city popup. A null or empty list builds nothing and leaves cityPopup as it was,
     * so showPopupBelow then does nothing if no popup exists.
     */
    public final void setupCityPopup(List list) {
        if (!(list == null || list.isEmpty())) {

            cityPopupView = inflater.inflate(R.layout.life_header_province_layout, null);
            ViewUtils.findView(cityPopupView, R.id.foot_view).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    cityPopup.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            ViewUtils.getScreenWidth(mContext);
            View childView = ViewUtils.findView(cityPopupView, R.id.ll_t2_parent);
            int number = list.size();
            int row = 4;
            int height = 0;
            // Popup height in 41dp rows: up to four cities reserve four rows, five to ten cities
            // get one row each, and more than ten are capped at ten rows. Examples: 3 cities give
            // 164dp, 7 give 287dp, 15 give 410dp.
            if (number <= row) {
                height = row * ViewUtils.dp2px(mContext, 41.0f);
            } else {
                row = 10;
                if (number <= row) {
                    height = number * ViewUtils.dp2px(mContext, 41.0f);
                } else {
                    height = row * ViewUtils.dp2px(mContext, 41.0f);
                }
            }
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            childView.setLayoutParams(LP);
            cityPopup = new RegionWindow(cityPopupView, LinearLayout.LayoutParams.MATCH_PARENT, height, true);
            cityPopup.setTouchable(true);
            cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    boolean isShowBottom = recyclerView.canScrollVertically(1);
                    boolean isShowTop = recyclerView.canScrollVertically(-1);
                    if (layoutManager instanceof LinearLayoutManager
                            && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                        stickyFilterView.setVisibility(View.GONE);
                    }
                    if (!isShowTop) {
                        stickyFilterView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cityValue)) {
                        styleFilterButton(headerCityView, stickyCityView, R.drawable.arrow_down,
                                ContextCompat.getColor(mContext, R.color.default_button_text), true);
                    } else {
                        styleFilterButton(headerCityView, stickyCityView, R.drawable.arrow_down,
                                ContextCompat.getColor(mContext, R.color.default_title_color), false);
                    }
                }
            });

            cityAdapter = new TelnetorAdapter<HomeTypeBean>(R.layout.home_around_province_item) {
                @Override
                public void convert(BaseViewHolder baseViewHolder, HomeTypeBean bean) {

                    TextView provinceName = (TextView) baseViewHolder.getView(R.id.province_name);
                    provinceName.setText(bean.name);
                    if (bean.selected) {
                        provinceName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        provinceName.setTextColor(ContextCompat.getColor(mContext, R.color.default_blue_text));
                    } else {
                        provinceName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        provinceName.setTextColor(ContextCompat.getColor(mContext, R.color.default_title_color));
                    }

                    provinceName.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            // Marks selected only the entry whose value matches the tapped one.
                            // The popup is then closed, the city fields are set and page one is
                            // reloaded.
                            for (HomeTypeBean data : (List<HomeTypeBean>) cityAdapter.getData()) {
                                if (TextUtils.equals(bean.value, data.value)) {
                                    data.selected = true;
                                } else {
                                    data.selected = false;
                                }
                            }
                            if (cityAdapter != null) {
                                cityAdapter.notifyDataSetChanged();
                            }
                            cityPopup.dismiss();
                            cityType = bean.type;
                            cityValue = bean.value;

                            loadData(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            };
            RecyclerView provinceRecyclerView = (RecyclerView) ViewUtils.findView(cityPopupView,
                    R.id.recyclerview_province);
            provinceRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext, RecyclerView.VERTICAL, false));
            provinceRecyclerView.setAdapter(cityAdapter);

            // The first city is shown as selected, but cityValue stays unchanged, so no city
            // filter is sent until the user taps one.
            if (!list.isEmpty()) {
                ((HomeTypeBean) list.get(0)).selected = true;
            }

            cityAdapter.setItems(list);
        }
    }

    /**
     * Builds the tag chips twice from the same list, once into the header row and once into the
     * sticky row. Both rows are emptied first, so calling this again after resetFilters does not
     * duplicate chips.
     */
    public final void setupTagFilter(List itemList) {

        int size = itemList.size();
        headerTagLayout.removeAllViews();
        stickyTagLayout.removeAllViews();
        headerTagViews = new ArrayList();
        stickyTagViews = new ArrayList();
        tagItemList = itemList;
        tagNormalColor = ContextCompat.getColor(mContext, R.color.default_title_color);
        tagSelectedColor = ContextCompat.getColor(mContext, R.color.default_blue_color);
        for (int i = 0; i < size; i++) {
            HomeTypeBean homeTypeBean = (HomeTypeBean) itemList.get(i);
            TextView lifeHeaderItem1TV = (TextView) inflater.inflate(R.layout.home_around_ch_date_tag_item, headerTagLayout, false);
            lifeHeaderItem1TV.setText(homeTypeBean.name);
            HashMap hashMap = new HashMap();
            hashMap.put("name", homeTypeBean.name);
            hashMap.put("index", i);
            AnalyticsTracker.getInstance().trackView(lifeHeaderItem1TV, "home_around_filter_tag_pv", homeTypeBean.name, hashMap);
            int position = i;
            lifeHeaderItem1TV.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // homeTypeBean.selected is read here, and again as the argument to
                    // updateTypeSelection, before that call flips it. So the first tap sets the
                    // filter and a second tap on the same chip clears it.
                    if (!homeTypeBean.selected) {
                        tagValue = homeTypeBean.value;
                        tagType = homeTypeBean.type;
                    } else {
                        tagValue = "";
                        tagType = "";
                    }
                    // The list jumps to the filter bar and reloads page one with the new tag
                    // parameters that interceptLoad will build.
                    scrollToFilterBar();
                    updateTypeSelection(itemList, position, homeTypeBean.selected);
                    loadData(true);
                    HashMap mapParams = new HashMap();
                    mapParams.put("name", homeTypeBean.name);
                    mapParams.put("index", position);
                    AnalyticsTracker.getInstance().trackClick("home_around_filter_tag_click", mapParams);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            headerTagViews.add(lifeHeaderItem1TV);
            headerTagLayout.addView(lifeHeaderItem1TV);
        }

        for (int i = 0; i < size; i++) {
            HomeTypeBean homeTypeBean = (HomeTypeBean) itemList.get(i);
            TextView lifeHeaderItem2TV = (TextView) inflater.inflate(R.layout.home_around_ch_date_tag_item, stickyTagLayout, false);
            lifeHeaderItem2TV.setText(homeTypeBean.name);
            HashMap hashMap = new HashMap();
            hashMap.put("name", homeTypeBean.name);
            hashMap.put("index", i);
            AnalyticsTracker.getInstance().trackView(lifeHeaderItem2TV, "home_around_filter_tag_pv", homeTypeBean.name, hashMap);
            int position = i;
            lifeHeaderItem2TV.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // Same toggle rule as the header chip at the same index. Both rows share the
                    // beans in itemList, so a tap in either row sees the same selected state.
                    if (!homeTypeBean.selected) {
                        tagValue = homeTypeBean.value;
                        tagType = homeTypeBean.type;
                    } else {
                        tagValue = "";
                        tagType = "";
                    }
                    scrollToFilterBar();
                    updateTypeSelection(itemList, position, homeTypeBean.selected);
                    loadData(true);
                    HashMap mapParams = new HashMap();
                    mapParams.put("name", homeTypeBean.name);
                    mapParams.put("index", position);
                    AnalyticsTracker.getInstance().trackClick("home_around_filter_tag_click", mapParams);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            stickyTagViews.add(lifeHeaderItem2TV);
            stickyTagLayout.addView(lifeHeaderItem2TV);
        }
    }

    /**
     * Builds the horizontal category strip. A tap selects a category, or deselects it if it was
     * already selected, sets or clears categoryValue and reloads page one.
     */
    public final void setupCategoryList() {

        final int itemColorB = ContextCompat.getColor(mContext, R.color.default_blue_color);
        final int itemColorB2 = ContextCompat.getColor(mContext, R.color.default_button_text);

        categoryAdapter = new TelnetorAdapter<HomeTypeBean>(R.layout.home_around_category_item) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, HomeTypeBean bean) {

                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
                // The last item gets an 18dp right edge and the first an 18dp left edge, with 9dp
                // between items. A lone item matches the last-item check first, so it gets 9dp on
                // its left and 18dp on its right.
                if (baseViewHolder.getAbsoluteAdapterPosition() == getItemCount() - 1) {
                    layoutParams.rightMargin =
                            ViewUtils.dp2px(mContext, 18.0f);
                    layoutParams.leftMargin =
                            ViewUtils.dp2px(mContext, 9.0f);
                } else if (baseViewHolder.getAbsoluteAdapterPosition() == 0) {
                    layoutParams.leftMargin =
                            ViewUtils.dp2px(mContext, 18.0f);
                    layoutParams.rightMargin =
                            ViewUtils.dp2px(mContext, 9.0f);
                } else {
                    layoutParams.leftMargin =
                            ViewUtils.dp2px(mContext, 9.0f);
                    layoutParams.rightMargin =
                            ViewUtils.dp2px(mContext, 9.0f);
                }

                TextView itemTitle = (TextView) baseViewHolder.getView(R.id.item_title);
                ImageView itemImage = (ImageView) baseViewHolder.getView(R.id.item_image);

                // Selected items use icon2 and others use icon. An empty URL skips loading, so the
                // image view keeps whatever it last showed.
                if (bean.selected) {
                    if (!TextUtils.isEmpty(bean.icon2)) {
                        ImageLoader.loadIcon(mContext, bean.icon2, itemImage);
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.icon)) {
                        ImageLoader.loadIcon(mContext, bean.icon, itemImage);
                    }
                }
                itemTitle.setText(bean.name);
                if (bean.selected) {
                    itemTitle.setTextColor(itemColorB);
                } else {
                    itemTitle.setTextColor(itemColorB2);
                }

                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (!bean.selected) {
                            // Selection is single: only entries whose value matches the tapped
                            // bean stay selected.
                            for (HomeTypeBean category : (List<HomeTypeBean>) categoryAdapter.getData()) {
                                if (TextUtils.equals(bean.value, category.value)) {
                                    category.selected = true;
                                } else {
                                    category.selected = false;
                                }
                            }
                            categoryAdapter.notifyDataSetChanged();
                            categoryValue = bean.value;
                            loadData(true);
                        } else {
                            bean.selected = false;
                            categoryAdapter.notifyDataSetChanged();
                            categoryValue = "";
                            loadData(true);
                        }

                        HashMap hashMap = new HashMap();
                        hashMap.put("name", bean.name);
                        hashMap.put("index", baseViewHolder.getAbsoluteAdapterPosition());
                        AnalyticsTracker.getInstance().trackClick("home_around_filter_category_item_click", hashMap);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                HashMap hashMap = new HashMap();
                hashMap.put("name", bean.name);
                hashMap.put("index", baseViewHolder.getAbsoluteAdapterPosition());
                AnalyticsTracker.getInstance().trackView(baseViewHolder.itemView, "home_around_filter_category_item_pv", bean.name, hashMap);
            }
        };
        LinearLayoutManagerWrapper gridLayoutManager = new LinearLayoutManagerWrapper(mContext, RecyclerView.HORIZONTAL, false);

        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Ends the loading indicator, then replaces the list on a refresh or appends the page
     * otherwise.
     */
    public void handleListResult(ArrayList list, boolean isRefresh) {
        finishLoading(isRefresh);
        if (isRefresh) {
            replaceItems(list);
        } else {
            appendItems(list);
        }
    }

    /**
     * Selects only the chip at position. Any out-of-range value, such as -1, clears every chip.
     */
    private void selectDateTag(int position) {
        int childCount = dateTagLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (position == i) {
                dateTagLayout.getChildAt(i).setSelected(true);
            } else {
                dateTagLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Parses a month label into a timestamp and scrolls the calendar to the day that timestamp
     * falls on.
     */
    private void scrollToMonth(String month, View tabView) {
        currentMonth = month;
        highlightMonthTab(tabView);
        long startTimeMills = DateUtils.parseTime(month, "yyyy年M月");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(startTimeMills);
        int year = instance.get(Calendar.YEAR);
        int month1 = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        calendarView.scrollToCalendar(year, month1, day, false);
    }

    private void highlightMonthTab(View tabView) {
        for (View tab : (List<View>) monthTabViews) {
            if (tab == tabView) {
                TextView textView = (TextView) ViewUtils.findView(tab, R.id.tv_date_item_text);
                View lineView = ViewUtils.findView(tab, R.id.tv_date_item_line);
                textView.setTextSize(16);
                lineView.setVisibility(View.VISIBLE);
                int left = tabView.getLeft();
                // Scrolls the month strip so the chosen tab's left edge sits at the strip's start.
                monthScrollView.smoothScrollTo(left, 0);
            } else {
                TextView textView = (TextView) ViewUtils.findView(tab, R.id.tv_date_item_text);
                View lineView = ViewUtils.findView(tab, R.id.tv_date_item_line);
                textView.setTextSize(14);
                lineView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Scrolls so the first card (position 1, just after the header) sits 32dp below the top of the
     * list. scrolledY is then set to what that scroll amounts to. Example: a 900px header with
     * 32dp = 96px gives scrolledY 804. The sticky bar is shown only if the list can still scroll
     * down.
     */
    private void scrollToFilterBar() {
        int filterTopMargin = ViewUtils.dp2px(mContext, 32.0f);
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, filterTopMargin);
        ((LinearLayoutManager) layoutManager).setStackFromEnd(false);
        headerHeight = headerView.getHeight();
        scrolledY = headerHeight - filterTopMargin;
        boolean isShowBottom = recyclerView.canScrollVertically(1);
        if (isShowBottom) {
            stickyFilterView.setVisibility(View.VISIBLE);
        } else {
            stickyFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the top, triggers a refresh and resets the committed filters and button labels to
     * their defaults. It then fetches the filter options again, which rebuilds the popups and
     * chips. It does nothing when refreshLayout is null. Pending dates and cityType are not
     * cleared here.
     */
    public void resetFilters(HomeIndexBean homeIndexBean) {
        if (refreshLayout != null) {
            recyclerView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh();

            headerCityView.setText("所在地");
            stickyCityView.setText("所在地");

            headerDateView.setText("出行日期");
            stickyDateView.setText("出行日期");

            beginDate = "";
            endDate = "";
            categoryValue = "";
            cityValue = "";

            tagValue = "";
            tagType = "";

            styleFilterButton(headerCityView, stickyCityView, R.drawable.arrow_down, ContextCompat.getColor(mContext, R.color.default_title_color), false);
            styleFilterButton(headerDateView, stickyDateView, R.drawable.arrow_down, ContextCompat.getColor(mContext, R.color.default_title_color), false);

            loadFilterData();
        }
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        return null;
    }

    @Override
    public void initLayoutManager() {
        // The scroll listener and scrollToFilterBar cast layoutManager to LinearLayoutManager, so
        // whatever is assigned here has to be one.
        layoutManager = new LinearLayoutManagerWrapper(mContext, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public int getLayout() {
        // This root layout must contain the sticky bar views that initView looks up by id:
        // stick_filter_view2, tv_city, tv_date, category_layout and category_scroll.
        return R.layout.frag_home_around;
    }

    private void logDateLayout(String startDate, String endDate) {
        StringBuilder sb = new StringBuilder();
        sb.append("====dateLayout.isShown()==");
        sb.append(dateTagLayout.isShown());
    }
}
