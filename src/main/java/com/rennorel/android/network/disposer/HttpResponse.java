/*
 * Adapts an RxJava Observer to the IHttpResult callbacks. onError turns any throwable into an
 * HttpCode through ResponseInterceptor, then calls onFailure and onHttpComplete. onNext passes a
 * non-null body to onSuccess and reports a response error for null. Both paths first cancel the
 * request registered under the tag, so setTag must come before subscribing for that lookup to
 * work.
 */
package com.rennorel.android.network.disposer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.interfaces.IHttpResult;
import com.rennorel.android.network.utils.RequestManager;

import retrofit2.HttpException;

/**
 * 请求回调封装，统一处理错误码并分发成功或失败的结果
 */
public abstract class HttpResponse<T> implements Observer<T>, IHttpResult<T> {

    /**
     * 请求的tag标识，用于可手动取消掉接口请求
     */
    private String tag;

    /**
     * 网络异常类的捕获
     * 见ResponseInterceptor class
     *
     * @param error {@link Throwable} 网络错误
     */
    @Override
    public void onError(Throwable error) {
        HttpCode errMsg = null;
        if (error instanceof HttpException) {
            // Only HTTP status errors carry a Retrofit response whose code and error body can be
            // parsed; every other throwable is classified by its type.
            errMsg = ResponseInterceptor.handleResponse(((HttpException) error).response());
        } else {
            errMsg = ResponseInterceptor.commonErrorIntercept(error);
        }
        RequestManager.getInstance().cancelRequest(tag);
        onFailure(errMsg);
        // Called here because an Observable that errors never calls onComplete.
        onHttpComplete();
    }

    /**
     * 正确成功回调的数据返回，body为空时按响应错误处理
     *
     * @param body 返回的实体
     */
    @Override
    public void onNext(T body) {
        RequestManager.getInstance().cancelRequest(tag);
        if (body != null) {
            onSuccess(body);
        } else {
            onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(), HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        onHttpComplete();
    }

    @Override
    public void onHttpComplete() {

    }

    @Override
    public void onSubscribe(Disposable subscribe) {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
