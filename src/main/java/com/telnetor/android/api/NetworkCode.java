/*
 * Holds the integer business codes that are compared against server replies, two of which
 * NetCommonUtils.netWorkError acts on.
 */
package com.telnetor.android.api;

public class NetworkCode {
    public static final int BIZ_RESP_OK = 200; // 正常响应编码
    /**
     * NetCommonUtils turns this code into the login_action broadcast.
     */
    public static final int BIZ_RESP_UNLOGIN = 201; // 未登录或登录超时 编码
    public static final int BIZ_RESP_ERROR = 204; // 错误信息编码
    public static final int BIZ_RESP_SESTEM = 205; // 服务器错误编码
    public static final int BIZ_RESP_DIALOG = 207; // 弹框编码
    public static final int BIZ_RESP_1007 = 1007; // 主动弹框登录编码
    public static final int BIZ_RESP_NO_BIND = 209; // 第三方未绑定
    /**
     * NetCommonUtils turns this code into the update_action broadcast.
     */
    public static final int BIZ_RESP_UPDATE = 212; // 强制版本更新
    public static final int BIZ_RESP_214 = 214; // 手机号未注册
    public static final int BIZ_ACTIVITY_END = 223; // 拼团结束

    public static final int LOGIN_300 = 300;
    public static final int LOGIN_301 = 301;
    public static final int LOGIN_302 = 302;

}
