package com.telnetor.android.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.ServerConfig;

/**
 * The server's address under the names the screens read it by. Its one setting is ServerConfig's
 * current URL, which Retrofit reads; setServerUrl changes that and every name together.
 */
public class AppConfig {
    public static String serverUrl;
    public static String baseUrl;
    public static String BASE_URL;
    public static String HOST;
    public static String host;
    public static String apiHost;
    public static String apiBaseUrl;
    public static String cookieDomain;
    public static String cookieDomainAlt;
    public static String productionUrl;
    public static String stagingUrl;
    public static String devUrl;
    public static String userAgreementUrl;
    public static String privacyPolicyUrl;
    public static String noticeActionUrl;
    public static String AGREEMENT_PAGE;

    public static String LOGIN_PATH = "telnetor://login";
    public static String REGISTER = "user/register.html";
    public static String FORGETPASSWORD = "user/forgetPassword.html";
    public static String APP_FANSLIST = "user/v4/myFollowers.html";
    public static String SEARCH_SHOP_URL = "shop/search.html";
    public static String ESSENTIAL_LIST_QUERY_KEY = "index/v4/essential.html";
    public static String rec_dishes = "shop/recommendFood.html";

    static {
        setNames(ServerConfig.getInstance().getCurrentUrl());
    }

    /**
     * At start: a stored "server_url" replaces the environment's address, and a stored
     * "web_cookie_url" the cookie domain.
     */
    public static void load(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        String stored = prefs.getString("server_url", "");
        if (!TextUtils.isEmpty(stored)) {
            setServerUrl(stored);
        }
        String webDomain = prefs.getString("web_cookie_url", "");
        if (!TextUtils.isEmpty(webDomain)) {
            cookieDomain = webDomain;
            ApiEndpoints.domain = webDomain;
        }
    }

    /**
     * Points every request at url.
     */
    public static void setServerUrl(String url) {
        ServerConfig config = ServerConfig.getInstance();
        config.getUrls().put(config.getEnvironment(), url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
        setNames(url);
    }

    /**
     * The names hold the address ending in "/", as the paths are joined to it; ApiEndpoints' names
     * hold it without, as the older code's paths begin with "/".
     */
    private static void setNames(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        serverUrl = base;
        baseUrl = base;
        BASE_URL = base;
        HOST = base;
        host = base;
        apiHost = base;
        apiBaseUrl = base;
        ServerConfig config = ServerConfig.getInstance();
        productionUrl = config.getUrl(ServerConfig.Environment.PRODUCTION) + "/";
        stagingUrl = config.getUrl(ServerConfig.Environment.STAGING) + "/";
        devUrl = config.getUrl(ServerConfig.Environment.QA) + "/";
        cookieDomain = Uri.parse(base).getHost();
        cookieDomainAlt = "." + cookieDomain;
        userAgreementUrl = base + "user/agreement.html";
        privacyPolicyUrl = base + "user/privacy.html";
        noticeActionUrl = base + "user/notice.html";
        AGREEMENT_PAGE = userAgreementUrl;
        ApiEndpoints.baseUrl = base.substring(0, base.length() - 1);
        ApiEndpoints.BASE_URL = ApiEndpoints.baseUrl;
        ApiEndpoints.domain = cookieDomain;
    }
}
