package com.telnetor.android.ui.article.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;

/**
 * One block of an article's body; type is the list's view type (text, image, place, card ...).
 */
public class ArticleItemBean extends BaseBean {
    public int type;
    public String content;
    public ArticleImageBean data;

    @Override
    public int getViewType() {
        return type;
    }
}
