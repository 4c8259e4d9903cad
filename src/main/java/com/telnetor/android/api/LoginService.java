/*
 * Declares Retrofit calls for login, registration, SMS and voice codes, and third-party account
 * binding. Every method except weiboLogin sends form-encoded fields from a HashMap, while
 * weiboLogin is a GET with query values. Replies come in ResponseEntity, JsonResponse or, for
 * weiboLogin, raw JsonObject, so each caller must match its handler to the method it used.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LoginService {

    /**
     * Retrofit rejects a FieldMap that holds a null key or value, so callers must leave out empty
     * entries before the call.
     */
    @FormUrlEncoded
    @POST("user/login/quickly.html")
    Call<ResponseEntity<UserInfoBean>> loginQuickly(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("user/login.html")
    Call<ResponseEntity<UserInfoBean>> userLogin(@FieldMap HashMap<String, String> params);

    //Register
    @FormUrlEncoded
    @POST("user/sendValidateSmsCode.html")
    Call<ResponseEntity<Object>> sendValidateSmscode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseEntity<UserInfoBean>> userRegisterLogin(@Url String url, @FieldMap HashMap<String, String> params);

    //UserBind
    @FormUrlEncoded
    @POST("user/bindTpAccount.html")
    Call<JsonResponse<BindUserBean>> userBindTPAccount(@FieldMap HashMap<String, String> params);

    /**
     * Returns JsonResponse while userTPLogin returns ResponseEntity, so the two third-party user
     * flows need different reply handling.
     */
    @FormUrlEncoded
    @POST("user/tpRegister.html")
    Call<JsonResponse<UserInfoBean>> userTPRegister(@FieldMap HashMap<String, String> params);

    /**
     * Returns a boxed Boolean that may be null.
     */
    @FormUrlEncoded
    @POST("user/bindMobile.html")
    Call<JsonResponse<Boolean>> userBindMobile(@FieldMap HashMap<String, String> params);

    //第三方解绑
    @FormUrlEncoded
    @POST("user/unbindTpAccount.html")
    Call<JsonResponse<Boolean>> userUnBindTPAccount(@FieldMap HashMap<String, String> params);

    /**
     * Reply decodes to ServerBean.
     */
    @FormUrlEncoded
    @POST("user/sendVoiceCode.html")
    Call<JsonResponse<ServerBean>> sendVoiceCode(@FieldMap HashMap<String, String> params);

    //客服接口
    @FormUrlEncoded
    @POST("msg/kefu.html")
    Call<JsonResponse<KefuBean>> msgKefu(@FieldMap HashMap<String, String> params);

    /**
     * The only GET call here. It sends the header baseurl_key:weibo, and Retrofit omits a null
     * query value. The result is JsonObject, not a response wrapper.
     */
    @Headers("baseurl_key:weibo")
    @GET("2/users/show.json")
    Call<JsonObject> weiboLogin(@Query("access_token") String access_token, @Query("uid") String uid);

    /**
     * Uses JsonResponse, whereas userLogin and loginQuickly use ResponseEntity, although all three
     * carry UserInfoBean.
     */
    @FormUrlEncoded
    @POST("user/mobileLogin.html")
    Call<JsonResponse<UserInfoBean>> mobileLogin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("user/tpLogin.html")
    Call<ResponseEntity<UserInfoBean>> userTPLogin(@FieldMap HashMap<String, String> params);
}
