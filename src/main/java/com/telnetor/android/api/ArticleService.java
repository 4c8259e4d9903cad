/*
 * Declares the Retrofit endpoints for articles: adding, liking and deleting comments, liking and
 * deleting articles, loading and saving drafts, and publishing. It also covers moving an article
 * into an album and following a user. Every call is a form-encoded POST with String-valued fields.
 * Methods typed Object are used where the caller does not read a payload.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.article.bean.ArticleCommentBean;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.qa.bean.WordAnswerBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * userUpdate posts to the album path album/update.html and parses an AlbumResultBean.
 * userFocusUser hits the same user/focusUser.html path as the follow calls in the album and Q&A
 * services. articleLoadDraft returns the same WordAnswerBean type that the Q&A draft loader uses.
 */
public interface ArticleService {

    // 评论文章
    @FormUrlEncoded
    @POST("article/addComment.html")
    Call<JsonResponse<ArticleCommentBean>> articleAddComments(@FieldMap HashMap<String, String> params);

    // 文章赞踩
    @FormUrlEncoded
    @POST("article/like.html")
    Call<JsonResponse<Object>> articleLike(@FieldMap HashMap<String, String> params);

    // 文章删除
    @FormUrlEncoded
    @POST("article/delete.html")
    Call<JsonResponse<Object>> userDelete(@FieldMap HashMap<String, String> params);

    // 文章列表到专辑
    @FormUrlEncoded
    @POST("album/update.html")
    Call<JsonResponse<AlbumResultBean>> userUpdate(@FieldMap HashMap<String, String> params);

    // 文章关注
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<Object>> userFocusUser(@FieldMap HashMap<String, String> params);

    // 加载草稿
    @FormUrlEncoded
    @POST("article/loadDraft.html")
    Call<JsonResponse<WordAnswerBean>> articleLoadDraft(@FieldMap HashMap<String, String> params);

    // 保存草稿
    @FormUrlEncoded
    @POST("article/saveDraft.html")
    Call<JsonResponse<Object>> articleSaveDraft(@FieldMap HashMap<String, String> params);

    // 攻略发表
    @FormUrlEncoded
    @POST("article/publish.html")
    Call<JsonResponse<Object>> articlePublish(@FieldMap HashMap<String, String> params);

    // 评论赞
    @FormUrlEncoded
    @POST("article/likeComment.html")
    Call<JsonResponse<Object>> articleLikeComment(@FieldMap HashMap<String, String> params);

    // 评论删除
    @FormUrlEncoded
    @POST("article/deleteComment.html")
    Call<JsonResponse<Object>> articleDeleteComment(@FieldMap HashMap<String, String> params);
}
