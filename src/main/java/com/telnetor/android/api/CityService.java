/*
 * Declares the Retrofit endpoints for city lists: one older item list and two v3 lists. All are
 * form-encoded POSTs with String-valued maps.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.city.model.CityEntity;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * itemCitylist parses a single CityEntity object, while both v3 methods parse an array.
 */
public interface CityService {

	/**
	 * 城市、分区列表
	 */
	@FormUrlEncoded
	@POST("item/citylist.html")
	public Call<JsonResponse<CityEntity>> itemCitylist(@FieldMap HashMap<String, String> params);

    /**
     * Parses an array of ItemsDetailEntity.
     */
    @FormUrlEncoded
    @POST("city/v3/country/cityList.html")
    Call<JsonResponse<ArrayList<ItemsDetailEntity>>> cityV3Citylist(@FieldMap HashMap<String, String> params);

    /**
     * The search call returns the same element type as the listing call.
     */
    @FormUrlEncoded
    @POST("city/v3/searchCityList.html")
    Call<JsonResponse<ArrayList<ItemsDetailEntity>>> cityV3SearchCitylist(@FieldMap HashMap<String, String> params);
}
