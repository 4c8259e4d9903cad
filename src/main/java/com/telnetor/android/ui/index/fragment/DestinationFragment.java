/*
 * Shows one destination's content as a two-column staggered grid, loading in two phases: first a
 * destination list, then, once that list reports no next page, recommendations gated by an A/B tag
 * fetched in between. interceptLoad fills the shared paramMap from pageIndex3, the applied date
 * range and the selected tag. requestData, loadGoodsRecommend and loadAbTestTag send that map and
 * pass results to handleResponse, which replaces or appends adapter items. The first successful
 * refresh of the destination list builds the tag chips and a calendar popup; their selections set
 * tagValue, beginDate and endDate and then reload the list through scrollToTop2. The adapter maps
 * item types to layouts and hands each row to one bind method, which sizes the cover image, shows
 * or hides fields and routes like, dislike and cell clicks back to this fragment.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.HomeDestinationBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterItemBean;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.HomeTypeBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.RecommendFullItemBean;
import com.telnetor.android.ui.index.popup.RegionWindow;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.CustomVerticalCalendarView;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.widget.CenteredImageSpan;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.SpacingSpan;
import com.telnetor.android.widget.TagLabelBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.google.gson.reflect.TypeToken;

public class DestinationFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * 卡片之间的间距：
     */
    public int itemTopMargin = 0;

    /**
     * 卡片中的图片高度：
     */
    public int cardImageHeight = 0;
    public int cardImageMaxHeight = 0;

    /**
     * Lower and upper bounds for a cover height computed from the server's aspect ratio, both
     * derived from itemWidth in initAdapter. bindCommonCard, bindLocationCard and
     * bindRecommendCard clamp to both; bindDestinationCard applies only the upper one.
     */
    public int minImageHeight = 0;
    public int maxImageHeight = 0;

    /**
     * Fixed cover height for items whose viewType is suggest_item. It overwrites any computed or
     * cached bean.height on every bind.
     */
    public int suggestImageHeight = 0;

    /**
     * Loaded from woff.ttf in initAdapter and applied only to non-zero like counts; a count of
     * zero shows 赞 with the default typeface instead.
     */
    public Typeface typeface;

    /**
     * Bounds for the unit icon drawn left of the price on suggest cards (applyUnitIcon): 9dp wide
     * and as tall as iconHeight.
     */
    public int leftIconWidth = 0;
    public int leftIconHeight = 0;

    /**
     * Bounds for the icon drawn left of the team-buy subtitle (applyLeftIcon): 7dp wide and 8dp
     * high.
     */
    public int subIconWidth = 0;
    public int subIconHeight = 0;

    /**
     * Page number sent as page in both loading phases. In the destination phase interceptLoad
     * resets it to 1 on refresh and increments it on load-more. The recommend phase sends the
     * current value and then increments it, so after the first recommend request it reads 2;
     * loadGoodsRecommend uses that value to recognise its first page.
     */
    public int pageIndex3 = 1;

    /**
     * Page size sent with every request. In the destination phase, a non-empty page with fewer
     * than 10 items makes requestData load the next page at once.
     */
    public int pageSize2 = 10;

    /**
     * Created in initAdapter; initView adds the header view to it, so it must exist before
     * initView runs.
     */
    public TelnetorMultiAdapter adapter;

    /**
     * requestData checks this for null and shows the error state instead of sending any request.
     */
    @APIService
    HomeService homeService;

    /**
     * Used only by toggleLike to send like and unlike requests.
     */
    @APIService
    UserService userService;

    /**
     * Bounds of the location pin drawable: 8dp high and 20/24 of that wide. At density 3 that is
     * 24 px high and 20 px wide.
     */
    public int iconWidth;
    public int iconHeight;

    /**
     * Set to destination in initView. It is prefixed to each item's distinctId to form the
     * exposure key, and sent as tab when fetching the A/B tag.
     */
    public String pageTag;

    /**
     * Width of one grid column in pixels, computed in initAdapter. Every cover height and every
     * tag-width budget is derived from it.
     */
    public int itemWidth;

    /**
     * Receives onFirstItemHidden(true) once the first row has scrolled off and false when it is
     * back, from the scroll listener in initView. It may be null, and each call checks for that.
     */
    public PageRefreshListener scrollCallback;

    public View headerTipView;
    public TextView footerTextView;

    /**
     * Both reset to 0 in scrollToTop before the base class scrolls.
     */
    public int loadedCount = 0;
    public int loadedOffset = 0;

    public int contentMaxWidth = 0;

    /**
     * Gap counted for each extra l2 label in bindCommonCard's width budget; set to 3dp in
     * initAdapter.
     */
    public int tagSpacing = 0;

    /**
     * Holds one chip per server tag and is rebuilt from scratch by setupTagFilter.
     */
    public LinearLayout tagFilterLayout;
    public HorizontalScrollView tagScrollView;

    /**
     * Opens the calendar popup when tapped. After applyDateFilter it shows the applied range, or
     * 出行日期 when no range is applied.
     */
    public TextView dateFilterView;
    public View filterContainer;


    /**
     * A/B tag for the recommend phase, cleared on every refresh. Empty means it must be fetched
     * first. The value a means no recommend request is made. The value c also prefixes each
     * recommended item's viewType with c_.
     */
    public String abTestTag = "";

    /**
     * Applied tag filter. It is sent in paramMap only when tagValue is non-empty, and both fields
     * are cleared when the selected chip is tapped again.
     */
    public String tagType;
    public String tagValue;
    /**
     * Applied date range sent by interceptLoad. It is copied from selectedStartDate and
     * selectedEndDate only in applyDateFilter, so picking in the calendar changes no request until
     * Done or a preset chip commits it.
     */
    public String beginDate;
    public String endDate;

    /**
     * Chip text colours, resolved in setupTagFilter and applied by updateTagSelection.
     */
    public int normalTextColor;
    public int selectedTextColor;

    /**
     * Chip views in the same order as the server tag list, so updateTagSelection can pair index i
     * of both lists. While it is empty, every successful refresh of the destination list rebuilds
     * the filter bar.
     */
    public List tagViews = new ArrayList<TextView>();
    /**
     * Added in initView and removed when the final list turns out empty. handleResponse adds it
     * back once data exists, treating a null parent as detached.
     */
    public View headerView;
    /**
     * Footer holding the end-of-list text; setLoadMoreEnabled attaches it only when nothing more
     * is to load.
     */
    public View footerView;
    public View regionPopupView;
    /**
     * Calendar popup built in setupDateFilter and null until then. showRegionPopup skips a null
     * popup, but applyDateFilter needs it to be set.
     */
    public MypopupWindow regionPopup;


    public CustomVerticalCalendarView calendarView;
    public HorizontalScrollView dateScrollView;
    /**
     * Preset date chips. Child order matches dateTags, with the 全部时间 chip at index 0, and
     * selectDateTag selects a chip by that index.
     */
    public LinearLayout dateTagLayout;

    /**
     * Month tab views, one per entry of monthLabels and in the same order, so a label's index
     * finds its tab.
     */
    public List<View> monthViews = new ArrayList<>();

    public List<String> monthLabels = new ArrayList<>();


    /**
     * Label of the highlighted month tab. onMonthChange compares against it so that the same month
     * is not highlighted again.
     */
    public String currentMonth = "";


    /**
     * Pending calendar selection in yyyy-MM-dd form, empty when nothing is picked. bindNoMatchItem
     * also reads selectedStartDate to choose its icon.
     */
    public String selectedStartDate = "";
    public String selectedEndDate = "";


    public SpaceItemDecorationNew itemDecoration;

    /**
     * True while paging the destination list. It becomes false once that list reports no next page
     * and paging moves to recommendations; every refresh sets it back to true.
     */
    public boolean useHomeApi = true;

    /**
     * Lets the first two grid cells of types 2 or 5 take a negative top margin. loadGoodsRecommend
     * sets it false when it puts the type 8 notice into an empty list, and loadData sets it back
     * to true on refresh.
     */
    public boolean hasOverlapLayout = true;

    /**
     * Read from the id argument in initView and sent with requests and analytics; destinationName
     * below comes from the title argument.
     */
    public String destinationId;

    public String destinationName;

    public final void logDateRange(String begin, String end) {
        new StringBuilder().append("====dateLayout.isShown()==").append(dateTagLayout.isShown());
    }

    /**
     * Sends home_switch_interest_places with the destination id and name. initView posts it to run
     * three minutes (180000 ms) after setup.
     */
    private void reportInterestPlaces() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("destinationId", destinationId);//目的地ID
        map.put("destinationName", destinationName);//目的地名称
        AnalyticsTracker.getInstance().track("home_switch_interest_places", map);
    }

    @Override
    public int getLayout() {
        return R.layout.recommend_list;
    }


    /**
     * Binds type 11 cards. The cover height is computed once and cached in bean.height, so later
     * binds of the same bean reuse it. l1 tags are drawn inline in the title. Up to four l2 tags
     * fill label1 to label4 while they fit within the column width less 16dp. Price, source and
     * order labels and the live icon follow, each hidden when its text or URL is empty, so a
     * reused holder keeps no earlier content.
     */
    public void bindCommonCard(BaseViewHolder helper, IndexRecommendItemBean bean) {

        View statusLayout = helper.getView(R.id.view_status);
        ImageView statusTagImageView = (ImageView) helper.getView(R.id.iv_status_icon);
        FrameLayout mImageLayout = (FrameLayout) helper.getView(R.id.fl_content_image);
        // The status strip and its image frame share one visibility: both are shown when there is
        // an icon URL and both are gone when there is none.
        if (!TextUtils.isEmpty(bean.statusIcon)) {
            statusLayout.setVisibility(View.VISIBLE);
            mImageLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, bean.statusIcon, statusTagImageView);
        } else {
            statusLayout.setVisibility(View.GONE);
            mImageLayout.setVisibility(View.GONE);
        }
        //顶部图片
        ImageView coverImageView = (ImageView) helper.getView(R.id.item_image);

        // A height of 0 means not yet computed. The column width is scaled by the image aspect
        // ratio and then clamped. For example, itemWidth 498 and a 1000x500 image give 249, which
        // is at most minImageHeight (498×0.74285716 truncates to 369), so the height becomes 369.
        // Float division by a zero width does not throw: it gives infinity, which casts to
        // Integer.MAX_VALUE and is capped at the maximum, or NaN when both sides are 0, which
        // casts to 0 and is raised to the minimum.
        if (bean.height == 0) {
            try {
                bean.height = (int) (itemWidth * ((float) bean.imageHeight / (float) bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxImageHeight) {
                bean.height = maxImageHeight;
            } else if (bean.height <= minImageHeight) {
                bean.height = minImageHeight;
            }
        }

        // Suggest cards always use the fixed suggestImageHeight, overwriting the cached value.
        if (TextUtils.equals("suggest_item", bean.viewType)) {
            bean.height = suggestImageHeight;
        }
        // The height is written into the existing params object without calling setLayoutParams. A
        // height that is still 0 leaves the params as the layout defined them.
        if (bean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
            layoutParams.height = bean.height;
        }


        View cutLayout = helper.getView(R.id.rl_cut_price);
        ImageLoader.loadImageWithSize(mContext, bean.imageUrl, coverImageView, itemWidth, bean.height, bean.baseColor);

        // The cut-price strip shows only for c_goods_cut, which is the goods_cut viewType after
        // loadGoodsRecommend adds the c_ prefix under A/B tag c.
        if (TextUtils.equals("c_goods_cut", bean.viewType)) {
            cutLayout.setVisibility(View.VISIBLE);

        } else {
            cutLayout.setVisibility(View.GONE);
        }

        //商家名称
        TextView tvLocation = (TextView) helper.getView(R.id.tv_location);
        //****话题标题*
        TextView itemTitle = (TextView) helper.getView(R.id.item_title);

        TextView tvLikeNum = (TextView) helper.getView(R.id.tv_like_num);


        if (!TextUtils.isEmpty(bean.title)) {
            itemTitle.setText(bean.title);
            itemTitle.setVisibility(View.VISIBLE);
        } else {
            itemTitle.setVisibility(View.GONE);
        }


        int recomendWidth = itemWidth - ViewUtils.dp2px(mContext, 16);


        View layoutTag2 = helper.getView(R.id.layout_tag2);
        TextView label1 = (TextView) helper.getView(R.id.tv_label_1);
        TextView label2 = (TextView) helper.getView(R.id.tv_label_2);
        TextView label3 = (TextView) helper.getView(R.id.tv_label_3);
        TextView label4 = (TextView) helper.getView(R.id.tv_label_4);

        // All four labels and their row start hidden, so a reused holder shows only the labels
        // that fit for this bean.
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);
        layoutTag2.setVisibility(View.GONE);

        if (bean.tv1Config == null) {
            new ArrayList<>();
            TagModeBean tagModeBean = bean.tagModel;
            if (tagModeBean != null) {
                List<TagModeBean.DetailTagBean> tags1 = tagModeBean.l1Tags;
                if (tags1 != null && !tags1.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = bean.tagModel.l1Tags;
                    // Each l1 tag becomes an inline tag on the title. An icon URL gives an image
                    // tag as tall as the title text. Otherwise a non-empty name gives a 9sp text
                    // tag with 3dp corners on a red gradient. Tags with neither an icon nor a name
                    // are skipped.
                    for (int i = 0, size = l1Tags.size(); i < size; i++) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            TagConfig imageConfig = new TagConfig(Type.URL);
                            imageConfig.setImageUrl(tagBean.icon);
                            imageConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            imageConfig.setImageHeight((int) itemTitle.getTextSize());
                            TextViewExKt.addTag(itemTitle, imageConfig);
                        } else if (!TextUtils.isEmpty(tagBean.name)) {
                            TagConfig textConfig = new TagConfig(Type.TEXT);
                            textConfig.setText(tagBean.name);
                            textConfig.setHeight((int) itemTitle.getTextSize());
                            textConfig.setRadius(ViewUtils.dp2px(mContext, 3));
                            textConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                            textConfig.setTopPadding(2);
                            textConfig.setBottomPadding(4);
                            textConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            textConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            textConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(itemTitle, textConfig);

                        }
                    }
                }

                List<TagModeBean.DetailTagBean> tags2 = tagModeBean.l2Tags;
                if (tags2 != null && !tags2.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l2Tags = bean.tagModel.l2Tags;
                    layoutTag2.setVisibility(View.VISIBLE);

                    // Running width of the visible l2 labels. label1 always shows. Each later
                    // label adds its natural width plus tagSpacing, and the loop stops at the
                    // first label that would exceed recomendWidth, leaving it and any after it
                    // hidden. Example: budget 450 and label1 200; label2 adds 150+9 to reach 359
                    // and shows; label3 adds 100+9 to reach 468 and breaks. Tags after the fourth
                    // are never shown.
                    int widTotalV2 = 0;
                    for (int i = 0, size = l2Tags.size(); i < size; i++) {
                        TagModeBean.DetailTagBean tagBean = l2Tags.get(i);
                        if (i == 0) {
                            ViewUtils.setHtmlText(label1, tagBean.name);
                            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns
                            // the label's unconstrained width for the budget check.
                            label1.measure(0, 0);
                            widTotalV2 += label1.getMeasuredWidth();
                            label1.setVisibility(View.VISIBLE);
                        }
                        if (i == 1) {
                            ViewUtils.setHtmlText(label2, tagBean.name);
                            label2.measure(0, 0);
                            new StringBuilder().append("==label2=").append(label2.getMeasuredWidth());
                            widTotalV2 += label2.getMeasuredWidth();
                            widTotalV2 += tagSpacing;
                            if (widTotalV2 > recomendWidth) {
                                break;
                            }
                            label2.setVisibility(View.VISIBLE);
                        }
                        if (i == 2) {
                            ViewUtils.setHtmlText(label3, tagBean.name);
                            label3.measure(0, 0);
                            new StringBuilder().append("==label3=").append(label3.getMeasuredWidth());
                            widTotalV2 += label3.getMeasuredWidth();
                            widTotalV2 += tagSpacing;
                            if (widTotalV2 > recomendWidth) {
                                break;
                            }
                            label3.setVisibility(View.VISIBLE);
                        }
                        if (i == 3) {
                            ViewUtils.setHtmlText(label4, tagBean.name);
                            label4.measure(0, 0);
                            new StringBuilder().append("==label4=").append(label4.getMeasuredWidth());
                            widTotalV2 += label4.getMeasuredWidth();
                            widTotalV2 += tagSpacing;
                            if (widTotalV2 > recomendWidth) {
                                break;
                            }
                            label4.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }
        }

        // listConfig is set by bindLocationCard when a showBoth tag placed an icon in this view.
        // Otherwise the cached lables string, also built there, is shown as HTML, or the view is
        // hidden if that string is empty.
        if (bean.listConfig != null) {
            tvLikeNum.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(bean.lables)) {
                ViewUtils.setHtmlText(tvLikeNum, bean.lables);
                tvLikeNum.setVisibility(View.VISIBLE);
            } else {
                tvLikeNum.setVisibility(View.GONE);
            }
        }

        TextView tvPrice = (TextView) helper.getView(R.id.item_price);
        if (!TextUtils.isEmpty(bean.price)) {
            tvPrice.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(tvPrice, bean.price);
            tvPrice.measure(0, 0);
            tvPrice.getMeasuredWidth();
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        TextView labelFrom = (TextView) helper.getView(R.id.label_from);
        TextView layoutFrom = (TextView) helper.getView(R.id.layout_from);
        LinearLayout layoutTag = (LinearLayout) helper.getView(R.id.layout_tag);
        TagModeBean tagModel = bean.tagModel;

        // Source and order texts come from the first l4 tag and the first l5 tag. Each stays empty
        // when its list is missing or empty, and TagLabelBinder lays out the tag row from both.
        String fromStr = "";
        String orderStr = "";
        if (tagModel != null) {
            List<TagModeBean.DetailTagBean> tags4 = tagModel.l4Tags;
            if (tags4 != null && !tags4.isEmpty()) {
                fromStr = bean.tagModel.l4Tags.get(0).originName;
            }
            List<TagModeBean.DetailTagBean> tags5 = tagModel.l5Tags;
            if (tags5 != null && !tags5.isEmpty()) {
                orderStr = bean.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(layoutTag, fromStr, orderStr, layoutFrom, labelFrom);

        ImageView liveIcon = (ImageView) helper.getView(R.id.iv_live_icon);

        if (!TextUtils.isEmpty(bean.liveIcon)) {
            liveIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, bean.liveIcon, liveIcon);
        } else {
            liveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds types 7 and 8 as a notice spanning both columns. setFullSpan gives it the whole row,
     * and the negative margins widen it by 8dp on the left and 5dp on the right.
     */
    public final void bindNoMatchItem(BaseViewHolder helper, IndexRecommendItemBean item) {

        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        //设置全部宽度
        gridParams.leftMargin = ViewUtils.dp2px(mContext, -8);
        gridParams.rightMargin = ViewUtils.dp2px(mContext, -5);
        gridParams.setFullSpan(true);

        TextView tvIsEndTip = helper.getView(R.id.goods_empty_title);
        if (tvIsEndTip != null) {
            tvIsEndTip.setTextColor(ContextCompat.getColor(mContext, R.color.sys_color_ff222222));
            tvIsEndTip.setTextSize(14);
            tvIsEndTip.setText("抱歉，暂无符合条件商品");
        }

        TextView tvIsEndTip2 = helper.getView(R.id.goods_empty_title2);
        if (tvIsEndTip2 != null) {
            tvIsEndTip2.setVisibility(View.VISIBLE);
            tvIsEndTip2.setTextColor(ContextCompat.getColor(mContext, R.color.sys_color_ff888888));
            tvIsEndTip2.setTextSize(13);
            tvIsEndTip2.setText("已为你推荐以下内容");
        }

        ImageView ivIcon = helper.getView(R.id.goods_empty_icon);
        if (ivIcon != null) {
            // The end-of-market icon shows when neither a tag nor a start date is picked; any
            // active filter shows the empty-goods icon instead.
            if (TextUtils.isEmpty(tagValue) && TextUtils.isEmpty(selectedStartDate)) {
                ivIcon.setImageResource(R.drawable.icon_market_is_end);
            } else {
                ivIcon.setImageResource(R.drawable.icon_empty_goods);
            }
        }

    }

    /**
     * Binds type 5 cards. Unlike bindCommonCard, it writes derived values back to the bean.
     * bean.lables gets the space-joined l2 tag names that fit the width, and bean.listConfig gets
     * the icon tag of the first showBoth tag; bindCommonCard later reads both. A goods_cut card
     * with positive progress also shows the cut progress bar.
     */
    public void bindLocationCard(BaseViewHolder helper, IndexRecommendItemBean bean) {

        View statusLayout = helper.getView(R.id.view_status);
        ImageView statusTagImageView = (ImageView) helper.getView(R.id.iv_status_icon);
        if (!TextUtils.isEmpty(bean.statusIcon)) {
            statusLayout.setVisibility(View.VISIBLE);
            statusTagImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, bean.statusIcon, statusTagImageView);
        } else {
            statusLayout.setVisibility(View.GONE);
            statusTagImageView.setVisibility(View.GONE);
        }
        //顶部图片
        ImageView coverImageView = (ImageView) helper.getView(R.id.item_image);

        if (bean.height == 0) {
            try {
                bean.height = (int) (itemWidth * ((float) bean.imageHeight / (float) bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxImageHeight) {
                bean.height = maxImageHeight;
            } else if (bean.height <= minImageHeight) {
                bean.height = minImageHeight;
            }
        }

        if (TextUtils.equals("suggest_item", bean.viewType)) {
            bean.height = suggestImageHeight;
        }
        if (bean.height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImageView.getLayoutParams();
            layoutParams.height = bean.height;
        }
        ImageLoader.loadImageWithSize(mContext, bean.imageUrl, coverImageView, itemWidth, bean.height, bean.baseColor);

        //商家名称
        TextView tvLocation = (TextView) helper.getView(R.id.tv_location);
        //****话题标题*
        TextView itemTitle = (TextView) helper.getView(R.id.item_title);

        TextView tvLikeNum = (TextView) helper.getView(R.id.tv_like_num);

        // The pin is sized to iconWidth by iconHeight. setCompoundDrawables draws with the bounds
        // set here rather than the drawable's intrinsic size.
        Drawable pinDrawable = getResources().getDrawable(R.drawable.pin_home_my);
        pinDrawable.setBounds(0, 0, iconWidth, iconHeight);
        tvLocation.setCompoundDrawables(pinDrawable, null, null, null);
        tvLocation.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));


        if (!TextUtils.isEmpty(bean.location)) {
            ViewUtils.setHtmlText(tvLocation, bean.location);
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            tvLocation.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(bean.title)) {
            itemTitle.setText(bean.title);
            itemTitle.setVisibility(View.VISIBLE);
        } else {
            itemTitle.setVisibility(View.GONE);
        }

        // Width budget for the tag line: the column width less 16dp.
        int recomendWidth = itemWidth - ViewUtils.dp2px(mContext, 16);
        if (bean.tv1Config == null) {
            new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            TagModeBean tagModeBean = bean.tagModel;
            if (tagModeBean != null) {

                List<TagModeBean.DetailTagBean> tags1 = tagModeBean.l1Tags;
                if (tags1 != null && !tags1.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = bean.tagModel.l1Tags;
                    for (int i = 0, size = l1Tags.size(); i < size; i++) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            TagConfig imageConfig = new TagConfig(Type.URL);
                            imageConfig.setImageUrl(tagBean.icon);
                            imageConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            imageConfig.setImageHeight((int) itemTitle.getTextSize());
                            TextViewExKt.addTag(itemTitle, imageConfig);
                        } else if (!TextUtils.isEmpty(tagBean.name)) {

                            TagConfig textConfig = new TagConfig(Type.TEXT);
                            textConfig.setText(tagBean.name);
                            textConfig.setHeight((int) itemTitle.getTextSize());
                            textConfig.setRadius(ViewUtils.dp2px(mContext, 3));
                            textConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                            textConfig.setTopPadding(2);
                            textConfig.setBottomPadding(4);
                            textConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            textConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            textConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(itemTitle, textConfig);
                        }
                    }
                }

                List<TagModeBean.DetailTagBean> tags2 = tagModeBean.l2Tags;
                if (tags2 != null && !tags2.isEmpty()) {
                    // Joins the l2 names into one line. A showBoth tag ends the loop: its name
                    // goes straight into tvLikeNum, and its icon, if any, is added there and kept
                    // as listConfig. For any other tag, the candidate width is its parsed HTML
                    // name at 12dp, plus one space when the line is not empty. The tag is appended
                    // only if the current width plus that candidate stays below recomendWidth, and
                    // the whole line is then measured again. Example: budget 450 and a first tag
                    // of 200; a second tag of 180 plus an 8 px space gives 388 and joins; a third
                    // of 100+8 gives 496 and stops the loop.
                    float widTotalV2 = 0;
                    for (TagModeBean.DetailTagBean tagBean : bean.tagModel.l2Tags) {
                        if (tagBean.showBoth) {
                            if (!TextUtils.isEmpty(tagBean.name)) {

                                ViewUtils.setHtmlText(tvLikeNum, tagBean.name);
                            }
                            if (!TextUtils.isEmpty(tagBean.icon)) {
                                TagConfig imageConfig = new TagConfig(Type.URL);
                                imageConfig.setImageUrl(tagBean.icon);
                                imageConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                imageConfig.setImageHeight((int) itemTitle.getTextSize());
                                TextViewExKt.addTag(tvLikeNum, imageConfig);
                                bean.listConfig = imageConfig;
                            }
                            break;
                        }
                        if (!TextUtils.isEmpty(tagBean.name)) {
                            TextPaint textPaint = new TextPaint();
                            textPaint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12));
                            CharSequence tagText = null;
                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                tagText = Html.fromHtml(tagBean.name, null, new HtmlTagHandler());
                            } else {
                                tagText = Html.fromHtml(tagBean.name, null, new HtmlTagHandler());
                            }
                            float measureText = textPaint.measureText(tagText, 0, tagText.length());
                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                measureText += textPaint.measureText(" ", 0, 1);

                            }
                            if (widTotalV2 + measureText < recomendWidth) {
                                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                    stringBuilder.append(" ");
                                }
                                stringBuilder.append(tagBean.name);
                                textPaint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12));
                                CharSequence fromHtml = Html.fromHtml(stringBuilder.toString(), null, new HtmlTagHandler());
                                widTotalV2 = textPaint.measureText(fromHtml, 0, fromHtml.length());
                            } else {
                                break;
                            }
                        }
                    }
                    // Cached on the bean so that bindCommonCard can show it too; an empty builder
                    // stores an empty string.
                    bean.lables = stringBuilder.toString();
                }
            }

        }
        if (bean.listConfig != null) {
            tvLikeNum.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(bean.lables)) {
                ViewUtils.setHtmlText(tvLikeNum, bean.lables);
                tvLikeNum.setVisibility(View.VISIBLE);
            } else {
                tvLikeNum.setVisibility(View.GONE);
            }
        }


        TextView tvPrice = (TextView) helper.getView(R.id.item_price);
        float widTotal = 0;
        if (!TextUtils.isEmpty(bean.price)) {
            tvPrice.setVisibility(View.VISIBLE);

            ViewUtils.setHtmlText(tvPrice, bean.price);
            tvPrice.measure(0, 0);
            widTotal += tvPrice.getMeasuredWidth();

        } else {
            tvPrice.setVisibility(View.GONE);
        }

        TextView labelFrom = (TextView) helper.getView(R.id.label_from);
        TextView layoutFrom = (TextView) helper.getView(R.id.layout_from);
        LinearLayout layoutTag = (LinearLayout) helper.getView(R.id.layout_tag);
        TagModeBean tagModel = bean.tagModel;

        String fromStr = "";
        String orderStr = "";
        if (tagModel != null) {
            List<TagModeBean.DetailTagBean> tags4 = tagModel.l4Tags;
            if (tags4 != null && !tags4.isEmpty()) {
                fromStr = bean.tagModel.l4Tags.get(0).originName;
            }
            List<TagModeBean.DetailTagBean> tags5 = tagModel.l5Tags;
            if (tags5 != null && !tags5.isEmpty()) {
                orderStr = bean.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(layoutTag, fromStr, orderStr, layoutFrom, labelFrom);

        RelativeLayout pulsingLayout = (RelativeLayout) helper.getView(R.id.pulsingLayout);
        // The progress bar shows only for goods_cut items whose cutProgress is above 0;
        // animateCutProgress sets the fill width afterwards.
        if (TextUtils.equals("goods_cut", bean.viewType)) {
            if (bean.cutProgress > 0) {
                TextView tv1 = (TextView) helper.getView(R.id.tv1);
                View progress = helper.getView(R.id.progress);
                View v1 = helper.getView(R.id.v1);
                ImageView image = (ImageView) helper.getView(R.id.image);

                pulsingLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadOriginal(mContext, "https://static.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1", image);
                animateCutProgress(progress, v1, image, bean.cutProgress);
            } else {
                pulsingLayout.setVisibility(View.GONE);
            }
        } else {
            pulsingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delays the width change by 100 ms on the track view's queue, so it runs after the pending
     * layout pass, when getWidth can return the measured width.
     */
    public final void animateCutProgress(View trackView, View barView, ImageView image, float progressData) {
        trackView.postDelayed(() -> {
            setWidthRatio(trackView, progressData, barView, image);
        }, 100L);
    }

    /**
     * Sets the fill view's width to the track width times progress, then shows the marker image.
     * For example, a 300 px track with progress 0.4 gives a 120 px fill. progress is used directly
     * as a ratio of the track width.
     */
    public static void setWidthRatio(View view, float progress, View v1, ImageView image) {
        // 获取View的宽度
        int viewWidth = view.getWidth();
        float ratio = progress;
        // 计算新宽度
        int newWidth = (int) (viewWidth * ratio);

        // 更新View的宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
        layoutParams.width = newWidth;
        v1.setLayoutParams(layoutParams);

        image.setVisibility(View.VISIBLE);

    }

    /**
     * Binds type 10 cards. Only today_recommend items get the recommend overlay: a decoration
     * image sized through ImageLoadTask, the day text with an image divider, location, title or
     * comment, and the author with a like button. All other viewTypes switch those parts off. The
     * video icon shows only for mediaType 1.
     */
    public void bindRecommendCard(BaseViewHolder helper, IndexRecommendItemBean bean) {

        //顶部图片
        ImageView coverImageView = (ImageView) helper.getView(R.id.item_image);
        if (bean.height == 0) {
            try {
                bean.height = (int) (itemWidth * ((float) bean.imageHeight / (float) bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxImageHeight) {
                bean.height = maxImageHeight;
            } else if (bean.height <= minImageHeight) {
                bean.height = minImageHeight;
            }
        }

        //是否是视频
        ImageView videoIcon = (ImageView) helper.getView(R.id.video_icon);

        if (bean.mediaType == 1) { //视频
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        if (bean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
            layoutParams.height = bean.height;
        }

        ImageLoader.loadImageWithSize(mContext, bean.imageUrl, coverImageView, itemWidth, bean.height, bean.baseColor);

        if (TextUtils.equals("today_recommend", bean.viewType)) {
            helper.setGone(R.id.recommend_layout, true);
            if (helper.getView(R.id.top_layout) != null) {
                LinearLayout topLayout = (LinearLayout) helper.getView(R.id.top_layout);
                ImageView centerImage2 = (ImageView) helper.getView(R.id.centerImage2);
                View view1 = helper.getView(R.id.view1);
                centerImage2.setImageDrawable(null);

                // Posted so that it runs after topLayout is laid out and its width is known.
                // centerImage2 is cleared first so a reused holder shows no earlier image while it
                // waits.
                topLayout.post(new ImageLoadTask(topLayout, centerImage2, view1, bean));

            }

            TextView nowDays = (TextView) helper.getView(R.id.now_days);
            // Without extInfo the two small side views are toggled off and nowDays keeps whatever
            // state the holder had.
            if (bean.extInfo != null) {
                helper.setGone(R.id.little_left, true);
                helper.setGone(R.id.little_right, true);

                if (!TextUtils.isEmpty(bean.extInfo.nowDays)) {

                    nowDays.setVisibility(View.VISIBLE);
                    nowDays.setTypeface(ViewUtils.getTypeface(mContext, "AlternateBold.ttf"));
                    // When the text has a space, the first space becomes ' . ', and the dot is
                    // drawn as the gap_tile image with 2dp spacing spans on the spaces on either
                    // side. indexOf finds the first dot, so this assumes the text before its first
                    // space contains no dot of its own.
                    if (bean.extInfo.nowDays.contains(" ")) {
                        // 把第一个空格替换为 " . "，"." 处再显示图片
                        String replacedString = bean.extInfo.nowDays.replaceFirst(" ", " . ");

                        // 创建SpannableStringBuilder来构建最终的文本
                        SpannableStringBuilder builder = new SpannableStringBuilder(replacedString);
                        Logger.i(replacedString);

                        // 获取drawable资源
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.gap_tile);

                        // 设置大小
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }

                        builder.setSpan(new SpacingSpan(ViewUtils.dp2pxFloat(mContext, 2)), replacedString.indexOf(".") - 1, replacedString.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new CenteredImageSpan(drawable), replacedString.indexOf("."), replacedString.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new SpacingSpan(ViewUtils.dp2pxFloat(mContext, 2)), replacedString.indexOf(".") + 1, replacedString.indexOf(".") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nowDays.setText(builder);
                    } else {
                        nowDays.setText(bean.extInfo.nowDays);

                    }
                } else {
                    nowDays.setVisibility(View.GONE);
                }
            } else {
                helper.setGone(R.id.little_right, false);
                helper.setGone(R.id.little_left, false);

            }


            TextView tvLocation = (TextView) helper.getView(R.id.tv_recommend_location);

            if (!TextUtils.isEmpty(bean.location)) {
                ViewUtils.setHtmlText(tvLocation, bean.location);
                tvLocation.setVisibility(View.VISIBLE);
            } else {
                tvLocation.setVisibility(View.GONE);
            }


            // The title takes precedence over the comment; with neither, the line is hidden.
            TextView tvExperience = (TextView) helper.getView(R.id.tv_experience);
            if (!TextUtils.isEmpty(bean.title)) {
                tvExperience.setVisibility(View.VISIBLE);
                tvExperience.setText(bean.title);
            } else if (!TextUtils.isEmpty(bean.comment)) {
                tvExperience.setVisibility(View.VISIBLE);
                tvExperience.setText(bean.comment);
            } else {
                tvExperience.setVisibility(View.GONE);
            }


            // The author block appears only when there is an author name. honorLevel 1 turns on
            // the avatar's V tag.
            if (!TextUtils.isEmpty(bean.authorName)) {
                CircleImageView topicImage = (CircleImageView) helper.getView(R.id.recommend_user_head_image);
                if (bean.honorLevel == 1) {
                    topicImage.setVTag(true, 7);
                } else {
                    topicImage.setVTag(false, 7);
                }

                ImageLoader.loadImage(mContext, bean.authorIcon, topicImage);

                LinearLayout layout_like = (LinearLayout) helper.getView(R.id.recommend_layout_like);
                ImageView iv_like = (ImageView) helper.getView(R.id.iv_like);
                TextView tv_like = (TextView) helper.getView(R.id.tv_like);

                helper.setText(R.id.tv_nick_name, bean.authorName);
                // A zero count shows 赞 in the default typeface; any other count is shown as a
                // number in the woff typeface.
                if (bean.likeNum == 0) {
                    tv_like.setText("赞");
                    tv_like.setTypeface(null);

                } else {
                    tv_like.setTypeface(typeface);
                    tv_like.setText(bean.likeNum + "");
                }


                if (bean.like) {
                    iv_like.setSelected(true);
                } else {
                    iv_like.setSelected(false);
                }

                // The like row carries its bean as its tag, so clickView can pass both to
                // toggleLike.
                layout_like.setOnClickListener(this);
                layout_like.setTag(bean);
                topicImage.setVisibility(View.VISIBLE);
                layout_like.setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_nick_name, true);

            } else {
                helper.setGone(R.id.recommend_user_head_image, false);

                helper.setGone(R.id.tv_nick_name, false);
                helper.setGone(R.id.recommend_layout_like, false);
            }
        } else {
            helper.setGone(R.id.recommend_layout, false);

            helper.setGone(R.id.tv_recommend_location, false);

            helper.setGone(R.id.little_left, false);
            helper.setGone(R.id.little_right, false);
        }

    }

    /**
     * Binds types 2 and 3. The cover height is computed as in the other binders but only capped at
     * maxImageHeight, with no minimum. The footer takes one of three forms chosen by viewType.
     * suggest_item shows the destination footer with location chips by unionType, price, discount,
     * market price and commission. travel shows the square footer with the location in today_time.
     * Any other viewType shows the square footer with zero extra margins. Every branch sets its
     * margins and visibilities because holders are reused.
     */
    public void bindDestinationCard(BaseViewHolder helper, IndexRecommendItemBean bean) {

        //顶部图片
        ImageView coverImageView = (ImageView) helper.getView(R.id.item_image);
        if (bean.height == 0) {
            try {
                bean.height = (int) (itemWidth * ((float) bean.imageHeight / (float) bean.imageWidth));
            } catch (Exception e) {
            }
            if (bean.height > maxImageHeight) {
                bean.height = maxImageHeight;
            }

        }
        if (TextUtils.equals("suggest_item", bean.viewType)) {
            bean.height = suggestImageHeight;
        }

        if (bean.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
            layoutParams.height = bean.height;
        }
        ImageLoader.loadImageWithSize(mContext, bean.imageUrl, coverImageView, itemWidth, bean.height, bean.baseColor);

        ImageView milestoneImg = (ImageView) helper.getView(R.id.milestone_img);
        CardView cardView = (CardView) helper.getView(R.id.uu);
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        // With a milestone icon the card gets a 4dp top margin, otherwise 0. The params are
        // applied again through setLayoutParams so the change takes effect on this bind.
        if (!TextUtils.isEmpty(bean.referItemIcon)) {
            milestoneImg.setVisibility(View.VISIBLE);
            cardParams.topMargin = ViewUtils.dp2px(mContext, 4);
            ImageLoader.loadImage(mContext, TextUtils.isEmpty(bean.referItemIcon) ? "http://alpha-2115.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1" : bean.referItemIcon, milestoneImg);

        } else {
            cardParams.topMargin = ViewUtils.dp2px(mContext, 0);

            milestoneImg.setVisibility(View.GONE);
        }
        cardView.setLayoutParams(cardParams);
        //是否是视频
        ImageView playIcon = (ImageView) helper.getView(R.id.play_icon);
        ImageView collectionIcon = (ImageView) helper.getView(R.id.collection_icon);
        collectionIcon.setVisibility(View.GONE);

        // Videos show the play icon. Non-video items with more than one place show the collection
        // icon instead; it was hidden just above.
        if (bean.mediaType == 1) { //视频
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
            if (bean.placeNum > 1) {
                collectionIcon.setVisibility(View.VISIBLE);
            }
        }
        //顶部标题文字
        TextView itemTitle = (TextView) helper.getView(R.id.item_title);
        if (!TextUtils.isEmpty(bean.title)) {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(bean.title);
        } else if (!TextUtils.isEmpty(bean.comment)) {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(bean.comment);
        } else {
            itemTitle.setVisibility(View.GONE);
        }

        TextView tvTeamBuyTip = helper.getView(R.id.cut_item_track_counting);
        if (tvTeamBuyTip != null) {
            // The team-buy subtitle is skipped for unionType cutitem. Its left icon arrives
            // asynchronously through loadBitmap and is sized by applyLeftIcon. With no icon URL,
            // any earlier drawable is cleared.
            if (!TextUtils.isEmpty(bean.subTitle) && !TextUtils.equals("cutitem", bean.unionType)) {
                tvTeamBuyTip.setVisibility(View.VISIBLE);
                tvTeamBuyTip.setText(bean.subTitle);

                if (TextUtils.isEmpty(bean.cutJoinedIcon)) {
                    tvTeamBuyTip.setCompoundDrawables(null, null, null, null);
                } else {
                    ImageLoader.loadBitmap(mContext, bean.cutJoinedIcon, (bitmap) -> {
                        applyLeftIcon(tvTeamBuyTip, bitmap);
                    });
                }
            } else {
                tvTeamBuyTip.setVisibility(View.GONE);
            }
        }
        TextView locationtv = (TextView) helper.getView(R.id.tv_location);
        // Distance is preferred over location. The suggest_item and travel branches below hide
        // this view again.
        if (!TextUtils.isEmpty(bean.distance)) {
            locationtv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(locationtv, bean.distance);
        } else if (!TextUtils.isEmpty(bean.location)) {
            locationtv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(locationtv, bean.location);
        } else {
            locationtv.setVisibility(View.GONE);
        }

        Drawable pinDrawable = getResources().getDrawable(R.drawable.pin_home_my);
        pinDrawable.setBounds(0, 0, iconWidth, iconHeight);
        locationtv.setCompoundDrawables(pinDrawable, null, null, null);
        locationtv.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));


        if (!TextUtils.isEmpty(bean.authorName)) {

            CircleImageView topicImage = (CircleImageView) helper.getView(R.id.user_head_image);
            if (bean.honorLevel == 1) {
                topicImage.setVTag(true, 7);
            } else {
                topicImage.setVTag(false, 7);
            }

            ImageLoader.loadImage(mContext, bean.authorIcon, topicImage);

            LinearLayout layout_like = (LinearLayout) helper.getView(R.id.layout_like);
            ImageView iv_like = (ImageView) helper.getView(R.id.iv_like);
            TextView tv_like = (TextView) helper.getView(R.id.tv_like);

            helper.setText(R.id.tv_nick_name_top, bean.authorName);
            if (bean.likeNum == 0) {
                tv_like.setText("赞");
                tv_like.setTypeface(null);

            } else {
                tv_like.setTypeface(typeface);
                tv_like.setText(bean.likeNum + "");
            }

            if (bean.like) {
                iv_like.setSelected(true);
            } else {
                iv_like.setSelected(false);
            }

            layout_like.setOnClickListener(this);
            layout_like.setTag(bean);

            topicImage.setVisibility(View.VISIBLE);
            layout_like.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_nick_name_top, true);

        } else {
            helper.setGone(R.id.user_head_image, false);
            helper.setGone(R.id.tv_nick_name_top, false);
            helper.setGone(R.id.layout_like, false);
        }

        // The dislike button stores its bean and its adapter position under separate tag ids and
        // sends its clicks to this fragment. params is kept so the suggest and travel branches can
        // adjust its bottom margin.
        ImageView tvDisike = helper.getView(R.id.tv_dislike);
        RelativeLayout.LayoutParams params = null;
        if (tvDisike != null) {
            params = (RelativeLayout.LayoutParams) tvDisike.getLayoutParams();
            if (bean.showDislikeButton) {
                tvDisike.setVisibility(View.VISIBLE);
                tvDisike.setTag(R.id.tag_milestone, bean);
                tvDisike.setTag(R.id.tag_milestone_position, Integer.valueOf(helper.getAdapterPosition()));
                tvDisike.setOnClickListener(this);
            } else
                tvDisike.setVisibility(View.GONE);
        }

        RelativeLayout squareFooter = helper.getView(R.id.layout_square_bottom);
        ConstraintLayout footerDestination = helper.getView(R.id.footer_destination);
        TextView extTrackRight2 = helper.getView(R.id.ext_track_right2);
        RelativeLayout extTrackLeft = helper.getView(R.id.ext_track_left);
        TextView extTrackLeft2 = helper.getView(R.id.ext_track_left2);
        TextView extTrackRight = helper.getView(R.id.ext_track_right);
        // Both location chip views start hidden, so only the branch below that matches can show
        // one.
        extTrackRight2.setVisibility(View.GONE);
        extTrackLeft.setVisibility(View.GONE);
        LinearLayout locationLayout = helper.getView(R.id.bottom_tip_layout);

        TextView tvTodayTime = helper.getView(R.id.today_time);
        tvTodayTime.setVisibility(View.GONE);

        // Suggest cards hide the pin line, use itemTopMargin above the bottom tips and a 10dp
        // bottom margin on the dislike button, then fill the destination footer.
        if (TextUtils.equals("suggest_item", bean.viewType)) {
            locationtv.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) locationLayout.getLayoutParams()).topMargin = itemTopMargin;
            if (params != null) {
                params.bottomMargin = ViewUtils.dp2px(mContext, 10);
            }

            if (!TextUtils.isEmpty(bean.unionType)) {
                switch (bean.unionType) {

                    // Hotels with two or more locations show the first two in the left pair. With
                    // exactly one location, it goes into the single right chip on the hotel
                    // background. With none, no chip shows.
                    case "prodHotel":
                    case "hotel":
                        List<String> locations = bean.locations;

                        if (locations != null && locations.size() > 0) {
                            if (bean.locations.size() > 1) {
                                extTrackRight2.setVisibility(View.GONE);
                                extTrackLeft.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(extTrackLeft2, bean.locations.get(0));
                                ViewUtils.setHtmlText(extTrackRight, bean.locations.get(1));
                            } else {
                                extTrackRight2.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(extTrackRight2, bean.locations.get(0));
                                extTrackRight2.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hotel_location));
                            }
                        }

                        break;
                    // club and every other non-empty unionType show bean.location in the right
                    // chip, differing only in background. An empty unionType skips the switch
                    // entirely.
                    case "club":

                        if (!TextUtils.isEmpty(bean.location)) {
                            extTrackRight2.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(extTrackRight2, bean.location);
                            extTrackRight2.setBackground(mContext.getResources().getDrawable(R.drawable.bg_accent_gradient_corner2_tag));
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(bean.location)) {
                            extTrackRight2.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(extTrackRight2, bean.location);
                            extTrackRight2.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hotel_location));
                        }
                        break;
                }


            }

            footerDestination.setVisibility(View.VISIBLE);
            squareFooter.setVisibility(View.GONE);
            TextView extPrice = helper.getView(R.id.ext_price);

            if (!TextUtils.isEmpty(bean.price)) {
                extPrice.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(extPrice, bean.price);
                // The unit icon loads asynchronously and is attached by applyUnitIcon. Without a
                // URL, any drawable left from an earlier bind is removed.
                if (TextUtils.isEmpty(bean.unitIcon)) {
                    extPrice.setCompoundDrawables(null, null, null, null);
                } else {
                    ImageLoader.loadBitmap(mContext, bean.unitIcon, (bitmap) -> {
                        applyUnitIcon(extPrice, bitmap);
                    });
                }
            } else {
                extPrice.setVisibility(View.GONE);
            }

            TextView tvSubTitle = helper.getView(R.id.cut_item_track_counting2);
            // The discount is hidden for unionType distrib even when it is present.
            if (!TextUtils.isEmpty(bean.discount) && !TextUtils.equals("distrib", bean.unionType)) {
                tvSubTitle.setText(bean.discount);
                tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }

            TextView tvOriginPrice = helper.getView(R.id.ext_origin_price);
            if (!TextUtils.isEmpty(bean.marketPrice)) {
                ViewUtils.setHtmlText(tvOriginPrice, bean.marketPrice);
                tvOriginPrice.setVisibility(View.VISIBLE);
            } else {
                tvOriginPrice.setVisibility(View.GONE);
            }

            LinearLayout todayTipLayout = helper.getView(R.id.today_tip_layout);
            TextView extTrackTip = helper.getView(R.id.ext_track_tip);
            if (!TextUtils.isEmpty(bean.commission)) {
                todayTipLayout.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(extTrackTip, bean.commission);
            } else {
                todayTipLayout.setVisibility(View.GONE);
            }


        } else {
            footerDestination.setVisibility(View.GONE);
            extTrackRight2.setVisibility(View.GONE);
            squareFooter.setVisibility(View.VISIBLE);

            // travel cards reuse the suggest spacing, but show the location in today_time and hide
            // the pin line.
            if (TextUtils.equals("travel", bean.viewType)) {
                ((RelativeLayout.LayoutParams) locationLayout.getLayoutParams()).topMargin = itemTopMargin;
                if (params != null) {
                    params.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }

                if (!TextUtils.isEmpty(bean.location)) {
                    ViewUtils.setHtmlText(tvTodayTime, bean.location);
                    tvTodayTime.setVisibility(View.VISIBLE);
                } else {
                    tvTodayTime.setVisibility(View.GONE);
                }
                locationtv.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) locationLayout.getLayoutParams()).topMargin = 0;
                // Any other viewType resets both margins to 0, undoing values a reused holder may
                // carry from a suggest or travel card.
                if (params != null) {
                    params.bottomMargin = 0;
                }
            }
        }
    }

    /**
     * Wraps the loaded bitmap and sizes it to subIconWidth by subIconHeight. setCompoundDrawables
     * needs explicit bounds, unlike its intrinsic-bounds variant.
     */
    private void applyLeftIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, subIconWidth, subIconHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as applyLeftIcon, but with the unit icon size, leftIconWidth by leftIconHeight.
     */
    private void applyUnitIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, leftIconWidth, leftIconHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Reads the destination title and id from the arguments, which must therefore be present.
     * Inflates the header, error, empty and footer views, binds the filter bar, and wires the date
     * button to the popup and the scroll listener to scrollCallback. Then it reports page views
     * and shows loadingView as the adapter's empty view until data arrives.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        destinationName = getArguments().getString("title");
        destinationId = getArguments().getString("id");
        setPageTitle(destinationName);
        showOnlyView(v_content);
        pageTag = "destination";
        //静态的headerView
        headerView = inflater.inflate(R.layout.recommend_header, recyclerView, false);

        // The error title doubles as the retry control, with its clicks sent to this fragment.
        errorView = inflater.inflate(R.layout.recommend_error_view, recyclerView, false);
        emptyView = inflater.inflate(R.layout.recommend_goods_empty_view, recyclerView, false);

        if (errorView != null) {
            retryLoad = ((TextView) ViewUtils.findView(errorView, R.id.error_view_title));
            if (retryLoad != null)
                retryLoad.setOnClickListener(this);
        }

        if (emptyView != null) {
            ((TextView) ViewUtils.findView(emptyView, R.id.goods_empty_title)).setText("更多精彩内容在路上");
            ((ImageView) ViewUtils.findView(emptyView, R.id.goods_empty_icon)).setImageResource(R.drawable.icon_market_is_end);

        }

        footerView = inflater.inflate(R.layout.list_footer_normal, recyclerView, false);

        if (footerView != null) {
            footerTextView = ((TextView) ViewUtils.findView(footerView, R.id.tv_view_state));
        }
        // headerTipView is looked up inside the header before the header is handed to the adapter.
        headerTipView = ViewUtils.findView(headerView, R.id.ll_tips_layout);
        adapter.addHeaderView(headerView);

        tagFilterLayout = ViewUtils.findView(view, R.id.layout_tag_filter);
        dateFilterView = ViewUtils.findView(view, R.id.date_filter_view);
        tagScrollView = ViewUtils.findView(view, R.id.tag_scroll_view);
        filterContainer = ViewUtils.findView(view, R.id.layout_filter_container);


        // A tap reports the click and opens regionPopup below the filter container. Before
        // setupDateFilter has run the popup is null, so nothing opens.
        dateFilterView.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("place", destinationName);
            AnalyticsTracker.getInstance().track("destination_filter_date_click", map);
            showRegionPopup(regionPopup, filterContainer);
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {

                    // Takes the larger of the two columns' first visible positions. Any value
                    // above 0 means the top row has scrolled away; for example {2, 3} gives 3 and
                    // reports hidden. Exceptions, including a cast failure for another layout
                    // manager type, are ignored.
                    int[] findFirstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (findFirstVisibleItemPositions != null) {
                        if (findFirstVisibleItemPositions.length > 0) {
                            int first = findFirstVisibleItemPositions[0];
                            int second = findFirstVisibleItemPositions[1];

                            int positions = first > second ? first : second;
                            if (positions > 0) {
                                if (scrollCallback != null) {
                                    scrollCallback.onFirstItemHidden(true);
                                }

                            } else {
                                if (scrollCallback != null) {
                                    scrollCallback.onFirstItemHidden(false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        map.put("place", destinationName);

        AnalyticsTracker.getInstance().trackPageView(recyclerView, "destination_goods_page_pv", map);
        AnalyticsTracker.getInstance().trackPageView(dateFilterView, "destination_filter_date_pv", map);

        // Shows the loading view until the first response replaces it with data, a blank view, the
        // error view or the empty view.
        adapter.setEmptyView(loadingView);
        // Reports the interest-place event once, three minutes later, through the list's message
        // queue.
        recyclerView.postDelayed(() -> reportInterestPlaces(), 1000 * 60 * 3);
    }

    @Override
    public void preInitView() {
        // Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    }

    @Override
    public void initAdapter() {
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        iconHeight = ViewUtils.dp2px(mContext, 8);
        iconWidth = (int) (iconHeight * 20 / 24f);

        queryKey = "index/v4/recommend.html";
        // Column width is the screen width less 8dp on each side and four 3dp gaps, halved. At
        // 1080 px and density 3: 1080 − 48 − 36 = 996, so itemWidth is 498. cardImageHeight is
        // then 498×16/9, truncated to 885, and the other heights are 498 times their factors,
        // truncated.
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8) * 2 - ViewUtils.dp2px(mContext, 3) * 4) / 2;
        cardImageHeight = (int) (itemWidth * 16 / 9f);
        suggestImageHeight = (int) (itemWidth * 1.0857143f);
        minImageHeight = (int) (itemWidth * 0.74285716f);
        maxImageHeight = (int) (itemWidth * 1.3333334f);
        cardImageMaxHeight = (int) (itemWidth * 1.6f);

        leftIconWidth = ViewUtils.dp2px(mContext, 9);
        leftIconHeight = iconHeight;

        subIconWidth = ViewUtils.dp2px(mContext, 7);
        subIconHeight = ViewUtils.dp2px(mContext, 8);
        contentMaxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 132) - ViewUtils.dp2px(mContext, 20);

        tagSpacing = ViewUtils.dp2px(mContext, 3);
        // Anonymous adapter. Its initializer registers a layout per item type, and convert casts
        // every item to IndexRecommendItemBean, so each item added must be one.
        adapter = new TelnetorMultiAdapter(null) {

            {
                // Types 2 and 3 share one layout and one binder. Types 4 and 1 have layouts but no
                // case in convertItem's switch, so they get only the common margin, click and
                // exposure handling.
                addItemType(2, R.layout.item_destination_card);
                addItemType(3, R.layout.item_destination_card);

                addItemType(4, R.layout.item_destination_card2);

                addItemType(10, R.layout.item_location_live_card);
                addItemType(1, R.layout.item_location_recommend_card);
                addItemType(5, R.layout.item_location_type);
                addItemType(7, R.layout.item_location_type2);
                addItemType(8, R.layout.item_location_cut_tmp);

                addItemType(11, R.layout.item_suggest_no_match);

            }


            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
                convertItem(helper, (IndexRecommendItemBean) multiItemEntity);
            }


            public void convertItem(BaseViewHolder helper, IndexRecommendItemBean bean) {
                super.convert(helper, bean);

                ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) layoutParams;
                // Top margin by type and position. With hasOverlapLayout, types 5 or 2 at adapter
                // positions 1 and 2, the two cells after the header at position 0, are pulled up
                // 145dp. Type 8 is always pulled up 150dp, type 7 sits flush, and all others get
                // 10dp. Every case assigns a margin because holders are reused.
                if (hasOverlapLayout && (bean.getItemType() == 5 || bean.getItemType() == 2)
                        && (helper.getAbsoluteAdapterPosition() == 1 || helper.getAbsoluteAdapterPosition() == 2)) {
                    itemParams.topMargin = ViewUtils.dp2px(mContext, -145);
                } else if (bean.getItemType() == 8) {
                    itemParams.topMargin = ViewUtils.dp2px(mContext, -150);
                } else if (bean.getItemType() == 7) {
                    itemParams.topMargin = 0;
                } else {
                    itemParams.topMargin = ViewUtils.dp2px(mContext, 10);
                }

                // Each cell's bean is stored in its view tag for clickView.
                helper.itemView.setOnClickListener(DestinationFragment.this);
                helper.itemView.setTag(bean);


                // Exposure is reported only when saInfo exists. cellIndex is overwritten with the
                // current position, and the event name depends on whether the item came from the
                // recommend phase. pageTag + distinctId forms the exposure key.
                if (bean.saInfo != null) {
                    bean.saInfo.put("cellIndex", helper.getAbsoluteAdapterPosition());
                    if (!bean.isRecommend) {
                        AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_recommend_cell_pv", pageTag + bean.distinctId, bean.saInfo);

                    } else {
                        AnalyticsTracker.getInstance().trackExposure(helper.itemView, "home_algorithm_recommend_cell_pv", pageTag + bean.distinctId, bean.saInfo);

                    }
                }

                switch (bean.getItemType()) {
                    case 2:
                    case 3:
                        bindDestinationCard(helper, bean);
                        break;
                    case 5:
                        bindLocationCard(helper, bean);
                        break;
                    case 10:
                        bindRecommendCard(helper, bean);
                        break;
                    case 7:
                    case 8:
                        bindNoMatchItem(helper, bean);
                        break;
                    case 11:
                        bindCommonCard(helper, bean);
                        break;

                }

            }
        };

        recyclerView.setAdapter(adapter);
        int dividerH = ViewUtils.dp2px(mContext, 10);
        int dividerV = ViewUtils.dp2px(mContext, 4);
        itemDecoration = new SpaceItemDecorationNew(dividerH, dividerV, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setBackgroundResource(R.drawable.sys_bg_d9f4f3f3);
    }

    /**
     * Drops incoming items the adapter already holds, as judged by their equals, and adds the
     * rest. removeAll changes the caller's list. A null list or a missing adapter does nothing,
     * and exceptions are printed and ignored.
     */
    @Override
    public void appendItems(List data) {
        if (adapter == null)
            return;
        if (data == null)
            return;
        try {
            data.removeAll(adapter.getData());
            if (!data.isEmpty())
                adapter.addItems(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With more to load, the footer is removed. At the end, it is attached only if the adapter
     * counts at least 4 items and the footer has no parent yet, so it is never added twice; a
     * shorter list ends without it.
     */
    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        super.setLoadMoreEnabled(hasMore);
        try {
            if (hasMore) {
                adapter.removeFooterView(footerView);
            } else {
                if (adapter.getItemCount() >= 4) {
                    if (footerView.getParent() == null) {
                        adapter.addFooterView(footerView);
                    }
                } else {
                    adapter.removeFooterView(footerView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the data with a de-duplicated copy: LinkedHashSet keeps the first of any equal
     * items, in their original order. setHeaderAndEmpty(true) lets the header show alongside the
     * empty view. Null or empty input clears the list.
     */
    @Override
    public void replaceItems(List items) {
        if (adapter == null)
            return;
        adapter.setHeaderAndEmpty(true);
        if (items == null || items.isEmpty()) {
            adapter.setItems(new ArrayList<>());
        } else {
            List newList = new ArrayList<IndexRecommendItemBean>(new LinkedHashSet(items));
            adapter.setItems(newList);
        }
    }

    /**
     * layout_status clicks report a cell click under the normal or recommend event name and then
     * open item.url. Like clicks first require login and go to the login page otherwise. back only
     * reports the close event.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        if (id == R.id.layout_status) {
            IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
            if (item != null) {
                if (item.saInfo != null) {
                    if (!item.isRecommend) {

                        AnalyticsTracker.getInstance().track("home_recommend_cell_click", item.saInfo);
                    } else {

                        AnalyticsTracker.getInstance().track("home_algorithm_recommend_cell_click", item.saInfo);
                    }
                }
                goActionPage(item.url);
            }
        } else if (id == R.id.layout_like || id == R.id.recommend_layout_like) {
            AccountService service = (AccountService) mContext.getService("account");
            if (!service.isLogin()) {
                goActionPage("telnetor://login");
                return;
            }
            IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
            if (item != null) {
                toggleLike(item, v);
            }
        } else if (id == R.id.back) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("place", destinationName);
            AnalyticsTracker.getInstance().track("destination_goods_page_close_btn_click", map);
        }

    }


    @Override
    public void scrollToTop() {
        loadedCount = 0;
        loadedOffset = 0;
        super.scrollToTop();
    }


    /**
     * Commits the pending calendar selection as the applied filter, writes the button label,
     * closes the popup and reloads from the top. The label is the start date as month-day, plus
     * '-' and the end date when it differs from the start. With nothing picked, it reads 出行日期.
     */
    public final void applyDateFilter() {
        beginDate = selectedStartDate;
        endDate = selectedEndDate;
        StringBuilder dateText = new StringBuilder();
        if (!TextUtils.isEmpty(beginDate)) {
            dateText.append(DateUtils.formatDate(beginDate, DateUtils.PATTERN_DATE, DateUtils.PATTERN_MONTH_DAY));
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.equals(beginDate, endDate)) {
            String s = DateUtils.formatDate(endDate, DateUtils.PATTERN_DATE, DateUtils.PATTERN_MONTH_DAY);
            dateText.append("-").append(s);
        }
        if (!TextUtils.isEmpty(dateText.toString())) {
            setDateText(dateFilterView, dateText.toString());
        } else {
            setDateText(dateFilterView, "出行日期");
        }
        regionPopup.dismiss();
        scrollToTop2();
    }


    /**
     * A refresh restarts the two-phase flow. It returns to the destination list, turns overlap
     * margins on, and clears the A/B tag so it is fetched again. It also sets a blank empty view
     * in place of the current one and restores the default end-of-list text.
     */
    @Override
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            useHomeApi = true;
            hasOverlapLayout = true;
            abTestTag = "";
            adapter.setEmptyView(new View(mContext));
            setFooterText("到底了，没有更多了～");
        }
        super.loadData(isRefresh);
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        // Gson's TypeToken captures the generic ResponseEntity<IndexRecommendBean> type for
        // parsing.
        return new TypeToken<ResponseEntity<IndexRecommendBean>>() {
        }.getType();
    }

    /**
     * Sends one page for the current phase. In the recommend phase, an unknown A/B tag is fetched
     * first and the list reloads after it arrives. Tag a sends nothing. Any other tag requests
     * recommendations.
     */
    @Override
    public void requestData(boolean isRefresh) {
        if (homeService == null) {
            showErrorState();
            return;
        }

        // The body is paramMap wrapped as {from: paramMap} JSON, or an empty string when paramMap
        // is null or empty.
        if (useHomeApi) {
            String jsonStr = "";
            if (paramMap != null && !paramMap.isEmpty()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("from", paramMap);
                jsonStr = JsonUtils.toJson(map);
            }
            RequestBody body = RequestBodyFactory.create(jsonStr);
            HttpUtil.request(this, homeService.homeV6DestinationList(body), new HttpResponse<HomeDestinationBean>() {
                @Override
                public void onSuccess(HomeDestinationBean rp) {
                    if (rp != null) {
                        if (rp.code == 200) {

                            // The filter bar is built from a refreshed response only while no tag
                            // chips exist yet.
                            if (isRefresh && tagViews != null && tagViews.isEmpty()) {
                                setupFilters(rp);
                            }

                            handleResponse(rp, isRefresh);


                            // When there is no next page, the code switches to the recommend phase
                            // and loads its first page at once.
                            if (!rp.hasNext) {//没有数据了 进入下一步加载
                                useHomeApi = false;
                                pageIndex3 = 1;
                                loadData(false);
                            } else {
                                // A page shorter than 10 items also loads the next destination
                                // page straight away.
                                if (rp.data != null && rp.data.size() < 10) {
                                    loadData(false);
                                }
                            }

                        } else {

                            // A non-200 code shows the error view only while the fragment is
                            // attached, ends loading, and passes the code and message to
                            // NetCommonUtils.
                            if (isAdded())
                                showErrorState();
                            finishLoading(isRefresh);

                            NetCommonUtils.netWorkError(rp.code, rp.message);

                        }
                    }
                }

                @Override
                public void onFailure(HttpCode rp) {
                    finishLoading(isRefresh);
                    if (isAdded())
                        showErrorState();
                }
            });
        } else {
            if (TextUtils.isEmpty(abTestTag)) {
                loadAbTestTag();
            } else if (!TextUtils.equals("a", abTestTag)) {
                loadGoodsRecommend();
            }

        }

    }


    /**
     * Requests a page of recommendations with the same {from: paramMap} body. On the first
     * recommend page (pageIndex3 is 2 after interceptLoad) with data, it first checks for an empty
     * list: if the destination phase left one, it inserts a type 8 notice, turns off overlap
     * margins and scrolls to it. Then it adds one more RecommendFullItemBean. With no data and an
     * empty list, the header is dropped and the empty view is shown.
     */
    public final void loadGoodsRecommend() {

        String jsonStr = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("from", paramMap);
            jsonStr = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(jsonStr);
        HttpUtil.request(this, homeService.homeV6GoodsRecommend(body), new HttpResponse<HomeRecemmendBean>() {
            @Override
            public void onSuccess(HomeRecemmendBean rp) {
                if (rp != null) {
                    if (rp.code == 200) {

                        // The items below are added straight into the adapter's list without a
                        // notify call; the next insert or refresh makes them visible.
                        if (pageIndex3 == 2) {
                            if (rp.data != null && !rp.data.isEmpty()) {
                                if (adapter.getData().isEmpty()) {
                                    finishRefresh();
                                    hasOverlapLayout = false;
                                    RecommendFullItemBean recommendFullItemBean = new RecommendFullItemBean();
                                    recommendFullItemBean.setType(8);
                                    adapter.getData().add(recommendFullItemBean);
                                    recyclerView.smoothScrollToPosition(1);
                                }
                                RecommendFullItemBean recommendFullItemBean = new RecommendFullItemBean();
                                adapter.getData().add(recommendFullItemBean);
                                new StringBuilder().append("===multiAdapter.getItemCount()===").append(adapter.getItemCount());
                            } else if (adapter.getData().isEmpty()) {
                                adapter.removeHeaderView(headerView);
                                adapter.setEmptyView(emptyView);
                            }
                        }

                        showOnlyView(v_content);

                        List<IndexRecommendItemBean> rpData = rp.data;
                        if (rpData != null && !rpData.isEmpty()) {
                            setFooterText("到底了，没有更多了～");
                            for (IndexRecommendItemBean indexRecommendItemBean : rpData) {
                                indexRecommendItemBean.isRecommend = true;
                                // Items are marked isRecommend, which selects the recommend
                                // exposure and click events. Under tag c, each viewType gets the
                                // c_ prefix that bindCommonCard checks.
                                if (TextUtils.equals(abTestTag, "c")) {
                                    indexRecommendItemBean.viewType = abTestTag + "_" + indexRecommendItemBean.viewType;
                                }
                            }
                        }

                        // Always appends, even on the first recommend page, so recommendations
                        // follow the destination items.
                        handleResponse(rp, false);

                    } else {

                        if (isAdded())
                            showErrorState();
                        finishLoading(true);
                        NetCommonUtils.netWorkError(rp.code, rp.message);
                    }

                }
            }

            @Override
            public void onFailure(HttpCode rp) {
                finishLoading(true);
                if (isAdded())
                    showErrorState();
            }
        });
    }

    /**
     * Sets the error view as the adapter's empty view; existing items are left in place.
     */
    @Override
    public void showErrorState() {
        if (adapter != null)
            adapter.setEmptyView(errorView);
    }

    /**
     * Builds paramMap for the next request and returns false. In the destination phase it sends
     * page 1 on refresh, otherwise the next page (also advancing the base pageIndex by pageSize),
     * plus destinationId, dates and tag. In the recommend phase it sends the current page with
     * scene destination and any A/B tag, then increments pageIndex3. For example, switching phases
     * sets pageIndex3 to 1, so this sends page 1 and leaves 2.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (useHomeApi) {
            paramMap = new HashMap<>();
            if (isRefresh) {
                pageIndex3 = 1;
            } else {
                pageIndex3++;
                pageIndex += pageSize;
            }

            paramMap.put("page", pageIndex3);
            paramMap.put("pageSize", pageSize2);


            paramMap.put("destinationId", destinationId);
            // A begin date without an end date is sent as a one-day range, with the begin date
            // also used as endDate.
            if (!TextUtils.isEmpty(beginDate)) {
                paramMap.put("beginDate", beginDate);
                if (TextUtils.isEmpty(endDate)) {
                    paramMap.put("endDate", beginDate);

                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                paramMap.put("endDate", endDate);
            }

            if (!TextUtils.isEmpty(tagValue)) {
                HashMap<String, Object> tagMap = new HashMap<>();
                tagMap.put("type", tagType);
                tagMap.put("value", tagValue);
                paramMap.put("tag", tagMap);
            }

        } else {
            paramMap = new HashMap<>();
            paramMap.put("page", pageIndex3);
            paramMap.put("pageSize", pageSize2);

            paramMap.put("recommendScene", "destination");
            if (!TextUtils.isEmpty(abTestTag)) {
                paramMap.put("abTestTag", abTestTag);
            }
            // The increment happens after the page is put in the map, so the value sent is the
            // value held before this call.
            pageIndex3++;
        }

        return false;
    }


    /**
     * Jumps to the top and starts the refresh layout's automatic refresh; filter changes reload
     * the list this way.
     */
    public final void scrollToTop2() {
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    public final void setFooterText(String text) {
        if (footerTextView != null) {
            footerTextView.setText(text);
        }
    }


    /**
     * Fetches the A/B tag for scene index and tab pageTag. An empty tag shows the error state. Tag
     * a ends loading with no recommend request. Any other tag resets pageIndex3 to 1 and reloads,
     * and that reload goes to loadGoodsRecommend.
     */
    public final void loadAbTestTag() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("recommendScene", "index");
        param.put("tab", pageTag);

        HashMap<String, Object> from = new HashMap<>();
        from.put("from", param);

        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(from));
        HttpUtil.request(this, homeService.homeV6GoodsRecommendAbTestTag(body), new HttpResponse<RecommendAbTestTagBean>() {
            @Override
            public void onSuccess(RecommendAbTestTagBean rp) {
                if (rp != null) {
                    if (TextUtils.isEmpty(rp.abTestTag)) {
                        finishLoading(true);
                        if (isAdded())
                            showErrorState();
                        return;
                    }
                    abTestTag = rp.abTestTag;
                    // Under tag a, a list with data just ends, through a bean with hasNext false
                    // and no items. An empty list loses its header and shows the empty view.
                    if (TextUtils.equals("a", rp.abTestTag)) {
                        finishRefresh();
                        finishLoading(false);
                        HomeRecemmendBean homeRecemmendBean = new HomeRecemmendBean();
                        homeRecemmendBean.hasNext = false;

                        if (!adapter.getData().isEmpty()) {
                            handleResponse(homeRecemmendBean, false);
                        } else {
                            adapter.removeHeaderView(headerView);
                            adapter.setEmptyView(emptyView);
                        }

                    } else {
                        pageIndex3 = 1;
                        loadData(false);
                    }


                }
            }

            @Override
            public void onFailure(HttpCode rp) {
                finishLoading(true);
                if (isAdded())
                    showErrorState();
            }
        });
    }


    /**
     * Each filter shows only when the response carries it. Either one also makes the shared
     * container visible; otherwise the container keeps its layout visibility.
     */
    public final void setupFilters(HomeDestinationBean homeRecemmendBean) {
        if (homeRecemmendBean.dateFilter != null) {
            filterContainer.setVisibility(View.VISIBLE);
            dateFilterView.setVisibility(View.VISIBLE);
            setupDateFilter(homeRecemmendBean.dateFilter);
        } else {
            dateFilterView.setVisibility(View.GONE);
        }
        if (homeRecemmendBean.tagFilter != null && homeRecemmendBean.tagFilter.tags != null && !homeRecemmendBean.tagFilter.tags.isEmpty()) {
            filterContainer.setVisibility(View.VISIBLE);
            tagFilterLayout.setVisibility(View.VISIBLE);
            setupTagFilter(homeRecemmendBean.tagFilter.tags);
        } else {
            tagFilterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes one chip per tag and reports an exposure event for each. A tap sets or clears the
     * applied tag depending on the bean's selected flag, reloads from the top, then restyles all
     * chips. The selected flags live on the HomeTypeBean list, so tags must remain the same list
     * that created the chips.
     */
    public final void setupTagFilter(List<HomeTypeBean> tags) {
        int count = tags.size();
        tagFilterLayout.removeAllViews();
        tagViews = new ArrayList<>();
        normalTextColor = ContextCompat.getColor(mContext, R.color.sys_color_ff222222);
        selectedTextColor = ContextCompat.getColor(mContext, R.color.sys_color_ff0A0A0A);
        for (int i = 0; i < count; i++) {
            HomeTypeBean typeBean = tags.get(i);
            TextView tagView = (TextView) inflater.inflate(R.layout.filter_item_text, tagFilterLayout, false);
            tagView.setText(typeBean.name);

            // 创建并填充事件参数
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("place", destinationName);
            eventParams.put("tagname", typeBean.name);
            AnalyticsTracker.getInstance().trackExposure(tagView, "destination_filter_tag_pv", typeBean.name, eventParams);
            int finalI = i;

            tagView.setOnClickListener(v -> {
                // The tag fields are changed before scrollToTop2, so the refresh it starts sends
                // the new filter.
                if (!typeBean.selected) {
                    tagValue = typeBean.value;
                    tagType = typeBean.type;

                } else {
                    tagValue = "";
                    tagType = "";
                }
                scrollToTop2();
                updateTagSelection(tags, finalI, typeBean.selected);

                HashMap<String, Object> clickParams = new HashMap<>();
                clickParams.put("place", destinationName);
                clickParams.put("tagname", typeBean.name);
                AnalyticsTracker.getInstance().track("destination_filter_tag_click", clickParams);


            });
            tagViews.add(tagView);
            tagFilterLayout.addView(tagView);
        }
    }

    /**
     * selected is the tapped chip's state before the tap: false selects it and true deselects it.
     * Every other chip is reset, so at most one chip is selected at a time.
     */
    public final void updateTagSelection(List<HomeTypeBean> tags, int selectedIndex, boolean selected) {
        int count = tagViews.size();
        for (int i = 0; i < count; i++) {
            TextView tagView = (TextView) tagViews.get(i);
            HomeTypeBean typeBean = tags.get(i);
            if (i == selectedIndex) {
                if (!selected) {
                    typeBean.selected = true;
                    tagView.setBackgroundResource(R.drawable.bg_tag_rounded4_filter_s1);
                    tagView.setTextColor(selectedTextColor);
                } else {
                    typeBean.selected = false;
                    tagView.setBackgroundResource(R.drawable.bg_tag_normal_rounded4);
                    tagView.setTextColor(normalTextColor);
                }

            } else {
                typeBean.selected = false;
                tagView.setBackgroundResource(R.drawable.bg_tag_normal_rounded4);
                tagView.setTextColor(normalTextColor);
            }
        }
    }


    /**
     * Builds the calendar popup. The selectable range runs from the server's currentTime to maxDay
     * days later. Month tabs are made for each label in that span. Preset chips are made from
     * dateTags, with an added 全部时间 chip at index 0 covering the whole range. Range picks only
     * change the pending selection; Done or a preset chip applies it.
     */
    public final void setupDateFilter(HomeNearFilterItemBean dateFilter) {
        regionPopupView = inflater.inflate(R.layout.layout_calendar_content, null);
        View closeView = ViewUtils.findView(regionPopupView, R.id.iv_close_opt);
        closeView.setOnClickListener(v -> {
            regionPopup.dismiss();
        });

        int screenWidth = ViewUtils.getScreenWidth(mContext);

        regionPopup = new RegionWindow(regionPopupView, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth, true);
        regionPopup.setTouchable(true);
        // On close, the filter text turns highlighted and bold when a begin date is applied, and
        // plain otherwise.
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!TextUtils.isEmpty(beginDate)) {
                    setFilterStyle(dateFilterView, R.drawable.sys_drawable_filter_arrows_red, ContextCompat.getColor(mContext, R.color.sys_color_fff2767E), true);
                } else {
                    setFilterStyle(dateFilterView, R.drawable.sys_drawable_filter_arrows_red, ContextCompat.getColor(mContext, R.color.sys_color_ff222222), false);

                }
            }
        });

        // Calendar months are 0-based, hence the +1. The end is maxDay days after the server time;
        // Calendar rolls it over months and years, so 90 days from a late-year time ends in the
        // next year.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateFilter.currentTime);
        int startYear = instance.get(Calendar.YEAR);
        int startMonth = instance.get(Calendar.MONTH) + 1;
        int startDay = instance.get(Calendar.DAY_OF_MONTH);

        instance.add(Calendar.DAY_OF_YEAR, dateFilter.maxDay);
        int endYear = instance.get(Calendar.YEAR);
        int endMonth = instance.get(Calendar.MONTH) + 1;
        int endDay = instance.get(Calendar.DAY_OF_MONTH);

        monthLabels = DateUtils.getMonthLabels(startYear + "-" + startMonth, endYear + "-" + endMonth);
        calendarView = ViewUtils.findView(regionPopupView, R.id.calendarView2);

        LinearLayout monthTabsContainer = ViewUtils.findView(regionPopupView, R.id.month_tabs_container);
        dateScrollView = ViewUtils.findView(regionPopupView, R.id.date_scroll_view);
        TextView clear = ViewUtils.findView(regionPopupView, R.id.clear);
        TextView done = ViewUtils.findView(regionPopupView, R.id.done);
        dateTagLayout = ViewUtils.findView(regionPopupView, R.id.date_tag_layout);


        // 日期区间选择监听
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfRange) {
            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {

                // The first pick of a range (isEnd false) starts a new selection and clears the
                // end; the second pick sets the end. Month and day are zero-padded to match
                // yyyy-MM-dd. All preset chips are deselected because the range is now custom.
                int year = calendar.getYear();
                int month = calendar.getMonth();
                int day = calendar.getDay();

                String format = "";
                String monthStr = month < 10 ? ("0" + month) : month + "";
                String dayStr = day < 10 ? ("0" + day) : day + "";
                format = year + "-" + monthStr + "-" + dayStr;


                if (!isEnd) {
                    selectedStartDate = format;
                    selectedEndDate = "";
                } else {
                    selectedEndDate = format;
                }

                selectDateTag(-1);

                logDateRange(selectedStartDate, selectedEndDate);
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Builds the label in the yyyy年M月 form that scrollToMonth parses. A month without
                // a tab makes indexOf return -1 and get throw, which the catch ignores, so nothing
                // is highlighted.
                try {
                    String curMonth = year + "年" + month + "月";
                    int index = monthLabels.indexOf(curMonth);
                    View curMonthView = monthViews.get(index);
                    if (!TextUtils.equals(currentMonth, curMonth)) {
                        currentMonth = curMonth;
                        highlightMonthTab(curMonthView);
                    }
                } catch (Exception e) {

                }
            }
        });
        calendarView.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
        // Tabs are rebuilt from scratch each time; the first tab starts highlighted and becomes
        // currentMonth.
        monthViews.clear();
        if (!monthLabels.isEmpty()) {
            monthTabsContainer.setVisibility(View.VISIBLE);
            for (int i = 0, count = monthLabels.size(); i < count; i++) {
                FrameLayout monthtabView = (FrameLayout) inflater.inflate(R.layout.layout_month_tab, monthTabsContainer, false);
                TextView monthText = ViewUtils.findView(monthtabView, R.id.month_text);
                monthText.setText(monthLabels.get(i));
                monthtabView.setTag(monthLabels.get(i));
                View indicator = ViewUtils.findView(monthtabView, R.id.month_indicator);
                if (i == 0) {
                    currentMonth = monthLabels.get(i);
                    monthText.setTextSize(16);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    monthText.setTextSize(14);
                    indicator.setVisibility(View.INVISIBLE);
                }
                monthtabView.setOnClickListener(v -> onTagClick(v));
                monthViews.add(monthtabView);
                monthTabsContainer.addView(monthtabView);
            }
        }

        final View.OnClickListener onClickListener = v -> onFilterClick(v);

        // The whole span starts out selected in the calendar.
        setCalendarRange(startYear + "-" + startMonth + "-" + startDay, endYear + "-" + endMonth + "-" + endDay);

        // The 全部时间 entry is inserted into the server's own list. Each chip stores its DTO as its
        // plain tag and its index under tag_milestone, which onFilterClick reads.
        if (dateFilter.dateTags != null && !dateFilter.dateTags.isEmpty()) {
            HomeNearFilterItemBean.DateTagsDTO dateTagsDTO = new HomeNearFilterItemBean.DateTagsDTO();
            dateTagsDTO.beginDate = String.format(Locale.US, "%d-%02d-%02d", startYear, startMonth, startDay);
            dateTagsDTO.endDate = String.format(Locale.US, "%d-%02d-%02d", endYear, endMonth, endDay);
            dateTagsDTO.name = "全部时间";
            dateTagsDTO.type = "dateTag";
            dateFilter.dateTags.add(0, dateTagsDTO);
            dateTagLayout.setVisibility(View.VISIBLE);
            for (int i = 0, count = dateFilter.dateTags.size(); i < count; i++) {
                HomeNearFilterItemBean.DateTagsDTO typeBean = dateFilter.dateTags.get(i);
                TextView dateTagView = (TextView) inflater.inflate(R.layout.filter_item_text, dateTagLayout, false);
                dateTagView.setBackgroundResource(R.drawable.bg_calendar_tag_selector);
                dateTagView.setTextColor(ViewUtils.getColor(CBKApplication.getInstance(), R.color.sys_color_ff1e1e1e));
                if (i == 0)
                    dateTagView.setSelected(true);
                dateTagView.setText(typeBean.name);
                dateTagView.setTag(typeBean);
                dateTagView.setTag(R.id.tag_milestone, Integer.valueOf(i));
                dateTagView.setOnClickListener(onClickListener);
                dateTagLayout.addView(dateTagView);
            }
        }
        // 清除按钮
        clear.setOnClickListener(v -> onClearDateClick(v));
        done.setOnClickListener(v -> onDateDoneClick(v));
    }


    /**
     * Month tabs carry their label as their tag; a tap scrolls the calendar to that month.
     */
    private void onTagClick(View v) {
        String monthLabel = (String) v.getTag();
        if (!TextUtils.isEmpty(monthLabel))
            scrollToMonth(monthLabel, v);
    }

    /**
     * date_tag chips apply their range at once. The pending dates are set and shown in the
     * calendar, applyDateFilter commits them (it also closes the popup and reloads), and then the
     * chip is selected. tv_date_tag views instead scroll to the month held in their tag.
     */
    private void onFilterClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_date_tag) {
            String dateRage = (String) v.getTag();
            if (!TextUtils.isEmpty(dateRage))
                scrollToMonth(dateRage, v);
        } else if (id == R.id.date_tag) {
            HomeNearFilterItemBean.DateTagsDTO dateTag = (HomeNearFilterItemBean.DateTagsDTO) v.getTag();
            int position = (Integer) v.getTag(R.id.tag_milestone);
            if (dateTag != null) {
                selectedStartDate = dateTag.beginDate;
                selectedEndDate = dateTag.endDate;
                setCalendarRange(selectedStartDate, selectedEndDate);
                applyDateFilter();
                selectDateTag(position);

            }
        }
    }

    /**
     * Clears only the pending selection and the calendar; the applied dates and the list stay
     * unchanged until Done.
     */
    private void onClearDateClick(View targetView) {
        selectedStartDate = "";
        selectedEndDate = "";
        selectDateTag(-1);
        calendarView.clearDate();
    }

    private void onDateDoneClick(View targetView) {
        applyDateFilter();
    }


    /**
     * Selects only the child at position; -1 deselects every chip.
     */
    public final void selectDateTag(int position) {
        int count = dateTagLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                dateTagLayout.getChildAt(i).setSelected(true);
            } else {
                dateTagLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    public final void setDateText(TextView dateFilterView, String dateText) {
        dateFilterView.setText(dateText);
    }

    /**
     * The arrow is drawn 9dp square on the right. justifyView true gives bold text and false gives
     * normal text.
     */
    public final void setFilterStyle(TextView filterView, int arrowRes, int color, boolean justifyView) {
        Drawable arrowIcon = ContextCompat.getDrawable(mContext, arrowRes);
        int arrowSize = ViewUtils.dp2px(mContext, 9);
        arrowIcon.setBounds(0, 0, arrowSize, arrowSize);
        filterView.setCompoundDrawables(null, null, arrowIcon, null);
        filterView.setTextColor(color);
        if (justifyView) {
            filterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            filterView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Converts yyyy-MM-dd strings to the calendar's year, 1-based month and day. An empty string
     * is passed as 0, 0, 0 for that end of the range.
     */
    public final void setCalendarRange(String start, String end) {
        int startYear;
        int startMonth;
        int startDay;
        if (!TextUtils.isEmpty(start)) {
            long millis = DateUtils.parseToMillis(start, "yyyy-MM-dd");
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(millis);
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
        if (!TextUtils.isEmpty(end)) {
            long millis = DateUtils.parseToMillis(end, "yyyy-MM-dd");
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(millis);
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
     * The label has no day, so the parsed time falls on day 1 of the month. The final false asks
     * the calendar to jump without smooth scrolling.
     */
    public final void scrollToMonth(String monthLabel, View targetView) {
        currentMonth = monthLabel;
        // 先高亮 tab
        highlightMonthTab(targetView);

        // 再跳到对应月份首天
        long sd = DateUtils.parseToMillis(monthLabel, "yyyy年M月");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(sd);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);

        calendarView.scrollToCalendar(year, month, day, false);
    }

    /**
     * The target tab grows to 16sp with its indicator shown, and the strip scrolls to the tab's
     * left edge. All other tabs drop to 14sp; INVISIBLE rather than GONE keeps the space their
     * indicators take.
     */
    public final void highlightMonthTab(View targetView) {
        // 逐个遍历所有 tab
        for (View m : monthViews) {
            if (m == targetView) {
                // 选中
                TextView text = ViewUtils.findView(m, R.id.month_text);
                View indicator = ViewUtils.findView(m, R.id.month_indicator);
                text.setTextSize(16);
                indicator.setVisibility(View.VISIBLE);

                // 自动滚动到左侧
                int x = targetView.getLeft();
                dateScrollView.smoothScrollTo(x, 0);
            } else {
                // 未选中
                TextView text = ViewUtils.findView(m, R.id.month_text);
                View indicator = ViewUtils.findView(m, R.id.month_indicator);
                text.setTextSize(14);
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }


    public final void showRegionPopup(MypopupWindow popupWindow, View view) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Optimistic like toggle: the bean and the row change first, then the request is sent. On
     * failure both are restored, provided the row still shows this bean. type 0 is sent when the
     * bean is now liked and 1 when it is unliked. A positive jifenCount in the reply is shown as a
     * toast.
     */
    public final void toggleLike(IndexRecommendItemBean bean, View view) {
        final boolean oldLike = bean.like;
        final int oldLikeNum = bean.likeNum;
        if (bean.like) {
            bean.like = false;
            // Unliking never goes below 0. For example, a liked count of 1 becomes 0, and the row
            // shows 赞.
            if (--bean.likeNum <= 0) {
                bean.likeNum = 0;
            }
        } else {
            bean.like = true;
            bean.likeNum++;
        }
        if (view instanceof LinearLayout) {
            TextView likeText = (TextView) view.findViewById(R.id.tv_like);
            ImageView likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            if (bean.likeNum == 0) {
                likeText.setText("赞");
                likeText.setTypeface(null);
            } else {
                likeText.setText("" + bean.likeNum);
                likeText.setTypeface(typeface);
            }
            likeIcon.setSelected(bean.like);
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(bean.contentId)) {
            map.put("contentId", bean.contentId);
        }
        if (!TextUtils.isEmpty(bean.contentType)) {
            map.put("contentType", bean.contentType);
        }
        map.put("type", bean.like ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(map), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean result) {
                if (result != null && result.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + result.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                bean.like = oldLike;
                bean.likeNum = oldLikeNum;
                // The getTag check stops a reused row that now shows another item from being
                // overwritten.
                if (view instanceof LinearLayout && view.getTag() == bean) {
                    TextView likeText = (TextView) view.findViewById(R.id.tv_like);
                    ImageView likeIcon = (ImageView) view.findViewById(R.id.iv_like);
                    if (bean.likeNum == 0) {
                        likeText.setText("赞");
                        likeText.setTypeface(null);
                    } else {
                        likeText.setText("" + bean.likeNum);
                        likeText.setTypeface(typeface);
                    }
                    likeIcon.setSelected(bean.like);
                }
            }
        });
    }

    /**
     * After handling the header, ends loading, then replaces the items (on refresh) or appends
     * them, and updates load-more from hasNext. A null bean only ends loading.
     */
    public void handleResponse(HomeRecemmendBean bean, boolean isRefresh) {
        // 列表已有数据或本次返回了数据时才显示头部
        if (!adapter.getData().isEmpty() || (bean != null && bean.data != null && !bean.data.isEmpty())) {
            if (headerView.getParent() == null) {
                adapter.addHeaderView(headerView);
            }
        }
        finishLoading(isRefresh);
        if (bean != null) {
            if (isRefresh) {
                replaceItems(bean.data);
            } else {
                appendItems(bean.data);
            }
            setLoadMoreEnabled(bean.hasNext);
        }
    }

    /**
     * Runs after topLayout's layout pass, so getWidth returns the laid-out width.
     */
    private class ImageLoadTask implements Runnable {


        private final View topLayout;
        private final ImageView centerImage2;
        private final View view1;
        private final IndexRecommendItemBean bean;

        public ImageLoadTask(View topLayout, ImageView centerImage2, View view1, IndexRecommendItemBean bean) {
            this.topLayout = topLayout;
            this.centerImage2 = centerImage2;
            this.view1 = view1;
            this.bean = bean;
        }

        @Override
        public void run() {
            // view1 becomes 95% of topLayout's width; for example, 400 px gives 380.
            int layoutWidth = topLayout.getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view1.getLayoutParams();
            layoutParams.width = (int) (layoutWidth * 0.95f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view1.setLayoutParams(layoutParams);

            ImageLoader.loadOriginal(mContext, "https://static.example/i/0ab2c949375ac8c2c6847443c223cee3-nXNJH9-SA7yBtYM", centerImage2);
            // With a positive mediaRate, the image height is its params width divided by
            // mediaRate; for example, 300 / 1.5 = 200. Otherwise the height is left as the layout
            // set it.
            if (bean.mediaRate > 0) {
                FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) centerImage2.getLayoutParams();
                int layoutHeight = (int) (parms.width / bean.mediaRate);
                parms.height = layoutHeight;
                centerImage2.setLayoutParams(parms);

            }
        }
    }
}
