/*
 * Shows a travel article as one scrolling list and handles the actions on it. A load through
 * BaseListFragment's request flow comes back as JSON. onLoadSuccess parses it, fills the author
 * bar and list header, and hands ArticleAdapter a flat list: the body items, then an author card,
 * then recommendations packed two per row. The adapter picks a row layout from each bean's view
 * type and binds it through a holder. Clickable views send their clicks to clickView, which
 * switches on the view id and reads a bean from the view's tag. Like and follow change local state
 * only after the server answers.
 */
package com.telnetor.android.ui.article.fragment;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.ArticleService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.ArticleDialogFragment;
import com.telnetor.android.dialog.BaseDialogFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.article.bean.ArticleImageBean;
import com.telnetor.android.ui.article.bean.ArticleItemBean;
import com.telnetor.android.ui.article.bean.ArticleTravelBean;
import com.telnetor.android.ui.article.bean.CollecteBean;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.RecommendTravelBean;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.telnetor.android.widget.CBKJzVideo;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

/**
 * Fields it uses without declaring them, such as refreshView, adapter, gson, paramMap, queryText,
 * inflater and mContext, come from BaseListFragment. It also implements the video player's state
 * listener, so video rows can report playback completion back here.
 */
public class ArticleTravelFragment extends BaseListFragment implements CBKJzVideo.PlayVideoStateListener {

    /**
     * Both are inflated once in initView but are only attached to the list in bindHeader, after
     * the article has loaded.
     */
    public View          headerView, footerView4;
    public ListView      listView;
    public TextView      followText;
    /**
     * Maps a body index (an autoboxed Integer, filled by recordPlaceIds) to a place id. The scroll
     * listener reads it with the same int key to find which place section is near the bottom of
     * the screen.
     */
    public LinkedHashMap positionPlaceIds = new LinkedHashMap();
    /**
     * No assignment to it appears in this class. The like, album and follow requests all go
     * through it, while the main article load goes through queryText and paramMap instead.
     */
    @APIService
    ArticleService articleService;
    /**
     * The last dialogs shown are kept so that clickView can dismiss them later. Each show call
     * replaces the reference with a new instance.
     */
    public ListDialog   albumDialog;
    public ArticleDialogFragment placeDialog;
    /**
     * Adapter index of the first RecommendTravelBean row, set in onLoadSuccess. bindRecommendPair
     * compares a row's position with it to decide which row carries the section title.
     */
    public int recommendStart;
    /**
     * Both come from the fragment arguments in initView. placeId is optional; when it is
     * non-empty, scrollToPlace jumps to the first body item whose place id matches it.
     */
    public String articleId, placeId;
    public RelativeLayout authorBar;
    public ImageView authorAvatar;
    public ImageView       authorButton;
    public TextView        authorName, commentCountView, likeCountView, commentButton;
    public RelativeLayout bottomBar;
    public ImageView shareButton;
    /**
     * After a load this is the same list object as places, so reordering it in moveCollectedToTop
     * also reorders places. The whole list is what the place dialog receives.
     */
    public ArrayList collectedPlaces;
    public ImageView collectButton;
    public ArrayList places;

    /**
     * Starts empty, so the first non-empty place id that the scroll listener finds counts as a
     * change.
     */
    public String stickyPlaceId = "";
    public int    stickyHeight;
    /**
     * The current* fields are overwritten each time a place-section row binds, so they describe
     * the section row bound most recently, not necessarily the one on screen.
     */
    public String currentPlaceId;
    public TextView      stickyPlaceLabel;
    public LinearLayout  currentContainer;
    public int           currentPosition;
    public String        currentTag;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        articleId = getArguments().getString("articleId");
        placeId = getArguments().getString("placeId");
        authorAvatar = (CircleImageView) ViewUtils.findView(rootView, 2131296633);
        authorButton = (ImageView) ViewUtils.findView(rootView, 2131296628);
        authorName = (TextView) ViewUtils.findView(rootView, 2131296637);
        authorBar = (RelativeLayout) ViewUtils.findView(rootView, 2131296635);
        stickyPlaceLabel = (TextView) ViewUtils.findView(rootView, 2131296629);
        collectButton = (ImageView) ViewUtils.findView(rootView, 2131296449);
        // The collect button's clicks go to clickView. That case sends a logged-out user to the
        // login link and otherwise opens the album dialog.
        collectButton.setOnClickListener(this);
        stickyHeight = ViewUtils.dip2px(mContext, 50);
        // Pull-to-refresh is turned off. The article is fetched through the normal request path,
        // and after a failure the only way to reload is the retry view handled in clickView.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // This is the same ListView that scrollToPlace later reads again from refreshView, so
        // header counts seen in both places agree.
        listView = (ListView) refreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        headerView = inflater.inflate(2131493052, null);
        footerView4 = inflater.inflate(2131493211, null);
        // The footer is full width and 65dp tall.
        footerView4.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 65)));
        // Replaces the no-data text, when that view exists, with a message that the publisher
        // deleted the content.
        if (txtNodata != null)
            txtNodata.setText("该内容被发布者删除");

        commentButton = (TextView) ViewUtils.findView(rootView, 2131298252);
        commentButton.setOnClickListener(this);
        commentCountView = (TextView) ViewUtils.findView(rootView, 2131296631);
        likeCountView = (TextView) ViewUtils.findView(rootView, 2131296634);
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        // The bottom bar stays as the layout leaves it until onLoadSuccess makes it visible for a
        // non-null article.
        bottomBar = (RelativeLayout) ViewUtils.findView(rootView, R.id.bottom_bar);
        shareButton = (ImageView) ViewUtils.findView(rootView, 2131300505);
        final int quarterHeight = ViewUtils.getScreenHeight(mContext) / 4;


        // Only onScroll does any work. It keeps stickyPlaceId and the sticky label's tag pointing
        // at the place section that is just coming into view.
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts list positions to body indexes. With one header, first 3 and 4 visible,
                // list rows 3 to 6 show body items 2 to 5, and index is 6: the body item just past
                // the bottom edge.
                int index = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
                String placeId = (String) positionPlaceIds.get(index);
                // Positions that recordPlaceIds never stored return null and end here, as does the
                // same place id reported again, so the tag is rewritten only when the place
                // changes.
                if (TextUtils.isEmpty(placeId) || TextUtils.equals(placeId, stickyPlaceId))
                    return;
                stickyPlaceId = placeId;
                // Clicking this label later reads the tag back in clickView and moves that place
                // to the front of the place dialog's list. bindPlaceSection also copies it into
                // currentTag.
                stickyPlaceLabel.setTag(positionPlaceIds.get(index));

            }
        });
    }

    /**
     * Keys are indexes into the article body. They equal adapter positions only because
     * onLoadSuccess adds the body first into the adapter list. Entries from an earlier call are
     * not cleared, only overwritten when the index matches.
     */
    public final void recordPlaceIds(ArrayList<ArticleItemBean> itemBeans) {
        if (itemBeans != null) {
            int size = itemBeans.size();
            for (int i = 0; i < size; i++) {
                ArticleItemBean bean = itemBeans.get(i);
                // item type 6 carries a tag list for a place
                if (6 == bean.type) {
                    positionPlaceIds.put(i, bean.data.placeId);
                }
            }
        }
    }

    @Override
    public void setupViews() {
        // Only creates the adapter. Rows appear when onLoadSuccess passes it a list through
        // setList.
        adapter = new ArticleAdapter(mContext);
    }

    /**
     * Fills the header and bottom bar from the article, then attaches the header and footer to the
     * list. onLoadSuccess calls it before scrollToPlace, so the header count that scrollToPlace
     * reads already includes this header.
     */
    public final void bindHeader(final ArticleTravelBean bean) {
        if (!TextUtils.isEmpty(bean.title)) {
            TextView titleView = (TextView) ViewUtils.findView(headerView, 2131296637);
            titleView.setText("" + bean.title);
        }
        if (!TextUtils.isEmpty(bean.extraInfo)) {
            TextView contentView = (TextView) ViewUtils.findView(headerView, 2131296636);
            contentView.setText(bean.extraInfo);

        }
        // A count of zero or less shows as empty text rather than "0". The like count below
        // follows the same rule.
        if (bean.commentNum > 0)
            commentCountView.setText("" + bean.commentNum);
        else
            commentCountView.setText("");
        // clickView's like case reads this tag back and passes the same bean to toggleLike, so the
        // flag and count it changes are the ones shown here.
        likeCountView.setTag(bean);
        if (bean.isLike) {
            likeCountView.setSelected(true);
        } else
            likeCountView.setSelected(false);
        if (bean.likeNum > 0)
            likeCountView.setText("" + bean.likeNum);
        else
            likeCountView.setText("");

        collectButton.setVisibility(View.VISIBLE);
        // Sharing is offered only when the article carries a share model; otherwise the button is
        // removed from the layout.
        if (bean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(2131232239);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(bean.shareModel);
                }
            });
        } else
            shareButton.setVisibility(View.GONE);

        // Both are added as non-selectable. Every list position after this is shifted by
        // getHeaderViewsCount(), which onScroll subtracts and scrollToPlace adds back.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView4, null, false);

    }

    /**
     * Shows the author bar when the article has an author and hides it otherwise. The avatar, the
     * button and the name all open the author page through clickView, and all three carry the same
     * article bean.
     */
    public final void bindAuthor(final ArticleTravelBean bean) {
        if (bean != null && bean.author != null) {
            authorName.setText("" + bean.author.name);
            authorBar.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, bean.author.logo, authorAvatar);
            authorAvatar.setOnClickListener(this);
            authorButton.setOnClickListener(this);
            authorName.setOnClickListener(this);
            authorAvatar.setTag(R.id.tag_first, bean);
            // The button and name use the plain tag, which clickView's shared case reads with
            // getTag().
            authorButton.setTag(bean);
            authorName.setTag(bean);
        } else
            authorBar.setVisibility(View.GONE);
    }

    /**
     * Finds body items whose place id, compared as text through "" + placeId, equals the requested
     * one. The loop does not stop at a match, so with several matches the last one is selected.
     * With one header, a match at body index 4 selects list position 5, placed 30dp above the
     * list's top edge.
     */
    public final void scrollToPlace(ArrayList<ArticleItemBean> itemBeans) {
        if (!TextUtils.isEmpty(placeId) && itemBeans != null) {
            int size = itemBeans.size();
            ListView listView = (ListView) refreshView.getRefreshableView();
            int headerViewsCount = listView.getHeaderViewsCount();
            for (int i = 0; i < size; i++) {
                ArticleItemBean bean = itemBeans.get(i);
                if (bean.data != null && TextUtils.equals("" + bean.data.placeId, placeId)) {
                    listView.setSelectionFromTop(i + headerViewsCount, -ViewUtils.dip2px(mContext, 30));
                }
            }
        }
    }

    /**
     * Accepts null, so it can be called before the dialog has ever been shown.
     */
    public final void dismissDialog(BaseDialogFragment baseDialogFragment) {
        if (baseDialogFragment != null)
            baseDialogFragment.dismiss();
    }

    /**
     * Sends type "1" when the article is already liked and "0" when it is not. Only after
     * onSuccess does it flip isLike, move likeNum by one and set the selected state. For example,
     * liked with 3 likes becomes unliked with 2. A failure leaves the screen unchanged.
     */
    public final void toggleLike(final TextView view, final ArticleTravelBean article) {
        final HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(article.articleId))
            map.put("articleId", article.articleId);

        if (article.isLike)
            map.put("type", "1");
        else
            map.put("type", "0");
        HttpUtil.request(this, articleService.articleLike(map), new HttpResponse() {

            @Override
            public void onSuccess(Object result) {
                if (!article.isLike) {
                    view.setSelected(true);
                    article.isLike = true;
                    article.likeNum = article.likeNum + 1;
                } else {
                    view.setSelected(false);
                    article.isLike = false;
                    article.likeNum = article.likeNum - 1;
                }

                // The header's count view is rewritten directly, with the same rule as bindHeader:
                // zero or less shows no number.
                if (article.likeNum > 0) {
                    likeCountView.setText("" + article.likeNum);
                } else
                    likeCountView.setText("");
            }

            @Override
            public void onFailure(HttpCode error) {
            }
        });
    }

    /**
     * Moves every entry whose placeId matches to index 0. For [A, B, C] and C the result is [C, A,
     * B]. Entries after the moved one keep their indexes, so the loop goes on correctly.
     * collectedPlaces must already be set by onLoadSuccess, and its elements must be CollecteBean.
     */
    public final void moveCollectedToTop(String placeId) {
        int size = collectedPlaces.size();
        for (int i = 0; i < size; i++) {
            CollecteBean collecteBean = (CollecteBean) collectedPlaces.get(i);
            if (TextUtils.equals(placeId, collecteBean.placeId)) {
                collecteBean = (CollecteBean) collectedPlaces.get(i);
                collectedPlaces.remove(i);
                collectedPlaces.add(0, collecteBean);
            }
        }

    }

    public final void bindBean(ArticleTravelBean bean) {

    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // This id is the one initView uses to find collectButton.
            case 2131296449:
                AccountService serv = (AccountService) mContext.getService("account");
                if (!serv.isLogin()) {
                    // Opening the login link ends the click here, so the album dialog opens only
                    // on a later click by a logged-in user.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                showAlbumDialog();
                break;
            case R.id.btn_back_article:
                dismissDialog(placeDialog);
                break;
            // The author button and the author name share this case. Both carry the article bean
            // as their plain tag from bindAuthor.
            case 2131296628:
            case 2131296637: {
                ArticleTravelBean bean = (ArticleTravelBean) v.getTag();
                if (bean != null) {
                    UserLikeBean author = bean.author;
                    if (author != null) {
                        // The author id goes into the link's query string. The user-card case
                        // further down opens the same page but passes the id as an intent extra
                        // instead.
                        goActionPage(String.format("telnetor://authorInfo?authorId=%s", new Object[]{author.id}));
                    }
                }
            }

            break;

            case 2131296633: {
                // The header avatar stores its bean under key R.id.tag_first, not as the plain tag, so
                // it must be read with the same key.
                ArticleTravelBean bean = (ArticleTravelBean) v.getTag(R.id.tag_first);
                if (bean != null) {
                    UserLikeBean author = bean.author;
                    if (author != null) {
                        goActionPage(String.format("telnetor://authorInfo?authorId=%s", new Object[]{author.id}));
                    }

                }
            }
            break;
            // The comment count and the comment button open the same comments link. Only the
            // button adds isShow set to true.
            case 2131296631: {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://articleComments"));
                intent.putExtra("articleId", articleId);
                startActivity(intent);
            }
            break;
            case 2131298252: {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://articleComments"));
                intent.putExtra("articleId", articleId);
                intent.putExtra("isShow", true);
                startActivity(intent);
            }
            break;
            // This id is the sticky place label's. Its tag is the place id that the scroll
            // listener stored; the place is moved to the front before the dialog copies the list.
            case 2131296629: {
                moveCollectedToTop((String) v.getTag());
                showPlaceDialog();
                break;
            }

            // A String tag is treated as a tag name and opens the tag page; an empty tag does
            // nothing.
            case 2131300890: {
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    Intent intent_place = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://taginfo"));
                    intent_place.putExtra("tagName", tag);
                    startActivity(intent_place);
                }


            }
            break;
            case 2131296634: {
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                ArticleTravelBean article = (ArticleTravelBean) v.getTag();
                if (article != null)
                    toggleLike((TextView) v, article);
            }
            break;
            // This id is the place card container's, whose tag bindPlaceCard sets to the whole
            // item. Any exception from parsing the url or starting the activity is caught and
            // ignored.
            case 2131299355:
                ArticleItemBean bean_card = (ArticleItemBean) v.getTag();
                if (bean_card != null) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(bean_card.data.url)));
                    } catch (Exception e) {

                    }

                }
                break;
            // This id is the product card container's, whose tag bindProductCard sets to the
            // product url. Here an exception from starting the activity ends the click instead.
            case 2131301219:
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        return;
                    }
                }

                break;
            case 2131297755:
            case 2131298013: {
                // The user card avatar holds its UserLikeBean under key R.id.tag_first, set in
                // bindUserCard.
                UserLikeBean user = (UserLikeBean) v.getTag(R.id.tag_first);
                if (user != null) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://authorInfo"));
                    intent.putExtra("authorId", user.id);
                    startActivity(intent);
                }

            }
            break;

            // Shows the loading view and starts the request again, which rebuilds the parameters
            // through isRequestBlocked.
            case R.id.retry_load:
                showOnlyView(v_loading);
                requestData();
                break;


            // These are the left and right cards of a recommendation row. Each card's tag is its
            // DiscoverResultEntity, and the entity's url is opened.
            case 2131297912:
            case 2131297913: {
                DiscoverResultEntity result = (DiscoverResultEntity) v.getTag();
                if (result != null) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(result.url)));
                    } catch (Exception e) {

                    }
                }

            }
            break;
            case R.id.message_dialog_close:
                dismissDialog(albumDialog);
                break;
            // The first id is the user card's follow button. Its plain tag is the UserLikeBean set
            // in bindUserCard, and the view is passed along so the request can work on it.
            case 2131297751:
            case 2131298012:
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    return;
                }
                UserLikeBean user = (UserLikeBean) v.getTag();
                if (user != null) {
                    toggleFollow(user, (TextView) v);
                }

                break;
        }


    }

    /**
     * Passes collectedPlaces in the arguments as a Serializable, after moveCollectedToTop has
     * reordered it. Clicks inside the dialog come back to clickView, whose btn_back_article case
     * dismisses it.
     */
    public final void showPlaceDialog() {
        Bundle args = new Bundle();
        args.putSerializable("placeBeans", collectedPlaces);
        placeDialog = new ArticleDialogFragment();
        placeDialog.setCancelable(true);
        placeDialog.setOnClickListener(this);
        showDialog(args, placeDialog);
    }

    /**
     * Unlike the place dialog, this one gets its own listener rather than clickView. A bottom_bar
     * click carries the chosen album updates as its tag.
     */
    public final void showAlbumDialog() {
        albumDialog = new ListDialog();
        albumDialog.setCancelable(true);
        albumDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bottom_bar:
                        List<?> albumUpdateBeans = (List) v.getTag();
                        // A non-empty list shows a progress toast dialog, submits the updates and
                        // closes the dialog. A null or empty list only closes it.
                        if ((albumUpdateBeans != null) && (!albumUpdateBeans.isEmpty())) {
                            showToastDialog("采集中");
                            submitAlbumUpdate(albumUpdateBeans);
                            albumDialog.dismiss();
                        } else {
                            albumDialog.dismiss();
                            return;
                        }

                        break;
                }
            }
        });
        Bundle args = new Bundle();
        // The dialog is told which content is being collected: this article's id, with the content
        // type "article".
        args.putString("contentId", articleId);
        args.putString("contentType", "article");
        showDialog(args, albumDialog);
    }

    /**
     * Flattens the list into indexed form keys. If the first bean has no albumId and title "Trip",
     * and the second has albumId "42", the keys are albums[0].title=Trip and albums[1].albumId=42.
     * Each index also gets contentId, contentType and type. Every element must be an
     * AlbumUpdateBean.
     */
    public final void submitAlbumUpdate(List<?> data) {
        HashMap<String, String> paramStrings = new HashMap<String, String>();
        int i = 0;
        for (int size = data.size(); i < size; i++) {
            AlbumUpdateBean albumUpdateBean = (AlbumUpdateBean) data.get(i);
            final String paramStringPre = "albums[" + i + "].";
            if (TextUtils.isEmpty(albumUpdateBean.albumId)) {
                paramStrings.put(paramStringPre + "title", albumUpdateBean.title);
            } else {
                paramStrings.put(paramStringPre + "albumId", albumUpdateBean.albumId);
            }

            paramStrings.put(paramStringPre + "contentId", "" + albumUpdateBean.contentId);
            paramStrings.put(paramStringPre + "contentType", "" + albumUpdateBean.contentType);
            paramStrings.put(paramStringPre + "type", "" + albumUpdateBean.type);
        }
        HttpUtil.request(this, articleService.userUpdate(paramStrings), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onSuccess(AlbumResultBean body) {
                // Both callbacks close the progress dialog opened in showAlbumDialog before doing
                // anything else.
                dismissToastDialog();
                if (body != null) {
                    if (body.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    // The broadcast is sent for any non-null body, whether or not the notice toast
                    // was shown.
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
                ToastUtils.show("由于网络原因，采集失败，请稍后再试");
            }
        });
    }

    @Override
    public boolean isRequestBlocked() {
        onBeforeRequest();
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(articleId))
            paramMap.put("articleId", articleId);
        return false;
    }

    @Override
    public void onBeforeRequest() {
        // Relative endpoint for the article request. The parameters come from paramMap, set in
        // isRequestBlocked.
        queryText = "article/travel.html";
    }


    @Override
    public void onLoadFailed(int errorType, String errorMsg) {
        super.onLoadFailed(errorType, errorMsg);
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onLoadSuccess(String data) {
        super.onLoadSuccess(data);
        Type type = new TypeToken<ResponseEntity<ArticleTravelBean>>() {
        }.getType();
        ResponseEntity<ArticleTravelBean> headEntity = gson.fromJson(data, type);
        refreshView.onRefreshComplete();
        if (headEntity == null || headEntity.code != 200) {
            showOnlyView(v_loadfailed);
            return;
        }
        showOnlyView(v_content);
        ArticleTravelBean article = headEntity.data;
        ArrayList<Object> datas = new ArrayList<>();
        if (article != null) {
            bottomBar.setVisibility(View.VISIBLE);
            bindAuthor(article);
            bindHeader(article);
            bindBean(article);
            // The order below matters. bindHeader adds the header before scrollToPlace reads the
            // header count, and recordPlaceIds indexes the body that is added first into the
            // adapter list, so its indexes match adapter positions.
            places = article.places;
            collectedPlaces = places;
            recordPlaceIds(article.body);
            datas.addAll(article.body);
            scrollToPlace(article.body);
            if (article.author != null) {
                UserLikeBean userLikeBean = article.author;
                // The adapter subtracts one from the view type, so 8 becomes userType 7.
                userLikeBean.setType(8);
                datas.add(article.author);
            }
            ArrayList<DiscoverResultEntity> recommends = article.recommends;
            if (recommends != null && !recommends.isEmpty()) {
                int size = article.recommends.size();
                // Everything added so far comes before the recommendations. For example, 5 body
                // items plus the author card give recommendStart 6.
                recommendStart = datas.size();
                int k = 0;
                // recommendations are shown two per row
                while (k < size) {
                    RecommendTravelBean recommend = new RecommendTravelBean();

                    DiscoverResultEntity entity = article.recommends.get(k);
                    recommend.left = entity;
                    k++;
                    if (k < size) {
                        entity = article.recommends.get(k);
                        recommend.right = entity;
                    }
                    // View type 9 becomes recommendType 8 in the adapter. With 5 recommendations
                    // the rows hold (0,1), (2,3) and (4, none); a row with no right entry hides
                    // its right card.
                    recommend.setViewType(9);
                    datas.add(recommend);
                    k++;
                }
            }
            adapter.setList(datas);
        } else {
            adapter.setList(datas);
        }


    }

    @Override
    public int getLayout() {
        return 2131493051;
    }

    @Override
    public void onPlayCompleted() {
        Jzvd.setVideoImageDisplayType(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Sends type "0" to follow a user who is not yet followed and "1" to unfollow. On success it
     * flips isFollow and refreshes the adapter, so bindUserCard redraws the button text from the
     * new flag. A failure changes nothing.
     */
    public final void toggleFollow(final UserLikeBean user, final TextView view) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", user.id);
        if (!user.isFollow)
            params.put("type", "0");
        else
            params.put("type", "1");
        String url = String.format("%s%s", new Object[]{AppConfig.BASE_URL, "user/focusUser.html"});
        HttpUtil.request(this, articleService.userFocusUser(params), new HttpResponse() {
            @Override
            public void onSuccess(Object body) {
                if (!user.isFollow) {
                    if (followText != null)
                        followText.setText("已关注");
                    user.isFollow = true;
                } else {
                    if (followText != null)
                        followText.setText("关注");
                    user.isFollow = false;
                }
                adapter.refresh();
            }

            @Override
            public void onFailure(HttpCode error) {
            }
        });
    }

    /**
     * Turns the flat list from onLoadSuccess into rows. Each row kind has its own layout and
     * holder; a new row stores its holder on the view, and a recycled row gets it back from the
     * view and binds it again.
     */
    public class ArticleAdapter extends BaseItemAdapter {
        /**
         * Values returned by getItemViewType. A bean's view type n maps to n - 1, except that 12
         * maps to descriptionType.
         */
        public final int captionType     = 0;
        public final int imageType       = 1;
        public final int videoType       = 2;
        public final int placeType       = 3;
        public final int productType     = 4;
        public final int sectionType     = 5;
        public final int tagType         = 6;
        public final int userType        = 7;
        public final int recommendType = 8;
        public final int descriptionType = 9;
        public int contentWidth;
        public int contentPadding;

        public ArticleAdapter(Context c) {
            super(c);
            // The content width is the screen width minus 10dp on each side. At 1080px and a
            // density of 3 that is 1080 - 60 = 1020px; contentPadding is 12dp, 36px at that
            // density.
            contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 10) * 2;
            contentPadding = ViewUtils.dip2px(mContext, 12);
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every returned type to be below this count. Since types are
            // viewType - 1, bean view types must stay between 1 and 15.
            return 15;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 12 becomes 9. View type 10 also becomes 9 through the subtraction below,
            // so both render as description rows.
            if (((BaseBean) getItem(position)).getViewType() == 12) {
                return descriptionType;
            }
            return ((BaseBean) getItem(position)).getViewType() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A static flag of the player library, set on every row bind so that it already holds
            // before any video row is bound.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

            // Any exception during binding, such as an unparsable image size or colour, is
            // swallowed. The row comes back partly bound, or as null if the failure came before
            // inflation.
            try {

                // A recycled convertView always has the type of this position, because ListView
                // reuses views by getItemViewType. The reuse branch can therefore cast its tag to
                // that type's holder without checking.
                if (convertView == null) {
                    switch (getItemViewType(position)) {
                        case captionType:
                            convertView = mInflater.inflate(2131493053, null);
                            TextHolder textHolder = new TextHolder(convertView);
                            convertView.setTag(textHolder);
                            bindCaption(textHolder, (ArticleItemBean) getItem(position));
                            break;
                        case imageType:
                            convertView = mInflater.inflate(2131493045, null);
                            ImageHolder imageHolder = new ImageHolder(convertView);
                            // Image rows keep their holder under key R.id.tag_first instead of the
                            // plain tag. The reuse branch reads it with the same key, so both
                            // sides must change together.
                            convertView.setTag(R.id.tag_first, imageHolder);
                            bindImageItem(imageHolder, (ArticleItemBean) getItem(position));
                            break;
                        case videoType:
                            convertView = mInflater.inflate(2131493054, null);
                            VideoHolder videoHolder = new VideoHolder(convertView);
                            convertView.setTag(videoHolder);
                            bindVideoItem(videoHolder, (ArticleItemBean) getItem(position), position);
                            break;
                        case placeType:
                            convertView = mInflater.inflate(2131493619, null);
                            PlaceHolder card = new PlaceHolder(convertView);
                            convertView.setTag(card);
                            bindPlaceCard(card, (ArticleItemBean) getItem(position));
                            break;
                        case productType:
                            convertView = mInflater.inflate(2131493756, null);
                            ArticleCardHolder articleCardHolder = new ArticleCardHolder(convertView);
                            convertView.setTag(articleCardHolder);
                            bindProductCard(articleCardHolder, (ArticleItemBean) getItem(position));
                            break;
                        case sectionType:
                            convertView = mInflater.inflate(2131493037, null);
                            PlaceSectionHolder placeSectionHolder = new PlaceSectionHolder(convertView);
                            convertView.setTag(placeSectionHolder);
                            bindPlaceSection(placeSectionHolder, (ArticleItemBean) getItem(position), position);
                            break;
                        case tagType:
                            convertView = mInflater.inflate(2131493047, null);
                            TagsHolder tagsHolder = new TagsHolder(convertView);
                            convertView.setTag(tagsHolder);
                            bindTagList(tagsHolder, (ArticleItemBean) getItem(position));
                            break;
                        case userType:
                            convertView = mInflater.inflate(2131493041, null);
                            UserHolder userHolder = new UserHolder(convertView);
                            convertView.setTag(userHolder);
                            bindUserCard(userHolder, (UserLikeBean) getItem(position));
                            break;
                        case recommendType:
                            convertView = mInflater.inflate(2131493043, null);
                            RecommendHolder recommendHolder = new RecommendHolder(convertView);
                            convertView.setTag(recommendHolder);
                            bindRecommendPair(recommendHolder, (RecommendTravelBean) getItem(position), position);
                            break;
                        case descriptionType:
                            convertView = mInflater.inflate(2131493049, null);
                            TextHolder descHolder = new TextHolder(convertView);
                            convertView.setTag(descHolder);
                            bindDescription(descHolder, (ArticleItemBean) getItem(position));
                            break;
                    }

                } else {

                    switch (getItemViewType(position)) {
                        case captionType:
                            TextHolder textHolder = (TextHolder) convertView.getTag();
                            bindCaption(textHolder, (ArticleItemBean) getItem(position));
                            break;
                        case imageType:
                            ImageHolder imageHolder = (ImageHolder) convertView.getTag(R.id.tag_first);
                            bindImageItem(imageHolder, (ArticleItemBean) getItem(position));
                            break;
                        case videoType:
                            VideoHolder videoHolder = (VideoHolder) convertView.getTag();
                            bindVideoItem(videoHolder, (ArticleItemBean) getItem(position), position);
                            break;
                        case placeType:
                            PlaceHolder card = (PlaceHolder) convertView.getTag();
                            bindPlaceCard(card, (ArticleItemBean) getItem(position));
                            break;
                        case productType:
                            ArticleCardHolder articleCardHolder = (ArticleCardHolder) convertView.getTag();
                            bindProductCard(articleCardHolder, (ArticleItemBean) getItem(position));
                            break;
                        case sectionType:
                            PlaceSectionHolder placeSectionHolder = (PlaceSectionHolder) convertView.getTag();
                            bindPlaceSection(placeSectionHolder, (ArticleItemBean) getItem(position), position);
                            break;
                        case tagType:
                            TagsHolder tagsHolder = (TagsHolder) convertView.getTag();
                            bindTagList(tagsHolder, (ArticleItemBean) getItem(position));
                            break;
                        case userType:
                            UserHolder userHolder = (UserHolder) convertView.getTag();
                            bindUserCard(userHolder, (UserLikeBean) getItem(position));
                            break;
                        case recommendType:
                            RecommendHolder recommendHolder = (RecommendHolder) convertView.getTag();
                            bindRecommendPair(recommendHolder, (RecommendTravelBean) getItem(position), position);
                            break;
                        case descriptionType:
                            TextHolder descHolder = (TextHolder) convertView.getTag();
                            bindDescription(descHolder, (ArticleItemBean) getItem(position));
                            break;

                    }


                }
            } catch (Exception e) {
            }

            return convertView;
        }


        /**
         * Sets empty text when there is no content, so a recycled row does not keep the previous
         * item's text. bindDescription does the same for description rows.
         */
        public final void bindCaption(TextHolder holder, ArticleItemBean bean) {
            if (!TextUtils.isEmpty(bean.content)) {
                holder.textView.setText(bean.content);
            } else
                holder.textView.setText("");
        }

        public final void bindDescription(TextHolder holder, ArticleItemBean bean) {
            if (!TextUtils.isEmpty(bean.content)) {
                holder.textView.setText(bean.content);
            } else
                holder.textView.setText("");
        }

        /**
         * The row's height follows the image's aspect ratio. Width 800 and height 600 give a scale
         * of 0.75; with contentWidth 1020 and padding 36 the height is 765 + 36 + 2 = 803. A
         * non-numeric size throws, and getView catches it.
         */
        public final void bindImageItem(ImageHolder holder, ArticleItemBean bean) {
            ArticleImageBean imgBean = bean.data;
            if (imgBean != null) {
                int width = Integer.parseInt(bean.data.width);
                int height = Integer.parseInt(bean.data.height);
                float scale = (float) height / width;
                int finalHeight = (int) (scale * contentWidth) + contentPadding + 2;

                ImageLoader.displayWithSize(mContext, bean.data.url, holder.image,
                        width, height);

                // The ImageView is itself the row's root, so it takes AbsListView layout params,
                // the type a ListView row needs.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                holder.image.setLayoutParams(layoutParams);
            }


        }

        /**
         * Points the player at the video url and shows the cover as its thumbnail. An attach
         * listener then starts playback when the row appears and resets the player when the row
         * leaves the window.
         */
        public final void bindVideoItem(VideoHolder holder, ArticleItemBean bean, int position) {
            ArticleImageBean videoBean = bean.data;
            if (videoBean != null) {
                holder.videoPlayer.setUp(videoBean.url, "", 0);
                ImageLoader.display(mContext, bean.data.cover, holder.videoPlayer.thumbImageView);
                holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Jzvd.FULLSCREEN_ORIENTATION = 1;
                Jzvd.NORMAL_ORIENTATION = 1;
                holder.videoPlayer.setOnPlayVideoStateListener(ArticleTravelFragment.this);
                // Each bind replaces the previous listener, so a row rebound while attached
                // clicks its start button once.
                if (holder.attachListener != null) {
                    holder.videoPlayer.removeOnAttachStateChangeListener(holder.attachListener);
                }
                // On attach the start button is clicked in code. On detach the player is reset and
                // the listener removes itself, so a later reattach without a new bind does not
                // autoplay.
                holder.attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (holder.videoPlayer != null && holder.videoPlayer.startButton != null)
                            holder.videoPlayer.startButton.performClick();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (holder.videoPlayer != null) {
                            holder.videoPlayer.reset();
                            holder.videoPlayer.removeOnAttachStateChangeListener(this);
                        }

                    }
                };
                holder.videoPlayer.addOnAttachStateChangeListener(holder.attachListener);
            }


        }

        /**
         * Scans from position 0 for the first product row and compares that item with bean by
         * identity. It returns false when there is no product row, and costs a pass over the list
         * on every product bind.
         */
        private boolean isFirstProductCard(ArticleItemBean bean) {
            for (int i = 0; i < getCount(); i++) {
                if (getItemViewType(i) == productType)
                    return getItem(i) == bean;
            }
            return false;
        }

        /**
         * bean.data must be non-null; otherwise the exception ends the bind inside getView's
         * catch. The container's tag is the product url, which clickView opens for this
         * container's id.
         */
        public final void bindProductCard(final ArticleCardHolder holder, ArticleItemBean bean) {

            if (bean != null) {
                ImageLoader.display(mContext, bean.data.imageUrl, holder.cardImage);
                final ArticleImageBean product = bean.data;

                ImageLoader.display(mContext, product.watermark, holder.watermark);
                // Each card is pulled out 5dp at both sides and 8dp at the bottom. Every card
                // except the first is also pulled up by 8dp.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // only the first card keeps its top margin
                if (isFirstProductCard(bean)) {
                    params.setMargins(ViewUtils.dip2px(mContext, -5), 0, ViewUtils.dip2px(mContext, -5), ViewUtils.dip2px
                            (mContext, -8));
                } else
                    params.setMargins(ViewUtils.dip2px(mContext, -5), ViewUtils.dip2px(mContext, -8), ViewUtils.dip2px(mContext, -5), ViewUtils.dip2px
                            (mContext, -8));
                holder.cardContainer.setLayoutParams(params);
                holder.cardContainer.setOnClickListener(ArticleTravelFragment.this);
                holder.cardContainer.setTag(product.url);

                if (!TextUtils.isEmpty(product.title)) {
                    ViewUtils.setText(holder.titleView, product.title);
                }

                if (!TextUtils.isEmpty(product.subTitle))
                    ViewUtils.setText(holder.subTitleView, product.subTitle);

                // Texts that can vanish are cleared or hidden when empty, so a recycled card shows
                // nothing stale. The title and subtitle are only set when present.
                if (!TextUtils.isEmpty(product.price))
                    ViewUtils.setText(holder.priceView, product.price);
                else
                    holder.priceView.setText("");


                if (!TextUtils.isEmpty(product.kidMemberPrice)) {
                    holder.kidPriceView.setVisibility(View.VISIBLE);
                    ViewUtils.setText(holder.kidPriceView, product.kidMemberPrice);
                } else holder.kidPriceView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(product.label)) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(product.label);
                } else holder.labelView.setVisibility(View.GONE);


                if (!TextUtils.isEmpty(product.grouponFreeTip)) {
                    holder.grouponTipView.setVisibility(View.VISIBLE);
                    holder.grouponTipView.setText(product.grouponFreeTip);

                } else holder.grouponTipView.setVisibility(View.GONE);

                // The matte view's background must be a GradientDrawable; any other drawable makes
                // this cast throw inside getView's catch.
                GradientDrawable backgroundDrawable = (GradientDrawable) holder.matteBackground.getBackground();
                // An empty colour is skipped. Color.parseColor throws IllegalArgumentException on a
                // malformed colour. getView swallows it, and the rest of the card stays as it was.
                if (!TextUtils.isEmpty(bean.data.hatchure))
                    backgroundDrawable.setColor(Color.parseColor(bean.data.hatchure));
                // Alpha is applied to the whole matte background view, half opacity on every bind.
                holder.matteBackground.setAlpha(0.5f);
                if (!TextUtils.isEmpty(bean.data.matteContent)) {
                    holder.matteView.setVisibility(View.VISIBLE);
                    holder.matteView.setText(bean.data.matteContent);
                    // The matte bitmap loads asynchronously. Whatever bitmap arrives becomes the
                    // background of this holder's matte view.
                    ImageLoader.loadBitmap(mContext, bean.data.matte, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap resource) {
                            holder.matteView.setBackground(new BitmapDrawable(resource));
                        }
                    });


                } else {
                    holder.matteView.setVisibility(View.GONE);
                    holder.matteView.setText("");
                }

                holder.cardContainer.setOnClickListener(ArticleTravelFragment.this);
                holder.cardContainer.setTag(bean.data.url);

            }

        }

        /**
         * Fills a place card. The card's tag is the whole item, so clickView's place-card case can
         * open item.data.url.
         */
        public final void bindPlaceCard(PlaceHolder card, ArticleItemBean item) {
            if (item.data != null) {
                ImageLoader.display(mContext, item.data.imageUrl, card.image);
                ImageLoader.display(mContext, item.data.watermark, card.watermark);
                ImageLoader.display(mContext, item.data.arrow, card.arrow);

                if (!TextUtils.isEmpty(item.data.title)) {
                    ViewUtils.setText(card.titleView, item.data.title);
                } else card.titleView.setText("");
                if (!TextUtils.isEmpty(item.data.content)) {
                    ViewUtils.setText(card.contentView, item.data.content);
                } else
                    card.contentView.setText("");
                if (!TextUtils.isEmpty(item.data.address))
                    ViewUtils.setText(card.addressView, item.data.address);
                else
                    card.addressView.setText("");
                if (!TextUtils.isEmpty(item.data.hatchure)) {
                    GradientDrawable shapeDrawable = (GradientDrawable) card.divider.getBackground();
                    shapeDrawable.setColor(Color.parseColor(item.data.hatchure));
                }
                // The star value is divided by ten before it reaches the rating bar, so 40 gives
                // 4.
                card.ratingBar.setRating(item.data.star / 10);
                card.cardContainer.setTag(item);
                card.cardContainer.setOnClickListener(ArticleTravelFragment.this);
            }

        }

        /**
         * Makes the section visible and records it as the current section, copying the sticky
         * label's tag set by the scroll listener. bean.data must be non-null.
         */
        public final void bindPlaceSection(PlaceSectionHolder holder, ArticleItemBean bean, int position) {
            holder.container.setVisibility(View.VISIBLE);
            currentTag = (String) stickyPlaceLabel.getTag();
            currentPlaceId = bean.data.placeId;
            currentContainer = holder.container;
            currentPosition = position;

        }

        /**
         * Old chips are removed before the new list is set, so a recycled row does not add a
         * second set. Chip clicks reach clickView. A bean with no data leaves the row's visibility
         * as it was.
         */
        public final void bindTagList(TagsHolder holder, ArticleItemBean bean) {

            if (bean.data != null) {
                final ArrayList<String> tags = bean.data.tags;
                if (tags != null && !tags.isEmpty()) {
                    holder.tagContainer.setVisibility(View.VISIBLE);
                    holder.tagLayout.removeAllViews();
                    holder.tagLayout.setMList(bean.data.tags);
                    holder.tagLayout.setClickListener(ArticleTravelFragment.this);
                    holder.tagLayout.addListChips();

                } else
                    holder.tagContainer.setVisibility(View.GONE);
            }

        }

        /**
         * Builds the author card at the end of the article. The avatar keeps the user under a
         * keyed tag and the follow button under the plain tag, matching the two user-card cases in
         * clickView.
         */
        public final void bindUserCard(UserHolder holder, final UserLikeBean user) {
            if (user != null) {
                holder.rootView.setPadding(ViewUtils.dip2px(mContext, 10f), ViewUtils.dip2px(mContext, 55),
                        ViewUtils.dip2px(mContext, 10f), ViewUtils.dip2px(mContext, 15));
                ImageLoader.display(mContext, user.logo, holder.avatar);
                if (!TextUtils.isEmpty(user.name))
                    holder.nameView.setText("" + user.name);
                // Joins only the parts that are positive. Followers 12 and articles 3 give "12人关注
                // |  3篇文章"; articles alone give "3篇文章", since the separator is added only after
                // existing text.
                StringBuilder stringBuilder = new StringBuilder();
                if (user.followerCount > 0) {
                    stringBuilder.append(user.followerCount);
                    stringBuilder.append("人关注");
                }
                if (user.articleCount > 0) {
                    if(!TextUtils.isEmpty(stringBuilder.toString()))
                    stringBuilder.append("  |  ");
                    stringBuilder.append(user.articleCount);
                    stringBuilder.append("篇文章");
                }
                if (!TextUtils.isEmpty(stringBuilder.toString()))
                    holder.statsText.setText(""+stringBuilder.toString());
                else holder.statsText.setText("");
                holder.avatar.setTag(R.id.tag_first, user);
                holder.avatar.setPressedFlag(true);
                holder.avatar.setOnClickListener(ArticleTravelFragment.this);
                // Only honorLevel 1 turns the avatar's badge on; every other value turns it off.
                if (user.honorLevel == 1)
                    holder.avatar.setVTag(true, 2);
                else
                    holder.avatar.setVTag(false, 2);

                // The button text follows isFollow, which toggleFollow flips before refreshing the
                // adapter.
                if (!user.isFollow)
                    holder.followButton.setText("+ 关注");
                else
                    holder.followButton.setText("已关注");
                holder.followButton.setOnClickListener(ArticleTravelFragment.this);
                holder.followButton.setTag(user);
            }
        }

        /**
         * The row at recommendStart carries the section title and the author row with no margin.
         * Later rows hide both and get a top margin of 10 raw pixels, not dp. A missing right
         * entry makes the right card invisible, which keeps its space in the row.
         */
        public final void bindRecommendPair(RecommendHolder holder, final RecommendTravelBean bean, final int position) {
            if (position == recommendStart) {
                holder.leftAuthorRow.setVisibility(View.VISIBLE);
                holder.sectionTitle.setVisibility(View.VISIBLE);
                holder.sectionTitle.setText("其它玩法推荐");
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                holder.contentContainer.setLayoutParams(layoutParams);
            } else {
                holder.sectionTitle.setVisibility(View.GONE);
                LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                holder.contentContainer.setLayoutParams(layoutParams);
                holder.leftAuthorRow.setVisibility(View.GONE);
            }
            holder.itemDivider.setVisibility(View.GONE);
            final DiscoverResultEntity leftEntity = bean.left;
            DiscoverResultEntity rightEntity = bean.right;
            if (leftEntity != null) {
                if (!TextUtils.isEmpty(leftEntity.title)) {

                    holder.leftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.leftTitle.setText(leftEntity.title);
                } else
                    holder.leftTitle.setText("");
                if (leftEntity.mediaType == 1) {
                    holder.leftMediaBadge.setVisibility(View.VISIBLE);
                } else holder.leftMediaBadge.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(leftEntity.comment)) {
                    holder.leftComment.setText(leftEntity.comment);
                } else
                    holder.leftComment.setText("");


                if (leftEntity.likeNum > 0) {
                    holder.leftLikeCount.setVisibility(View.VISIBLE);
                    holder.leftLikeCount.setText(" " + leftEntity.likeNum);
                } else
                    holder.leftLikeCount.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(leftEntity.authorName)) {
                    holder.leftAuthorName.setText(leftEntity.authorName);
                } else
                    holder.leftAuthorName.setText("");
                ImageLoader.display(mContext, leftEntity.authorIcon, holder.leftAuthorAvatar);
                ImageLoader.display(mContext, leftEntity.imageUrl, holder.leftImage);


                holder.leftCard.setOnClickListener(ArticleTravelFragment.this);
                holder.leftCard.setTag(leftEntity);
            }

            if ((rightEntity != null)) {
                holder.rightCard.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rightEntity.title)) {
                    holder.rightTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.rightTitle.setText("" + rightEntity.title);
                } else
                    holder.rightTitle.setText("");
                if (rightEntity.mediaType == 1) {
                    holder.rightMediaBadge.setVisibility(View.VISIBLE);
                } else holder.rightMediaBadge.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(rightEntity.comment)) {
                    holder.rightComment.setText(rightEntity.comment);
                } else
                    holder.rightComment.setText("");


                if (rightEntity.likeNum > 0) {
                    holder.rightLikeCount.setVisibility(View.VISIBLE);
                    holder.rightLikeCount.setText(" " + rightEntity.likeNum);
                } else {
                    holder.rightLikeCount.setVisibility(View.GONE);
                    holder.rightLikeCount.setText("");
                }
                if (!TextUtils.isEmpty(rightEntity.authorName)) {
                    holder.rightAuthorName.setText(rightEntity.authorName);
                } else
                    holder.rightAuthorName.setText("");

                if (!TextUtils.isEmpty(rightEntity.authorIcon))
                    ImageLoader.display(mContext, rightEntity.authorIcon, holder.rightAuthorAvatar);

                // The right side skips loading when the url is empty; the left side always calls
                // the loader.
                if (!TextUtils.isEmpty(rightEntity.imageUrl))
                    ImageLoader.display(mContext, rightEntity.imageUrl, holder.rightImage);

                holder.rightCard.setOnClickListener(ArticleTravelFragment.this);
                holder.rightCard.setTag(rightEntity);

            } else {
                holder.rightCard.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Holder for product cards. Its container is the view whose id and url tag clickView's
         * product case uses.
         */
        public class ArticleCardHolder {
            public ImageView cardImage;
            public RelativeLayout cardContainer;
            public TextView titleView, subTitleView, priceView, extraView;
            public ImageView watermark;
            public View      matteBackground;
            public TextView  matteView;

            public View bottomDivider;
            public TextView kidPriceView;
            public TextView labelView;
            public TextView grouponTipView;

            public ArticleCardHolder(View convertView) {
                cardImage = (ImageView) ViewUtils.findView(convertView, 2131301218);
                cardContainer = (RelativeLayout) ViewUtils.findView(convertView, 2131301219);
                titleView = (TextView) ViewUtils.findView(convertView, 2131301222);
                subTitleView = (TextView) ViewUtils.findView(convertView, 2131301220);
                priceView = (TextView) ViewUtils.findView(convertView, 2131301217);
                extraView = (TextView) ViewUtils.findView(convertView, 2131301252);
                watermark = (ImageView) ViewUtils.findView(convertView, 2131301234);
                matteBackground = ViewUtils.findView(convertView, 2131301250);
                matteView = (TextView) ViewUtils.findView(convertView, 2131301223);
                bottomDivider = ViewUtils.findView(convertView, 2131301200);
                kidPriceView = (TextView) ViewUtils.findView(convertView, 2131297170);
                labelView = (TextView) ViewUtils.findView(convertView, 2131301221);
                grouponTipView = (TextView) ViewUtils.findView(convertView, 2131298367);
            }
        }

        public class TagsHolder {
            public View                  tagContainer;
            public MutipleLabelLayout tagLayout;

            public TagsHolder(View convertView) {
                tagContainer = ViewUtils.findView(convertView, 2131296639);
                tagLayout = (MutipleLabelLayout) ViewUtils.findView(convertView, 2131296638);
            }
        }

        /**
         * The section row's root is itself the container that bindPlaceSection shows and records.
         */
        public class PlaceSectionHolder {
            public LinearLayout container;

            public PlaceSectionHolder(View convertView) {
                container = (LinearLayout) convertView;
            }
        }


        public class PlaceHolder {
            public ImageView image;
            public ImageView watermark;
            public TextView titleView;
            public TextView contentView;
            public RelativeLayout cardContainer;
            public View divider;
            public RatingBar ratingBar;
            public TextView addressView;
            public ImageView arrow;

            public PlaceHolder(View convertView) {
                image = (ImageView) ViewUtils.findView(convertView, 2131299354);
                watermark = (ImageView) ViewUtils.findView(convertView, 2131299359);
                titleView = (TextView) ViewUtils.findView(convertView, 2131299358);
                contentView = (TextView) ViewUtils.findView(convertView, 2131299353);
                cardContainer = (RelativeLayout) ViewUtils.findView(convertView, 2131299355);
                divider = ViewUtils.findView(convertView, 2131299357);
                ratingBar = (RatingBar) ViewUtils.findView(convertView, 2131299852);
                addressView = (TextView) ViewUtils.findView(convertView, 2131299356);
                arrow = (ImageView) ViewUtils.findView(convertView, 2131299352);
            }

        }

        /**
         * The inflated row is the ImageView itself, which is why bindImageItem gives it
         * AbsListView layout params.
         */
        public class ImageHolder {
            public ImageView image;

            public ImageHolder(View convertView) {
                image = (ImageView) convertView;
            }
        }

        public class TextHolder {
            public TextView textView;

            public TextHolder(View convertView) {
                this.textView = (TextView) convertView;
            }
        }

        public class VideoHolder {
            public CBKJzVideo videoPlayer;
            /**
             * Remembers the attach listener from the last bind, so the next bind can remove it
             * before adding a new one.
             */
            public View.OnAttachStateChangeListener attachListener;

            public VideoHolder(View convertView) {
                videoPlayer = (CBKJzVideo) ViewUtils.findView(convertView, 2131298659);

            }

        }

        public class RecommendHolder {
            public View rootView;
            public TextView sectionTitle;
            public LinearLayout  contentContainer;
            public ImageView leftImage, rightImage;
            public LinearLayout leftCard, rightCard;
            public LinearLayout leftFooter;
            public TextView leftTitle, rightTitle;
            public ImageView leftPlayIcon, rightPlayIcon, leftMediaBadge, rightMediaBadge;
            public ImageView leftLikeIcon, rightLikeIcon;
            public TextView leftComment, rightComment;
            public TextView leftLikeCount, rightLikeCount;
            public CircleImageView leftAuthorAvatar, rightAuthorAvatar;
            public TextView leftAuthorName, rightAuthorName;
            public View leftAuthorRow;
            public View headerDivider, footerDivider;
            public View itemDivider;

            /**
             * The header and footer dividers are hidden once here, since bindRecommendPair never
             * touches them.
             */
            public RecommendHolder(View convertView) {
                rootView = convertView;
                this.sectionTitle = (TextView) ViewUtils.findView(convertView, 2131301226);

                this.contentContainer = (LinearLayout) ViewUtils.findView(convertView, 2131301225);
                this.leftImage = (ImageView) ViewUtils.findView(convertView, 2131298166);
                this.rightImage = (ImageView) ViewUtils.findView(convertView, 2131298168);
                this.leftCard = (LinearLayout) ViewUtils.findView(convertView, 2131297912);
                this.rightCard = (LinearLayout) ViewUtils.findView(convertView, 2131297913);
                this.leftTitle = (TextView) ViewUtils.findView(convertView, 2131301067);
                this.rightTitle = (TextView) ViewUtils.findView(convertView, 2131301068);
                this.itemDivider = ViewUtils.findView(convertView, R.id.item_divider);
                this.leftFooter = (LinearLayout) ViewUtils.findView(convertView, 2131297911);
                this.leftPlayIcon = (ImageView) ViewUtils.findView(convertView, 2131301232);
                this.rightPlayIcon = (ImageView) ViewUtils.findView(convertView, 2131301233);
                this.leftMediaBadge = (ImageView) ViewUtils.findView(convertView, 2131301587);
                this.rightMediaBadge = (ImageView) ViewUtils.findView(convertView, 2131301588);
                this.leftLikeIcon = (ImageView) ViewUtils.findView(convertView, 2131301604);
                this.rightLikeIcon = (ImageView) ViewUtils.findView(convertView, 2131301605);
                this.leftComment = (TextView) ViewUtils.findView(convertView, 2131297413);
                this.rightComment = (TextView) ViewUtils.findView(convertView, 2131297414);
                this.leftLikeCount = (TextView) ViewUtils.findView(convertView, 2131296447);
                this.rightLikeCount = (TextView) ViewUtils.findView(convertView, 2131296448);
                this.leftAuthorAvatar = (CircleImageView) ViewUtils.findView(convertView, 2131296655);
                this.rightAuthorAvatar = (CircleImageView) ViewUtils.findView(convertView, 2131296657);
                this.leftAuthorName = (TextView) ViewUtils.findView(convertView, 2131296659);
                this.rightAuthorName = (TextView) ViewUtils.findView(convertView, 2131296660);
                this.leftAuthorRow = ViewUtils.findView(convertView, 2131301224);
                this.headerDivider = ViewUtils.findView(convertView, 2131301077);
                this.footerDivider = ViewUtils.findView(convertView, 2131301079);
                headerDivider.setVisibility(View.GONE);
                footerDivider.setVisibility(View.GONE);
            }
        }

        public class UserHolder {
            public View rootView;
            public CircleImageView avatar;
            public TextView nameView;
            public TextView statsText;
            public Button followButton;

            /**
             * The avatar and follow button ids here are the ones the user-card cases in clickView
             * match on.
             */
            public UserHolder(View convertView) {
                this.rootView = convertView;
                this.avatar = (CircleImageView) ViewUtils.findView(convertView, 2131297755);
                this.nameView = (TextView) ViewUtils.findView(convertView, 2131297760);
                this.statsText = (TextView) ViewUtils.findView(convertView, 2131297753);
                this.followButton = (Button) ViewUtils.findView(convertView, 2131297751);
            }
        }


    }


}
