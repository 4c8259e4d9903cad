/*
 * Shows a feed of followed content in a recycler list. loadData builds paging parameters in
 * interceptLoad, and requestData fetches a page. The page fills the list with followed posts, or,
 * when a refresh comes back empty, with recommended authors, while a header shows up to five
 * recommended avatars. Row, avatar, image and button clicks all reach clickView with the fragment
 * as listener, and view tags carry the URLs, beans and image indexes each case needs. Like and
 * follow toggles change the bean and button at once and revert on request failure, while
 * collecting goes through a list dialog and an album update request; a broadcast receiver reloads
 * the feed on login or logout.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.message.bean.AttentionBean;
import com.telnetor.android.ui.message.bean.AttentionTravelBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

/**
 * 关注feed页
 */
public class IndexFeedsFragment extends BaseRecyclerFragment<BaseMultiItem> {

    @APIService
    HomeService homeService;

    /**
     * Created in initAdapter as a FeedAdapter. Every load, error state and header update goes
     * through it, so those methods assume initAdapter has already run.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * Optional feed filter. It is reset to empty on each refresh and sent as groupId only when
     * non-empty.
     */
    public String groupId;
    /**
     * Image row width in pixels, set in initView to the screen width minus four spacings.
     * bindTravelImages divides it into one, two or three tiles.
     */
    public int itemWidth;
    /**
     * 10dp converted to pixels. It sets the width reduction in initView and the gaps between image
     * tiles.
     */
    public int spacing;
    /**
     * Recommended-authors header, inflated once in initAdapter and reattached by
     * showRecommendAuthors. setBannerVisible also finds its banner text inside it.
     */
    public View headerView;
    /**
     * Optional listener whose onRefresh runs when a refresh request finishes, whether it succeeds
     * or fails. This class only reads it and never assigns it.
     */
    public HomeRefreshListener loadStateHelper;
    /**
     * 登录状态关注提示布局
     */
    public FrameLayout tipLayout;
    /**
     * Text inside the tip layout. The first follow toggle that finds it empty fills it from
     * R.string.login_tips.
     */
    public TextView hintText;
    /**
     * Hides the tip and sets tipDismissed when clicked.
     */
    public ImageView closeButton;
    /**
     * Source of the focusUser and socialLike calls, annotated the same way as homeService.
     */
    @APIService
    UserService userService;
    /**
     * The collect dialog currently built by showCollectDialog, or null after a dialog_cancel click
     * clears it.
     */
    public ListDialog collectDialog;
    /**
     * Once true it stays true for the fragment's life, so later successful follows no longer
     * reveal tipLayout.
     */
    public boolean tipDismissed = false; //用户不想再看到关注提示

    /**
     * Reloads the feed from the first page on login and logout broadcasts. It is registered in
     * initView and unregistered in onDestroy.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to the analytics auto-track helper before the action check.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login") || TextUtils.equals(action, "com.telnetor.android.logout")) {
                // The reload only runs when refreshLayout is set; broadcasts that arrive while it
                // is null are ignored.
                if (refreshLayout != null) {
                    loadData(true);
                }
            }
        }
    };


    /**
     * The shared recycler layout. initView also looks up tips_layout, hint_text and close in it.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_recycler;
    }

    /**
     * Starts the adapter with no data. The header is inflated once without a parent, so
     * showRecommendAuthors can attach the same view again after each load.
     */
    @Override
    public void initAdapter() {
        adapter = new FeedAdapter(null);
        headerView = inflater.inflate(R.layout.header_model_community_recommends, null);
        recyclerView.setAdapter(adapter);
        // Lets the list take part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * Rebuilds paramMap for the coming request and always returns false, so the load is never
     * blocked. Paging is offset-based: with pageSize 10, a refresh sends start 0 and two
     * load-mores then send 10 and 20.
     */
    @Override
    public boolean interceptLoad(boolean refresh) {
        // A fresh map on each call, so no key from the previous request, such as groupId, carries
        // over.
        paramMap = new HashMap<>();
        if (refresh) {
            pageIndex = 0;
            groupId = "";
        } else {
            // The offset advances before the request is sent. requestData's onFailure subtracts
            // pageSize again, so a retry asks for the same offset.
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(groupId)) {
            paramMap.put("groupId", groupId);
        }
        return false;
    }

    /**
     * Gives the base class the response type to parse. The anonymous TypeToken subclass keeps the
     * generic AttentionBean argument available at runtime.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<AttentionBean>>() {

        }.getType();
    }


    /**
     * Sends myFeeds with the parameters interceptLoad just built. The reply is applied through
     * handleSuccess or onFailure below.
     */
    @Override
    public void requestData(final boolean refresh) {
        // The tip is hidden at the start of every request, so it only shows between a follow and
        // the next load.
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
        HttpUtil.request(this, homeService.myFeeds(paramMap), new HttpResponse() {
            public void handleSuccess(AttentionBean data) {
                // A null body leaves the list untouched and skips finishLoading.
                if (data != null) {
                    if (refresh) {
                        if (loadStateHelper != null) {
                            loadStateHelper.onRefresh();
                        }
                    }
                    // The header is rebuilt on every successful page, load-more pages included,
                    // whenever moreRecommend is non-null.
                    showRecommendAuthors(data.moreRecommend);
                    if (data.travels != null) {
                        // When a refresh returns an empty followed feed, the recommended authors (item type 2)
                        // replace the list and the banner is shown. Otherwise a refresh replaces
                        // the items and a load-more appends to them.
                        if (data.travels.result == null || data.travels.result.isEmpty()) {
                            // On load-more an empty page changes no items here. Whether paging
                            // continues is decided by setLoadMoreEnabled below.
                            if (refresh) {
                                setBannerVisible(true);
                                adapter.setItems(data.recommendAuthors);
                            }
                        } else {
                            if (refresh) {
                                setBannerVisible(false);
                                adapter.setItems(data.travels.result);
                            } else {
                                adapter.addItems(data.travels.result);
                            }
                        }
                        // Follows the server's hasNext flag rather than comparing the page size.
                        setLoadMoreEnabled(data.travels.hasNext);
                    }
                    finishLoading(refresh);
                }
            }

            // A failed load-more rolls pageIndex back, for example from 20 to 10, so the next
            // attempt refetches the page that failed. A failed refresh keeps pageIndex at 0.
            @Override
            public void onFailure(HttpCode errorCode) {
                if (refresh) {
                    if (loadStateHelper != null) {
                        loadStateHelper.onRefresh();
                    }
                }
                if (!refresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(refresh);
                // The error view is shown only while the fragment is attached.
                if (isAdded()) {
                    showErrorState();
                }
            }

            // Base callback. It casts the parsed body to the type declared in getDataType.
            @Override
            public void onSuccess(Object o) {
                handleSuccess((AttentionBean) o);
            }
        });
    }


    /**
     * Runs after the base view setup. It computes the image sizes, wires the tip and close views,
     * registers the login receiver, and moves the state views to the top. Example: a 1080px screen
     * where 10dp is 30px gives itemWidth 1080 - 120 = 960.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        spacing = ViewUtils.dp(mContext, 10);
        itemWidth = ViewUtils.screenWidth(mContext) - spacing * 4;
        tipLayout = (FrameLayout) ViewUtils.findView(view, R.id.tips_layout);
        hintText = (TextView) ViewUtils.findView(view, R.id.hint_text);
        closeButton = (ImageView) ViewUtils.findView(view, R.id.close);
        if (tipLayout != null) {
            tipLayout.setOnClickListener(this);
        }
        closeButton.setOnClickListener(this);
        // This registration pairs with the unregister in onDestroy.
        registerLoginReceiver();
        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Together with the cast above, the loading view sits at the top 20dp down instead of
        // centered; the error and empty views get the same treatment below.
        loadingView.setPadding(0, ViewUtils.dp(mContext, 20), 0, 0);
        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp(mContext, 20), 0, 0);
        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp(mContext, 20), 0, 0);
        setPullEnabled(false, false);
    }


    /**
     * Replaces the base load flow. interceptLoad fills the params, the first load puts the loading
     * view into the adapter's empty-view slot, and then requestData runs.
     */
    @Override
    public void loadData(boolean refresh) {
        if (interceptLoad(refresh)) {
            return;
        }
        if (isfirstload) {
            if (adapter != null) {
                adapter.setEmptyView(loadingView);
            }
        }
        requestData(refresh);
    }

    /**
     * Uses the same adapter empty-view slot that loadData fills with the loading view.
     */
    @Override
    public void showErrorState() {
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public void scrollToTop() {
        // Any exception thrown by the jump is caught and ignored.
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * One click handler for the fragment's own views and every view the adapter binds. Each case
     * reads what it needs from tags set in bindTravel, bindTravelImages, bindAuthor or
     * showRecommendAuthors.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.recommends_layout:
                goActionPage("telnetor://recommends");
                break;
            case R.id.source_layout:
            case R.id.author_frame:
                // The tag holds a link string; for source_layout it is additionalInfo.url, set in
                // bindTravel.
                goActionPage((String) v.getTag());
                break;
            case R.id.like_num:
                // like_num carries its AttentionTravelBean as its plain tag, set in bindTravel.
                AttentionTravelBean bean = (AttentionTravelBean) v.getTag();
                if (bean != null) {
                    toggleLike(bean, v);
                }
                break;
            case R.id.collect_num: {
                AttentionTravelBean attentionTravelBean = (AttentionTravelBean) v.getTag();
                if (attentionTravelBean != null) {
                    String contentId = attentionTravelBean.contentId;
                    String contentType = attentionTravelBean.contentType;
                    // The view is passed on as a TextView so collectAlbum can later write the new
                    // count and state into it.
                    showCollectDialog((TextView) v, attentionTravelBean, contentId, contentType);
                }
            }
            break;
            case R.id.media_layout: //多个图片
            case R.id.left:
            case R.id.right: {
                // Image views carry the bean under R.id.travel_title and their tile index under
                // R.id.item_entity: left is 0, right is 1 and media_layout is 2.
                AttentionTravelBean travelBean = (AttentionTravelBean) v.getTag(R.id.travel_title);
                int selectIndex = (int) v.getTag(R.id.item_entity);
                // The viewer opens only when pageImages has entries; bindTravel builds that list
                // from imageInfos.
                if (travelBean != null && travelBean.pageImages != null && !travelBean.pageImages.isEmpty()) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(travelBean.videoUrl)) {
                        intent.putExtra("videoUrl", travelBean.videoUrl);
                    }
                    intent.putExtra("showInfo", true);
                    intent.putExtra("comment", travelBean.comment);
                    intent.putExtra("pageUrl", travelBean.url);
                    // When bindTravel builds pageImages it keeps at most nine URLs, so the viewer
                    // receives that capped list.
                    intent.putStringArrayListExtra("urls", travelBean.pageImages);
                    intent.putExtra("selected", selectIndex);
                    intent.putExtra("isAll", false);
                    goActionPage("telnetor://view_pager", intent);
                }
            }
            break;
            case R.id.follow_button: //关注按钮
                // Following needs a signed-in account. Signed-out users are sent to the login page
                // and the button is left unchanged.
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                } else {
                    // The plain tag is the AuthorBean. The position stored under R.id.travel_title
                    // is not read here.
                    toggleFollow((AuthorBean) v.getTag(), v);
                }
                break;
            case R.id.avatar: //点击用户头像
                // The tag holds the author page link or the shop URL set in bindTravel, or the
                // author link set in bindAuthor.
                goActionPage((String) v.getTag(R.id.travel_title));
                break;
            case R.id.tips_layout:
                // Tapping the tip reloads from the first page and then hides it.
                if (refreshLayout != null) {
                    loadData(true);
                    tipLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.close:
                // Remembered so that later successful follows do not bring the tip back.
                tipDismissed = true;
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.dialog_cancel: {
                if (collectDialog != null) {
                    collectDialog.dismiss();
                    // Clearing the reference lets the next collect click build a fresh dialog.
                    collectDialog = null;
                }
            }
            break;
        }
    }

    /**
     * 用户操作关注
     */
    public final void toggleFollow(final AuthorBean bean, final View view) {
        // Optimistic follow toggle. The request type comes from the old state (0 follows, 1
        // unfollows), then the bean and button flip at once, and onFailure flips them back.
        // Following an unfollowed author sends type 0 and shows the followed label before the
        // reply arrives.
        final HashMap<String, String> para = new HashMap<>();
        para.put("userId", bean.id); //作者id
        // This must be read before isFollow is flipped below; reading it afterwards would send the
        // opposite action.
        para.put("type", (!bean.isFollow ? "0" : "1")); //传1表示取消
        if (!bean.isFollow) {
            //还没有关注
            bean.isFollow = true;
        } else {
            bean.isFollow = false;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(bean.isFollow ? "已关注" : "关注");
            view.setSelected(bean.isFollow);
        }
        // Fills the tip text only while it is empty, parsing the login_tips string as HTML.
        if (TextUtils.isEmpty(ViewUtils.getText(hintText))) {
            String value = getResources().getString(R.string.login_tips);
            hintText.setText(Html.fromHtml(value));
        }
        HttpUtil.request(this, userService.focusUser(para), new HttpResponse() {
            public void handleSuccess(ResponseEntity data) {
                if (data != null) {
                    // Success here needs code 200 in the body as well as a successful transport.
                    // Other codes go to the shared network error handler, and only onFailure
                    // reverts the button.
                    if (data.code == 200) {
                        // After each successful follow or unfollow the tip is shown, unless the
                        // user has closed it.
                        if (!tipDismissed)
                            tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        NetCommonUtils.netWorkError(data.code, data.message);
                    }
                } else {
                    // A missing body shows a network error toast.
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // Undoes the optimistic flip so the bean and button return to their state before
                // the tap.
                bean.isFollow = !bean.isFollow;
                if (view instanceof TextView) {
                    ((TextView) view).setText(bean.isFollow ? "已关注" : "关注");
                    view.setSelected(bean.isFollow);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ResponseEntity) o);
            }
        });
    }

    /**
     * Shows or hides the hot_travel_tips text in the header; requestData shows it when recommended
     * authors replace an empty feed. isShown is also false while an ancestor is hidden, so the
     * show branch can set VISIBLE on a view that already has it.
     */
    public final void setBannerVisible(boolean visible) {
        TextView bannerView = (TextView) ViewUtils.findView(headerView, R.id.hot_travel_tips);
        if (visible) {
            if (!bannerView.isShown()) {
                bannerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (bannerView.getVisibility() != View.GONE) {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * like游记
     */
    public final void toggleLike(final AttentionTravelBean item, final View view) {
        //本地先处理
        if (item.isLike) {
            // Optimistic like toggle. The count changes locally first and is clamped at zero on
            // unlike, so an item showing 0 likes stays at 0. onFailure applies the same toggle
            // again to undo it.
            item.isLike = false;
            item.likeNum--;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.isLike = true;
            // Liking adds one with no upper check.
            item.likeNum++;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(item.likeNum + "");
            view.setSelected(item.isLike);
        }
        // contentId and contentType are sent only when non-empty. type is read after the flip, so
        // 0 means the new state is liked and 1 cancels it.
        HashMap<String, String> para = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) para.put("contentId", item.contentId);
        if (!TextUtils.isEmpty(item.contentType)) para.put("contentType", item.contentType);
        para.put("type", item.isLike ? "0" : "1"); //传1表示取消
        HttpUtil.request(this, userService.socialLike(para), new HttpResponse() {
            public void handleSuccess(JifenBean data) {
                if (data != null) {
                    // The reply may award points. A positive jifenCount is shown in a toast, and
                    // zero or less shows nothing.
                    if (data.jifenCount > 0) {
                        ToastUtil2.show("积分+ " + data.jifenCount);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // The undo runs the same toggle on the already-flipped state. That restores
                // isLike, and likeNum moves one step back the other way, still clamped at zero.
                if (item.isLike) {
                    item.isLike = false;
                    item.likeNum--;
                    if (item.likeNum <= 0) {
                        item.likeNum = 0;
                    }
                } else {
                    item.isLike = true;
                    item.likeNum++;
                }
                if (view instanceof TextView) {
                    ((TextView) view).setText(item.likeNum + "");
                    view.setSelected(item.isLike);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((JifenBean) o);
            }
        });
    }

    /**
     * Listens for the login and logout actions that loginReceiver checks. It is registered on
     * mContext, and onDestroy unregisters it from that same context.
     */
    public final void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, then nulls the field so a second onDestroy skips
        // the unregister.
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * A null list leaves the header as it is. Otherwise the header is removed and set again so
     * repeated calls do not stack headers, then the five avatar slots are filled in list order and
     * the unused ones hidden. With three authors, avatars 1 to 3 show and 4 and 5 are gone.
     */
    public final void showRecommendAuthors(ArrayList<AuthorBean> authors) {
        if (authors != null) {
            adapter.removeAllHeaderView();
            adapter.setHeaderView(headerView);
            //推荐作者布局
            LinearLayout recommendLayout = (LinearLayout) ViewUtils.findView(headerView, R.id.recommends_layout);
            // Tapping the header row opens the recommends page through clickView.
            recommendLayout.setOnClickListener(this);
            CircleImageView avatarIV = (CircleImageView) ViewUtils.findView(headerView, R.id.avatar_1);
            if (authors.size() > 0) {
                avatarIV.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, authors.get(0).logo, avatarIV);
            } else {
                avatarIV.setVisibility(View.GONE);
            }
            avatarIV = (CircleImageView) ViewUtils.findView(headerView, R.id.avatar_2);
            if (authors.size() > 1) {
                avatarIV.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, authors.get(1).logo, avatarIV);
            } else {
                avatarIV.setVisibility(View.GONE);
            }
            avatarIV = (CircleImageView) ViewUtils.findView(headerView, R.id.avatar_3);
            if (authors.size() > 2) {
                avatarIV.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, authors.get(2).logo, avatarIV);
            } else {
                avatarIV.setVisibility(View.GONE);
            }
            avatarIV = (CircleImageView) ViewUtils.findView(headerView, R.id.avatar_4);
            if (authors.size() > 3) {
                avatarIV.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, authors.get(3).logo, avatarIV);
            } else {
                avatarIV.setVisibility(View.GONE);
            }
            avatarIV = (CircleImageView) ViewUtils.findView(headerView, R.id.avatar_5);
            if (authors.size() > 4) {
                avatarIV.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, authors.get(4).logo, avatarIV);
            } else {
                avatarIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new ListDialog on every call and passes contentId and contentType in its arguments
     * bundle. The dialog reports the chosen albums as a list tag on its bottom_bar click.
     */
    public final void showCollectDialog(final TextView textView, final AttentionTravelBean bean, String contentId, String contentType) {
        collectDialog = new ListDialog();
        collectDialog.setCancelable(true);
        collectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bottom_bar: {
                        List<AlbumUpdateBean> beans = (List<AlbumUpdateBean>) v.getTag();
                        // An empty or missing selection only closes the dialog. Otherwise a
                        // progress dialog shows until collectAlbum gets a reply.
                        if (beans != null && !beans.isEmpty()) {
                            showToastDialog("采集中");
                            collectAlbum(textView, bean, beans);
                            collectDialog.dismiss();
                        } else {
                            collectDialog.dismiss();
                        }
                    }
                    break;
                }
                // Analytics click tracking runs after the switch for every click in the dialog.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, collectDialog);
    }

    /**
     * Flattens the selected albums into indexed form keys; existing albums send albumId and new
     * ones send title instead. One new and one existing album give albums[0].title,
     * albums[0].contentId and so on, then albums[1].albumId, albums[1].contentId and so on.
     */
    public final void collectAlbum(final TextView textView, final AttentionTravelBean bean, List<AlbumUpdateBean> entityBean) {
        HashMap<String, String> albumsMap = new HashMap<>();
        int size = entityBean.size();
        for (int i = 0; i < size; i++) {
            String prefix = "albums[" + i + "].";
            AlbumUpdateBean updateParam = entityBean.get(i);
            if (TextUtils.isEmpty(updateParam.albumId)) {
                albumsMap.put(prefix + "title", updateParam.title);
            } else {
                albumsMap.put(prefix + "albumId", updateParam.albumId);
            }
            albumsMap.put(prefix + "contentId", updateParam.contentId + "");
            albumsMap.put(prefix + "contentType", updateParam.contentType + "");
            albumsMap.put(prefix + "type", updateParam.type + "");
        }
        HttpUtil.request(this, homeService.albumUpdate(albumsMap), new HttpResponse() {
            public void handleSuccess(AlbumResultBean data) {
                if (data != null) {
                    // The server's count and state replace the local ones in both the TextView and
                    // the bean, so the next rebind shows the same values.
                    textView.setSelected(data.isCollected);
                    textView.setText(data.collectNum + "");
                    dismissToastDialog();
                    bean.collectedAlbumNum = data.collectNum;
                    bean.isCollected = data.isCollected;
                    if (data.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    // Sends the album broadcast for other receivers; this class does not register
                    // for it.
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // On failure only the progress dialog closes; the button keeps its previous count
                // and state.
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((AlbumResultBean) o);
            }
        });
    }

    /**
     * Two row types: 1 is a followed post bound by bindTravel and 2 is a recommended author bound
     * by bindAuthor. Each item's getItemType picks both the layout and the binder.
     */
    public class FeedAdapter extends TelnetorMultiAdapter {

        public FeedAdapter(List<BaseMultiItem> data) {
            super(data);
            addItemType(1, R.layout.item_attention_travel);
            addItemType(2, R.layout.item_my_follow_1);
        }

        @Override
        public void convert(BaseViewHolder helper, MultiItemEntity item) {
            dispatchItem(helper, (BaseMultiItem) item);
        }

        public void dispatchItem(BaseViewHolder helper, BaseMultiItem baseMultiItem) {
            // Item types other than 1 and 2 get no binding.
            switch (baseMultiItem.getItemType()) {
                case 1:
                    bindTravel(helper, (AttentionTravelBean) baseMultiItem);
                    break;
                case 2:
                    bindAuthor(helper, (AuthorBean) baseMultiItem);
                    break;
            }
        }

        /**
         * Binds one post row, with the fragment as click listener and tags that tell clickView
         * what to do. viewType picks the blocks: travel, article and travelPlace get title,
         * summary, like and collect; club, groupon and hotel get the price block; any other value
         * gets neither.
         */
        public final void bindTravel(BaseViewHolder helper, final AttentionTravelBean item) {
            // The row itself carries the post URL as its tag.
            helper.itemView.setTag(item.url);
            helper.itemView.setOnClickListener(IndexFeedsFragment.this);
            if (item.author != null) {
                CircleImageView avatarIV = helper.getView(R.id.avatar);
                ImageLoader.load(mContext, item.author.logo, avatarIV);
                avatarIV.setTag(R.id.travel_title, "telnetor://authorInfo?authorId=" + item.author.id); //游记作者
                avatarIV.setOnClickListener(IndexFeedsFragment.this);
                helper.setText(R.id.author_name, item.author.name);
            } else if (item.brandEntity != null) {//品牌店铺
                CircleImageView avatarIV = helper.getView(R.id.avatar);
                ImageLoader.load(mContext, item.brandEntity.logoUrl, avatarIV);
                avatarIV.setTag(R.id.travel_title, item.shopUrl); //品牌店铺主页
                helper.setText(R.id.author_name, item.brandEntity.name);
            }
            if (!TextUtils.isEmpty(item.timeLine)) {
                helper.setText(R.id.create_time_value, item.timeLine);
            }
            TextView locationTV = helper.getView(R.id.location);
            ViewUtils.setTextOrGone(locationTV, item.location);
            TextView likeTV = helper.getView(R.id.like_num);
            TextView collectTV = helper.getView(R.id.collect_num);
            final TextView priceTV = helper.getView(R.id.price_hint); //票价
            if (TextUtils.equals("travel", item.viewType) || TextUtils.equals("article", item.viewType) || TextUtils.equals("travelPlace", item.viewType)) {
                likeTV.setVisibility(View.VISIBLE);
                helper.setText(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title, item.title); //游记标题
                helper.setGone(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title, true);
                helper.setText(R.id.item_desc, item.comment); //游记摘要
                if (item.isLike) {//点赞
                    likeTV.setSelected(true);
                } else {
                    likeTV.setSelected(false);
                }
                // The bean rides on the view tag so clickView can toggle it directly.
                likeTV.setTag(item);
                likeTV.setOnClickListener(IndexFeedsFragment.this);
                likeTV.setText(item.likeNum + "");

                //游记收藏数量
                collectTV.setText("" + item.collectedAlbumNum);
                collectTV.setTag(item);
                collectTV.setSelected(item.isCollected);
                collectTV.setOnClickListener(IndexFeedsFragment.this);
                // hideCollect hides the collect count even for post types that show likes.
                if (!item.hideCollect) {
                    collectTV.setVisibility(View.VISIBLE);
                } else {
                    collectTV.setVisibility(View.GONE);
                }
            } else {
                helper.setGone(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title, false);
                likeTV.setVisibility(View.GONE);
                collectTV.setVisibility(View.GONE);
            }
            LinearLayout contentLayout = helper.getView(R.id.cont_layout);
            // This check is separate from the one above, so a viewType outside both groups hides
            // the like, collect and price views.
            if (TextUtils.equals("club", item.viewType) || TextUtils.equals("groupon", item.viewType) || TextUtils.equals("hotel", item.viewType)) {
                priceTV.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.item_desc, item.descContent); //简介
                TextView value = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
                final TextView activityText = helper.getView(R.id.activity_hint);
                final TextView taskText = helper.getView(R.id.task_hint);
                if (!TextUtils.isEmpty(item.priceContent)) {
                    value.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrGone(value, item.priceContent);
                } else {
                    value.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.pintuanPersonDesc)) {
                    taskText.setVisibility(View.VISIBLE);
                    taskText.setText(item.pintuanPersonDesc);
                } else {
                    taskText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.kidMemberPromo)) {
                    activityText.setVisibility(View.VISIBLE);
                    activityText.setText(item.kidMemberPromo);
                } else {
                    activityText.setVisibility(View.GONE);
                }
            } else {
                priceTV.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
            RelativeLayout sourceLayout = helper.getView(R.id.source_layout);
            AttentionTravelBean.AdditionalInfoEntity additionalInfo = item.additionalInfo;
            // The source block shows only when needShow is the string "1".
            if (additionalInfo != null && TextUtils.equals(additionalInfo.needShow, "1")) {
                //热点跳转布局
                sourceLayout.setVisibility(View.VISIBLE);
                final TextView resourceTV = helper.getView(R.id.source_name);
                final TextView desc = helper.getView(R.id.source_desc);
                resourceTV.setText(item.additionalInfo.source);
                desc.setText(item.additionalInfo.sourceDesc);
                sourceLayout.setOnClickListener(IndexFeedsFragment.this);
                sourceLayout.setTag(item.additionalInfo.url);
                // The icon arrives asynchronously and becomes the left compound drawable, bounded
                // to its own minimum size.
                ImageLoader.loadWithCallback(mContext, item.additionalInfo.sourceIcon, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        resourceTV.setCompoundDrawables(drawable, null, null, null);
                    }
                });
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
            //多图页处理
            if (item.imageInfos != null && item.pageImages == null) {
                item.pageImages = new ArrayList<>();
                int maxCount = 9;
                if (item.imageInfos.size() <= maxCount) {
                    maxCount = item.imageInfos.size();
                }
                for (int i = 0; i < maxCount; i++) {
                    item.pageImages.add(item.imageInfos.get(i).url);
                }
            }
            bindTravelImages(helper, item);
        }

        /**
         * Lays out one, two or three tiles depending on the image count, sized from itemWidth and
         * spacing. With itemWidth 960 and spacing 30, three tiles are (960-30)/3 = 310 each, two
         * are (960-15)/2 = 472 and one is 960 wide.
         */
        public final void bindTravelImages(BaseViewHolder helper, AttentionTravelBean item) {
            if (item.imageInfos != null && item.pageImages != null && !item.pageImages.isEmpty()) {
                ImageView videoPlayIV = helper.getView(R.id.video_play);
                // The play icon shows only for mediaType 1 with a non-empty video URL.
                if (item.mediaType == 1 && !TextUtils.isEmpty(item.videoUrl)) {
                    videoPlayIV.setVisibility(View.VISIBLE);
                } else {
                    videoPlayIV.setVisibility(View.GONE);
                }
                ImageView leftIV = helper.getView(R.id.left);
                leftIV.setVisibility(View.VISIBLE);
                ImageView rightIV = helper.getView(R.id.right);
                FrameLayout mediaLayout = helper.getView(R.id.media_layout);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // This branch tests the imageInfos size but reads three entries from pageImages.
                // When bindTravel built pageImages, more than two images means it holds at least
                // three URLs.
                if (item.imageInfos.size() > 2) {
                    int width = (itemWidth - spacing) / 3;
                    params.height = width;
                    params.width = width;
                    linearParams.width = width;
                    linearParams.height = width;
                    params.setMargins(0, 0, 0, 0);
                    leftIV.setLayoutParams(params);
                    // Half a spacing of left margin separates the tiles after the first.
                    linearParams.setMargins(spacing / 2, 0, 0, 0);
                    mediaLayout.setLayoutParams(linearParams);
                    rightIV.setLayoutParams(linearParams);
                    rightIV.setVisibility(View.VISIBLE);
                    mediaLayout.setVisibility(View.VISIBLE);
                    ImageView centerIV = helper.getView(R.id.center);
                    // Three-tile images request the S300 size, while one- and two-tile layouts
                    // request S640.
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(0), ImageUrlUtils.ImageSize.S300), leftIV, width, width);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(1), ImageUrlUtils.ImageSize.S300), rightIV, width, width);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(2), ImageUrlUtils.ImageSize.S300), centerIV, width, width);
                    // A positive otherImageCount draws a count overlay and its background;
                    // otherwise both are hidden.
                    if (item.otherImageCount > 0) {
                        helper.setGone(R.id.other_info, true);
                        helper.setGone(R.id.other_info_bg, true);
                        helper.setText(R.id.other_info, item.otherImageCount + "");
                    } else {
                        helper.setGone(R.id.other_info, false);
                        helper.setGone(R.id.other_info_bg, false);
                    }
                    leftIV.setTag(R.id.travel_title, item);
                    leftIV.setTag(R.id.item_entity, 0);
                    leftIV.setOnClickListener(IndexFeedsFragment.this);
                    rightIV.setTag(R.id.travel_title, item);
                    rightIV.setTag(R.id.item_entity, 1);
                    rightIV.setOnClickListener(IndexFeedsFragment.this);
                    mediaLayout.setTag(R.id.travel_title, item);
                    mediaLayout.setTag(R.id.item_entity, 2);
                    mediaLayout.setOnClickListener(IndexFeedsFragment.this);
                } else if (item.pageImages.size() > 1) {
                    int width = (itemWidth - spacing / 2) / 2;
                    rightIV.setVisibility(View.VISIBLE);
                    params.height = width;
                    params.width = width;
                    linearParams.height = width;
                    linearParams.width = width;
                    params.setMargins(0, 0, 0, 0);
                    leftIV.setLayoutParams(params);
                    linearParams.setMargins(spacing / 2, 0, 0, 0);
                    rightIV.setLayoutParams(linearParams);
                    mediaLayout.setVisibility(View.GONE);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(0), ImageUrlUtils.ImageSize.S640), leftIV, width, width);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(1), ImageUrlUtils.ImageSize.S640), rightIV, width, width);
                    leftIV.setTag(R.id.travel_title, item);
                    leftIV.setTag(R.id.item_entity, 0);
                    leftIV.setOnClickListener(IndexFeedsFragment.this);
                    rightIV.setTag(R.id.travel_title, item);
                    rightIV.setTag(R.id.item_entity, 1);
                    rightIV.setOnClickListener(IndexFeedsFragment.this);
                } else if (item.pageImages.size() > 0) {
                    int width = itemWidth;
                    // The single-image height is the width times a fixed factor, truncated by the
                    // int cast: a width of 960 gives 518.
                    int height = (int) (width * 0.54029850746268656716417910447761f);
                    params.height = height;
                    params.width = width;
                    leftIV.setLayoutParams(params);
                    mediaLayout.setVisibility(View.GONE);
                    rightIV.setVisibility(View.GONE);
                    ImageLoader.load(mContext, ImageUrlUtils.withSize(item.pageImages.get(0), ImageUrlUtils.ImageSize.S640), leftIV, itemWidth, height);
                    leftIV.setTag(R.id.travel_title, item);
                    leftIV.setTag(R.id.item_entity, 0);
                    leftIV.setOnClickListener(IndexFeedsFragment.this);
                }
            } else {
                // With no images every media view is hidden, so a recycled row shows nothing left
                // over from an earlier item.
                helper.getView(R.id.video_play).setVisibility(View.GONE);
                helper.getView(R.id.left).setVisibility(View.GONE);
                helper.getView(R.id.right).setVisibility(View.GONE);
                helper.getView(R.id.media_layout).setVisibility(View.GONE);
            }
        }

        /**
         * 绑定作者头像等简单信息
         */
        public final void bindAuthor(BaseViewHolder helper, AuthorBean item) {
            // Binds a recommended author row. The location view shows ugcTrack, and user_desc
            // joins city and family info with a middle dot: both set gives "city · family", and
            // family alone gives just the family info.
            CircleImageView avatarIV = helper.getView(R.id.avatar);
            ImageLoader.load(mContext, item.logo, avatarIV);
            avatarIV.setTag(R.id.travel_title, "telnetor://authorInfo?authorId=" + item.id); //作者
            avatarIV.setOnClickListener(IndexFeedsFragment.this);
            helper.setText(R.id.author_name, item.name);
            TextView cityTV = helper.getView(R.id.location);
            ViewUtils.setTextOrGone(cityTV, item.ugcTrack);
            StringBuilder buffer = new StringBuilder();
            if (!TextUtils.isEmpty(item.cityName)) {
                buffer.append(item.cityName);
            }
            if (!TextUtils.isEmpty(item.familyInfo)) {
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.append(" · ");
                }
                buffer.append(item.familyInfo);
            }
            ((TextView) helper.getView(R.id.user_desc)).setText(buffer.toString());
            TextView followTV = helper.getView(R.id.follow_button);
            // The adapter position goes under R.id.travel_title, beside the bean as the plain tag;
            // clickView only reads the bean.
            followTV.setTag(R.id.travel_title, helper.getAdapterPosition());
            followTV.setTag(item);
            followTV.setOnClickListener(IndexFeedsFragment.this);
            followTV.setSelected(item.isFollow);
            // The label and selected state reflect isFollow, which toggleFollow flips on the same
            // bean.
            followTV.setText(item.isFollow ? "已关注" : "关注");
        }
    }
}
