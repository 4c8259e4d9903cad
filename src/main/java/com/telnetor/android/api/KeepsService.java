package com.telnetor.android.api;

import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.keep.bean.KeepShareBean;
import com.telnetor.android.ui.keep.bean.KeepSuccessBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Most responses are typed as JsonObject, so the caller parses the data itself. The list endpoints
 * (keepTaskList, keepCalendarList, keepUserKeepList, keepNoteList) take Object-valued maps, while
 * the rest accept only String values. keepSharePost and keepNoteSupport both parse into
 * KeepShareBean. userFocusUser posts to the same user/focusUser.html path used by the other
 * services.
 */
public interface KeepsService {
    // 点赞增加鲜花
    @FormUrlEncoded
    @POST("user/social/like.html")
    Call<JsonResponse<JifenBean>> userSocialLike(@FieldMap HashMap<String, String> params);

    // 点赞分享
    @FormUrlEncoded
    @POST("keep/share/post.html")
    Call<JsonResponse<KeepShareBean>> keepSharePost(@FieldMap HashMap<String, String> params);

    // 发布成功分享
    @FormUrlEncoded
    @POST("keep/publish/share.html")
    Call<JsonResponse<Object>> keepPublishShare(@FieldMap Map<String, String> params);

    // 任务列表
    @FormUrlEncoded
    @POST("keep/taskList.html")
    Call<JsonResponse<JsonObject>> keepTaskList(@FieldMap HashMap<String, Object> params);

    // 任务详情
    @FormUrlEncoded
    @POST("keep/taskDetail.html")
    Call<JsonResponse<JsonObject>> keepTaskDetail(@FieldMap Map<String, String> params);

    // 点赞
    @FormUrlEncoded
    @POST("keep/keepNote/support.html")
    Call<JsonResponse<KeepShareBean>> keepNoteSupport(@FieldMap HashMap<String, String> params);

    // 用户关注
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<Object>> userFocusUser(@FieldMap HashMap<String, String> params);

    // 签到首页
    @FormUrlEncoded
    @POST("keep/index.html")
    Call<JsonResponse<JsonObject>> keepIndex(@FieldMap HashMap<String, String> params);

    // 签到事件列表（日历）
    @FormUrlEncoded
    @POST("keep/calendar/list.html")
    Call<JsonResponse<JsonObject>> keepCalendarList(@FieldMap HashMap<String, Object> params);

    // 用户签到列表
    @FormUrlEncoded
    @POST("keep/userKeepList.html")
    Call<JsonResponse<JsonObject>> keepUserKeepList(@FieldMap HashMap<String, Object> params);

    // 签到详情
    @FormUrlEncoded
    @POST("keep/detail.html")
    Call<JsonResponse<JsonObject>> keepDetail(@FieldMap HashMap<String, String> params);

    // 签到列表
    @FormUrlEncoded
    @POST("keep/keepNote/list.html")
    Call<JsonResponse<JsonObject>> keepNoteList(@FieldMap HashMap<String, Object> params);

    // 签到发布
    @FormUrlEncoded
    @POST("keep/publish.html")
    Call<JsonResponse<KeepEventItem>> keepPublish(@FieldMap Map<String, String> params);

    // 签到发布地址成功
    @FormUrlEncoded
    @POST("keep/publishSuccess.html")
    Call<JsonResponse<KeepSuccessBean>> keepPublishSuccess(@FieldMap Map<String, String> params);
}
