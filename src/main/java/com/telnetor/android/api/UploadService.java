/*
 * Declares one Retrofit POST that sends a caller-built RequestBody to the hot-sale item list and
 * decodes a HotSalesListBean.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.sale.bean.HotSalesListBean;
import com.rennorel.android.network.bean.JsonResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UploadService {
    @POST("hotsale/v1/item/list.html")
    Call<JsonResponse<HotSalesListBean>> getJson(@Body RequestBody body);
}
