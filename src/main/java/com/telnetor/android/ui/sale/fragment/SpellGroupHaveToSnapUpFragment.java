/*
 * Shows a paged list of group-buy offers fetched from the "groupon/over" endpoint for the city
 * saved in preferences. initView sets the query key and cityId. interceptLoad then builds paramMap
 * and moves the start offset on by one page, and loadData sends that map through saleService.
 * handleLoadResult replaces the list on the first page, appends on later pages and sets whether
 * more can be loaded. The adapter binds type 1 rows with bindSimpleItem and type 2 rows with
 * bindNormalItem, and leaves type 3 footers unbound. Taps on a row or its purchase button pass the
 * url stored in the view's tag to goActionPage.
 */
package com.telnetor.android.ui.sale.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.SpellGroupItemEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.SingleLineFlowLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.view.text.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 拼团已抢完fragment
 */
public class SpellGroupHaveToSnapUpFragment extends BaseRecyclerFragment<SpellGroupItemEntity> {

    @APIService
    SaleService saleService;
    /**
     * Built in initAdapter; the null checks in the list methods below cover calls made before
     * that.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * Pixel sizes converted from dp once in initAdapter and reused by bindSimpleItem on every
     * bind, so they must be set before the first row is bound.
     */
    public int horizontalSpacing, verticalPadding, itemHeight;
    /**
     * Read from preferences in initView and sent unchanged as the cityId request parameter.
     */
    public String cityId;


    @Override
    public int getLayout() {
        return R.layout.caidanlist_layout;
    }

    /**
     * The anonymous TypeToken subclass keeps the full nested generic type (response wrapper, page
     * collection, item) at runtime despite erasure.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<SpellGroupItemEntity>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // 10dp serves both as the side padding and as the left, right and bottom margin of simple
        // rows.
        horizontalSpacing = ViewUtils.dip2px(mContext, 10.0F);
        verticalPadding = ViewUtils.dip2px(mContext, 15.0F);
        itemHeight = ViewUtils.dip2px(mContext, 140.0F);
        // Passing null starts the adapter with no data; rows arrive later through setItems and
        // addItems.
        adapter = new TelnetorMultiAdapter(null) {
            {
                // The item type returned by each entity picks the layout: 1 is the simple card, 2
                // the detailed trip card, 3 a footer.
                addItemType(1, R.layout.holiday_travel_normal_item_layout);
                addItemType(2, R.layout.trip_line_item_layout);
                addItemType(3, R.layout.store_footer_layout);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                // The cast holds only while every item given to this adapter is a
                // SpellGroupItemEntity, which is the type replaceItems and appendItems are fed
                // from the response.
                convertItem(helper, (SpellGroupItemEntity) item);
            }

            public void convertItem(BaseViewHolder helper, SpellGroupItemEntity item) {
                switch (item.getItemType()) {
                    case 1:
                        bindSimpleItem(helper, item);
                        break;
                    case 2:
                        bindNormalItem(helper, item);
                        break;
                    // Type 3 footers and any unknown type are left as inflated, with no data
                    // bound.
                    default:
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // A new map is built on each call. loadData reads the same field, so this must run before
        // each request.
        paramMap = new HashMap<>();
        // "start" is an item offset, not a page number: with pageSize 10 the requests go out with
        // start 0, 10, 20 and so on, because of the increment below.
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        paramMap.put("cityId", cityId);

        // The offset is moved forward before the response arrives, so a failed request still uses
        // up that offset.
        pageIndex += pageSize;
        return false;
    }


    @Override
    public void showErrorState() {
        if (adapter != null) {
            // The error view is shown as the adapter's empty view, so it appears only while the
            // list holds no rows.
            adapter.setEmptyView(errorView);
        }
    }


    @Override
    public void appendItems(List items) {
        if (adapter != null) {
            adapter.addItems(items);
        }
    }


    @Override
    public void replaceItems(List items) {
        if (adapter != null) {
            // Called before the data changes so the empty view set below can be shown together
            // with any header.
            adapter.setHeaderAndEmpty(true);
            if (null != items && !items.isEmpty()) {
                adapter.setItems(items);
            } else {
                // Null and empty results both clear the list; the empty view is attached only if
                // the base class has provided one.
                adapter.setItems(new ArrayList<SpellGroupItemEntity>());
                if (null != emptyView) {
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    }


    @Override
    public void clickView(View v) {
        // The base class handles its own views first; only the row root and purchase button ids
        // are handled here.
        super.clickView(v);
        int id = v.getId();
        switch (id) {
            // bindSimpleItem gives the row this id. Detailed rows keep the id from their layout,
            // so a tap on them reaches this case only if that layout root already uses item_root.
            case R.id.item_root:
            case R.id.purchase_button_id:
                // Both views carry the item url as their tag, set in the bind methods; a view
                // tagged with anything other than a String would fail this cast.
                goActionPage((String) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        queryKey = "groupon/over/page.html";
        // "" is passed as the fallback argument, so the request may carry whatever that lookup
        // yields when no city has been saved.
        cityId = PrefsUtils.getString(mContext, "cityId", "", null);
    }

    /**
     * Shows at most the first three tags of the item. Views from the previous bind are removed
     * first, because recycled rows reuse the same layout.
     */
    public final void bindTags(SpellGroupItemEntity holder, SingleLineFlowLayout tags) {
        if (tags.getChildCount() > 0) {
            tags.removeAllViewsInLayout();
        }

        TextView tv;
        GradientDrawable drawable;
        int color;
        String colorStr;
        if (holder.tags.size() > 0) {
            // Inflated without a parent, so this first label takes the container's default layout
            // params and gets no left margin.
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.labe_textview_layout, null, false);
            tv.setVisibility(View.VISIBLE);
            HotSalesLableEntity tag = holder.tags.get(0);
            String tagTex = tag.text;
            tv.setText(tagTex);
            // The label background is cast to GradientDrawable, so the label layout must use a
            // shape drawable as its background.
            drawable = (GradientDrawable) tv.getBackground();


            if (!TextUtils.isEmpty(tag.color)) {
                colorStr = tag.color;
                // If parseColor throws on a bad value, color stays 0, which is fully transparent
                // ARGB, and text and stroke are set to that.
                color = 0;
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv.setTextColor(color);
                // Stroke width is 2 raw pixels, not dp.
                drawable.setStroke(2, color);
            }
            tags.addView(tv);
        }

        if (holder.tags.size() > 1) {
            // Inflated with the container as parent but not attached, so getLayoutParams returns
            // params built by the container; the cast requires them to be
            // RelativeLayout.LayoutParams.
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.labe_textview_layout, tags, false);
            RelativeLayout.LayoutParams layoutParamst = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // 7dp gap between this label and the one before it.
            layoutParamst.leftMargin = ViewUtils.dip2px(mContext, 7.0F);
            tv.setLayoutParams(layoutParamst);
            tv.setVisibility(View.VISIBLE);
            HotSalesLableEntity tag = holder.tags.get(1);
            String tagTex = tag.text;
            tv.setText(tagTex);
            drawable = (GradientDrawable) tv.getBackground();
            if (!TextUtils.isEmpty(tag.color)) {
                colorStr = tag.color;
                color = 0;
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv.setTextColor(color);
                drawable.setStroke(2, color);
            }
            tags.addView(tv);
        }

        if (holder.tags.size() > 2) {
            // Third and last label, built the same way as the second; any tags after index 2 are
            // ignored.
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.labe_textview_layout, tags, false);
            RelativeLayout.LayoutParams layoutParamst = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            layoutParamst.leftMargin = ViewUtils.dip2px(mContext, 7.0F);
            tv.setLayoutParams(layoutParamst);
            tv.setVisibility(View.VISIBLE);
            HotSalesLableEntity tag = holder.tags.get(2);
            String tagTex = tag.text;
            tv.setText(tagTex);
            drawable = (GradientDrawable) tv.getBackground();
            if (!TextUtils.isEmpty(tag.color)) {
                colorStr = tag.color;
                color = 0;
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv.setTextColor(color);
                drawable.setStroke(2, color);
            }
            tags.addView(tv);
        }
    }


    /**
     * isFirstPage is the refresh flag from loadData. A null list leaves both the rows and the
     * load-more state unchanged, while loading is still marked finished.
     */
    public void handleLoadResult(List items, boolean hasMore, boolean isFirstPage) {
        finishLoading(isFirstPage);
        if (items != null) {
            if (isFirstPage) {
                replaceItems(items);
            } else {
                appendItems(items);
            }
            setLoadMoreEnabled(hasMore);
        }
    }

    /**
     * Binds the detailed trip card: image, title with an optional activity badge, distance, price
     * fields, tags, and a recommendation block of up to three icons and five images.
     */
    public final void bindNormalItem(BaseViewHolder helper, SpellGroupItemEntity item) {
        helper.itemView.setTag(item.url);
        // The whole card is clickable and routes to clickView with the url tag.
        helper.itemView.setOnClickListener(this);
        //图片
        ImageView image = helper.getView(R.id.image);
        if (!TextUtils.isEmpty(item.imageUrl)) {
            ImageLoader.loadImage(mContext, item.imageUrl, image);
        }
        TextView authIcon = helper.getView(R.id.title);
        StringBuilder sBuilder = new StringBuilder();
        int authWidth = 0;
        if (item.activityLabel != null) {
            if (!TextUtils.isEmpty(item.activityLabel.url)) {
                // The badge url, wrapped in square brackets and followed by a space, goes in front
                // of the title in the text passed to ViewUtils.setTextWithImage.
                sBuilder.append("[").append(item.activityLabel.url).append("]").append(" ");
            }
            try {
                if (!TextUtils.isEmpty(item.activityLabel.imageWidth)) {
                    // The float cast makes the division keep its fraction. With imageWidth "45",
                    // imageHeight "30" and a title view 40px high, authWidth is 1.5 × 40 = 60. If
                    // the view is not laid out yet its height is 0, giving 0.
                    authWidth = (int) ((float) Integer.parseInt(item.activityLabel.imageWidth) / Integer.parseInt(item.activityLabel.imageHeight) * authIcon.getHeight());
                }

            } catch (Exception e) {
                // A non-numeric or missing width or height ends up here and leaves authWidth at 0.
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(item.title)) {
            sBuilder.append(item.title);
        }
        ViewUtils.setTextWithImage(authIcon, sBuilder.toString(), authWidth);
        TextView distance = helper.getView(R.id.item_distance);
        if (!TextUtils.isEmpty(item.distance)) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(item.distance);
        } else {
            distance.setVisibility(View.GONE);
        }

        TextView purchaseButton = helper.getView(R.id.purchase_button_id);
        if (!TextUtils.isEmpty(item.purchaseButton)) {
            purchaseButton.setVisibility(View.VISIBLE);
            purchaseButton.setText(item.purchaseButton);
            purchaseButton.setTag(item.url);
            purchaseButton.setOnClickListener(this);
            // mutate() gives this button its own drawable state, so changing the fill colour does
            // not affect other views that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) purchaseButton.getBackground().mutate();
            drawable.setColor(getResources().getColor(R.color.htl_book_color));
        } else {
            purchaseButton.setVisibility(View.GONE);
        }
        AppCompatTextView address = helper.getView(R.id.item_address);
        ViewUtils.setText(address, item.address);
        TextView parkingFee = helper.getView(R.id.parking_fee_txt_id);
        if (!TextUtils.isEmpty(item.label)) {
            parkingFee.setVisibility(View.VISIBLE);
            parkingFee.setText(item.label);
        } else {
            parkingFee.setVisibility(View.GONE);
        }

        TextView price = helper.getView(R.id.trip_price_id);
        if (!TextUtils.isEmpty(item.price)) {
            price.setVisibility(View.VISIBLE);
            ViewUtils.setText(price, item.price);
        } else {
            price.setVisibility(View.GONE);
        }
        TextView discount = helper.getView(R.id.trip_discount_id);
        if (!TextUtils.isEmpty(item.discount)) {
            discount.setText(item.discount);
            discount.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);
        }

        TextView marketPrice = helper.getView(R.id.trip_market_price_id);
        if (!TextUtils.isEmpty(item.marketPrice)) {
            ViewUtils.setText(marketPrice, item.marketPrice);
            marketPrice.setVisibility(View.VISIBLE);
        } else {
            marketPrice.setVisibility(View.GONE);
        }

        //标签
        List<HotSalesLableEntity> hotLables = item.tags;
        if (hotLables != null && !hotLables.isEmpty()) {
            // The tag container id is taken from another module's R class; the item layouts must
            // declare a view with that id.
            helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.VISIBLE);
            SingleLineFlowLayout tags = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout);
            bindTags(item, tags);
        } else {
            helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.GONE);
        }

        LinearLayout matchingLayout = helper.getView(R.id.matching_layout_id);
        LinearLayout recommendLayout = helper.getView(R.id.recommend_layout_id);
        LinearLayout imagesLayout = helper.getView(R.id.recommend_images_layout_id);
        ImageView recommendImage1 = helper.getView(R.id.recommend_image1_id);
        ImageView recommendImage2 = helper.getView(R.id.recommend_image2_id);
        ImageView recommendImage3 = helper.getView(R.id.recommend_image3_id);
        TextView recommendTitle = helper.getView(R.id.matching_layout_txt_id);
        ImageView image1 = helper.getView(R.id.image1_id);
        ImageView image2 = helper.getView(R.id.image2_id);
        ImageView image3 = helper.getView(R.id.image3_id);
        ImageView image4 = helper.getView(R.id.image4_id);
        ImageView image5 = helper.getView(R.id.image5_id);
        if (item.recommend != null) {
            matchingLayout.setVisibility(View.VISIBLE);
            ViewUtils.setText(recommendTitle, item.recommend.title);

            if (item.recommend.icons != null && !item.recommend.icons.isEmpty()) {
                recommendLayout.setVisibility(View.VISIBLE);
                // This check always passes here because the list is already known to be non-empty;
                // the next two checks decide how many of the three icons show.
                if (item.recommend.icons.size() > 0) {
                    recommendImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(mContext, item.recommend.icons.get(0), recommendImage1);
                } else {
                    // Icons that are not needed are GONE, so the remaining icons close up.
                    recommendImage1.setVisibility(View.GONE);
                }

                if (item.recommend.icons.size() > 1) {
                    recommendImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(mContext, item.recommend.icons.get(1), recommendImage2);
                } else {
                    recommendImage2.setVisibility(View.GONE);
                }

                if (item.recommend.icons.size() > 2) {
                    recommendImage3.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(mContext, item.recommend.icons.get(2), recommendImage3);
                } else {
                    recommendImage3.setVisibility(View.GONE);
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
            }

            if (item.recommend.images != null && !item.recommend.images.isEmpty()) {
                imagesLayout.setVisibility(View.VISIBLE);
                if (item.recommend.images.size() > 0) {
                    image1.setVisibility(View.VISIBLE);
                    // The extra argument 2 is passed through to ImageLoader for these thumbnails.
                    ImageLoader.loadImage(mContext, item.recommend.images.get(0), image1, 2);
                } else {
                    // Images that are not needed are INVISIBLE rather than GONE, so the five slots
                    // keep their positions; two images fill the first two slots and leave three
                    // blank spaces.
                    image1.setVisibility(View.INVISIBLE);
                }
                if (item.recommend.images.size() > 1) {
                    image2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, item.recommend.images.get(1), image2, 2);
                } else {
                    image2.setVisibility(View.INVISIBLE);
                }

                if (item.recommend.images.size() > 2) {
                    image3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, item.recommend.images.get(2), image3, 2);
                } else {
                    image3.setVisibility(View.INVISIBLE);
                }
                if (item.recommend.images.size() > 3) {
                    image4.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, item.recommend.images.get(3), image4, 2);
                } else {
                    image4.setVisibility(View.INVISIBLE);
                }
                if (item.recommend.images.size() > 4) {
                    image5.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, item.recommend.images.get(4), image5, 2);
                } else {
                    image5.setVisibility(View.INVISIBLE);
                }
            } else {
                imagesLayout.setVisibility(View.GONE);
            }
        } else {
            matchingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the simple card. The id, click listener, background, padding, height and margins are
     * set again on every bind, because they are applied in code rather than in the layout.
     */
    public final void bindSimpleItem(BaseViewHolder helper, SpellGroupItemEntity item) {
        helper.itemView.setTag(item.url);
        // Setting item_root here is what lets clickView recognise a tap on a simple row.
        helper.itemView.setId(R.id.item_root);
        helper.itemView.setOnClickListener(this);
        helper.itemView.setBackgroundResource(R.drawable.yd_selector_list_item);
        helper.itemView.setPadding(horizontalSpacing, verticalPadding, horizontalSpacing, verticalPadding);
        // The cast assumes the item view is a direct child of the RecyclerView. Changing these
        // params in place without calling setLayoutParams relies on the row being laid out after
        // binding.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.bottomMargin = horizontalSpacing;
        //图片
        ImageView image = helper.getView(R.id.image);
        if (!TextUtils.isEmpty(item.imageUrl)) {
            ImageLoader.loadImage(mContext, item.imageUrl, image);
        }
        helper.setText(R.id.title, item.title);
        TextView distance = helper.getView(R.id.item_distance);
        if (!TextUtils.isEmpty(item.distance)) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(item.distance);
        } else {
            distance.setVisibility(View.GONE);
        }
        TextView address = helper.getView(R.id.item_address);
        // Address and distance take turns: the address shows only when there is no distance, and
        // INVISIBLE keeps its space so the row height does not change.
        if (TextUtils.isEmpty(item.distance)) {
            address.setVisibility(View.VISIBLE);
            ViewUtils.setText(address, item.address);
        } else {
            address.setVisibility(View.INVISIBLE);
        }
        TextView parkingFee = helper.getView(R.id.parking_fee_txt_id);
        if (!TextUtils.isEmpty(item.label)) {
            parkingFee.setVisibility(View.VISIBLE);
            parkingFee.setText(item.label);
        } else {
            parkingFee.setVisibility(View.GONE);
        }
        TextView price = helper.getView(R.id.trip_price_id);
        if (!TextUtils.isEmpty(item.price)) {
            price.setVisibility(View.VISIBLE);
            ViewUtils.setText(price, item.price);
        } else {
            price.setVisibility(View.GONE);
        }
        TextView discount = helper.getView(R.id.trip_discount_id);
        if (!TextUtils.isEmpty(item.discount)) {
            discount.setText(item.discount);
            discount.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);
        }

        TextView marketPrice = helper.getView(R.id.trip_market_price_id);
        if (!TextUtils.isEmpty(item.marketPrice)) {
            ViewUtils.setText(marketPrice, item.marketPrice);
            marketPrice.setVisibility(View.VISIBLE);
        } else {
            marketPrice.setVisibility(View.GONE);
        }

        TextView buyBtn = helper.getView(R.id.purchase_button_id);
        if (!TextUtils.isEmpty(item.purchaseButton)) {
            // Simple cards fill the button with bg_green, while detailed cards use htl_book_color.
            // mutate() keeps the colour change private to this button.
            GradientDrawable drawable = (GradientDrawable) buyBtn.getBackground().mutate();
            drawable.setColor(getResources().getColor(R.color.bg_green));
            buyBtn.setVisibility(View.VISIBLE);
            buyBtn.setText(item.purchaseButton);
            buyBtn.setTag(item.url);
            buyBtn.setOnClickListener(this);
        } else {
            buyBtn.setVisibility(View.GONE);
        }

        //标签
        List<HotSalesLableEntity> hotLables = item.tags;
        if (hotLables != null && !hotLables.isEmpty()) {
            helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.VISIBLE);
            SingleLineFlowLayout tags = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout);
            bindTags(item, tags);
        } else {
            helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.tag_layout).setVisibility(View.GONE);
        }
    }


    @Override
    public void loadData(final boolean refresh) {

        // paramMap is the map prepared by interceptLoad. The request is tied to this fragment
        // through the first argument.
        HttpUtil.request(this, saleService.hotsaleSpellGroupOver(paramMap), new HttpResponse<UserCollections<SpellGroupItemEntity>>() {
            @Override
            public void onSuccess(UserCollections<SpellGroupItemEntity> result) {
                handleResponse(result);
            }

            public void handleResponse(UserCollections<SpellGroupItemEntity> result) {
                // A null result is ignored entirely, so finishLoading is not called in that case.
                if (result != null) {
                    handleLoadResult(result.result, result.hasNext, refresh);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                finishLoading(refresh);
                // The error view is shown only while the fragment is still attached, since a
                // response can arrive after it has been removed.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }
}
