/*
 * Declares the Retrofit endpoints for albums: fetching details, saving a guide into an album,
 * deleting an album or one of its places, and following a user. Each call sends the map as form
 * fields and parses the reply into a JsonResponse.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.album.bean.AlbumDetailBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * albumSave and publishAlbum post to the same album/save.html path. They differ only in how the
 * payload is parsed (AlbumBean versus String), so pick the method that matches the type the caller
 * reads. albumDetail is the only method here that accepts Object values in its map.
 */
public interface AlbumService {
    //专辑详情
    @FormUrlEncoded
    @POST("album/v4/detail.html")
    Call<JsonResponse<AlbumDetailBean>> albumDetail(@FieldMap HashMap<String, Object> params);

    // 攻略添加到专辑
    @FormUrlEncoded
    @POST("album/save.html")
    Call<JsonResponse<AlbumBean>> albumSave(@FieldMap HashMap<String, String> params);

    //专辑删除
    @FormUrlEncoded
    @POST("album/delete.html")
    Call<JsonResponse<Object>> albumDelete(@FieldMap HashMap<String, String> params);

    // 专辑，地点删除
    @FormUrlEncoded
    @POST("album/places/delete.html")
    Call<JsonResponse<Object>> albumPlaceDelete(@FieldMap HashMap<String, String> params);

    // 专辑关注
    @FormUrlEncoded
    @POST("user/focusUser.html")
    Call<JsonResponse<Object>> focusUser(@FieldMap HashMap<String, String> params);

    //攻略添加到专辑
    @FormUrlEncoded
    @POST("album/save.html")
    Call<JsonResponse<String>> publishAlbum(@FieldMap HashMap<String, String> params);
}
