package com.telnetor.android.ui.article.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.travels.bean.UserLikeBean;

import java.util.ArrayList;

/**
 * An article: its header, author, body blocks, the goods it recommends and the travels
 * recommended after it.
 */
public class ArticleBean {
    public String articleId;
    public String title;
    public String extraInfo;
    public int commentNum;
    public int likeNum;
    public boolean isLike;
    public ShareModel shareModel;
    public UserLikeBean author;
    public ArrayList<ArticleItemBean> body;
    public ArrayList<SuggestItemsEntity> recommendItems;
    public ArrayList<DiscoverResultEntity> recommends;
}
