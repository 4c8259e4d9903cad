/*
 * Shows the paged comment list for one article and lets a signed-in user post a comment, like or
 * unlike one, and delete their own after confirming. A list load starts in isRequestBlocked, which
 * rebuilds paramMap with articleId, start and limit and sets queryText through onBeforeRequest;
 * the JSON that comes back is parsed in onLoadSuccess, which either replaces the list or appends
 * to it. When isPullDownRefresh is true, the request asks for the next offset and the results are
 * appended; otherwise paging restarts at offset 0. Taps on the submit button, avatars, like counts
 * and retry all go to clickView by view id, and the adapter puts each row's bean in the view tags.
 * initView must run before any request, because it reads the article id from the fragment
 * arguments.
 */
package com.telnetor.android.ui.article.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.ArticleService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.article.bean.ArticleCommentBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import java.util.HashMap;

/**
 * 文章评论列表
 */
public class ArticleCommentsFragment extends BaseListFragment<ArticleCommentBean> {

    /**
     * Builds the like, add and delete requests that are passed to HttpUtil.request.
     */
    @APIService
    ArticleService articleService;

    public TextView submitButton;
    public View footerView2;
    /**
     * Taken from the "articleId" argument. It is sent with both the list and the add requests and
     * left out of them when empty.
     */
    public String articleId;
    public EditText commentInput;//评论框

    public RelativeLayout contentLayout;
    /**
     * Taken from the "isShow" argument. It is used once, on the first load that replaces the list,
     * to focus the input and open the keyboard, and is then cleared so later reloads leave the
     * keyboard alone.
     */
    public boolean showInputOnLoad;

    /**
     * Holds the latest delete confirmation; each showDeleteDialog call replaces it with a new
     * dialog.
     */
    public HttpResultDialog actionDialog;

    @Override
    public int getLayout() {
        return R.layout.fragment_article_comments;
    }

    @Override
    public void setupViews() {
        // Every list change in this fragment goes through this adapter, via setList, addAll or
        // getLists.
        adapter = new CommentAdapter(mContext);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setPageTitle("评论");
        // Needs non-null arguments; without a Bundle this line throws before any view is wired.
        articleId = getArguments().getString("articleId");
        showInputOnLoad = getArguments().getBoolean("isShow");
        refreshView.setBackgroundResource(R.color.white);
        // A blank 60dp footer placed after the last comment. It is added as a list footer rather
        // than an item, so adapter positions do not count it.
        footerView2 = inflater.inflate(R.layout.layout_list_blank_space, null);
        footerView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 60.0F)));
        // The null data and false selectable flag keep taps and long presses on the footer from
        // reaching the item listeners.
        refreshView.getRefreshableView().addFooterView(footerView2, null, false);
        submitButton = (TextView) ViewUtils.findView(view, R.id.submit_comment);
        submitButton.setOnClickListener(this);
        commentInput = (EditText) ViewUtils.findView(view, R.id.comment_input);
        // The empty-state text view is optional, so the hint is set only when it exists.
        if (txtNodata != null)
            txtNodata.setText("暂时还没有评论，说几句吧～");
        // Long presses are the only way into deletion; see onItemLongClickListener.
        refreshView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        contentLayout = (RelativeLayout) ViewUtils.findView(view, R.id.article_content_layout);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * SHOW_FORCED opens the keyboard even when the input was not touched. Any exception from the
     * system service is ignored, so a failed keyboard open never breaks the load.
     */
    public void showSoftKeyboard() {
        try {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void clickView(View view) {
        // The adapter sets this fragment as the click listener for avatars and like counts, so one
        // method serves both the fragment's own views and the list rows.
        int viewId = view.getId();
        if (viewId == R.id.submit_comment) { // 提交评论
            // The keyboard is hidden before the login check, so it closes even when the user is
            // sent to log in. The typed text stays in the box.
            hideBorad();
            // mContext is a BaseActivity, which is what makes getService available here.
            if (!((AccountService) mContext.getService("account")).isLogin()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                startActivity(i);
                return;
            }
            String content = ViewUtils.getText(commentInput);

            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("评论不能为空");
                return;
            }

            // Only non-empty text reaches the network; the "评论不能为空" toast covers the empty case.
            addComment(articleId, content);
        } else if (viewId == R.id.commenter_avatar) { // 评论头像
            // bindComment stores the bean under this key, so it cannot clash with other tags on
            // the avatar view.
            ArticleCommentBean item = (ArticleCommentBean) view.getTag(R.id.position_sign_object);
            if (item == null) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://authorInfo"));
            i.putExtra("authorId", item.userId);
            startActivity(i);
        } else if (viewId == R.id.commend_count) { // 点赞
            if (!((AccountService) mContext.getService("account")).isLogin()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                startActivity(i);
                return;
            }
            // Like views carry the bean as their plain tag. The ViewHolder sits on the row view
            // instead, so the two tags do not collide.
            ArticleCommentBean bean = (ArticleCommentBean) view.getTag();
            if (bean != null) {
                likeComment((TextView) view, bean);
            }
        } else if (viewId == R.id.retry_load) { // 重新加载
            // The loading view is shown before reload, so the failure view does not stay visible
            // while the retry runs.
            showOnlyView(v_loading);
            reload();
        }
    }

    /**
     * Position is an adapter index with header views already removed, as worked out in
     * onItemLongClickListener.
     */
    public final void showDeleteDialog(final ArticleCommentBean bean, final int position) {
        actionDialog = new HttpResultDialog();
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.http_result_cancel:
                        actionDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        // deleteComment only sends the request, so the dialog closes at once
                        // without waiting for the server's answer.
                        deleteComment(bean, position);
                        actionDialog.dismiss();
                        break;
                }
                // Tracking runs for every click inside the dialog, whichever button was pressed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle b = new Bundle();
        b.putString("messageTag", "你确定要删除这条评论吗?");
        b.putString("cancelTag", "取消");
        b.putString("okTag", "确定");
        // The message and button labels are passed under the keys messageTag, cancelTag and okTag.
        showDialog(b, actionDialog);
    }

    @Override
    public void onLoadSuccess(String body) {
        super.onLoadSuccess(body);
        ResponseEntity<UserCollections<ArticleCommentBean>> response = gson.fromJson(body, new TypeToken<ResponseEntity<UserCollections<ArticleCommentBean>>>() {
        }.getType());
        // The refresh indicator is stopped before the result is checked, so it also stops when the
        // load fails.
        refreshView.onRefreshComplete();
        // A parsed response with a non-200 code shows the failure view. A null response, which
        // Gson returns for an empty body, shows the content view and then returns at the next
        // check without touching the list.
        if (response != null && response.code != 200) {
            showOnlyView(v_loadfailed);
            return;
        } else
            showOnlyView(v_content);

        if (response == null)
            return;

        UserCollections<ArticleCommentBean> collectionBean = response.data;

        // When data is null the list is left as it was and contentLayout is not made visible.
        if (collectionBean == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // When isPullDownRefresh is false, the page replaces the whole list. Otherwise it is
        // appended to the rows already shown.
        if (!isPullDownRefresh) {
            if (showInputOnLoad) {
                showInputOnLoad = false;
                commentInput.requestFocus();
                showSoftKeyboard();
            }
            adapter.setList(collectionBean.result);
        } else {
            adapter.addAll(collectionBean.result);
        }

        // hasNext keeps pull-up paging available. Without it, only pull-from-start refresh is
        // allowed.
        if (collectionBean.hasNext)
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        else
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // Undoes the offset that isRequestBlocked advanced, so a retry asks for the same page.
        // Example: with pageSize 20, an advance from 20 to 40 that fails goes back to 20. The >=
        // check keeps the offset from going below zero.
        if (isPullDownRefresh && pageIndex >= pageSize)
            pageIndex = pageIndex - pageSize;
        super.onLoadFailed(code, msg);
    }

    /**
     * Returns false to let the list request go out and true to stop it. It runs before every list
     * load and builds a new paramMap each time.
     */
    @Override
    public boolean isRequestBlocked() {
        onBeforeRequest();
        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(articleId))
            paramMap.put("articleId", articleId);

        if (isPullDownRefresh) {
            // Appending is refused entirely while enablePullUp is false, and pageIndex is then
            // left unchanged.
            if (!enablePullUp)
                return true;
            // pageIndex is an item offset, not a page number. With pageSize 20, the start values
            // go 0, 20, 40 as pages are appended.
            pageIndex = pageIndex + pageSize;
        } else {
            // A fresh load restores both pull directions and restarts at offset 0, in case an
            // earlier page set PULL_FROM_START.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            pageIndex = 0;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;// 未拦截请求
    }

    @Override
    public void onBeforeRequest() {
        // The relative path of the list endpoint, set again before every list request.
        queryText = "article/comments.html";
    }

    public final void likeComment(final TextView likeView, final ArticleCommentBean comment) {
        String url = String.format("%s%s", AppConfig.BASE_URL, "article/likeComment.html");
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(comment.commentId)) {
            paramMap.put("commentId", comment.commentId);
        }
        // type describes the action asked for from the current state: "1" when the comment is
        // liked now, which asks for an unlike, and "0" when it is not liked.
        if (comment.isLike)
            paramMap.put("type", "1");
        else
            paramMap.put("type", "0");
        HttpUtil.request(this, articleService.articleLikeComment(paramMap), (HttpResponse) new HttpResponse() {
            public void onSuccess(Object o) {
                // Local state changes only after the server succeeds. Example: likeNum 3 and not
                // liked becomes 4, selected and showing "4"; likeNum 1 and liked becomes 0, not
                // selected, with empty text. On failure nothing changes.
                if (!comment.isLike) {
                    comment.likeNum++;
                    comment.isLike = true;
                    likeView.setSelected(true);
                } else {
                    comment.likeNum--;
                    comment.isLike = false;
                    likeView.setSelected(false);
                }
                if (comment.likeNum > 0) {
                    likeView.setText("" + comment.likeNum);
                } else {
                    likeView.setText("");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });

    }

    public final void addComment(String papterId, String content) {
        String url = String.format("%s%s", AppConfig.BASE_URL, "article/addComment.html");
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(papterId)) {
            paramMap.put("articleId", papterId);
        }
        if (!TextUtils.isEmpty(content)) {
            paramMap.put("comment", content);
        }

        // On success with a comment bean, the input is cleared and the new comment is put at the
        // top of the list. A null bean or a failure leaves both the list and the typed text as
        // they were.
        HttpUtil.request(this, articleService.articleAddComments(paramMap), (HttpResponse) new HttpResponse<ArticleCommentBean>() {
            @Override
            public void onSuccess(ArticleCommentBean o) {
                if (o != null) {
                    commentInput.setText("");
                    adapter.getLists().add(0, o);
                    adapter.refresh();
                    ToastUtils.show("发布成功");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * Removes by the adapter index captured at the long press, not by matching the bean, and only
     * after the server reports success.
     */
    public final void deleteComment(final ArticleCommentBean bean, final int position) {
        String url = String.format("%s%s", AppConfig.BASE_URL, "article/deleteComment.html");
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(bean.commentId)) {
            paramMap.put("commentId", bean.commentId);
        }

        HttpUtil.request(this, articleService.articleDeleteComment(paramMap), (HttpResponse) new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                adapter.getLists().remove(position);
                adapter.refresh();
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });


    }

    /**
     * Rows are reused through a ViewHolder stored in each row's tag. bindComment resets every
     * field, so a reused row never shows the previous comment's data.
     */
    public class CommentAdapter extends BaseItemAdapter {
        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_article_comments_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            bindComment(holder, (ArticleCommentBean) getItem(position));
            return view;
        }

        public final void bindComment(ViewHolder holder, ArticleCommentBean bean) {
            if (!TextUtils.isEmpty(bean.publishTime))
                holder.timeView.setText("" + bean.publishTime);
            else
                holder.timeView.setText("");
            // A count of zero or less shows empty text instead of "0", the same rule likeComment
            // applies after a toggle.
            if (bean.likeNum > 0)
                holder.likeView.setText("" + bean.likeNum);
            else
                holder.likeView.setText("");
            if (bean.isLike)
                holder.likeView.setSelected(true);
            else
                holder.likeView.setSelected(false);
            // Both the like view and the avatar carry this row's bean and forward taps to
            // clickView, which reads the bean back from the tags.
            holder.likeView.setTag(bean);
            holder.likeView.setOnClickListener(ArticleCommentsFragment.this);
            if (!TextUtils.isEmpty(bean.comment))
                holder.contentView.setText("" + bean.comment);
            else
                holder.contentView.setText("");
            holder.avatarView.setTag(R.id.position_sign_object, bean);
            holder.avatarView.setOnClickListener(ArticleCommentsFragment.this);
            holder.avatarView.setPressed(true);
            // Loads the commenter's image into the avatar, with ic_home_noimage as the
            // placeholder.
            ImageLoader.displayImage(getHostActivity(ArticleCommentsFragment.this), bean.userLogo, holder.avatarView, R.drawable.ic_home_noimage);
            if (!TextUtils.isEmpty(bean.userName))
                holder.nameView.setText("" + bean.userName);
            else
                holder.nameView.setText("");
        }

        /**
         * Looks up the row's five views once per inflated row.
         */
        public class ViewHolder {
            public ImageView avatarView;
            public TextView likeView;
            public TextView nameView;
            public TextView timeView;
            public TextView contentView;

            public ViewHolder(View view) {
                avatarView = (ImageView) ViewUtils.findView(view, R.id.commenter_avatar);
                likeView = (TextView) ViewUtils.findView(view, R.id.commend_count);
                nameView = (TextView) ViewUtils.findView(view, R.id.commenter_name);
                timeView = (TextView) ViewUtils.findView(view, R.id.comment_createtime);
                contentView = (TextView) ViewUtils.findView(view, R.id.comment_content);
            }
        }
    }

    public AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position from the list includes header views, so they are subtracted to get the
            // adapter index. Example: with one header, a long press at 3 selects item 2.
            int headerViews = ((ListView) getListView(ArticleCommentsFragment.this).getRefreshableView()).getHeaderViewsCount();
            ArticleCommentBean obj = (ArticleCommentBean) getCommentAdapter(ArticleCommentsFragment.this).getItem(i - headerViews);
            // Only comments flagged isSelf open the delete confirmation; long presses on other
            // comments do nothing.
            if (obj.isSelf) {
                openDeleteDialog(ArticleCommentsFragment.this, obj, i - headerViews);
            }
            // Returning false leaves the long press unconsumed; onItemClick is empty, so no
            // further action follows.
            return false;
        }
    };

    /**
     * These static helpers give the anonymous listener and inner classes access to the fragment's
     * members through a fragment reference.
     */
    public static HttpResultDialog getActionDialog(ArticleCommentsFragment fragment) {
        return fragment.actionDialog;
    }

    public static void removeComment(ArticleCommentsFragment fragment, ArticleCommentBean bean, int i) {
        fragment.deleteComment(bean, i);
    }

    public static void openDeleteDialog(ArticleCommentsFragment fragment, ArticleCommentBean bean, int i) {
        fragment.showDeleteDialog(bean, i);
    }

    public static PullToRefreshAdapterViewBase getListView(ArticleCommentsFragment fragment) {
        return fragment.refreshView;
    }

    /**
     * This and the four adapter getters after it all return the same adapter field, cast to
     * BaseItemAdapter.
     */
    public static BaseItemAdapter getCommentAdapter(ArticleCommentsFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    public static BaseItemAdapter getAddCommentAdapter(ArticleCommentsFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    public static BaseItemAdapter getRefreshAdapter(ArticleCommentsFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    public static BaseItemAdapter getRemoveAdapter(ArticleCommentsFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    public static BaseItemAdapter getNotifyAdapter(ArticleCommentsFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    /**
     * Returns mContext, the host BaseActivity, which bindComment passes to ImageLoader.
     */
    public static BaseActivity getHostActivity(ArticleCommentsFragment fragment) {
        return fragment.mContext;
    }
}
