/*
 * Declares a Retrofit interface in which every method describes one HTTP POST, mostly to a path
 * relative to the base URL the Retrofit instance is built with. Calling a method only builds a
 * Call; nothing is sent until the caller executes or enqueues it. Form-encoded methods turn each
 * map entry into a form field, while the other methods send a caller-built RequestBody unchanged.
 * Most results are wrapped in JsonResponse around a bean, but some return ResponseEntity, a bean
 * directly or a JsonObject, so each result must be read in the shape its method declares. Several
 * paths are declared more than once with different result types, and the method chosen decides how
 * that reply is mapped.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.GlobalMsgEntity;
import com.telnetor.android.ui.bean.H5Resource;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.MorseBean;
import com.telnetor.android.ui.bean.ProtocolBean;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.RecommendInfo;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareIndexBean;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.discover.bean.DiscoverBean;
import com.telnetor.android.ui.discover.bean.SearchCommodityBean;
import com.telnetor.android.ui.discover.bean.SearchHotBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenAlbumBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenMemberBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenOnlineTagBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenOnlinecourseBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenPlayBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenAdInterestsBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenAlbumBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenDetailBean;
import com.telnetor.android.ui.free.bean.ExperienceApplySuccessBean;
import com.telnetor.android.ui.free.bean.FreeDetailBean;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.telnetor.android.ui.index.bean.AppCheckBean;
import com.telnetor.android.ui.index.bean.BroadcastModel;
import com.telnetor.android.ui.index.bean.DestinationBean;
import com.telnetor.android.ui.index.bean.DiscoveryEntry;
import com.telnetor.android.ui.index.bean.DoingResultBean;
import com.telnetor.android.ui.index.bean.ExperienceHeaderBean;
import com.telnetor.android.ui.index.bean.HomeDestinationBean;
import com.telnetor.android.ui.index.bean.HomeIndexBean;
import com.telnetor.android.ui.index.bean.HomeNearBean;
import com.telnetor.android.ui.index.bean.HomeNearFilterBean;
import com.telnetor.android.ui.index.bean.HomeNearOnlineBean;
import com.telnetor.android.ui.index.bean.HomeNearTopBean;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.IMUnReadCountBean;
import com.telnetor.android.ui.index.bean.IndexEntryBean;
import com.telnetor.android.ui.index.bean.IndexFreeBean;
import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.IndexSortBean;
import com.telnetor.android.ui.index.bean.PartnerActivityBean;
import com.telnetor.android.ui.index.bean.PartnerBean;
import com.telnetor.android.ui.index.bean.PartnerFilter;
import com.telnetor.android.ui.index.bean.PartnerRankDataBean;
import com.telnetor.android.ui.index.bean.PartnerStrategyEntity;
import com.telnetor.android.ui.index.bean.PublishBean;
import com.telnetor.android.ui.index.bean.QuestionsBean;
import com.telnetor.android.ui.index.bean.RecommendPoiBean;
import com.telnetor.android.ui.index.bean.SolicitDetailBean;
import com.telnetor.android.ui.index.bean.TagDetailBean;
import com.telnetor.android.ui.index.bean.TagImageBean;
import com.telnetor.android.ui.index.bean.TagTravelBean;
import com.telnetor.android.ui.mall.bean.ShopQuestionBean;
import com.telnetor.android.ui.message.bean.AttentionBean;
import com.telnetor.android.ui.message.bean.MessageCountBean;
import com.telnetor.android.ui.my.bean.MyGoodsBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.ui.paper.bean.PaperListBean;
import com.telnetor.android.ui.qa.bean.CommentDetailBean;
import com.telnetor.android.ui.qa.bean.ReplyBean;
import com.telnetor.android.ui.sale.bean.HotSalesListBean;
import com.telnetor.android.ui.sale.bean.ItemPriceBean;
import com.telnetor.android.ui.solicit.bean.CommentEntity;
import com.telnetor.android.ui.solicit.bean.CommentItemBean;
import com.telnetor.android.ui.solicit.bean.SolicitBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.travels.bean.SingleTravelCommentBean;
import com.telnetor.android.ui.ugc.bean.CityBean;
import com.telnetor.android.ui.ugc.bean.ContentsBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.ui.web.bean.AppVersion;
import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;

import com.telnetor.android.ui.live.bean.BannerRulesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit.create builds the implementation at runtime. Each returned Call can be executed or
 * enqueued only once, so a retry needs call.clone() rather than a second send on the same object.
 */
public interface HomeService {

    /**
     * Retrofit rejects a null key or null value in a FieldMap with an IllegalArgumentException
     * when the request is built, so absent parameters must be left out of the map rather than put
     * in as null. Object values go through Retrofit's default string conversion, so an Integer 3
     * is sent as the field value "3".
     */
    @POST("exampaper/paper/detail.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> pagePaperDetail(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Takes the same form map and returns the same PaperImageBean as the paper detail call, but
     * posts to a different path. Several other exam paper calls in this interface also return that
     * bean.
     */
    @POST("exampaper/list/preData.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> pagePaperPreData(@FieldMap HashMap<String, Object> hashMap);

    //单题保存
    @POST("exampaper/wrong/save.html")
    @FormUrlEncoded
    Call<JsonResponse<Object>> paperWrongSave(@FieldMap Map<String, Object> hashMap);

    //上传卡片型号
    @POST("exampaper/config.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> exampaperConfig(@FieldMap HashMap<String, Object> hashMap);

    //错题声明
    @POST("exampaper/gradeAndSubject.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> exampaperGradeAndSubject(@FieldMap Map<String, Object> hashMap);

    //错题列表
    @FormUrlEncoded
    @POST("exampaper/wrong/list.html")
    Call<JsonResponse<UserCollections<PaperListBean>>> exampaperPaperWrongList(@FieldMap HashMap<String, Object> hashMap);

    //试卷列表
    @POST("exampaper/paper/list.html")
    @FormUrlEncoded
    Call<JsonResponse<UserCollections<PaperListBean>>> exampaperPaperList(@FieldMap HashMap<String, Object> hashMap);

    //banner规则
    @POST("gw/msg/banner/rules.html")
    Call<JsonResponse<BannerRulesBean>> gwMsgBannerRules(@Body RequestBody body);
    //试卷保存
    @POST("exampaper/paper/save.html")
    @FormUrlEncoded
    Call<JsonResponse<Object>> exampaperSave(@FieldMap HashMap<String, Object> hashMap);

    //试卷拆分
    @POST("exampaper/split.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> paperSplit(@FieldMap Map<String, Object> hashMap);

    //试卷图片重新上传
    @POST("exampaper/renovate.html")
    @FormUrlEncoded
    Call<JsonResponse<PaperImageBean>> exampaperRenovate(@FieldMap HashMap<String, Object> hashMap);

    //首页
    @FormUrlEncoded
    @POST("index/v5/entry.html")
    Call<JsonResponse<IndexEntryBean>> entry(@Header("x-app-channel") String xappChannel, @FieldMap HashMap<String, Object> hashMap);

    /**
     * Posts to the same path with the same header as entry, but accepts only String values, so
     * callers holding plain strings need no Object map. The reply is mapped to the same
     * IndexEntryBean. When xappChannel is null, Retrofit omits the x-app-channel header rather
     * than sending an empty one.
     */
    @FormUrlEncoded
    @POST("index/v5/entry.html")
    Call<JsonResponse<IndexEntryBean>> getForm(@Header("x-app-channel") String xappChannel, @FieldMap HashMap<String, String> hashMap);

    /**
     * The data part of this form call is read as a plain list of strings rather than a bean.
     */
    @FormUrlEncoded
    @POST("index/v4/essentialTag.html")
    Call<JsonResponse<ArrayList<String>>> essentialTag(@FieldMap HashMap<String, String> hashMap);


    //线上课首页
    @FormUrlEncoded
    @POST("club/paidContent/interests/albums.html")
    Call<JsonResponse<NewEnlightenAdInterestsBean>> clubPaidContentInterestsAlbums(@FieldMap Map<String, String> hashMap);

    /**
     * Shares its path with clubPaidContentInterestsAlbums, which reads
     * NewEnlightenAdInterestsBean; this method reads NewEnlightenAlbumBean and accepts Object
     * values. A change to that endpoint's reply must therefore be checked against both beans.
     */
    @FormUrlEncoded
    @POST("club/paidContent/interests/albums.html")
    Call<JsonResponse<NewEnlightenAlbumBean>> newClubPaidContentInterestsAlbums(@FieldMap HashMap<String, Object> hashMap);
    /**
     * Its reply uses EnlightenAlbumBean, not the NewEnlightenAlbumBean returned by the club paid
     * content album calls around it.
     */
    @FormUrlEncoded
    @POST("enlighten/card/albums.html")
    Call<JsonResponse<EnlightenAlbumBean>> enlightenCardAlbums(@FieldMap HashMap<String, Object> hashMap);

    //线上课首页
    @FormUrlEncoded
    @POST("club/paidContent/albums.html")
    Call<JsonResponse<NewEnlightenAlbumBean>> clubPaidContentAlbums(@FieldMap HashMap<String, Object> hashMap);

    //我的线上课
    @FormUrlEncoded
    @POST("club/paidContent/user/albums.html")
    Call<JsonResponse<NewEnlightenAlbumBean>> clubPaidContentUserAlbums(@FieldMap Map<String, String> hashMap);

    //我的压降课
    @FormUrlEncoded
    @POST("enlighten/card/user/albums.html")
    Call<JsonResponse<EnlightenAlbumBean>> enlightenCardUserAlbums(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Returns NewEnlightenDetailBean, the same type as gwOnlinecourseIndex, which sends a
     * RequestBody instead of form fields.
     */
    @FormUrlEncoded
    @POST("club/paidContent/detail.html")
    Call<JsonResponse<NewEnlightenDetailBean>> clubPaidContentDetail(@FieldMap HashMap<String, String> hashMap);

    /**
     * Returns EnlightenDetailBean, as clubPaidContentAlbumDetail below does, so both album detail
     * paths feed one model.
     */
    @FormUrlEncoded
    @POST("enlighten/card/album/detail.html")
    Call<JsonResponse<EnlightenDetailBean>> enlightenCardAlbumDetail(@FieldMap HashMap<String, String> hashMap);

    /**
     * Declared with Map rather than HashMap, so a LinkedHashMap or TreeMap can be passed when
     * field order matters. The reply shares EnlightenDetailBean with enlightenCardAlbumDetail.
     */
    @FormUrlEncoded
    @POST("club/paidContent/album/detail.html")
    Call<JsonResponse<EnlightenDetailBean>> clubPaidContentAlbumDetail(@FieldMap Map<String, String> hashMap);

    /**
     * Returns ResponseEntity instead of a JsonResponse wrapper, so no typed data payload is read;
     * callers see only the fields ResponseEntity itself carries.
     */
    @FormUrlEncoded
    @POST("club/paidContent/album/autoSub.html")
    Call<ResponseEntity> clubPaidContentAlbumAutoSub(@FieldMap Map<String, String> hashMap);



    /**
     * Returns EnlightenPlayBean, the same type as enlightenCardAlbumContentPlay, so one play model
     * serves both paths.
     */
    @FormUrlEncoded
    @POST("club/paidContent/content/play.html")
    Call<JsonResponse<EnlightenPlayBean>> clubPaidContentContentPlay(@FieldMap Map<String, String> hashMap);
    /**
     * Unlike clubPaidContentContentPlay, which takes any Map, this method accepts only a HashMap
     * of strings; callers holding another map type must copy it first.
     */
    @FormUrlEncoded
    @POST("enlighten/card/album/content/play.html")
    Call<JsonResponse<EnlightenPlayBean>> enlightenCardAlbumContentPlay(@FieldMap HashMap<String, String> hashMap);
    //获取压降课列表
    @FormUrlEncoded
    @POST("enlighten/member/card/detail.html")
    Call<JsonResponse<EnlightenMemberBean>> enlightenMemberCardDetail(@FieldMap HashMap<String, Object> hashMap);





    // ==================================线上课新接口=========================
    //获取标签
    @POST("gw/onlinecourse/tag/tabs.html")
    Call<JsonResponse<EnlightenOnlineTagBean>> gwOnlinecourseTagTabs(@Body RequestBody requestBody);
    //根据标签获取课程列表
    @POST("gw/onlinecourse/items.html")
    Call<JsonResponse<UserCollections<EnlightenOnlinecourseBean>>> gwOnlinecourseItems(@Body RequestBody requestBody);

    //获取课程介绍
    @POST("gw/onlinecourse/index.html")
    Call<JsonResponse<NewEnlightenDetailBean>> gwOnlinecourseIndex(@Body RequestBody requestBody);


// ===================================  线上课结束  =============================



    //搜索
    @FormUrlEncoded
    @POST("discover/search.html")
    Call<JsonResponse<DiscoverBean>> discoverSearch(@FieldMap HashMap<String, Object> hashMap);

    /**
     * String-only form call whose SearchCommodityBean result differs from the DiscoverBean that
     * discoverSearch returns.
     */
    @FormUrlEncoded
    @POST("discover/activityList.html")
    Call<JsonResponse<SearchCommodityBean>> discoverActivityList(@FieldMap HashMap<String, String> hashMap);

    /**
     * Its reply maps to IndexFreeBean, whose nested IndexFreeHistoryBean is the result type of
     * lotteryHistoryList.
     */
    @FormUrlEncoded
    @POST("index/v4/lottery.html")
    Call<JsonResponse<IndexFreeBean>> lottery(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Form call whose reply is mapped to ExperienceHeaderBean rather than the IndexFreeBean used
     * by lottery.
     */
    @FormUrlEncoded
    @POST("index/v4/lotteryZero.html")
    Call<JsonResponse<ExperienceHeaderBean>> lotteryZero(@FieldMap HashMap<String, Object> hashMap);

    /**
     * The result type is the nested IndexFreeHistoryBean, so a change to that nested class affects
     * both this call and lottery.
     */
    @FormUrlEncoded
    @POST("lottery/historyList.html")
    Call<JsonResponse<IndexFreeBean.IndexFreeHistoryBean>> lotteryHistoryList(@FieldMap HashMap<String, Object> hashMap);

    /**
     * List call in which UserCollections wraps DoingResultBean items. The same wrapper is used by
     * the exam paper lists, partnerItemList and detailAlbums.
     */
    @FormUrlEncoded
    @POST("lottery/itemList.html")
    Call<JsonResponse<UserCollections<DoingResultBean>>> lotteryItemList(@FieldMap HashMap<String, Object> hashMap);

    //推荐
    @FormUrlEncoded
    @POST("index/v4/recommend.html")
    Call<JsonResponse<IndexRecommendBean>> recommend(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Data is read as a single String. Despite its different parameter name, the map is still sent
     * field by field as form data.
     */
    @FormUrlEncoded
    @POST("index/save/share/poster.html")
    Call<JsonResponse<String>> indexSaveShareImg(@FieldMap HashMap<String, Object> indexSaveShareImg);

    /**
     * The reply maps to DiscoverBean, the same type discoverSearch returns.
     */
    @FormUrlEncoded
    @POST("index/v4/near.html")
    Call<JsonResponse<DiscoverBean>> near(@FieldMap HashMap<String, Object> hashMap);

    //推荐
    @FormUrlEncoded
    @POST("index/v4/entry.html")
    Call<JsonResponse<DiscoveryEntry>> v4Entry(@FieldMap HashMap<String, Object> hashMap);

    //推荐
    @FormUrlEncoded
    @POST("discover/channel/index.html")
    Call<JsonResponse<DiscoveryEntry>> discovery(@FieldMap HashMap<String, Object> hashMap);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment of the base URL, unlike the relative paths elsewhere in this interface.
     */
    @FormUrlEncoded
    @POST("/user/404.html")
    Call<JsonResponse<UserInfoBean>> user404(@FieldMap HashMap<String, String> hashMap);

    /**
     * The data part is read as a list of ProtocolBean items.
     */
    @FormUrlEncoded
    @POST("about/protocol/list.html")
    Call<JsonResponse<ArrayList<ProtocolBean>>> aboutProtocolList(@FieldMap HashMap<String, String> hashMap);


    /**
     * Returns UserInfoBean, the same type as user404.
     */
    @FormUrlEncoded
    @POST("user/userProfile.html")
    Call<JsonResponse<UserInfoBean>> userProfile(@FieldMap HashMap<String, String> hashMap);

    /**
     * The reply maps to AdvDialogBean, which popupList also returns.
     */
    @FormUrlEncoded
    @POST("user/focusTag.html")
    Call<JsonResponse<AdvDialogBean>> focusTag(@FieldMap HashMap<String, String> hashMap);

    /**
     * The data part is read directly as a list of RecommendPoiBean.
     */
    @FormUrlEncoded
    @POST("user/v4/recommendShop.html")
    Call<JsonResponse<ArrayList<RecommendPoiBean>>> recommendShop(@FieldMap HashMap<String, Object> hashMap);

    //获取我的关注
    @POST("user/v4/myFeeds.html")
    @FormUrlEncoded
    Call<JsonResponse<AttentionBean>> myFeeds(@FieldMap HashMap<String, Object> hashMap);

    //获取收藏商品
    @POST("user/myFavoriteItems.html")
    @FormUrlEncoded
    Call<JsonResponse<MyGoodsBean<IndexRecommendItemBean>>> userMyFavoriteItems(@FieldMap HashMap<String, Object> hashMap);

    /**
     * String-only form call whose reply is mapped to JifenBean.
     */
    @FormUrlEncoded
    @POST("user/social/like.html")
    Call<JsonResponse<JifenBean>> userSocialLike(@FieldMap HashMap<String, String> hashMap);


    /**
     * String-only form call returning PublishBean.
     */
    @FormUrlEncoded
    @POST("content/publishConfig.html")
    Call<JsonResponse<PublishBean>> publishConfig(@FieldMap HashMap<String, String> hashMap);

    /**
     * Retrofit writes FieldMap entries in the map's iteration order. With a LinkedHashMap,
     * inserting field a then field b sends a before b, an order a HashMap would not guarantee.
     */
    @FormUrlEncoded
    @POST("items/price.html")
    Call<JsonResponse<ItemPriceBean>> itemsPrice(@FieldMap LinkedHashMap<String, String> ids);

    /**
     * Form call with Object values returning QuestionsBean.
     */
    @FormUrlEncoded
    @POST("discussion/list.html")
    Call<JsonResponse<QuestionsBean>> discussionList(@FieldMap HashMap<String, Object> hashMap);

    /**
     * The data part is read as a list of strings.
     */
    @FormUrlEncoded
    @POST("discover/autocomplete.html")
    Call<JsonResponse<ArrayList<String>>> discoverAutocomplete(@FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call returning SearchHotBean.
     */
    @FormUrlEncoded
    @POST("discover/hotword.html")
    Call<JsonResponse<SearchHotBean>> discoverHotword(@FieldMap HashMap<String, String> hashMap);

    /**
     * The RequestBody is sent exactly as the caller built it, so the caller sets both content and
     * media type. The two tag detail calls below use the same body style.
     */
    @POST("tag/detail/page.html")
    Call<JsonResponse<TagDetailBean>> detailIndex(@Body RequestBody body);

    /**
     * Same body style as detailIndex; the reply maps to TagTravelBean.
     */
    @POST("tag/detail/items.html")
    Call<JsonResponse<TagTravelBean>> detailItems(@Body RequestBody body);

    /**
     * Returns a UserCollections wrapper of TagImageBean items.
     */
    @POST("tag/detail/albums.html")
    Call<JsonResponse<UserCollections<TagImageBean>>> detailAlbums(@Body RequestBody body);

    /**
     * String-only form call returning MessageCountBean.
     */
    @FormUrlEncoded
    @POST("msg/newMsgCount.html")
    Call<JsonResponse<MessageCountBean>> getNewMsgCount(@FieldMap HashMap<String, String> hashMap);

    /**
     * Returns FreeDetailBean; lotteryApply below posts to the sibling apply path.
     */
    @FormUrlEncoded
    @POST("lottery/detail.html")
    Call<JsonResponse<FreeDetailBean>> lotteryDetail(@FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call whose reply maps to ExperienceApplySuccessBean.
     */
    @FormUrlEncoded
    @POST("lottery/apply.html")
    Call<JsonResponse<ExperienceApplySuccessBean>> lotteryApply(@FieldMap HashMap<String, String> hashMap);

    /**
     * The body is sent as built; the reply maps to HotSalesListBean.
     */
    @POST("hotsale/v1/item/list.html")
    Call<JsonResponse<HotSalesListBean>> getJson(@Body RequestBody starsGson);

    /**
     * Returns ResponseEntity, so only its own fields, not a typed payload, reach the caller.
     */
    @FormUrlEncoded
    @POST("feedback.html")
    Call<ResponseEntity> feedback(@FieldMap HashMap<String, String> hashMap);

    /**
     * The data part is read as a single String.
     */
    @FormUrlEncoded
    @POST("map/key.html")
    Call<JsonResponse<String>> amapKeyApi(@FieldMap HashMap<String, Object> hashMap);
    //---------------------合作御用---------------------

    @FormUrlEncoded
    @POST("partner/index.html")
    Call<JsonResponse<PartnerBean>> partnerIndex(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Returns a UserCollections wrapper of PartnerActivityBean items.
     */
    @FormUrlEncoded
    @POST("partner/item/list.html")
    Call<JsonResponse<UserCollections<PartnerActivityBean>>> partnerItemList(@FieldMap HashMap<String, Object> hashMap);

    /**
     * String-only form call returning PartnerFilter.
     */
    @FormUrlEncoded
    @POST("partner/item/filters.html")
    Call<JsonResponse<PartnerFilter>> partnerItemFilters(@FieldMap HashMap<String, String> hashMap);

    /**
     * Form call with Object values returning PartnerRankDataBean.
     */
    @FormUrlEncoded
    @POST("partner/rank/list.html")
    Call<JsonResponse<PartnerRankDataBean>> partnerRankList(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Form call with Object values returning PartnerStrategyEntity.
     */
    @FormUrlEncoded
    @POST("partner/strategy/list.html")
    Call<JsonResponse<PartnerStrategyEntity>> partnerStrategyList(@FieldMap HashMap<String, Object> hashMap);

    /**
     * The data part is a List of RecommendInfo, the same result type as searchRecommend.
     */
    @FormUrlEncoded
    @POST("search/recommendTeacher.html")
    Call<JsonResponse<List<RecommendInfo>>> searchRecommendTeacher(@FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST
    Call<JsonResponse<List<RecommendInfo>>> searchRecommend(@Url String url, @FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call returning SolicitBean.
     */
    @FormUrlEncoded
    @POST("solicit/allSolicits.html")
    Call<JsonResponse<SolicitBean>> solicitSolicitAllSolicits(@FieldMap HashMap<String, String> hashMap);

    //评论
    @FormUrlEncoded
    @POST("content/comments.html")
    Call<JsonResponse<CommentEntity>> commentsContentComments(@FieldMap HashMap<String, Object> hashMap);

    /**
     * content/addcomment.html is also declared by commentsContentAddcomment1,
     * commentsContentAddcomment2 and travelMoreContentAddcomment. Each maps the same reply to its
     * own type; this one uses CommentItemBean.
     */
    @FormUrlEncoded
    @POST("content/addcomment.html")
    Call<JsonResponse<CommentItemBean>> contentAddcomment(@FieldMap HashMap<String, String> hashMap);


    /**
     * Shares its path with commentsContentComments, which takes Object values and reads
     * CommentEntity. This method reads SingleTravelCommentBean, so the method chosen fixes the
     * model.
     */
    @FormUrlEncoded
    @POST("content/comments.html")
    Call<JsonResponse<SingleTravelCommentBean>> contentComments(@FieldMap HashMap<String, String> hashMap);

    //删除
    @FormUrlEncoded
    @POST("content/deletecomment.html")
    Call<JsonResponse<Object>> contentDeletecomment(@FieldMap HashMap<String, String> hashMap);


    /**
     * Form call with Object values returning SolicitDetailBean.
     */
    @FormUrlEncoded
    @POST("solicit/solicitDetail.html")
    Call<JsonResponse<SolicitDetailBean>> solicitSolicitDetail(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Returns ProtocolContentBean, the same type as protocolInfo.
     */
    @FormUrlEncoded
    @POST("msg/globalNoticeMsg.html")
    Call<JsonResponse<ProtocolContentBean>> globalNoticeMsg(@FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call returning KefuBean.
     */
    @FormUrlEncoded
    @POST("msg/kefu.html")
    Call<JsonResponse<KefuBean>> msgKefu(@FieldMap HashMap<String, String> hashMap);

    /**
     * Returns GlobalMsgEntity; globalActivityMagLog posts to a log path under the same prefix.
     */
    @FormUrlEncoded
    @POST("msg/globalActivityMsg.html")
    Call<JsonResponse<GlobalMsgEntity>> globalActivityMag(@FieldMap HashMap<String, String> hashMap);

    /**
     * Returns AdvDialogBean, as focusTag does; popupLog posts to the sibling log path.
     */
    @FormUrlEncoded
    @POST("msg/popup/list.html")
    Call<JsonResponse<AdvDialogBean>> popupList(@FieldMap HashMap<String, String> hashMap);

    /**
     * The data is typed Object, so no bean describes it and callers can rely only on the
     * JsonResponse wrapper itself.
     */
    @FormUrlEncoded
    @POST("msg/popup/log.html")
    Call<JsonResponse<Object>> popupLog(@FieldMap HashMap<String, String> hashMap);

    /**
     * As with popupLog, the data is typed Object, so only the wrapper is meaningful to callers.
     */
    @FormUrlEncoded
    @POST("msg/globalActivityMag/log.html")
    Call<JsonResponse<Object>> globalActivityMagLog(@FieldMap HashMap<String, String> hashMap);

    /**
     * Same Object-typed data as the other log calls.
     */
    @FormUrlEncoded
    @POST("msg/push/log.html")
    Call<JsonResponse<Object>> msgPushLog(@FieldMap HashMap<String, String> hashMap);
    /**
     * String-only form call returning AlbumResultBean.
     */
    @FormUrlEncoded
    @POST("album/update.html")
    Call<JsonResponse<AlbumResultBean>> albumUpdate(@FieldMap HashMap<String, String> hashMap);

    /**
     * Accepts Object values and reads its data as Object, so only the wrapper carries usable
     * information.
     */
    @FormUrlEncoded
    @POST("setting/save.html")
    Call<JsonResponse<Object>> settingSave(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Returns ProtocolContentBean, the same type as globalNoticeMsg.
     */
    @FormUrlEncoded
    @POST("msg/protocolInfo.html")
    Call<JsonResponse<ProtocolContentBean>> protocolInfo(@FieldMap HashMap<String, String> hashMap);

    /**
     * The data is a boxed Boolean, so check it for null before unboxing; unboxing a null value
     * throws NullPointerException.
     */
    @FormUrlEncoded
    @POST("msg/agreeProtocol.html")
    Call<JsonResponse<Boolean>> agreeProtocol(@FieldMap HashMap<String, String> hashMap);

    //-----------------问大牛-----------------------
    @FormUrlEncoded
    @POST("content/addcomment.html")
    Call<JsonResponse<ReplyBean>> commentsContentAddcomment1(@FieldMap HashMap<String, String> hashMap);

    /**
     * Posts to the same path as commentsContentAddcomment1 but maps the reply to
     * CommentDetailBean, the type travelMoreContentAddcomment also uses.
     */
    @FormUrlEncoded
    @POST("content/addcomment.html")
    Call<JsonResponse<CommentDetailBean>> commentsContentAddcomment2(@FieldMap HashMap<String, String> hashMap);

    //----------------------游记评论------------------------
    @FormUrlEncoded
    @POST("content/addcomment.html")
    Call<JsonResponse<CommentDetailBean>> travelMoreContentAddcomment(@FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call returning TravelConfig.
     */
    @FormUrlEncoded
    @POST("travel/config.html")
    Call<JsonResponse<TravelConfig>> travelConfig(@FieldMap HashMap<String, String> hashMap);

    /**
     * String-only form call returning AppVersion.
     */
    @FormUrlEncoded
    @POST("setting/checkVersion.html")
    Call<JsonResponse<AppVersion>> checkVersion(@FieldMap HashMap<String, String> hashMap);

    //获取用户未读消息数量
    @FormUrlEncoded
    @POST("gw/im/conversation/unread/get.html")
    Call<JsonResponse<IMUnReadCountBean>> conversationUnReadCount(@FieldMap HashMap<String, Object> hashMap);


    /**
     * Returns ShareIndexBean; indexSaveShareImg posts to a different poster path and reads a
     * String.
     */
    @FormUrlEncoded
    @POST("index/share/poster.html")
    Call<JsonResponse<ShareIndexBean>> indexSharePoster(@FieldMap HashMap<String, Object> hashMap);


    /**
     * Body-style call whose path lacks the .html suffix most paths here carry. Retrofit sends the
     * path exactly as written, relative to the base URL.
     */
    @POST("gw/common/diff/packet/address")
    Call<JsonResponse<H5Resource>> gwCommonDiffPacket(@Body RequestBody body);

    /**
     * Returns the same H5Resource type as gwCommonDiffPacket, again on a path without a suffix.
     */
    @POST("gw/common/load/resource/list")
    Call<JsonResponse<H5Resource>> gwCommonLoadResource(@Body RequestBody body);

    /**
     * The data part is read as a list of CityBean.
     */
    @POST("gw/cps/content/citylist.html")
    Call<JsonResponse<ArrayList<CityBean>>> gwCpsContentCitylist(@Body RequestBody raw);

    /**
     * Body-style call returning ContentsBean.
     */
    @POST("gw/cps/content/items.html")
    Call<JsonResponse<ContentsBean>> gwCpsContentItems(@Body RequestBody body);


    /**
     * The data is a boxed Long, so check it for null before unboxing to a primitive.
     */
    @FormUrlEncoded
    @POST("system/time.html")
    Call<JsonResponse<Long>> getSystemTime(@FieldMap HashMap<String, Object> hashMap);

    //获取游记结伴列表数据
    @POST("gw/home/v6/goods/list.html")
    Call<HomeRecemmendBean> homeV6GoodsList(@Body RequestBody body);

    //游记结伴关注身份筛选列表推荐的商品
    @POST("gw/home/v6/goods/recommend.html")
    Call<HomeRecemmendBean> homeV6GoodsRecommend(@Body RequestBody body);

    //获取合作推荐中的A/B测试标签组
    @POST("gw/home/v6/goods/recommend/abtest/tag.html")
    Call<JsonResponse<RecommendAbTestTagBean>> homeV6GoodsRecommendAbTestTag(@Body RequestBody body);

    /**
     * Form call with Object values returning ShopQuestionBean.
     */
    @FormUrlEncoded
    @POST("bdt/shopQuestions.html")
    Call<JsonResponse<ShopQuestionBean>> bdtShopQuestions(@FieldMap HashMap<String, Object> hashMap);

    //结伴推荐skuAll
    @POST("gw/home/v6/destination/goods.html")
    Call<HomeDestinationBean> homeV6DestinationList(@Body RequestBody body);

    //结伴推荐目的地
    @POST("gw/home/v6/destinations.html")
    Call<JsonResponse<DestinationBean>> homeV6Destinations(@Body RequestBody body);

    //首页内容中（轮播图、精选、app我的入口）
    @POST("gw/home/v6/home/content.html")
    Call<JsonResponse<HomeIndexBean>> homeV6HomeContent(@Body RequestBody body);

    //首页 不包含内容（目前在自动刷新）
    @POST("gw/home/v6/home/index.html")
    Call<JsonResponse<HomeIndexBean>> homeV6HomeIndex(@Body RequestBody body);

    //近期好商融合
    @POST("gw/home/v6/near/item/list.html")
    Call<JsonResponse<HomeNearTopBean>> homeV6NearItemLists(@Body RequestBody body);

    //近期好商融合
    @POST("gw/home/v6/near/online.html")
    Call<JsonResponse<HomeNearOnlineBean>> homeV6NearOnline(@Body RequestBody body);


    //结伴推荐，关闭浮窗广告
    @POST("gw/home/v6/home/closeFloat.html")
    Call<JsonResponse<Object>> homeV6CloseFloat(@Body RequestBody body);


    //结伴推荐，近期附近商品列表
    @POST("gw/home/v6/poi/around/list.html")
    Call<HomeNearBean> homeV6AroundList(@Body RequestBody body);

    //结伴推荐，近期附近商品列表
    @POST("gw/home/v6/poi/list.html")
    Call<HomeNearBean> homeV6PoiList(@Body RequestBody body);

    //结伴推荐，近期附近商品列表筛选
    @POST("gw/home/v6/poi/around/filter.html")
    Call<JsonResponse<HomeNearFilterBean>> homeV6PoiAroundFilter(@Body RequestBody body);

    //结伴推荐，非近期附近商品列表筛选
    @POST("gw/home/v6/poi/near/filter.html")
    Call<JsonResponse<HomeNearFilterBean>> homeV6PoiNearFilter(@Body RequestBody body);

    //中奖广播
    @POST("gw/cps/award/boardcast/new.html")
    Call<JsonResponse<List<BroadcastModel.DataBean>>> getAwardBardcast(@Body RequestBody awards);

    /**
     * Body-style call whose reply maps to AppCheckBean.
     */
    @POST("msg/evaluatePopup/check.html")
    Call<JsonResponse<AppCheckBean>> msgEvalutepopupCheck(@Body RequestBody body);

    //生成聊天需要的UserSig
    @POST("gw/im/generateUserSig.html")
    Call<JsonObject> gwGenerateUserSig(@Body RequestBody body);

    //首页或发现页信息流不喜欢
    @POST("gw/hr/feeds/dislikeItem.html")
    Call<JsonResponse<Object>> gwHrFeedsDislikeItem(@Body RequestBody body);
    //首页或发现页信息流不喜欢popup
    @POST("gw/hr/feeds/dislikePopupWindow.html")
    Call<JsonResponse<IndexSortBean>> gwHrFeedsDislikePopupWindow(@Body RequestBody body);
    //分享三天情况下需要的group
    @POST("gw/im/chatGroup/query.html")
    Call<JsonResponse<ArrayList>>  gwImChatGroup(@Body RequestBody body);

    //领取三级红包
    @POST("gw/morse/analysis.html")
    Call<ResponseEntity<MorseBean>>  gwMorseAnalysis(@Body RequestBody body);
}
