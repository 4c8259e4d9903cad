/*
 * Shows a paged list of comments, each with its nested replies, for one piece of content, and lets
 * the user post comments or replies and delete their own. initView reads the fragment arguments,
 * interceptLoad builds the offset-based query, and requestData merges each page into the comments
 * list that the adapter renders through bindCommentViewHolder, which builds a ReplyAdapter2 for
 * every comment. Tapping a comment or reply opens a delete or reply dialog. Confirming a reply
 * posts a Message to replyHandler, which tags sendButton with the target, and the send click reads
 * those tags to choose the kind of post. The commentIndex, replyIndex and comIndex values written
 * during binding are the positions that later sends and deletes use to edit the comments list in
 * place.
 */
package com.telnetor.android.ui.solicit.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ConfirmDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.CommentDetailBean;
import com.telnetor.android.ui.qa.bean.ReplyBean;
import com.telnetor.android.util.KeyboardUtils;
import com.telnetor.android.ui.solicit.bean.CommentEntity;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.KeyboardUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

/**
 * State is shared across binding, dialogs and network callbacks: comments is the list handed to
 * the adapter, and commentCount, pageIndex and the sendButton tags are adjusted locally after each
 * add or delete so they stay in step with the server without a reload.
 */
public class CommentsFragment extends BaseRecyclerFragment<CommentDetailBean> {

    /**
     * Endpoints for listing, adding and deleting comments. Nothing in this class assigns the
     * field, so it must be populated through the APIService annotation before any request runs.
     */
    @APIService
    HomeService homeService;

    /**
     * The ref pair is sent both with the list query and with every new comment or reply. The
     * content pair is sent only with the list query.
     */
    public String refContentId;
    public String refContentType;
    public String contentId;
    public String contentType;

    /**
     * Sent with the list query as the text "true" or "false".
     */
    public boolean showRight;
    /**
     * Single mode hides the bottom input bar, never updates the page title with a count, and shows
     * every reply without folding.
     */
    public boolean single;
    /**
     * One-shot flag that opens the keyboard shortly after the view is created, then is cleared.
     */
    public boolean autoKeyboard;

    public EditText commentEdit;

    /**
     * Replaced by the server's tips text on every reset load, and restored as the input hint after
     * a successful reply.
     */
    public String defaultHint = "对这个回答你怎么看？";

    // 作者
    public String authorLabel = "作者";
    public String expandFormat = "展开%s条回复";
    /**
     * Given explicit bounds in initView, because setCompoundDrawables draws nothing for a drawable
     * whose bounds are empty.
     */
    public Drawable expandIcon;

    /**
     * Backing list for the comment adapter. A comment's commentIndex is its position here, so
     * inserts and removals are always followed by setItems and notifyDataSetChanged, which rebinds
     * the rows and refreshes those indexes.
     */
    public ArrayList<CommentDetailBean> comments = new ArrayList<>();
    /**
     * Set by any successful add or delete, and checked in onStop to decide whether to broadcast a
     * change.
     */
    public boolean commentChanged = false;
    /**
     * Starts from the server's total and is then adjusted locally. Deleting a comment also
     * subtracts its replies.
     */
    public int commentCount = 0;

    /**
     * The footer is attached only while the adapter has items. The header is attached only when
     * the response carries qaTips.
     */
    public View footerView;
    public View headerView;

    /**
     * All widths below are in pixels and are computed once in initAdapter.
     */
    public int screenWidth;
    // 评论内容宽度
    public int contentWidth;
    public int replyTextWidth;
    // 评论名称最大宽度
    public int nameMaxWidth;
    public int nameMarginRight;
    public int replyNameMaxWidth;

    public TextView rightButton;
    public TextView sendButton;
    public View bottomBar;
    public ConfirmDialog deleteDialog;
    public ConfirmDialog replyDialog;
    /**
     * When a comment is folded, this holds a subList view of the first reply, backed by that
     * comment's replies list.
     */
    public List foldedReplies;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, so the parser can build
        // ResponseEntity<CommentEntity> rather than a raw type.
        return new TypeToken<ResponseEntity<CommentEntity>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Example with a 1080 px screen and dp2px scaling by 3: contentWidth is 1080 - 216 = 864,
        // and nameMaxWidth is 1080 - (90 + 30 + 96 + 120 + 15) = 729.
        screenWidth = ViewUtils.getScreenWidth(mContext);
        contentWidth = screenWidth - ViewUtils.dp2px(mContext, 72);
        nameMaxWidth = screenWidth - ViewUtils.dp2px(mContext, 15) * 2 - ViewUtils.dp2px(mContext, 10) - ViewUtils.dp2px(mContext, 32) - ViewUtils.dp2px(mContext, 40) - ViewUtils.dp2px(mContext, 5);
        nameMarginRight = ViewUtils.dp2px(mContext, 15);

        // Halved because a reply row shows both the replier and the replied-to name. In the
        // example above this gives (729 - 60 - 48 - 15) / 2 = 303.
        replyNameMaxWidth = (nameMaxWidth - ViewUtils.dp2px(mContext, 20) - ViewUtils.dp2px(mContext, 8) * 2 - ViewUtils.dp2px(mContext, 5)) / 2;

        // 回复文本宽度 = 评论文本宽度 - 25dp
        replyTextWidth = contentWidth - ViewUtils.dp2px(mContext, 25);

        // Every comment row is bound by bindCommentViewHolder, so all comment layout logic lives
        // in one place.
        recyclerAdapter = new TelnetorAdapter<CommentDetailBean>(R.layout.item_community_comment) {
            @Override
            public void convert(com.telnetor.android.base.adapter.BaseViewHolder holder, CommentDetailBean item) {
                bindCommentViewHolder(holder, item);
            }
        };
        recyclerView.setBackground(null);
    }

    @Override
    public boolean interceptLoad(boolean isReset) {
        // queryKey is set before paramMap is rebuilt.
        onBeforeRequest();
        // pageIndex is an item offset, not a page number. With pageSize 20, successive loads send
        // start 0, 20, 40. Local adds and deletes shift it by one so the next page neither skips
        // nor repeats items.
        if (isReset) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A fresh map on each call, so optional keys from an earlier call can never linger.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(refContentId)) {
            paramMap.put("refContentId", refContentId);
        }
        if (!TextUtils.isEmpty(refContentType)) {
            paramMap.put("refContentType", refContentType);
        }
        if (!TextUtils.isEmpty(contentId)) {
            paramMap.put("contentId", contentId);
        }
        if (!TextUtils.isEmpty(contentType)) {
            paramMap.put("contentType", contentType);
        }
        paramMap.put("showRight", showRight + "");
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // 删除或回复评论
            case R.id.tv_comment_desc:
                // The comment row stores its bean as the plain tag. For your own comment, the
                // delete uses commentIndex as the position in comments and passes no parent,
                // because deleting a top-level comment needs only that index.
                CommentDetailBean commentItem = (CommentDetailBean) v.getTag();

                if (commentItem != null) {
                    if (commentItem.isSelf) {
                        showDeleteDialog(null, commentItem.contentId, commentItem.contentType, commentItem.commentIndex, "comment");
                    } else {
                        showReplyDialog(commentItem, "comment", 0);
                    }
                }
                break;
            // 删除或回复回复
            case R.id.tv_reply_comment_text:
                // Both tags are set in ReplyAdapter2.convert. replyIndex is the reply's position
                // within its parent's replies list.
                CommentDetailBean pCommentItem = (CommentDetailBean) v.getTag(R.id.comment_item);
                ReplyBean replyItem = (ReplyBean) v.getTag(R.id.reply_item);

                if (pCommentItem != null && replyItem != null) {
                    if (replyItem.isSelf) {
                        showDeleteDialog(pCommentItem, replyItem.contentId, replyItem.contentType, replyItem.replyIndex, "reply");
                    } else {
                        showReplyDialog(pCommentItem, "reply", replyItem.replyIndex);
                    }
                }
                break;
            // 回复评论
            case R.id.tv_reply_comment:
                // Only the reply tag is checked here. The comment tag is passed to showReplyDialog
                // as it is.
                ReplyBean commentReplyItem = (ReplyBean) v.getTag(R.id.reply_item);
                CommentDetailBean commentBackItem = (CommentDetailBean) v.getTag(R.id.comment_item);
                if (commentReplyItem != null) {
                    showReplyDialog(commentBackItem, "reply", commentReplyItem.replyIndex);
                }
                break;
            // 评论作者
            case R.id.comment_user_logo:
                // The numeric key must match the one used in bindCommentViewHolder when the avatar
                // tag is set.
                CommentDetailBean itemAuthor = (CommentDetailBean) v.getTag(2131297198);
                if (itemAuthor != null) {
                    Intent intentCommentAuthor = new Intent();
                    intentCommentAuthor.putExtra("authorId", itemAuthor.userId);
                    goActionPage("telnetor://authorInfo", intentCommentAuthor);
                }
                break;
            // 回复作者
            case R.id.riv_thumb:
                // The numeric key must match the one used in ReplyAdapter2.convert when the avatar
                // tag is set.
                ReplyBean itemReplyAuthor = (ReplyBean) v.getTag(2131300159);
                if (itemReplyAuthor != null) {
                    Intent intentReplyAuthor = new Intent();
                    intentReplyAuthor.putExtra("authorId", itemReplyAuthor.userId);
                    goActionPage("telnetor://authorInfo", intentReplyAuthor);
                }
                break;
            case R.id.tv_send_comment:
                // 登录校验
                AccountService accountService = (AccountService) mContext.getService("account");
                // Returning early leaves the typed text and the reply target tags untouched, so
                // the same send can be retried after logging in.
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // replyHandler sets these tags. A reply target takes priority over a comment
                // target, and with neither tag set the text is posted as a new top-level comment.
                ReplyBean reply = (ReplyBean) v.getTag(R.id.reply_reply);
                CommentDetailBean comment = (CommentDetailBean) v.getTag(R.id.comment_reply);

                String content = commentEdit.getText().toString();
                if (reply != null) {
                    // 对回复进行回复
                    sendComment(null, reply, content, "reply");
                    // The target is cleared only when text was given. sendComment returns before
                    // any request on empty text, so the target survives for another try.
                    if (!TextUtils.isEmpty(content)) {
                        sendButton.setTag(R.id.reply_reply, null);
                    }
                } else {
                    if (comment != null) {
                        // 对评论回复
                        sendComment(comment, null, content, "comReply");
                        if (!TextUtils.isEmpty(content)) {
                            sendButton.setTag(R.id.comment_reply, null);
                        }
                    } else {
                        // 发表评论
                        sendComment(null, null, content, "comment");
                    }
                }
                // The keyboard is hidden after every send attempt, including an empty one.
                mContext.hideBorad();
                break;
            case R.id.hideBord:
                mContext.hideBorad();
                break;
            case R.id.tv_right_button:
                // The tag holds the url that bindRightButton stored.
                goActionPage((String) v.getTag());
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "content/comments.html";
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        setPageTitle("评论");

        // Missing arguments leave the ids null and every flag false. The keyboard flag is read
        // under the key spelled "autoKeyBoard".
        if (getArguments() != null) {
            refContentId = getArguments().getString("refContentId");
            refContentType = getArguments().getString("refContentType");
            contentId = getArguments().getString("contentId");
            contentType = getArguments().getString("contentType");
            showRight = getArguments().getBoolean("showRight", false);
            single = getArguments().getBoolean("single", false);
            autoKeyboard = getArguments().getBoolean("autoKeyBoard", false);
        }

        bottomBar = ViewUtils.find(contentView, R.id.comment_bottom_bar);
        // In single mode the bar stays hidden until a reply is confirmed in onReplyDialogClick,
        // and it is hidden again whenever the keyboard closes.
        if (single) {
            bottomBar.setVisibility(View.GONE);
        }
        rightButton = ViewUtils.find(contentView, R.id.tv_right_button);

        footerView = inflater.inflate(R.layout.layout_footer_no_more, null);
        // Gives the footer a fixed 50dp height, because a view inflated with a null parent has no
        // layout params of its own.
        footerView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 50)));
        headerView = inflater.inflate(R.layout.layout_header_not_good_answer, null);

        sendButton = ViewUtils.find(contentView, R.id.tv_send_comment);
        commentEdit = ViewUtils.find(contentView, R.id.et_send_comment);
        sendButton.setOnClickListener(this);

        // The hint stays empty until the first reset load supplies the server's tips text.
        commentEdit.setHint("");

        expandIcon = ContextCompat.getDrawable(mContext, R.drawable.expand_icon_arrow);
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());

        View closeView = ViewUtils.find(contentView, R.id.hideBord);
        closeView.setOnClickListener(this);
        // KeyboardUtils is initialised before the listener is registered.
        KeyboardUtils.init(mContext);
        KeyboardUtils.registerKeyboardListener(mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Opening the keyboard hides the close overlay; the overlay returns when the
                // keyboard closes, and then the bar is hidden again in single mode.
                closeView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (single) {
                    bottomBar.setVisibility(View.GONE);
                }
                closeView.setVisibility(View.VISIBLE);
            }
        });

        if (emptyView != null) {
            TextView tips = ViewUtils.find(emptyView, R.id.empty_tips);
            tips.setText("暂无评论");
        }
        titleLayout = ViewUtils.find(contentView, R.id.title_layout);
        if (autoKeyboard) {
            // The 200 ms delay lets the layout settle before focus is requested. The flag is
            // cleared so this does not repeat.
            titleLayout.postDelayed(() -> focusCommentInput(), 200);
            autoKeyboard = false;
        }
        // Must run after titleLayout is assigned, because initStatus pads that view.
        initStatus();
    }

    public FrameLayout titleLayout;

    private void focusCommentInput() {
        commentEdit.requestFocus();
        mContext.showKeyBorad(commentEdit);
    }

    /**
     * Pads the title bar by the status bar height so the title sits below the status bar.
     */
    public final void initStatus() {
        StatusBarUtils.init(mContext, null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        titleLayout.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * type selects the target. "reply" needs a non-null reply, "comReply" needs a non-null comm,
     * and "comment" uses neither. Empty text only shows a toast and returns before the progress
     * dialog appears.
     */
    public final void sendComment(CommentDetailBean comm, ReplyBean reply, String content, String type) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("暂无评论！");
            return;
        }
        showToastDialog("发布评论中");
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(refContentId)) {
            param.put("refContentId", refContentId);
        }
        if (!TextUtils.isEmpty(refContentType)) {
            param.put("refContentType", refContentType);
        }
        // comment
        if (!TextUtils.isEmpty(content)) {
            param.put("comment", content);
        }
        // replyCommmentId
        if (TextUtils.equals(type, "reply")) {
            if (!TextUtils.isEmpty(reply.contentId + "")) {
                param.put("replyCommentId", reply.contentId + "");
            }
        } else if (TextUtils.equals(type, "comReply")) {
            if (!TextUtils.isEmpty(comm.contentId + "")) {
                param.put("replyCommentId", comm.contentId + "");
            }
        }

        // Replies and top-level comments use different endpoints, which return a ReplyBean and a
        // CommentDetailBean respectively.
        if (TextUtils.equals(type, "reply") || TextUtils.equals(type, "comReply")) {
            // 回复评论
            HttpUtil.request(this, homeService.commentsContentAddcomment1(param), new HttpResponse<ReplyBean>() {
                @Override
                public void onSuccess(ReplyBean respData) {
                    dismissToastDialog();
                    commentChanged = true;
                    if (TextUtils.equals(type, "reply")) {
                        if (respData != null) {
                            // The new reply goes to the front of its parent's replies. comIndex is
                            // the parent's commentIndex, copied during binding, so it must still
                            // match the parent's position in comments.
                            comments.get(reply.comIndex).replies.add(0, respData);
                            commentEdit.setText("");
                            commentEdit.setHint(defaultHint);
                            ToastUtils.show("回复成功！");

                            recyclerAdapter.setItems(comments);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    } else if (TextUtils.equals(type, "comReply")) {
                        if (respData != null) {
                            comments.get(comm.commentIndex).replies.add(0, respData);
                            commentEdit.setText("");
                            commentEdit.setHint(defaultHint);
                            ToastUtils.show("回复成功！");

                            recyclerAdapter.setItems(comments);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                    // In this branch the count and title are updated on every success, even when
                    // respData is null.
                    commentCount++;
                    if (!single) {
                        setPageTitle(commentCount + "条评论");
                    }
                }

                @Override
                public void onFailure(HttpCode error) {
                    dismissToastDialog();
                }
            });
        } else {
            // 评论
            HttpUtil.request(this, homeService.commentsContentAddcomment2(param), new HttpResponse<CommentDetailBean>() {
                @Override
                public void onSuccess(CommentDetailBean respData) {
                    dismissToastDialog();
                    commentChanged = true;
                    // The new comment is placed at the top. pageIndex then rises by one so the
                    // next page starts one item later. For example, after loading items 0 to 19
                    // the next request asks for start 21 instead of 20, so the item pushed down by
                    // the insert is not loaded twice.
                    comments.add(0, respData);
                    commentEdit.setText("");

                    ToastUtils.show("评论成功！");
                    recyclerAdapter.setItems(comments);
                    recyclerAdapter.notifyDataSetChanged();
                    pageIndex += 1;
                    commentCount++;
                    if (!single) {
                        setPageTitle(commentCount + "条评论");
                    }
                }

                @Override
                public void onFailure(HttpCode error) {
                    dismissToastDialog();
                }
            });
        }
    }

    /**
     * For "reply", index is the reply's position inside comments[comm.commentIndex]. For any other
     * type, index is the comment's position in comments and comm may be null.
     */
    public final void deleteComment(CommentDetailBean comm, String commentId, String commentType, int index, String type) {
        showToastDialog("删除评论中");
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            param.put("contentId", commentId);
        }
        if (!TextUtils.isEmpty(commentType)) {
            param.put("contentType", commentType);
        }
        HttpUtil.request(this, homeService.contentDeletecomment(param), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object respData) {
                commentChanged = true;
                // The dialog was created with auto-dismiss off, so it has to be closed here. On
                // failure it stays open and only the progress dialog goes away.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // 删除回复
                if (TextUtils.equals(type, "reply")) {
                    comments.get(comm.commentIndex).replies.remove(index);
                    recyclerAdapter.setItems(comments);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    // Removing a comment also removes its replies from the count, and one more is
                    // taken off at the end for the comment itself. A comment with 3 replies takes
                    // a count of 10 down to 6.
                    if (comments.get(index).replies != null) {
                        commentCount -= comments.get(index).replies.size();
                    }
                    comments.remove(index);
                    recyclerAdapter.setItems(comments);
                    recyclerAdapter.notifyDataSetChanged();
                    if (comments == null
                            || comments.isEmpty()) {
                        if (emptyView != null) {
                            // Once the last comment is gone, the adapter gets the empty view.
                            recyclerAdapter.setEmptyView(emptyView);
                        }
                    }
                    // Undoes one step of the offset shift, matching the pageIndex increment done
                    // when a comment is added.
                    pageIndex--;
                }
                commentCount--;
                if (!single) {
                    setPageTitle(commentCount + "条评论");
                }
                dismissToastDialog();
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The broadcast goes out only after a real add or delete, so receivers refresh only when
        // something changed.
        if (commentChanged) {
            mContext.sendBroadcast(new Intent(
                    "com.telnetor.android.comment"));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_community_comments;
    }

    /**
     * A new instance is created for every comment on each bind. setParentComment must be called
     * before any row binds, because convert reads parentComment.commentIndex.
     */
    public class ReplyAdapter2 extends TelnetorAdapter<ReplyBean> {

        public CommentDetailBean parentComment;

        public ReplyAdapter2(int layoutId, List datas) {
            super(layoutId, datas);
        }

        public void setParentComment(CommentDetailBean comment) {
            parentComment = comment;
        }

        @Override
        public void convert(com.telnetor.android.base.adapter.BaseViewHolder holder, ReplyBean s) {
            // The highlight colour is reset after 2000 ms by a Handler created on the binding
            // thread. Each bind of a highlighted reply schedules its own reset.
            if (s.needHighlight) {
                holder.itemView.setBackgroundResource(R.color.reply_highlight_color);
                Handler hander = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        holder.itemView.setBackgroundResource(R.color.normal_list_bg);
                    }
                };
                hander.sendEmptyMessageDelayed(0, 2000);
            } else {
                holder.itemView.setBackgroundResource(R.color.normal_list_bg);
            }
            // These positions are recorded at bind time. Click handling and sendComment later use
            // them to find this reply and its parent in comments.
            s.replyIndex = holder.getAdapterPosition();
            s.comIndex = parentComment.commentIndex;
            CircleImageView logo = holder.getView(R.id.riv_thumb);
            ImageLoader.load(mContext, s.userLogo, logo);
            logo.setOnClickListener(CommentsFragment.this);
            // The numeric key must match the one clickView reads for reply avatars.
            logo.setTag(2131300159, s);

            TextView replyName = holder.getView(R.id.tv_reply_user_name);
            TextView replyAuthor = holder.getView(R.id.tv_reply_user_name_sign);
            TextView beReplyName = holder.getView(R.id.tv_be_reply_user_name);
            TextView beReplyAuthor = holder.getView(R.id.tv_be_reply_user_name_sign);
            // The author label is shown only together with a visible name.
            if (!TextUtils.isEmpty(s.userName)) {
                replyName.setVisibility(View.VISIBLE);
                replyName.setText(s.userName);
                replyName.setMaxWidth(replyNameMaxWidth);
                if (s.isAuthor) {
                    replyAuthor.setVisibility(View.VISIBLE);
                    replyAuthor.setText(authorLabel);
                } else {
                    replyAuthor.setVisibility(View.GONE);
                }
            } else {
                replyAuthor.setVisibility(View.GONE);
                replyName.setVisibility(View.GONE);
            }

            // 被回复的用户
            if (!TextUtils.isEmpty(s.replyUserName)) {
                beReplyName.setVisibility(View.VISIBLE);
                beReplyName.setMaxWidth(replyNameMaxWidth);
                beReplyName.setText(s.replyUserName);
                if (s.replyUserIsAuthor) {
                    beReplyAuthor.setVisibility(View.VISIBLE);
                    beReplyAuthor.setText(authorLabel);
                } else {
                    beReplyAuthor.setVisibility(View.GONE);
                }
            } else {
                beReplyAuthor.setVisibility(View.GONE);
                beReplyName.setVisibility(View.GONE);
            }

            TextView reply = holder.getView(R.id.tv_reply_comment_text);
            // 回复内容
            if (!TextUtils.isEmpty(s.comment)) {
                bindCommentText(reply, s.comment, s.publishTime, replyTextWidth);
                reply.setOnClickListener(CommentsFragment.this);
                reply.setTag(R.id.comment_item, parentComment);
                reply.setTag(R.id.reply_item, s);
            } else {
                reply.setText("");
            }
        }

    }

    /**
     * Message.obtain returns messages with what 0, so every message from postReplyMessage passes
     * the check. arg1 of 1 means replying to the reply at position arg2, and 0 means replying to
     * the comment itself. The matching sendButton tag is what the send click later reads.
     */
    public Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                CommentDetailBean comment = (CommentDetailBean) msg.obj;
                if (comment != null) {
                    if (msg.arg1 == 1) {
                        if (comment.replies != null && !comment.replies.isEmpty()) {
                            commentEdit.setHint("回复 " + comment.replies.get(msg.arg2).userName);
                            sendButton.setTag(R.id.reply_reply, comment.replies.get(msg.arg2));
                        }
                    } else {
                        msg.arg1 = 0;
                        commentEdit.setHint("回复 " + comment.userName);
                        sendButton.setTag(R.id.comment_reply, comment);
                    }
                    // Scrolls the comment being answered to the top of the list, next to the input
                    // bar.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(comment.commentIndex, 0);
                }
            }
        }
    };

    /**
     * 绑定评论文本及发布时间，时间放不下时换行
     */
    public final void bindCommentText(TextView view, String text, String time, int maxWidth) {
        // 计算评论内容宽度
        float density = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Line counts are a ceiling division of the measured width by maxWidth. With maxWidth 864,
        // a 1728 px text gives exactly 2 lines and a 1729 px text gives 3.
        TextPaint paint = new TextPaint();
        paint.setTextSize(14 * density);
        float commentWidth = paint.measureText(text);
        int commentLine = (commentWidth % maxWidth) > 0 ? (int) (commentWidth / maxWidth) + 1 : (int) (commentWidth / maxWidth);
        // 计算时间文本宽度
        String reply = " " + time;
        TextPaint t2 = new TextPaint();
        t2.setTextSize(10 * density);
        float replyWidth = t2.measureText(reply);
        // 评论与时间文本总宽度
        float totalWidth = commentWidth + replyWidth;
        int totalLine = (totalWidth % maxWidth) > 0 ? (int) (totalWidth / maxWidth) + 1 : (int) (totalWidth / maxWidth);
        // A line break is forced only when adding the time would need an extra line. An 800 px
        // comment plus a 100 px time gives 900 px, which is 2 lines against 1, so the time moves
        // to its own line. A 500 px comment plus the time gives 600 px and stays on one line.
        if (totalLine > commentLine) {
            text += "\n";
        }
        SpannableString ss = new SpannableString(text + reply);
        // length2 includes any appended newline, so both spans cover exactly the leading space and
        // the time.
        int length2 = text.length();
        int length3 = reply.length();
        // The time part is drawn at 10dp in the gray text colour.
        ss.setSpan(new AbsoluteSizeSpan(10, true), length2, length2 + length3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_text_gray)), length2, length2 + length3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(ss);
    }

    public final void bindCommentViewHolder(com.telnetor.android.base.adapter.BaseViewHolder holder, CommentDetailBean s) {
        View v = holder.getView(R.id.round_rect);
        // The highlight overlay is shown for 2000 ms and then hidden by a Handler created for this
        // bind.
        if (s.needHighlight) {
            v.setVisibility(View.VISIBLE);
            Handler hander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    v.setVisibility(View.GONE);
                }
            };
            hander.sendEmptyMessageDelayed(0, 2000);
        } else {
            v.setVisibility(View.GONE);
        }

        View splitLine = holder.getView(R.id.bottom_divider);
        // The first row in the adapter has no divider.
        if (holder.getAdapterPosition() == 0) {
            splitLine.setVisibility(View.GONE);
        } else {
            splitLine.setVisibility(View.VISIBLE);
        }

        // When a header is attached, adapter positions are one ahead of positions in comments.
        // With the header shown, adapter position 3 gives commentIndex 2.
        if (recyclerAdapter.getHeaderLayout() != null) {
            s.commentIndex = holder.getAdapterPosition() - 1;
        } else {
            s.commentIndex = holder.getAdapterPosition();
        }
        LinearLayout commentAuthorContainer = holder.getView(R.id.comment_author);
        // The author container starts hidden and is shown only when the comment has replies.
        commentAuthorContainer.setVisibility(View.GONE);
        ImageView userLogo = holder.getView(R.id.comment_user_logo);
        ImageLoader.load(mContext, s.userLogo, userLogo);
        userLogo.setOnClickListener(this);
        userLogo.setTag(2131297198, s);
        TextView user_name = holder.getView(R.id.comment_user_name);
        TextView user_name_sign = holder.getView(R.id.comment_user_name_sign);

        if (!TextUtils.isEmpty(s.userName)) {
            user_name.setText(s.userName);

            // For an author, the name is capped at nameMaxWidth and the label takes the right
            // margin's place. Otherwise the margin is nameMarginRight and the label is hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) user_name.getLayoutParams();
            if (s.isAuthor) {
                user_name.setMaxWidth(nameMaxWidth);
                user_name_sign.setVisibility(View.VISIBLE);
                user_name_sign.setText(authorLabel);
                params.rightMargin = 0;
            } else {
                params.rightMargin = nameMarginRight;
                user_name_sign.setVisibility(View.GONE);
            }

        } else {
            user_name.setText("");
            user_name_sign.setVisibility(View.GONE);
        }
        TextView comment = holder.getView(R.id.tv_comment_desc);
        // 内容
        if (!TextUtils.isEmpty(s.comment)) {
            bindCommentText(comment, s.comment, s.publishTime, contentWidth);
            comment.setOnClickListener(this);
            comment.setTag(s);
        } else {
            comment.setText("");
        }

        // 回复
        LinearLayout replyContainer = holder.getView(R.id.rv_answer_comments_parent);
        if (s.replies != null&&!s.replies.isEmpty()) {
            replyContainer.setVisibility(View.VISIBLE);
            commentAuthorContainer.setVisibility(View.VISIBLE);
            ReplyAdapter2 replyAdapter = new ReplyAdapter2(R.layout.item_community_reply, s.replies);
            replyAdapter.setParentComment(s);
            int size = s.replies.size();
            if (size > 0) {
                RecyclerView replyList = holder.getView(R.id.rv_answer_comments);
                // Outside single mode, a comment with more than one reply that is not yet expanded
                // shows only its first reply plus an expand row. A single reply, or an expanded
                // comment, shows all replies with no row. In single mode every reply is always
                // shown.
                if (!single) {
                    LinearLayout more = holder.getView(R.id.more_layout);
                    TextView more_desc = holder.getView(R.id.more_desc);
                    if (!s.showMore) {
                        if (size == 1) {
                            more.setVisibility(View.GONE);
                            replyAdapter.setItems(s.replies);
                        } else {
                            more.setVisibility(View.VISIBLE);
                            more_desc.setText("展开更多回复");
                            more_desc.setCompoundDrawables(null, null, expandIcon, null);
                            foldedReplies = s.replies.subList(0, 1);
                            replyAdapter.setItems(foldedReplies);
                        }
                    } else {
                        replyAdapter.setItems(s.replies);
                        replyList.setAdapter(replyAdapter);
                        more.setVisibility(View.GONE);
                    }
                    replyList.setAdapter(replyAdapter);
                    more_desc.setTag(true);
                    // Tapping the row expands this comment through showAllReplies.
                    more.setOnClickListener(view -> {
                        CommentsFragment.this.showAllReplies(s, replyAdapter, replyList, view);

                    });
                } else {
                    holder.getView(R.id.more_layout).setVisibility(View.GONE);
                    replyAdapter.setItems(s.replies);
                    replyList.setAdapter(replyAdapter);
                }

                // A new vertical layout manager is attached to the nested list on every bind.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                replyList.setLayoutManager(layoutManager);
            }
        } else {
            replyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * showMore stays true on the bean, so later rebinds keep the comment expanded. Resetting the
     * adapter makes the list show the full replies, and the expand row is hidden before the click
     * is reported to the analytics tracker.
     */
    public static void showAllReplies(CommentDetailBean data, ReplyAdapter2 adapter, RecyclerView replyList, View view) {
        data.showMore = true;
        adapter.setItems(data.replies);
        replyList.setAdapter(adapter);
        view.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void bindRightButton(String url, String text) {
        // An empty url hides the button. Otherwise the url is stored as the tag for clickView to
        // open.
        if (!TextUtils.isEmpty(url)) {
            rightButton.setOnClickListener(this);
            rightButton.setText(text);
            rightButton.setTag(url);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /*
     * 删除对话框
     */
    public final void showDeleteDialog(CommentDetailBean comm, String contentId, String contentType, int index, String type) {
        // Auto-dismiss is off, so confirming leaves the dialog open until deleteComment succeeds.
        // Cancel and close dismiss it directly.
        deleteDialog = new ConfirmDialog();
        deleteDialog.setCancelable(true);
        deleteDialog.setAutoDismiss(false);
        deleteDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.message_dialog_cancel:
                        deleteDialog.dismiss();
                        break;
                    case R.id.message_dialog_ok:
                        deleteComment(comm, contentId, contentType, index, type);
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


    private void onReplyDialogClick(CommentDetailBean com, String type, int position, View v) {
        // Cancel and close clear both send targets, so the next send posts a top-level comment.
        // Confirm shows the bottom bar, which single mode had hidden, focuses the input, and after
        // a 200 ms delay sets up the reply.
        switch (v.getId()) {
            case R.id.message_dialog_cancel:
                replyDialog.dismiss();
                sendButton.setTag(R.id.reply_reply, null);
                sendButton.setTag(R.id.comment_reply, null);
                break;
            case R.id.message_dialog_ok:
                replyDialog.dismiss();
                bottomBar.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                commentEdit.postDelayed(
                        () -> {
                            postReplyMessage(com, type, position);
                        }
                        , 200);
                break;
            case R.id.message_dialog_close:
                replyDialog.dismiss();
                sendButton.setTag(R.id.reply_reply, null);
                sendButton.setTag(R.id.comment_reply, null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the keyboard and encodes the target for replyHandler: arg1 1 with the reply's position
     * in arg2 for a reply to a reply, or arg1 0 for a reply to the comment.
     */
    private void postReplyMessage(CommentDetailBean com, String type, int position) {
        mContext.showKeyBorad(commentEdit);
        Message msg = Message.obtain();
        msg.obj = com;
        if (TextUtils.equals(type, "reply")) {
            msg.arg1 = 1;
            msg.arg2 = position;
        } else {
            msg.arg1 = 0;
        }
        replyHandler.sendMessage(msg);
    }

    /*
     * 回复对话框
     */
    public final void showReplyDialog(CommentDetailBean com, String type, int position) {
        // Auto-dismiss is off, so onReplyDialogClick closes the dialog for each button.
        replyDialog = new ConfirmDialog();
        replyDialog.setCancelable(true);
        replyDialog.setAutoDismiss(false);
        replyDialog.setOnClickListener(this);
        replyDialog.setOnClickListener(v -> {
            onReplyDialogClick(com, type, position, v);
        });
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "回复");
        // For "reply", position must be a valid index into com.replies. The dialog shows that
        // reply's author and text, or the comment's when answering the comment.
        if (TextUtils.equals(type, "reply")) {
            bundle.putString("messageTag", com.replies.get(position).userName + ":" + com.replies.get(position).comment);
        } else {
            bundle.putString("messageTag", com.userName + ":" + com.comment);
        }
        bundle.putString("okTag", "确定");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, replyDialog);
    }

    @Override
    public void requestData(boolean clear) {
        HttpUtil.request(this, homeService.commentsContentComments(paramMap), new HttpResponse<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity respData) {
                handleEntity(respData);
            }

            // The tips header is removed before it is added, so repeated loads never attach it
            // twice.
            private void handleEntity(CommentEntity respData) {
                if (respData != null) {
                    if (!TextUtils.isEmpty(respData.qaTips)) {
                        TextView tips = ViewUtils.find(headerView, R.id.tips);
                        tips.setText("· " + respData.qaTips);
                        TextView tipsBtn = ViewUtils.find(headerView, R.id.tips_btn);
                        tipsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tipsBtn.getPaint().setAntiAlias(true);
                        tipsBtn.setOnClickListener(v -> onQaTipsClick(respData, v));
                        ImageView removeTips = ViewUtils.find(headerView, R.id.tips_close);
                        removeTips.setOnClickListener(v -> onRemoveTipsClick(v));
                        recyclerAdapter.removeHeaderView(headerView);
                        recyclerAdapter.addHeaderView(headerView);
                    }
                    // Only a reset load replaces the input hint and the right button, so loading
                    // more pages leaves them as they are.
                    if (clear) {
                        defaultHint = respData.tips;
                        commentEdit.setHint(defaultHint);
                        bindRightButton(respData.rightButtonUrl, respData.rightButtonText);
                    }
                    if (respData.resultList != null && respData.resultList.result != null) {
                        List<CommentDetailBean> resultList = respData.resultList.result;
                        // The title and count take the server total only when the page has items,
                        // so an empty later page keeps the locally adjusted count.
                        if (resultList.size() > 0) {
                            if (!single) {
                                setPageTitle(respData.resultList.total + "条评论");
                            }
                            commentCount = respData.resultList.total;
                        }
                        // A reset load replaces comments. A later page appends to it.
                        if (!clear) {
                            comments.addAll(resultList);

                        } else {
                            comments.clear();
                            comments.addAll(resultList);
                        }
                        recyclerAdapter.notifyDataSetChanged();
                        // The footer is removed and added again, when there are items, so it
                        // always ends up after the newly loaded rows.
                        recyclerAdapter.removeFooterView(footerView);
                        if (recyclerAdapter.getItemCount() != 0) {
                            recyclerAdapter.addFooterView(footerView);
                        }
                    }
                    // The page result and the reset flag are handed to the base class.
                    CommentsFragment.this.handleResult(respData.resultList, clear);
                }
            }

            private void onQaTipsClick(CommentEntity respData, View v) {
                goActionPage(respData.qaUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onRemoveTipsClick(View v) {
                recyclerAdapter.removeHeaderView(headerView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onFailure(HttpCode error) {
                // Loading is finished on failure too. The error state is shown only while the
                // fragment is still attached.
                finishLoading(clear);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

}
