/*
 * List row model whose type selects its view, carrying a text and lists of recommended questions,
 * replies and suggested items.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class WordListBean extends BaseBean {


    @Expose
    public List<RecommendQuestionsEntity> recommendQuestions ;

    @Expose
    public List<CommentItemBean> replies ;
    @Expose
    public List<SuggestItemsEntity> recommendItems ;
    public String text;
    public int type;
    @Override
    public int getViewType() {
        return type;
    }
}
