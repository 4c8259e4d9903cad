/*
 * Shows the home tab's list of followed content: a pull-to-refresh ListView whose rows show either
 * travel posts or recommended-author cards, depending on the flag each page response carries.
 * Above the rows sit a fixed-height placeholder header and an interest header with three
 * recommended-author slots. Those slots are filled by a separate request and are paged three at a
 * time by the change button, and each slot exists twice (header and outer copies) that are kept in
 * step. Paging state inherited from PtrListFragment (offset, pullUp, enableRefresh) is prepared in
 * hasNoMoreData, advanced or rolled back in onResponseString and onRequestError, and reset by
 * login and logout broadcasts. Every follow control, in the header or in a row, goes through
 * toggleFollow, which flips the author's isFollow once the server call succeeds.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.ui.index.IndexActivity;
import com.telnetor.android.biz.index.bean.AuthorBean;
import com.telnetor.android.biz.index.bean.FollowBean;
import com.telnetor.android.biz.index.bean.TravelBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.BadgeActivity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtil;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页tab 关注列表
 */
public class IndexInterestFragment extends PtrListFragment implements AbsListView.OnScrollListener {
    /**
     * The header and outer sets each hold three author slots inside interestHeaderView.
     * bindAuthors fills slot N of both sets from the same AuthorBean, and all of these fields stay
     * null until bindAuthors first runs with a non-null list.
     */
    CircleImageView headerImage1, headerImage2, headerImage3;
    TextView headerTitle1, headerTitle2, headerTitle3;
    ImageView headerFollow1, headerFollow2, headerFollow3;
    RelativeLayout headerLayout1, headerLayout2, headerLayout3;
    CircleImageView outerImage1, outerImage2, outerImage3;
    TextView outerTitle1, outerTitle2, outerTitle3;
    ImageView outerFollow1, outerFollow2, outerFollow3;
    RelativeLayout outerLayout1, outerLayout2, outerLayout3;
    /**
     * Pixel height of the placeholder header, read from R.dimen.index_header in initView. It is
     * also the base of the top margin given to the loading, failed and no-data layouts.
     */
    private int headerHeight;
    /**
     * The ListView inside the pull-to-refresh wrapper. It is null until initView runs, which is
     * why onHeaderOffset and checkCanRefresh test it before use.
     */
    private ListView listView3;
    /**
     * The loading, failed and item views of the interest header. showState hides every entry and
     * then shows one, and initView adds only the views it actually finds.
     */
    protected ArrayList<View> stateViews2;
    private View headerPlaceholder;
    private View interestHeaderView;
    private Button retryButton2;
    private View failedView, loadingView, itemView;
    private LinearLayout authorLayout, authorOuterLayout;
    private Button changeButton;
    /**
     * Passed unchanged to scrollListener.onScroll. Nothing in this class assigns it after
     * initialisation.
     */
    private int scrollMode = 1;
    /**
     * Index in authors of the first author that the next bindAuthors call shows. Each call adds 3
     * to it, even when fewer authors remain, and loadAuthors resets it to 0 when a new list
     * arrives.
     */
    private int authorIndex = 0;
    private ArrayList<AuthorBean> authors;
    /**
     * 1：显示游记, 0：显示推荐作者
     **/
    int followFlag = 0;

    /**
     * Login and logout get the same treatment: back to the first page with pullUp false, rows
     * cleared, then authors and the list reloaded. offset is set to 1 here, but hasNoMoreData
     * replaces it with 0 whenever pullUp is false, so the reload asks for start=0. The receiver is
     * registered in initView and unregistered in onDestroy.
     */
    protected final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login")) {
                pullUp = false;
                offset = 1;
                adapter.clear();
                loadAuthors();
                loadPage();
            }
            if (action.equals("com.telnetor.android.logout")) {
                pullUp = false;
                offset = 1;
                adapter.clear();
                loadAuthors();
                loadPage();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.index_follow_list_layout;
    }

    /**
     * position 0 scrolls the list so that item headerCount - 2 sits at the top; with two headers
     * that is item 0, the placeholder. Any other value keeps the first visible item and moves its
     * top to position pixels. The state layouts are then re-margined to follow the same offset.
     */
    @Override
    public void onHeaderOffset(int position) {
        if (listView3 != null) {
            if (position == 0) {
                int temp = 2;
                int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                listView3.setSelectionFromTop(headerCount - temp, 0);
            } else {
                listView3.setSelectionFromTop(listView3.getFirstVisiblePosition(), position);
            }
            updateHeaderMargin(position);
        }
    }

    /**
     * Rolls offset back by one page so that the next pull-up asks for the same page again. For
     * example, offset 20 with pageSize 10 becomes 10, and hasNoMoreData later adds 10 back to give
     * 20. On the first page (offset 0) nothing is subtracted. The full-screen failure layout
     * appears only when no rows exist; rows already loaded stay visible.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        stopRefresh();
        listView.onRefreshComplete();
        if (offset > 0) {
            offset -= pageSize;
        }
        if (adapter.getCount() == 0) {
            showStateView(failedLayout);
        }
    }

    /**
     * Allows pull-down only when rows exist, listView3 is ready, the content view is shown and
     * PtrDefaultHandler finds listView3 scrolled to its top. While the loading or failed layout is
     * showing, the result stays false.
     */
    public boolean checkCanRefresh(PtrFrameLayout frame, View content) {
        boolean canRefresh = false;
        if (adapter.getCount() == 0 || listView3 == null) {
            return canRefresh;
        }
        if (contentView.isShown()) {
            canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, listView3, content);
        } else if (loadingLayout.isShown()) {

        } else if (failedLayout.isShown()) {

        }
        return canRefresh;
    }


    /**
     * The content view is shown and both refresh indicators are stopped before the code check, so
     * a non-200 or unparsable response still ends the spinner. In that case the adapter and
     * request3 are left untouched. followFlag is stored before the adapter changes, and
     * setItemView reads it for every row it binds.
     */
    @Override
    protected void onResponseString(String responseString) {
        super.onResponseString(responseString);

        ResponseEntity<FollowBean> responseEntity = gson2.fromJson(responseString, new TypeToken<ResponseEntity<FollowBean>>() {
        }.getType());
        showStateView(contentView);
        stopRefresh();
        listView.onRefreshComplete();
        if (responseEntity == null || responseEntity.code != 200) {
            return;
        }
        FollowBean followBean = responseEntity.data;
        if (followBean != null) {
            followFlag = followBean.flag;
            if (followBean.travel != null) {
                if (followBean.travel.result != null) {
                    // A refresh (pullUp false) replaces all rows, and an empty result clears them.
                    // A pull-up appends the new page after the existing rows.
                    if (!pullUp) {
                        if (followBean.travel.result.isEmpty()) {
                            adapter.clear();
                        } else {
                            adapter.setItems(followBean.travel.result);
                        }
                    } else {
                        adapter.addAll(followBean.travel.result);
                    }
                }

                // enableRefresh mirrors hasNext, and hasNoMoreData stops further pull-ups once it
                // is false. While more pages exist, only pull-from-end is allowed and the footer
                // is removed. On the last page, pulling is disabled and the footer is removed and
                // then added again, so it is never attached twice.
                enableRefresh = followBean.travel.hasNext;
                if (followBean.travel.hasNext) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //仅上拉刷新
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);  //禁用刷新
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                    ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
                }
            }
        } else {
            // A response with no data at all clears the rows and stops further paging.
            enableRefresh = false;
            adapter.clear();
        }
        // Reached only after a 200 response; the early return above leaves request3 as it was.
        request3 = null;
    }

    /**
     * One dispatcher for every view this fragment registers with setOnClickListener(this). Each
     * view's tag carries what the branch needs: an AuthorBean, a TravelBean or a URL string, set
     * in bindAuthors or setItemView.
     */
    @Override
    public void clickView(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The tag is the row's author, set in setItemView when the author has at least one
            // badge.
            case R.id.badges_layout: {
                AuthorBean authorBean = (AuthorBean) view.getTag();
                if (authorBean != null) {
                    try {
                        Intent intent = new Intent(activity2, BadgeActivity.class);
                        intent.putExtra("userId", authorBean.id);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Retry for the whole list. Setting pullUp to false makes hasNoMoreData request from
            // offset 0 again.
            case R.id.retry_load: {
                firstLoad = true;
                pullUp = false;
                showStateView(loadingLayout);
                loadPage();
                break;
            }
            // Retry for the interest header alone. The loading view is shown after the request is
            // queued; the response is delivered later and switches the view again.
            case R.id.interest_retry_load: {
                loadAuthors();
                showState(loadingView);
                break;
            }
            // While authorIndex is below 8 and authors remain past it, the next three authors are
            // shown from the list already held. Otherwise the loading view appears and
            // changeHandler refetches after 1 s, which resets authorIndex to 0. Trace with 9
            // authors: the first bind leaves the index at 3, then clicks show 3–5 (index 6) and
            // 6–8 (index 9), and the next click refetches. With 4 authors, one click shows author
            // 3 alone and the following click refetches.
            case R.id.interest_change_button: {
                int authorSize = authors.size();
                if (authorIndex < 8 && authorSize > authorIndex) {
                    bindAuthors(authors);
                } else {
                    //刷新推荐一次, 加载动画
                    showState(loadingView);
                    changeHandler.sendEmptyMessageDelayed(0, 1000);
                }
                recordEvent("home_interest_recommend_change", "");
                break;
            }
            // Follow icons in the header slots. A signed-out user is sent to the login deep link.
            // Otherwise the tagged author's current isFollow picks follow ("0") or cancel ("1").
            // The icon is disabled until toggleFollow's callback enables it again, so repeated
            // taps cannot stack requests. jsMap records the author id and the chosen action for
            // recordEvent.
            case R.id.interest_follow1:
            case R.id.interest_follow2:
            case R.id.interest_follow3: {
                AccountService accountService = (AccountService) ((IndexActivity) activity2).getService("account");
                if (!accountService.isLogined()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    AuthorBean authorBean = (AuthorBean) view.getTag();
                    ImageView follow = (ImageView) view;
                    if (authorBean != null) {
                        HashMap<String, String> jsMap = new HashMap<>();
                        jsMap.put("authorid", authorBean.id);
                        if (!authorBean.isFollow) {
                            jsMap.put("action", "follow");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "follow");
                            trackEvent("home_travel_Item_follow", map);
                            toggleFollow("0", authorBean, follow);
                            view.setEnabled(false);
                        } else {
                            jsMap.put("action", "cancel");
                            toggleFollow("1", authorBean, follow);
                            view.setEnabled(false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "cancel");
                            trackEvent("home_travel_Item_follow", map);
                        }
                        String jsonData = gson2.toJson(jsMap);
                        Logger.info("====jsonData===" + jsonData);
                        recordEvent("home_interest_travel_follow", jsonData);
                    }
                }
                break;
            }
            // The same follow flow, for the follow button on recommended-author rows (followFlag
            // 0).
            case R.id.author_focus_btn:
                AccountService accountService = (AccountService) ((IndexActivity) activity2).getService("account");
                if (!accountService.isLogined()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    AuthorBean authorBean = (AuthorBean) view.getTag();
                    Button follow = (Button) view;
                    if (authorBean != null) {
                        HashMap<String, String> jsMap = new HashMap<>();
                        jsMap.put("authorid", authorBean.id);
                        if (!authorBean.isFollow) {
                            jsMap.put("action", "follow");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "follow");
                            trackEvent("home_travel_Item_follow", map);
                            toggleFollow("0", authorBean, view);
                            view.setEnabled(false);
                        } else {
                            jsMap.put("action", "cancel");
                            toggleFollow("1", authorBean, follow);
                            view.setEnabled(false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "cancel");
                            trackEvent("home_travel_Item_follow", map);
                        }
                        String jsonData = gson2.toJson(jsMap);
                        Logger.info("====jsonData===" + jsonData);
                        recordEvent("home_interest_travel_follow", jsonData);
                    }
                }
                break;
            case R.id.travel_list_header:
                logEvent("home_follow_icon");
                TravelBean travelBean = (TravelBean) view.getTag();
                if (travelBean != null && travelBean.author != null) {
                    HashMap<String, String> jsMap = new HashMap<>();
                    jsMap.put("authorid", travelBean.author.id);
                    String jsonData = gson2.toJson(jsMap);
                    Logger.info("====jsonData===" + jsonData);
                    recordEvent("home_interest_travel_author", jsonData);
                    String authorUrl = String.format("telnetor://authorInfo?authorId=%s", travelBean.author.id);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorUrl));
                    startActivity(intent);
                }
                break;
            // The same follow flow, for the follow button on travel rows. Here the account service
            // is read from getBaseActivity rather than by casting activity2 to IndexActivity.
            case R.id.travel_follow_button:
                BaseActivity baseActivity = getBaseActivity();
                getBaseActivity();
                if (!((AccountService) baseActivity.getService("account")).isLogined()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    AuthorBean authorBean = (AuthorBean) view.getTag();
                    Button follow = (Button) view;
                    if (authorBean != null) {
                        HashMap<String, String> jsMap = new HashMap<>();
                        jsMap.put("authorid", authorBean.id);
                        if (!authorBean.isFollow) {
                            jsMap.put("action", "follow");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "follow");
                            trackEvent("home_travel_Item_follow", map);
                            toggleFollow("0", authorBean, view);
                            view.setEnabled(false);
                        } else {
                            jsMap.put("action", "cancel");
                            toggleFollow("1", authorBean, follow);
                            view.setEnabled(false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "cancel");
                            trackEvent("home_travel_Item_follow", map);
                        }
                        String jsonData = gson2.toJson(jsMap);
                        Logger.info("====jsonData===" + jsonData);
                        recordEvent("home_interest_travel_follow", jsonData);
                    }
                }
                break;
            // The tag is additionalInfo.url, set in setItemView. Any failure to parse it or start
            // the activity is caught and printed. This case falls through into default, which only
            // breaks.
            case R.id.show_follow_name:
                try {
                    String weburl = (String) view.getTag();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    /**
     * Prepares the next page request in url and paramMap. On a pull-up it returns true and changes
     * nothing once the last page was reached; otherwise it advances offset by one page, so with
     * pageSize 10 and offset 0 it sends start=10, limit=10. A refresh sends start=0. It returns
     * false whenever parameters were prepared.
     */
    @Override
    public boolean hasNoMoreData() {
        url = "/index/myFollows.html";
        if (pullUp) {
            if (!enableRefresh) {
                return true;
            }
            logEvent("home_follow_more");
            offset += pageSize;
        } else {
            offset = 0;
        }
        paramMap = new HashMap<String, String>();
        paramMap.put("start", offset + "");
        paramMap.put("limit", pageSize + "");

        return false;
    }

    /**
     * The inner adapter's constructor reads resources and the screen width through activity2, so
     * activity2 must already be set when this runs.
     */
    @Override
    public void initData() {
        adapter = new IndexTraveAdapter(activity2);
    }

    /**
     * Besides the base reload, refreshes the recommended authors in the interest header.
     */
    @Override
    public void reload() {
        super.reload();
        loadAuthors();
    }

    /**
     * The order of these steps matters. The placeholder header is added here, before loadAuthors
     * later adds the interest header, so the interest header always sits below it. The state
     * layouts are pushed down past the placeholder. loadAuthors and registerLoginReceiver run
     * last, once every header view they use has been found.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.index_header);
        listView3 = (ListView) listView.getRefreshableView();
        headerPlaceholder = inflater.inflate(R.layout.user_center_view_header_layout, null, false);
        // The placeholder reserves exactly headerHeight pixels at the top of the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerPlaceholder.setLayoutParams(params);
        listView3.setOnScrollListener(this);
        // Added as not selectable, so taps on the placeholder never reach onItemClick.
        listView3.addHeaderView(headerPlaceholder, null, false);
        interestHeaderView = inflater.inflate(R.layout.index_interest_follow_layout, null, false);
        retryButton2 = (Button) ViewUtils.findViewInView(interestHeaderView, R.id.interest_retry_load);
        retryButton2.setOnClickListener(this);
        loadingView = ViewUtils.findViewInView(interestHeaderView, R.id.interest_loading_layout);
        failedView = ViewUtils.findViewInView(interestHeaderView, R.id.interest_failed_layout);
        itemView = ViewUtils.findViewInView(interestHeaderView, R.id.interest_item_layout);
        authorLayout = ViewUtils.findViewInView(interestHeaderView, R.id.interest_author_layout);
        authorOuterLayout = ViewUtils.findViewInView(interestHeaderView, R.id.interest_author_outer_layout);
        stateViews2 = new ArrayList<>();
        if (loadingView != null) {
            stateViews2.add(loadingView);
        }
        if (failedView != null) {
            stateViews2.add(failedView);
        }
        if (itemView != null) {
            stateViews2.add(itemView);
        }
        changeButton = ViewUtils.findViewInView(interestHeaderView, R.id.interest_change_button);
        changeButton.setOnClickListener(this);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //仅上拉刷新
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Top margin = headerHeight + margin_size; for example, 200 px + 16 px puts the loading,
        // failed and no-data layouts 216 px from the top.
        contentParams.setMargins(0, headerHeight + getResources().getDimensionPixelOffset(R.dimen.margin_size), 0, 0);
        loadingLayout.setLayoutParams(contentParams);
        failedLayout.setLayoutParams(contentParams);
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(contentParams);
        }
        if (emptyText != null) {
            emptyText.setText("没有关注");
        }
        loadAuthors();
        registerLoginReceiver();
    }

    /**
     * ListView positions include the header views, so headerCount is subtracted to get the adapter
     * index. For example, with two headers, position 5 is item 3. That adapter index is what gets
     * logged. The detail screen opens with request code 14.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        TravelBean travelBean = (TravelBean) adapter.getItem(position - headerCount);
        if (travelBean != null) {
            HashMap<String, String> jsMap = new HashMap<>();
            jsMap.put("travelid", travelBean.id);
            jsMap.put("index", position - headerCount + "");
            HashMap<String, String> map = new HashMap<>();

            if (travelBean.mediaType == 1) {
                map.put("type", "video");
                jsMap.put("type", "video");
            } else {
                map.put("type", "photo");
                jsMap.put("type", "photo");
            }
            String jsonData = gson2.toJson(jsMap);
            Logger.info("====jsonData===" + jsonData);
            recordEvent("home_interest_travel", jsonData);
            trackEvent("home_follow_reports", map);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
            intent.putExtra("travelId", travelBean.id + "");
            startActivityForResult(intent, 14);
        }
    }

    /**
     * Passes every scroll on to the inherited scrollListener, adding scrollMode, whenever a
     * listener is set.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, scrollMode);
        }
    }

    /**
     * Only onScroll is needed; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /**
     * 获取推荐作者
     */
    private void loadAuthors() {
        // POSTs to baseUrl + recommendAuthorPath with the cityId kept in preferences. On code 200
        // with a non-null result, the interest header is attached, authors is replaced,
        // authorIndex is reset and the first three authors are bound. Code 205 fails silently, and
        // any other code shows the server message as a toast.
        String url = ApiEndpoints.recommendAuthorPath;
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.baseUrl).append(url);
        url = String.format("%s", sb.toString());

        AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String responseString = (String) response;
                        ResponseEntity<UserCollections<AuthorBean>> entity = gson2.fromJson(responseString,
                                new TypeToken<ResponseEntity<UserCollections<AuthorBean>>>() {
                                }.getType());
                        // Runs before the code check, so any parsed response, including an error
                        // code, leaves the item area visible rather than the loading view.
                        showState(itemView);
                        if (entity == null || entity.code != 200) {
                            if (entity != null && entity.code != 205) {
                                ViewUtils.showToast(activity2, "" + entity.message);
                            }
                            return;
                        }
                        UserCollections<AuthorBean> authorBeanUserCollections = entity.data;
                        if (authorBeanUserCollections != null && authorBeanUserCollections.result != null) {
                            // Removing the header before adding it keeps exactly one copy, however
                            // often authors are reloaded. Adding it after the placeholder places
                            // it below the placeholder.
                            listView3.removeHeaderView(interestHeaderView);
                            listView3.addHeaderView(interestHeaderView, null, false);
                            authors = authorBeanUserCollections.result;

                            authorIndex = 0;
                            bindAuthors(authors);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading view shows at once, and 1.5 s later a one-shot Handler
                // stops the pull refresh and shows the failed view.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        listView.onRefreshComplete();
                        showState(failedView);
                    }
                }.sendEmptyMessageDelayed(0, 1500);
                showState(loadingView);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        AppPreferences appPreferences = AppPreferences.getInstance(activity2);
        // When no city was stored, the fixed fallback id is sent instead.
        params.put("cityId", appPreferences.getString("cityId", "5448b9fa7996edbc1d249fbc"));
        request.setParams(params);
        // Volley's cancelAll with the url as tag drops any still-pending request carrying that tag
        // before the new one is queued.
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);
    }

    /**
     * Shows authors[authorIndex], [authorIndex+1] and [authorIndex+2] in slots 1–3. Slots past the
     * end of the list are made INVISIBLE, which keeps their space. A null list does nothing and
     * leaves authorIndex unchanged. Trace: with size 5 and authorIndex 3, slot 1 gets author 3,
     * slot 2 gets author 4, slot 3 is hidden, and authorIndex becomes 6. Both slide animations
     * start on every non-null call.
     */
    private void bindAuthors(ArrayList<AuthorBean> authors) {
        if (authors != null) {
            int maxSize = authors.size();
            Animation animation = AnimationUtils.loadAnimation(activity2, R.anim.map_bottom_view_anim_left);
            authorOuterLayout.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(activity2, R.anim.map_bottom_view_anim);
            authorLayout.startAnimation(animation);
            Logger.error("====headerContent==");
            // The slot views are looked up once, on the first call; headerLayout1 being null marks
            // that none have been found yet.
            if (headerLayout1 == null) {
                headerLayout1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_layout1);
                headerLayout2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_layout2);
                headerLayout3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_layout3);
                headerImage1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_image1);
                headerImage2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_image2);
                headerImage3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_image3);
                headerTitle1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_title1);
                headerTitle2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_title2);
                headerTitle3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_title3);
                headerFollow1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_follow1);
                headerFollow2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_follow2);
                headerFollow3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_follow3);

                outerLayout1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_layout1);
                outerLayout2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_layout2);
                outerLayout3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_layout3);
                outerImage1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_image1);
                outerImage2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_image2);
                outerImage3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_image3);
                outerTitle1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_title1);
                outerTitle2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_title2);
                outerTitle3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_title3);
                outerFollow1 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_follow1);
                outerFollow2 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_follow2);
                outerFollow3 = ViewUtils.findViewInView(interestHeaderView, R.id.interest_outer_follow3);


            }
            if (maxSize > authorIndex) {
                AuthorBean authorBean = authors.get(authorIndex);
                headerLayout1.setVisibility(View.VISIBLE);
                outerLayout1.setVisibility(View.VISIBLE);
                // An empty name leaves the slot's previous text in place.
                if (!TextUtils.isEmpty(authorBean.name)) {
                    headerTitle1.setText(authorBean.name);
                    outerTitle1.setText(authorBean.name);
                }
                // Only the header icon gets the tag and click listener. The outer icon just
                // mirrors its selected state, here and in toggleFollow.
                outerFollow1.setSelected(authorBean.isFollow);
                headerFollow1.setSelected(authorBean.isFollow);
                headerFollow1.setTag(authorBean);
                headerFollow1.setOnClickListener(IndexInterestFragment.this);
                // Only a non-null bitmap is applied, and it goes to both the header and the outer
                // image. On error the slot keeps whatever image it had.
                ImageLoaderManager.getInstance().loadImage(authorBean.logo, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {

                        if (arg0.getBitmap() != null) {
                            headerImage1.setImageBitmap(arg0.getBitmap());
                            outerImage1.setImageBitmap(arg0.getBitmap());
                        }
                    }
                });
            } else {
                headerLayout1.setVisibility(View.INVISIBLE);
                outerLayout1.setVisibility(View.INVISIBLE);
            }
            // authorIndex advances whether or not this slot was filled; this makes each call move
            // exactly three places.
            authorIndex++;
            if (maxSize > authorIndex) {
                AuthorBean authorBean = authors.get(authorIndex);
                headerLayout2.setVisibility(View.VISIBLE);
                outerLayout2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(authorBean.name)) {
                    headerTitle2.setText(authorBean.name);
                    outerTitle2.setText(authorBean.name);
                }
                outerFollow2.setSelected(authorBean.isFollow);
                headerFollow2.setSelected(authorBean.isFollow);
                headerFollow2.setTag(authorBean);
                headerFollow2.setOnClickListener(IndexInterestFragment.this);
                ImageLoaderManager.getInstance().loadImage(authorBean.logo, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {
                        if (arg0.getBitmap() != null) {

                            headerImage2.setImageBitmap(arg0.getBitmap());
                            outerImage2.setImageBitmap(arg0.getBitmap());
                        }

                    }
                });
            } else {
                headerLayout2.setVisibility(View.INVISIBLE);
                outerLayout2.setVisibility(View.INVISIBLE);
            }
            authorIndex++;
            if (maxSize > authorIndex) {
                AuthorBean authorBean = authors.get(authorIndex);
                headerLayout3.setVisibility(View.VISIBLE);
                outerLayout3.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(authorBean.name)) {
                    headerTitle3.setText(authorBean.name);
                    outerTitle3.setText(authorBean.name);
                }
                outerFollow3.setSelected(authorBean.isFollow);
                headerFollow3.setSelected(authorBean.isFollow);
                headerFollow3.setTag(authorBean);
                headerFollow3.setOnClickListener(IndexInterestFragment.this);
                ImageLoaderManager.getInstance().loadImage(authorBean.logo, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {
                        if (arg0.getBitmap() != null) {
                            headerImage3.setImageBitmap(arg0.getBitmap());
                            outerImage3.setImageBitmap(arg0.getBitmap());
                        }
                    }
                });
            } else {
                headerLayout3.setVisibility(View.INVISIBLE);
                outerLayout3.setVisibility(View.INVISIBLE);
            }
            authorIndex++;
        }
    }

    /**
     * actionType "0" follows and "1" cancels, as the callers pass it. Both paths disable the view
     * first, and both callbacks enable it again.
     */
    private void toggleFollow(final String actionType, final AuthorBean authorBean, final View view) {

        // The request sends the author name and the action type to user/focusUser.html. The
        // success callback ignores the response body: any success flips isFollow from the value it
        // had when the callback runs, updates the selected state and, for Buttons, the label. An
        // ApiError with a non-200 code shows its own message, and any other error shows a generic
        // network message.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authorName", authorBean.name);
        params.put("type", actionType);
        RequestBuilder builder = RequestBuilder.create(IndexInterestFragment.this.getBaseActivity());
        builder.setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new com.android.volley.Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        if (!authorBean.isFollow) {
                            view.setSelected(true);
                            if (view instanceof Button) {
                                ((Button) view).setText("已关注");
                            }
                            authorBean.isFollow = true;
                        } else {
                            view.setSelected(false);
                            if (view instanceof Button) {
                                ((Button) view).setText("+关注");
                            }
                            authorBean.isFollow = false;
                        }
                        view.setEnabled(true);
                        // Compared by identity. When a header icon was toggled, its outer twin is
                        // given the same selected state; row buttons match none of these branches.
                        if (view == headerFollow1) {
                            outerFollow1.setSelected(view.isSelected());
                        } else if (view == headerFollow2) {
                            outerFollow2.setSelected(view.isSelected());
                        } else if (view == headerFollow3) {
                            outerFollow3.setSelected(view.isSelected());
                        }
                    }
                })
                .setErrorCallback(new GsonRequest.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        if (error instanceof ApiError) {
                            if (((ApiError) error).getCode() != 200) {
                                ViewUtils.showToast(activity2, error.getMessage());
                            }
                        } else {
                            ViewUtils.showToast(activity2, "网络错误");
                        }
                        view.setEnabled(true);
                    }
                })
                .setParams(params)
                .setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        requestQueue2.add(request);
    }

    /**
     * Puts the loading, failed and no-data layouts at headerHeight + top + margin_size. For
     * example, headerHeight 200, top -50 and margin 16 give a top margin of 166.
     */
    private void updateHeaderMargin(int top) {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int windowHeight = ViewUtils.getScreenHeight(activity2);
        int size = getResources().getDimensionPixelSize(R.dimen.margin_size);
        int loadingHeight = windowHeight - size - (headerHeight + top);
        int contentHeight = loadingHeight / 2;

        int margin = headerHeight + top + size;
        contentParams.setMargins(0, margin, 0, 0);
        loadingLayout.setLayoutParams(contentParams);
        failedLayout.setLayoutParams(contentParams);
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(contentParams);
        }
    }

    /**
     * A null view changes nothing. Otherwise every registered state view is hidden and then the
     * given one is shown, so at most one of the three stays visible.
     */
    private void showState(View view) {
        if (view != null) {
            for (View stateView : stateViews2) {
                stateView.setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更换推荐
     */
    Handler changeHandler = new Handler() {

        // Handles the delayed message sent by the change button and refetches the recommended
        // authors.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadAuthors();
        }
    };

    /**
     * 注册登出登录监听器
     */
    private void registerLoginReceiver() {
        // Listens for both the logout and the login action with the single loginReceiver. Called
        // once, from initView; onDestroy undoes it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.login");
        activity2.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver registered in initView, after the base class has finished its own
     * teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity2.unregisterReceiver(loginReceiver);
    }

    /**
     * Binds recycled rows through TravelItemHolder. Each row's layout is chosen by the fragment's
     * followFlag at bind time, not by anything stored in the bean.
     */
    private class IndexTraveAdapter extends ListAdapter<TravelBean> {
        private int defaultMargin = 0, randomSize = 0, screenWidth = 0;

        public IndexTraveAdapter(Context context) {
            super(context);
            defaultMargin = (int) activity2.getResources().getDimension(R.dimen.margin_size);
            screenWidth = ViewUtils.getScreenWidth(activity2);
            // Screen width minus one margin on each side; for example, 1080 - 2 × 16 = 1048.
            randomSize = screenWidth - defaultMargin * 2;
        }

        /**
         * Inflates only when no view is being recycled and keeps the holder in the view's tag, so
         * later binds skip the id lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TravelItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.index_travel_list_item_layout, null);
                holder = new TravelItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TravelItemHolder) convertView.getTag();
            }

            setItemView(holder, getItem(position), position);
            return convertView;
        }

        /**
         * followFlag 1 shows the travel layout, and 0 shows the author-card layout. Any other
         * value leaves both layouts as the previous binding set them. Because rows are recycled,
         * fields that are set only when data is present (author name, images, author info) keep
         * the old row's content when that data is missing.
         */
        private void setItemView(final TravelItemHolder holder, TravelBean bean, final int position) {
            //flag 1：游记, 0：推荐作者
            if (followFlag == 1) {
                holder.followLayout1.setVisibility(View.VISIBLE);
                holder.followLayout2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.image)) {
                    // topPoi and bottomPoi are hidden only for videos; the photo branch leaves
                    // them as the recycled row had them.
                    if (bean.mediaType == 1) {
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.topPoi.setVisibility(View.GONE);
                        holder.bottomPoi.setVisibility(View.GONE);
                    } else {
                        holder.videoPlayIcon.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(bean.image, holder.homeImage);
                }
                if (bean.author != null) {
                    if (!TextUtils.isEmpty(bean.author.name)) {
                        holder.authorName.setText(bean.author.name);
                    }
                    // The badge strip is emptied and rebuilt on every bind, and shows at most four
                    // badges, so 6 badges give 4 views. An author with no badges hides the strip.
                    if (bean.author.badgeEntities != null && bean.author.badgeEntities.size() > 0) {
                        holder.badgesLayout.removeAllViews();
                        holder.badgesLayout.setVisibility(View.VISIBLE);
                        holder.badgesLayout.setOnClickListener(IndexInterestFragment.this);
                        holder.badgesLayout.setTag(bean.author);
                        int size = bean.author.badgeEntities.size();
                        if (size > 4) {
                            size = 4;
                        }
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(activity2).inflate(R.layout.badge_view, null);
                            holder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                            holder.badgesLayout.addView(view);
                            ImageView badgeNamImageView = (ImageView) ViewUtils.findViewInView(view, R.id.badge_name_image);
                            // A null entry or an empty URL still adds its badge view, but with no
                            // image loaded.
                            if (bean.author.badgeEntities.get(i) != null && !TextUtils.isEmpty(bean.author.badgeEntities.get(i).badgeUrl)) {
                                ImageLoader.getInstance().displayImage(bean.author.badgeEntities.get(i).badgeUrl, badgeNamImageView);
                            }
                        }
                    } else {
                        holder.badgesLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.author.logo)) {
                        ImageLoader.getInstance().displayImage(bean.author.logo, holder.avatar);
                        holder.avatar.setOnClickListener(IndexInterestFragment.this);
                        holder.avatar.setTag(bean);
                    }
                    // The follow label and selected state come from the author's current isFollow.
                    // The author is also the tag that the travel_follow_button branch of clickView
                    // reads.
                    if (bean.author.isFollow) {
                        holder.followButton.setText("已关注");
                    } else {
                        holder.followButton.setText("+关注");
                    }
                    holder.followButton.setTag(bean.author);
                    holder.followButton.setSelected(bean.author.isFollow);
                    holder.followButton.setOnClickListener(IndexInterestFragment.this);
                }
                holder.priceLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(bean.title)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(bean.title);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
                if (bean.additionalInfo != null) {
                    if (!TextUtils.isEmpty(bean.additionalInfo.source)) {
                        holder.followNameText.setVisibility(View.VISIBLE);
                        // The colour span runs from index 4 to the end. The leading prefix is four
                        // characters, so the '#' and the source name are coloured.
                        String value = "你关注了#" + bean.additionalInfo.source;
                        SpannableString spannableString = new SpannableString(value);
                        int index = value.length();
                        int color = getResources().getColor(R.color.list_loading_color);
                        spannableString.setSpan(new ForegroundColorSpan(color), 4, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.followNameText.setText(spannableString);
                        holder.followNameText.setOnClickListener(IndexInterestFragment.this);
                        holder.followNameText.setTag(bean.additionalInfo.url);
                    } else {
                        holder.followNameText.setVisibility(View.GONE);
                    }
                } else {
                    holder.followNameText.setVisibility(View.GONE);
                }


                // cityName and distance are joined with " | ", as in "Hangzhou | 1.2km". Either
                // one alone is shown by itself, and when both are empty the line is hidden.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(bean.cityName)) {
                    sb.append(bean.cityName + "");
                }
                if (!TextUtils.isEmpty(bean.distance)) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" | ");
                    }
                    sb.append(bean.distance + "");
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    holder.poi.setVisibility(View.VISIBLE);
                    holder.poi.setText(sb.toString());
                } else {
                    holder.poi.setVisibility(View.GONE);
                }

                // A like count of zero or less hides the counter instead of showing 0.
                if (bean.likeNum > 0) {
                    holder.likeCount.setVisibility(View.VISIBLE);
                    holder.likeCount.setText(bean.likeNum + "");
                } else {
                    holder.likeCount.setVisibility(View.GONE);
                }

                // The last row drops its divider; the check is against the current item count, so
                // it updates as pages are appended.
                if (position == getCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);

                }
                if (!TextUtils.isEmpty(bean.comment)) {
                    holder.commentText.setVisibility(View.VISIBLE);
                    holder.commentText.setText(bean.comment);
                } else {
                    holder.commentText.setVisibility(View.GONE);
                }
            } else if (followFlag == 0) {
                // The author is stored on authorBg so that the asynchronous image callback below
                // can tell whether the recycled row still shows the same author.
                holder.followLayout2.setVisibility(View.VISIBLE);
                holder.followLayout1.setVisibility(View.GONE);
                holder.followLayout2.setOnClickListener(IndexInterestFragment.this);
                final AuthorBean authorBean = bean.author;
                holder.authorBg.setTag(authorBean);
                if (authorBean != null) {
                    holder.interestAuthorName.setText(authorBean.name);
                    if (!TextUtils.isEmpty(authorBean.addition)) {
                        holder.authorInfo.setText(authorBean.addition);
                    }
                    holder.focusButton.setTag(authorBean);
                    holder.focusButton.setSelected(authorBean.isFollow);
                    holder.focusButton.setOnClickListener(IndexInterestFragment.this);
                    if (!TextUtils.isEmpty(authorBean.logo)) {
                        String logoUrl = new String(authorBean.logo);
                        ImageLoaderManager.getInstance().loadImage(BitmapUtils.getResizedUrl(logoUrl, BitmapUtils.ImageSize.S300), new com.android.volley.toolbox.ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {

                            }

                            @Override
                            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {
                                // Compared by identity with the author captured for this bind. If
                                // the row has since been rebound to another author, the late
                                // bitmap is dropped.
                                if (arg0.getBitmap() != null && holder.authorBg.getTag() == authorBean) {
                                    // The 300-size image is turned into a drawable on a worker
                                    // thread and set as the card background.
                                    new BitmapDrawableTask(holder.authorBg).execute(arg0.getBitmap());
                                }
                            }
                        });
                        logoUrl = new String(authorBean.logo);
                        // The avatar is loaded separately at the 150 size through the Universal
                        // Image Loader.
                        ImageLoader.getInstance().displayImage(BitmapUtils.getResizedUrl(logoUrl, BitmapUtils.ImageSize.C150), holder.authorImage);
                    }
                }
            }
        }

        /**
         * Converts the first Bitmap passed to execute into a Drawable with BitmapUtil.toDrawable
         * on a worker thread. onPostExecute then sets it on the captured ImageView on the main
         * thread.
         */
        private class BitmapDrawableTask extends AsyncTask<Bitmap, Object, Drawable> {

            ImageView imageView;

            private BitmapDrawableTask(ImageView imageView) {
                this.imageView = imageView;
            }

            @Override
            protected Drawable doInBackground(Bitmap[] params) {
                return decodeBitmap(params);
            }

            protected Drawable decodeBitmap(Bitmap[] params) {
                Drawable drawable = BitmapUtil.toDrawable(params[0]);

                return drawable;
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                showDrawable(drawable);
            }

            protected void showDrawable(Drawable drawable) {
                super.onPostExecute(drawable);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * One holder per inflated row. It caches the views of both the travel layout and the
     * author-card layout, because setItemView switches between them on the same row.
     */
    private static class TravelItemHolder {
        CircleImageView avatar;
        TextView authorName, subtitle, likeCount;
        ImageView goodTravelIcon, placeIcon, homeImage, videoPlayIcon;
        TextView title, poi, timeText, topPoi, bottomPoi, commentText;
        MutipleLabelLayout placeTags;
        Button followButton;
        LinearLayout priceLayout;
        LinearLayout badgesLayout, followLayout1, followLayout2;
        View divider;
        TextView followNameText;
        TextView interestAuthorName, authorInfo;
        Button focusButton;
        CircleImageView authorImage;
        ImageView authorBg;

        public TravelItemHolder(View root) {
            avatar = ViewUtils.findViewInView(root, R.id.travel_list_header);
            authorName = ViewUtils.findViewInView(root, R.id.travel_author);
            subtitle = ViewUtils.findViewInView(root, R.id.travel_subtitle);
            likeCount = ViewUtils.findViewInView(root, R.id.like_count);
            followButton = ViewUtils.findViewInView(root, R.id.travel_follow_button);
            homeImage = ViewUtils.findViewInView(root, R.id.travel_home_image);
            goodTravelIcon = ViewUtils.findViewInView(root, R.id.good_travel_icon);
            priceLayout = ViewUtils.findViewInView(root, R.id.trave_price_layout);
            divider = ViewUtils.findViewInView(root, R.id.index_list_divider);
            title = ViewUtils.findViewInView(root, R.id.index_travel_title);
            poi = ViewUtils.findViewInView(root, R.id.index_travel_poi);
            timeText = ViewUtils.findViewInView(root, R.id.index_travel_time);
            topPoi = ViewUtils.findViewInView(root, R.id.index_poi_top);
            bottomPoi = ViewUtils.findViewInView(root, R.id.index_poi_bottom);
            commentText = ViewUtils.findViewInView(root, R.id.travel_comment);

            // Image height is screen width × 0.59305555; for example, a 1080 px wide screen gives
            // (int) 640.49… = 640 px. The same height is applied to the travel image and to the
            // author-card background.
            int height = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.59305555f);
            homeImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            placeTags = ViewUtils.findViewInView(root, R.id.index_travel_item_place_tags);
            placeIcon = ViewUtils.findViewInView(root, R.id.index_travel_item_place_icon);
            videoPlayIcon = ViewUtils.findViewInView(root, R.id.travel_video_play);
            followLayout1 = ViewUtils.findViewInView(root, R.id.interest_follow_layout1);
            followLayout2 = ViewUtils.findViewInView(root, R.id.interest_follow_item2);
            authorBg = ViewUtils.findViewInView(root, R.id.interest_author_bg);
            authorImage = ViewUtils.findViewInView(root, R.id.interest_author_image);
            authorBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            interestAuthorName = ViewUtils.findViewInView(root, R.id.interest_author_name);
            authorInfo = ViewUtils.findViewInView(root, R.id.interest_author_information);
            focusButton = ViewUtils.findViewInView(root, R.id.author_focus_btn);

            badgesLayout = ViewUtils.findViewInView(root, R.id.badges_layout);
            followNameText = ViewUtils.findViewInView(root, R.id.show_follow_name);

        }
    }
}
