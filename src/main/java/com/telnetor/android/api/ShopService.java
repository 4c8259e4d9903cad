package com.telnetor.android.api;

import com.telnetor.android.ui.bean.ShopComment;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.shop.bean.BrandDetailBean;
import com.telnetor.android.ui.shop.bean.ShopDetailBean;
import com.telnetor.android.ui.travels.bean.CourseBean;
import com.telnetor.android.ui.travels.bean.TravelTagBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 商户相关服务接口
 */
public interface ShopService {

    /**
     * 商户详情
     * @param params  商户ID（shopId）,行程所在城市id（cityId）
     */
    @FormUrlEncoded
    @POST("shop/detail.html")
    Call<JsonResponse<ShopDetailBean>> shopDetail(@FieldMap HashMap<String, String> params);

    /**
     * 城市下全部商户的标签
     * @param params  城市ID（cityId）
     */
    @FormUrlEncoded
    @POST("shop/relatedTags.html")
    Call<JsonResponse<TravelTagBean>> shopRelatedTags(@FieldMap HashMap<String, String> params);

    /**
     *商家关联的行程
     * @param params shopId   start  pageSize  gift  sortType tagId
     */
    @FormUrlEncoded
    @POST("shop/relatedTravels.html")
    Call<JsonResponse<UserCollections<ShopComment>>> shopRelatedTravels(@FieldMap HashMap<String, Object> params);

    /**
     * 新建商户
     * @param params shopName address Tel
     */
    @FormUrlEncoded
    @POST("shop/add.html")
    Call<JsonResponse<ShopEntity>> addShop(@FieldMap HashMap<String, String> params);

    /**
     * 查询酒店商户
     * @param params sLat sLng keywords
     */
    @FormUrlEncoded
    @POST("shop/simpleShop.html")
    Call<JsonResponse<ShopEntity>> shopSimpleShop(@FieldMap HashMap<String, String> params);

    /**
     *上报商户
     */
    @FormUrlEncoded
    @POST("shop/v1/reportShop.html")
    Call<JsonResponse<Object>> shopReportShop(@FieldMap HashMap<String, String> params);


    /**
     * 课程列表
     */
    @FormUrlEncoded
    @POST("shop/courseCategory.html")
    Call<JsonResponse<UserCollections<CourseBean>>> shopCourseCategory(@FieldMap HashMap<String, String> params);


    /**
     * 品牌详情
     * @param params position
     */
    @FormUrlEncoded
    @POST("brand/index.html")
    Call<JsonResponse<BrandDetailBean>> brandIndex(@FieldMap HashMap<String, String> params);

    /**
     * 品牌详情列表
     */
    @FormUrlEncoded
    @POST("brand/travelList.html")
    Call<JsonResponse<UserCollections<IndexRecommendItemBean>>> brandTravelList(@FieldMap HashMap<String, Object> params);

}
