/*
 * Turns failed requests into HttpCode values for the HttpResponse callbacks. handleResponse shows
 * a toast chosen by status. For codes below 500 it parses the error body as JSON to fill the
 * business code and message. On a token-expiry code it broadcasts a logout and returns a
 * no-message code instead. commonErrorIntercept maps transport exceptions to connect, timeout or
 * generic request codes, and getHttpMessage gives the user-facing text for a status.
 */
package com.rennorel.android.network.disposer;

import android.content.Intent;
import android.text.TextUtils;

import com.rennorel.android.network.BaseApplicationLike;
import com.rennorel.android.network.R;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.network.NetworkUtils;
import com.rennorel.android.utils.json.GsonFactoryUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ErrorLogger;

public class ResponseInterceptor {

    /**
     * 处理http错误响应：code >= 500 按服务器错误处理，其余解析错误体中的错误码与提示信息
     *
     * @param response {@link Response} 处理实体相关响应错误
     * @return 提取出的错误信息，提供给http与bizcode异常处理
     */
    public static <T> HttpCode handleResponse(Response<T> response) {
        // The status code and reason phrase seed the result; the steps below only set the error
        // text and business code on it.
        HttpCode msg = new HttpCode(response.code(), response.message());
        msg.setHttpCode(response.code());
        // The toast appears for every status before any parsing, including when the result is
        // later replaced by the no-message code.
        ToastUtils.show(getHttpMessage(response.code()));
        boolean isNoMsg = false;
        // Any 5xx gets the generic server error text, and its body is never read.
        if (response.code() >= 500) {
            msg.setError(HttpCode.HttpEnum.HTTP_ERROR_SERVER.getMessage());
            if (!BaseApplicationLike.debug()) {
                if (response.code() >= 500) {
                    int code = response.code();
                }
            }
        } else {
            String errMsg = null;
            try {
                // string() consumes the error body. An IOException leaves errMsg null, so the JSON
                // step is skipped and msg keeps only its status data.
                errMsg = response.errorBody().string();
                ErrorLogger.Companion.log(errMsg);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(errMsg)) {
                try {
                    JsonObject errJson = GsonFactoryUtil.getGson().fromJson(errMsg, JsonObject.class);
                    Integer errCode = null;
                    // Only a body with a code key sets the business code and can reach the logout
                    // path; otherwise the code stays as HttpCode set it.
                    if (errJson.has("code")) {
                        errCode = errJson.get("code").getAsInt();
                        msg.setErrCode(errCode);
                        isNoMsg = handleSpecialCode(errCode);
                        checkAcessToken(errCode);
                    }

                    String httpErrMsg = "";
                    String httpStatus = "";
                    if (errJson.has("message")) {
                        httpErrMsg = errJson.get("message").getAsString();
                    } else if (errJson.has("msg")) {
                        httpErrMsg = errJson.get("msg").getAsString();
                    }
                    if (errJson.has("status")) {
                        httpStatus = errJson.get("status").getAsString();
                    }

                    // Text is taken from message, then msg, then status, and otherwise from the
                    // raw body. For example, {"code":1,"status":"FAIL"} gives FAIL, and {"code":1}
                    // gives the whole JSON string.
                    if (TextUtils.isEmpty(httpErrMsg) && TextUtils.isEmpty(httpStatus)) {
                        httpErrMsg = errMsg;
                    } else if (TextUtils.isEmpty(httpErrMsg) && !TextUtils.isEmpty(httpStatus)) {
                        httpErrMsg = httpStatus;
                    }
                    String infoStr = httpErrMsg;
                    if (msg.getErrCode() == -1 && TextUtils.isEmpty(infoStr)) {
                        msg.setError(BaseApplicationLike.getApplicationContext().
                                getString(R.string.system_error));
                    } else {
                        msg.setError(infoStr);
                    }

                } catch (Exception e) {
                    // Malformed JSON, a JSON null, or a non-numeric code ends here with the JSON
                    // error text; a business code already set before the failure stays on msg.
                    msg.setError(HttpCode.HttpEnum.ERROR_JSON.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // 如果特殊处理数据，则接口方法调用后 可判断返回的code进行进一步的处理
        if (isNoMsg) {
            // The parsed msg is dropped, so callers get only the no-message code.
            return new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_NO_MSG.getCode(), HttpCode.HttpEnum.HTTP_ERROR_NO_MSG.getMessage());
        }

        return msg;
    }

    /**
     * Returns true only for the two token-expiry codes, after broadcasting the logout action
     * through the application context; the caller uses it to replace the error text.
     */
    private static boolean handleSpecialCode(int errCode) {
        boolean isNoTipErrMsg = false;
        if (errCode == HttpCode.HttpEnum.HTTP_TOKEN_EXPIRED.getCode() ||
                errCode == HttpCode.HttpEnum.HTTP_UTOKEN_EXPIRED.getCode()) {
            // 发送广播，触发登出操作
            BaseApplicationLike.getApplicationContext().sendBroadcast(new Intent("ConstantExtra.LOGOUT_ACTION"));
            isNoTipErrMsg = true;
        }

        return isNoTipErrMsg;
    }

    private static void checkAcessToken(int errCode) {
    }

    /**
     * 处理请求前的网络异常
     *
     * @param t {@link Throwable} 网络错误
     * @return HttpCode 错误码
     */
    public static HttpCode commonErrorIntercept(Throwable t) {
        HttpCode code = null;
        // SocketTimeoutException is not a SocketException, so the two checks do not overlap. For
        // example, a ConnectException, which is a SocketException, maps to the connect code.
        if (t instanceof SocketException) {
            code = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(), HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
        } else if (t instanceof SocketTimeoutException) {
            code = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_TIMEOUT.getCode(), HttpCode.HttpEnum.HTTP_ERROR_TIMEOUT.getMessage());
        }
        // Any other throwable, such as UnknownHostException, gets the generic request code with
        // the exception's own message, which can be null.
        return (code == null) ? new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_REQUEST.getCode(), t.getMessage()) :
                code;
    }

    /**
     * http请求数据返回码处理，统一提供客户端工具类使用
     *
     * @param code utils {@link NetworkUtils} 判断网络是否可用
     * @return 网络错误码对应的异常消息提示
     */
    public static String getHttpMessage(int code) {
        // With no connectivity the status is ignored and the offline text is returned.
        if (!NetworkUtils.isConnected(BaseApplicationLike.getApplicationContext())) {
            return "网络连接不可用，请稍后重试";
        }
        String errMsg = "";
        // Only the listed 4xx and 5xx statuses have their own text; for example, 408 or 507 falls
        // to the default load-failure text.
        switch (code) {
            case 400:
            case 401:
            case 403:
            case 404:
                errMsg = "资源获取失败";
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
                errMsg = "服务器开小差";
                break;
            default:
                errMsg = "加载失败";
        }

        return errMsg;
    }
}
