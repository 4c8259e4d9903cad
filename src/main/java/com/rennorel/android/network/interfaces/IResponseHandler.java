/*
 * Contract for mapping a Retrofit response to an HttpCode error description.
 */
package com.rennorel.android.network.interfaces;

import com.rennorel.android.network.bean.HttpCode;

import retrofit2.Response;

public interface IResponseHandler {
    /*
    * 处理响应的错误码，返回对应的错误信息
    * */
    <T> HttpCode handleResponse(Response<T> response);
}
