/*
 * Loads a paged ranking list from the server and shows it in a pull-to-refresh list, with the
 * layout chosen by the integer showType argument. newInstance stores showType and rankId in the
 * fragment arguments, and initView reads them back. hasNoMoreData picks the request URL and fills
 * paramMap with the city, rank and paging values. onResponseString parses the reply in a shape
 * that depends on showType and hands the beans to the adapter that initData created. For showType
 * 2 every list row is a RankingListBean whose items are inflated two per nested row, and pulling
 * is switched off after the load. Other types draw items two per grid row and load further pages
 * when the user pulls up. Item and author-image clicks reach clickView through listeners that the
 * adapters attach, and each listener finds its bean through the view tag.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.index.bean.RankingItemBean;
import com.telnetor.android.biz.index.bean.RankingListBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.my.adapter.CustomGridAdapter;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门榜单
 */
public class RankingHistroyFragment extends BaseListFragment {
    /*
     * 0 周边景点 1 热门玩法 2 热门目的地
     */
    private int showType;
    /**
     * Read from the fragment arguments in initView and sent unchanged as the rankId request
     * parameter in hasNoMoreData.
     */
    private String rankId;
    /**
     * Found by the retry_load id in initView; its clicks reach clickView, which reloads the page.
     */
    private Button retryButton3;
    ArrayList<String> names = new ArrayList<String>();

    /**
     * The values go into the arguments Bundle rather than fields, so they survive the fragment
     * being re-created; initView reads them back with the same "showType" and "rankId" keys, so
     * the keys here and there must match.
     */
    public static RankingHistroyFragment newInstance(int showType,String rankId) {
        RankingHistroyFragment fragment = new RankingHistroyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putString("rankId", rankId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listview_common_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        // After the base handling, the failed-state view is shown; its retry_load button leads
        // back to loadPage through clickView.
        super.onRequestError(error);
        showStateView(failedLayout);
    }

    @Override
    protected void onResponseString(String arg0) {
        super.onResponseString(arg0);
        ResponseEntity<?> entity = null;
        // The reply shape differs by type: for showType 2, data is a plain array of
        // RankingListBean, while other types wrap the beans in a UserCollections whose result list
        // holds them. The anonymous TypeToken keeps the generic type so that Gson builds these
        // nested beans.
        if (showType == 2) {
            entity = gson2.fromJson(arg0,
                    new TypeToken<ResponseEntity<ArrayList<RankingListBean>>>() {
                    }.getType());
        } else {
            entity = gson2.fromJson(arg0,
                    new TypeToken<ResponseEntity<UserCollections<RankingListBean>>>() {
                    }.getType());
        }

        // These two calls run before the null check, so the refresh spinner stops and the content
        // view returns even when parsing yields no entity.
        showStateView(contentView);
        listView.onRefreshComplete();
        if (entity == null) {
            return;
        }
        // Any code other than 200 shows the server's message as a toast and leaves the adapter as
        // it was.
        if (entity.code != 200) {
            ViewUtils.showToast(activity2, "" + entity.message);
        } else {
            if (showType == 2) {

                // This cast matches the TypeToken used for showType 2 above. Its items are copied
                // into a new list, so the adapter receives a list separate from the parsed one,
                // and itemCount records how many there were.
                ArrayList<RankingListBean> data = (ArrayList<RankingListBean>)entity.data;
                ArrayList<RankingListBean> newList = new ArrayList<RankingListBean>();

                if (data != null) {
                    int count = data.size();
                    itemCount = count;
                    for (int i = 0; i < count; i++) {
                        newList.add(data.get(i));
                    }

                    adapter.setItems(newList);
                }
                // Pulling is turned off in both directions after a destination load; hasNoMoreData
                // sets the mode back to BOTH on the next request that is not a pull-up.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                // Only the first entry of result is used. Its rankItemList supplies the beans that
                // RankingHistoryAdapter lays out two per row.
                UserCollections<RankingListBean> data = (UserCollections<RankingListBean>)entity.data;
                if (data != null) {
                    // A pull-up page with a null rankItemList fails inside addAll; the exception
                    // is printed here and the adapter keeps what it already showed.
                    try {
                        if (data.result != null) {
                            // A fresh load, not a pull-up, replaces what is shown. An empty result
                            // clears the adapter and shows the no-data view. A first entry with an
                            // empty rankItemList shows the no-data view without clearing.
                            // Otherwise the adapter is cleared and refilled from that list.
                            if (!pullUp) {
                                if (data.result.isEmpty()) {
                                    adapter.clear();
                                    showStateView(noDataLayout);
                                } else if (data.result.get(0) != null) {
                                    if (data.result.get(0).rankItemList != null
                                            && data.result.get(0).rankItemList.isEmpty()) {
                                        showStateView(noDataLayout);
                                    } else {
                                        adapter.clear();
                                        adapter.setItems(data.result.get(0).rankItemList);
                                    }
                                }
                            } else {
                                // On a pull-up, an empty result posts the no-more-data message at
                                // once; otherwise the first entry's items are appended after those
                                // already loaded, so page two follows page one.
                                if (data.result.size() == 0) {
                                    noMoreDataHandler.sendEmptyMessageDelayed(1, 0);

                                }else{
                                    adapter.addAll(data.result.get(0).rankItemList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            // firstLoad is set before loadPage, so the reload from the retry button runs as a
            // first load.
            case R.id.retry_load:// 重新尝试
                firstLoad = true;
                loadPage();
                break;
            // Both the grid cells of RankingHistoryAdapter and the two cells of each address row
            // use these ids and carry a RankingItemBean as their tag. The bean's url is opened
            // with ACTION_VIEW. Any exception, such as no activity able to handle the URI, is
            // printed and the click does nothing.
            case R.id.grid_item1:
            case R.id.grid_item2:
                try {
                    RankingItemBean item = (RankingItemBean)view.getTag();
                    if (item != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Author-image tags are set only in the showType 1 layout, and are reset to null when
            // the bean has no authorImage. A null tag, or a null authorName, means no activity is
            // started. Otherwise the authorInfo URI is opened with the name as an extra.
            case R.id.author_image1:
            case R.id.author_image2:
                try {
                    RankingItemBean item = (RankingItemBean)view.getTag();
                    if (item != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://authorInfo"));
                        if(item.authorName != null){
                            intent.putExtra("authorName", item.authorName);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The adapter depends on showType, which initView reads from the arguments; if this ran before
     * that, showType would still be 0 and the grid adapter would be chosen even for destinations.
     */
    @Override
    public void initData() {
        if (showType == 2) {
            adapter = new RankingAddressAdapter(activity2);
        } else {

            adapter = new RankingHistoryAdapter(activity2);

        }

    }

    @Override
    protected void initView(View parent) {

        // showType, rankId and pageSize are all set before super.initView runs, so anything that
        // call does already sees them; pageSize 10 is also the step that hasNoMoreData adds to
        // offset on each pull-up.
        if (getArguments() != null) {
            showType = getArguments().getInt("showType");
            rankId = getArguments().getString("rankId");
        }
        pageSize = 10;
        super.initView(parent);
        // The layout must contain a retry_load view; otherwise setOnClickListener would throw on a
        // null button.
        retryButton3 = (Button)ViewUtils.findViewInView(parent, R.id.retry_load);
        retryButton3.setOnClickListener(this);
        // BOTH allows pull-down to reload and pull-up to fetch the next page; the destination load
        // and the no-more-data handler later narrow it.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only showType values 0, 1 and 2 set a message; any other value leaves the empty text as
        // the layout defines it.
        if (emptyText != null) {
            if (showType == 0) {
                emptyText.setText("周边景点没有数据");
            }
            if (showType == 1) {
                emptyText.setText("热门玩法没有数据");
            }
            if (showType == 2) {
                emptyText.setText("热门目的地没有数据");
            }
        }

    }

    /**
     * 周边景点/热门玩法Adapter
     */
    class RankingHistoryAdapter extends CustomGridAdapter {
        /**
         * Draws one row for each pair of RankingItemBean and serves both showType 0 and 1, which
         * the enclosing fragment reads when each row is bound.
         */
        public RankingHistoryAdapter(Context activity) {
            super(activity);
        }

        /**
         * Example: 5 items give ceil(5 / 2.0) = 3 rows, and the last row has only a first cell.
         * super.getCount is the item count; this method returns the row count.
         */
        @Override
        public int getCount() {
            // two items per row
            return (int) Math.ceil(super.getCount() / 2.0F);
        }

        @Override
        public View getView(int i, View v, ViewGroup vg) {
            // The holder is read from the view's tag, so initItemView must leave a GridItemHolder
            // there, both for new and for recycled views.
            v = initItemView(null, v);
            GridItemHolder holder = (GridItemHolder)v.getTag();
            // Row i shows items 2i and 2i + 1. With 5 items, row 2 gets item 4 as first and null
            // as second, because 5 > 4. Because getCount rounds up, first is non-null for every
            // row index below getCount, and only second can be null.
            RankingItemBean first = i * 2 > super.getCount() - 1 ? null : (RankingItemBean)getItem(i
                    * 2);
            RankingItemBean second = i * 2 + 1 > super.getCount() - 1 ? null
                    : (RankingItemBean)getItem(i * 2 + 1);
            setItemView(first, second, holder, i);
            return v;
        }

        /**
         * Every call sets the visibility of every cell view it uses, because a recycled row may
         * still carry another item's state. Only showType 0 and 1 are handled; for any other value
         * only the icons, the add cell and the divider are set.
         */
        private void setItemView(final RankingItemBean first, final RankingItemBean second, GridItemHolder holder, int position) {
            holder.gridAdd.setVisibility(View.GONE);
            holder.firstIcon.setVisibility(View.GONE);
            holder.secondIcon.setVisibility(View.GONE);
            // showType 0 shows a bold title, a small content line, the like count and a coloured
            // recommendation count. The album count stays hidden.
            if (showType == 0) {
                holder.firstMessageLayout.setVisibility(View.VISIBLE);
                holder.secondMessageLayout.setVisibility(View.VISIBLE);
                holder.firstBoldTitle.setVisibility(View.VISIBLE);
                holder.secondBoldTitle.setVisibility(View.VISIBLE);
                holder.firstTitle.setVisibility(View.VISIBLE);
                holder.secondTitle.setVisibility(View.VISIBLE);
                holder.firstMsgAlbum.setVisibility(View.GONE);
                holder.secondMsgAlbum.setVisibility(View.GONE);
                if (first != null) {
                    holder.firstGridItem.setOnClickListener(RankingHistroyFragment.this);
                    holder.firstGridItem.setTag(first);
                    holder.firstGridItem.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(first.image)) {

                        ImageLoader.getInstance().displayImage(first.image, holder.firstImage);
                    }
                    if (!TextUtils.isEmpty(first.title)) {
                        holder.firstBoldTitle.setVisibility(View.VISIBLE);
                        holder.firstBoldTitle.setText(first.title);

                    } else {
                        holder.firstBoldTitle.setVisibility(View.INVISIBLE);

                    }

                    if (!TextUtils.isEmpty(first.content)) {
                        holder.firstTitle.setVisibility(View.VISIBLE);
                        holder.firstTitle.setTextSize(10.0F);
                        holder.firstTitle.setText(first.content);

                    } else {
                        holder.firstTitle.setTextSize(10.0F);
                        holder.firstTitle.setText("");
                        holder.firstTitle.setVisibility(View.INVISIBLE);
                    }

                    // INVISIBLE rather than GONE keeps the cell's space, so the rows stay aligned
                    // whether or not a count is shown.
                    if (first.likeNum > 0) {
                        holder.firstMsgCount.setVisibility(View.VISIBLE);
                        holder.firstMsgCount.setText(first.likeNum + "");
                    } else {
                        holder.firstMsgCount.setVisibility(View.INVISIBLE);
                    }

                    // Example: referrerCount 12 gives an 8-character string, so len = 8 - 6 = 2,
                    // and the span 0..2 colours just "12".
                    if (first.referrerCount > 0) {
                        holder.firstDistance.setVisibility(View.VISIBLE);
                        String attensionNum = first.referrerCount + "位体验师推荐";
                        SpannableString s = new SpannableString(attensionNum);
                        // colour only the number in front of the fixed six-character suffix
                        int len = attensionNum.length() - 6;
                        int color = RankingHistroyFragment.this.getResources().getColor(R.color.list_loading_color);
                        s.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.firstDistance.setText(s);
                    } else {
                        holder.firstDistance.setVisibility(View.INVISIBLE);
                    }

                }
                // A missing second item hides its cell with INVISIBLE, so the single first cell
                // keeps half the row width instead of stretching.
                if (second != null) {

                    holder.secondGridItem.setVisibility(View.VISIBLE);
                    holder.secondGridItem.setOnClickListener(RankingHistroyFragment.this);
                    holder.secondGridItem.setTag(second);

                    if (!TextUtils.isEmpty(second.image)) {

                        ImageLoader.getInstance().displayImage(second.image, holder.secondImage);
                    }
                    if (!TextUtils.isEmpty(second.content)) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setTextSize(10.0F);
                        holder.secondTitle.setText(second.content);

                    } else {
                        holder.secondTitle.setTextSize(10.0F);
                        holder.secondTitle.setText("");
                        holder.secondTitle.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtils.isEmpty(second.title)) {
                        holder.secondBoldTitle.setVisibility(View.VISIBLE);
                        holder.secondBoldTitle.setText(second.title);

                    } else {
                        holder.secondBoldTitle.setVisibility(View.INVISIBLE);

                    }

                    if (second.likeNum > 0) {
                        holder.secondMsgCount.setVisibility(View.VISIBLE);
                        holder.secondMsgCount.setText(second.likeNum + "");
                    } else {
                        holder.secondMsgCount.setVisibility(View.GONE);
                    }

                    if (second.referrerCount > 0) {
                        holder.secondDistance.setVisibility(View.VISIBLE);
                        String attensionNum = second.referrerCount + "位体验师推荐";
                        SpannableString s = new SpannableString(attensionNum);
                        int len = attensionNum.length() - 6;
                        int color = RankingHistroyFragment.this.getResources().getColor(R.color.list_loading_color);
                        s.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.secondDistance.setText(s);
                    } else {
                        holder.secondDistance.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.secondGridItem.setVisibility(View.INVISIBLE);
                }

            } else if (showType == 1) {
                holder.firstMessageLayout.setVisibility(View.VISIBLE);
                holder.secondMessageLayout.setVisibility(View.VISIBLE);
                holder.firstAuthorLayout.setVisibility(View.VISIBLE);
                holder.secondAuthorLayout.setVisibility(View.VISIBLE);
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.VISIBLE);
                if (first != null) {
                    holder.firstGridItem.setOnClickListener(RankingHistroyFragment.this);
                    holder.firstGridItem.setTag(first);
                    holder.firstGridItem.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(first.image)) {

                        ImageLoader.getInstance().displayImage(first.image, holder.firstImage);
                    }
                    if (!TextUtils.isEmpty(first.travelShopName)) {
                        holder.firstBoldTitle.setVisibility(View.VISIBLE);
                        holder.firstBoldTitle.setText(first.travelShopName);

                    } else {
                        holder.firstBoldTitle.setVisibility(View.INVISIBLE);

                    }

                    if (!TextUtils.isEmpty(first.content)) {
                        holder.firstTitle.setVisibility(View.VISIBLE);
                        holder.firstTitle.setTextSize(10.0F);
                        holder.firstTitle.setText(first.content);

                    } else {
                        holder.firstTitle.setTextSize(10.0F);
                        holder.firstTitle.setText("");
                        holder.firstTitle.setVisibility(View.INVISIBLE);
                    }

                    // The tag is reset to null when there is no author image, so a recycled cell
                    // cannot carry the previous item into clickView.
                    if(first.authorImage != null){
                        holder.firstAuthorImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(first.authorImage, holder.firstAuthorImage);
                        holder.firstAuthorImage.setOnClickListener(RankingHistroyFragment.this);
                        holder.firstAuthorImage.setTag(first);
                    } else {
                        holder.firstAuthorImage.setVisibility(View.GONE);
                        holder.firstAuthorImage.setTag(null);
                    }

                    if (!TextUtils.isEmpty(first.authorName)) {
                        holder.firstAuthorName.setVisibility(View.VISIBLE);
                        holder.firstAuthorName.setText(first.authorName);
                    } else {
                        holder.firstAuthorName.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(first.title)) {
                        holder.firstAuthorTitle.setVisibility(View.VISIBLE);
                        holder.firstAuthorTitle.setText(first.title);
                    } else {
                        holder.firstAuthorTitle.setVisibility(View.GONE);
                    }

                    if (first.collectedNum > 0) {
                        holder.firstMsgAlbum.setVisibility(View.VISIBLE);
                        holder.firstMsgAlbum.setText(first.collectedNum + "");
                    } else {
                        holder.firstMsgAlbum.setVisibility(View.GONE);
                    }
                    if (first.likeNum > 0) {
                        holder.firstMsgCount.setVisibility(View.VISIBLE);
                        holder.firstMsgCount.setText(first.likeNum + "");
                    } else {
                        holder.firstMsgCount.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(first.distance)) {
                        holder.firstDistance.setVisibility(View.VISIBLE);
                        holder.firstDistance.setText(first.distance);
                    } else {
                        holder.firstDistance.setVisibility(View.GONE);

                    }
                    // Only mediaType 1 shows the play overlay; any other value hides it.
                    if(first.mediaType == 1){
                        holder.firstVideoPlay.setVisibility(View.VISIBLE);
                    }else{
                        holder.firstVideoPlay.setVisibility(View.GONE);
                    }
                }
                if (second != null) {

                    holder.secondGridItem.setVisibility(View.VISIBLE);
                    holder.secondGridItem.setOnClickListener(RankingHistroyFragment.this);
                    holder.secondGridItem.setTag(second);

                    if (!TextUtils.isEmpty(second.image)) {

                        ImageLoader.getInstance().displayImage(second.image, holder.secondImage);
                    }

                    if (!TextUtils.isEmpty(second.travelShopName)) {
                        holder.secondBoldTitle.setVisibility(View.VISIBLE);
                        holder.secondBoldTitle.setText(second.travelShopName);

                    } else {
                        holder.secondBoldTitle.setVisibility(View.INVISIBLE);

                    }

                    if (!TextUtils.isEmpty(second.content)) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setTextSize(10.0F);
                        holder.secondTitle.setText(second.content);

                    } else {
                        holder.secondTitle.setTextSize(10.0F);
                        holder.secondTitle.setText("");
                        holder.secondTitle.setVisibility(View.INVISIBLE);
                    }

                    if(second.authorImage != null){
                        holder.secondAuthorImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(second.authorImage, holder.secondAuthorImage);
                        holder.secondAuthorImage.setOnClickListener(RankingHistroyFragment.this);
                        holder.secondAuthorImage.setTag(second);
                    } else {
                        holder.secondAuthorImage.setVisibility(View.GONE);
                        holder.secondAuthorImage.setTag(null);
                    }

                    if (!TextUtils.isEmpty(second.authorName)) {
                        holder.secondAuthorName.setVisibility(View.VISIBLE);
                        holder.secondAuthorName.setText(second.authorName);
                    } else {
                        holder.secondAuthorName.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(second.title)) {
                        holder.secondAuthorTitle.setVisibility(View.VISIBLE);
                        holder.secondAuthorTitle.setText(second.title);
                    } else {
                        holder.secondAuthorTitle.setVisibility(View.GONE);
                    }

                    if (second.collectedNum > 0) {
                        holder.secondMsgAlbum.setVisibility(View.VISIBLE);
                        holder.secondMsgAlbum.setText(second.collectedNum + "");
                    } else {
                        holder.secondMsgAlbum.setVisibility(View.GONE);
                    }
                    if (second.likeNum > 0) {
                        holder.secondMsgCount.setVisibility(View.VISIBLE);
                        holder.secondMsgCount.setText(second.likeNum + "");
                    } else {
                        holder.secondMsgCount.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(second.distance)) {
                        holder.secondDistance.setVisibility(View.VISIBLE);
                        holder.secondDistance.setText(second.distance);
                    } else {
                        holder.secondDistance.setVisibility(View.GONE);

                    }

                    if(second.mediaType == 1){
                        holder.secondVideoPlay.setVisibility(View.VISIBLE);
                    }else{
                        holder.secondVideoPlay.setVisibility(View.GONE);
                    }
                } else {
                    holder.secondGridItem.setVisibility(View.INVISIBLE);
                }

            }

            // Compared with the row count from getCount, not the item count, so only the bottom
            // row shows the divider.
            if (position == getCount() - 1) {
                holder.itemDivider.setVisibility(View.VISIBLE);
            } else {
                holder.itemDivider.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Binds one list row per RankingListBean: a header image, plus that bean's items inflated two
     * per sub-row into monthLayout.
     */
    class RankingAddressAdapter extends ListAdapter<RankingListBean> {

        private LayoutInflater layoutInflater;

        public RankingAddressAdapter(Context activity) {
            super(activity);
            // The inflater is built from the fragment's activity2, the same context that initData
            // passes as the constructor argument.
            layoutInflater = LayoutInflater.from(activity2);
        }

        /**
         * Example: 5 items inflate 3 sub-rows, for i = 0, 2 and 4; in the last one, i + 1 = 5 is
         * not below 5, so the second cell is hidden.
         */
        private void setItemView(RankingListBean item, final AddressViewHolder holder, int position) {
            if (!TextUtils.isEmpty(item.timeImage)) {
                ImageLoader.getInstance().displayImage(item.timeImage, holder.monthImage);
            }
            // rankItemList must be non-null here, because size() is called on it with no check.
            int monthCount = item.rankItemList.size();
            if (getCount() - 1 == position) {

                holder.divider.setVisibility(View.VISIBLE);
            } else {

                holder.divider.setVisibility(View.GONE);
            }
            // Sub-rows are rebuilt on every bind; clearing first matters because a recycled row
            // still holds the previous bean's sub-rows, which would otherwise pile up.
            holder.monthLayout.removeAllViews();
            View address;
            if (monthCount > 0) {
                Logger.error("====monthCount=====" + monthCount);
                // each inflated row holds two items
                for (int i = 0; i < monthCount;) {

                    // A new sub-row is inflated on each bind and never reused. Its cells are wired
                    // to clickView with the item as tag, just as in the grid adapter.
                    address = layoutInflater.inflate(R.layout.rank_address_item_layout, null);
                    holder.monthLayout.addView(address);
                    RankingItemBean rankItem = item.rankItemList.get(i);
                    LinearLayout gridItem1 = (LinearLayout)ViewUtils.findViewInView(address,
                            R.id.grid_item1);
                    gridItem1.setOnClickListener(RankingHistroyFragment.this);
                    gridItem1.setTag(rankItem);
                    TextView addressName1 = (TextView)ViewUtils.findViewInView(address, R.id.address_name1);
                    ImageView image1 = (ImageView)ViewUtils.findViewInView(address, R.id.image1);
                    if (!TextUtils.isEmpty(rankItem.image)) {
                        ImageLoader.getInstance().displayImage(rankItem.image, image1);
                    }
                    if (!TextUtils.isEmpty(rankItem.title)) {
                        addressName1.setVisibility(View.VISIBLE);
                        addressName1.setText(rankItem.title);
                    } else {
                        addressName1.setVisibility(View.GONE);
                        addressName1.setText("");
                    }

                    LinearLayout gridItem2 = (LinearLayout)ViewUtils.findViewInView(address,
                            R.id.grid_item2);
                    if (i + 1 < monthCount) {
                        gridItem2.setVisibility(View.VISIBLE);
                        RankingItemBean rankItem2 = item.rankItemList.get(i + 1);
                        gridItem2.setOnClickListener(RankingHistroyFragment.this);
                        gridItem2.setTag(rankItem2);
                        TextView addressName2 = (TextView)ViewUtils.findViewInView(address,
                                R.id.address_name2);
                        ImageView image2 = (ImageView)ViewUtils.findViewInView(address, R.id.image2);
                        if (!TextUtils.isEmpty(rankItem2.image)) {
                            ImageLoader.getInstance().displayImage(rankItem2.image, image2);
                        }
                        if (!TextUtils.isEmpty(rankItem2.title)) {
                            addressName2.setVisibility(View.VISIBLE);

                            addressName2.setText(rankItem2.title);
                        } else {
                            addressName2.setVisibility(View.GONE);
                            addressName2.setText("");
                        }
                    } else {
                        gridItem2.setVisibility(View.INVISIBLE);
                    }
                    // Steps two items at a time, one sub-row per step.
                    i = i + 1 + 1;
                }
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            AddressViewHolder holder;
            View view;
            // Standard recycling: a new view gets an AddressViewHolder stored as its tag, and a
            // recycled view supplies its holder back from that tag.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.rank_address_layout, null);
                holder = new AddressViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AddressViewHolder)view.getTag();
            }
            setItemView(getItem(position), holder, position);

            return view;
        }

        /**
         * Looks up the header image, sub-row container and divider once per inflated row, so each
         * bind can reuse them.
         */
        public class AddressViewHolder {
            LinearLayout monthLayout;
            ImageView monthImage;
            View divider;

            public AddressViewHolder(View view) {
                monthLayout = (LinearLayout)ViewUtils.findViewInView(view, R.id.month_layout);
                monthImage = (ImageView)ViewUtils.findViewInView(view, R.id.month_image);
                divider = ViewUtils.findViewInView(view, R.id.item_divider);
            }
        }

    }

    /**
     * Set to the size of the last destination list parsed in onResponseString.
     */
    int itemCount = 0;
    /**
     * The no-argument Handler posts to the Looper of the thread that constructs the fragment.
     * Whatever message it gets, it shows the no-more-data toast, ends the refresh and allows
     * pulling from the start only. That stops further pull-ups until hasNoMoreData sets BOTH again
     * on a fresh load.
     */
    Handler noMoreDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewUtils.showToast(activity2, "没有更多数据");
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    };

    /**
     * Besides the return value, this chooses the URL by showType and builds the paging parameters.
     * A pull-up with enableRefresh false schedules the no-more-data toast after 1500 ms and
     * returns true, leaving paramMap as it was. Any other pull-up moves offset forward by
     * pageSize, so with pageSize 10 two pull-ups from a fresh load send start 20. A fresh load
     * resets offset to 0 and restores both pull directions.
     */
    @Override
    public boolean hasNoMoreData() {
        if (showType == 2) {
            url = "/index/rankDestination.html";
        } else {
            url = "/index/rankDetails.html";
        }
        if (pullUp) {
            if (!enableRefresh) {
                noMoreDataHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            } else {
                offset += pageSize;
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            offset = 0;
        }
        paramMap = new HashMap<String, Object>();
        paramMap = new HashMap<String, Object>();
        // The city comes from preferences and defaults to an empty string. Every value goes out as
        // a String, so start and limit are numbers turned into text.
        paramMap.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
        paramMap.put("rankId", rankId);
        paramMap.put("start", offset + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    /**
     * Left empty; clicks are handled by the per-cell listeners that go to clickView instead.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

}
