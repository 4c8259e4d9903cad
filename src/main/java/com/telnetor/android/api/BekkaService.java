/*
 * Declares the Retrofit endpoints for the private-map and VIP screens: the map index, a list call
 * whose path is given at run time, the index columns, and the VIP home page. All are form-encoded
 * POSTs. bekkaIndex takes any Map, and the list call accepts Object values.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.club.bean.BekkaIndexBean;
import com.telnetor.android.ui.club.bean.BekkaListBean;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BekkaService {

    //    私房地图
    @FormUrlEncoded
    @POST("bekka/index.html")
    Call<JsonResponse<BekkaIndexBean>> bekkaIndex(@FieldMap Map<String, String> params);



    /**
     *  通用集合返回结果
     *
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<JsonResponse<BekkaListBean>> bekkaIndexList(@Url String url, @FieldMap HashMap<String, Object> params);


    /**
     * Parses the column array directly into a list of BekkaIndexBean.ColumnsEntity, the same
     * nested type the index reply uses, so the same column handling can serve both responses.
     */
    @FormUrlEncoded
    @POST("bekka/index/column.html")
    Call<JsonResponse<ArrayList<BekkaIndexBean.ColumnsEntity>>> bekkaIndexColumn(@FieldMap HashMap<String, String> params);

    // VIP首页
    @FormUrlEncoded
    @POST("v2/vip/index.html")
    Call<JsonResponse<ClubIndexBean>> vipIndex(@FieldMap HashMap<String, String> params);



}
