/*
 * Declares the Retrofit endpoints for the Q&A feature. They cover question search, discussion
 * detail, answer likes and adoption, follow-up comments, following discussions and users,
 * publishing answers, drafts, and question detail and replies. The paths fall under two prefixes,
 * bdt/ and benditong/. Every call is a form-encoded POST. Only the search and discussion-detail
 * calls accept Object-valued maps; the rest take String values.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.DiscussionBean;
import com.telnetor.android.ui.qa.bean.QuestionBean;
import com.telnetor.android.ui.qa.bean.ReplyBean;
import com.telnetor.android.ui.qa.bean.SearchQuestionBean;
import com.telnetor.android.ui.qa.bean.WordAnswerBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * bdtAnswerLoadDraft is the only method here that parses into ResponseEntity rather than
 * JsonResponse, so callers must read its result through that wrapper's accessors. bdtAnswerPublish
 * returns a Boolean payload, and bdtAnswerAddComments returns the created ReplyBean. userFocusUser
 * shares its path with the follow calls in the other services.
 */
public interface BdtService {
    // 问题搜索
    @FormUrlEncoded
    @POST("bdt/searchQuestions.html")
    Call<JsonResponse<SearchQuestionBean>> bdtSearchQuestion(@FieldMap HashMap<String, Object> params);

    // 评论详情
    @FormUrlEncoded
    @POST("bdt/discussionDetail.html")
    Call<JsonResponse<DiscussionBean>> bdtDiscussionDetail(@FieldMap HashMap<String, Object> params);

    // 评论赞
    @FormUrlEncoded
    @POST("bdt/answer/likeAnswer.html")
    Call<JsonResponse<Object>> bdtAnswerLikeAnswer(@FieldMap HashMap<String, String> params);

    // 追问关注(关注/取消关注)
    @FormUrlEncoded
    @POST("user/followDiscussion.html")
    Call<JsonResponse<Object>> userFollowDiscussion(@FieldMap HashMap<String, String> params);

    // 追问采纳
    @FormUrlEncoded
    @POST("bdt/answer/adoptAnswer.html")
    Call<JsonResponse<Object>> bdtAnswerAboptAnswer(@FieldMap HashMap<String, String> params);

    // 评论删除
    @FormUrlEncoded
    @POST("bdt/answer/deleteComment.html")
    Call<JsonResponse<Object>> bdtAnswerDeleteComments(@FieldMap HashMap<String, String> params);

    // 用户关注
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<Object>> userFocusUser(@FieldMap HashMap<String, String> params);

    // 评论追问
    @FormUrlEncoded
    @POST("bdt/answer/addComment.html")
    Call<JsonResponse<ReplyBean>> bdtAnswerAddComments(@FieldMap HashMap<String, String> params);

    // 本地通回答
    @FormUrlEncoded
    @POST("bdt/answer/publish.html")
    Call<JsonResponse<Boolean>> bdtAnswerPublish(@FieldMap HashMap<String, String> params);

    // 本地通草稿保存
    @FormUrlEncoded
    @POST("bdt/answer/saveDraft.html")
    Call<JsonResponse<Object>> bdtAnswerSaveDraft(@FieldMap HashMap<String, String> params);

    // 本地通草稿加载
    @FormUrlEncoded
    @POST("bdt/answer/loadDraft.html")
    Call<ResponseEntity<WordAnswerBean>> bdtAnswerLoadDraft(@FieldMap HashMap<String, String> params);

    // 问答详情
    @FormUrlEncoded
    @POST("benditong/questionDetail.html")
    Call<JsonResponse<QuestionBean>> bengditongQuestionDetail(@FieldMap HashMap<String, String> params);

    //回答提问
    @FormUrlEncoded
    @POST("benditong/replyQuestion.html")
    Call<JsonResponse<Object>> bengditongReplayQuestion(@FieldMap HashMap<String, String> params);
}
