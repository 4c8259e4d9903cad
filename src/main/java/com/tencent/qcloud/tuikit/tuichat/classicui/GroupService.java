/*
 * Retrofit interface for the chat screen's HTTP calls: conversation paging, deletion and read
 * state, orders and vouchers, history pull, reporting, recipient checks, customer-service info,
 * message buttons, tips, config, URL checks and user profiles. Retrofit builds the implementation,
 * and each method returns a Call that the caller executes or enqueues. Fixed paths resolve against
 * the Retrofit base URL, while @Url methods take their address per call. Form-encoded methods send
 * their map entries as fields; the others send a RequestBody the caller has already built.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui;

import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSwitchBean;
import com.tencent.qcloud.tuikit.tuichat.bean.IMApiConversationBean;
import com.tencent.qcloud.tuikit.tuichat.bean.IMHistoryMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.KefuBean;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderConfigInfoBean;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderInfoBean;
import com.tencent.qcloud.tuikit.tuichat.bean.SingleTipsBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GroupService {

    /**
     * Returns the raw JsonObject rather than a JsonResponse wrapper, so the caller reads the
     * fields itself; Retrofit rejects a null map or a null value inside it.
     */
    @FormUrlEncoded
    @POST("ajax/item/group/retrieveMerchantGroup.html")
    Call<JsonObject> getJson(@FieldMap HashMap<String, String> map);

    /**
     * 分页获取会话列表
     */
    @FormUrlEncoded
    @POST("gw/im/conversation/page.html")
    Call<JsonResponse<IMApiConversationBean>> imConversationPage(
            @FieldMap HashMap<String, Object> data);

    /**
     * 删除会话列表消息
     */
    @FormUrlEncoded
    @POST("gw/im/conversation/del.html")
    Call<JsonResponse<Object>> imConversationDelete(
            @FieldMap HashMap<String, Object> data);

    /**
     * 用户会话设置已读
     */
    @FormUrlEncoded
    @POST("gw/im/conversation/read.html")
    Call<JsonResponse<Object>> conversationRead(
            @FieldMap HashMap<String, Object> data);

    /**
     * 发送订单
     */
    @POST
    Call<OrderInfoBean> sendOrder(@Url String url,
                                              @Body RequestBody requestBody);

    /**
     * 发送电子代金卷
     */
    @POST
    Call<JsonResponse<Object>> sendVoucher(@Url String url, @Body RequestBody requestBody);

    /**
     * 重新发送电子代金卷
     */
    @POST("pm/duplicatevouchers.html")
    Call<JsonResponse<Object>> retrySendVouchers(@Body RequestBody requestBody);

    /**
     * The endpoint comes from the caller at call time, and the map is form-encoded with each
     * Object value sent as its string form.
     */
    @FormUrlEncoded
    @POST
    Call<JsonResponse<Object>> sendOrderProductMessage(@Url String url, @FieldMap HashMap<String, Object> data);

    /**
     * pull 历史消息
     */
    @POST("gw/im/pullHistoryMsg.html")
    Call<JsonResponse<ArrayList<IMHistoryMessage>>> gwImHistoryMsg(@Body RequestBody requestBody);

    /**
     * 提交举报信息
     */
    @POST("gw/im/tipOffMsg.html")
    Call<JsonObject> gwImReportMsg(@Body RequestBody requestBody);

    /**
     * 举报按钮开关
     */
    @POST("gw/im/tipOffSwitch.html")
    Call<JsonResponse<GroupSwitchBean>> gwImSwitch(@Body RequestBody requestBody);

    /**
     * 检查消息接收方
     */
    @GET("mapi/chat/message/user/check.html")
    Call<JsonResponse<Boolean>> messageUserCheck(@Query("recipientIdentifier") String recipientIdentifier);

    /**
     * 获取客服信息
     */
    @FormUrlEncoded
    @POST("msg/kefu.html")
    Call<JsonResponse<KefuBean>> msgKefu(@FieldMap HashMap<String, String> data);

    /**
     * 消息按钮触发
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> sendImButtonAction(@Url String url, @FieldMap HashMap<String, Object> data);

    /**
     * Like sendOrder, this deserializes straight into OrderInfoBean with no JsonResponse wrapper,
     * so any status fields must live in that bean.
     */
    @POST("mg/order/im/event/query/execute.html")
    Call<OrderInfoBean> orderImEventQueryExecute(@Body RequestBody requestBody);

    /**
     * The body is sent as given, so the caller picks its content type and encoding.
     */
    @POST("gw/mch/user/chat/tips.html")
    Call<SingleTipsBean> chatItemTips(@Body RequestBody body);

    /**
     * Form-encoded despite the Object values; each value is sent as its string form.
     */
    @FormUrlEncoded
    @POST("mapi/chat/config.html")
    Call<OrderConfigInfoBean> chatItemStoreLink(@FieldMap HashMap<String, Object> data);

    /**
     * The result has an Object type, so callers can rely only on the wrapper's status fields, not
     * on a typed payload.
     */
    @POST("sensitive/checkH5Url.html")
    Call<JsonResponse<Object>> checkH5Url(@Body RequestBody body);

    /**
     * The profile comes back as an untyped map, so callers must cast each value themselves.
     */
    @FormUrlEncoded
    @POST("user/userProfile.html")
    Call<JsonResponse<HashMap<String,Object>>> userUserProfile(@FieldMap HashMap<String, String> data);
}
