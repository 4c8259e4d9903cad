/*
 * Gson model of one answer in a question's answer list, with author, counts, media and like or
 * follow state; DiscussionBean carries a page of these inside UserCollections.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AnswerItemBean {
    /**
     * Declared as a wildcard list, so Gson fills it with generic maps, lists and numbers rather
     * than BodyEntity objects, and callers that need typed blocks must convert them.
     */
    @Expose
    public List< ? > body ;
    @Expose
    public int commentCount ;
    @Expose
    public String content ;
    @Expose
    public String contentId ;
    @Expose
    public String createdTime ;
    @Expose
    public int essentialStatus ;
    @Expose
    public String familyInfo ;
    @Expose
    public boolean hasLiked ;
    @Expose
    public int honorLevel ;
    @Expose
    public int id ;
    @Expose
    public String imageUrl ;
    @Expose
    public List< String > imageUrls ;
    @Expose
    public boolean isFollow ;
    @Expose
    public String lastEditTime ;
    @Expose
    public int likeCount ;
    @Expose
    public int listenCount ;
    @Expose
    public int mediaLength ;
    @Expose
    public int moreImageUrlCount ;
    @Expose
    public int questionId ;
    @Expose
    public String questionUserId ;
    /**
     * Typed as Object, here and in replies, so Gson stores whatever JSON shape arrives and readers
     * must check the runtime type before casting.
     */
    @Expose
    public Object recommendQuestionType ;
    @Expose
    public Object replies ;
    @Expose
    public boolean showAdopt ;
    @Expose
    public int type ;
    @Expose
    public String url ;
    @Expose
    public String userCity ;
    @Expose
    public String userId ;
    @Expose
    public String userLogo ;
    @Expose
    public String userName ;
    @Expose
    public int viewCount ;
}
