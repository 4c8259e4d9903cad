/*
 * Declares the Retrofit endpoints for membership cards, pass products, appointments, after-sale
 * cancellation, ticket verification and a few social actions, each method mapping one path
 * relative to the configured base URL to a typed Call. Calling a method sends nothing: the
 * returned Call reaches the network only on execute or enqueue, and a Call can run once, so a
 * retry needs clone. Most methods are form posts whose map entries become form fields, and a few
 * post a prebuilt RequestBody unchanged. Responses come back wrapped in JsonResponse or
 * ResponseEntity, or as the bare bean for the home recommendation feed, so callers must unwrap
 * each one by its declared type.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.event.bean.AppointBean;
import com.telnetor.android.ui.event.bean.CalendarBean;
import com.telnetor.android.ui.event.bean.EventCalendarEntity;
import com.telnetor.android.ui.event.bean.EventTicketEntity;
import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.event.bean.UserCardResultEntity;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.pass.bean.AfterSaleCancelBean;
import com.telnetor.android.ui.pass.bean.AfterSaleSubmitBean;
import com.telnetor.android.ui.pass.bean.AfterSaleVoucherBean;
import com.telnetor.android.ui.pass.bean.AppointCalendarEntity;
import com.telnetor.android.ui.pass.bean.AppointMobileBean;
import com.telnetor.android.ui.pass.bean.AppointTimesBean;
import com.telnetor.android.ui.pass.bean.ClubAppointItemBean;
import com.telnetor.android.ui.pass.bean.ClubAppointMemberBean;
import com.telnetor.android.ui.pass.bean.ClubItemAssessBean;
import com.telnetor.android.ui.pass.bean.ClubRecommendEntity;
import com.telnetor.android.ui.pass.bean.JifenRecommendBean;
import com.telnetor.android.ui.pass.bean.MyAppointTabBean;
import com.telnetor.android.ui.pass.bean.MyAppointmentBean;
import com.telnetor.android.ui.pass.bean.MyAppointmentEntity;
import com.telnetor.android.ui.pass.bean.MyPassCardBean;
import com.telnetor.android.ui.pass.bean.MyUsableCardBean;
import com.telnetor.android.ui.pass.bean.OrderListEntity2;
import com.telnetor.android.ui.pass.bean.PassProductBean;
import com.telnetor.android.ui.pass.bean.UserValuationrInfoBean;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.ui.pass.bean.VerifyCheckBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * An instance comes from Retrofit.create, which builds a proxy that reads each method's
 * annotations. By default that parsing happens the first time a method is called, so a bad path or
 * a conflicting annotation fails at runtime when the call is made, not at compile time.
 */
public interface PassService {
    //  卡包-推荐卡
    @FormUrlEncoded
    @POST("user/recommendPopUp.html")
    Call<JsonResponse<JifenRecommendBean>> recommendPopUp(@FieldMap HashMap<String, String> params);

    //查询有效会员卡
    @POST("gw/shopcard/cardpackage/validcards.html")
    Call<JsonResponse<MyUsableCardBean>> gwShopcardCardpackageValidcards(@Body RequestBody params);

    //查询失效会员卡
    @POST("gw/shopcard/cardpackage/invalidcards.html")
    Call<JsonResponse<UserCollections<MyPassCardBean>>> gwShopcardCardpackageInvalidcards(@Body RequestBody params);

    /**
     * This is the only GET here and the only method with no parameters. It sends no query string
     * and no body, so the request carries only what the shared client adds to every call.
     */
    @GET("pm/user/valuation.html")
    Call<JsonResponse<UserValuationrInfoBean>> pmUserValuation();

    /**
     * The map values are Object, so Retrofit turns each one into text before form-encoding it, by
     * default with toString. For example, an Integer page number 2 goes out as the field value
     * "2". A null key or null value in the map makes Retrofit throw IllegalArgumentException while
     * building the request, so callers must leave absent parameters out of the map instead of
     * putting null.
     */
    @FormUrlEncoded
    @POST("pm/userOrders.html")
    Call<JsonResponse<OrderListEntity2>> pmUserOrders(@FieldMap HashMap<String, Object> params);

    /**
     * 通行证产品详情
     *
     * @param params shopId uid is_new
     * @return PassProductBean
     */
    @FormUrlEncoded
    @POST("memberClub/item/detail.html")
    Call<JsonResponse<PassProductBean>> memberClubItemDetail(@FieldMap HashMap<String, String> params);

    /**
     * 解锁余额
     *
     * @param params shopId uid is_new
     */
    @FormUrlEncoded
    @POST("memberClub/item/quota/unlock.html")
    Call<JsonResponse<Object>> memberClubItemQuotaUnlock(@FieldMap HashMap<String, String> params);

    /**
     * 忠诚积分信息
     *
     * @param params cityId uid
     */
    @FormUrlEncoded
    @POST("memberClub/myPoint.html")
    Call<JsonResponse<HashMap<String, String>>> memberClubMyPoint(@FieldMap Map<String, String> params);

    /**
     * 我的预约
     *
     * @param params orderId type
     */
    @FormUrlEncoded
    @POST("user/myappointments.html")
    Call<JsonResponse<MyAppointmentBean<UserCollections<MyAppointmentEntity>>>> userMyAppointments(@FieldMap HashMap<String, Object> params);

    /**
     * 我的预约
     */
    @FormUrlEncoded
    @POST("user/myappointments/typeList.html")
    Call<JsonResponse<ArrayList<MyAppointTabBean>>> userMyAppointMentsTypeList(@FieldMap HashMap<String, String> params);
    //查询通行证日历
    @FormUrlEncoded
    @POST("passcard/calendar.html")
    Call<JsonResponse<CalendarBean>> passCardCalendar(@FieldMap HashMap<String, String> params);

    //查询通行证可预约日历
    @FormUrlEncoded
    @POST("user/passcard/item/appoint/calendar.html")
    Call<JsonResponse<EventCalendarEntity>> userPassCardItemAppointCalendar(@FieldMap HashMap<String, String> params);
    //查询通行证筛选器
    @FormUrlEncoded
    @POST("passcard/filter.html")
    Call<JsonResponse<TotalFilterBean>> passCardFilter(@FieldMap HashMap<String, String> params);

    /**
     * 通行证预约
     *
     * @return AppointBean
     */
    @FormUrlEncoded
    @POST("user/passcard/item/appoint.html")
    Call<JsonResponse<AppointBean>> userPassCardItemAppoint(@FieldMap HashMap<String, String> params);

    /**
     * 实时预约
     * @return AppointCalendarEntity
     */
    @FormUrlEncoded
    @POST("ticket/appointCalendar.html")
    Call<ResponseEntity<AppointCalendarEntity>> ticketAppointCalendar(@FieldMap HashMap<String, String> params);
    /**
     * 实时预约
     * @return AppointBean
     */
    @FormUrlEncoded
    @POST("ticket/grouponAppoint.html")
    Call<ResponseEntity<AppointBean>> ticketGroupOnAppoint(@FieldMap HashMap<String, String> params);
    /**
     * 我的预约 预约卡列表
     *
     * @return UserCardResultEntity 返回预约卡列表
     */
    @FormUrlEncoded
    @POST("user/passcard/appoint/usercards.html")
    Call<JsonResponse<UserCardResultEntity>> userPassCardAppointUserCards(@FieldMap HashMap<String, String> params);


    /**
     * 查询可预约的时间段
     *
     * @return EventTicketEntity
     */
    @FormUrlEncoded
    @POST("user/passcard/item/select/schedule.html")
    Call<JsonResponse<EventTicketEntity>> userPassCardItemSelectSchedule(@FieldMap HashMap<String, String> params);

    /**
     * 实时预约可预约的时间段
     *
     * @return EventTicketEntity
     */
    @FormUrlEncoded
    @POST("ticket/appointSchedule.html")
    Call<JsonResponse<EventTicketEntity>> ticketAppointSchedule(@FieldMap HashMap<String, String> params);


    /**
     *提交补充凭证申请
     */
    @FormUrlEncoded
    @POST("user/supply/verify/apply.html")
    Call<JsonResponse<String>> userSupplyVerifyApply(@FieldMap HashMap<String, String> params);

    //扫码验证
    @FormUrlEncoded
    @POST("user/supply/verify/scan.html")
    Call<JsonResponse<ProtocolContentBean>> userSupplyVerifyScan(@FieldMap HashMap<String, String> params);
    //补充凭证验证
    @FormUrlEncoded
    @POST("user/supply/verify/check.html")
    Call<JsonResponse<ProtocolContentBean>> userSupplyVerifyCheck(@FieldMap HashMap<String, String> params);


    /**
     * 查询售后
     *
     * @return AfterSaleCancelBean
     */
    @FormUrlEncoded
    @POST("user/platform/cancel/confirm.html")
    Call<JsonResponse<AfterSaleCancelBean>> platformCancelConfirm(@FieldMap HashMap<String, String> params);


    /**
     * Returns the timed-out appointment vouchers as a bare ArrayList, not a paged collection, so
     * the whole set comes back in one response. It shares the user/platform/cancel prefix with the
     * confirm and submit calls, but each is an independent Call and the interface enforces no
     * order among them.
     */
    @FormUrlEncoded
    @POST("user/platform/cancel/getAppointTimeOutVoucher.html")
    Call<JsonResponse<ArrayList<AfterSaleVoucherBean>>> platformCancelTimeOutVouchers(@FieldMap HashMap<String, String> params);

    /**
     * 提交售后
     *
     * @return AfterSaleSubmitBean
     */
    @FormUrlEncoded
    @POST("user/platform/cancel/submit.html")
    Call<JsonResponse<AfterSaleSubmitBean>> platformCancelSubmit(@FieldMap HashMap<String, String> params);

    /**
     * 查询电话
     *
     * @return ArrayList<AppointMobileBean>
     */
    @FormUrlEncoded
    @POST("user/appoint/call.html")
    Call<JsonResponse<ArrayList<AppointMobileBean>>> userAppointCall(@FieldMap HashMap<String, String> params);

    /**
     * 酒店福利Up
     *
     * @param params itemId
     */
    @FormUrlEncoded
    @POST("items/hotel/getWelfare.html")
    Call<JsonResponse<Object>> itemHotelGetwelfare(@FieldMap HashMap<String, String> params);

    /**
     * 通行证产品适用门店
     *
     * @return ClubRecommendEntity
     */
    @FormUrlEncoded
    @POST("bekka/club/item/recommend.html")
    Call<JsonResponse<ClubRecommendEntity>> bekkaClubItemRecommend(@FieldMap HashMap<String, String> params);

    /**
     * 通行证门店筛选器
     *
     * @return TotalFilterBean
     */
    @FormUrlEncoded
    @POST("memberClub/filters.html")
    Call<JsonResponse<TotalFilterBean>> memberClubFilters(@FieldMap HashMap<String, String> params);

    /**
     * Returns the same TotalFilterBean type as memberClubFilters but from the dailyFilters path,
     * so one parser and filter UI can handle either response. The caller decides which filter set
     * applies by choosing the method, because both take the same kind of string map.
     */
    @FormUrlEncoded
    @POST("memberClub/dailyFilters.html")
    Call<JsonResponse<TotalFilterBean>> memberClubDailyFilters(@FieldMap HashMap<String, String> params);

    /**
     * 通行证预约-商户详情
     *
     * @param params 商户ID（shopId）,行程所在城市id（cityId）
     */
    @FormUrlEncoded
    @POST("member/club/appoint.html")
    Call<JsonResponse<ClubAppointMemberBean>> memberClubAppoint(@FieldMap Map<String, String> params);

    /**
     * 通行证预约-商户项目信息
     *
     * @param params shopId   memberClubShopId  cityId
     * @return ClubAppointItemBean
     */
    @FormUrlEncoded
    @POST("member/club/appoint/item.html")
    Call<JsonResponse<ClubAppointItemBean>> memberClubAppointItem(@FieldMap Map<String, String> params);

    /**
     * 通行证预约-评价
     *
     * @param params itemId
     * @return ClubItemAssessBean
     */
    @FormUrlEncoded
    @POST("member/club/appoint/priceAssess.html")
    Call<JsonResponse<ClubItemAssessBean>> memberClubAppointPriceAssess(@FieldMap Map<String, String> params);

    /**
     * 通行证预约--查询可预约时间
     *
     * @param params itemId pointerDate taskType
     */
    @FormUrlEncoded
    @POST("member/club/appoint/switchCalendar.html")
    Call<JsonResponse<AppointTimesBean>> memberClubAppointSwitchCalendar(@FieldMap Map<String, String> params);

    /**
     * 通行证预约--日历选时间后 订单创建
     */
    @FormUrlEncoded
    @POST("member/club/appoint/switchDateEvents.html")
    Call<JsonResponse<AppointTimesBean>> memberClubAppointSwitchdateevents(@FieldMap Map<String, String> params);

    /**
     * 通行证预约--取消订单
     *
     * @param params orderId
     * @return VerifyBean
     */
    @FormUrlEncoded
    @POST("user/appointment/cancel.html")
    Call<JsonResponse<VerifyBean>> userAppointCancel(@FieldMap HashMap<String, String> params);

    /**
     * 核销打印
     *
     * @param params orderId imei
     * @return VerifyBean
     */
    @FormUrlEncoded
    @POST("user/appointment/verify.html")
    Call<JsonResponse<VerifyBean>> userVerifyPass(@FieldMap HashMap<String, String> params);

    /**
     * 核销打印  退款验证  type==5 fans
     *
     * @param params orderId imei
     */
    @FormUrlEncoded
    @POST("user/verify/pass.html")
    Call<ResponseEntity<Object>> userAppointmentConfirm(@FieldMap HashMap<String, String> params);
    /**
     * 核销打印  退款验证  type==5 fans
     *
     * @param params orderId
     */
    @FormUrlEncoded
    @POST("user/verify/pass.html")
    Call<ResponseEntity<Object>> userAppointMentConfirm(@FieldMap HashMap<String, String> params);

    /**
     *打印验证
     *
     * @param params orderId imei
     * @return VerifyCheckBean
     */
    @FormUrlEncoded
    @POST("user/appointment/verify/check.html")
    Call<JsonResponse<VerifyCheckBean>> userAppointmentVerifyCheck(@FieldMap HashMap<String, String> params);

    /**
     * 取消验证
     */

    @FormUrlEncoded
    @POST("user/verify/cancel.html")
    Call<ResponseEntity<Boolean>> userVerifyCancel(@FieldMap HashMap<String, String> params);

    /**
     * 关注用户
     */

    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<Object>> focusUser(@FieldMap HashMap<String, String> params);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("user/social/like.html")
    Call<JsonResponse<JifenBean>> socialLike(@FieldMap HashMap<String, String> params);

    /**
     * 关闭公众号
     */
    @FormUrlEncoded
    @POST("close/concern/gzh.html")
    Call<JsonResponse<Object>> closeConcernGZH(@FieldMap HashMap<String, String> params);

    /**
     * 问题反馈
     */
    @FormUrlEncoded
    @POST("msg/kefu.html")
    Call<JsonResponse<KefuBean>> msgKefu(@FieldMap HashMap<String, String> params);
    /**
     * 发送按钮对应的行为
     */
    @POST
    Call<JsonResponse<Object>> sendButtonAction(@Url String url, @Body RequestBody params);

    /**
     * Posts a RequestBody exactly as the caller built it, so its media type and content are fixed
     * before this call and Retrofit adds no form encoding or converter step. The payload is typed
     * Object, so callers get no typed result and should rely only on the wrapper's outcome.
     */
    @POST("valuation/pub.html")
    Call<JsonResponse<Object>> valuationPub(@Body RequestBody params);

    /**
     * 首页 灰度取消 tag
     */
    @POST("gw/home/v6/goods/recommend/abtest/tag.html")
    Call<JsonResponse<RecommendAbTestTagBean>> homeV6GoodsRecommendAbTestTag(@Body RequestBody params);
    /**
     * 首页商品推荐接口
     */
    @POST("gw/home/v6/goods/recommend.html")
    Call<HomeRecemmendBean> homeV6GoodsRecommend(@Body RequestBody params);

    @FormUrlEncoded
    @POST
    Call<JsonResponse<HashMap<String, Object>>>cannelTransfer(@Url String url, @FieldMap HashMap<String, String> params);
}
