/*
 * Shows one article as a single scrolling list: it requests article/detail.html with the article
 * id and preview flag, parses the JSON reply into a ResponseEntity of ArticleBean, and fills a
 * header, a bottom bar and the inner ArticleAdapter. onLoadSuccess turns the reply into a flat
 * list of BaseBean rows (the body items, then an author row, a row of recommended goods, then
 * recommendations paired two per row), and the adapter picks a holder and a bind method from each
 * row's view type. Taps from the header, the bottom bar and the rows all go to clickView, which
 * switches on the view id and opens deep links, toggles like or follow, or starts edit and delete.
 * State is shared across calls: recommendStartIndex is set while the list is built and read by
 * bindTravelPair, and the header and footer that bindArticle adds to the ListView must be removed
 * before each reload so they are not added twice.
 */
package com.telnetor.android.ui.article.fragment;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.ArticleService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.article.bean.ArticleBean;
import com.telnetor.android.ui.article.bean.ArticleItemBean;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.qa.bean.WordListBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.RecommendTravelBean;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.telnetor.android.widget.CBKJzVideo;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.qcloud.tuikit.tuiconversation.R;


import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.ToastUtils;

/**
 * Also listens for video playback state, because bindVideo registers this fragment on each video
 * row and playback completion calls onPlayCompleted.
 */
public class ArticleFragment extends BaseListFragment implements CBKJzVideo.PlayVideoStateListener {
    /**
     * Read from the fragment arguments in initView and sent with the detail, delete and comment
     * requests; it is only put into a request map when it is not empty.
     */
    public String articleId;
    /**
     * Marked with APIService and not assigned anywhere in this class; deleteArticle, toggleFollow
     * and toggleLike build their requests from it.
     */
    @APIService
    ArticleService articleService;
    public ImageView avatarView;
    public ImageView authorAvatar;
    public TextView titleView;
    public View headerView;
    public RelativeLayout headerLayout;
    /**
     * 50 dp converted to pixels in initView.
     */
    public int titleHeight;
    public View footerView3;
    public TextView commentEntry;
    public TextView commentCountView;
    public TextView likeCountView;
    public RelativeLayout topBar;
    public ImageView shareButton;
    /**
     * Read from the fragment arguments and sent as the text "true" or "false"; when true,
     * bindArticle shows the edit and delete buttons.
     */
    public boolean preview;
    public ImageView editButton;
    public ImageView deleteButton;

    /**
     * Adapter position of the first paired recommendation row, set in onLoadSuccess. For example,
     * with 5 body items, an author row and a goods row the pairs start at 7, and bindTravelPair
     * shows the section title only on the row at that position.
     */
    public int recommendStartIndex;
    /**
     * Replaced by a new dialog each time showDeleteDialog runs, so the click listener can dismiss
     * the current one.
     */
    public HttpResultDialog resultDialog;
    /**
     * Checked for null before every use in toggleFollow; the author row's own button text is
     * redrawn by bindAuthor after the adapter refreshes.
     */
    public TextView  followButton;



    /**
     * Turns the detail reply into list rows. The order of the rows is fixed: body items, then
     * author, then goods recommendations, then paired recommendations; bindCard and bindTravelPair
     * both rely on positions in this order.
     */
    @Override
    public void onLoadSuccess(String data) {
        super.onLoadSuccess(data);
        // Gson needs a TypeToken subclass to keep the generic type argument, otherwise data would
        // not be parsed as ArticleBean.
        Type type = new TypeToken<ResponseEntity<ArticleBean>>() {}.getType();
        ResponseEntity<ArticleBean> resultInfo = (ResponseEntity<ArticleBean>) gson.fromJson(data, type);
        // Runs before the result is checked, so the refresh state ends on failure as well as on
        // success.
        refreshListView.onRefreshComplete();

        // A reply that fails to parse to an object, or carries any code other than 200, shows the
        // failure view and leaves the adapter's old data in place.
        if (resultInfo == null || resultInfo.code != 200) {
            showOnlyView(v_loadfailed);
            return;
        } else {
            showOnlyView(v_content);
        }

        // When data is null the list is set to an empty list below and the content view stays
        // shown, with the bottom bar left as it was.
        ArticleBean tmpBean = resultInfo.data;
        List<BaseBean> adapterList = new ArrayList<>();
        try {
            if (tmpBean != null) {
                // The bottom bar is only made visible once an article is present.
                topBar.setVisibility(View.VISIBLE);
                // Adds the header and footer to the ListView, so each successful load must follow
                // a removal of both; the retry and edit-return paths in clickView and
                // onActivityResult do that removal.
                bindArticle(tmpBean);
                // body must be non-null. A null list throws here, and the catch below then shows
                // the failure view.
                adapterList.addAll(tmpBean.body);
                //加入作者item
                if (tmpBean.author != null) {
                    // 10 is the adapter's TYPE_AUTHOR value, so this bean is drawn with the author
                    // layout.
                    tmpBean.author.setType(10);
                    adapterList.add(tmpBean.author);
                }
                //加入精彩推荐item
                if (tmpBean.recommendItems != null && !tmpBean.recommendItems.isEmpty()) {
                    {
                        // The whole goods list goes into one row; bindRecommend inflates one child
                        // view per item inside that row.
                        WordListBean recomment = new WordListBean();
                        recomment.recommendItems = tmpBean.recommendItems;
                        // 13 is TYPE_RECOMMEND in the adapter.
                        recomment.type = 13;
                        adapterList.add(recomment);
                    }
                }

                if (tmpBean.recommends != null && !tmpBean.recommends.isEmpty()){
                    int recommendSize = tmpBean.recommends.size();
                    // The list size at this point is the position the first pair row will take,
                    // since pairs are appended right after it.
                    recommendStartIndex = adapterList.size();
                    // each row pairs two recommendations, left and right
                    for (int i = 0; i < recommendSize; i++) {
                        // The counter moves twice per pass, once in the for header and once in the
                        // check below. With 5 recommendations the rows are (0,1), (2,3) and (4,
                        // none), so 3 rows; a row with no right item has its right half hidden by
                        // bindTravelPair.
                        RecommendTravelBean item = new RecommendTravelBean();
                        item.left = tmpBean.recommends.get(i);
                        if (++i < recommendSize) {
                            item.right = tmpBean.recommends.get(i);
                        }
                        // 11 is TYPE_TRAVEL_PAIR in the adapter.
                        item.setViewType(11);
                        adapterList.add(item);
                    }
                }
                // Replaces the adapter data in one step after every row is built, so the list
                // never shows a half-built article.
                adapter.setData(adapterList);
            } else {
                adapter.setData(adapterList);
            }
        } catch (Exception ex) {
            // Any exception while binding the header or building rows, such as a null body, ends
            // on the failure view; rows added before the throw are never handed to the adapter.
            showOnlyView(v_loadfailed);
        }
    }

    /**
     * Only passes the error on to the base class; no view here is changed on failure.
     */
    @Override
    public void onLoadFailed(int errorNo, String strMsg) {
        super.onLoadFailed(errorNo, strMsg);
    }

    /**
     * Builds a fresh parameter map on each request and returns false every time. onBeforeRequest
     * is called here too so the endpoint path is set before the map is used.
     */
    @Override
    public boolean isRequestBlocked() {
        onBeforeRequest();
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(articleId)) {
            paramMap.put("articleId", articleId);
        }
        // A boolean joined to an empty string gives "true" or "false".
        paramMap.put("preview", preview + "");
        return false;
    }

    /**
     * The fragment's layout resource id.
     */
    @Override
    public int getLayout() {
        return 2131493042;
    }

    /**
     * Relative endpoint path that the base list fragment requests.
     */
    @Override
    public void onBeforeRequest() {
        queryText = "article/detail.html";
    }

    /**
     * Reads the arguments first, so the fragment must be created with an arguments Bundle; a
     * missing Bundle throws here. It also finds the bottom bar views, turns off pull to refresh
     * and inflates the header and footer that bindArticle later attaches.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // A missing articleId key gives null, and the request then goes out without an articleId
        // parameter.
        articleId = getArguments().getString("articleId");
        preview = getArguments().getBoolean("preview");
        this.avatarView = (CircleImageView) ViewUtils.findView(view, 2131296633);
        this.authorAvatar = (ImageView) ViewUtils.findView(view, 2131296628);
        this.titleView = (TextView) ViewUtils.findView(view, 2131296637);
        this.headerLayout = (RelativeLayout) ViewUtils.findView(view, 2131296635);
        this.titleHeight = ViewUtils.dip2px(mContext, 50);
        // Pull to refresh is disabled because the article is loaded once; new loads come only from
        // the retry and edit-return paths.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        ((ListView) refreshListView.getRefreshableView()).setDividerHeight(0);

        // The header is inflated without a parent and is filled later by bindArticle, which looks
        // up its title and extra info views inside it.
        headerView = inflater.inflate(2131493044, null);
        // Inflating with a null parent drops the root layout parameters from the XML, which is why
        // the footer gets explicit list layout parameters next.
        footerView3 = inflater.inflate(2131493211, null);
        // The footer is full width and 60 dp tall.
        footerView3.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(mContext, 60)));


        // Replaces the no-data message with a text saying the content was deleted by its
        // publisher, when the base layout has that view.
        if (txtNodata != null){
            txtNodata.setText("该内容被发布者删除");
        }

        // The comment entry, comment count and like count all use this fragment as click listener;
        // clickView tells them apart by view id.
        this.commentEntry = (TextView) ViewUtils.findView(view, 2131298252);
        commentEntry.setOnClickListener(this);
        this.commentCountView = (TextView) ViewUtils.findView(view, 2131296631);
        this.likeCountView = (TextView) ViewUtils.findView(view, 2131296634);
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        // The bar found here is the one onLoadSuccess makes visible once an article arrives.
        topBar = (RelativeLayout) ViewUtils.findView(view, R.id.bottom_bar);
        shareButton = (ImageView) ViewUtils.findView(view, 2131300505);
        editButton = (ImageView) ViewUtils.findView(view, 2131300249);
        deleteButton = (ImageView) ViewUtils.findView(view, 2131300250);
    }

    /**
     * Only successful results are handled. Request code 88 is the one the edit button passes to
     * the edit page, and its return reloads the whole article.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 88:
                // Header and footer are removed before reload because the next successful load
                // runs bindArticle, which adds them again; without this the list would hold two of
                // each.
                showOnlyView(v_loading);
                ((ListView) refreshListView.getRefreshableView()).removeHeaderView(headerView);
                ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView3);
                reload();
                break;
        }
    }

    /**
     * Sends the delete request for the current article. On success it shows a toast, marks the
     * host activity result as OK and finishes it, so the opener can refresh; on failure nothing
     * changes and the page stays open.
     */
    public final void deleteArticle() {
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(articleId)) {
            paramMap.put("articleId", articleId);
        }
        HttpUtil.request(this, articleService.userDelete(paramMap), new HttpResponse() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.show("删除成功");
                ArticleFragment.this.mContext.setResult(Activity.RESULT_OK);
                ArticleFragment.this.mContext.finish();
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * Single click handler for the whole page: header, bottom bar and every adapter row register
     * this fragment, and the view id picks the action. Several cases read data the bind methods
     * stored in the view tag, so a change to what a bind method tags must be matched here.
     */
    @Override
    public void clickView(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.retry_load:
                // Reloads as a return from the edit page (88) does.
                showOnlyView(v_loading);
                ((ListView) refreshListView.getRefreshableView()).removeHeaderView(headerView);
                ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView3);
                reload();
                break;
            // Both ids carry a URL string as tag: bindCard tags its click container with the card
            // URL, and bindRecommend gives each goods view the second id and its item URL.
            case R.id.item_layout:
            case 2131301219:
                this.goActionPage((String) view.getTag());
                break;
            // Opens the comments page with isShow set to true; the comment count view below opens
            // the same page without that extra.
            case 2131298252://留言
                intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://articleComments"));
                intent.putExtra("articleId", articleId);
                intent.putExtra("isShow",true);
                startActivity(intent);
                break;
            case 2131296631:
                intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://articleComments"));
                intent.putExtra("articleId", articleId);
                this.startActivity(intent);
                break;
            // Like requires a login; without one the login page opens and nothing else happens.
            // The tag is the ArticleBean that bindArticle stored on the like count view.
            case 2131296634://点赞
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login"));
                    this.startActivity(intent);
                    return;
                }
                ArticleBean articleBean = (ArticleBean) view.getTag();
                if (articleBean != null) {
                    toggleLike((TextView) view, articleBean);
                }
                break;
            case 2131296628:
            case 2131296633:
            case 2131296637:
                ArticleBean articleTag = (ArticleBean) view.getTag();
                if (articleTag != null) {
                    UserLikeBean authorBean = articleTag.author;
                    if (authorBean != null) {
                        String authorPage = String.format("telnetor://authorInfo?authorId=%s", authorBean.id);
                        goActionPage(authorPage);
                    }
                }
                break;
            // Same author page, but the id travels as an intent extra rather than in the query.
            case 2131297755:
            case 2131298013:
                // The author avatar stores its UserLikeBean under the keyed tag R.id.tag_first, set in
                // bindAuthor, not under the plain tag.
                UserLikeBean authorBean = (UserLikeBean) view.getTag(R.id.tag_first);
                if (authorBean != null) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://authorInfo"));
                    intent.putExtra("authorId", authorBean.id);
                    this.startActivity(intent);
                }
                break;
            // The POI row container, which bindPoi tags with its ArticleItemBean. A null data or
            // URL, or no activity for the URI, throws, and the exception is dropped without a
            // message.
            case 2131299355:
                ArticleItemBean articleItemBean = (ArticleItemBean)view.getTag();
                if (articleItemBean != null) {
                    try {
                        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(articleItemBean.data.url)));
                    } catch (Exception e) {}
                }
                break;
            // Follow button in the author row, tagged by bindAuthor with the UserLikeBean. It
            // needs a login like the like button; the Button is passed on as a TextView, which it
            // extends.
            case 2131297751://关注
            case 2131298012://关注
                AccountService accountService1 = (AccountService) mContext.getService("account");
                if (!accountService1.isLogin()) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login"));
                    this.startActivity(intent);
                    return;
                }
                UserLikeBean userBean = (UserLikeBean)view.getTag();
                if (userBean != null) {
                    toggleFollow(userBean, (TextView) view);
                }

                break;

            // Left and right halves of a recommendation pair row, each tagged by bindTravelPair
            // with its DiscoverResultEntity; the URL opens through a VIEW intent and failures are
            // only printed.
            case 2131297912:
            case 2131297913:
                DiscoverResultEntity recommendTravelBean = (DiscoverResultEntity)view.getTag();
                if (recommendTravelBean != null) {
                    try {
                        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(recommendTravelBean.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The view tag holds the tag name text; an empty or null tag does nothing, otherwise
            // the name is passed to the tag page as the tagName extra.
            case 2131300890:
                String tag= (String)view.getTag();
                if (!TextUtils.isEmpty(tag)){
                    Intent tagIntent = new Intent();
                    tagIntent.putExtra("tagName",tag);
                    goActionPage("telnetor://taginfo",tagIntent);
                }
                break;

            // Opens the editor with the article id and request code 88, which onActivityResult
            // matches to reload after a successful edit.
            case 2131300249:
                Intent editIntent = new Intent();
                editIntent.putExtra("articleId",articleId);
                goActionPage("telnetor://editActicle",editIntent,88);
                break;
            // Delete first asks for confirmation; the request itself is only sent from the
            // dialog's OK button.
            case 2131300250:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Builds a cancelable confirmation dialog. OK sends the delete request and then dismisses;
     * cancel only dismisses. The Bundle keys set the title, message and both button labels.
     */
    public void showDeleteDialog(){
        resultDialog = new HttpResultDialog();
        resultDialog.setCancelable(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.http_result_ok:
                        deleteArticle();
                        resultDialog.dismiss();
                        break;
                    case R.id.http_result_cancel:
                        resultDialog.dismiss();
                        break;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("titleTag","提示");
        bundle.putString("messageTag","确定要删除文章？");
        bundle.putString("okTag","确定");
        bundle.putString("cancelTag","取消");
        showDialog(bundle,resultDialog);
    }



    /**
     * Sends type "0" when the author is not followed yet and "1" when already followed. The follow
     * flag is only flipped after the server answers with success, and the adapter refresh then
     * lets bindAuthor redraw the button text; a failure leaves the flag and button as they were.
     */
    public final void toggleFollow(UserLikeBean userBean, TextView view) {
        HashMap<String, String> map = new HashMap<>();
        if (userBean != null && !TextUtils.isEmpty(userBean.id)) {
            map.put("userId", userBean.id);
        }
        // Reads the flag of the passed bean, so the caller must pass a non-null bean.
        if (!userBean.isFollow) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        final UserLikeBean authorBean = userBean;
        HttpUtil.request(this, this.articleService.userFocusUser(map), new HttpResponse() {
            @Override
            public void onSuccess(Object result) {
                if (!authorBean.isFollow) {
                    if (followButton != null){
                        followButton.setText("已关注");
                    }
                    authorBean.isFollow = true;
                } else {
                    if (followButton != null){
                        followButton.setText("关注");
                    }
                    authorBean.isFollow = false;
                }
                // Rebinds every visible row so the author row's button shows the new follow state.
                adapter.refresh();
            }

            @Override
            public void onFailure(HttpCode code) {}
        });
    }

    /**
     * Sends type "1" when the article is already liked and "0" when not. On success it flips
     * isLike, moves likeNum by one and redraws the count; for example a count of 0 becomes 1 and
     * shows "1", and going back from 1 to 0 shows an empty text rather than "0".
     */
    public final void toggleLike(TextView view, ArticleBean articleBean) {

        HashMap<String, String> paramMap = new HashMap<>();
        if (articleBean != null && !TextUtils.isEmpty(articleBean.articleId)) {
            paramMap.put("articleId", articleBean.articleId);
        }
        // Reads the flag of the passed bean, so the caller must pass a non-null bean; clickView
        // checks this before calling.
        if (articleBean.isLike) {
            paramMap.put("type", "1");
        } else {
            paramMap.put("type", "0");
        }

        final ArticleBean articleBean2 = articleBean;
        final TextView textView = view;
        HttpUtil.request(this, this.articleService.articleLike(paramMap), new HttpResponse() {

            @Override
            public void onSuccess(Object result) {
                if (!articleBean2.isLike) {
                    articleBean2.isLike = true;
                    articleBean2.likeNum++;
                    textView.setSelected(true);
                } else {
                    articleBean2.isLike = false;
                    articleBean2.likeNum--;
                    textView.setSelected(false);
                }

                // The count always goes to the bottom bar's like count view, whatever view started
                // the request.
                if (articleBean2.likeNum > 0) {
                    ArticleFragment.this.likeCountView.setText("" + articleBean2.likeNum);
                } else {
                    ArticleFragment.this.likeCountView.setText("");
                }
            }

            @Override
            public void onFailure(HttpCode errorNo) {

            }

        });
    }

    /**
     * Fills the header and bottom bar from the article and attaches the header and footer to the
     * ListView. The local titleView is looked up in the header, not the fragment root, so it is
     * not the titleView field.
     */
    public final void bindArticle(ArticleBean articleBean) {
        TextView titleView = (TextView) ViewUtils.findView(headerView, 2131296637);
        if (!TextUtils.isEmpty(articleBean.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(articleBean.title + "");
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView nicknameView = (TextView) ViewUtils.findView(headerView, 2131296636);
        if (!TextUtils.isEmpty(articleBean.extraInfo)) {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(articleBean.extraInfo);
        } else {
            nicknameView.setVisibility(View.GONE);
        }

        // Zero or negative counts show an empty text instead of a number; the like count below
        // follows the same rule.
        if (articleBean.commentNum > 0) {
            commentCountView.setText("" + articleBean.commentNum);
        } else {
            commentCountView.setText("");
        }
        // clickView reads this tag back when the like count view is tapped, so the like toggle
        // always acts on the loaded article.
        likeCountView.setTag(articleBean);
        if (articleBean.isLike) {
            likeCountView.setSelected(true);
        } else {
            likeCountView.setSelected(false);
        }

        if (articleBean.likeNum > 0) {
            likeCountView.setText("" + articleBean.likeNum);
        } else {
            likeCountView.setText("");
        }

        // Share is shown only when the article has a share model, and the click shares that same
        // model.
        if (articleBean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(2131232239);
            shareButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ArticleFragment.this.share(articleBean.shareModel);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // In preview mode the edit and delete buttons are shown and routed to clickView; outside
        // preview they keep whatever visibility the layout gives them.
        if (preview){
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

        }

        ((ListView) refreshListView.getRefreshableView()).addHeaderView(headerView, null, false);
        ((ListView) refreshListView.getRefreshableView()).addFooterView(footerView3, null, false);
    }

    /**
     * Left empty on purpose of the design shown here: rows set their own click listeners and route
     * through clickView.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * Called by the video view when playback finishes; it sets the player's static image display
     * type to 2.
     */
    @Override
    public void onPlayCompleted() {
        Jzvd.setVideoImageDisplayType(2);
    }



    /**
     * Creates the adapter that onLoadSuccess later fills.
     */
    @Override
    public void setupViews() {
        adapter = new ArticleAdapter(mContext);
    }


    /**
     * Draws each row according to the view type of its BaseBean. The TYPE_ values must match the
     * numbers set in onLoadSuccess (10, 11, 13) and the types the server gives body items; a view
     * type outside these values gets an empty view.
     */
    public class ArticleAdapter extends BaseItemAdapter {
        public final int TYPE_TEXT = 1;
        public final int TYPE_IMAGE = 2;
        public final int TYPE_VIDEO = 3;
        public final int TYPE_POI = 4;
        public final int TYPE_AUTHOR = 10;
        public final int TYPE_TRAVEL_PAIR = 11;
        public final int TYPE_TEXT_ITEM = 12;
        public final int TYPE_CARD = 8;
        public final int TYPE_CARD_ALT = 9;
        public final int TYPE_RECOMMEND = 13;
        public final int TYPE_TAGS = 7;

        /**
         * Width available to images: screen width minus 10 dp on each side, set in the
         * constructor.
         */
        public int contentWidth = 0;
        /**
         * Vertical gap around rows; bindImage adds it to image heights and bindCard uses it as
         * padding.
         */
        public int spacing = 0;
        /**
         * Half of spacing, used by bindCard next to media rows.
         */
        public int halfSpacing = 0;
        public int sidePadding = 0;

        public class TextHolder {
            public TextView textView;

            public TextHolder(View convertView) {
                this.textView = (TextView) convertView;
            }
        }
        public class ImageHolder {
            public ImageView imageView;

            public ImageHolder(View convertView) {
                this.imageView = (ImageView) convertView;
            }
        }

        /**
         * Keeps the attach listener so the next bind on the same recycled row can remove the old
         * one before adding a new one.
         */
        public class VideoHolder {
            public CBKJzVideo videoView;
            public View.OnAttachStateChangeListener attachListener;

            public VideoHolder(View convertView) {
                videoView = (CBKJzVideo)ViewUtils.findView(convertView, 2131298659);
            }
        }
        public class PoiHolder {
            public ImageView poiImage;
            public ImageView watermarkImage;
            public TextView poiTitle;
            public TextView poiContent;
            public TextView poiAddress;
            public RelativeLayout poiContainer;
            public View hatchureView;
            public RatingBar ratingBar;
            public ImageView arrowImage;

            public PoiHolder(View convertView) {
                poiImage = (ImageView) ViewUtils.findView(convertView, 2131299354);
                watermarkImage = (ImageView) ViewUtils.findView(convertView, 2131299359);
                poiTitle = (TextView) ViewUtils.findView(convertView, 2131299358);
                poiContent = (TextView) ViewUtils.findView(convertView, 2131299353);
                poiContainer = (RelativeLayout) ViewUtils.findView(convertView, 2131299355);
                hatchureView = ViewUtils.findView(convertView, 2131299357);
                ratingBar = (RatingBar) ViewUtils.findView(convertView, 2131299852);
                poiAddress = (TextView) ViewUtils.findView(convertView, 2131299356);
                arrowImage = (ImageView) ViewUtils.findView(convertView, 2131299352);
            }
        }

        public class TextItemHolder {
            public TextView textView;

            public TextItemHolder(View convertView) {
                textView = (TextView) convertView;
            }
        }

        public class AuthorHolder {
            public CircleImageView avatarView;
            public TextView nameView;
            public TextView infoView;
            public Button followButton;

            public AuthorHolder(View v) {
                avatarView = (CircleImageView)ViewUtils.findView(v, 2131297755);
                nameView = (TextView)ViewUtils.findView(v, 2131297760);
                infoView = (TextView)ViewUtils.findView(v, 2131297753);
                followButton = (Button)ViewUtils.findView(v, 2131297751);
            }
        }

        public class TravelPairHolder {
            public View rootView;

            public TextView titleView;

            public LinearLayout leftContainer;
            public TextView leftTitle;
            public ImageView leftVideoIcon;
            public ImageView leftBadge;
            public TextView leftComment;
            public TextView leftLikeCount;
            public ImageView leftImage;

            public CircleImageView leftAvatar;
            public TextView leftAuthorName;

            public TextView rightTitle;
            public ImageView rightVideoIcon;
            public ImageView rightBadge;
            public TextView rightComment;
            public TextView rightLikeCount;
            public ImageView rightImage;

            public CircleImageView rightAvatar;
            public TextView rightAuthorName;

            public LinearLayout leftClickArea;
            public LinearLayout rightClickArea;
            public View divider;
            public View leftLabel;

            public TravelPairHolder(View v) {
                this.rootView = v;

                titleView = (TextView)ViewUtils.findView(v, 2131301226);
                leftContainer = (LinearLayout)ViewUtils.findView(v, 2131301225);
                leftImage = (ImageView)ViewUtils.findView(v, 2131298166);
                rightImage = (ImageView)ViewUtils.findView(v, 2131298168);
                leftClickArea = (LinearLayout)ViewUtils.findView(v, 2131297912);

                rightClickArea = (LinearLayout)ViewUtils.findView(v, 2131297913);
                leftTitle = (TextView)ViewUtils.findView(v, 2131301067);
                rightTitle = (TextView)ViewUtils.findView(v, 2131301068);

                divider = ViewUtils.findView(v, R.id.item_divider);


                leftVideoIcon = (ImageView)ViewUtils.findView(v, 2131301587);
                rightVideoIcon = (ImageView)ViewUtils.findView(v, 2131301588);

                leftBadge = (ImageView)ViewUtils.findView(v, 2131301604);
                rightBadge = (ImageView)ViewUtils.findView(v, 2131301605);

                leftComment = (TextView)ViewUtils.findView(v, 2131297413);
                rightComment = (TextView)ViewUtils.findView(v, 2131297414);
                leftLikeCount = (TextView)ViewUtils.findView(v, 2131296447);
                rightLikeCount = (TextView)ViewUtils.findView(v, 2131296448);

                leftAvatar = (CircleImageView)ViewUtils.findView(v, 2131296655);
                rightAvatar = (CircleImageView)ViewUtils.findView(v, 2131296657);
                leftAuthorName = (TextView)ViewUtils.findView(v, 2131296659);
                rightAuthorName = (TextView)ViewUtils.findView(v, 2131296660);
                leftLabel = ViewUtils.findView(v, 2131301224);
            }
        }

        public class CardHolder {
            public View rootView;
            public RelativeLayout clickContainer;
            public CircleImageView cardImage;
            public TextView cardTitle;
            public TextView cardContent;
            public TextView countView;
            public ImageView mediaIcon;

            public CardHolder(View v) {
                this.rootView = v;
                clickContainer = (RelativeLayout) ViewUtils.findView(v, R.id.item_layout);
                cardImage = (CircleImageView) ViewUtils.findView(v, R.id.item_image);
                cardTitle = (TextView) ViewUtils.findView(v, R.id.item_title);
                cardContent = (TextView) ViewUtils.findView(v, 2131298467);
                countView = (TextView) ViewUtils.findView(v, R.id.item_count);
                mediaIcon = (ImageView) ViewUtils.findView(v, 2131298427);
            }
        }

        public class RecommendHolder {
            public View rootView;
            public LinearLayout itemsContainer;
            public View topDivider;
            public View bottomDivider;
            public TextView recommendTitle;

            public RecommendHolder(View v) {
                this.rootView = v;
                itemsContainer = (LinearLayout)ViewUtils.findView(v, 2131297899);
                topDivider = ViewUtils.findView(v, 2131297895);
                bottomDivider = ViewUtils.findView(v, 2131297905);
                recommendTitle = (TextView)ViewUtils.findView(v, 2131301222);
            }
        }

        public class TagsHolder {
            public HorizontalScrollView tagScroll;
            public MutipleLabelLayout tagLayout;

            public TagsHolder(View v) {
                this.tagScroll = (HorizontalScrollView)ViewUtils.findView(v, R.id.item_layout);
                this.tagLayout = (MutipleLabelLayout)ViewUtils.findView(v, 2131298471);
            }
        }

        /**
         * Converts sizes once from dp to pixels. For example, a 1080 px wide screen at density 3
         * gives contentWidth 1080 − 30 × 2 = 1020, spacing 51, sidePadding 51 and halfSpacing 25,
         * since integer division drops the half.
         */
        public ArticleAdapter(Context context) {
            super(context);

            contentWidth = ViewUtils.getScreenWidth(ArticleFragment.this.mContext) - ViewUtils.dip2px(ArticleFragment.this.mContext, 10) * 2;
            spacing = ViewUtils.dip2px(ArticleFragment.this.mContext, 17);
            sidePadding = ViewUtils.dip2px(ArticleFragment.this.mContext, 17);
            halfSpacing = spacing / 2;
        }

        /**
         * ListView needs every getItemViewType result to be at least 0 and below this count; the
         * largest type used is 13, so 20 leaves room.
         */
        @Override
        public int getViewTypeCount() {
            return 20;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item must be a BaseBean. A type that none of the TYPE_ constants names gets an
            // empty row.
            BaseBean item = (BaseBean)getItem(position);
            return item.getViewType();
        }

        /**
         * A new row inflates its layout, builds a holder and stores it in a tag; a recycled row
         * takes the holder back from the same tag and only rebinds. ListView hands back only views
         * of the same view type, which keeps the casts in the reuse branch valid. Any exception
         * while inflating or binding is caught and the row view is returned as it stands.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            new StringBuilder().append("position==").append(position).append("===articleItemBean.type====").append(getItemViewType(position));
            try {
                if (convertView == null) {
                    switch (getItemViewType(position)) {
                        case TYPE_RECOMMEND: {
                            // Layouts are inflated with a null parent, so each row's view comes
                            // without the root layout parameters of its XML.
                            convertView = layoutInflater.inflate(2131493755, null);
                            RecommendHolder holder = new RecommendHolder(convertView);
                            convertView.setTag(holder);

                            WordListBean item = (WordListBean)getItem(position);
                            bindRecommend(holder, item);
                            break;
                        }
                        case TYPE_TEXT: {
                            convertView = layoutInflater.inflate(2131493724, null);
                            TextHolder holder = new TextHolder(convertView);
                            convertView.setTag(holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindText(holder, articleItemBean);
                            break;
                        }
                        case TYPE_IMAGE: {
                            convertView = layoutInflater.inflate(2131493335, null);
                            ImageHolder holder = new ImageHolder(convertView);
                            // Image rows keep their holder under the keyed tag R.id.tag_first instead
                            // of the plain tag. The reuse branch reads the same key, so both
                            // places must change together. Tag rows do the same.
                            convertView.setTag(R.id.tag_first, holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindImage(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_VIDEO: {
                            convertView = layoutInflater.inflate(2131493782, null);
                            VideoHolder holder = new VideoHolder(convertView);
                            convertView.setTag(holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindVideo(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_POI: {
                            convertView = layoutInflater.inflate(2131493619, null);
                            PoiHolder holder = new PoiHolder(convertView);
                            convertView.setTag(holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindPoi(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_TAGS: {
                            convertView = layoutInflater.inflate(2131493021, null);
                            TagsHolder holder = new TagsHolder(convertView);
                            convertView.setTag(R.id.tag_first, holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindTags(holder, articleItemBean);
                            break;
                        }
                        case TYPE_CARD:
                        case TYPE_CARD_ALT: {
                            convertView = layoutInflater.inflate(2131493019, null);
                            CardHolder holder = new CardHolder(convertView);
                            convertView.setTag(holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindCard(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_TEXT_ITEM: {
                            convertView = layoutInflater.inflate(2131493728, null);
                            TextItemHolder holder = new TextItemHolder(convertView);
                            convertView.setTag(holder);

                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindTextItem(holder, articleItemBean);
                            break;
                        }
                        case TYPE_TRAVEL_PAIR: {
                            convertView = layoutInflater.inflate(2131493043, null);
                            TravelPairHolder holder = new TravelPairHolder(convertView);
                            convertView.setTag(holder);

                            RecommendTravelBean item = (RecommendTravelBean)getItem(position);
                            bindTravelPair(holder, item, position);
                            break;
                        }
                        case TYPE_AUTHOR: {
                            convertView = layoutInflater.inflate(2131493041, null);
                            AuthorHolder holder = new AuthorHolder(convertView);
                            convertView.setTag(holder);

                            UserLikeBean userLikeBean = (UserLikeBean)getItem(position);
                            bindAuthor(holder, userLikeBean);
                            break;
                        }
                        // An unknown type gets a plain empty view; the reuse branch has no default
                        // case, so such a recycled view is returned unchanged.
                        default:
                            convertView = new View(parent.getContext());
                    }
                } else {
                    switch (getItemViewType(position)) {
                        case TYPE_RECOMMEND: {
                            RecommendHolder holder = (RecommendHolder)convertView.getTag();
                            WordListBean item = (WordListBean)getItem(position);
                            bindRecommend(holder, item);

                            break;
                        }
                        case TYPE_TEXT: {
                            TextHolder holder = (TextHolder)convertView.getTag();
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindText(holder, articleItemBean);
                            break;
                        }
                        case TYPE_IMAGE: {
                            ImageHolder holder = (ImageHolder)convertView.getTag(R.id.tag_first);
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindImage(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_VIDEO: {
                            VideoHolder holder = (VideoHolder)convertView.getTag();
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindVideo(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_POI: {
                            PoiHolder holder = (PoiHolder)convertView.getTag();
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindPoi(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_TAGS: {
                            TagsHolder holder = (TagsHolder)convertView.getTag(R.id.tag_first);
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindTags(holder, articleItemBean);
                            break;
                        }
                        case TYPE_CARD:
                        case TYPE_CARD_ALT: {
                            CardHolder holder = (CardHolder)convertView.getTag();
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindCard(holder, articleItemBean, position);
                            break;
                        }
                        case TYPE_TEXT_ITEM: {
                            TextItemHolder holder = (TextItemHolder)convertView.getTag();
                            ArticleItemBean articleItemBean = (ArticleItemBean)getItem(position);
                            bindTextItem(holder, articleItemBean);
                            break;
                        }
                        case TYPE_TRAVEL_PAIR: {
                            TravelPairHolder holder = (TravelPairHolder)convertView.getTag();
                            RecommendTravelBean item = (RecommendTravelBean)getItem(position);
                            bindTravelPair(holder, item, position);
                            break;
                        }
                        case TYPE_AUTHOR: {
                            AuthorHolder holder = (AuthorHolder)convertView.getTag();
                            UserLikeBean userLikeBean = (UserLikeBean)getItem(position);
                            bindAuthor(holder, userLikeBean);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {}
            return convertView;
        }

        /**
         * Rebuilds the goods row from scratch on every bind: old children are removed, then one
         * goods view per item is inflated and added. Each child gets the id 2131301219 and its
         * item URL as tag, which is how clickView opens it.
         */
        public final void bindRecommend(RecommendHolder holder, WordListBean item) {
            if (item.recommendItems != null) {
                holder.itemsContainer.removeAllViews();
                holder.recommendTitle.setPadding(ViewUtils.dip2px(ArticleFragment.this.mContext, 17), 0,0,0);

                int count = item.recommendItems.size();
                for (int i = 0; i<count; i++) {
                    // Inflated with the container as parent but not attached, so the container's
                    // layout parameters apply when addView runs next.
                    CbkGoodView goodView = (CbkGoodView)layoutInflater.inflate(2131493572, holder.itemsContainer, false);
                    holder.itemsContainer.addView(goodView);
                    SuggestItemsEntity itemsEntity = item.recommendItems.get(i);
                    goodView.setId(2131301219);
                    goodView.setTag(itemsEntity.url);
                    goodView.setOnClickListener(ArticleFragment.this);

                    // build the good bean once and cache it on the entity
                    if (itemsEntity.goodBean == null) {
                        // Because the bean is cached on the entity, later binds of the same row
                        // reuse it instead of copying the fields again.
                        itemsEntity.goodBean = new GoodBean();
                        itemsEntity.goodBean.title = itemsEntity.title;
                        itemsEntity.goodBean.imageUrl = itemsEntity.imageUrl;
                        itemsEntity.goodBean.price = itemsEntity.price;
                        itemsEntity.goodBean.url = itemsEntity.url;
                        itemsEntity.goodBean.buyButton = itemsEntity.purchaseButton;
                        String kidMemberPrice = itemsEntity.kidMemberPrice;
                        itemsEntity.goodBean.labels = itemsEntity.attributeLabels;
                        itemsEntity.goodBean.distance = itemsEntity.distance;
                        itemsEntity.goodBean.marketPrice = itemsEntity.marketPrice;
                        // The member price takes the kid member price value, the same one also
                        // copied into kidMemberPrice below.
                        itemsEntity.goodBean.memberPrice = kidMemberPrice;
                        itemsEntity.goodBean.discount = itemsEntity.discount;
                        itemsEntity.goodBean.discountColor = itemsEntity.discountColor;
                        itemsEntity.goodBean.locationIcon = itemsEntity.locationIcon;
                        itemsEntity.goodBean.noAmount = itemsEntity.noAmount;

                        itemsEntity.goodBean.activityLabel = itemsEntity.activityLabel;
                        itemsEntity.goodBean.tags = itemsEntity.tags;
                        itemsEntity.goodBean.rankTitle = itemsEntity.rankTitle;
                        itemsEntity.goodBean.bookingTime = itemsEntity.bookingTime;
                        itemsEntity.goodBean.address = itemsEntity.address;
                        itemsEntity.goodBean.period = itemsEntity.period;
                        itemsEntity.goodBean.shell = itemsEntity.shell;
                        itemsEntity.goodBean.items = itemsEntity.items;
                        itemsEntity.goodBean.promo = itemsEntity.promo;
                        itemsEntity.goodBean.kidMemberPrice = itemsEntity.kidMemberPrice;
                        itemsEntity.goodBean.kidMemberPromo = itemsEntity.kidMemberPromo;
                        itemsEntity.goodBean.grouponNum = itemsEntity.label;
                        itemsEntity.goodBean.earlyBirdPrice = itemsEntity.earlyBirdPrice;
                    }
                    goodView.bindGood(itemsEntity.goodBean);
                }

                // Only reached when the goods list is not null; with a null list the row keeps
                // whatever children and dividers it had.
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the image and sizes the row to the content width while keeping the aspect ratio.
         * Width and height arrive as text and are parsed here, so a missing or non-number value
         * throws and getView's catch leaves the row as it was.
         */
        public final void bindImage(ImageHolder holder, ArticleItemBean articleItemBean2, int position){
            if (articleItemBean2.data != null) {
                int width = Integer.parseInt(articleItemBean2.data.width);
                int height = Integer.parseInt(articleItemBean2.data.height);
                ImageLoader.loadWithSize(ArticleFragment.this.mContext, articleItemBean2.data.url, holder.imageView, width, height);
                // scale the image to the content width, keeping its aspect ratio
                int newHeight = (int)(height / (float)width * this.contentWidth) + this.spacing + 2;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, newHeight);
                holder.imageView.setLayoutParams(layoutParams);
            }
        }

        /**
         * Fills the POI card and tags its container with the bean so clickView can open its URL.
         * Empty texts are cleared to "" so a recycled row does not keep the previous POI's text.
         */
        public final void bindPoi(PoiHolder poiHolder, ArticleItemBean articleItemBean2, int position){
            if (articleItemBean2.data != null) {
                ImageLoader.load(ArticleFragment.this.mContext, articleItemBean2.data.imageUrl, poiHolder.poiImage);
                ImageLoader.load(ArticleFragment.this.mContext, articleItemBean2.data.watermark, poiHolder.watermarkImage);
                ImageLoader.load(ArticleFragment.this.mContext, articleItemBean2.data.arrow, poiHolder.arrowImage);

                if (!TextUtils.isEmpty(articleItemBean2.data.title)) {
                    ViewUtils.setText(poiHolder.poiTitle, articleItemBean2.data.title);
                } else {
                    poiHolder.poiTitle.setText("");
                }

                if (!TextUtils.isEmpty(articleItemBean2.data.content)) {
                    ViewUtils.setText(poiHolder.poiContent, articleItemBean2.data.content);
                } else {
                    poiHolder.poiContent.setText("");
                }

                if (!TextUtils.isEmpty(articleItemBean2.data.address)) {
                    ViewUtils.setText(poiHolder.poiAddress, articleItemBean2.data.address);
                } else {
                    poiHolder.poiAddress.setText("");
                }

                if (!TextUtils.isEmpty(articleItemBean2.data.hatchure)) {
                    // Recolors the existing background, so the view's background must be a
                    // GradientDrawable; a color text that Color.parseColor cannot read throws and
                    // is caught in getView.
                    GradientDrawable drawable = (GradientDrawable)poiHolder.hatchureView.getBackground();
                    drawable.setColor(Color.parseColor(articleItemBean2.data.hatchure));
                }

                // The rating shown is the star value divided by 10.
                poiHolder.ratingBar.setRating(articleItemBean2.data.star / 10);
                poiHolder.poiContainer.setTag(articleItemBean2);
                poiHolder.poiContainer.setOnClickListener(ArticleFragment.this);
            }
        }

        /**
         * Binds one row of up to two recommendations. Only the row at recommendStartIndex shows
         * the section title and left label, with the left container's margins reset to zero; every
         * other row hides both, which matters because recycled rows may have shown them before.
         */
        public final void bindTravelPair(TravelPairHolder holder, RecommendTravelBean data, int position) {
            if (position == recommendStartIndex) {
                holder.leftLabel.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText("更多精彩推荐");
                LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0,0);
                holder.leftContainer.setLayoutParams(layoutParams);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.leftLabel.setVisibility(View.GONE);
            }
            // Every pair row hides its divider, gets the same pressed background on both halves
            // and a white root background.
            holder.divider.setVisibility(View.GONE);
            holder.leftClickArea.setBackgroundResource(2131232783);
            holder.rightClickArea.setBackgroundResource(2131232783);
            holder.rootView.setBackgroundColor(Color.WHITE);
            DiscoverResultEntity leftItem = data.left;
            DiscoverResultEntity rightItem = data.right;
            // Each half is tagged with its DiscoverResultEntity so clickView can read the URL from
            // the tapped half.
            if (leftItem != null) {
                holder.leftClickArea.setOnClickListener(ArticleFragment.this);
                holder.leftClickArea.setTag(leftItem);
                if (!TextUtils.isEmpty(leftItem.title)) {
                    holder.leftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.leftTitle.setText(leftItem.title);
                } else {
                    holder.leftTitle.setText("");
                }

                if (leftItem.mediaType == 1) {
                    holder.leftVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.leftVideoIcon.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(leftItem.comment)) {
                    holder.leftComment.setText(leftItem.comment);
                } else {
                    holder.leftComment.setText("");
                }

                // A positive like count is shown with a leading space, such as " 12"; zero hides
                // the count.
                if (leftItem.likeNum > 0) {
                    holder.leftLikeCount.setVisibility(View.VISIBLE);
                    holder.leftLikeCount.setText(" "+leftItem.likeNum);
                } else {
                    holder.leftLikeCount.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(leftItem.authorName)) {
                    holder.leftAuthorName.setText(leftItem.authorName);
                } else {
                    holder.leftAuthorName.setText("");
                }

                // Images are only loaded when a URL is present, so a recycled row with no URL
                // keeps the image of its previous item.
                if (!TextUtils.isEmpty(leftItem.authorIcon)) {
                    ImageLoader.load(ArticleFragment.this.mContext, leftItem.authorIcon, holder.leftAvatar);
                }
                if (!TextUtils.isEmpty(leftItem.imageUrl)) {
                    ImageLoader.load(ArticleFragment.this.mContext, leftItem.imageUrl, holder.leftImage);
                }
            }

            if (rightItem != null) {
                // Made visible again because a recycled row may have had its right half hidden.
                holder.rightClickArea.setVisibility(View.VISIBLE);
                holder.rightClickArea.setOnClickListener(ArticleFragment.this);
                holder.rightClickArea.setTag(rightItem);
                if (!TextUtils.isEmpty(rightItem.title)) {
                    holder.rightTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.rightTitle.setText(rightItem.title + "");
                } else {
                    holder.rightTitle.setText("");
                }

                if (rightItem.mediaType == 1) {
                    holder.rightVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightVideoIcon.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(rightItem.comment)) {
                    holder.rightComment.setText(rightItem.comment);
                } else {
                    holder.rightComment.setText("");
                }

                if (rightItem.likeNum > 0) {
                    holder.rightLikeCount.setVisibility(View.VISIBLE);
                    holder.rightLikeCount.setText(" "+rightItem.likeNum);
                } else {
                    holder.rightLikeCount.setVisibility(View.GONE);
                    holder.rightLikeCount.setText("");
                }

                if (!TextUtils.isEmpty(rightItem.authorName)) {
                    holder.rightAuthorName.setText(rightItem.authorName);
                } else {
                    holder.rightAuthorName.setText("");
                }

                if (!TextUtils.isEmpty(rightItem.authorIcon)) {
                    ImageLoader.load(ArticleFragment.this.mContext, rightItem.authorIcon, holder.rightAvatar);
                }
                if (!TextUtils.isEmpty(rightItem.imageUrl)) {
                    ImageLoader.load(ArticleFragment.this.mContext, rightItem.imageUrl, holder.rightImage);
                }
            }else {
                // INVISIBLE, not GONE, so the missing right half still takes its space and the
                // left half keeps the same width as in full rows.
                holder.rightClickArea.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * With data, the chip layout is cleared, given the tag list and this fragment as click
         * listener, and rebuilt; without data the whole scroll view is hidden.
         */
        public final void bindTags(TagsHolder tagsHolder, ArticleItemBean articleItemBean) {
            if (articleItemBean.data != null) {
                tagsHolder.tagScroll.setVisibility(View.VISIBLE);
                tagsHolder.tagLayout.removeAllViews();
                tagsHolder.tagLayout.setMList(articleItemBean.data.tags);
                tagsHolder.tagLayout.setClickListener(ArticleFragment.this);
                tagsHolder.tagLayout.addListChips();
            } else {
                tagsHolder.tagScroll.setVisibility(View.GONE);
            }
        }

        /**
         * A null or empty content sets "" so a recycled view does not keep older text.
         */
        public final void bindText(TextHolder holder, ArticleItemBean articleItemBean3) {
            if (!TextUtils.isEmpty(articleItemBean3.content)) {
                holder.textView.setText(articleItemBean3.content);
            } else {
                holder.textView.setText("");
            }
        }

        /**
         * Same rule as bindText, for the other text layout.
         */
        public final void bindTextItem(TextItemHolder holder, ArticleItemBean articleItemBean3) {
            if (!TextUtils.isEmpty(articleItemBean3.content)) {
                holder.textView.setText(articleItemBean3.content);
            } else {
                holder.textView.setText("");
            }
        }

        /**
         * Fills the author row and wires the avatar and follow button to clickView. The avatar
         * keeps its bean under the keyed tag and the follow button under the plain tag, which is
         * how clickView reads each of them.
         */
        public final void bindAuthor(AuthorHolder holder, UserLikeBean userLikeBean) {
            if (userLikeBean != null) {
                ImageLoader.load(ArticleFragment.this.mContext, userLikeBean.logo, holder.avatarView);
                if (!TextUtils.isEmpty(userLikeBean.name)) {
                    holder.nameView.setText(userLikeBean.name + "");
                }

                // Joins the two counts with a bar only when both are positive; 120 followers and 8
                // articles give "120" plus the follower suffix, the bar, then "8" plus the article
                // suffix, and 0 followers with 8 articles gives only the article part.
                StringBuilder sb = new StringBuilder();
                if (userLikeBean.followerCount > 0) {
                    sb.append(userLikeBean.followerCount);
                    sb.append("人关注");
                }
                if (userLikeBean.articleCount > 0) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("  |  ");
                    }
                    sb.append(userLikeBean.articleCount);
                    sb.append("篇文章");
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    holder.infoView.setText(sb.toString() + "");
                } else {
                    holder.infoView.setText("");
                }
                holder.avatarView.setTag(R.id.tag_first, userLikeBean);
                holder.avatarView.setPressedFlag(true);
                holder.avatarView.setOnClickListener(ArticleFragment.this);

                // Only honor level 1 turns the avatar badge on; any other level turns it off.
                if (userLikeBean.honorLevel == 1) {
                    holder.avatarView.setVTag(true, 2);
                } else {
                    holder.avatarView.setVTag(false, 2);
                }

                // The button text follows isFollow, so after toggleFollow flips the flag and
                // refreshes the adapter this shows the new state.
                if (!userLikeBean.isFollow) {
                    holder.followButton.setText("+ 关注");
                } else {
                    holder.followButton.setText("已关注");
                }

                holder.followButton.setOnClickListener(ArticleFragment.this);
                holder.followButton.setTag(userLikeBean);
            }
        }

        /**
         * Sets the card padding from its neighbours, then fills image, title, content, media icon
         * and counts. The neighbour checks call getItemViewType on the rows before and after, so
         * they depend on the row order built in onLoadSuccess.
         */
        public final void bindCard(CardHolder holder, ArticleItemBean articleItemBean, int position) {
            if (articleItemBean.data != null) {
                // use half spacing next to media items, full spacing otherwise
                int top = spacing;
                int bottom = spacing;
                if (position > 0) {
                    int beforeType = getItemViewType(position - 1);
                    if (beforeType != TYPE_IMAGE && beforeType != TYPE_VIDEO
                            && beforeType != TYPE_POI && beforeType != 5) {
                        top = spacing;
                    } else {
                        top = halfSpacing;
                    }
                }

                if (position < getCount() - 1) {
                    int nextType = getItemViewType(position + 1);
                    if (nextType != TYPE_IMAGE && nextType != TYPE_VIDEO
                            && nextType != TYPE_POI && nextType != 5) {
                        bottom = spacing;
                    } else {
                        bottom = halfSpacing;
                    }
                }

                holder.rootView.setPadding(sidePadding, top, sidePadding, bottom);

                holder.clickContainer.setOnClickListener(ArticleFragment.this);
                // clickView opens this URL string when the container is tapped.
                holder.clickContainer.setTag(articleItemBean.data.url);
                ImageLoader.load(ArticleFragment.this.mContext, articleItemBean.data.imageUrl, holder.cardImage);
                holder.cardTitle.setText(articleItemBean.data.title);
                holder.cardContent.setText(articleItemBean.data.content);

                if (articleItemBean.data.mediaType == 1) {
                    holder.mediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mediaIcon.setVisibility(View.GONE);
                }

                // Like and collect counts are joined with a dot only when both are positive, for
                // example 3 likes and 0 collects give "3" plus the like suffix; with neither count
                // the text view is hidden.
                StringBuilder sb2 = new StringBuilder();
                if (articleItemBean.data.likeCount > 0) {
                    sb2.append(articleItemBean.data.likeCount);
                    sb2.append("赞");
                }
                if (articleItemBean.data.collectedNum > 0) {
                    if (!TextUtils.isEmpty(sb2.toString())) {
                        sb2.append(" · ");
                    }
                    sb2.append(articleItemBean.data.collectedNum);
                    sb2.append("采集");
                }
                if (!TextUtils.isEmpty(sb2.toString())) {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(sb2.toString());
                } else {
                    holder.countView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets up the player with the video URL and cover, fixes both the normal and full screen
         * orientation to 1, and registers the fragment for playback state. The attach listener
         * starts playback by clicking the start button whenever the row is attached to the window,
         * and resets the player when it is detached.
         */
        public final void bindVideo(VideoHolder holder, ArticleItemBean articleItemBean2, int position) {
            if (articleItemBean2.data != null) {
                holder.videoView.setUp(articleItemBean2.data.url, "", 0);
                ImageLoader.load(ArticleFragment.this.mContext, articleItemBean2.data.cover, holder.videoView.thumbImageView);
                holder.videoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // These are static fields of the player class, so the values set here apply to
                // every player, not just this row.
                Jzvd.FULLSCREEN_ORIENTATION = 1;
                Jzvd.NORMAL_ORIENTATION = 1;
                holder.videoView.setOnPlayVideoStateListener(ArticleFragment.this);
                // The listener removes itself on the first detach, so it lasts for a single attach
                // cycle of the row. Each bind replaces the previous one.
                if (holder.attachListener != null) {
                    holder.videoView.removeOnAttachStateChangeListener(holder.attachListener);
                }
                holder.attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (holder.videoView != null && holder.videoView.startButton != null) {
                            holder.videoView.startButton.performClick();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (holder.videoView != null) {
                            holder.videoView.reset();
                            holder.videoView.removeOnAttachStateChangeListener(this);
                        }
                    }
                };
                holder.videoView.addOnAttachStateChangeListener(holder.attachListener);
            }
        }
    }

    /**
     * Only calls the base class; this fragment does no extra work on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
