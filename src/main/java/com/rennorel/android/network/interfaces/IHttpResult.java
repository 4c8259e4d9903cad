package com.rennorel.android.network.interfaces;

import com.rennorel.android.network.bean.HttpCode;

/**
 * HttpResponse calls onSuccess only with a non-null body. Null bodies and errors both go to
 * onFailure.
 */
public interface IHttpResult<T> {

    /**
     * 请求成功时回调
     *
     * @param data 返回响应正确的数据 数据模型
     * @see com.rennorel.android.network.disposer.HttpResponse
     */
    void onSuccess(T data);

    /**
     * 所有处理的错误信息都处理后的结果，可直接提供给界面展示
     * @param errCode 见{@link HttpCode}
     */
    void onFailure(HttpCode errCode);

    /**
     * http请求完成后调用，
     * 可以用来结束dialog等相关界面显示
     */
    void onHttpComplete();

}
