/*
 * Declares the Retrofit calls behind writing and reading travel notes: getting a draft and a
 * content template, saving, suggesting tags and content, publishing, reading the detail, and
 * adding, editing or deleting the places inside a note. It also holds a shop report call and a map
 * POI lookup. Most methods post the caller's map as url-encoded form fields and decode the reply
 * into a JsonResponse wrapper. convertBaiduPosition differs: it uses GET query parameters and
 * decodes straight into BaiduLatlng. A returned Call only runs once it is executed or enqueued,
 * and each Call runs once, so a retry needs clone().
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.index.bean.IndexRecommendBean;
import com.telnetor.android.ui.shop.bean.ShopDetailBean;
import com.telnetor.android.ui.travels.bean.BaiduLatlng;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.PoiInfoBean;
import com.telnetor.android.ui.travels.bean.PublishSuccessBean;
import com.telnetor.android.ui.travels.bean.PublishTravelBean;
import com.telnetor.android.ui.travels.bean.TravelDetailBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.ugc.bean.ContentTemplateBean;
import com.telnetor.android.ui.ugc.bean.LabelBean;
import com.rennorel.android.network.bean.JsonResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every form method needs a non-null key and value for each map entry, because Retrofit rejects a
 * null field when it builds the request.
 */
public interface TravelsService {

    //游记草稿
    @FormUrlEncoded
    @POST("travel/draft.html")
    Call<JsonResponse<TravelEntity>> travelDraft(@FieldMap HashMap<String, String> map);

    //游记模板
    @FormUrlEncoded
    @POST("travel/template.html")
    Call<JsonResponse<ContentTemplateBean>> travelTemplate(@FieldMap HashMap<String, String> map);

    //游记保存
    @FormUrlEncoded
    @POST("travel/save.html")
    Call<JsonResponse<JsonObject>> travelSave(@FieldMap HashMap<String, String> map);

    /**
     * Values in this Object map are turned into field text by the String converter, so an Integer
     * 3 is sent as "3".
     */
    @FormUrlEncoded
    @POST("travel/v4/suggestTags.html")
    Call<JsonResponse<LabelBean>> travelSuggestTags(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("travel/publish.html")
    Call<JsonResponse<PublishSuccessBean>> travelPublish(@FieldMap HashMap<String, String> map);

    /**
     * 游记详情请求接口
     */
    @FormUrlEncoded
    @POST("travel/v4/traveldetail.html")
    Call<JsonResponse<TravelDetailBean>> traveldetail(@FieldMap HashMap<String, String> map);

    /**
     * 百度经纬度转换
     *
     */
    @Headers("baseurl_key:baidu")
    @GET("geoconv/v2/")
    Call<BaiduLatlng> convertBaiduPosition(@Query("coords") String coords, @Query("model") String model, @Query("ak") String ak);

    /**
     * 添加游记地点数据
     */
    @FormUrlEncoded
    @POST("travel/addPlace.html")
    Call<JsonResponse<PlaceBean>> travelAddPlace(@FieldMap HashMap<String, String> map);

    /**
     * 编辑游记地址
     */
    @FormUrlEncoded
    @POST("travel/editPlace.html")
    Call<JsonResponse<PlaceBean>> travelEditPlace(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("travel/deletePlace.html")
    Call<JsonResponse<String>> travelDeletePlace(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("travel/publishSuccess.html")
    Call<JsonResponse<PublishTravelBean>> travelPublishSuccess(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("travel/delete.html")
    Call<JsonResponse<Object>> travelDelete(@FieldMap HashMap<String, String> map);

    /**
     * Posts to a shop path rather than a travel one, yet uses the same form-map request shape as
     * the travel calls.
     */
    @FormUrlEncoded
    @POST("shop/v1/reportShop.html")
    Call<JsonResponse<ShopDetailBean>> shopV1ReportShop(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("travel/v4/suggestcontents.html")
    Call<JsonResponse<IndexRecommendBean>> suggestcontents(@FieldMap HashMap<String, Object> map);

    /**
     * Sends the caller-built RequestBody unchanged, with its own content type, instead of form
     * fields, so the caller decides the serialization, for example JSON.
     */
    @POST("gw/poi/map.html")
    Call<JsonResponse<PoiInfoBean>> poiMap(@Body RequestBody body);
}
