/*
 * Declares Retrofit form-encoded POST calls for the message list, marking messages read, and
 * focusing a user.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.message.bean.MsgListItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * msgList takes Object values, which Retrofit turns into form text through its string converter,
 * while the other two methods take String values.
 */
public interface MsgService {
    //消息列表接口
    @FormUrlEncoded
    @POST("msg/list.html")
    Call<JsonResponse<UserCollections<MsgListItemBean>>> msgList(@FieldMap HashMap<String, Object> params);

    //消息标记已读接口
    @FormUrlEncoded
    @POST("msg/markRead/new.html")
    Call<JsonResponse<Object>> msgMarkRead(@FieldMap HashMap<String, String> params);

    /**
     * The path is under user, not msg, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<String>> userFocusUser(@FieldMap HashMap<String, String> params);
}
