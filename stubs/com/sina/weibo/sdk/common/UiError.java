// Stand-in for the Weibo SDK (old and new API; the served io.github.sinaweibosdk:core holds only the new
// one): Weibo sign-in and share cannot be had here, so it reports that Weibo is not available.
package com.sina.weibo.sdk.common;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
