/*
 * Shows a paged, two-column list of travel entries from the discover search endpoint, with an
 * optional header holding a follow card, suggested goods and hot-word tags. A load starts in
 * hasNoMoreData, which fills the inherited url and paramMap from keyword, cityId, sortKey and the
 * current offset. onResponseString then rebuilds the header on a fresh load, fills or extends the
 * adapter and sets the pull mode from the server's hasNext flag. Sort choices, hot-word taps,
 * search results and the city-change broadcast all reset pullUp and reload. Follow-button taps
 * post a follow or cancel request and flip the card's state when it succeeds.
 */
package com.telnetor.android.biz.discover.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.discover.adapter.TravelGridAdater;
import com.telnetor.android.biz.discover.bean.DiscoverBean;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.discover.bean.FollowItemEntity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets pageSize before the base setup, and reads its arguments after it, so the inherited list and
 * state views exist first.
 */
public class IndexDiscoverFragment extends BaseListFragment {

    private View headerView;
    private View followLayout;
    private View goodsLayout;
    private View noResultLayout;
    private View headerDivider;
    private CircleImageView followImage;
    private TextView followTitle;
    private TextView travelNumber;
    private Button followButton;

    /**
     * Position of the selected sort entry. It indexes both the children of sortListLayout and
     * sortKeys, so those two must stay in the same order.
     */
    int sortIndex = 0;

    View titleDivider;
    ImageView sortButton;
    LinearLayout sortPopupLayout;
    PopupWindow sortPopup;
    LinearLayout sortListLayout;

    EditText searchInput;

    /**
     * True when the screen was opened with a back button. The search box is then re-laid out, a
     * tap on it finishes the host activity, and city-change broadcasts are ignored.
     */
    private boolean isBackMode = false;

    /**
     * Search keyword sent with each request; hot-word taps and search results replace it.
     */
    String keyword;
    /**
     * City sent with each request. When it is empty, the "cityId" value saved in AppPreferences is
     * used.
     */
    String cityId;

    ListView listView2;

    /**
     * Values sent as the "sort" parameter. They are indexed by the tags 0 to 4 that initSortPopup
     * sets on the sort entries.
     */
    String[] sortKeys = {"default", "distance", "likenum", "albumnum", "publishdate"};
    String sortKey = "default";

    /**
     * The argument keys written here ("isBack", "keyword", "cityid") must match the keys initView
     * reads back.
     */
    public static IndexDiscoverFragment newInstance(boolean isBackMode, String keyword, String cityid) {
        IndexDiscoverFragment fragment = new IndexDiscoverFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBack", isBackMode);
        args.putString("keyword", keyword);
        args.putString("cityid", cityid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Uses the two-column adapter below, so the list holds one row for every two entries.
        adapter = new TravelAdapter(activity2);
    }

    @Override
    protected void initView(View contentView) {
        // 16 entries per request, which is eight rows of two.
        pageSize = 16;
        super.initView(contentView);
        isBackMode = getArguments().getBoolean("isBack");
        keyword = getArguments().getString("keyword");
        cityId = getArguments().getString("cityid");
        titleDivider = ViewUtils.findViewInView(contentView, R.id.title_divider);
        sortButton = (ImageView) ViewUtils.findViewInView(contentView, R.id.sort);
        sortButton.setOnClickListener(this);
        initSortPopup();
        searchInput = (EditText) ViewUtils.findViewInView(contentView, R.id.input);
        // Not focusable, so a tap opens the separate search screen through clickView and never
        // raises the keyboard here.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this);
        // The header is inflated once and reused. onResponseString adds it to the list or removes
        // it on each fresh load.
        headerView = inflater.inflate(R.layout.discover_list_header_layout, null);
        followLayout = ViewUtils.findViewInView(headerView, R.id.follow_layout);
        goodsLayout = ViewUtils.findViewInView(headerView, R.id.goods_layout);
        noResultLayout = ViewUtils.findViewInView(headerView, R.id.no_result_search);
        headerDivider = ViewUtils.findViewInView(headerView, R.id.discover_header_divider);
        followImage = (CircleImageView) ViewUtils.findViewInView(headerView, R.id.follow_image);
        followTitle = (TextView) ViewUtils.findViewInView(headerView, R.id.follow_title);
        travelNumber = (TextView) ViewUtils.findViewInView(headerView, R.id.travel_number);
        followButton = (Button) ViewUtils.findViewInView(headerView, R.id.follow_button);
        listView2 = (ListView) listView.getRefreshableView();
        // In back mode, shows the back view and gives the search box a 30dp-high layout between
        // the back button and the sort/cancel area. A non-empty keyword is shown in the box.
        if (isBackMode) {
            backView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity2, 30));
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.LEFT_OF, R.id.sort_cancel_layout);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.back);
            searchInput.setLayoutParams(params);
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setText(keyword);
            }
        }
        // Registered here and unregistered in onDestroy, so the two calls pair over the fragment's
        // life.
        registerCityReceiver();
    }

    /**
     * Prepares the next request in the inherited url and paramMap fields. It returns true only for
     * a pull-up when enableRefresh is false; every other call returns false. A pull-up advances
     * the offset by pageSize, for example 0, then 16, then 32. A fresh load resets the offset to 0
     * and re-enables pulling from both ends.
     */
    @Override
    public boolean hasNoMoreData() {
        url = ApiEndpoints.discoverSearchPath;
        paramMap = new HashMap<String, String>();
        if (pullUp) {
            if (!enableRefresh) {
                return true;
            }
            offset += pageSize;
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            offset = 0;
        }
        paramMap.put("start", "" + offset);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(keyword)) {
            paramMap.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        } else {
            // With no city of its own, the request falls back to the saved city and then to an
            // empty string.
            paramMap.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
        }
        paramMap.put("sort", "" + sortKey);
        return false;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        showStateView(failedLayout);
    }

    /**
     * True while the last fresh load returned hot words. clickView reads it to choose which
     * analytics event a tile tap records.
     */
    private boolean hotwordSearching = false;

    /**
     * Parses the response into a ResponseEntity of DiscoverBean, then shows the content view and
     * ends the pull-to-refresh animation before any checks. A null parse result returns with the
     * content view showing.
     */
    @Override
    protected void onResponseString(String result) {
        super.onResponseString(result);
        ResponseEntity<DiscoverBean> tempData = gson2.fromJson(result, new TypeToken<ResponseEntity<DiscoverBean>>() {
        }.getType());
        showStateView(contentView);
        listView.onRefreshComplete();
        if (tempData != null) {
            // Any code other than 200 shows the failed view. Code 205 does so without a toast of
            // the server message.
            if (tempData.code != 200) {
                if (tempData.code != 205) {
                    ViewUtils.showToast(activity2, "" + tempData.message);
                }
                showStateView(failedLayout);
                return;
            }
        } else {
            return;
        }

        DiscoverBean data = tempData.data;
        if (null == data) {
            return;
        }

        // The header is only rebuilt on a fresh load. It is removed first so a second
        // addHeaderView never stacks two copies. It is added back, not selectable, only when there
        // is a follow item, suggested goods or hot words.
        if (!pullUp) {
            listView2.removeHeaderView(headerView);
            if (data.followItem == null && (data.suggestItems == null || data.suggestItems.isEmpty()) && (data.hotwords == null || data.hotwords.isEmpty())) {
                // do nothing
            } else {
                listView2.addHeaderView(headerView, null, false);
                if (data.suggestItems != null && !data.suggestItems.isEmpty()) {
                    goodsLayout.setVisibility(View.VISIBLE);
                    // The divider between the goods and follow sections only appears when both are
                    // present.
                    if (data.followItem != null) {
                        headerDivider.setVisibility(View.VISIBLE);
                    }
                    SuggestItemsFragment fragment = SuggestItemsFragment.newInstance(data.suggestItems, cityId, keyword);
                    // The goods fragment is swapped into goods_layout only while the fragment is
                    // not destroyed. Committing with state loss lets the swap run even after the
                    // host's state is saved.
                    if (!destroyed) {
                        activity2.getSupportFragmentManager().beginTransaction().replace(R.id.goods_layout, fragment, "goods").commitAllowingStateLoss();
                    }
                } else {
                    goodsLayout.setVisibility(View.GONE);
                }

                if (data.followItem == null) {
                    followLayout.setVisibility(View.GONE);
                } else {
                    followLayout.setVisibility(View.VISIBLE);
                    bindFollowItem(data.followItem);
                }

                if (data.hotwords != null && !data.hotwords.isEmpty()) {
                    hotwordSearching = true;
                    noResultLayout.setVisibility(View.VISIBLE);
                    bindHotwords(data.hotwords);
                } else {
                    hotwordSearching = false;
                    noResultLayout.setVisibility(View.GONE);
                }
            }
        }

        if (data.travels != null) {
            if (!pullUp) {
                // A fresh load replaces the list. The clear on an empty result makes sure no old
                // rows are left when nothing matched.
                if (data.travels.result.isEmpty()) {
                    adapter.clear();
                }
                adapter.setItems(data.travels.result);
            } else {
                adapter.addAll(data.travels.result);
            }

            // hasNext decides whether pull-up paging stays on. When it is off, a footer is added
            // only if more than 4 rows show. For example, 9 entries make 5 rows, so the footer
            // appears, while 8 entries make 4 rows, so it does not.
            enableRefresh = data.travels.hasNext;
            if (enableRefresh) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                int number = adapter.getCount();
                if (number > 4)
                    ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
            }
        }

    }

    /**
     * Fills the follow card from the item. The item is stored as the tag of the button and the
     * avatar, so clickView and toggleFollow act on the same object whose followed flag is later
     * flipped.
     */
    private void bindFollowItem(final FollowItemEntity item) {
        if (!TextUtils.isEmpty(item.title)) {
            followTitle.setText(item.title);
        } else {
            followTitle.setText("");
        }

        if (item.followed) {
            followButton.setText("已关注");
        } else {
            followButton.setText("关注");
        }
        followButton.setSelected(item.followed);
        followButton.setOnClickListener(this);
        followButton.setTag(item);
        // Builds the counts line from the non-zero counts, joined by a full-width comma. For
        // example, playNum 3 and fansNum 12 give "3玩法，12粉丝", and fansNum 0 gives "3玩法". With both
        // at zero the line is hidden.
        StringBuilder sbul = new StringBuilder();
        if (item.playNum > 0) {
            sbul.append("" + item.playNum).append("玩法");
        }
        if (item.fansNum > 0) {
            if (sbul.length() != 0) {
                sbul.append("，");
            }
            sbul.append("" + item.fansNum).append("粉丝");
        }
        if (!TextUtils.isEmpty(sbul.toString())) {
            travelNumber.setVisibility(View.VISIBLE);
            travelNumber.setText(sbul.toString());
        } else {
            travelNumber.setVisibility(View.GONE);
        }

        // The avatar is clickable only when the item has an icon; without one it keeps whatever
        // image it had, but its tag and listener are cleared.
        if (!TextUtils.isEmpty(item.icon)) {
            followImage.setPressedFlag(true);
            followImage.setTag(item);
            followImage.setOnClickListener(this);
            // Failed loads are ignored, and only a non-null bitmap replaces the avatar.
            ImageLoaderManager.getInstance().getImageLoader().get(item.icon, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        followImage.setImageBitmap(response.getBitmap());
                    }
                }
            });
        } else {
            followImage.setTag(null);
            followImage.setOnClickListener(null);
        }

    }

    /**
     * Single click handler for the fragment's own views, the sort popup, the header, the hot-word
     * tags and the grid cells. The adapter and initSortPopup register this fragment as the
     * listener, and the view id picks the branch.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.sort:
                showSortPopup(titleDivider);
                break;
            // Opens the search screen through the app's URI scheme. In back mode it passes the
            // current keyword and any city, then finishes the host activity. Both paths use the
            // same fade transition.
            case R.id.input:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://search_input"));
                if (isBackMode) {
                    intent.putExtra("keyword", keyword);
                    if (!TextUtils.isEmpty(cityId)) {
                        intent.putExtra("cityId", cityId);
                    }
                    startActivity(intent);
                    getActivity().finish();
                    Logger.info("=====resultFragment======");
                } else {
                    startActivity(intent);

                }
                activity2.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // Retry from the failed view: a fresh load from offset 0.
            case R.id.retry_load:
                showStateView(loadingLayout);
                pullUp = false;
                loadPage();
                break;
            // Grid cells carry their DiscoverResultEntity as a tag. The event name depends on
            // hotwordSearching. Any exception from building the event or starting the entry's URL
            // is caught and printed.
            case R.id.grid_item1:
            case R.id.grid_item2:
                DiscoverResultEntity item = (DiscoverResultEntity) v.getTag();
                if (item != null) {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(cityId)) {
                            map.put("cityid", cityId);
                        } else {
                            map.put("cityid", AppPreferences.getInstance(activity2).getString("cityId", ""));
                        }
                        map.put("type", "" + item.mediaType);
                        String jsonData = gson2.toJson(map);
                        Logger.info("====jsonData===" + jsonData);
                        if (hotwordSearching) {
                            recordEvent("discover_travels", jsonData);
                        } else {
                            recordEvent("discover_recommend_travels", jsonData);
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The tag on each sort entry is its index, from 0 to 4. The old selection is cleared
            // before sortIndex moves, then sortKey follows the new index. The list is cleared and
            // reloaded from offset 0, and the popup closes.
            case R.id.sort_default:
            case R.id.sort_distance:
            case R.id.sort_like:
            case R.id.sort_album:
            case R.id.sort_time:
                int index = (Integer) v.getTag();
                sortListLayout.getChildAt(sortIndex).setSelected(false);
                sortListLayout.getChildAt(index).setSelected(true);
                sortIndex = index;
                sortKey = sortKeys[sortIndex];
                HashMap<String, String> map = new HashMap<>();
                map.put("sort", sortKey);
                if (!TextUtils.isEmpty(cityId)) {
                    map.put("cityid", cityId);
                } else {
                    map.put("cityid", AppPreferences.getInstance(activity2).getString("cityId", ""));
                }
                if (!TextUtils.isEmpty(keyword)) {
                    map.put("keyword", keyword);
                }
                String jsonData = gson2.toJson(map);
                Logger.info("====jsonData===" + jsonData);
                recordEvent("discover_travel_sort", jsonData);
                showStateView(loadingLayout);
                pullUp = false;
                adapter.clear();
                loadPage();
                sortPopup.dismiss();
                break;
            // Author avatars carry the author id as a tag, and an empty id opens nothing.
            case R.id.author1:
            case R.id.author2:
                String str = (String) v.getTag();
                if (!TextUtils.isEmpty(str)) {
                    String url = String.format("telnetor://authorInfo?authorId=%s", str);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            // A hot-word tap makes the word the new keyword, shows it in the search box, records
            // the event and runs a fresh first load.
            case R.id.tag_button:
                String word = (String) v.getTag();
                Logger.info("=====word===" + word);
                if (!TextUtils.isEmpty(word)) {
                    HashMap<String, String> tagMap = new HashMap<>();
                    if (!TextUtils.isEmpty(cityId)) {
                        tagMap.put("cityid", cityId);
                    } else {
                        tagMap.put("cityid", AppPreferences.getInstance(activity2).getString("cityId", ""));
                    }
                    tagMap.put("keyword", word);
                    String json = gson2.toJson(tagMap);
                    Logger.info("====jsonData===" + json);
                    recordEvent("discover_hotword_search", json);
                    firstLoad = true;
                    pullUp = false;
                    showStateView(loadingLayout);
                    keyword = word;
                    searchInput.setText(keyword);
                    loadPage();
                }
                break;
            // Opens the followed target by type. Users and shops use followId, and tags use the
            // URI-encoded title. Nothing opens without a title or for any other type.
            case R.id.follow_image:
                FollowItemEntity itemE = (FollowItemEntity) v.getTag();
                Logger.info("========item====" + itemE);
                if (itemE != null && !TextUtils.isEmpty(itemE.title)) {
                    if (TextUtils.equals("user", itemE.type)) {
                        String url = String.format("telnetor://authorInfo?authorId=%s", itemE.followId);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (TextUtils.equals("tag", itemE.type)) {
                        String url = String.format("telnetor://tagInfo?tagName=%s", Uri.encode(itemE.title));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (TextUtils.equals("shop", itemE.type)) {
                        String url = String.format("telnetor://shopinfo?shopid=%s", itemE.followId);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                break;
            // Logged-out users are sent to the login screen. Otherwise the request action is "0"
            // when the item is not followed and "1" when it is. The button stays disabled until
            // toggleFollow's success or error listener turns it back on, which blocks repeat taps.
            case R.id.follow_button:
                BaseActivity baseActivity = getBaseActivity();
                getBaseActivity();
                AccountService accountService = (AccountService) baseActivity.getService2("account");
                if (!accountService.isLoggedIn()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                } else {
                    final FollowItemEntity item2 = (FollowItemEntity) v.getTag();
                    if (item2 != null) {
                        if (!item2.followed) {
                            toggleFollow("0", item2, (Button) v);
                            v.setEnabled(false);
                        } else {
                            toggleFollow("1", item2, (Button) v);
                            v.setEnabled(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the flat list of entries as rows of two. getCount reports rows, while super.getCount()
     * still counts entries.
     */
    class TravelAdapter extends TravelGridAdater {

        public TravelAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getCount() {
            // Rounds up so an odd count gets a last row with one entry. For example, 5 entries
            // give ceil(2.5), which is 3 rows.
            return (int) Math.ceil(super.getCount() / 2f);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            view = initItemView(null, view);
            GridItemHolder holder = (GridItemHolder) view.getTag();
            DiscoverResultEntity item1 = null, item2 = null;
            // Row p shows entries 2p and 2p+1. An index past the last entry gives null. For
            // example, with 5 entries, row 2 gets entry 4 and a null second cell.
            item1 = position * 2 <= super.getCount() - 1 ? (DiscoverResultEntity) getItem(position * 2) : null;
            item2 = position * 2 + 1 <= super.getCount() - 1 ? (DiscoverResultEntity) getItem(position * 2 + 1) : null;

            setItemView(item1, item2, holder, position);
            return view;
        }

        /**
         * Binds one row. Every visible field is set on each branch, including empty text and GONE,
         * so a recycled row view keeps nothing from the entry it showed before.
         */
        private void setItemView(DiscoverResultEntity item1, DiscoverResultEntity item2, GridItemHolder holder, int position) {
            // Only the last row shows its bottom divider.
            if (position == getCount() - 1) {
                holder.itemDivider.setVisibility(View.VISIBLE);
            } else {
                holder.itemDivider.setVisibility(View.GONE);
            }

            if (item1 != null) {
                holder.gridItem1.setOnClickListener(IndexDiscoverFragment.this);
                holder.gridItem1.setTag(item1);
                // A mediaType of 1 shows the video-play marker.
                if (item1.mediaType == 1) {
                    holder.videoPlay1.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlay1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item1.title)) {
                    holder.title1.setText(item1.title);
                } else {
                    holder.title1.setText("");
                }
                if (!TextUtils.isEmpty(item1.comment)) {
                    holder.desc1.setText(item1.comment);
                } else {
                    holder.desc1.setText("");
                }
                if (!TextUtils.isEmpty(item1.distance)) {
                    holder.distance1.setText(item1.distance);
                } else {
                    holder.distance1.setText("");
                }
                if (item1.albumNum > 0) {
                    holder.album1.setVisibility(View.VISIBLE);
                    holder.album1.setText("" + item1.albumNum);
                } else {
                    holder.album1.setVisibility(View.GONE);
                    holder.album1.setText("");
                }
                if (item1.likeNum > 0) {
                    holder.like1.setVisibility(View.VISIBLE);
                    holder.like1.setText("" + item1.likeNum);
                } else {
                    holder.like1.setVisibility(View.GONE);
                    holder.like1.setText("");
                }
                if (!TextUtils.isEmpty(item1.authorName)) {
                    holder.authorName1.setText(item1.authorName);
                } else {
                    holder.authorName1.setText("");
                }
                if (!TextUtils.isEmpty(item1.travelTitle)) {
                    holder.travelTitle1.setVisibility(View.VISIBLE);
                    holder.travelTitle1.setText("" + item1.travelTitle);
                } else {
                    holder.travelTitle1.setVisibility(View.GONE);
                    holder.travelTitle1.setText("");
                }
                if (!TextUtils.isEmpty(item1.authorIcon)) {
                    holder.author1.setOnClickListener(IndexDiscoverFragment.this);
                    holder.author1.setTag(item1.authorId);
                    ImageLoaderManager.getInstance().getImageLoader().get(item1.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.author1.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(item1.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(item1.imageUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                            // The cell's tag is compared with the item this request was made for.
                            // If the row view was reused for another entry before the image
                            // arrived, the late bitmap is dropped.
                            if (response != null && holder.gridItem1.getTag() == item1) {
                                holder.image1.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }
            }

            // A missing second entry hides the cell with INVISIBLE, not GONE, so the first cell
            // keeps its half-width place.
            if (item2 != null) {
                holder.gridItem2.setVisibility(View.VISIBLE);
                holder.gridItem2.setOnClickListener(IndexDiscoverFragment.this);
                holder.gridItem2.setTag(item2);
                if (!TextUtils.isEmpty(item2.title)) {
                    holder.title2.setText("" + item2.title);
                } else {
                    holder.title2.setText("");
                }
                if (item2.mediaType == 1) {
                    holder.videoPlay2.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlay2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item2.comment)) {
                    holder.desc2.setText(item2.comment);
                } else {
                    holder.desc2.setText("");
                }
                if (!TextUtils.isEmpty(item2.distance)) {
                    holder.distance2.setText(item2.distance);
                } else {
                    holder.distance2.setText("");
                }
                if (item2.albumNum > 0) {
                    holder.album2.setVisibility(View.VISIBLE);
                    holder.album2.setText("" + item2.albumNum);
                } else {
                    holder.album2.setVisibility(View.GONE);
                    holder.album2.setText("");
                }
                if (item2.likeNum > 0) {
                    holder.like2.setVisibility(View.VISIBLE);
                    holder.like2.setText("" + item2.likeNum);
                } else {
                    holder.like2.setVisibility(View.GONE);
                    holder.like2.setText("");
                }
                if (!TextUtils.isEmpty(item2.authorName)) {
                    holder.authorName2.setText(item2.authorName);
                } else {
                    holder.authorName2.setText("");
                }
                if (!TextUtils.isEmpty(item2.travelTitle)) {
                    holder.travelTitle2.setVisibility(View.VISIBLE);
                    holder.travelTitle2.setText("" + item2.travelTitle);
                } else {
                    holder.travelTitle2.setVisibility(View.GONE);
                    holder.travelTitle2.setText("");
                }

                if (!TextUtils.isEmpty(item2.authorIcon)) {
                    holder.author2.setOnClickListener(IndexDiscoverFragment.this);
                    holder.author2.setTag(item2.authorId);
                    ImageLoaderManager.getInstance().getImageLoader().get(item2.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.author2.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(item2.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(item2.imageUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null && holder.gridItem2.getTag() == item2) {
                                holder.image2.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }

            } else {
                holder.gridItem2.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reloads from offset 0 when the city-change action arrives, except in back mode. The next
     * request reads the city from the cityId field or the saved preference.
     */
    protected final BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("=======action====" + action);
            if (TextUtils.equals(action, "com.telnetor.change.city") && !isBackMode) {
                pullUp = false;
                showStateView(loadingLayout);
                loadPage();
            }
        }
    };

    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.change.city");
        activity2.registerReceiver(cityChangeReceiver, filter);
    }

    /**
     * Unregisters the receiver that initView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cityChangeReceiver != null) {
            activity2.unregisterReceiver(cityChangeReceiver);
        }
    }

    /**
     * Picks the endpoint and id parameter from the item's type: user, tag or shop. Any other type
     * leaves the path empty. The analytics action is "follow" or "cancel" from the item's current
     * state, and the request's "type" parameter is the action code from clickView.
     */
    private void toggleFollow(String action, final FollowItemEntity item, final Button btn) {
        String path = "";
        final HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals("user", item.type)) {
            params.put("userId", item.followId);
            path = ApiEndpoints.focusUserPath;
        } else if (TextUtils.equals("tag", item.type)) {
            path = ApiEndpoints.focusTagPath;
            params.put("tagId", item.followId);
        } else if (TextUtils.equals("shop", item.type)) {
            path = ApiEndpoints.focusShopPath;
            params.put("shopId", item.followId);
        }
        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put("id", item.followId);
        jsonMap.put("type", item.type);
        if (!item.followed) {
            jsonMap.put("action", "follow");
        } else {
            jsonMap.put("action", "cancel");
        }
        String jsonData = gson2.toJson(jsonMap);
        Logger.info("====jsonData===" + jsonData);
        recordEvent("discover_recommend_follow", jsonData);
        params.put("type", action);
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest req = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            // On success, flips the item's followed flag and the button's selected state and label
            // together, then re-enables the button.
            @Override
            public void onResponse(String result) {
                Logger.info("======result====" + result);
                if (!item.followed) {
                    btn.setSelected(true);
                    btn.setText("已关注");
                    item.followed = true;
                } else {
                    btn.setSelected(false);
                    btn.setText("关注");
                    item.followed = false;
                }
                btn.setEnabled(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An ApiError with code 200 shows no toast. Other API errors show their message,
                // and any other error shows a fixed network-error text. The item's state is left
                // as it was, and the button is re-enabled.
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity2, "网络错误");
                }
                btn.setEnabled(true);
            }
        });

        req.setParams(params);
        Logger.info("========url===" + url);
        Logger.info("========params===" + params);
        // Any pending request whose tag equals this URL is cancelled before the new one is queued.
        requestQueue2.cancelAll(url);
        requestQueue2.add(req);
    }


    /**
     * Lays out the hot words as tappable tags. They are fitted to the screen width minus twice the
     * margin_new_size dimension, and each tag reports its taps to clickView.
     */
    private void bindHotwords(ArrayList<String> hotwords) {
        int width = ViewUtils.getScreenWidth(activity2);
        int margin = (int) getResources().getDimension(R.dimen.margin_new_size) * 2;
        MutipleLabelLayout layout = (MutipleLabelLayout) ViewUtils.findViewInView(headerView, R.id.keywords_layout);
        layout.removeAllViews();
        if (hotwords == null || hotwords.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.setMList(hotwords);
            layout.setClickListener(this);
            layout.setWidth(width - margin);
            layout.layoutSelectableTags(null);
        }
    }

    private void showSortPopup(View anchor) {
        sortPopup.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Builds the full-screen sort popup once. Tapping its shadow area dismisses it. Each entry is
     * tagged with its index into sortKeys, and entry 0 starts selected so the view matches the
     * initial sortKey "default".
     */
    private void initSortPopup() {
        sortPopupLayout = (LinearLayout) inflater.inflate(R.layout.sort_list_layout, null);
        sortPopup = new PopupWindow(sortPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setAnimationStyle(R.style.dialog_album);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());

        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        int width = ViewUtils.getScreenWidth(activity2);
        int margin = (int) getResources().getDimension(R.dimen.margin_size) * 2;
        View windowShadow = ViewUtils.findViewInView(sortPopupLayout, R.id.window_shadow);
        windowShadow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortPopup.dismiss();
            }

        });
        sortListLayout = (LinearLayout) ViewUtils.findViewInView(sortPopupLayout, R.id.sort_list_layout);
        sortListLayout.getChildAt(0).setSelected(true);
        sortIndex = 0;
        View sortDefault = ViewUtils.findViewInView(sortPopupLayout, R.id.sort_default);
        sortDefault.setTag(0);
        sortDefault.setOnClickListener(this);

        View sortDistance = ViewUtils.findViewInView(sortPopupLayout, R.id.sort_distance);
        sortDistance.setTag(1);
        sortDistance.setOnClickListener(this);

        View sortLike = ViewUtils.findViewInView(sortPopupLayout, R.id.sort_like);
        sortLike.setTag(2);
        sortLike.setOnClickListener(this);

        View sortAlbum = ViewUtils.findViewInView(sortPopupLayout, R.id.sort_album);
        sortAlbum.setTag(3);
        sortAlbum.setOnClickListener(this);

        View sortTime = ViewUtils.findViewInView(sortPopupLayout, R.id.sort_time);
        sortTime.setTag(4);
        sortTime.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_fragment_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 24 with RESULT_OK, takes the returned keyword and runs a fresh first
        // load. The keyword field is replaced even when the returned value is empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 24) {
            keyword = data.getStringExtra("keyword");
            Logger.info("======keyword==" + keyword);
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setText(keyword);
            }
            firstLoad = true;
            pullUp = false;
            loadPage();
        }
    }

}
