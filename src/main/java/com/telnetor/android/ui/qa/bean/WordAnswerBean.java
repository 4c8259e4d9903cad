/*
 * Gson model of a full answer page: the answer's body blocks, counts and like state, the question
 * it answers, its author, comment replies, recommended questions and items, and share data.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class WordAnswerBean {
    /**
     * Unlike AnswerItemBean's wildcard list, body is typed as BodyEntity, so Gson builds typed
     * blocks whose type picks each block's view.
     */
    @Expose
    public List<BodyEntity> body ;
    @Expose
    public int commentCount ;
    @Expose
    public int essentialStatus ;
    @Expose
    public boolean hasLiked ;
    @Expose
    public int id ;
    @Expose
    public String imageUrl ;
    @Expose
    public String lastEditTime ;
    @Expose
    public int likeCount ;
    @Expose
    public String locationName ;
    @Expose
    public String locationUrl ;
    @Expose
    public List<CommentItemBean> replies;
    @Expose
    public String questionContent ;
    @Expose
    public String questionDesc ;
    @Expose
    public String questionUrl ;
    @Expose
    public List<RecommendQuestionsEntity> recommendQuestions ;
    @Expose
    public UserLikeBean userInfo ;
    @Expose
    public List<SuggestItemsEntity> recommendItems;
    @Expose
    public int type ;
    /**
     * Here recommendQuestionType is a String, whereas AnswerItemBean holds it as Object.
     */
    @Expose
    public String recommendQuestionType ;
    @Expose
    public boolean showAdopt ;
    @Expose
    public String title ;
    @Expose
    public String userId ;
    @Expose
    public ShareModel shareModel ;

}
