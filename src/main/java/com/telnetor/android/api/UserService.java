/*
 * Declares the Retrofit calls for the signed-in user's account: profile, level, points, family
 * members, device record, travel notes and drafts, collections, follows, likes, shares, web login
 * and auth, plus reporting banner clicks, behavior and H5 metrics. Form methods post the caller's
 * map as url-encoded fields, while body methods send a RequestBody the caller has already
 * serialized. Replies use one of two wrappers, JsonResponse or ResponseEntity, so code handling
 * focusShop, travelDraftDelete, userImageCustom or focusUser must read the second kind. Nothing
 * here sends a request until a returned Call is executed or enqueued.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.bean.AlbumNameBean;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.FollowAttentionBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.PublishBean;
import com.telnetor.android.ui.login.bean.DeviceBean;
import com.telnetor.android.ui.my.bean.AddCoverBean;
import com.telnetor.android.ui.my.bean.ChildBeanBase;
import com.telnetor.android.ui.my.bean.FamilyBeanRv;
import com.telnetor.android.ui.my.bean.MyFreeBean;
import com.telnetor.android.ui.my.bean.MyTravelBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.my.bean.UserLevelBean;
import com.telnetor.android.ui.my.bean.UserPropertyEntity;
import com.telnetor.android.ui.my.bean.ValuationListBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.ui.web.bean.TokenBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UserService {

    /**
     * 运营活动配置
     */
    @FormUrlEncoded
    @POST("content/publishConfig.html")
    Call<JsonResponse<PublishBean>> contentPublishConfig(@FieldMap HashMap<String, String> params);


    /**
     * Posts a caller-built RequestBody as-is, with its own content type, to record a banner click.
     * Retrofit rejects a null body when it builds the request. The Object payload type leaves the
     * reply's data in Gson's generic form, such as a map or a list, instead of a bean.
     */
    @POST("gw/shopcard/usercard/banner/click.html")
    Call<JsonResponse<Object>> usercardBannerClick(@Body RequestBody body);

    /**
     * Uses the same body-based shape as usercardBannerClick, here for user behavior records. The
     * caller chooses how the body is serialized and sets its content type.
     */
    @POST("user/behavior.html")
    Call<JsonResponse<Object>> userBehavior(@Body RequestBody body);

    //*********************************************************我的收藏接口*************************************************************************

    /**
     * 收藏相片列表
     */
    @FormUrlEncoded
    @POST("album/userAlbums.html")
    Call<JsonResponse<UserCollections<AlbumBean>>> albumUserAlbums(@FieldMap HashMap<String, Object> params);

    /**
     * 检查专辑名称
     */
    @FormUrlEncoded
    @POST("album/checkName.html")
    Call<JsonResponse<AlbumNameBean>> albumCheckName(@FieldMap HashMap<String, String> params);

    /**
     * 抽奖列表
     */
    @FormUrlEncoded
    @POST("lottery/myLotteries.html")
    Call<JsonResponse<UserCollections<MyFreeBean>>> lotteryMyLotteries(@FieldMap HashMap<String, Object> params);

    /**
     * 关注用户
     */
    @FormUrlEncoded@POST
    Call<JsonResponse<Object>> followUser(@Url String url, @FieldMap HashMap<String, String> params);

    /**
     * 我的收藏推荐关注
     */
    @FormUrlEncoded
    @POST("discover/channel/attention.html")
    Call<JsonResponse<FollowAttentionBean>> discoverChannelAttention(@FieldMap HashMap<String, Object> params);

    /**
     * 积分列表
     */
    @FormUrlEncoded
    @POST("memberClub/myPoint.html")
    Call<JsonResponse<HashMap<String, String>>> memberClubMyPoint(@FieldMap HashMap<String, String> params);

    //*********************************************************我的收藏接口*************************************************************************

    /**
     * 商家详情  点击关注
     */
    @FormUrlEncoded
    @POST("user/focusShop.html")
    Call<ResponseEntity<Object>> focusShop(@FieldMap HashMap<String, String> params);

    /**
     * 获取配置信息
     */
    @FormUrlEncoded
    @POST("travel/config.html")
    Call<JsonResponse<TravelConfig>> travelConfig(@FieldMap HashMap<String, String> params);

    /**
     * 删除草稿
     */
    @FormUrlEncoded
    @POST("traveldraft/delete.html")
    Call<ResponseEntity<Object>> travelDraftDelete(@FieldMap HashMap<String, String> params);

    /**
     * 上传H5 features数据
     */
    @POST("/salog/web/metric/timely.html")
    @Headers("baseurl_key:logmetric")
    Call<JsonResponse<Object>> h5WebMetric(@Body RequestBody body);

    /**
     * 获取设备信息
     */
    @FormUrlEncoded
    @POST("user/deviceRecord.html")
    Call<JsonResponse<DeviceBean>> userDeviceRecord(@FieldMap HashMap<String, String> params);

    /**
     * 获取家庭成员
     */
    @FormUrlEncoded
    @POST("user/familyList.html")
    Call<JsonResponse<FamilyBeanRv>> userFamilyList(@FieldMap HashMap<String, Object> params);

    /**
     * 删除家庭成员
     */
    @FormUrlEncoded
    @POST("user/delete/familyMember.html")
    Call<JsonResponse<Object>> userFamilMerber(@FieldMap HashMap<String, String> params);

    /**
     * 添加家庭成员
     */
    @FormUrlEncoded
    @POST("user/fillFamilyMember.html")
    Call<JsonResponse<ChildBeanBase<ChildBean>>> userFillFamilyMember(@FieldMap HashMap<String, String> params);

    /**
     * 置顶
     */
    @FormUrlEncoded
    @POST("user/favor.html")
    Call<JsonResponse<Object>> userFavor(@FieldMap HashMap<String, String> params);

    /**
     * 收藏父母信息获取
     */
    @FormUrlEncoded
    @POST("user/userProperties.html")
    Call<JsonResponse<UserPropertyEntity>> userUserProperties(@FieldMap HashMap<String, String> params);

    /**
     * 获取URL规定格式
     */
    @FormUrlEncoded
    @POST("user/webAuth.html")
    Call<JsonResponse<TokenBean>> userWebAuth(@FieldMap HashMap<String, String> params);

    /**
     * 获取我的游记Travels.html
     */
    @FormUrlEncoded
    @POST("user/myTravels.html")
    Call<JsonResponse<MyTravelBean>> userMyTravels(@FieldMap HashMap<String, Object> params);

    /**
     * 草稿游记列表
     */
    @FormUrlEncoded
    @POST("user/myTravelsDrafts.html")
    Call<JsonResponse<UserCollections<IndexRecommendItemBean>>> userMyTravelsDrafts(@FieldMap HashMap<String, Object> params);

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("user/shareSuccess.html")
    Call<JsonResponse<ShareBean>> userShareSuccess(@FieldMap HashMap<String, String> params);

    /**
     * 用户资料
     */
    @FormUrlEncoded
    @POST("user/userProfile.html")
    Call<JsonResponse<UserInfoBean>> userUserProfile(@FieldMap HashMap<String, String> params);

    /**
     * 用户等级
     */
    @FormUrlEncoded
    @POST("user/userMark.html")
    Call<JsonResponse<UserLevelBean>> userMark(@FieldMap HashMap<String, String> params);

    /**
     * 获得自定义图片
     */
    @FormUrlEncoded
    @POST("user/image/custom.html")
    Call<ResponseEntity<AddCoverBean>> userImageCustom(@FieldMap HashMap<String, String> params);

    /**
     * 网页登录
     */
    @FormUrlEncoded
    @POST("user/webLogin.html")
    Call<JsonResponse<UserInfoBean>> userWebLogin(@FieldMap HashMap<String, String> params);

    /**
     * 推荐关注
     */
    @FormUrlEncoded
    @POST("user/v4/recommendAuthor.html")
    Call<JsonResponse<ArrayList<AuthorBean>>> recommendAuthor(@FieldMap HashMap<String, Object> formParams);

    /**
     * 关注用户/取消关注
     */
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<ResponseEntity<Object>> focusUser(@FieldMap HashMap<String, String> params);

    /**
     * 点赞/取消点赞
     */
    @FormUrlEncoded
    @POST("user/social/like.html")
    Call<JsonResponse<JifenBean>> userSocialLike(@FieldMap HashMap<String, String> params);

    /**
     * 点赞/取消点赞/c
     */
    @FormUrlEncoded
    @POST("user/social/like.html")
    Call<JsonResponse<JifenBean>> socialLike(@FieldMap HashMap<String, String> params);

    /**
     * 喜欢/取消喜欢地点 (placeId, type 1 like, 0 undo)
     */
    @FormUrlEncoded
    @POST("travel/likePlace.html")
    Call<JsonResponse<JifenBean>> userLikePlace(@FieldMap HashMap<String, String> params);

    /**
     * 补充状态西信息
     */
    @FormUrlEncoded
    @POST("supplement/bind.html")
    Call<JsonResponse<String>> supplementBind(@FieldMap HashMap<String, String> params);

    /**
     * 关注标签
     */
    @FormUrlEncoded
    @POST("user/focusTag.html")
    Call<JsonResponse<Object>> userFocusTag(@FieldMap HashMap<String, String> params);

    /**
     * The methods that take HashMap<String, Object> turn each value into text, so a page number 2
     * given to userMyTravels is sent as the field value "2". This method skips that step and sends
     * its prepared body directly, then decodes the reply as ValuationListBean.
     */
    @POST("valuation/list.html")
    Call<JsonResponse<ValuationListBean>> valuationList(@Body RequestBody body);

    /**
     * Posts an operation on a valuation from a caller-built body. It decodes the reply into the
     * same ValuationListBean type that valuationList uses, so one handler can read both replies.
     */
    @POST("valuation/op.html")
    Call<JsonResponse<ValuationListBean>> valuationOp(@Body RequestBody body);


}
