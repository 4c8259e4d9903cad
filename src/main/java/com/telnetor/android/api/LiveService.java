/*
 * Declares the Retrofit contract for the live-streaming endpoints, with each method mapping one
 * relative path to a Call whose data type is set by its generic parameter. All methods are POST
 * and take a single prebuilt okhttp RequestBody, so callers choose the serialization and content
 * type of what is sent. Most replies come inside JsonResponse, but a few use ResponseEntity or raw
 * JsonObject, so how a caller parses a reply depends on which method it called. Nothing is sent
 * until the returned Call is executed or enqueued, and a Call can run only once unless it is
 * cloned.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.HongbaoResult;
import com.telnetor.android.ui.bean.OrderConfirm;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.live.bean.AudienceData;
import com.telnetor.android.ui.live.bean.CouponModel;
import com.telnetor.android.ui.live.bean.FollowBean;
import com.telnetor.android.ui.live.bean.HistoryMessageBean;
import com.telnetor.android.ui.live.bean.LiveApppointDetailBean;
import com.telnetor.android.ui.live.bean.LiveChannelBean;
import com.telnetor.android.ui.live.bean.LiveChannelLikeBean;
import com.telnetor.android.ui.live.bean.LiveChatGroupBean;
import com.telnetor.android.ui.live.bean.LiveCloseBean;
import com.telnetor.android.ui.live.bean.LiveCommentBean;
import com.telnetor.android.ui.live.bean.LiveCouponBean;
import com.telnetor.android.ui.live.bean.LiveCouponHomeBean;
import com.telnetor.android.ui.live.bean.LiveCutDetailBean;
import com.telnetor.android.ui.live.bean.LiveCutItemBean;
import com.telnetor.android.ui.live.bean.LiveCutPayStatusBean;
import com.telnetor.android.ui.live.bean.LiveDetailBean;
import com.telnetor.android.ui.live.bean.LiveGrayBean;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.bean.LiveLikeLotteryBean;
import com.telnetor.android.ui.live.bean.LiveListAdsBean;
import com.telnetor.android.ui.live.bean.LiveListBean;
import com.telnetor.android.ui.live.bean.LiveListRecommendBean;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityItemBean;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityUserBean;
import com.telnetor.android.ui.live.bean.LiveLotteryJoinBean;
import com.telnetor.android.ui.live.bean.LiveLotteryMyCodesBean;
import com.telnetor.android.ui.live.bean.LiveLotteryPreviewBean;
import com.telnetor.android.ui.live.bean.LiveLotteryTaskBean;
import com.telnetor.android.ui.live.bean.LiveOrderComfirmBean;
import com.telnetor.android.ui.live.bean.LiveOrderCreateBean;
import com.telnetor.android.ui.live.bean.LivePaySuccessBean;
import com.telnetor.android.ui.live.bean.LiveRecomItemBean;
import com.telnetor.android.ui.live.bean.LiveRemindBean;
import com.telnetor.android.ui.live.bean.LiveRoomActvityBanerBean;
import com.telnetor.android.ui.live.bean.LiveSendLotteryBean;
import com.telnetor.android.ui.live.bean.LiveSigBean;
import com.telnetor.android.ui.live.bean.LiveStatusBean;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.telnetor.android.ui.live.bean.LiveSuccessBean;
import com.telnetor.android.ui.live.bean.LiveTypesBean;
import com.telnetor.android.ui.live.bean.LiveViewerBean;
import com.telnetor.android.ui.live.bean.LotteryCodesBean;
import com.telnetor.android.ui.live.bean.OpenLiveBean;
import com.telnetor.android.ui.live.bean.RedEnvelopeBean;
import com.telnetor.android.ui.live.bean.StickBanner;
import com.telnetor.android.ui.my.bean.UserLiveBean;
import com.telnetor.android.ui.ugc.bean.CityBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL and keeps any
 * path segment the base URL ends with.
 */
public interface LiveService {

   /**
    * Sits under gw/live/preShop and decodes to LiveChannelLikeBean, a different bean from the
    * LiveLikeLotteryBean that the room like returns.
    */
   @POST("gw/live/preShop/like.html")
   Call<JsonResponse<LiveChannelLikeBean>> gwLivePreShopLike(@Body RequestBody body);

   /**
    * This path and three others (gw/cutitem/order/paySuccess, gw/cutitem/country/apply and
    * live/metric/timely) fall outside the gw/live prefix that the rest share; its reply decodes to
    * LiveCutPayStatusBean.
    */
   @POST("pay/cashier/checkStatus")
   Call<JsonResponse<LiveCutPayStatusBean>> payCashierCheckStatus(@Body RequestBody body);

   /**
    * 砍价订单提交接口
    */
   @POST("gw/live/cutitem/order/submit.html")
   Call<JsonResponse<LiveOrderCreateBean>> liveCutItemOrderSubmit(@Body RequestBody body);

   /**
    * Confirm and submit share the cutitem/order path but decode to different beans:
    * LiveOrderComfirmBean here and LiveOrderCreateBean for submit.
    */
   @POST("gw/live/cutitem/order/confirm.html")
   Call<JsonResponse<LiveOrderComfirmBean>> liveCutItemOrderComfirm(@Body RequestBody body);

   /**
    * The path drops the live segment, so a change to the gw/live routing would not cover this
    * call.
    */
   @POST("gw/cutitem/order/paySuccess.html")
   Call<JsonResponse<LivePaySuccessBean>> liveCutItemPaySuccess(@Body RequestBody body);

   /**
    * The identity calls return JsonResponse<Object>, so Gson leaves the data untyped as maps,
    * lists, strings, numbers or booleans, and callers must inspect it themselves.
    */
   @POST("gw/live/identity/auth.html")
   Call<JsonResponse<Object>> liveIdentityAuth(@Body RequestBody body);

   /**
    * Gives the same untyped reply as the auth call above.
    */
   @POST("gw/live/identity/userStatus.html")
   Call<JsonResponse<Object>> liveIdentityUserStatus(@Body RequestBody body);

   /**
    * Also untyped; the card data travels only in the body that the caller builds.
    */
   @POST("gw/live/identity/checkIdCard.html")
   Call<JsonResponse<Object>> liveIdentityCheckIdcard(@Body RequestBody body);

   /**
    * Decodes to LiveRoomActvityBanerBean, the same bean gwLiveRoomActivityBanner uses, so a change
    * to that bean affects both replies.
    */
   @POST("gw/live/room/qrCode.html")
   Call<JsonResponse<LiveRoomActvityBanerBean>> gwLiveRoomQrcode(@Body RequestBody body);

   /**
    * Reply decodes to LiveSigBean.
    */
   @POST("gw/live/generateUserSig.html")
   Call<JsonResponse<LiveSigBean>> genrateUserSig(@Body RequestBody body);

   /**
    * Opening uses the JsonResponse wrapper while roomClose uses ResponseEntity, so the open and
    * close replies go through different handling.
    */
   @POST("gw/live/room/open.html")
   Call<JsonResponse<OpenLiveBean>> roomOpen(@Body RequestBody body);

   /**
    * Uses the ResponseEntity wrapper, as liveGrayScale, liveDetectionContext and
    * gwLiveAudienceAction do, unlike most calls here.
    */
   @POST("gw/live/room/close.html")
   Call<ResponseEntity<LiveCloseBean>> roomClose(@Body RequestBody body);

   /**
    * Data is a plain List, not a UserCollections page.
    */
   @POST("gw/live/recommend/list.html")
   Call<JsonResponse<List<LiveListRecommendBean>>> gwLiveRecommendList(@Body RequestBody body);

   /**
    * Returns a single LiveListAdsBean rather than a list.
    */
   @POST("gw/live/ads.html")
   Call<JsonResponse<LiveListAdsBean>> gwLiveAds (@Body RequestBody body);

   /**
    * Returns a page wrapped in UserCollections; any paging values must already be in the body.
    */
   @POST("gw/live/list.html")
   Call<JsonResponse<UserCollections<LiveListBean>>> gwLiveList(@Body RequestBody body);

   /**
    * Barrage history also comes back as a UserCollections page, here of LiveCommentBean.
    */
   @POST("gw/live/room/barrage/list.html")
   Call<JsonResponse<UserCollections<LiveCommentBean>>> gwLiveRoomBarrageList(@Body RequestBody body);

   /**
    * The data is a boxed Boolean that can be null when the reply carries no value, so unboxing it
    * directly can throw.
    */
   @POST("gw/live/room/comment.html")
   Call<JsonResponse<Boolean>> gwLiveRoomComment(@Body RequestBody body);

   /**
    * A room like replies with LiveLikeLotteryBean rather than a plain flag.
    */
   @POST("gw/live/room/like.html")
   Call<JsonResponse<LiveLikeLotteryBean>> gwLiveRoomLike(@Body RequestBody body);

   /**
    * Returns a boxed Boolean, as the comment call does.
    */
   @POST("gw/live/share/callback.html")
   Call<JsonResponse<Boolean>> liveShareCallBack(@Body RequestBody body);

   /**
    * Reply is a List of LiveViewerBean.
    */
   @POST("gw/live/viewernum/get.html")
   Call<JsonResponse<List<LiveViewerBean>>> gwLiveViewernumGet(@Body RequestBody body);

   /**
    * Reply decodes to FollowBean.
    */
   @POST("gw/live/room/followAnchorStatus.html")
   Call<JsonResponse<FollowBean>> gwLiveRoomFollowAnchorStatus(@Body RequestBody body);

   /**
    * Reply decodes to LiveRemindBean.
    */
   @POST("gw/live/remind.html")
   Call<JsonResponse<LiveRemindBean>> gwLiveRemid(@Body RequestBody body);

   /**
    * Reply decodes to LiveStatusBean.
    */
   @POST("gw/live/room/status/get.html")
   Call<JsonResponse<LiveStatusBean>> gwLiveRoomStatusGet(@Body RequestBody body);

   /**
    * 派送抽奖码
    */
   @POST("gw/live/lottery/sendLotteryCode.html")
   Call<JsonResponse<LiveSendLotteryBean>> gwLiveLotterySendLotteryCode(@Body RequestBody body);

   /**
    * 打开含有链接的url
    */
   @POST("gw/live/open/schema.html")
   Call<JsonResponse<String>> gwLiveOpenSchema(@Body RequestBody body);

   /**
    * Returns a single LiveRecomItemBean object, not a list.
    */
   @POST("gw/live/channel/past/recomItems.html")
   Call<JsonResponse<LiveRecomItemBean>> gwLiveChannelPastRecomItems(@Body RequestBody body);

   /**
    * 批量获取new item
    */
   @POST("gw/live/item/list.html")
   Call<JsonResponse<UserCollections<LiveItemBean>>> liveItemList(@Body RequestBody body);

   /**
    * 获取灰度标记
    */
   @POST("gw/live/grayscale.html")
   Call<ResponseEntity<LiveGrayBean>> liveGrayScale(@Body RequestBody body);

   /**
    * 砍价搜索接口
    */
   @POST("gw/live/cutitem/query/id.html")
   Call<JsonResponse<LiveCutItemBean>> liveCutItemQueryId(@Body RequestBody body);

   /**
    * Decodes to the same LiveCutItemBean as the query and cut-price calls, but its path is under
    * gw/cutitem, not gw/live.
    */
   @POST("gw/cutitem/country/apply.html")
   Call<JsonResponse<LiveCutItemBean>> liveCutItemApply(@Body RequestBody body);

   /**
    * LiveSubscribeBean is also the reply type of liveLotteryActivitySubscibe and
    * gwLiveAppointSubscribe, so a change to it affects all three.
    */
   @POST("gw/live/cutitem/subscribe.html")
   Call<JsonResponse<LiveSubscribeBean>> liveCutItemSubscribe(@Body RequestBody body);

   /**
    * Returns LiveCutItemBean, while the cut-item like and detail calls return LiveCutDetailBean.
    */
   @POST("gw/live/cutitem/cut/price.html")
   Call<JsonResponse<LiveCutItemBean>> liveCutitemCutPrice(@Body RequestBody body);

   /**
    * 点赞助力
    */
   @POST("gw/live/cutitem/like.html")
   Call<JsonResponse<LiveCutDetailBean>> liveCutitemLike(@Body RequestBody body);

   /**
    * 获取砍价详情
    */
   @POST("gw/live/cutitem/detail.html")
   Call<JsonResponse<LiveCutDetailBean>> liveCutitemDetail(@Body RequestBody body);

   /**
    * 直播间新建预约
    */
   @POST("gw/live/appoint/add.html")
   Call<JsonResponse<LiveSuccessBean>> liveAppointAdd(@Body RequestBody body);

   /**
    * 直播间取消预约
    */
   @POST("gw/live/appoint/cancel.html")
   Call<JsonResponse<Boolean>> liveAppointCancel(@Body RequestBody body);

   /**
    * 直播间检测提醒
    */
   @POST("gw/live/detection/context.html")
   Call<ResponseEntity> liveDetectionContext(@Body RequestBody body);

   /**
    * 直播间预约详情
    */
   @POST("gw/live/appoint/detail.html")
   Call<JsonResponse<LiveApppointDetailBean>> liveAppointDetail(@Body RequestBody body);

   /**
    * 房间活动bannerinfo
    */
   @POST("gw/live/room/activity/bannerInfo.html")
   Call<JsonResponse<LiveRoomActvityBanerBean>> gwLiveRoomActivityBanner(@Body RequestBody body);

   /**
    * 助力活动优惠券首次进入时弹框奖品
    */
   @POST("gw/live/coupon/info.html")
   Call<JsonResponse<LiveCouponBean>> liveCouponInfo(@Body RequestBody body);

   //更新直播间活动提示
   @POST("gw/live/audience/action.html")
   Call<ResponseEntity> gwLiveAudienceAction(@Body RequestBody body);

   //获取直播间活动提示
   @POST("gw/live/audience/list.html")
   Call<JsonResponse<AudienceData>> gwLiveAudienceList(@Body RequestBody body);

   //上报客户端日志
   @POST("live/metric/timely.html")
   Call<JsonResponse<Object>> liveMetricTimely(@Body RequestBody body);

   //获取上推图片
   @POST("gw/live/activity/banner/info.html")
   Call<JsonResponse<ArrayList<StickBanner>>> liveActivityBannerInfo(@Body RequestBody body);

   //获取1元抽奖接口
   @POST("gw/live/lottery/activity/home.html")
   Call<JsonResponse<LiveLotteryActivityBean>> liveLotteryActivityHome(@Body RequestBody body);

   //获取助力任务详情
   @POST("gw/live/lottery/activity/task/home.html")
   Call<JsonResponse<LiveLotteryTaskBean>> liveLotteryActivityTaskHome(@Body RequestBody body);

   //一元抽奖群分享成功回调
   @POST("gw/live/lottery/activity/join.html")
   Call<JsonResponse<LiveLotteryJoinBean>> liveLotteryActivityJoin(@Body RequestBody body);

   //完成分享助力任务
   @POST("gw/live/lottery/activity/task/finish.html")
   Call<JsonResponse<LiveLotteryJoinBean>> liveLotteryActivityTaskFinish(@Body RequestBody body);

   //获取我的抽奖码
   @POST("gw/live/lottery/activity/user/codes.html")
   Call<JsonResponse<LiveLotteryMyCodesBean>> liveLotteryActivityUserCodes(@Body RequestBody body);

   //获取用户中奖情况
   @POST("gw/live/lottery/activity/user/winning/info.html")
   Call<JsonResponse<LiveLotteryActivityUserBean>> liveLotteryUserInfo(@Body RequestBody body);

   /**
    * Reply is a List of LiveChannelBean.
    */
   @POST("gw/live/activity/index3.html")
   Call<JsonResponse<List<LiveChannelBean>>> gwLiveActivityIndex3(@Body RequestBody body);

   //订阅下期活动
   @POST("gw/live/lottery/activity/subscribe.html")
   Call<JsonResponse<LiveSubscribeBean>> liveLotteryActivitySubscibe(@Body RequestBody body);

   //根据日期获取抽奖活动
   @POST("gw/live/lottery/activity/user/times.html")
   Call<JsonResponse<ArrayList<LiveLotteryActivityItemBean>>> liveLotteryActivityUserTimes(@Body RequestBody body);

   //判断是否为直播间分享优惠券
   @POST("gw/live/coupon/share/judge.html")
   Call<JsonResponse<String>> judgeCouponShare(@Body RequestBody body);

   //获取抽奖详情
   @POST("gw/live/lottery/activity/publicize.html")
   Call<JsonResponse<LiveLotteryPreviewBean>> liveActivityPublicize(@Body RequestBody body);

   //直播优惠券-领券首页
   @POST("gw/live/activity/team/home.html")
   Call<JsonResponse<LiveCouponHomeBean>> liveActivityTeamHome(@Body RequestBody body);

   //助力任务提速
   @POST("gw/live/activity/team/coupon/speed.html")
   Call<JsonResponse<LiveCouponHomeBean>> liveActivityTeamCouponSpeed(@Body RequestBody body);

   //领券任务成功
   @POST("gw/live/activity/team/task/finish.html")
   Call<JsonResponse<LiveCouponHomeBean>> liveActivityTeamTaskFinish(@Body RequestBody body);

   //接受拼团并进行分享
   @POST("gw/live/activity/team/join.html")
   Call<JsonResponse<LiveCouponHomeBean>> liveActivityTeamJoin(@Body RequestBody body);

   //获取下单信息
   @POST("gw/live/coupon/order/confirm.html")
   Call<JsonResponse<OrderConfirm>> couponOrderConfirm(@Body RequestBody body);

   //订阅下一期
   @POST("gw/live/next/subscribe.html")
   Call<JsonResponse<Object>> liveNextSubscribe(@Body RequestBody body);

   //获取直播房间海报
   @POST("gw/live/activity/poster/share.html")
   Call<JsonResponse<List<String>>> gwLiveActivityPosterShare(@Body RequestBody body);

   //获得视频地址
   @POST("gw/live/anchor/playback/list.html")
   Call<JsonResponse<UserCollections<UserLiveBean>>> liveAnchorPlaybackList(@Body RequestBody body);

    /**
     * Reply decodes to LiveTypesBean.
     */
    @POST("gw/live/openWay.html")
    Call<JsonResponse<LiveTypesBean>> liveOpenway(@Body RequestBody body);

   //通过直播复盘id，获取直播的详情
   @POST("gw/live/review/detail.html")
   Call<JsonResponse<LiveDetailBean>> liveReviewDetail(@Body RequestBody body);

   //通过直播复盘id，获取直播的商品列表
   @POST("gw/live/review/item/list.html")
   Call<JsonResponse<UserCollections<LiveItemBean>>> liveReviewItemList(@Body RequestBody body);

   /**
    * Returns a boxed Boolean that may be null.
    */
   @POST("gw/live/room/show/report.html")
   Call<JsonResponse<Boolean>> liveRoomShowReport(@Body RequestBody body);

   /**
    * roomDetail and liveReviewDetail both decode into LiveDetailBean, so the two replies must
    * share one shape.
    */
   @POST("gw/live/room/detail.html")
   Call<JsonResponse<LiveDetailBean>> roomDetail(@Body RequestBody body);

   //删除视频
   @POST("gw/live/video/delete.html")
   Call<JsonResponse<Boolean>> gwLiveVideoDelete(@Body RequestBody body);

   /**
    * Shares LiveSubscribeBean with the cut-item and lottery subscribe calls.
    */
   @POST("gw/live/appoint/subscribe.html")
   Call<JsonResponse<LiveSubscribeBean>> gwLiveAppointSubscribe(@Body RequestBody body);

   //初始化獲取置顶聊天
   @POST("gw/live/chat/group/notice.html")
   Call<JsonResponse<LiveChatGroupBean>> gwLiveChatGroupNotice(@Body RequestBody body);

   //直播間的置顶消息
   @POST("gw/live/chat/group/item/stick.html")
   Call<JsonResponse<LiveItemBean>> gwLiveChatGroupItemStick(@Body RequestBody body);

   /**
    * The body parameter is named okBody, and the reply data is untyped Object.
    */
   @POST("gw/live/room/open/callback.html")
   Call<JsonResponse<Object>> liveCallback(@Body RequestBody okBody);

   /**
    * Returns a List of HongbaoResult, a bean from ui.bean rather than the live bean package.
    */
   @POST("gw/live/home/coupon/notice.html")
   Call<JsonResponse<List<HongbaoResult>>> liveCouponNotice(@Body RequestBody body);

   /**
    * The reply data is untyped Object.
    */
   @POST("gw/live/room/report.html")
   Call<JsonResponse<Object>> liveRoomReport(@Body RequestBody body);

   //查询最新的直播消息
   @POST("gw/live/message/query.html")
   Call<JsonObject> liveMessageQuery(@Body RequestBody body);

   /**
    * The replay query returns a typed HistoryMessageBean. liveMessageQuery and
    * liveMessageReplayRead return JsonObject with no JsonResponse wrapper.
    */
   @POST("gw/live/message/replay/query.html")
   Call<JsonResponse<HistoryMessageBean>> liveMessageReplayQuery(@Body RequestBody body);

   //查询最新的回播直播消息
   @POST("gw/live/message/replay/read.html")
   Call<JsonObject> liveMessageReplayRead(@Body RequestBody body);

   /**
    * Reply decodes to CouponModel.
    */
   @POST("gw/live/coupon/plan.html")
   Call<JsonResponse<CouponModel>> liveCouponPlan(@Body RequestBody body);

   /**
    * Reply decodes to RedEnvelopeBean.
    */
   @POST("gw/live/item/red/envelope.html")
   Call<JsonResponse<RedEnvelopeBean>> liveRedEnvelope(@Body RequestBody body);

   /**
    * Decodes to LotteryCodesBean, a different type from the LiveLotteryMyCodesBean that
    * liveLotteryActivityUserCodes returns.
    */
   @POST("gw/live/lottery/myLotteryCodes.html")
   Call<JsonResponse<LotteryCodesBean>> gwLiveLotteryMyLotteryCodes(@Body RequestBody body);

   /**获取直播同城商品列表
    */
   @POST("gw/live/item/city/list.html")
   Call<JsonResponse<ArrayList<CityBean>>> liveItemCityList(@Body RequestBody body);

   /**
    * 确认商品信息
    */
   @POST("gw/live/item/confirm.html")
   Call<JsonResponse<Object>> liveItemConfirm(@Body RequestBody body);
}
