/*
 * A plain holder of public fields for one comment and its author, with no logic of its own.
 */
package com.telnetor.android.ui.article.bean;

/**
 * One comment under an article.
 */
public class ArticleCommentBean {
    public String commentId;
    public String comment;
    public String publishTime;
    public int likeNum;
    public boolean isLike;
    public boolean isSelf;
    public String userId;
    public String userName;
    public String userLogo;
}
