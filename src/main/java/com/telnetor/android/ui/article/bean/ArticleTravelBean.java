package com.telnetor.android.ui.article.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.travels.bean.UserLikeBean;

import java.util.ArrayList;

/**
 * A travel article: its header, author, body blocks, the places it collects and the travels
 * recommended after it.
 */
public class ArticleTravelBean {
    public String articleId;
    public String title;
    public String extraInfo;
    public int commentNum;
    public int likeNum;
    public boolean isLike;
    public ShareModel shareModel;
    public UserLikeBean author;
    public ArrayList<ArticleItemBean> body;
    public ArrayList<CollecteBean> places;
    public ArrayList<DiscoverResultEntity> recommends;
}
