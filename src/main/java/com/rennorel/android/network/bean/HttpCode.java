package com.rennorel.android.network.bean;

/**
 * The error handed to IHttpResult.onFailure: a code (the body's code, an HTTP status or one of
 * HttpEnum's local codes) and the text to show.
 */
public class HttpCode {
    private int errCode;
    private int httpCode;
    private String error;

    public HttpCode(int errCode, String error) {
        this.errCode = errCode;
        this.error = error;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getError() {
        return error;
    }

    public String getErrMessage() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Failures found on this side, and the body codes that mean an expired login.
     */
    public enum HttpEnum {
        HTTP_RESPONSE_ERROR(-100, "返回数据异常"),
        HTTP_ERROR_SERVER(-101, "服务器开小差"),
        ERROR_JSON(-102, "数据解析错误"),
        HTTP_ERROR_NO_MSG(-103, ""),
        HTTP_ERROR_CONNECT(-104, "网络连接不可用，请稍后重试"),
        HTTP_ERROR_TIMEOUT(-105, "网络连接超时"),
        HTTP_ERROR_REQUEST(-106, "请求失败"),
        HTTP_TOKEN_EXPIRED(401, "登录已过期"),
        HTTP_UTOKEN_EXPIRED(402, "登录已过期");

        private final int code;
        private final String message;

        HttpEnum(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
