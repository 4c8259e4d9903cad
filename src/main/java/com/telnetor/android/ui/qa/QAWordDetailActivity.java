/*
 * Shows the detail page of one answer. initView reads the "answerId" and "from" parameters, finds
 * the views and wires click handling. isLoadBlocked then builds the request. onRequestSucceeded
 * parses the reply into the shared `answer` field, fills a list header (question, location,
 * author, badge) and the bottom action bar, and hands the adapter a row list: the answer's body
 * blocks first, then synthesized rows for edit time, recommended goods, replies and recommended
 * questions. The inner adapter picks a layout per row type and keeps a holder in each row's tag.
 * Every tap lands in clickView, which reads a target URL from the tapped view's tag. Like changes
 * the screen before its request is sent, while follow changes it only after its request succeeds.
 */
package com.telnetor.android.ui.qa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.BdtService;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.telnetor.android.ui.qa.bean.RecommendQuestionsEntity;
import com.telnetor.android.ui.qa.bean.WordAnswerBean;
import com.telnetor.android.ui.qa.bean.WordListBean;
import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.app.AppConfig;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.NetUtil;

import com.telnetor.android.image.ImageLoader;

public class QAWordDetailActivity extends BaseListActivity {

    /**
     * Stays null until the first successful load. clickView, the scroll listener and several
     * adapter binders read it afterwards.
     */
    public WordAnswerBean                  answer;

    /**
     * Inflated in initView but added to the list only after a successful load, once its views have
     * been bound.
     */
    public View                            headerView;
    /**
     * Added to the list as a footer in initView, before any data arrives.
     */
    public View                            footerView5;

    public ImageView                       essentialBadge;
    public TextView                        questionTitleView;
    public TextView                        questionDescView;

    public TextView                        locationView;

    public RelativeLayout                  authorLayout;
    public CircleImageView                 authorAvatarView;
    public TextView                        authorNameView;
    public TextView                        followView;

    public LinearLayout                    replyLayout;
    public LinearLayout                    likeLayout;
    public ImageView                       shareView;
    public LinearLayout                    adoptLayout;
    public TextView                        likeCountView;
    public TextView                        commentCountView;
    public RelativeLayout                  actionBarLayout;
    public TextView                        bottomTextView;
    public LinearLayout titleLayout;

    /**
     * Read from the "answerId" parameter. It is sent with the detail request, and bindReplies also
     * uses it in the reply page URL.
     */
    public String                          answerId;
    /**
     * Read from the "from" parameter, defaulting to 0. The value 1 makes a tap on the title bar
     * close this page instead of opening the question URL.
     */
    public int                             fromType;

    @APIService BdtService bdtService;

    /**
     * Parses the raw JSON as ResponseEntity<WordAnswerBean>. A code other than 200 shows the
     * server message and returns before the content view is shown, so the page keeps whatever view
     * it had.
     */
    @Override
    public void onRequestSucceeded(String response) {
        super.onRequestSucceeded(response);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so gson builds a
        // WordAnswerBean inside `data` rather than a generic map.
        Type mType = new TypeToken<ResponseEntity<WordAnswerBean>>() {
        }.getType();
        ResponseEntity data = (ResponseEntity) gson.fromJson(response, mType);
        // Runs before the code check, so the refresh indicator is reset even when the server
        // reports an error.
        pullToRefreshView.onRefreshComplete();
        if (data != null && data.code != 200) {
            ToastUtils.show(data.message);
            return;
        }
        showOnlyView(v_content);

        answer = (WordAnswerBean) data.data;
        if (answer != null) {
            bindHeader(answer);
            ((ListView) pullToRefreshView.getRefreshableView()).addHeaderView(headerView);
            bindActionBar(answer);

            if (answer.shareModel != null) {
                shareView.setVisibility(View.VISIBLE);
            }

            // Rows are a mix of BodyEntity objects from the body and WordListBean objects built
            // here. The adapter tells them apart only by view type. The synthesized rows are added
            // in this order: edit time, goods, replies, questions.
            List items = new ArrayList<>();

            items.addAll(answer.body);
            if (!TextUtils.isEmpty(answer.lastEditTime)) {
                WordListBean updateItem = new WordListBean();
                updateItem.text = answer.lastEditTime;
                // The adapter's getView handles 7 with a text row bound from a WordListBean, so
                // only `text` needs to be set.
                updateItem.type = 7;
                items.add(updateItem);

            }
            if (answer.recommendItems != null && !answer.recommendItems.isEmpty()) {

                WordListBean bookItem = new WordListBean();
                bookItem.recommendItems = answer.recommendItems;
                // Only the goods list is carried. bindRecommendItems builds one goods view per
                // entry.
                bookItem.type = 8;

                items.add(bookItem);
            }

            if (answer.replies != null && !answer.replies.isEmpty()) {
                WordListBean replyItem = new WordListBean();
                replyItem.replies = answer.replies;
                // Type 10 is added before type 9, so the replies appear above the recommended
                // questions.
                replyItem.type = 10;
                items.add(replyItem);
            }

            if (answer.recommendQuestions != null && !answer.recommendQuestions.isEmpty()) {
                WordListBean recommendQuestionsItem = new WordListBean();
                recommendQuestionsItem.recommendQuestions = answer.recommendQuestions;
                recommendQuestionsItem.type = 9;
                items.add(recommendQuestionsItem);
            }

            // Replaces the whole row list, so a later reload does not append to earlier rows.
            adapter.setData(items);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String message) {
        super.onRequestFailed(errorCode, message);
    }

    /**
     * Rebuilds the URL and a fresh parameter map on every call and always returns false. When
     * answerId is empty, the request carries no parameters at all.
     */
    @Override
    public boolean isLoadBlocked() {
        setRequestUrl();
        requestParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(answerId)) {
             requestParams.put("answerId", answerId);
        }
        return false;
    }

    /**
     * A relative path. Whatever base class reads listUrl supplies the host.
     */
    public void setRequestUrl() {
        listUrl = "bdt/answer/loadDetail.html";
    }

    /**
     * Left empty because rows handle their own taps. Views inside the rows send their clicks to
     * clickView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Routes each tap by view id. For most cases the target URL is the view's tag, set by the bind
     * methods. Adopt, follow and like first check the login state, and if the user is not logged
     * in they open the login deep link and stop there.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Only the tag-label case assigns and reads this value.
        final String data;
        switch (v.getId()) {
            // adopt button
            case 2131296307:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                adoptAnswer(answer);

                break;
            // reply button
            case 2131297207:
                // The tag is the reply-page URL that bindActionBar builds from the answer id.
                goActionPage((String) v.getTag());
                break;
            // reply links, location and "all replies"
            case 2131297213:
            case 2131298027:
            case 2131298407:
                // These tags are the reply URL set in bindReplies and the location URL set in
                // bindHeader.
                goActionPage((String) v.getTag());
                break;
            // follow button
            case 2131298042:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                // The button is disabled while a follow or unfollow request runs.
                if (!answer.userInfo.isFollow) {
                    // "0" is sent when the user is not yet following and "1" when they are.
                    // focusUser flips isFollow itself once the request succeeds.
                    focusUser("0", answer, (TextView) v);
                    v.setEnabled(false);
                } else {
                    focusUser("1", answer, (TextView) v);
                    v.setEnabled(false);
                }
                break;
            // author avatar
            case 2131298052:
                // Reads the keyed tag rather than the plain tag, because bindHeader stores the
                // author URL under R.id.tag_first.
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
            // recommended question or goods item
            case R.id.item_layout:
            // Card and media rows also use R.id.item_layout for their clickable layout, so their
            // taps land here too. The other id is the one bindRecommendItems assigns to each goods
            // view.
            case 2131301219:
                goActionPage((String) v.getTag());
                break;
            // like button
            case 2131298931:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }
                likeAnswer(answer);
                break;
            case com.tencent.qcloud.tuicore.R.id.page_title_layout:
                // The tag is the question URL that bindActionBar stores.
                String url = (String) v.getTag();
                if(fromType == 1){
                    finish();
                }else{
                    goActionPage(url);
                }
                break;
            // reload button
            case R.id.retryLoad:
                // Switches back to the loading view before reloading, so the retry screen is not
                // left showing while the request runs.
                showOnlyView(v_loading);
                loadData();
                break;
            // share button
            case 2131300505:
                // The share view becomes visible only when shareModel is non-null.
                share(answer.shareModel, 0);
                break;
            // tag label
            case 2131300890:
                // Chip taps from the tags row arrive here through the click listener that bindTags
                // hands to the label layout. A chip without a tag is ignored.
                data = (String) v.getTag();
                if (!TextUtils.isEmpty(data)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://taginfo"));
                    i.putExtra("tagName", data);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * With a null bean the request is sent with an empty map. Success only shows a toast and
     * failure does nothing, so the action bar stays unchanged either way.
     */
    public final void adoptAnswer(WordAnswerBean answerBean) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (answerBean != null) {
            map.put("answerId", answerBean.id + "");
        }
        HttpUtil.request(this,bdtService.bdtAnswerAboptAnswer(map),new HttpResponse() {
            @Override
            public void onSuccess(Object obj) {
                ToastUtils.show("采纳成功");
            }
            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * The follow state is not changed before the request. On success the button and `isFollow` are
     * flipped from their current value, whatever `type` was sent. On failure only the button is
     * re-enabled, so the old state remains.
     */
    public final void focusUser(String type, final WordAnswerBean bean, final TextView button) {
        HashMap<String, String> map = new HashMap<String, String>();
        String.format("%s%s", AppConfig.apiHost, "user/focusUser.html");
        map.put("userId", bean.userInfo.id);
        map.put("type", type);
        HttpUtil.request(this, bdtService.userFocusUser(map),new HttpResponse() {
            @Override
            public void onSuccess(Object obj) {
                if (!bean.userInfo.isFollow) {
                    button.setSelected(true);
                    button.setText("已关注");
                    bean.userInfo.isFollow = true;
                } else {
                    button.setSelected(false);
                    button.setText("关注");
                    bean.userInfo.isFollow = false;
                }
                // Re-enables the button that clickView disabled before the request.
                button.setEnabled(true);
            }

            @Override
            public void onFailure(HttpCode code) {
                button.setEnabled(true);
            }
        });
    }

    /**
     * Changes the state first and sends the request afterwards, with no rollback on failure. The
     * count never goes below zero: with hasLiked true and likeCount 0, the decrement gives -1,
     * which is clamped back to 0.
     */
    public final void likeAnswer(final WordAnswerBean answerBean) {
        // Without a network nothing changes: neither the state nor the label.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ToastUtils.show("无网络连接，请稍后再试");
            return;
        }
        if (answerBean.hasLiked) {
            answerBean.hasLiked = false;
            if ((--answerBean.likeCount) <= 0) {
                answerBean.likeCount = 0;
            }
        } else {
            answerBean.hasLiked = true;
            answerBean.likeCount++;
        }

        likeCountView.setText("赞 · " + answerBean.likeCount);
        likeCountView.setSelected(answerBean.hasLiked);

        String.format("%s%s", AppConfig.apiHost, "bdt/answer/likeAnswer.html");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("answerId", answerBean.id + "");
        // Decided after the toggle, so "1" means the answer is now liked and "2" means the like
        // was removed.
        map.put("type", answerBean.hasLiked ? "1" : "2");
        HttpUtil.request(this,bdtService.bdtAnswerLikeAnswer(map),new HttpResponse() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Must run before any load, because every view field and both intent parameters are set here.
     * The question, location, author and badge views come from headerView. The action bar and
     * title views come from the activity layout.
     */
    @Override
    public void initView() {
        super.initView();
        answerId = getStringParameter("answerId");
        fromType = getIntParameter("from", 0);

        // Pull-to-refresh is switched off, so a reload happens only through the retry button.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Inflated without a parent, so the list assigns its layout params when the view is added
        // as a header.
        headerView = inflater.inflate(2131493008, null);

        footerView5 = inflater.inflate(2131494286, null);
        questionTitleView = (TextView) ViewUtils.findView(headerView, com.view.text.R.id.header_title);
        locationView = (TextView) ViewUtils.findView(headerView, 2131298027);
        authorAvatarView = (CircleImageView) ViewUtils.findView(headerView, 2131298052);
        authorNameView = (TextView) ViewUtils.findView(headerView, 2131298059);
        followView = (TextView) ViewUtils.findView(headerView, 2131298042);

        essentialBadge = (ImageView) ViewUtils.findView(headerView, 2131296554);

        locationView.setOnClickListener(this);

        authorLayout = (RelativeLayout) ViewUtils.findView(headerView, 2131298090);

        likeCountView = (TextView) ViewUtils.findActivityView(this, 2131298926);
        commentCountView = (TextView) ViewUtils.findActivityView(this, 2131297199);

        bottomTextView = (TextView) ViewUtils.findActivityView(this, 2131296305);
        ((ListView) pullToRefreshView.getRefreshableView()).addFooterView(footerView5);
        actionBarLayout = (RelativeLayout) ViewUtils.findActivityView(this, 2131296553);

        questionDescView = (TextView) ViewUtils.findActivityView(this, 2131299709);

        likeLayout = (LinearLayout) ViewUtils.findActivityView(this, 2131298931);
        replyLayout = (LinearLayout) ViewUtils.findActivityView(this, 2131297207);
        adoptLayout = (LinearLayout) ViewUtils.findActivityView(this, 2131296307);
        adoptLayout.setOnClickListener(this);

        likeLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);

        shareView = (ImageView) ViewUtils.findActivityView(this, 2131300505);
        shareView.setOnClickListener(this);

        titleLayout = (LinearLayout) ViewUtils.findActivityView(this, com.tencent.qcloud.tuicore.R.id.page_title_layout);

        titleLayout.setOnClickListener(this);
        ((ListView) pullToRefreshView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem == 1) {
                    View topChildView = ((ListView) pullToRefreshView.getRefreshableView()).getChildAt(0);
                    int maxTopHeight = headerView.getHeight()-ViewUtils.dp2px(mContext, 50);
                    if (-topChildView.getTop() >= maxTopHeight) {
                        titleLayout.setVisibility(View.VISIBLE);
                        questionDescView.setText(answer.questionDesc);
                        setPageTitle(answer.questionContent);
                    } else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }
            }
                                                       });
    }

    /**
     * Adopt and like share one place in the bar: showAdopt shows adopt and hides like, otherwise
     * the reverse. Both tags read by clickView are set here, the title URL and the reply URL built
     * from bean.id.
     */
    public final void bindActionBar(WordAnswerBean bean) {
        likeCountView.setSelected(bean.hasLiked);
        likeCountView.setText("赞 · " + bean.likeCount);
        commentCountView.setText("评论 · " + bean.commentCount);
        actionBarLayout.setVisibility(View.VISIBLE);
        titleLayout.setTag(bean.questionUrl);
        if (bean.showAdopt) {
            adoptLayout.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            adoptLayout.setVisibility(View.GONE);
        }
        likeLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        replyLayout.setTag("telnetor://bdtQaReply?answerId=" + bean.id);
    }

    /**
     * Empty fields leave the view as it was, except that location is hidden when empty. The
     * location tag is set only when a URL exists. Without userInfo the author block is left in its
     * layout state. Only essentialStatus 1 shows the badge.
     */
    public final void bindHeader(WordAnswerBean bean) {
        if (!TextUtils.isEmpty(bean.questionContent)) {
            questionTitleView.setText(bean.questionContent);
        }
        if (!TextUtils.isEmpty(bean.locationName)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(bean.locationName);
        } else {
            locationView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.locationUrl)) {
            locationView.setTag(bean.locationUrl);
        }
        if (bean.userInfo != null) {
            authorLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(mContext, bean.userInfo.logo, authorAvatarView);
            authorAvatarView.setOnClickListener(this);
            // Stored under the keyed tag R.id.tag_first, which is the slot clickView reads for the
            // avatar.
            authorAvatarView.setTag(R.id.tag_first, "telnetor://authorInfo?authorId=" + bean.userInfo.id);
            authorNameView.setText(bean.userInfo.name);
            followView.setOnClickListener(this);
            if (bean.userInfo.isFollow) {
                followView.setText("已关注");
            } else {
                followView.setText("关注");
            }
        }
        if (bean.essentialStatus == 1) {
            essentialBadge.setVisibility(View.VISIBLE);
        } else {
            essentialBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayout() {
        return 2131493005;
    }

    @Override
    public void initListView() {
        // BaseListActivity presumably attaches this adapter to the list, so clickView and the
        // binders can rely on it after initView.
        adapter = new WordDetailAdapter(mContext);
    }

    /**
     * Renders the mixed row list. The pixel sizes below are computed once in the constructor from
     * the screen width and the density. Goods, question, reply and tag rows rebuild their child
     * views on every bind, so a recycled row never keeps children from another item.
     */
    public class WordDetailAdapter extends BaseItemAdapter {
        public int cardGap = 0;
        public int contentWidth = 0;
        public int fullGap = 0;
        public int halfGap = 0;
        public int horizontalPadding = 0;
        /**
         * Counts the parent and child replies drawn by the last bindReplies call. It is reset at
         * the start of each call.
         */
        public int replyCount;

        public WordDetailAdapter(Context context) {
            super(context);
            horizontalPadding = ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 17);
            // The width images are scaled to. Example: a 1080px screen at density 3 has 51px
            // padding on each side, so 1080 - 102 = 978.
            contentWidth = ViewUtils.getScreenWidth(QAWordDetailActivity.this.mContext) - horizontalPadding * 2;
            fullGap = ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 17);
            // Integer division, so 51px gives 25.
            halfGap = fullGap / 2;

            // A negative value. bindCard halves it into negative padding between a card and an
            // adjacent image, card or media row.
            cardGap = ViewUtils.dp2px(QAWordDetailActivity.this.mContext, -10);
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to be below this count, so types
            // 0 through 10 are allowed.
            return 11;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item must be a BaseBean, since the cast fails otherwise. That holds for the
            // BodyEntity and WordListBean rows that onRequestSucceeded supplies.
            return ((BaseBean) getItem(position)).getViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows with types 1, 2, 3, 6 and 7 keep their holder under the keyed tag R.id.tag_first.
            // Types 4, 5, 8, 9 and 10 use the plain tag. The rebind branch below must read from
            // the same slot that the inflate branch wrote, or the cast fails.
            View view = convertView;
            // Any exception from inflating or binding, such as a bad number or colour string, is
            // printed and the view is returned as it stands.
            try {
                if (view == null) {
                    switch (getItemViewType(position)) {
                    case 1:
                        // Inflated without a parent, so the root's XML layout params are dropped.
                        // bindImage supplies its own params for image rows.
                        view = layoutInflater.inflate(2131493022, null);
                        AnswerTextHolder answerTextHolder = new AnswerTextHolder(view);
                        view.setTag(R.id.tag_first, answerTextHolder);
                        bindAnswer(answerTextHolder, (BodyEntity) getItem(position));
                        break;
                    case 2:
                        view = layoutInflater.inflate(2131493009, null);
                        ImageHolder imageHolder = new ImageHolder(view);
                        view.setTag(R.id.tag_first, imageHolder);
                        bindImage(imageHolder, (BodyEntity) getItem(position), position);
                        break;
                    case 3:
                        view = layoutInflater.inflate(2131493007, null);
                        CardHolder holder = new CardHolder(view);
                        view.setTag(R.id.tag_first, holder);
                        bindCard(holder, (BodyEntity) getItem(position), position);
                        break;
                    case 4:
                    // Both media types share one layout. bindMedia uses mediaType, not the row
                    // type, to decide whether to show the play icon.
                    case 5:
                        view = layoutInflater.inflate(2131493019, null);
                        MediaHolder mediaHolder = new MediaHolder(view);
                        view.setTag(mediaHolder);
                        bindMedia(mediaHolder, (BodyEntity) getItem(position), position);

                        break;
                    case 6:
                        view = layoutInflater.inflate(2131493021, null);
                        TagsHolder tagsHolder = new TagsHolder(view);
                        view.setTag(R.id.tag_first, tagsHolder);
                        bindTags(tagsHolder, (BodyEntity) getItem(position));
                        break;
                    case 7:
                        view = layoutInflater.inflate(2131493023, null);
                        TextHolder textHolder = new TextHolder(view);
                        view.setTag(R.id.tag_first, textHolder);
                        bindText(textHolder, (WordListBean) getItem(position));
                        break;
                    case 8:
                        view = layoutInflater.inflate(2131493755, null);
                        RecommendItemsHolder bookHolder = new RecommendItemsHolder(view);
                        view.setTag(bookHolder);
                        bindRecommendItems(bookHolder, (WordListBean) getItem(position));
                        break;
                    case 9:
                        view = layoutInflater.inflate(2131493016, null);
                        RecommendQuestionsHolder questionHolder = new RecommendQuestionsHolder(view);
                        view.setTag(questionHolder);
                        bindRecommendQuestions(questionHolder, (WordListBean) getItem(position));
                        break;
                    case 10:
                        view = layoutInflater.inflate(2131493018, null);
                        ReplyHolder replyHolder = new ReplyHolder(view);
                        view.setTag(replyHolder);
                        bindReplies(replyHolder, (WordListBean) getItem(position));
                        break;
                    }
                } else {
                    // ListView hands back only a convertView of the same view type, so the holder
                    // read here is the one the inflate branch created for that type.
                    switch (getItemViewType(position)) {
                    case 1:
                        bindAnswer((AnswerTextHolder) view.getTag(R.id.tag_first), (BodyEntity) getItem(position));
                        break;
                    case 2:
                        bindImage((ImageHolder) view.getTag(R.id.tag_first), (BodyEntity) getItem(position), position);
                        break;
                    case 3:
                        bindCard((CardHolder) view.getTag(R.id.tag_first), (BodyEntity) getItem(position), position);
                        break;
                    case 4:
                    case 5:
                        bindMedia((MediaHolder) view.getTag(), (BodyEntity) getItem(position), position);
                        break;
                    case 6:
                        bindTags((TagsHolder) view.getTag(R.id.tag_first), (BodyEntity) getItem(position));
                        break;
                    case 7:
                        bindText((TextHolder) view.getTag(R.id.tag_first), (WordListBean) getItem(position));
                        break;
                    case 8:
                        bindRecommendItems((RecommendItemsHolder) view.getTag(), (WordListBean) getItem(position));
                        break;
                    case 9:
                        bindRecommendQuestions((RecommendQuestionsHolder) view.getTag(), (WordListBean) getItem(position));
                        break;
                    case 10:
                        bindReplies((ReplyHolder) view.getTag(), (WordListBean) getItem(position));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * The GoodBean is built once and cached on the entity, so later binds reuse it. Each goods
         * view gets a shared id and its URL as a tag, which sends taps to clickView. Content
         * replaces the loading view only when the list is non-null.
         */
        public final void bindRecommendItems(RecommendItemsHolder holder, WordListBean item) {
            if (item.recommendItems != null) {
                holder.itemList.removeAllViews();
                holder.titleView.setPadding(ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 17), 0, 0, 0);
                holder.titleView.setText("热门活动正在预约");
                int size = item.recommendItems.size();
                for (int i = 0; i < size; i++) {
                    // Inflating against itemList without attaching it gives the view LinearLayout
                    // params from its XML. The next line then adds it once.
                    CbkGoodView goodView = (CbkGoodView) layoutInflater.inflate(2131493572, holder.itemList, false);
                    holder.itemList.addView(goodView);
                    SuggestItemsEntity entity = item.recommendItems.get(i);
                    goodView.setId(2131301219);
                    goodView.setTag(entity.url);
                    goodView.setOnClickListener(QAWordDetailActivity.this);
                    // build the goods card data once from the suggestion
                    if (entity.goodBean == null) {
                        GoodBean goodBean = new GoodBean();
                        entity.goodBean = goodBean;
                        goodBean.title = entity.title;
                        goodBean.imageUrl = entity.imageUrl;
                        goodBean.price = entity.price;
                        goodBean.url = entity.url;
                        goodBean.buyButton = entity.purchaseButton;
                        goodBean.kidMemberPrice = entity.kidMemberPrice;
                        goodBean.kidMemberPromo = entity.kidMemberPromo;
                        goodBean.labels = entity.attributeLabels;
                        goodBean.distance = entity.distance;
                        goodBean.marketPrice = entity.marketPrice;
                        // memberPrice and kidMemberPrice both take entity.kidMemberPrice, and
                        // grouponNum takes entity.label.
                        goodBean.memberPrice = entity.kidMemberPrice;
                        goodBean.discount = entity.discount;
                        goodBean.discountColor = entity.discountColor;
                        goodBean.locationIcon = entity.locationIcon;
                        goodBean.noAmount = entity.noAmount;
                        goodBean.activityLabel = entity.activityLabel;
                        goodBean.tags = entity.tags;
                        goodBean.rankTitle = entity.rankTitle;
                        goodBean.bookingTime = entity.bookingTime;
                        goodBean.address = entity.address;
                        goodBean.period = entity.period;
                        goodBean.shell = entity.shell;
                        goodBean.items = entity.items;
                        goodBean.promo = entity.promo;
                        goodBean.grouponNum = entity.label;
                        goodBean.earlyBirdPrice = entity.earlyBirdPrice;
                    }
                    goodView.bindGood(entity.goodBean);
                }
                holder.contentView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * A neighbour of type 2–5 gets halfGap on the shared side, and anything else gets fullGap.
         * The first row's top and the last row's bottom also get fullGap. The height scales the
         * image to contentWidth. Example: 800×600 with contentWidth 978 gives 733, and adding 2×51
         * gives 835. That adds fullGap twice, whatever the top and bottom padding turned out to
         * be.
         */
        public final void bindImage(ImageHolder imageHolder, BodyEntity bodyEntity, int position) {

            if (bodyEntity.data != null) {
                // neighbouring image, card or media items share half the gap
                int top = fullGap;
                if (position > 0) {
                    int typePosition = getItemViewType(position - 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        top = halfGap;
                    } else {
                        top = fullGap;
                    }
                }
                int bottom = fullGap;
                if (position < getCount() - 1) {
                    int typePosition = getItemViewType(position + 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        bottom = halfGap;
                    } else {
                        bottom = fullGap;
                    }
                }

                imageHolder.imageView.setPadding(horizontalPadding, top, horizontalPadding, bottom);
                // Sizes arrive as strings. A non-numeric value throws NumberFormatException, which
                // getView's catch absorbs.
                int width = Integer.parseInt(bodyEntity.data.width);
                int height = Integer.parseInt(bodyEntity.data.height);

                ImageLoader.displayWithSize(QAWordDetailActivity.this.mContext, bodyEntity.data.imageUrl, imageHolder.imageView, width, height);
                int bitmapHeight = (int) ((height / (float) width) * contentWidth);
                bitmapHeight = bitmapHeight + fullGap * 2;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bitmapHeight);
                imageHolder.imageView.setLayoutParams(params);
            }
        }

        /**
         * Each child is freshly inflated, so an empty title stays as the layout default. For
         * "discussion" questions, moreTips goes in the count view and desc in its own view.
         * Otherwise the desc view is hidden and desc fills the count view.
         */
        public final void bindQuestionItem(View itemView, RecommendQuestionsEntity item) {
            View view = ViewUtils.findView(itemView, R.id.item_layout);
            view.setOnClickListener(QAWordDetailActivity.this);
            // The URL is read back by clickView's R.id.item_layout case.
            view.setTag(item.url);
            TextView itemTitle = (TextView) ViewUtils.findView(itemView, R.id.item_title);
            TextView itemDesc = (TextView) ViewUtils.findView(itemView, 2131298467);
            TextView locationName = (TextView) ViewUtils.findView(itemView, 2131298338);

            TextView itemCount = (TextView) ViewUtils.findView(itemView, R.id.item_count);

            if (!TextUtils.isEmpty(item.title)) {
                itemTitle.setText(item.title);
            }
            if (!TextUtils.isEmpty(item.locationName)) {
                locationName.setVisibility(View.VISIBLE);
                locationName.setText(item.locationName);
            } else {
                locationName.setVisibility(View.GONE);
            }
            if (TextUtils.equals(answer.recommendQuestionType, "discussion")) {
                if (!TextUtils.isEmpty(item.moreTips)) {
                    ViewUtils.setText(itemCount, item.moreTips);
                }
                if (!TextUtils.isEmpty(item.desc)) {
                    itemDesc.setVisibility(View.VISIBLE);
                    ViewUtils.setText(itemDesc, item.desc);
                } else {
                    itemDesc.setVisibility(View.GONE);
                }

            } else {
                itemDesc.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.desc)) {
                    ViewUtils.setText(itemCount, item.desc);
                }
            }
        }

        /**
         * Every child shares one params object with 17dp side margins and half that above and
         * below. The title comes from a string resource for "discussion" and from a literal
         * otherwise. emptyView is shown whenever the list is non-null.
         */
        public final void bindRecommendQuestions(RecommendQuestionsHolder holder, WordListBean item) {

            if (item.recommendQuestions != null) {
                holder.questionList.removeAllViews();
                if (TextUtils.equals(answer.recommendQuestionType, "discussion")) {

                    holder.titleView.setText(2131821327);
                } else {
                    holder.titleView.setText("附近问题");
                }
                holder.titleView.setPadding(ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 17), 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margins = ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 17);
                int margins2 = margins / 2;
                params.setMargins(margins, margins2, margins, margins2);
                int size = item.recommendQuestions.size();
                for (int i = 0; i < size; i++) {
                    View itemView = layoutInflater.inflate(2131493015, null);
                    bindQuestionItem(itemView, item.recommendQuestions.get(i));
                    holder.questionList.addView(itemView, params);
                }
                holder.emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Padding is zero unless a neighbour is of type 2–5, and then it is half of the negative
         * cardGap. Address is cleared when it is empty, so a recycled row loses its old text,
         * while price and rating are left untouched when their values are missing.
         */
        public final void bindCard(CardHolder holder, BodyEntity bodyEntity, int position) {
            if (bodyEntity.data != null) {
                int top = 0;
                if (position > 0) {
                    int typePosition = getItemViewType(position - 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        top = cardGap / 2;
                    }
                }
                int bottom = 0;
                if (position < getCount() - 1) {
                    int typePosition = getItemViewType(position + 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        bottom = cardGap / 2;
                    }
                }
                holder.rootView.setPadding(0, top, 0, bottom);

                holder.cardLayout.setOnClickListener(QAWordDetailActivity.this);
                holder.cardLayout.setTag(bodyEntity.data.url);

                ImageLoader.display(QAWordDetailActivity.this.mContext, bodyEntity.data.imageUrl, holder.imageView);
                holder.titleView.setText(bodyEntity.data.title);

                ImageLoader.display(QAWordDetailActivity.this.mContext, bodyEntity.data.watermark, holder.watermarkView);
                ImageLoader.display(QAWordDetailActivity.this.mContext, bodyEntity.data.arrow, holder.arrowView);
                if (!TextUtils.isEmpty(bodyEntity.data.hatchure)) {
                    ((GradientDrawable) holder.hatchureView.getBackground()).setColor(Color.parseColor(bodyEntity.data.hatchure));
                }
                if (!TextUtils.isEmpty(bodyEntity.data.address)) {
                    ViewUtils.setText(holder.addressView, bodyEntity.data.address);
                } else {
                    holder.addressView.setText("");
                }

                if (!TextUtils.isEmpty(bodyEntity.data.content)) {
                    ViewUtils.setText(holder.priceView, bodyEntity.data.content);
                }

                int star = bodyEntity.data.star;
                if (star > 0) {
                    // The stored value is ten times the rating: 45 becomes 4.5. A value of 0
                    // leaves the rating from the previous binding.
                    holder.ratingBar.setRating(star / 10f);
                }
            }

        }

        /**
         * Parent replies get a 7dp left margin. Child replies are added with default params. The
         * all-replies link appears only while fewer replies are drawn than commentCount. Example:
         * 3 parents with 2 children each gives 9, so a commentCount of 12 shows the link.
         */
        public final void bindReplies(ReplyHolder replyHolder, WordListBean item) {

            if (item.replies != null) {

                replyHolder.replyList.removeAllViews();
                // 已显示的回复数
                replyCount = 0;
                replyHolder.titleView.setText("全部评论·" + answer.commentCount);

                // Built from the activity's answerId parameter, not from the loaded answer's id as
                // bindActionBar does.
                String replyUrl = "telnetor://bdtQaReply?answerId=" + answerId;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(ViewUtils.dp2px(QAWordDetailActivity.this.mContext, 7), 0, 0, 0);
                int size = item.replies.size();
                for (int i = 0; i < size; i++) {
                    // 父回复

                    View view = layoutInflater.inflate(2131493654, null);
                    replyHolder.replyList.addView(view, params);
                    CommentItemBean replyBean = item.replies.get(i);
                    CircleImageView parentAvatar = (CircleImageView) ViewUtils.findView(view, 2131297204);
                    TextView parentName = (TextView) ViewUtils.findView(view, 2131297211);
                    TextView parentContent = (TextView) ViewUtils.findView(view, 2131297201);
                    TextView parentTime = (TextView) ViewUtils.findView(view, 2131297216);

                    TextView parentReplayView = (TextView) ViewUtils.findView(view, 2131297213);
                    parentReplayView.setOnClickListener(QAWordDetailActivity.this);
                    parentReplayView.setTag(replyUrl);

                    ImageLoader.display(QAWordDetailActivity.this.mContext, replyBean.userLogo, parentAvatar);
                    parentName.setText(replyBean.userName);
                    parentContent.setText(replyBean.comment);
                    parentTime.setText(replyBean.publishTime);
                    replyCount++;

                    // 子回复
                    if (replyBean.replies == null || replyBean.replies.isEmpty()) {
                        continue;
                    }
                    int childSize = replyBean.replies.size();
                    for (int k = 0; k < childSize; k++) {
                        View childView = layoutInflater.inflate(2131493657, null);
                        replyHolder.replyList.addView(childView);
                        replyCount++;

                        CommentItemBean childBean = replyBean.replies.get(k);
                        CircleImageView childAvatar = (CircleImageView) ViewUtils.findView(childView, 2131297204);
                        TextView childName = (TextView) ViewUtils.findView(childView, 2131297211);
                        TextView childContent = (TextView) ViewUtils.findView(childView, 2131297201);
                        TextView childTime = (TextView) ViewUtils.findView(childView, 2131297216);

                        TextView replayView = (TextView) ViewUtils.findView(childView, 2131297213);
                        replayView.setOnClickListener(QAWordDetailActivity.this);
                        replayView.setTag(replyUrl);

                        ImageLoader.display(QAWordDetailActivity.this.mContext, childBean.userLogo, childAvatar);
                        childName.setText(childBean.userName);
                        childContent.setText(childBean.comment);
                        childTime.setText(childBean.publishTime);
                    }
                }



                if (replyCount < answer.commentCount) {
                    replyHolder.allRepliesView.setVisibility(View.VISIBLE);
                    replyHolder.allRepliesView.setTag(replyUrl);
                    replyHolder.allRepliesView.setOnClickListener(QAWordDetailActivity.this);
                } else {
                    replyHolder.allRepliesView.setVisibility(View.GONE);
                }

            }
        }

        /**
         * The label layout gets the activity as click listener, so chip taps reach clickView's
         * tag-label case. A row with null data is hidden.
         */
        public final void bindTags(TagsHolder holder, BodyEntity bodyEntity) {
            if (bodyEntity.data != null) {
                holder.scrollView.setVisibility(View.VISIBLE);
                holder.tagLabels.removeAllViews();
                holder.tagLabels.setMList(bodyEntity.data.tags);
                holder.tagLabels.setClickListener(QAWordDetailActivity.this);
                holder.tagLabels.addListChips();
            } else {
                holder.scrollView.setVisibility(View.GONE);
            }

        }

        /**
         * Null data leaves the text from whichever row this view last showed.
         */
        public final void bindAnswer(AnswerTextHolder holder, BodyEntity bodyEntity) {
            AnswerDataEntity data = bodyEntity.data;
            if (data != null) {
                holder.textView.setText(data.text);
            }
        }

        /**
         * Empty text likewise leaves the previous text in a recycled view.
         */
        public final void bindText(TextHolder holder, WordListBean bodyEntity) {
            if (!TextUtils.isEmpty(bodyEntity.text)) {
                holder.textView.setText(bodyEntity.text);
            }
        }

        /**
         * Uses the same halfGap and fullGap rule as bindImage, with horizontal padding on the
         * root. The stats line joins only the positive counts. Example: 12 likes and 3 collections
         * give "12赞 · 3采集", 12 and 0 give "12赞", and 0 and 0 hide the line.
         */
        public final void bindMedia(MediaHolder holder, BodyEntity bodyEntity, int position) {
            if (bodyEntity.data != null) {
                int top = fullGap;
                if (position > 0) {
                    int typePosition = getItemViewType(position - 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        top = halfGap;
                    } else {
                        top = fullGap;
                    }
                }
                int bottom = fullGap;
                if (position < getCount() - 1) {
                    int typePosition = getItemViewType(position + 1);
                    if (typePosition == 2 || typePosition == 3 || typePosition == 4
                            || typePosition == 5) {
                        bottom = halfGap;
                    } else {
                        bottom = fullGap;
                    }
                }
                holder.rootView.setPadding(horizontalPadding, top, horizontalPadding, bottom);

                holder.mediaLayout.setOnClickListener(QAWordDetailActivity.this);
                holder.mediaLayout.setTag(bodyEntity.data.url);

                ImageLoader.display(QAWordDetailActivity.this.mContext, bodyEntity.data.imageUrl, holder.imageView);
                holder.titleView.setText(bodyEntity.data.title);
                holder.contentView.setText(bodyEntity.data.content);

                if (bodyEntity.data.mediaType == 1) {
                    holder.playIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.playIconView.setVisibility(View.GONE);
                }

                StringBuilder countBuilder = new StringBuilder();
                int likeCount = bodyEntity.data.likeCount;
                if (likeCount > 0) {
                    countBuilder.append(likeCount);
                    countBuilder.append("赞");
                }

                int collectedNum = bodyEntity.data.collectedNum;
                if (collectedNum > 0) {
                    // The separator is added only when a like count was already written.
                    if(!TextUtils.isEmpty(countBuilder.toString())) {
                        countBuilder.append(" · ");
                    }
                    countBuilder.append(collectedNum);
                    countBuilder.append("采集");
                }

                if (!TextUtils.isEmpty(countBuilder.toString())) {
                    holder.statsView.setVisibility(View.VISIBLE);
                    holder.statsView.setText(countBuilder.toString());
                } else {
                    holder.statsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The row's root view must itself be a TextView, because it is cast directly.
     */
    public static class AnswerTextHolder {
        public TextView textView;

        public AnswerTextHolder(View itemView) {
            textView = (TextView) itemView;
        }
    }

    /**
     * Also requires the inflated root to be a TextView.
     */
    public static class TextHolder {
        public TextView textView;

        public TextHolder(View itemView) {
            textView = (TextView) itemView;
        }
    }

    public static class CardHolder {
        /**
         * Receives the vertical padding from bindCard. cardLayout is the part that carries the
         * click URL.
         */
        public View rootView;

        public CircleImageView imageView;
        public TextView titleView;
        public TextView addressView;
        public TextView priceView;
        public RatingBar ratingBar;

        public View hatchureView;

        public ImageView arrowView;
        public ImageView watermarkView;

        public RelativeLayout cardLayout;

        public CardHolder(View itemView) {
            rootView = itemView;

            cardLayout = (RelativeLayout) ViewUtils.findView(itemView, R.id.item_layout);
            imageView = (CircleImageView) ViewUtils.findView(itemView, R.id.item_image);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.item_title);
            priceView = (TextView) ViewUtils.findView(itemView, 2131298467);
            ratingBar = (RatingBar) ViewUtils.findView(itemView, 2131298444);
            watermarkView = (ImageView) ViewUtils.findView(itemView, 2131298516);
            arrowView = (ImageView) ViewUtils.findView(itemView, 2131298297);

            hatchureView = ViewUtils.findView(itemView, 2131298313);
            addressView = (TextView) ViewUtils.findView(itemView, 2131298293);
        }
    }

    public static class MediaHolder {

        /**
         * Receives the gap padding from bindMedia. mediaLayout carries the click URL.
         */
        public View rootView;
        public CircleImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public TextView statsView;
        public ImageView playIconView;
        public RelativeLayout mediaLayout;

        public MediaHolder(View itemView) {
            rootView = itemView;

            mediaLayout = (RelativeLayout) ViewUtils.findView(itemView, R.id.item_layout);
            imageView = (CircleImageView) ViewUtils.findView(itemView, R.id.item_image);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.item_title);
            contentView = (TextView) ViewUtils.findView(itemView, 2131298467);
            statsView = (TextView) ViewUtils.findView(itemView, R.id.item_count);
            playIconView = (ImageView) ViewUtils.findView(itemView, 2131298427);
        }
    }

    public static class RecommendItemsHolder {
        public View rootView;
        public LinearLayout itemList;
        public TextView titleView;
        /**
         * contentView and loadingView change visibility only after a non-null goods list has been
         * bound.
         */
        public View contentView;
        public View loadingView;

        public RecommendItemsHolder(View itemView) {
            rootView = itemView;

            itemList = (LinearLayout) ViewUtils.findView(itemView, 2131297899);
            loadingView = ViewUtils.findView(itemView, 2131297895);
            contentView = ViewUtils.findView(itemView, 2131297905);
            titleView = (TextView) ViewUtils.findView(itemView, 2131301222);

        }
    }

    public static class RecommendQuestionsHolder {
        public View rootView;
        public LinearLayout questionList;
        public TextView titleView;
        /**
         * Despite its name, it is made visible whenever a question list is bound.
         */
        public View emptyView;

        public RecommendQuestionsHolder(View itemView) {
            rootView = itemView;
            questionList = (LinearLayout) ViewUtils.findView(itemView, R.id.item_list);
            emptyView = ViewUtils.findView(itemView, 2131298502);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.item_title);

        }
    }

    // 回复
    public static class ReplyHolder {
        public View rootView;
        public LinearLayout replyList;
        public TextView titleView;
        /**
         * Shown only while not every comment is drawn. It then carries the reply URL for
         * clickView.
         */
        public TextView allRepliesView;

        public ReplyHolder(View itemView) {
            rootView = itemView;
            replyList = (LinearLayout) ViewUtils.findView(itemView, R.id.item_list);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.item_title);
            allRepliesView = (TextView) ViewUtils.findView(itemView, 2131298407);
        }
    }

    public static class TagsHolder {
        public HorizontalScrollView scrollView;
        public MutipleLabelLayout tagLabels;

        public TagsHolder(View itemView) {
            // The view with id R.id.item_layout in this layout is the horizontal scroller that
            // bindTags shows or hides.
            scrollView = (HorizontalScrollView) ViewUtils.findView(itemView, R.id.item_layout);
            tagLabels = (MutipleLabelLayout) ViewUtils.findView(itemView, 2131298471);
        }
    }

    public static class ImageHolder {
        public ImageView imageView;

        public ImageHolder(View itemView) {
            // The row's root must be an ImageView. bindImage replaces its layout params to set the
            // height.
            imageView = (ImageView) itemView;
        }
    }
}
