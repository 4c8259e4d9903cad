/*
 * Declares the Retrofit calls behind the hot-sale, group-buy, price and stock listings. The
 * hotsale v1 paths take a prebuilt RequestBody that is sent unchanged, while the groupon, price
 * and stock paths are form posts built from maps. Each method returns an unexecuted Call wrapped
 * in JsonResponse. Paged results use UserCollections, and the module and channel lists use plain
 * List.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.sale.bean.HotSaleTabBean;
import com.telnetor.android.ui.sale.bean.HotSalesBean;
import com.telnetor.android.ui.sale.bean.HotSalesDetailsEntity;
import com.telnetor.android.ui.sale.bean.HotSalesListBean;
import com.telnetor.android.ui.sale.bean.HotSalesModuleBean;
import com.telnetor.android.ui.sale.bean.ItemPriceBean;
import com.telnetor.android.ui.sale.bean.ItemsHotelFilterBean;
import com.telnetor.android.ui.sale.bean.SpellGroupBean;
import com.telnetor.android.ui.sale.bean.SpellGroupItemEntity;
import com.telnetor.android.ui.sale.bean.StockItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SaleService {
    /**
     * 附近推荐
     */
    @POST("hotsale/v1/nearby/query.html")
    Call<JsonResponse<UserCollections<SuggestItemsEntity>>> hotsaleV1NearbyQuery(@Body RequestBody body);

    /**
     * Returns every module as a plain List in one response. A single module's details come from
     * the separate hotsaleV1IndexModule call, so showing a list and opening one entry takes two
     * requests.
     */
    @POST("hotsale/v1/index/module/list.html")
    Call<JsonResponse<List<HotSalesModuleBean>>> hotsaleV1IndexModuleList(@Body RequestBody body);


    /**
     * 拼团banner
     */
    @FormUrlEncoded
    @POST("groupon/v2/banner.html")
    Call<JsonResponse<SpellGroupBean>> groupOnV2Banner(@FieldMap HashMap<String, String> params);

    /**
     * 拼团列表
     */
    @FormUrlEncoded
    @POST("groupon/v2/page.html")
    Call<JsonResponse<UserCollections<SpellGroupItemEntity>>> groupOnV2Page(@FieldMap HashMap<String, String> params);
    /**
     * 拼团结束列表
     */
    @FormUrlEncoded
    @POST("groupon/over/page.html")
    Call<JsonResponse<UserCollections<SpellGroupItemEntity>>> hotsaleSpellGroupOver(@FieldMap HashMap<String, Object> params);



    /**
     * 价格
     *
     * @param params itemId
     */
    @FormUrlEncoded
    @POST("items/price.html")
    Call<JsonResponse<ItemPriceBean>> itemsPrice(@FieldMap HashMap<String, String> params);

    /**
     * 拍卖列表
     */
    @FormUrlEncoded
    @POST("stock/list.html")
    Call<JsonResponse<UserCollections<StockItemBean>>> stockList(@FieldMap HashMap<String, Object> params);

    /**
     * 惊喜抢的酒店筛选器
     */
    @FormUrlEncoded
    @POST("stock/filter.html")
    Call<JsonResponse<ItemsHotelFilterBean>> stockFilters(@FieldMap HashMap<String, String> params);

    /**
     * Like every hotsale v1 call, the body is posted as given, so the caller sets its media type
     * and field layout. Retrofit applies no conversion to it.
     */
    @POST("hotsale/v1/index/header.html")
    Call<JsonResponse<HotSalesBean>> hotsaleV1IndexHeader(@Body RequestBody body);

    @POST("hotsale/v1/index/module.html")
    Call<JsonResponse<HotSalesDetailsEntity>> hotsaleV1IndexModule(@Body RequestBody body);

    @POST("hotsale/v1/item/list.html")
    Call<JsonResponse<HotSalesListBean>> hotsaleV1ItemList(@Body RequestBody body);

    /**
     * Returns the same ItemsHotelFilterBean as stockFilters, but that call posts form fields and
     * this one takes a JSON body. The same filter parsing therefore serves both endpoints, while
     * each request is built differently.
     */
    @POST("hotsale/v1/item/filters.html")
    Call<JsonResponse<ItemsHotelFilterBean>> hotsaleV1ItemFilters(@Body RequestBody body);
    /**
     * Returns the channel tabs as a plain List, not wrapped in UserCollections, so the response
     * has no paging and all tabs arrive at once.
     */
    @POST("hotsale/v1/channel/list.html")
    Call<JsonResponse<List<HotSaleTabBean>>> hotsaleV1ChannelList(@Body RequestBody body);
}
