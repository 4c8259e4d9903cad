/*
 * Shows a pull-to-refresh list of travel entries for a home-page tab and keeps it lined up with an
 * outer scrolling header. hasNoMoreData sets the request url and a fresh cityId parameter map and
 * increments failCount. onResponseString parses the JSON into TravelBean items, fills the adapter
 * and reattaches the footer. onRequestError retries loadPage while failCount is below 3. The inner
 * adapter binds each TravelBean to a TravelViewHolder and sets this fragment as the click
 * listener, with the bean or author stored in the view tag. clickView reads that tag back, and for
 * the follow button it calls toggleFollow, whose POST callback flips the author's isFollow flag.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.index.bean.AuthorBean;
import com.telnetor.android.biz.index.bean.TravelBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.BadgeActivity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * 首页，精选玩法
 */
public class IndexSelectionFragment extends PtrListFragment implements AbsListView.OnScrollListener {

    /**
     * Header row inflated in initView and forced to headerHeight pixels; added as a non-selectable
     * list header so the real items start below that height.
     */
    private View headerView;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper in initView; null before then, which
     * is why onHeaderOffset and canPullDown check it.
     */
    private ListView listView4;
    /**
     * Passed to scrollListener.onScroll as its final argument.
     */
    private int scrollOffset = 0;
    /**
     * Pixel size of R.dimen.index_header, read in initView; used both for the header row height
     * and as part of the top margin of the loading, failed and no-data views.
     */
    private int headerHeight;
    /**
     * Clickable area inside footerView3; clicks reach clickView under R.id.footer_more.
     */
    LinearLayout footerMoreView;
    /**
     * Footer inflated once in initView but attached to the list only after a successful response
     * in onResponseString.
     */
    private View footerView3;
    /**
     * Counts request attempts: hasNoMoreData increments it, a code-200 response resets it to 0,
     * and onRequestError stops retrying once it reaches 3.
     */
    int failCount = 0;

    /**
     * Posts authorName and type to user/focusUser.html. On success the button and author.isFollow
     * are inverted from their current value, so the type sent does not decide the new state. Every
     * callback path re-enables the button, which the caller disables right after this call.
     */
    private void toggleFollow(final String type, final TravelBean travel, final Button button) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("authorName", travel.author.name);
        map.put("type", type);

        RequestBuilder builder = RequestBuilder.create(getBaseActivity());
        builder.setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // Label, selected state and flag always change together, so the row
                        // rebinds correctly when setItemView next reads isFollow.
                        if (!travel.author.isFollow) {
                            button.setSelected(true);
                            button.setText("已关注");
                            travel.author.isFollow = true;
                        } else {
                            button.setSelected(false);
                            button.setText("关注");
                            travel.author.isFollow = false;
                        }
                        button.setEnabled(true);
                    }
                }).setErrorCallback(new GsonRequest.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // An ApiError carrying code 200 is treated as no error and shows nothing;
                        // any other code shows the server message, and a non-API failure shows a
                        // generic network message.
                        if (error instanceof ApiError) {
                            int code = ((ApiError) error).getCode();
                            switch (code) {
                                case 200:
                                    break;

                                default:
                                    ViewUtils.showToast(activity2, error.getMessage());
                                    break;
                            }
                        } else {
                            ViewUtils.showToast(activity2, "网络错误");
                        }
                        // Runs for every error branch so the button never stays disabled after a
                        // failed request.
                        button.setEnabled(true);
                    }
        }).setParams(map).setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        // The request only runs asynchronously after queuing. Volley delivers callbacks on the
        // main thread, so they cannot run before clickView returns and its setEnabled(false) has
        // already taken effect.
        requestQueue2.add(request);
        return;
    }

    /**
     * Pushes the state views down by margin_size + headerHeight + newHeight. For example,
     * margin_size 10, headerHeight 200 and newHeight 50 give a top margin of 260 px. One params
     * object is shared by all three views.
     */
    private void updateHeaderMargin(int newHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewUtils.getScreenHeight(activity2);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_size) + headerHeight + newHeight, 0, 0);
        loadingLayout.setLayoutParams(params);
        failedLayout.setLayoutParams(params);

        // The no-data view is optional, unlike the loading and failed views.
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.index_travel_list_layut;
    }

    /**
     * Keeps the inner list aligned with the outer header offset and then moves the state views by
     * the same amount.
     */
    @Override
    public void onHeaderOffset(int newOffset) {
        if (listView4 != null) {
            // With offset 0 the last header view is put flush at the top. For example, with 2
            // header views (the wrapper's own plus headerView), position 1 is placed at y 0.
            if (newOffset == 0) {
                int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();

                listView4.setSelectionFromTop(headerCount - 1, 0);
            } else {

                // Otherwise the current first visible row stays first but is drawn newOffset
                // pixels from the top.
                listView4.setSelectionFromTop(listView4.getFirstVisiblePosition(), newOffset);
            }

            updateHeaderMargin(newOffset);
        }

    }

    /**
     * After the base handling, a new attempt is made while failCount is 0, 1 or 2. From 3 on,
     * refreshing stops and the failed view is shown.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        if (failCount < 3) {
            loadPage();
        } else {
            stopRefresh();

            showStateView(failedLayout);
            listView.onRefreshComplete();
        }
    }

    /**
     * Allows a pull only when the adapter has items, the inner list exists, the content view is
     * showing, and PtrDefaultHandler reports that the list can be pulled down.
     */
    public boolean canPullDown(PtrFrameLayout frame, View content) {
        boolean canRefresh = false;
        if (adapter.getCount() != 0 && listView4 != null) {
            if (contentView.isShown()) {
                canRefresh = in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, listView4, content);
            } else if (!loadingLayout.isShown() && failedLayout.isShown()) {
            }

        }
        return canRefresh;
    }

    @Override
    protected void onViewsReady() {

        super.onViewsReady();

    }

    /**
     * Refresh indicators are stopped and the content view shown before the code is checked; the
     * failure branch then swaps in the failed view. A null entity, or null data or result, leaves
     * the adapter's previous items untouched.
     */
    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);

        // The anonymous TypeToken subclass keeps the full nested generic type at runtime, which
        // Gson needs to build TravelBean elements rather than plain maps.
        Type type = new TypeToken<ResponseEntity<UserCollections<TravelBean>>>() {

        }.getType();
        ResponseEntity<UserCollections<TravelBean>> entity = gson2.fromJson(response, type);
        stopRefresh();

        showStateView(contentView);
        listView.onRefreshComplete();
        if (entity != null && (entity.code == 200)) {
            failCount = 0;
            UserCollections<TravelBean> collections = entity.data;
            if (collections != null && collections.result != null) {
                // Passes the result list to the adapter. The footer is then removed before it is
                // added, so repeated successful loads leave exactly one copy; removing a footer
                // that is not attached does nothing.
                adapter.setItems(collections.result);
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView3);
                ((ListView) listView.getRefreshableView()).addFooterView(footerView3);
            }
        } else {
            // No toast is shown when parsing gave null or the code is 205; any other non-200 code
            // shows the server message.
            if (entity != null && entity.code != 205) {
                ViewUtils.showToast(activity2, "" + entity.message);
            }

            showStateView(failedLayout);
        }
    }

    /**
     * Dispatches clicks by view id. The row views carry their data in tags set by setItemView: an
     * AuthorBean on the badge strip, and the whole TravelBean on the avatar and the follow button.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {

            case R.id.badges_layout:
                // Tag set at the bind step to travelObj.author; a row bound without badges never
                // gets this listener.
                AuthorBean authorBean = (AuthorBean) v.getTag();

                if (authorBean != null) {
                    // Any exception from building or starting the activity is only printed, so a
                    // bad tag value cannot end the click handler abnormally.
                    try {
                        Intent intent = new Intent(activity2, BadgeActivity.class);
                        intent.putExtra("userId", authorBean.id);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.retry_load:
                // Marks the next load as a first load and shows the loading view before requesting
                // again.
                firstLoad = true;
                showStateView(loadingLayout);
                loadPage();
                break;
            case R.id.footer_more:

                logEvent("home_travel_more");
                // Opens the search list through the app's telnetor scheme, passing the stored
                // cityId, or an empty string when none is saved.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://searchList"));

                intent.putExtra("cityid", AppPreferences.getInstance(activity2).getString("cityId", ""));

                startActivity(intent);
                break;

            case R.id.travel_list_header:

                logEvent("home_travel_icon");
                // The avatar's tag is the whole TravelBean, not the author, so the author is
                // reached through it. Nothing happens if either is null.
                TravelBean authorobj = (TravelBean) v.getTag();
                if (authorobj != null) {
                    if (authorobj.author != null) {
                        String url = String.format("telnetor://authorInfo?authorId=%s", authorobj.author.id);
                        HashMap mapdata = new HashMap();
                        mapdata.put("authorid", authorobj.author.id);
                        this.recordEvent("home_hot_travel_author", gson2.toJson(mapdata));
                        Intent authorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(authorIntent);
                    }

                }
                break;

            case R.id.travel_follow_button:

                BaseActivity activity = getBaseActivity();
                getBaseActivity();
                // A logged-out user is sent to the login deep link and the method returns without
                // touching the button or sending any request.
                boolean isLogin = ((AccountService) activity.getService2("account")).isLogin();
                if (!isLogin) {
                    Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(loginIntent);
                    return;

                } else {
                    TravelBean authorObj = (TravelBean) v.getTag();
                    Button followBut = (Button) v;
                    if (authorObj != null && authorObj.author != null) {
                        HashMap mapdata = new HashMap();
                        mapdata.put("authorid", authorObj.author.id);
                        // The action is chosen from the author's current isFollow flag: not
                        // followed sends a follow, followed sends a cancel.
                        if (!authorObj.author.isFollow) {

                            mapdata.put("action", "follow");

                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("type", "follow");
                            trackEvent("home_travel_Item_follow", param);

                            // Type "0" follows and "1" cancels. Both paths disable the button;
                            // toggleFollow's response or error callback enables it again.
                            toggleFollow("0", authorObj, (Button) v);
                            v.setEnabled(false);
                        } else {
                            mapdata.put("action", "cancel");

                            toggleFollow("1", authorObj, followBut);
                            followBut.setEnabled(false);

                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("type", "cancel");
                            trackEvent("home_travel_Item_follow", param);
                        }

                        // Serialises the author id and the chosen action for the recorded event.
                        String jsonData = gson2.toJson(mapdata);
                        Logger.info("====jsonData===" + jsonData);

                        this.recordEvent("home_hot_travel_follow", jsonData);
                    }

                }

                break;

            default:
                break;
        }
    }

    /**
     * Always returns false. Each call also sets the endpoint, replaces paramMap with a new map
     * holding only the stored cityId (empty if none), and counts one more attempt in failCount.
     */
    @Override
    public boolean hasNoMoreData() {

        url = ApiEndpoints.essentialPath;
        paramMap = new HashMap<String, String>();
        failCount++;
        paramMap.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", ""));
        return false;
    }

    @Override
    public void initData() {
        // The adapter must exist before any response arrives, because onResponseString and
        // canPullDown call it directly.
        adapter = new IndexTraveAdapter(activity2);
    }

    @Override
    protected void initView(View contentView2) {

        // The base initView must run first because the wrapper list and the state views used below
        // come from it.
        super.initView(contentView2);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.index_header);

        listView4 = (ListView) listView.getRefreshableView();

        headerView = inflater.inflate(R.layout.user_center_view_header_layout, null, false);

        // Forces the header to exactly headerHeight, whatever its layout file declares.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                headerHeight);
        headerView.setLayoutParams(params);
        listView4.setOnScrollListener(this);

        // Passing false makes the header non-selectable. It still counts in getHeaderViewsCount,
        // which onItemClick and onHeaderOffset subtract or use.
        listView4.addHeaderView(headerView, null, false);

        // Turns off the wrapper's own pull gesture; pulling is decided through canPullDown
        // instead.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        footerView3 = inflater.inflate(R.layout.index_travel_list_footer, null);
        footerMoreView = (LinearLayout) ViewUtils.findViewInView(footerView3, R.id.footer_more);
        footerMoreView.setOnClickListener(this);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same top margin that updateHeaderMargin gives for an offset of 0: margin_size plus
        // headerHeight.
        params2.setMargins(0, headerHeight + getResources().getDimensionPixelOffset(R.dimen.margin_size), 0, 0);
        loadingLayout.setLayoutParams(params2);

        failedLayout.setLayoutParams(params2);

        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(params2);
        }
        if (emptyText != null) {
            emptyText.setText("没有精选");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so they are shifted back to adapter indexes. For
        // example, with 2 headers, position 2 maps to item 0.
        int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();

        TravelBean travelBean = (TravelBean) adapter.getItem(position - headerCount);
        String travelId = travelBean.id;
        HashMap<String, String> ii = new HashMap<String, String>();

        HashMap maps = new HashMap();
        maps.put("travelid", travelId);
        maps.put("index", (position - headerCount) + "");

        // mediaType 1 is logged as video; every other value is logged as photo.
        if (travelBean.mediaType == 1) {
            ii.put("type", "video");
            maps.put("type", "video");
        } else {
            ii.put("type", "photo");
            maps.put("type", "photo");
        }

        String jsonData = gson2.toJson(maps);
        recordEvent("home_hot_travel", jsonData);

        trackEvent("home_travel_reports", ii);

        // Opens the item's url with request code 14. Exceptions from parsing or starting the
        // activity are caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(travelBean.url));
            startActivityForResult(intent, 14);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards each scroll event to scrollListener when one is set, appending scrollOffset.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                    scrollOffset);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Binds TravelBean items into reusable rows. Sizes used for the random POI label placement are
     * read once in the constructor.
     */
    private class IndexTraveAdapter extends ListAdapter<TravelBean> {

        private int defaultMargin = 0;
        private int randomSize = 0;
        private int screenWidth = 0;

        public IndexTraveAdapter(Context context) {
            super(context);

            // defaultMargin is the side margin in pixels. randomSize is the width left after two
            // margins, which bounds the random left offset. For example, 1080 − 2×30 = 1020.
            defaultMargin = (int) activity2.getResources().getDimension(R.dimen.margin_size);
            screenWidth = ViewUtils.getScreenWidth(activity2);
            randomSize = screenWidth - defaultMargin * 2;
        }

        /**
         * Formats epoch milliseconds as year.month.day in the default time zone, and returns an
         * empty string if formatting throws.
         */
        private String fomartTime(long millSeconds) {
            String dateStr = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                Date date = new Date();
                date.setTime(millSeconds);
                dateStr = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateStr;
        }

        /**
         * The first placeholder takes checkCount and the second takes tags, so (3, 5) yields 5
         * footprints followed by 3 ways of playing.
         */
        private String getAhthorTravelCount(int tags, int checkCount) {
            return String.format("%s个足迹,%s种玩法", checkCount, tags);
        }

        /**
         * Joins the essential label, the city name and each tag with " • ", then strips one
         * trailing separator. For example, an essential item in city X with no tags builds "label
         * • X • " and returns "label • X".
         */
        public String getSubTitle(TravelBean travelBean) {
            StringBuilder travelSubTitle = new StringBuilder();
            if (travelBean.isEssential) {
                travelSubTitle.append("精选玩法");
            }

            if (travelSubTitle.length() > 0) {
                travelSubTitle.append(" • ");
            }
            if (travelBean.cityName != null) {
                travelSubTitle.append(travelBean.cityName);
            }

            if (travelSubTitle.length() > 0) {
                travelSubTitle.append(" • ");
            }

            if (travelBean.tags != null && travelBean.tags.size() > 0) {
                for (int i = 0; i < travelBean.tags.size(); i++) {
                    travelSubTitle.append(travelBean.tags.get(i));
                    if (i < travelBean.tags.size() - 1) {
                        travelSubTitle.append(" • ");
                    }
                }

            }
            String pirceStr = travelSubTitle.toString();

            if (pirceStr.endsWith(" • ")) {
                pirceStr = pirceStr.substring(0, pirceStr.length() - 3);
            }

            return pirceStr;

        }

        /**
         * Fills a possibly recycled row. Because holders are reused, most fields set both their
         * shown and hidden states, and the badge and tag containers are emptied before refilling.
         * A null bean leaves the row as it was.
         */
        private void setItemView(final TravelViewHolder holder, final TravelBean travelObj,
                                 int position) {

            if (travelObj != null) {

                if (!TextUtils.isEmpty(travelObj.image)) {

                    // Video items show the play icon and hide both floating POI labels; other
                    // items lay those labels out in setPoiText.
                    if (travelObj.mediaType == 1) {
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.poiTopView.setVisibility(View.GONE);
                        holder.poiBottomView.setVisibility(View.GONE);
                    } else {
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        setPoiText(travelObj, holder);
                    }
                    ImageLoader.getInstance().displayImage(travelObj.image, holder.coverImage);
                }
                if (travelObj.author != null) {
                    if (!TextUtils.isEmpty(travelObj.author.name)) {
                        holder.authorName.setText(travelObj.author.name);
                        if (travelObj.author.badgeEntities != null
                                && travelObj.author.badgeEntities.size() > 0) {

                            holder.badgesLayout.removeAllViews();

                            holder.badgesLayout.setVisibility(View.VISIBLE);

                            holder.badgesLayout.setOnClickListener(IndexSelectionFragment.this);
                            holder.badgesLayout.setTag(travelObj.author);

                            int badgeCount = travelObj.author.badgeEntities.size();
                            // At most 4 badges are drawn. For example, an author with 6 badges
                            // shows the first 4.
                            badgeCount = (badgeCount > 4) ? 4 : badgeCount;

                            for (int i = 0; i < badgeCount; i++) {

                                View itemView = LayoutInflater.from(activity2).inflate(
                                        R.layout.badge_view,
                                        null);

                                holder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                                holder.badgesLayout.addView(itemView);
                                ImageView badgeNameImage = (ImageView) ViewUtils
                                        .findViewInView(itemView,
                                                R.id.badge_name_image);

                                if (travelObj.author.badgeEntities.get(i) != null
                                        && !TextUtils
                                                .isEmpty(travelObj.author.badgeEntities.get(i).badgeUrl)) {

                                    ImageLoader.getInstance().displayImage(travelObj.author.badgeEntities.get(i).badgeUrl,
                                            badgeNameImage);
                                }

                            }

                        } else {
                            holder.badgesLayout.setVisibility(View.GONE);
                        }

                    }

                    if (!TextUtils.isEmpty(travelObj.author.logo)) {
                        ImageLoader.getInstance().displayImage(travelObj.author.logo, holder.headerAvatar);
                    } else {
                        // Cancels any pending load into this recycled avatar and clears it, so
                        // another row's image does not appear.
                        ImageLoader.getInstance().cancelDisplayTask(holder.headerAvatar);
                        holder.headerAvatar.setImageDrawable(null);
                    }
                    holder.headerAvatar.setOnClickListener(IndexSelectionFragment.this);
                    // The avatar and follow button are tagged with the whole bean, which clickView
                    // expects.
                    holder.headerAvatar.setTag(travelObj);

                    if (travelObj.author.isFollow) {
                        holder.followButton.setText("已关注");

                    } else {
                        holder.followButton.setText("关注");
                    }
                    holder.followButton.setTag(travelObj);
                    holder.followButton.setSelected(travelObj.author.isFollow);
                    holder.followButton.setOnClickListener(IndexSelectionFragment.this);

                }
                holder.priceLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(travelObj.title)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(travelObj.title);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                // Builds "city | distance", using the separator only when both parts are present;
                // the line is hidden when both are empty.
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(travelObj.cityName)) {
                    builder.append("" + travelObj.cityName);
                }
                if (!TextUtils.isEmpty(travelObj.distance)) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append(" | ");
                    }
                    builder.append("" + travelObj.distance);
                }
                if (!TextUtils.isEmpty(builder.toString())) {
                    holder.poiView.setVisibility(View.VISIBLE);
                    holder.poiView.setText(builder.toString());
                } else {
                    holder.poiView.setVisibility(View.GONE);
                }

                if (travelObj.tags != null && travelObj.tags.size() > 0) {

                    int screenWidth = ViewUtils.getScreenWidth(activity2);
                    int margins = (int) getResources().getDimension(R.dimen.margin_size) * 2;

                    holder.placeTagsLayout.removeAllViews();
                    // measure(0, 0) measures the icon without constraints so its natural width is
                    // known before layout.
                    holder.placeIcon.measure(0, 0);
                    holder.placeTagsLayout.setVisibility(View.VISIBLE);
                    ArrayList<String> tagLists = new ArrayList<String>();

                    tagLists.addAll(travelObj.tags);

                    // Available width for the tag row: screen width minus both side margins, the
                    // icon width and margin_size_5, laid out in a single row.
                    holder.placeTagsLayout
                            .setWidth((screenWidth
                                    - margins
                                    - holder.placeIcon
                                            .getMeasuredWidth()
                    - getResources()
                            .getDimensionPixelOffset(R.dimen.margin_size_5)));

                    holder.placeTagsLayout.setMaxRow(1);
                    holder.placeTagsLayout.setMList(tagLists);

                    holder.placeTagsLayout.setClickListener(IndexSelectionFragment.this);

                    holder.placeTagsLayout.layoutTextTags();
                } else {
                    // INVISIBLE rather than GONE keeps the row's height when there are no tags.
                    holder.placeTagsLayout.setVisibility(View.INVISIBLE);
                }

                if (travelObj.likeNum > 0) {
                    holder.likeCountView.setVisibility(View.VISIBLE);
                    holder.likeCountView.setText("" + travelObj.likeNum);
                } else {
                    holder.likeCountView.setVisibility(View.GONE);
                }

                // The divider is hidden under the last item only.
                if (position == this.getCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(travelObj.comment)) {
                    holder.commentView.setVisibility(View.VISIBLE);
                    holder.commentView.setText(travelObj.comment);
                } else {
                    holder.commentView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Places up to two POI names over the cover image at random horizontal positions. The
         * first is 50 dp from the top and the second is aligned to the image bottom with a 70 dp
         * bottom margin. Chosen offsets are stored on the bean, so rebinding the same item keeps
         * them, and a stored 0 means none has been chosen yet.
         */
        private void setPoiText(TravelBean travelBean, TravelViewHolder holder2) {
            if (travelBean.pois == null || travelBean.pois.size() == 0) {
                holder2.poiTopView.setVisibility(View.GONE);
                holder2.poiBottomView.setVisibility(View.GONE);
                return;
            }
            if (travelBean.pois.size() > 0) {
                holder2.poiTopView.setVisibility(View.VISIBLE);
                holder2.poiTopView.setText(travelBean.pois.get(0));

                // Unconstrained measuring gives the label's text width, used as its fixed layout
                // width.
                holder2.poiTopView.measure(0, 0);
                int poiWidth = holder2.poiTopView.getMeasuredWidth();

                RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(poiWidth,
                        ViewUtils.dpToPx(activity2, 23f));

                // a random left position is picked once per item and kept on the bean
                if (travelBean.left1 == 0) {
                    Random random = new Random();
                    int randomNum = random.nextInt(randomSize);

                    // Keeps the label inside the right margin. With width 1080, margin 30 and
                    // label 200, a random 900 gives 1130 > 1050, so left becomes 850; a random 100
                    // gives left 130.
                    if (randomNum + poiWidth + defaultMargin > (screenWidth - defaultMargin)) {
                        travelBean.left1 = screenWidth - defaultMargin - poiWidth;
                        travelBean.right1 = screenWidth - defaultMargin;
                    } else {
                        travelBean.left1 = randomNum + defaultMargin;
                        travelBean.right1 = screenWidth - defaultMargin;
                    }
                }
                relativeLp.setMargins(travelBean.left1, ViewUtils.dpToPx(activity2, 50f), travelBean.right1,
                        0);

                holder2.poiTopView.setLayoutParams(relativeLp);
            } else {
                holder2.poiTopView.setVisibility(View.GONE);
            }
            if (travelBean.pois.size() > 1) {
                holder2.poiBottomView.setVisibility(View.VISIBLE);
                holder2.poiBottomView.setText(travelBean.pois.get(1));

                holder2.poiBottomView.measure(0, 0);
                int poiWidth = holder2.poiBottomView.getMeasuredWidth();
                RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(poiWidth,
                        ViewUtils.dpToPx(activity2, 23f));
                // Same placement rule as the first label, stored separately in left2 and right2.
                if (travelBean.left2 == 0) {
                    Random random = new Random();
                    int randomNum = random.nextInt(randomSize);

                    if (randomNum + poiWidth + defaultMargin > (screenWidth - defaultMargin)) {
                        travelBean.left2 = screenWidth - defaultMargin - poiWidth;
                        travelBean.right2 = screenWidth - defaultMargin;
                    } else {
                        travelBean.left2 = randomNum + defaultMargin;
                        travelBean.right2 = screenWidth - defaultMargin;
                    }
                }
                relativeLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.travel_home_image);

                relativeLp.setMargins(travelBean.left2, 0, travelBean.right2, ViewUtils.dpToPx(activity2,
                        70f));

                holder2.poiBottomView.setLayoutParams(relativeLp);
            } else {
                holder2.poiBottomView.setVisibility(View.GONE);
            }
        }

        /**
         * Inflates and tags a holder only for new rows; recycled rows reuse the holder stored in
         * their tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TravelViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.index_travel_list_item_layout,
                        null);
                viewHolder = new TravelViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TravelViewHolder) convertView.getTag();

            }

            TravelBean travelObj = getItem(position);
            setItemView(viewHolder, travelObj, position);
            return convertView;
        }
    }

    /**
     * Looks up every child view once per inflated row, so getView does not search the tree on each
     * bind.
     */
    private static class TravelViewHolder {

        ImageView coverImage;
        View divider;
        TextView authorName;
        TextView timeView;
        TextView titleView;
        CircleImageView headerAvatar;
        Button followButton;
        ImageView videoPlayIcon;
        TextView likeCountView;
        LinearLayout priceLayout;
        TextView subTitleView;
        TextView commentView;
        ImageView placeIcon;

        ImageView goodTravelIcon;

        TextView poiView;

        TextView poiTopView;
        TextView poiBottomView;
        LinearLayout badgesLayout;
        MutipleLabelLayout placeTagsLayout;

        public TravelViewHolder(View v) {
            headerAvatar = (CircleImageView) ViewUtils.findViewInView(v, R.id.travel_list_header);
            this.authorName = (TextView) ViewUtils.findViewInView(v, R.id.travel_author);

            this.titleView = (TextView) ViewUtils.findViewInView(v, R.id.index_travel_title);
            this.poiView = (TextView) ViewUtils.findViewInView(v, R.id.index_travel_poi);
            this.timeView = (TextView) ViewUtils.findViewInView(v, R.id.index_travel_time);
            this.subTitleView = (TextView) ViewUtils.findViewInView(v, R.id.travel_subtitle);
            this.likeCountView = (TextView) ViewUtils.findViewInView(v, R.id.like_count);
            this.followButton = (Button) ViewUtils.findViewInView(v, R.id.travel_follow_button);
            this.coverImage = (ImageView) ViewUtils.findViewInView(v, R.id.travel_home_image);

            this.goodTravelIcon = (ImageView) ViewUtils.findViewInView(v, R.id.good_travel_icon);
            priceLayout = (LinearLayout) ViewUtils.findViewInView(v, R.id.trave_price_layout);

            divider = ViewUtils.findViewInView(v, R.id.index_list_divider);
            this.poiTopView = (TextView) ViewUtils.findViewInView(v, R.id.index_poi_top);
            this.poiBottomView = (TextView) ViewUtils.findViewInView(v, R.id.index_poi_bottom);
            commentView = (TextView) ViewUtils.findViewInView(v, R.id.travel_comment);
            // Sets the cover image height as a fixed fraction of the screen width, so every row's
            // image keeps the same aspect at any screen size.
            int imageHeight = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.59305555f);
            coverImage.setLayoutParams(new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    imageHeight));
            this.placeTagsLayout = (MutipleLabelLayout) ViewUtils
                    .findViewInView(v, R.id.index_travel_item_place_tags);
            placeIcon = (ImageView) ViewUtils.findViewInView(v, R.id.index_travel_item_place_icon);

            badgesLayout = (LinearLayout) ViewUtils
                    .findViewInView(v, R.id.badges_layout);
            videoPlayIcon = (ImageView) ViewUtils
                    .findViewInView(v, R.id.travel_video_play);

        }

    }

}
