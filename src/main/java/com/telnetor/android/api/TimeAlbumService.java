/*
 * Declares the Retrofit calls for event photo albums, print status, drafts, sharing and time-book
 * tasks. Typed bodies such as TaBody and DraftBody are serialized by the converter registered on
 * the Retrofit instance, while RequestBody parameters are posted as given. The last two methods
 * send form fields instead.
 */
package com.telnetor.android.api;

import com.telnetor.android.ui.bean.DraftBody;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.TAPrintBean;
import com.telnetor.android.ui.bean.TaAlbumBean;
import com.telnetor.android.ui.bean.TaBody;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.bean.TaskDetailBean;
import com.telnetor.android.ui.timealbum.bean.TimeAlbumHomeBean;
import com.rennorel.android.network.bean.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TimeAlbumService {
    /**
     * 活动相册
     */
    @POST("gw/timebook/event/album/query.html")
    Call<JsonResponse<TaAlbumBean>> getTaAlbum(@Body TaBody taBody);

   /**
     * 活动地址打点
     */
    @POST("gw/timebook/event/address/mark.html")
    Call<JsonResponse<Boolean>> checkTaAddressMarked(@Body TaBody taBody);

   /**
     * 打印状态
     */
    @POST("gw/timebook/event/print.html")
    Call<JsonResponse<TAPrintBean>> getPrintStatus(@Body TaBody taBody);

   /**
     * 上传图片接口
     */
    @POST("gw/timebook/event/album/save.html")
    Call<JsonResponse<Boolean>> uploadTaImgs(@Body TaBody taBody);

    /**
     * Unlike getTaAlbum and uploadTaImgs, which pass a TaBody for the converter to serialize, this
     * takes a RequestBody the caller has already encoded.
     */
    @POST("gw/timebook/event/album/share.html")
    Call<JsonResponse<ShareModel>> timeBookEventAlbumShare(@Body RequestBody taBody);

    @POST("gw/timebook/content/draft.html")
    Call<JsonResponse<String>> getDraftDetail(@Body DraftBody body);

    @POST("gw/timebook/event/index.html")
    Call<JsonResponse<TimeAlbumHomeBean>> gwTimebookEventIndex(@Body RequestBody body);

    @POST("gw/timebook/content/agree.html")
    Call<JsonResponse<Object>> gwTimebookContentAgree(@Body RequestBody body);

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root of the base URL and
     * drops any path segment the base URL carries. The other paths in this interface are appended
     * to the base path instead.
     */
    @POST("/gw/timebook/content/share.html")
    Call<JsonResponse<Object>> timeBookContentShare(@Body RequestBody body);


    @FormUrlEncoded
    @POST("time/book/task.html")
    Call<JsonResponse<TaskDetailBean>> timeBookTask(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("travel/v4/images.html")
    Call<JsonResponse<ArrayList<ImagesBean>>> travelV4Images(@FieldMap HashMap<String, Object> params);
}
