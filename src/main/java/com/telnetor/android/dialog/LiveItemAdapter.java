/*
 * Binds the shop list of LiveContentListDialog. It holds the dialog to read liveId, activity and
 * the shared click listener, and calls its updateProgress and startBuyingCountdown. Rows are
 * LiveItemBean entries of two view types: type 1 is a card with a status button, progress bar,
 * buying countdown and image tags, and type 2 is a product row whose title carries inline tags.
 * Every bind sets each view again from the bean, because rows are recycled. A type-2 row's
 * second-level tags are fitted by a TagTextTask on a background executor, which posts the fitted
 * text back to the row.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.iwgang.countdownview.CountdownView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.trs.app.aim_tip.R;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class LiveItemAdapter extends TelnetorMultiAdapter {
    public final LiveContentListDialog dialog;

    /**
     * Registers view type 1 for the card and type 2 for the plain row. Each bean's getItemType
     * picks the layout, and bindItem switches on the same value.
     */
    public LiveItemAdapter(LiveContentListDialog dialog, List data) {
        super(data);
        this.dialog = dialog;
        addItemType(1, R.layout.item_shop_container);
        addItemType(2, R.layout.item_live_item);
    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {
        bindItem(holder, (LiveItemBean) item);

    }

    /**
     * Beans whose item type is neither 1 nor 2 bind nothing.
     */
    public void bindItem(BaseViewHolder holder, final LiveItemBean item) {
        switch (item.getItemType()) {
            case 2: {

                holder.itemView.setTag(item);
                //标签显示
                TextView tagView = (TextView) holder.getView(R.id.tag_tv);
                if (!TextUtils.isEmpty(item.tag)) {
                    tagView.setText(item.tag);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }

                // 显示额外信息
                TextView showNumView = (TextView) holder.getView(R.id.show_num_tv);
                // Same count handling as the playback list: a hot item with a tip URL gets the hot
                // view, whose background is replaced by the bitmap once it loads.
                TextView hotShowNumView = (TextView) holder.getView(R.id.hot_num_tv);
                if (item.isHot && !TextUtils.isEmpty(item.hotTipUrl)) {
                    showNumView.setVisibility(View.GONE);
                    hotShowNumView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.showNum)) {
                        ViewUtils.setHtml(hotShowNumView, item.showNum);
                    }
                    ImageLoader.loadBitmap(mContext, item.hotTipUrl,
                            bitmap -> applyHotTipBackground(hotShowNumView, bitmap));
                } else if (!TextUtils.isEmpty(item.showNum)) {
                    ViewUtils.setHtml(showNumView, item.showNum);
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.VISIBLE);
                } else {
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.GONE);
                }

                TextView explainView = (TextView) holder.getView(R.id.explain_tv);
                ImageView explainIcon = (ImageView) holder.getView(R.id.explain_icon);
                // Each bind of a row with an explain icon sends a page-view event with liveStatus
                // 1, carrying only the item fields that are non-empty.
                if (!TextUtils.isEmpty(item.explainIconUrl)) {
                    explainView.setVisibility(View.GONE);
                    explainIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.explainIconUrl, explainIcon);
                    explainIcon.setTag(R.id.tag_first, item);
                    HashMap itemExtraMap = new HashMap();
                    itemExtraMap.put("liveId", dialog.liveId);
                    if (!TextUtils.isEmpty(item.itemCode)) {
                        itemExtraMap.put("itemCode", item.itemCode);
                    }
                    if (!TextUtils.isEmpty(item.itemType)) {
                        itemExtraMap.put("itemType", item.itemType);
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        itemExtraMap.put("itemTitle", item.title);
                    }
                    if (!TextUtils.isEmpty(item.url)) {
                        itemExtraMap.put("itemUrl", item.url);
                    }
                    itemExtraMap.put("liveStatus", 1);
                    itemExtraMap.put("redirect", item.redirect);
                    AnalyticsTracker.getInstance()
                            .track("live_room_playback_icon_pv", itemExtraMap);
                } else {
                    explainIcon.setVisibility(View.GONE);
                    if (item.explaining) {
                        explainView.setVisibility(View.VISIBLE);
                        explainView.setText("讲解中");
                    } else {
                        explainView.setVisibility(View.GONE);
                    }
                }
                View statusIconBg = holder.getView(R.id.status_icon_bg);
                ImageView statusIcon = (ImageView) holder.getView(R.id.status_icon);
                if (!TextUtils.isEmpty(item.statusIcon)) {
                    statusIconBg.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.statusIcon, statusIcon);
                } else {
                    statusIconBg.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                }
                TextView tipView = (TextView) holder.getView(R.id.tip_tv);
                // The discount tip is shown as HTML only when discountPrice is non-empty;
                // otherwise it is hidden.
                if (!TextUtils.isEmpty(item.discountPrice)) {
                    tipView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(tipView, item.discountPrice);
                    tipView.measure(0, 0);
                } else {
                    tipView.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.live_item_icon);
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    ImageLoader.loadRounded(mContext, item.imageUrl, imageView, 4);
                }
                TextView titleView = (TextView) holder.getView(R.id.item_title_tv);
                if (!TextUtils.isEmpty(item.title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.title);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }
                TextView subTitleView = (TextView) holder.getView(R.id.sub_title_tv);
                if (!TextUtils.isEmpty(item.subTitle)) {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(item.subTitle);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                TextView salePriceView = (TextView) holder.getView(R.id.sale_price_tv);
                if (!TextUtils.isEmpty(item.salePrice)) {
                    salePriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(salePriceView, item.salePrice);
                } else {
                    salePriceView.setVisibility(View.GONE);
                }
                TextView marketPriceView = (TextView) holder.getView(R.id.market_price_tv);
                if (!TextUtils.isEmpty(item.marketPrice)) {
                    marketPriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(marketPriceView, item.marketPrice);
                } else {
                    marketPriceView.setVisibility(View.GONE);
                }

                TextView groupNumView = (TextView) holder.getView(R.id.group_num_tv);
                if (!TextUtils.isEmpty(item.grouponNum)) {
                    groupNumView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(groupNumView, item.grouponNum);
                } else {
                    groupNumView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.couponTag)) {
                    holder.setText(R.id.coupon_view, item.couponTag);
                    groupNumView.setVisibility(View.GONE);
                }
                holder.setGone(R.id.coupon_view, item.couponAvailable);
                //详情页标签
                TextView tagTv = (TextView) holder.getView(R.id.tag_view);
                // tagLayout is hidden on every bind, and only TagTextTask shows it again, so a
                // recycled row never shows the previous item's tags. maxSize is the screen width
                // minus 125 dp: on a 1080 px screen at density 3 that is 1080 − 375 = 705 px.
                View tagLayout = holder.getView(R.id.tag_layout);
                final StringBuilder sb = new StringBuilder();
                tagLayout.setVisibility(View.GONE);
                int maxSize = ViewUtils.getScreenWidth(dialog.activity) - ViewUtils.dp2px(dialog.activity, 125f);

                if (item.itemDetailTag != null) {
                    // First-level tags go inline into the title, in order. A tag with an icon
                    // becomes an image tag as tall as the title text; otherwise a non-empty name
                    // becomes a gradient text tag. A tag with neither is skipped.
                    if (item.itemDetailTag.l1Tags != null && !item.itemDetailTag.l1Tags.isEmpty()) {
                        for (int i = 0, sizeFirst = item.itemDetailTag.l1Tags.size(); i < sizeFirst; i++) {
                            TagModeBean.DetailTagBean detailTagBean = item.itemDetailTag.l1Tags.get(i);
                            if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                TagConfig imageTag = new TagConfig(Type.URL);
                                imageTag.setImageUrl(detailTagBean.icon);
                                imageTag.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                imageTag.setImageHeight((int) titleView.getTextSize());
                                TextViewExKt.addTag(titleView, imageTag);
                            } else {
                                if (!TextUtils.isEmpty(detailTagBean.name)) {
                                    TagConfig specialPriceTag = new TagConfig(Type.TEXT);
                                    specialPriceTag.setText(detailTagBean.name);
                                    specialPriceTag.setHeight((int) titleView.getTextSize());
                                    specialPriceTag.setRadius((float) ViewUtils.dp2px(mContext, 3));
                                    specialPriceTag.setTextSize(ViewUtils.sp2px(mContext, 9f));
                                    specialPriceTag.setTopPadding(3);
                                    specialPriceTag.setBottomPadding(4);
                                    specialPriceTag.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                    specialPriceTag.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                    specialPriceTag.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                    TextViewExKt.addTag(titleView, specialPriceTag);
                                }
                            }
                        }
                    }
                    // Second-level tags are handed to a background task together with this bind's
                    // fresh StringBuilder. The task loads icons through a blocking Glide get,
                    // which Glide requires to run off the main thread.
                    if (item.itemDetailTag.l2Tags != null && !item.itemDetailTag.l2Tags.isEmpty()) {
                        List<TagModeBean.DetailTagBean> l2Tags = item.itemDetailTag.l2Tags;
                        ThreadPoolExecutor executor = BackgroundExecutor.getInstance().getExecutor();
                        executor.execute(new TagTextTask(this, tagTv, l2Tags, sb, maxSize, tagLayout));
                    }
                }
                new StringBuilder().append("===sb.toString()===").append(sb.toString());
                //购买按钮
                TextView buttonView = (TextView) holder.getView(R.id.button_view);
                // buttonUrl takes precedence. The shared click listener reads the URL from the
                // default tag, the title from tag_first and the id from tag_second. A recycled row
                // gets its word and URL anew, so it keeps neither from the previous item.
                if (!TextUtils.isEmpty(item.buttonUrl)) {
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setText("购买");
                    buttonView.setTag(item.buttonUrl);
                    buttonView.setTag(R.id.tag_first, item.title);
                    buttonView.setTag(R.id.tag_second, item.id);
                } else if (item.status == 1) {
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setText("我想要");
                    // A status-1 row without a buy URL clears the default tag, so no URL from a
                    // recycled row remains, and stores appointId under tag_third.
                    buttonView.setTag(null);
                    buttonView.setTag(R.id.tag_third, item.appointId);
                } else {
                    buttonView.setVisibility(View.GONE);
                }
                // The row, the buy button and the explain icon all share the dialog's listener,
                // which tells them apart by view and tags.
                if (dialog.onClickListener != null) {
                    holder.itemView.setOnClickListener(dialog.onClickListener);
                    buttonView.setOnClickListener(dialog.onClickListener);
                    explainIcon.setOnClickListener(dialog.onClickListener);
                }
                break;
            }
            case 1: {

                // The card's background is tinted with SRC_IN. A blank colour, or one that
                // Color.parseColor rejects with an exception, falls back to white.
                Drawable shopBg = holder.itemView.getBackground();
                if (TextUtils.isEmpty(item.backgroundColor)) {
                    shopBg.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
                } else {
                    try {
                        shopBg.setColorFilter(Color.parseColor(item.backgroundColor), PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        shopBg.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
                    }
                }
                // The row keeps the bean under tag_first. The buy button carries the bean as its
                // default tag and, once a listener exists, the tip view under tag_first, so a
                // click can reach both.
                holder.itemView.setTag(R.id.tag_first, item);
                TextView statusTextView = (TextView) holder.getView(R.id.status_tv);
                LinearLayout button = (LinearLayout) holder.getView(R.id.btn_buy);
                TextView tipTag = (TextView) holder.getView(R.id.tip_pop);
                TextView progressTv = (TextView) holder.getView(R.id.progress_percentage_tv);

                button.setTag(item);
                View liveItemProgress = holder.getView(R.id.progress_layout);
                View progressView = holder.getView(R.id.progress_view);
                final ImageView progressicon = (ImageView) holder.getView(R.id.progress_icon_iv);

                // The icon loads into a view that is hidden here. updateProgress makes it visible
                // again at the end of this block.
                ImageLoader.loadIcon(dialog.activity,
                        "https://static.livemall.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1", progressicon);
                progressView.setVisibility(View.GONE);
                progressicon.setVisibility(View.GONE);
                // Zero progress uses dark text on the empty track; otherwise the text is white
                // over the filled bar. updateProgress then sets the bar's width and visibility
                // again.
                if (item.progress == 0) {
                    progressView.setVisibility(View.INVISIBLE);
                    progressTv.setTextColor(ContextCompat.getColor(mContext,
                            R.color.base_color_live_black));
                } else {
                    progressTv.setTextColor(ContextCompat.getColor(mContext,
                            R.color.white));
                    progressView.setVisibility(View.VISIBLE);
                }
                dialog.updateProgress(liveItemProgress, progressView, progressicon, item.progress);

                // The status picks the button label. Only status 2 adds an icon, and the others
                // clear the compound drawable a recycled row may still carry.
                if (item.status == 1) {
                    statusTextView.setText("砍一刀");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                } else if (item.status == 2) {
                    statusTextView.setText("喊人砍");
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to 15 dp square first.
                    Drawable wxDrawable = mContext.getDrawable(R.drawable.icon_live_item_wx);
                    wxDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 15f), ViewUtils.dp2px(mContext, 15f));
                    statusTextView.setCompoundDrawables(wxDrawable, null, null, null);
                } else if (item.status == 3) {
                    statusTextView.setText("马上抢");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                } else if (item.status == 4) {
                    statusTextView.setText("正在抢…");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                } else if (item.status == 5) {
                    statusTextView.setText("我想要");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                } else if (item.status == 7) {
                    statusTextView.setText("我想要");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                } else if (item.status == 8) {
                    statusTextView.setText("发起砍价");
                    statusTextView.setCompoundDrawables(null, null, null, null);
                }


                if (!TextUtils.isEmpty(item.progressText)) {
                    progressTv.setText(item.progressText);
                } else {
                    progressTv.setText("");
                }

                CountdownView buyingCountdownView = (CountdownView) holder.getView(R.id.buying_countdown_view);
                LinearLayout buyingCountdownLayout = (LinearLayout) holder.getView(R.id.buying_countdown_layout);
                // Only status 4 runs the buying countdown, and it hides the pop tip while it does.
                // Any other status stops a countdown a recycled row may still be running, and
                // shows buttonPopTag when it is non-empty.
                if (item.status != 4) {
                    buyingCountdownLayout.setVisibility(View.GONE);
                    buyingCountdownView.stop();
                    if (!TextUtils.isEmpty(item.buttonPopTag)) {
                        tipTag.setVisibility(View.VISIBLE);
                        tipTag.setText(item.buttonPopTag);
                        tipTag.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        tipTag.setVisibility(View.GONE);
                    }
                } else {
                    tipTag.setVisibility(View.GONE);
                    dialog.startBuyingCountdown(buyingCountdownLayout, buyingCountdownView, item.buyingEndTime);
                }
                if (dialog.onClickListener != null) {
                    holder.itemView.setOnClickListener(dialog.onClickListener);
                    button.setTag(R.id.tag_first, tipTag);
                    button.setOnClickListener(dialog.onClickListener);
                }
                // Unlike the plain row, where tag is text, the card loads tag as an image URL.
                ImageView tagView = (ImageView) holder.getView(R.id.live_item_tag);
                if (!TextUtils.isEmpty(item.tag)) {
                    ImageLoader.load(mContext, item.tag, tagView);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                ImageView promotionView = (ImageView) holder.getView(R.id.promotion_tag);
                if (!TextUtils.isEmpty(item.promotionTag)) {
                    ImageLoader.load(mContext, item.promotionTag, promotionView);
                    promotionView.setVisibility(View.VISIBLE);
                } else {
                    promotionView.setVisibility(View.GONE);
                }
                View statusIconBg = holder.getView(R.id.status_icon_bg);
                ImageView statusIcon = (ImageView) holder.getView(R.id.status_icon);
                if (!TextUtils.isEmpty(item.statusIcon)) {
                    statusIconBg.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.statusIcon, statusIcon);
                } else {
                    statusIconBg.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.live_item_icon);
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    ImageLoader.loadRounded(mContext, item.imageUrl, imageView, 4);
                }
                TextView titleView = (TextView) holder.getView(R.id.item_title_tv);
                if (!TextUtils.isEmpty(item.title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.title);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }

                TextView explainView = (TextView) holder.getView(R.id.explain_tv);
                ImageView explainIcon = (ImageView) holder.getView(R.id.explain_icon);
                // The card shows the explain icon or text badge the same way as the plain row, but
                // sends no analytics event.
                if (!TextUtils.isEmpty(item.explainIconUrl)) {
                    explainView.setVisibility(View.GONE);
                    explainIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.explainIconUrl, explainIcon);
                    explainIcon.setTag(R.id.tag_first, item);
                } else {
                    explainIcon.setVisibility(View.GONE);
                    if (item.explaining) {
                        explainView.setVisibility(View.VISIBLE);
                        explainView.setText("讲解中");
                    } else {
                        explainView.setVisibility(View.GONE);
                    }
                }

                TextView subTitleView = (TextView) holder.getView(R.id.sub_title_tv);
                if (!TextUtils.isEmpty(item.subTitle)) {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(item.subTitle);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                TextView salePriceView = (TextView) holder.getView(R.id.sale_price_tv);
                if (!TextUtils.isEmpty(item.salePrice)) {
                    salePriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(salePriceView, item.salePrice);
                } else {
                    salePriceView.setVisibility(View.GONE);
                }
                TextView marketPriceView = (TextView) holder.getView(R.id.market_price_tv);
                if (!TextUtils.isEmpty(item.marketPrice)) {
                    marketPriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setHtml(marketPriceView, item.marketPrice);
                } else {
                    marketPriceView.setVisibility(View.GONE);
                }

                // 显示额外信息
                TextView showNumView = (TextView) holder.getView(R.id.show_num_tv);
                TextView hotShowNumView = (TextView) holder.getView(R.id.hot_num_tv);
                // applyTipBackground does the same as applyHotTipBackground: the loaded bitmap
                // becomes the hot view's background.
                if (item.isHot && !TextUtils.isEmpty(item.hotTipUrl)) {
                    showNumView.setVisibility(View.GONE);
                    hotShowNumView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.showNum))
                        ViewUtils.setHtml(hotShowNumView, item.showNum);
                    ImageLoader.loadBitmap(mContext, item.hotTipUrl,
                            bitmap -> applyTipBackground(hotShowNumView, bitmap));
                } else if (!TextUtils.isEmpty(item.showNum)) {
                    ViewUtils.setHtml(showNumView, item.showNum);
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.VISIBLE);
                } else {
                    hotShowNumView.setVisibility(View.GONE);
                    showNumView.setVisibility(View.GONE);
                }

                break;
            }
        }
    }

    /**
     * The library hands in its own holder type. The cast to the app's BaseViewHolder lets both
     * convert paths end in bindItem.
     */
    @Override
    public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
        bindItem((BaseViewHolder) holder, (LiveItemBean) o);
    }

    // Exposes the adapter's context to TagTextTask.
    Context context() {
        return mContext;
    }

    /**
     * A null bitmap leaves the view's current background in place.
     */
    private void applyTipBackground(TextView tipView, Bitmap resource) {
        if (resource != null) {
            tipView.setBackground(new BitmapDrawable(mContext.getResources(), resource));
        }
    }

    private void applyHotTipBackground(TextView hotShowNumView, Bitmap resource) {
        if (resource != null) {
            hotShowNumView.setBackground(new BitmapDrawable(mContext.getResources(), resource));
        }
    }
}
