/*
 * Shows a paged list of comments on one answer, each with its nested replies, and lets the user
 * post comments, reply to comments or replies, and delete entries. Paging runs through the base
 * list fragment: isRequestBlocked builds the query for the comments endpoint, and onLoadSuccess
 * merges each page into commentList, which CommentAdapter and its nested ReplyAdapter render. Row
 * clicks arrive in clickView, which opens a reply or delete ConfirmDialog. Confirming a reply
 * stores the target on the send button's tags after a delay, through handler, and sendComment
 * reads those tags when the user sends. Successful sends and deletes edit commentList in place,
 * using the indexes the adapters stamp on each bean while binding, and then redraw.
 */
package com.telnetor.android.ui.qa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.BdtService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.ConfirmDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.CommentBean;
import com.telnetor.android.ui.qa.bean.CommentDetailBean;
import com.telnetor.android.ui.qa.bean.ReplyBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Relies on the base fragment's paging fields (pageIndex, pageSize, isPullDownRefresh,
 * enablePullUp) and its views (refreshView, txtNodata, v_content, v_loadfailed); the overrides
 * below supply the request parameters and handle the responses.
 */
public class ReplyFragment extends BaseListFragment {

    /**
     * Never assigned in this class; the APIService annotation marks it for the network layer, and
     * sendComment and deleteComment both issue their requests through it.
     */
    @APIService
    BdtService bdtService;
    public TextView rightButton;
    /**
     * Read from the fragment arguments; an empty value hides the right button.
     */
    public String rightButtonUrl;
    public EditText commentInput;
    public TextView sendButton;
    /**
     * Fixed-height footer placed under the comment list whenever the list has rows; onLoadSuccess
     * removes it and adds it back on every page.
     */
    public View footerView7;
    /**
     * Holds the last two-item view that bindComment takes of a comment's replies; per
     * java.util.List.subList it is a view onto that list, not a copy.
     */
    public List subList;
    /**
     * Filled with the number of hidden replies, so a comment with 5 replies reads as 3 more.
     */
    public String repliesFormat = "查看 %s条回复";
    public String commentCountFormat = "%s条评论";
    /**
     * Single backing list shared by the adapter, the load handler and the send and delete
     * callbacks; a position in it is the commentIndex that bindComment stamps on each comment.
     */
    public ArrayList<CommentDetailBean> commentList = new ArrayList<>();
    /**
     * answerId and rootCommentId both come from the fragment arguments, and each is sent as a
     * filter only when it is non-empty.
     */
    public String answerId;
    public String rootCommentId;
    public Drawable collapseDrawable;
    public Drawable expandDrawable;
    public ConfirmDialog deleteDialog;
    public ConfirmDialog replyDialog;
    /**
     * Built on the thread that creates the fragment, so messages posted from the Timer thread in
     * showReplyDialog run their view updates here. Message.obtain leaves what at 0; arg1 set to 1
     * means a reply was chosen, and arg2 is then its index in the comment's replies.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                CommentDetailBean comment = (CommentDetailBean) msg.obj;
                if (comment != null) {
                    // Reply target: the hint names the reply's author, and the reply itself is
                    // stored under the send button's reply key, which clickView checks first.
                    if (msg.arg1 == 1) {
                        if (comment.replies != null && !comment.replies.isEmpty()) {
                            commentInput.setHint("回复 " + comment.replies.get(msg.arg2).userName);
                            sendButton.setTag(2131299952, comment.replies.get(msg.arg2));
                        }
                    } else {
                        // Comment target: the comment goes under the send button's comment key, so
                        // the next send posts a reply to that comment.
                        msg.arg1 = 0;
                        commentInput.setHint("回复 " + comment.userName);
                        sendButton.setTag(2131299950, comment);
                    }
                    // Scrolls to the chosen comment with a zero duration and the negative item
                    // height from getReplyScrollOffset. For a 240 px row the offset is -240, which
                    // places the row's top 240 px above the top of the list.
                    ListView listView = (ListView) refreshView.getRefreshableView();
                    listView.smoothScrollToPositionFromTop(comment.commentIndex, getReplyScrollOffset(comment.commentIndex), 0);
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return 2131493635;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // getArguments must not be null here; a missing key yields null, and every later use goes
        // through TextUtils.isEmpty.
        answerId = getArguments().getString("answerId");
        rootCommentId = getArguments().getString("rootCommentId");
        rightButtonUrl = getArguments().getString("rightButtonUrl");
        rightButton = ViewUtils.findView(view, 2131300243);
        showRightButton(rightButtonUrl);
        // The footer is inflated without a parent, so it is given AbsListView layout params with a
        // 50 dp height to suit its use as a ListView footer.
        footerView7 = inflater.inflate(2131493211, null);
        footerView7.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(mContext, 50)));
        sendButton = ViewUtils.findView(view, 2131300188);
        commentInput = ViewUtils.findView(view, 2131300173);
        sendButton.setOnClickListener(this);
        collapseDrawable = mContext.getResources().getDrawable(2131231008);
        expandDrawable = mContext.getResources().getDrawable(2131231002);
        // setCompoundDrawables draws each drawable at its own bounds, so both are sized once here
        // to their minimum width and height; with no bounds set they would draw at zero size.
        collapseDrawable.setBounds(0, 0, collapseDrawable.getMinimumWidth(), collapseDrawable.getMinimumHeight());
        expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
        // Hiding the keyboard drops the draft text and both send-button targets. The next send is
        // then a plain comment unless a reply dialog sets a target again.
        KeyboardUtils.setListener(mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                commentInput.setText("");
                commentInput.setHint("对这个回答你怎么看？");
                sendButton.setTag(2131299952, null);
                sendButton.setTag(2131299950, null);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {

            }
        });
        // txtNodata comes from the base fragment and may be null, hence the check before setting
        // the empty-list text.
        if(txtNodata != null){
            txtNodata.setText("暂无评论");
        }
    }

    /**
     * A non-empty URL shows the button and stores the URL as its tag, which clickView passes to
     * goActionPage; an empty or null URL hides the button.
     */
    public final void showRightButton(String url) {
        if (!TextUtils.isEmpty(url)) {
            rightButton.setOnClickListener(this);
            rightButton.setText("查看回答");
            rightButton.setTag(url);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void setupViews() {
        // The adapter is given commentList itself, so the later in-place edits to that list show
        // up after a refresh or notifyDataSetChanged.
        adapter = new CommentAdapter(mContext);
        adapter.setData(commentList);
    }

    /**
     * Returns true, which skips the request, only when paging onward while enablePullUp is false.
     * onBeforeRequest runs first so the endpoint path is set before anything else.
     */
    @Override
    public boolean isRequestBlocked() {
        onBeforeRequest();
        if (isPullDownRefresh) {
            if (!enablePullUp)
                return true;
            // Pages by offset. With a pageSize of 10 the first load sends start 0 and each later
            // page adds 10, giving 10, then 20; any other load resets the offset to 0.
            pageIndex += pageSize;
        } else
            pageIndex = 0;

        // A fresh map is built for each request, so filters from an earlier call never carry over.
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if(!TextUtils.isEmpty(answerId)){
            paramMap.put("answerId", answerId);
        }
        if(!TextUtils.isEmpty(rootCommentId)){
            paramMap.put("rootCommentId", rootCommentId);
        }

        return false;
    }

    @Override
    public void onBeforeRequest() {
        // Relative path of the comments endpoint; isRequestBlocked calls this before building the
        // parameters.
        queryText = "bdt/answer/comments.html";
    }

    @Override
    public void onLoadFailed(int code, String json) {
        super.onLoadFailed(code, json);
        // Switches to the failure view, whose retry control is handled in clickView and reloads
        // the list.
        showOnlyView(v_loadfailed);
    }


    @Override
    public void onLoadSuccess(String json) {
        super.onLoadSuccess(json);
        // Parses the whole response as one page of CommentBean results wrapped in the response
        // entity.
        final ResponseEntity<UserCollections<CommentBean>> entity = gson.fromJson(json, new TypeToken<ResponseEntity<UserCollections<CommentBean>>>() {
        }.getType());

        // The content view is shown and the pull-to-refresh spinner stopped before the status
        // check, so an error response still ends the loading state.
        showOnlyView(v_content);
        refreshView.onRefreshComplete();
        // A missing entity or any code other than 200 leaves commentList and the footer as they
        // were.
        if (entity == null || entity.code != 200) {
            return;
        }

        UserCollections<CommentBean> comment = entity.data;
        if (comment != null) {
            ArrayList<CommentBean> dataList = comment.result;
            if (dataList != null) {
                if (dataList != null && !dataList.isEmpty()) {
                    // Only the first CommentBean in the result is used: its commentList holds the
                    // page's comments and its commentTotal feeds the title.
                    CommentBean reply = dataList.get(0);
                    if (reply != null) {
                        final ArrayList<CommentDetailBean> data = reply.commentList;
                        setPageTitle(String.format(commentCountFormat, reply.commentTotal));
                        if (data != null) {

                            // A first load or reload replaces the list; a paging load appends. For
                            // example, 10 comments already shown plus a page of 10 gives 20.
                            if (!isPullDownRefresh) {
                                commentList.clear();
                                commentList.addAll(data);
                            } else {
                                commentList.addAll(data);
                            }
                            adapter.refresh();

                        }
                    }
                }else{
                    adapter.refresh();
                }
                ((ListView) refreshView.getRefreshableView()).removeFooterView(footerView7);
                if (!adapter.isEmpty())
                    ((ListView) refreshView.getRefreshableView()).addFooterView(footerView7, null, false);


                // Assigns hasNext to enablePullUp, which isRequestBlocked reads. More pages allow
                // pulling from both ends; otherwise only pull-to-refresh from the top stays on.
                if (enablePullUp = comment.hasNext) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else{
                adapter.refresh();
            }
        }else{
            adapter.refresh();
        }
    }


    /**
     * Single click handler for the fragment's own views and for the row views that the adapters
     * wire to this fragment; each case reads the beans that binding stored in the view's tags.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Tapping a comment's text opens the delete dialog when the comment is the user's own,
            // and the reply dialog otherwise.
            case 2131297201:
                CommentDetailBean detail = (CommentDetailBean) v.getTag();
                if(detail != null){
                    if(detail.isSelf){
                        // For a top-level comment the comment's own list position travels in the
                        // index argument, which deleteComment then removes from commentList.
                        showDeleteDialog(null, detail.commentId, detail.commentIndex, "comment");
                        return;
                    }

                    showReplyDialog(detail, "comment", 0);
                }

                break;
            case 2131300188:
                // Sending requires a logged-in account; otherwise the login page opens and the
                // tags and draft stay as they were.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                ReplyBean reply = (ReplyBean) v.getTag(2131299952);
                CommentDetailBean comment = (CommentDetailBean) v.getTag(2131299950);
                String commentValue = commentInput.getText().toString();
                // A stored reply target takes priority over a stored comment target, and with
                // neither the text is posted as a new top-level comment. The used target tag is
                // cleared so the next send does not reuse it.
                if (reply != null) {
                    sendComment(answerId, null, reply, commentValue, "reply");
                    sendButton.setTag(2131299952, null);
                } else if (comment != null) {
                    sendComment(answerId, comment, null, commentValue, "comReply");
                    sendButton.setTag(2131299950, null);
                } else {
                    sendComment(answerId, null, null, commentValue, "comment");
                }
                // The keyboard is hidden right after the request starts; the text was already read
                // into commentValue.
                mContext.hideBorad();
                break;
            case 2131297213:
                comment = (CommentDetailBean) v.getTag();
                if(comment != null){
                    showReplyDialog(comment, "comment", 0);
                }

                break;
            // Tapping a reply's text needs both the parent comment and the reply tags. An own
            // reply goes to the delete dialog with its replyIndex, and any other reply goes to the
            // reply dialog.
            case 2131300171:
                comment = (CommentDetailBean) v.getTag(2131300169);
                reply = (ReplyBean) v.getTag(2131300166);
                if(comment != null && reply != null){
                    if(reply.isSelf){
                        showDeleteDialog(comment, reply.commentId, reply.replyIndex, "reply");
                        return;
                    }

                    showReplyDialog(comment, "reply", reply.replyIndex);
                }

                break;
            // Opens the reply dialog for the reply stored on this view, using its replyIndex
            // within the parent comment.
            case 2131300167:
                comment = (CommentDetailBean) v.getTag(2131300169);
                reply = (ReplyBean) v.getTag(2131300166);
                if(reply != null){
                    showReplyDialog(comment, "reply", reply.replyIndex);
                }

                break;
            // The reply avatar and the comment avatar both open the author page, passing the
            // author's userId as the authorId extra.
            case 2131300174:
                reply = (ReplyBean) v.getTag(2131300159);
                if(reply != null){
                    Intent intent = new Intent();
                    intent.putExtra("authorId", reply.userId);
                    goActionPage("telnetor://authorInfo", intent);
                }

                break;
            case 2131297204:
                comment = (CommentDetailBean) v.getTag(2131297198);
                if(comment != null){
                    Intent intent = new Intent();
                    intent.putExtra("authorId", comment.userId);
                    goActionPage("telnetor://authorInfo", intent);
                }

                break;
            case 2131300243:
                // The right button's tag holds the URL set by showRightButton.
                goActionPage((String) v.getTag());
                break;
            case R.id.retry_load:
                reload();
                break;
        }

    }

    /**
     * The type decides the request and how the result is merged: "reply" answers a reply bean,
     * "comReply" answers a comment bean, and any other type posts a top-level comment. Only the
     * bean that matches the type is read.
     */
    public final void sendComment(String answerId, final CommentDetailBean cbean, final ReplyBean bean, String value, final String type) {
        // Empty or null text shows a toast and sends nothing, so no progress dialog is opened.
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show("暂无评论！");
            return;
        }

        showToastDialog("发布评论中");
        String url = String.format("%s%s", AppConfig.baseUrl, "bdt/answer/addComment.html");
        final HashMap<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty(answerId)) {
            param.put("answerId", answerId);
        }
        if (!TextUtils.isEmpty(value)) {
            param.put("comment", value);
        }
        // Only the two reply types add replyCommentId, which carries the id of the entry being
        // answered; a top-level comment sends just answerId and the text.
        if(TextUtils.equals(type, "reply")){
            if (!TextUtils.isEmpty("" + bean.commentId)) {
                param.put("replyCommentId", ""+bean.commentId);
            }
        }else if(TextUtils.equals(type, "comReply")){
            if (!TextUtils.isEmpty("" + cbean.commentId)) {
                param.put("replyCommentId", ""+cbean.commentId);
            }
        }
        // The request is tied to this fragment through HttpUtil.request. Both outcomes close the
        // progress dialog, and a failure leaves the list and the draft unchanged.
        HttpUtil.request(this, bdtService.bdtAnswerAddComments(param), new HttpResponse<ReplyBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(ReplyBean reply) {
                dismissToastDialog();
                if(reply != null){
                    if(TextUtils.equals(type, "reply")){
                        // comIndex was stamped by bindReply from the parent comment's position, so
                        // the new reply is appended under the comment that holds the reply being
                        // answered.
                        commentList.get(bean.comIndex).replies.add(reply);
                        commentInput.setText("");
                        commentInput.setHint("对这个回答你怎么看？");
                        ToastUtils.show("回复成功！");
                        adapter.setData(commentList);
                        adapter.notifyDataSetChanged();
                    }else if(TextUtils.equals(type, "comReply")){
                        // commentIndex is the comment's position as last bound, so the new reply
                        // is appended to that comment's replies.
                        commentList.get(cbean.commentIndex).replies.add(reply);
                        commentInput.setText("");
                        commentInput.setHint("对这个回答你怎么看？");
                        ToastUtils.show("回复成功！");
                        adapter.setData(commentList);
                        adapter.notifyDataSetChanged();
                    }else if(reply instanceof CommentDetailBean){
                        CommentDetailBean dtbean = (CommentDetailBean) reply;
                        commentList.add(0, dtbean);
                        commentInput.setText("");
                        ToastUtils.show("评论成功！");
                        adapter.setData(commentList);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * For type "reply", replyIndex is the position within the comment's replies; for any other
     * type it is the comment's own position in commentList, as passed from clickView.
     */
    public final void deleteComment(final CommentDetailBean comment, int commentId, final int replyIndex, final String type) {
        showToastDialog("删除评论中");
        String url = String.format("%s%s", AppConfig.baseUrl, "bdt/answer/deleteComment.html");
        final HashMap<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty("" + commentId)) {
            param.put("commentId", ""+commentId);
        }

        HttpUtil.request(this, bdtService.bdtAnswerDeleteComments(param), new HttpResponse() {
            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object result) {
                dismissToastDialog();
                // On success the entry is removed locally by position instead of reloading. For
                // example, deleting reply 1 of comment 3 removes commentList[3].replies[1].
                // Failure only closes the progress dialog.
                if(TextUtils.equals(type, "reply")){
                    commentList.get(comment.commentIndex).replies.remove(replyIndex);
                    adapter.setData(commentList);
                    adapter.notifyDataSetChanged();
                }else{
                    commentList.remove(replyIndex);
                    adapter.setData(commentList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Renders one row per entry in commentList. Each row hosts a nested ListView of replies that
     * shows at most two replies until the user expands it.
     */
    public class CommentAdapter extends BaseItemAdapter {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and the holder is kept in the row's tag, so recycled rows
                // skip the view lookups.
                convertView = inflater.inflate(2131493656, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            CommentDetailBean comment = (CommentDetailBean) getItem(position);
            bindComment(holder, comment, position);
            return convertView;
        }

        public final void bindComment(CommentViewHolder holder, final CommentDetailBean comment, int commentIndex) {
            // The position is written back into the bean on every bind; the click handlers,
            // sendComment and deleteComment all index commentList with it.
            comment.commentIndex = commentIndex;
            // The expand area is hidden by default and shown again only when the comment has
            // replies, so a recycled row never keeps a previous comment's state.
            holder.expandLayout.setVisibility(View.GONE);
            ImageLoader.loadImage(mContext, comment.userLogo, holder.avatar);
            holder.avatar.setOnClickListener(ReplyFragment.this);
            holder.avatar.setTag(2131297198, comment);
            if (!TextUtils.isEmpty(comment.userName)) {
                holder.nameText.setText(comment.userName);
            } else {
                holder.nameText.setText("");
            }
            if (!TextUtils.isEmpty(comment.comment)) {
                holder.contentText.setText(comment.comment);
            } else {
                holder.contentText.setText("");
            }
            if (!TextUtils.isEmpty(comment.publishTime)) {
                holder.timeText.setText(comment.publishTime);
            } else {
                holder.timeText.setText("");
            }
            // The side text view is only given a tag and this fragment as listener when the
            // comment is not the user's own.
            if (comment.isSelf) {
                holder.deleteText.setVisibility(View.GONE);
            } else {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.deleteText.setTag(comment);
                holder.deleteText.setOnClickListener(ReplyFragment.this);
            }

            holder.contentText.setOnClickListener(ReplyFragment.this);
            holder.contentText.setTag(comment);
            if (comment.replies != null && !comment.replies.isEmpty()) {
                holder.repliesLayout.setVisibility(View.VISIBLE);
                holder.expandLayout.setVisibility(View.VISIBLE);
                final ReplyAdapter replyAdapter = new ReplyAdapter(mContext, comment);
                final int replyCount = comment.replies.size();
                if (replyCount > 0) {
                    // Only the first two replies are shown until the list is expanded
                    if (replyCount == 1) {
                        holder.moreRepliesLayout.setVisibility(View.GONE);
                        replyAdapter.setData(comment.replies);
                    } else if (replyCount == 2) {
                        holder.moreRepliesLayout.setVisibility(View.GONE);
                        subList = comment.replies.subList(0, 2);
                        replyAdapter.setData(subList);
                    } else {
                        holder.moreRepliesLayout.setVisibility(View.VISIBLE);
                        // Only when there are more than two replies: with 7 replies the text
                        // counts 5 more and the first two are shown.
                        holder.moreText.setText("" + String.format(repliesFormat, replyCount - 2));
                        holder.moreText.setCompoundDrawables(null, null, expandDrawable, null);
                        subList = comment.replies.subList(0, 2);
                        replyAdapter.setData(subList);
                    }
                    holder.repliesList.setAdapter(replyAdapter);
                    // The nested list is given an explicit height measured from its current rows.
                    // That height is also saved on the comment, so collapsing can restore it
                    // without measuring again.
                    int i = ViewUtils.getListViewHeight(mContext, holder.repliesList, 99);
                    comment.subListHeight = i;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
                    holder.repliesList.setLayoutParams(params);
                    // The tag is reset to true, meaning collapsed, on every bind, so a recycled
                    // row starts collapsed even if its previous comment was expanded.
                    holder.moreText.setTag(true);
                    // The listener is replaced on each bind and captures this row's comment,
                    // adapter and reply count.
                    holder.moreRepliesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The tag holds whether the list is currently collapsed
                            if ((boolean) holder.moreText.getTag()) {
                                // Expanding swaps in all replies, sets the adapter again so the
                                // list rebuilds, and measures the new height before flipping the
                                // tag.
                                replyAdapter.setData(comment.replies);
                                holder.repliesList.setAdapter(replyAdapter);
                                int i = ViewUtils.getListViewHeight(mContext, holder.repliesList, 99);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
                                holder.repliesList.setLayoutParams(params);
                                holder.moreText.setTag(false);
                                holder.moreText.setCompoundDrawables(null, null, collapseDrawable, null);
                                holder.moreText.setText("收起");
                            } else {
                                // Collapsing only shrinks the height back to subListHeight; the
                                // adapter still holds every reply, so rows past the first two are
                                // clipped, not removed.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, comment.subListHeight);
                                holder.repliesList.setLayoutParams(params);
                                holder.moreText.setTag(true);
                                holder.moreText.setCompoundDrawables(null, null, expandDrawable, null);
                                holder.moreText.setText(""+String.format(repliesFormat, replyCount - 2));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                holder.repliesLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the row's child views; lookups run against the view passed in, which is also true
         * when ReplyViewHolder calls this constructor on a reply row.
         */
        public class CommentViewHolder {
            public RelativeLayout replyLayout;
            public CircleImageView avatar;
            public TextView nameText;
            public TextView contentText;
            public TextView timeText;
            public TextView deleteText;
            public LinearLayout repliesLayout;
            public ListView repliesList;
            public LinearLayout expandLayout;
            public TextView moreText;
            public LinearLayout moreRepliesLayout;

            public CommentViewHolder(View view) {
                replyLayout = ViewUtils.findView(view, 2131297206);
                avatar = ViewUtils.findView(view, 2131297204);
                nameText = ViewUtils.findView(view, 2131297211);
                contentText = ViewUtils.findView(view, 2131297201);
                timeText = ViewUtils.findView(view, 2131297216);
                deleteText = ViewUtils.findView(view, 2131297213);
                repliesLayout = ViewUtils.findView(view, 2131297200);
                repliesList = ViewUtils.findView(view, 2131299417);
                expandLayout = ViewUtils.findView(view, 2131297207);
                moreText = ViewUtils.findView(view, 2131299381);
                moreRepliesLayout = ViewUtils.findView(view, R.id.more_layout);
            }

        }

        /**
         * Renders the replies of one comment inside the comment row's nested list; the comment it
         * belongs to supplies the parent index stamped on each reply.
         */
        public class ReplyAdapter extends BaseItemAdapter {

            /**
             * The default empty bean is always replaced by the constructor argument.
             */
            public CommentDetailBean comment = new CommentDetailBean();

            public ReplyAdapter(Context context, CommentDetailBean comment) {
                super(context);
                this.comment = comment;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ReplyViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(2131493655, null);
                    holder = new ReplyViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ReplyViewHolder) convertView.getTag();
                }
                ReplyBean reply = (ReplyBean) getItem(position);
                bindReply(holder, reply, position, parent);
                return convertView;
            }

            /**
             * Stamps replyIndex and comIndex on the reply so that clickView, sendComment and
             * deleteComment can find it later as commentList[comIndex].replies[replyIndex].
             */
            public final void bindReply(ReplyViewHolder holder, final ReplyBean reply, int replyIndex, View parent) {
                reply.replyIndex = replyIndex;
                reply.comIndex = comment.commentIndex;
                ImageLoader.loadImage(mContext, reply.userLogo, holder.replyAvatar);
                holder.replyAvatar.setOnClickListener(ReplyFragment.this);
                holder.replyAvatar.setTag(2131300159, reply);

                // With a replyUserName set, the row shows the reply's author in replierName and
                // replyUserName in replyeeName. Without it, only replyeeName is shown, holding the
                // author's name.
                if(!TextUtils.isEmpty(reply.replyUserName)){
                    holder.replierName.setVisibility(View.VISIBLE);
                    holder.replierName.setText(reply.userName);
                    holder.replyeeName.setText(reply.replyUserName);
                }else{
                    if (!TextUtils.isEmpty(reply.userName)) {
                        holder.replyeeName.setText(reply.userName);
                    } else {
                        holder.replyeeName.setText("");
                    }

                    holder.replierName.setVisibility(View.GONE);
                    holder.replierName.setText("");
                }

                if (!TextUtils.isEmpty(reply.comment)) {
                    holder.contentText2.setText(reply.comment);
                } else {
                    holder.contentText2.setText("");
                }
                if (!TextUtils.isEmpty(reply.publishTime)) {
                    holder.timeText2.setText(reply.publishTime);
                } else {
                    holder.timeText2.setText("");
                }
                if (reply.isSelf) {
                    holder.deleteText2.setVisibility(View.GONE);
                } else {
                    holder.deleteText2.setVisibility(View.VISIBLE);
                    // Two keyed tags let clickView recover both the parent comment and the reply
                    // from one view; the text view below gets the same pair.
                    holder.deleteText2.setTag(2131300169, comment);
                    holder.deleteText2.setTag(2131300166, reply);
                    holder.deleteText2.setOnClickListener(ReplyFragment.this);
                }

                holder.contentText2.setOnClickListener(ReplyFragment.this);
                holder.contentText2.setTag(2131300169, comment);
                holder.contentText2.setTag(2131300166, reply);
            }

            /**
             * Extends CommentViewHolder, so its constructor also runs the comment-row lookups
             * against the reply layout before finding the reply views.
             */
            public class ReplyViewHolder extends CommentViewHolder {
                public LinearLayout replyContainer;
                public CircleImageView replyAvatar;
                public TextView replyeeName;
                public TextView replierName;
                public TextView contentText2;
                public TextView timeText2;
                public TextView deleteText2;

                public ReplyViewHolder(View view) {
                    super(view);
                    replyContainer = ViewUtils.findView(view, 2131300176);
                    replyAvatar = ViewUtils.findView(view, 2131300174);
                    replyeeName = ViewUtils.findView(view, 2131300180);
                    replierName = ViewUtils.findView(view, 2131300179);
                    contentText2 = ViewUtils.findView(view, 2131300171);
                    timeText2 = ViewUtils.findView(view, 2131300190);
                    deleteText2 = ViewUtils.findView(view, 2131300167);
                }
            }
        }
    }

    /**
     * For type "reply", index picks the reply within comment.replies for the message text and
     * later for the send target; for any other type the comment itself is shown and targeted.
     */
    public final void showReplyDialog(final CommentDetailBean comment, final String type, final int index){
        replyDialog = new ConfirmDialog();
        replyDialog.setCancelable(true);
        // Auto-dismiss is off, so each button case below closes the dialog itself.
        replyDialog.setAutoDismiss(false);
        replyDialog.setOnClickListener(this);
        replyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.message_dialog_ok:
                        replyDialog.dismiss();
                        // Show the keyboard and the reply target after a short delay
                        Timer timer = new Timer();
                        // The Timer task runs 500 ms later on the Timer's thread. It opens the
                        // keyboard for commentInput, then posts a message so handler sets the hint
                        // and the send target.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mContext.showKeyBorad(commentInput);
                                Message msg = Message.obtain();
                                msg.obj = comment;
                                if (TextUtils.equals(type, "reply")) {
                                    msg.arg1 = 1;
                                    msg.arg2 = index;
                                } else {
                                    msg.arg1 = 0;
                                }
                                handler.sendMessage(msg);
                            }

                        }, 500);
                        break;
                    // Cancel and close both clear the two send-button targets, so the next send
                    // becomes a plain comment.
                    case R.id.message_dialog_cancel:
                        replyDialog.dismiss();
                        sendButton.setTag(2131299952, null);
                        sendButton.setTag(2131299950, null);
                        break;
                    case R.id.message_dialog_close:
                        replyDialog.dismiss();
                        sendButton.setTag(2131299952, null);
                        sendButton.setTag(2131299950, null);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "回复");
        // The message shows the target's author and text, read from the reply at index or from the
        // comment itself.
        if(TextUtils.equals(type, "reply")){
            bundle.putString("messageTag", comment.replies.get(index).userName + ":" + comment.replies.get(index).comment);
        }else{
            bundle.putString("messageTag", comment.userName + ":" + comment.comment);
        }
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, replyDialog);
    }

    /**
     * The arguments are held until the user confirms and then passed unchanged to deleteComment;
     * comment is null for a top-level comment, whose list position travels in replyIndex.
     */
    public final void showDeleteDialog(final CommentDetailBean comment, final int commentId, final int replyIndex, final String type){
        deleteDialog = new ConfirmDialog();
        deleteDialog.setCancelable(true);
        deleteDialog.setAutoDismiss(false);
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    // Auto-dismiss is off, so the confirm button closes the dialog itself and
                    // starts the deletion. The progress dialog from deleteComment follows.
                    case R.id.message_dialog_ok:
                        deleteDialog.dismiss();
                        deleteComment(comment, commentId, replyIndex, type);
                        break;
                    case R.id.message_dialog_cancel:
                        deleteDialog.dismiss();
                        break;
                    case R.id.message_dialog_close:
                        deleteDialog.dismiss();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "提示");
        bundle.putString("messageTag", "确定删除这条评论？");
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, deleteDialog);
    }

    // Negative measured height of the item at the given position
    public final int getReplyScrollOffset(int position) {
        ListView listView = (ListView) refreshView.getRefreshableView();
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        // Builds a throwaway row for the position with no recycled view, so the rows already on
        // screen are not touched.
        View childView = listAdapter.getView(position, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the row reports its natural
        // height.
        childView.measure(0, 0);
        return -childView.getMeasuredHeight();
    }

    /**
     * Clears any reply-target messages still queued on handler, so none reach the views after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
