/*
 * Generic endpoints whose full path is passed at call time through @Url, with the reply left as a
 * raw Gson JsonObject for the caller to parse. Two methods send form fields (String-valued or
 * Object-valued maps). getPageGwString instead sends a prebuilt RequestBody as the raw body,
 * without form encoding.
 */
package com.telnetor.android.api;

import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BasePageService {
	/**
	 * 获取集合，采用Url
	 * 
	 * @param api
	 * @param map
	 * @return
	 */
	@FormUrlEncoded
	@POST
	public Call<JsonObject> getListString(@Url String api, @FieldMap HashMap<String, String> map);



	/**
	 * 获取分页对象，采用Url
	 * 
	 * @param api
	 * @param map
	 * @return
	 */
	@FormUrlEncoded
	@POST
	public Call<JsonObject> getPageString(@Url String api, @FieldMap HashMap<String, Object> map);

    /**
     * 获取分页对象，网关协议xml
     */
    @POST
    public Call<JsonObject> getPageGwString(@Url String api, @Body RequestBody body);
}
