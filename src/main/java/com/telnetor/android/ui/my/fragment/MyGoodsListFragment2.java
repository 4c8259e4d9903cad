/*
 * Shows the user's favorited goods in a two-column grid, loading pages from the
 * "user/myFavoriteItems.html" query and binding each GoodsInfoBean into a card. The base recycler
 * fragment drives the flow: initView sets the column width, page size and query key, interceptLoad
 * builds the start/limit paging map, and getDataType gives the parser the response shape. When a
 * card is bound, l1 tags are added to the title as icon or gradient text tags. The first showBoth
 * l2 tag becomes one icon tag; otherwise the l2 names are joined with spaces while they fit the
 * card width. The l2 results are stored back on the bean in listConfig and lables and decide
 * whether the second line shows. Tapping a card opens the URL kept in its view tag.
 */
package com.telnetor.android.ui.my.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.GoodsInfoBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.ScreenUtil2;

import com.telnetor.android.widget.TagLabelBinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class MyGoodsListFragment2 extends BaseRecyclerFragment<GoodsInfoBean> {
    /**
     * Width in pixels of one grid column, set in initView as (screen width − 30dp) / 2. It stays 0
     * until initView runs, and convert subtracts another 16dp from it to get the room for the l2
     * label line.
     */
    public int itemWidth = 0;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so the
        // response is parsed as a ResponseEntity wrapping UserCollections of GoodsInfoBean.
        return new TypeToken<ResponseEntity<UserCollections<GoodsInfoBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<GoodsInfoBean>(R.layout.item_mygoods_layout2) {
            @Override
            public void convert(BaseViewHolder holder, GoodsInfoBean data) {
                TextView itemTitle = (TextView) holder.getView(R.id.item_title);
                TextView itemPrice = (TextView) holder.getView(R.id.item_price);
                TextView itemLable = (TextView) holder.getView(R.id.item_label);
                ImageView itemImage = (ImageView) holder.getView(R.id.item_image);
                ImageView imgStatus = (ImageView) holder.getView(R.id.item_img_status);

                // The URL goes into the view tag so that clickView can read it back; the fragment
                // itself is the click listener for every card.
                holder.itemView.setTag(data.url);
                holder.itemView.setOnClickListener(MyGoodsListFragment2.this);
                // Status 1 dims the image with a translucent black filter and shows the status
                // badge. The else branch clears both, because recycled holders would otherwise
                // keep the previous item's look.
                if (data.status == 1) {
                    itemImage.setColorFilter(Color.parseColor("#33000000"));
                    imgStatus.setVisibility(View.VISIBLE);
                } else {
                    itemImage.setColorFilter(null);
                    imgStatus.setVisibility(View.GONE);
                }

                // An empty or null image URL falls back to the bundled default picture instead of
                // leaving the old bitmap in a reused view.
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    ImageLoader.loadImage(mContext, data.imageUrl, itemImage);
                } else {
                    itemImage.setImageResource(R.drawable.default_image_pic);
                }
                // Setting "" rather than skipping keeps a recycled holder from showing the
                // previous item's title.
                if (!TextUtils.isEmpty(data.title)) {
                    itemTitle.setText(data.title);
                } else {
                    itemTitle.setText("");
                }
                if (!TextUtils.isEmpty(data.price)) {
                    itemPrice.setVisibility(View.VISIBLE);
                    ScreenUtil2.setText(itemPrice, data.price);
                } else {
                    itemPrice.setVisibility(View.GONE);
                }

                final TextView tv2 = (TextView) holder.getView(R.id.item_tv2);
                // The space available for the joined l2 labels. For example, a 1080px screen at
                // density 3 gives itemWidth = (1080 − 90) / 2 = 495, and totalWidth = 495 − 48 =
                // 447px.
                int totalWidth = itemWidth - ScreenUtil2.dp2px(mContext, 16);


                // The tag building below runs only while tv1Config is null, and each run adds tags
                // to this holder's title and tv2 views.
                if (null == data.tv1Config) {
                    List<TagConfig> configList = new ArrayList<>();
                    StringBuilder sb = new StringBuilder();
                    // An l1 entry with an icon becomes an image tag as tall as the title text, and
                    // continue skips its name. An entry with only a name becomes a red gradient
                    // text tag. Entries with neither add nothing.
                    if (data.tagModel != null && data.tagModel.l1Tags != null && !data.tagModel.l1Tags.isEmpty()) {
                        List<TagModeBean.DetailTagBean> tops = data.tagModel.l1Tags;
                        for (int i = 0, size = tops.size(); i < size; i++) {
                            TagModeBean.DetailTagBean item1 = tops.get(i);
                            if (!TextUtils.isEmpty(item1.icon)) {
                                TagConfig tagConfig = new TagConfig(com.view.text.config.Type.URL);
                                tagConfig.setImageUrl(item1.icon);
                                tagConfig.setMarginRight(ScreenUtil2.dp2px(mContext, 3));
                                tagConfig.setImageHeight((int) itemTitle.getTextSize());
                                TextViewExKt.addTag(itemTitle, tagConfig);
                                continue;
                            }
                            if (!TextUtils.isEmpty(item1.name)) {
                                TagConfig tv = new TagConfig(com.view.text.config.Type.TEXT);
                                tv.setText(item1.name);
                                tv.setHeight((int) itemTitle.getTextSize());
                                tv.setRadius(ScreenUtil2.dp2px(mContext, 3));
                                tv.setTextSize(ScreenUtil2.sp2px(mContext, 9));
                                // These paddings are raw pixels, unlike the dp and sp conversions
                                // around them.
                                tv.setTopPadding(3);
                                tv.setBottomPadding(4);
                                tv.setMarginRight(ScreenUtil2.dp2px(mContext, 3));
                                tv.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                tv.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                TextViewExKt.addTag(itemTitle, tv);

                            }
                        }
                    }

                    // The l2 loop ends at the first showBoth entry, whose name becomes tv2's text
                    // and whose icon is added as a tag on tv2. Recording that tag in listConfig
                    // makes the visibility check below keep tv2 shown. Entries before it still
                    // take part in the width fitting.
                    if (data.tagModel != null && data.tagModel.l2Tags != null && !data.tagModel.l2Tags.isEmpty()) {
                        List<TagModeBean.DetailTagBean> list = data.tagModel.l2Tags;
                        float measureWidth = 0;
                        for (TagModeBean.DetailTagBean detailTagBean : list) {
                            if (detailTagBean.showBoth) {
                                if (!TextUtils.isEmpty(detailTagBean.name)) {
                                    ScreenUtil2.setText(tv2, detailTagBean.name);
                                }
                                if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                    TagConfig tagConfig = new TagConfig(com.view.text.config.Type.URL);
                                    tagConfig.setImageUrl(detailTagBean.icon);
                                    tagConfig.setMarginRight(ScreenUtil2.dp2px(mContext, 3));
                                    tagConfig.setImageHeight((int) itemTitle.getTextSize());
                                    TextViewExKt.addTag(tv2, tagConfig);
                                    data.listConfig = tagConfig;
                                }
                                break;
                            }

                            // Entries with no name are skipped without ending the loop, so later
                            // named entries can still be joined.
                            float tagWidth = 0;
                            if (TextUtils.isEmpty(detailTagBean.name)) {
                                continue;
                            }

                            // Width is measured at 12sp, which assumes tv2 draws its text at that
                            // size. Names pass through Html.fromHtml, so markup inside a name is
                            // not counted as visible width.
                            Paint pFont1 = new TextPaint();
                            pFont1.setTextSize(ScreenUtil2.sp2pxFloat(mContext, 12));
                            CharSequence sequence;
                            if (!TextUtils.isEmpty(sb.toString())) {
                                sequence = Html.fromHtml(detailTagBean.name, null, new HtmlTagHandler());
                            } else {
                                sequence = Html.fromHtml(detailTagBean.name, null, new HtmlTagHandler());
                            }
                            // The candidate's width, plus one space if text is already joined, is
                            // added to the measured width so far. For example, with measureWidth
                            // 300, a 120px name and a 10px space, 430 < 447 and the name is
                            // accepted.
                            if (!TextUtils.isEmpty(sb.toString())) {
                                tagWidth += pFont1.measureText(sequence, 0, sequence.length());
                                tagWidth += pFont1.measureText(" ", 0, 1);
                            } else {
                                tagWidth += pFont1.measureText(sequence, 0, sequence.length());
                            }

                            // After accepting a name, measureWidth is re-measured from the whole
                            // joined, rendered string rather than summed. The first name that does
                            // not fit ends the loop, so shorter names after it are never tried.
                            if (measureWidth + tagWidth < totalWidth) {
                                if(!TextUtils.isEmpty(sb.toString())){
                                    sb.append(" ");
                                }
                                sb.append(detailTagBean.name);
                                pFont1.setTextSize(ScreenUtil2.sp2pxFloat(mContext, 12));
                                sequence = Html.fromHtml(sb.toString(), null, new HtmlTagHandler());
                                tagWidth = pFont1.measureText(sequence, 0, sequence.length());
                                measureWidth = tagWidth;
                                continue;
                            }
                            break;
                        }
                        // lables is stored even when empty, and an empty value hides tv2 in the
                        // check below.
                        data.lables = sb.toString();
                    }

                }
                // An icon tag from a showBoth entry takes precedence over the joined labels. With
                // neither, the line is hidden.
                if (null != data.listConfig) {
                    tv2.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.lables)) {
                    ScreenUtil2.setText(tv2, data.lables);
                    tv2.setVisibility(View.VISIBLE);
                } else {
                    tv2.setVisibility(View.GONE);
                }

                TextView sale = (TextView) holder.getView(R.id.sale);
                TextView place = (TextView) holder.getView(R.id.place);
                LinearLayout salePlace = (LinearLayout) holder.getView(R.id.sale_place);
                String country = "";
                String city = "";
                // Country and city are the originName of the first l4 and l5 entries. They stay ""
                // when the tag model or those lists are missing or empty, before being handed to
                // TagLabelBinder.
                if (data.tagModel != null) {
                    if (data.tagModel.l4Tags != null && !data.tagModel.l4Tags.isEmpty()) {
                        country = data.tagModel.l4Tags.get(0).originName;
                    }
                    if (data.tagModel.l5Tags != null && !data.tagModel.l5Tags.isEmpty()) {
                        city = data.tagModel.l5Tags.get(0).originName;
                    }
                }

                TagLabelBinder.bind(salePlace, country, city, place, sale);

            }
        };
        // 5dp horizontal padding on the list itself, set once after the adapter is created.
        int padding = ScreenUtil2.dp2px(mContext, 5);
        recyclerView.setPadding(padding, 0, padding, 0);

    }

    @Override
    public boolean interceptLoad(boolean isPull) {
        // A fresh map is built for each load. A pull resets the offset to 0, and each load-more
        // adds pageSize, so with pageSize 10 the start values are 0, 10, 20 and so on.
        paramMap = new HashMap<>();
        if (isPull) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // Only the item_root id is handled here; its tag holds the URL stored in convert.
        switch (view.getId()) {
            case R.id.item_root:
                goActionPage((String) view.getTag());
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        // The query key is the only request setting this fragment provides before a request.
        queryKey = "user/myFavoriteItems.html";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Two columns share the screen width minus 30dp, so each gets half of the remainder.
        itemWidth = (ScreenUtil2.getScreenWidth(mContext) - (ScreenUtil2.dp2px(mContext, 30))) / 2;

        // Page size 10 is used both as the limit parameter and as the step for the start offset in
        // interceptLoad.
        pageSize = 10;
        if (null != txtNodata) {
            txtNodata.setText("你还没有收藏商品");
        }
        // Calling onBeforeRequest here sets the query key before the first load, and the loading
        // view is shown alone until data arrives.
        onBeforeRequest();
        showOnlyView(this.v_loading);
    }

    @Override
    public void preInitView() {
        // A span count of 2 matches the halving of the width used for itemWidth.
        layoutManager = new GridLayoutManager(mContext, 2);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mygoods_list2;
    }
}
