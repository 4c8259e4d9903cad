/*
 * Lists the products of a live session that is on air, paged by the shared pageIndex counter.
 * interceptLoad moves pageIndex forward or resets it and builds string-valued parameters with type
 * "current". loadData nests them under "from", posts them through liveService.liveItemList, and
 * passes results to handleResult. A failed load-more steps pageIndex back so a retry asks for the
 * same page. Rows show an image, a title with an optional left icon, a subtitle and prices.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class LiveingItemListFragment extends BaseRecyclerFragment<LiveItemBean> {

    public String liveId; //直播ID
    @APIService
    LiveService liveService;

    @Override
    public int getLayout() {
        return R.layout.fragment_liveing_items;
    }

    @Override
    public void loadData(boolean isRefresh) {
        // With no parameters the body is an empty string; otherwise it looks like
        // {"from":{"start":"0","limit":"...","type":"current","liveId":...}}, with the numbers
        // sent as strings.
        String json = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("from", paramMap);
            json = JsonUtils.toJson(params);
        }
        RequestBody params = RequestBodyFactory.create(json);

        HttpUtil.request(this, liveService.liveItemList(params), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {
                showErrorState();
                if (!isRefresh) {
                    // Undoes the step made by interceptLoad. For example, with a pageSize of 10, a
                    // load-more moves pageIndex from 10 to 20; if it fails it goes back to 10, so
                    // the next load-more asks for 20 again.
                    pageIndex -= pageSize;
                }
            }

            @Override
            public void onSuccess(Object model) {
                handleCollections((UserCollections) model);
            }

            public void handleCollections(UserCollections model) {
                // The content view is shown on every success, even when the model is null and no
                // rows change.
                showOnlyView(v_content);
                if (model != null) {
                    handleResult(model, isRefresh);
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // Pixel sizes are worked out once and captured by the adapter for every row's title icon.
        int drawableSize = ViewUtils.dp2px(mContext, 14);
        int padding = ViewUtils.dp2px(mContext, 4);
        recyclerAdapter = new TelnetorAdapter(R.layout.live_item_list_item) {
            public void bindItem(BaseViewHolder holder, LiveItemBean model) {
                ImageView itemImage = (ImageView) holder.getView(R.id.item_image);
                TextView titleTv = (TextView) holder.getView(R.id.item_title);
                TextView subTitleTv = (TextView) holder.getView(R.id.live_item_subtitle);
                TextView salePriceTv = (TextView) holder.getView(R.id.live_item_sale_price);
                TextView marketPriceTv = (TextView) holder.getView(R.id.live_item_market_price);
                ImageLoader.loadImage(mContext, model.imageUrl, itemImage);

                // The tag holds the icon URL this row now wants, so the asynchronous callback can
                // tell whether the view has since been bound to another item.
                titleTv.setTag(model.icon);
                if (!TextUtils.isEmpty(model.icon)) {
                    ImageLoader.loadBitmap(mContext, model.icon, bitmap -> {
                        // The bitmap is dropped if the view was rebound to a different icon or to
                        // none; a null tag never equals the URL.
                        if (model.icon.equals(titleTv.getTag())) {
                            setIconDrawable(drawableSize, titleTv, padding, bitmap);
                        }
                    });
                } else {
                    // Clears any icon left on a reused row that now has no icon.
                    titleTv.setCompoundDrawables(null, null, null, null);
                }

                if (!TextUtils.isEmpty(model.title)) {
                    titleTv.setText(model.title);
                } else {
                    // Text is reset explicitly so a reused row does not keep the previous item's
                    // values.
                    titleTv.setText("");
                }

                if (!TextUtils.isEmpty(model.subTitle)) {
                    subTitleTv.setText(model.subTitle);
                } else {
                    subTitleTv.setText("");
                }

                if (!TextUtils.isEmpty(model.salePrice)) {
                    ViewUtils.setTextSafely(salePriceTv, model.salePrice);
                } else {
                    salePriceTv.setText("");
                }
                if (!TextUtils.isEmpty(model.marketPrice)) {
                    marketPriceTv.setVisibility(View.VISIBLE);
                    ViewUtils.setTextSafely(marketPriceTv, model.marketPrice);
                } else {
                    marketPriceTv.setVisibility(View.GONE);
                }
            }

            private void setIconDrawable(int drawableSize, TextView titleTv, int padding, Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                // setCompoundDrawables uses the drawable's own bounds, so without this the icon
                // would have zero size; here it is a square of drawableSize pixels.
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                titleTv.setCompoundDrawablePadding(padding);
                titleTv.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveItemBean) item);
            }
        };
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public boolean interceptLoad(boolean isFresh) {
        paramMap = new HashMap<>();
        if (isFresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // The numbers are sent as strings, e.g. start "20", limit "10".
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        paramMap.put("type", "current");
        if (!TextUtils.isEmpty(liveId)) {
            paramMap.put("liveId", liveId);
        }
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        queryKey = "gw/live/item/list.html";
        liveId = getArguments().getString("liveId");
    }
}
