/*
 * OkHttp Authenticator that answers a 401 by resending the request with the stored login token, or
 * gives up. Retries are counted along the priorResponse chain and stop once the chain holds more
 * than three responses. With no stored token it broadcasts a logout action and returns null, which
 * makes OkHttp deliver the 401 as is.
 */
package com.rennorel.android.network.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import com.telnetor.android.util.ErrorLogger;

public class LoginAuthenticator implements Authenticator {

    private static final String TAG = "LoginAuthenticator";
    private Context context;

    private boolean mRefreshedTag = false;
    private String mTokenStr;
    private Object object = new Object();

    public LoginAuthenticator(Context mContext) {
        this.context = mContext;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        ErrorLogger.Companion.log(TAG, "拦截到401 -->" + response.request().url());
        mRefreshedTag = false;
        // The lock makes concurrent 401s take turns; a thread that finds mRefreshedTag set reuses
        // mTokenStr without repeating the count or token checks.
        synchronized(object) {
            if(mRefreshedTag) {
                return addHeader(response.request(), mTokenStr);
            }

            // For example, a 401 on the third resend has three prior responses, giving a count of
            // 4, so null is returned.
            int count = retryCount(response);
            if (count > 3) {
                return null;
            } else {
                ErrorLogger.Companion.log(TAG, "重试请求第" + count + "次...");
                if(mTokenStr == null){
                    ErrorLogger.Companion.log("后台刷新登录失败，强制退出");
                    context.sendBroadcast(new Intent("ConstantExtra.LOGOUT_ACTION"));
                    return null;
                } else {
                    mRefreshedTag = true;
                    return addHeader(response.request(), mTokenStr);
                }
            }
        }
    }

    /**
     * 计算当前是第几次请求（当前响应加上之前的所有响应）
     * @param response 当前响应
     * @return 请求次数
     */
    private int retryCount(Response response) {
        // Counts the current response plus each prior one; a 401 on the first resend has one prior
        // response, giving 2.
        int result = 1;
        while (true) {
            response = response.priorResponse();
            if (response == null) {
                return result;
            }
            result++;
        }
    }


    /**
     * Returns null, meaning no retry, when a token is needed but empty. A request marked "ignore"
     * has its token header removed instead of filled.
     */
    private Request addHeader(Request request, String logincToken) {
        Request.Builder builder = request.newBuilder();
        if ("ignore".equals(request.header("X-Login-Token"))) {
            // 忽略，不需要增加token
            builder.removeHeader("X-Login-Token");
        } else if (TextUtils.isEmpty(logincToken)) {
            ErrorLogger.Companion.log(TAG, "X-Login-Token为空, 取消重发");
            return null;
        } else {
            ErrorLogger.Companion.log(TAG, "请求头部加入X-Login-Token");
            builder.header("X-Login-Token", logincToken);
        }
        return builder.url(request.url()).build();
    }
}
