/*
 * Shows paged goods search results for a keyword, with an optional header of recommended tags
 * above the list. isLoadBlocked builds the url and query parameters from the keyword, the stored
 * location, offset and limit. onResponseString parses the reply, replaces or appends the records,
 * sets autoRefresh from hasNext and rebuilds the header. onRequestError rolls back the offset of a
 * failed pull-up. A Handler delays some state changes, such as the end-of-list toast and the
 * failure layout. The keyword changes through the search screen result or a tag tap, and each path
 * sets firstLoad and pullUp = false and then calls loadPage.
 */
package com.telnetor.android.biz.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.goods.bean.GoodsSearchItemBean;
import com.telnetor.android.biz.goods.bean.GoodsSearchModelBean;
import com.telnetor.android.biz.goods.bean.GoodsSearchRecordModuleBean;
import com.telnetor.android.biz.goods.bean.GoodsSearchTagModelBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.search.bean.DescBean;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

public class GoodsResuleListActivity extends BaseListActivity<GoodsSearchItemBean> {
    String keyword;
    String cityId;
    EditText searchInput;
    private View headerView;

    /**
     * Message codes: 2 ends a refresh, shows an end-of-data toast and limits pulling to the start.
     * 3 shows the failure layout; it is sent with a delay by onRequestError and cancelled by
     * onResponseString when data arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showStateView(contentView);
                listView.onRefreshComplete();
            }
            if (msg.what == 2) {
                showStateView(contentView);
                listView.onRefreshComplete();
                ViewUtils.showToast(activity, "没有更多数据了");
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (msg.what == 3) {
                showStateView(failedLayout);
            }
        }
    };

    private void showRecommendHeader(GoodsSearchTagModelBean messageKeys, GoodsSearchRecordModuleBean resultBean) {
        // The header is removed first so that repeated calls never add it twice. When there is no
        // tag module it stays removed.
        listView.getRefreshableView().removeHeaderView(headerView);
        if (messageKeys == null){
            listView.getRefreshableView().removeHeaderView(headerView);
            return;
        }
        // Added as a non-selectable header, so list positions in onItemClick shift by the header
        // count.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        TextView title = (TextView) ViewUtils.findViewInView(headerView, R.id.recommend_title);
        title.setText(messageKeys.title);
        TextView recordTitle = (TextView) ViewUtils.findViewInView(headerView, R.id.recommend_list_title);
        Logger.info("====resultBean.title===" + (resultBean != null ? resultBean.title : null));
        if (resultBean != null && !TextUtils.isEmpty(resultBean.title)) {
            recordTitle.setText(resultBean.title);
        }
        int screenWidth = ViewUtils.getScreenWidth(this);
        // The cast applies before the doubling, so a dimension of 15.5px gives 15 * 2 = 30. On a
        // 1080px screen the labels then get 1050px.
        int padding = (int) getResources().getDimension(R.dimen.margin_size) * 2;
        MutipleLabelLayout labelLayout = (MutipleLabelLayout) ViewUtils.findViewInView(headerView, R.id.keywords_layout);
        // Old labels are always cleared, so an empty or missing result list leaves the label area
        // empty.
        labelLayout.removeAllViews();
        if (messageKeys.result != null && messageKeys.result.size() > 0) {
            Logger.info("======recommendKeys.result=====" + messageKeys.result);
            // The activity itself is the click listener for the labels.
            labelLayout.setClickListener(this);
            labelLayout.setWidth(screenWidth - padding);
            labelLayout.setResults(messageKeys.result);
            labelLayout.layoutResultTags();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_serach_result_list_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        listView.onRefreshComplete();
        // With nothing listed, the failure layout appears after 2 seconds. Otherwise, after a
        // pull-up, the limit added to offset in isLoadBlocked is taken back, so the next pull-up
        // asks for the same page again.
        if (adapter.getCount() == 0) {
            handler.sendEmptyMessageDelayed(3, 2000);
        } else if (pullUp) offset -= limit;
        request2 = null;
    }

    @Override
    protected void onResponseString(String responseString) {
        super.onResponseString(responseString);
        // The TypeToken keeps the generic type ResponseEntity<GoodsSearchModelBean> so that Gson
        // can fill in data.
        ResponseEntity<GoodsSearchModelBean> responseEntity = gson.fromJson(responseString, new TypeToken<ResponseEntity<GoodsSearchModelBean>>() {
        }.getType());
        // A failure layout queued by an earlier error is cancelled, because content has now
        // arrived.
        handler.removeMessages(3);
        showStateView(contentView);
        listView.onRefreshComplete();
        // A null entity also takes this branch, but bean is then null and nothing changes. The
        // else branch runs only for a non-null entity whose code is not 200.
        if (responseEntity == null || responseEntity.code == 200) {
            GoodsSearchModelBean bean = responseEntity != null ? responseEntity.data : null;
            if (bean != null) {
                if (bean.recordModule != null) {
                    // A refresh replaces the items. A pull-up appends them, and an empty page
                    // schedules message 2 after 1.5 seconds to show the end-of-data state.
                    if (!pullUp) {
                        adapter.clear();
                        adapter.setItems(bean.recordModule.recordList);
                    } else {
                        adapter.addAll(bean.recordModule.recordList);
                        if (bean.recordModule.recordList != null && bean.recordModule.recordList.size() == 0) {
                            handler.sendEmptyMessageDelayed(2, 1500);
                        }
                    }
                    // hasNext decides whether pulling up stays enabled. When there are no more
                    // pages, the footer is removed and added again, so at most one copy is
                    // attached.
                    autoRefresh = bean.recordModule.hasNext;
                    if (autoRefresh) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.getRefreshableView().removeFooterView(footerView);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        listView.getRefreshableView().removeFooterView(footerView);
                        listView.getRefreshableView().addFooterView(footerView,null,false);
                    }
                }
                // The header is rebuilt after every successful response, pull-ups included.
                showRecommendHeader(bean.tagModule, bean.recordModule);
            }
        } else {
            ViewUtils.showToast(activity, "" + responseEntity.message);
            // The failure layout replaces the list only when nothing is listed yet. Otherwise only
            // the toast appears.
            if (adapter.getCount() == 0)showStateView(failedLayout);
        }
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public void setupContent() {
        super.setupContent();

        keyword = getStringParamOrNull("keyword");
        Logger.info("=========keyword=========" + keyword);
        Logger.info("=========cityId=========" + cityId);

        LFImageButton back = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.back);
        back.setOnClickListener(this);

        headerView = LayoutInflater.from(activity).inflate(R.layout.search_result_header_layout, null);
        searchInput = (EditText) ViewUtils.findViewInActivity(this, R.id.input);
        // The input cannot take focus, so a tap goes to clickView and opens the search screen
        // instead of editing in place.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this);
        searchInput.setText(keyword);
        TextView emptyText = (TextView) ViewUtils.findViewInView(headerView, R.id.empty_text);
        emptyText.setText("没有找到合适的结果");
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.input:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://search_goods"));
                intent.putExtra("keyword", keyword);
                intent.putExtra("type", "result");
                // Request code 24 must match the check in onActivityResult, which reloads with the
                // returned keyword.
                startActivityForResult(intent, 24);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.retry_load:
                firstLoad = true;
                loadPage();
                break;
            case R.id.tag_button:
                // The tapped label carries a DescBean as its tag. Only a tag whose field is
                // "keyword" replaces the search keyword. Any tag restarts loading from a refresh,
                // not a pull-up.
                DescBean tag = (DescBean) v.getTag();
                Logger.info("======tag===" + tag);
                if (tag != null) {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    String tagValue = tag.value;
                    paramsMap.put("keyword", tagValue);
                    if (TextUtils.equals(tag.field, "keyword")) {
                        keyword = tag.value;
                        searchInput.setText(keyword);
                    }
                    firstLoad = true;
                    pullUp = false;
                    loadPage();
                }
                break;
        }
    }

    @Override
    public void init() {
        adapter = new GoodsSearchAdapter(activity);
    }

    @Override
    public boolean isLoadBlocked() {
        // url and paramMap are rebuilt on every call, so no stale parameters carry over.
        url = "/search/product.html";
        paramMap = new HashMap<String, String>();
        // A pull-up after the last page posts message 2 after 1 second and returns true, so no
        // request is sent. Otherwise the offset advances by one page: with limit 20 and offset 0
        // it sends start=20, and onRequestError sets it back to 0 on failure. An empty list forces
        // start=0.
        if (pullUp) {
            if (!autoRefresh) {
                handler.sendEmptyMessageDelayed(2, 1000);
                return true;
            }
            offset += limit;
            if (adapter.getCount() == 0) offset = 0;
        } else {
            // A refresh enables pulling from both ends again until a response says there is no
            // next page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        paramMap.put("category", "product");
        paramMap.put("keyword", keyword);
        // Stored location strings are used, with "121" and "31" as fallbacks when nothing is
        // stored.
        paramMap.put("usrLng", "" + AppPreferences.getInstance(activity).getString("lng", "121"));
        paramMap.put("usrLat", "" + AppPreferences.getInstance(activity).getString("lat", "31"));
        paramMap.put("start", "" + offset);
        paramMap.put("limit", "" + limit);
        Logger.info("=========keyword=========" + keyword);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 24) {
                // With RESULT_OK the returned Intent is expected to carry the new keyword.
                keyword = data.getStringExtra("keyword");
                searchInput.setText(keyword);
                firstLoad = true;
                pullUp = false;
                loadPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int hederViewsCount = listView.getRefreshableView().getHeaderViewsCount();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
        // List positions count the header views, so with one header a tap at position 1 opens
        // adapter item 0.
        GoodsSearchItemBean goodsSearchItemBean = adapter.getItem(position - hederViewsCount);
        String webUrl = goodsSearchItemBean.url;
        String titleName = goodsSearchItemBean.productName;
        intent.putExtra("url", webUrl);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }

    private class GoodsSearchAdapter extends ListAdapter<GoodsSearchItemBean> {

        private LayoutInflater layoutInflater = LayoutInflater.from(activity);

        private GoodsSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // Views are recycled, with the holder kept in the view tag so that lookups happen only
            // once per inflated row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.nice_second_goods_list_item_layout, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            setItemView(holder, getItem(position));
            return convertView;
        }

        public void setItemView(final ItemViewHolder holder, GoodsSearchItemBean goodsSearchItemBean) {
            // A placeholder and a null tag are set first, so a row without an image url never
            // keeps a recycled image.
            holder.imageView.setImageResource(R.drawable.default_image_list_bg);
            holder.imageView.setTag(null);
            if (!TextUtils.isEmpty(goodsSearchItemBean.imageUrl)) {
                Logger.info("===goodsSearchItemBean.imageUrl====" + goodsSearchItemBean.imageUrl);
                final String url = BitmapUtils.buildImageUrl(goodsSearchItemBean.imageUrl, BitmapUtils.ImageSize.C300);
                // The tag holds the exact sized url requested. onResponse compares against it, so
                // a late bitmap for a reused row is dropped.
                holder.imageView.setTag(url);
                ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        if (imageContainer.getBitmap() != null && url.equals(holder.imageView.getTag())) {
                            holder.imageView.setImageBitmap(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
            holder.titleView.setText(goodsSearchItemBean.title.name);
            holder.textView.setText(goodsSearchItemBean.productName);
            // A status of 0 hides the sale badge. Any other value shows it.
            if (goodsSearchItemBean.status == 0)
                holder.saleView.setVisibility(View.GONE);
            else
                holder.saleView.setVisibility(View.VISIBLE);
            // Only the first promo label is shown, and only when it is non-empty.
            if (goodsSearchItemBean.promoLabels != null && !goodsSearchItemBean.promoLabels.isEmpty()
                    && !TextUtils.isEmpty(goodsSearchItemBean.promoLabels.get(0))) {
                holder.priceBubbleView.setVisibility(View.VISIBLE);
                holder.priceBubbleView.setText(goodsSearchItemBean.promoLabels.get(0));
            } else {
                holder.priceBubbleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsSearchItemBean.itemLabel)) {
                holder.typeView.setVisibility(View.VISIBLE);
                int typeIcon = getTypeIcon("" + goodsSearchItemBean.itemLabel);
                holder.typeView.setBackgroundResource(typeIcon);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
            holder.priceView.setText(goodsSearchItemBean.price);
            // The sales count row appears only when currentSales is non-zero, and shows a prefix
            // followed by the number.
            if (goodsSearchItemBean.currentSales != 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("已售" + goodsSearchItemBean.currentSales);
            } else {
                holder.countView.setVisibility(View.GONE);
            }

            holder.dividerView.setVisibility(View.VISIBLE);
        }

        private int getTypeIcon(String goodsType) {
            // Two labels map to their own drawables. Every other label, including an unknown one,
            // keeps this default icon.
            int typeIcon = R.drawable.trade_tag_zy;
            switch (goodsType) {
                case "众筹":
                    typeIcon = R.drawable.zhongchou_icon;
                    break;
                case "预定":
                    typeIcon = R.drawable.yuding_icon;
                    break;
                case "自营":
                default:
                    // keeps the default trade tag icon
                    break;
            }
            return typeIcon;
        }

        private class ItemViewHolder {
            ImageView imageView;
            TextView textView;
            TextView countView;
            ImageView saleView;
            TextView priceView;
            TextView priceBubbleView;
            TextView typeView;
            TextView titleView;
            View listDividerView;
            View dividerView;

            public ItemViewHolder(View itemView) {
                typeView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_type);
                textView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_text);
                titleView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_title);
                saleView = (ImageView) ViewUtils.findViewInView(itemView, R.id.nice_text_sale);
                priceView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_now_price);
                priceBubbleView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_price_bubble);
                countView = (TextView) ViewUtils.findViewInView(itemView, R.id.nice_count);
                imageView = (ImageView) ViewUtils.findViewInView(itemView, R.id.nice_good_image);
                listDividerView = ViewUtils.findViewInView(itemView, R.id.nice_list_divider);
                dividerView = ViewUtils.findViewInView(itemView, R.id.divider);
            }
        }
    }
}
