/*
 * Builds the app-wide objects in onCreate and hands them to the rest of the app through
 * getInstance. onCreate makes the Gson, the main-thread Handler, the UserStore and the token
 * store, and loads the stored server setting. It then gives the network layer a header interceptor
 * and a host read from AppConfig. Push starts there only when privacy consent is already stored,
 * and otherwise later through initCoreSdks. The Volley queue, React Native host, web cache and
 * Weibo API are made on first request, and many getters are aliases of the same user store or
 * account service.
 */
package com.telnetor.android.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.telnetor.android.account.AccountService;
import com.rennorel.android.network.BaseApplicationLike;
import com.rennorel.android.network.disposer.HeaderInterceptor;
import com.rennorel.android.network.interfaces.INetProtocolData;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.account.UserStore;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.push.core.CBKPush;
import com.telnetor.android.store.prefs.PrefsTokenStore;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.ui.index.bean.AppThemeBean;
import com.telnetor.android.ui.rn.module.CBKReactPackage;
import com.telnetor.android.util.ActivityStack;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.wxapi.WeiboApiCallback;

import com.telnetor.android.util.FileUtils2;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the user store, the account service and the shared handles that the
 * screens reach through getInstance()/getInstance2().
 */
public class CBKApplication extends BaseApplication {

    public AppThemeBean appTheme;

    private UserStore userStore;
    private AccountService accountService;
    private RequestQueue requestQueue;
    private IWBAPI weiboApi;
    private Handler mainHandler;
    private ReactNativeHost reactNativeHost;
    /**
     * Shared by all callers of getH5Cache; if a caller closes it, the next call opens a new one.
     */
    private DiskLruCache h5Cache;
    /** Activities between onStart and onStop; 0 means the app is in the background. */
    private int activityCount;
    /**
     * False until initCoreSdks runs, which onCreate does only when consent is already stored.
     */
    private boolean initialized;
    private boolean showEnvelopeNotice = true;
    private boolean backgroundEnabled = true;
    /**
     * Handed out as is by getRedirectionMap, so entries any caller adds are seen by all.
     */
    private final Map<String, String> redirectionMap = new HashMap<>();
    /**
     * Typefaces loaded by getTypeface, keyed by file name.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Casts the object that BaseApplication holds; onCreate assigns instance to this application.
     */
    public static CBKApplication getInstance() {
        return (CBKApplication) BaseApplication.getInstance();
    }

    public static CBKApplication getInstance2() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A plain Gson rather than GsonFactoryUtil's, so UserStore reads with Gson's default rules
        // and gives no 0 default for an empty number.
        gson = new Gson();
        mainHandler = new Handler(Looper.getMainLooper());
        // Needs gson from above, so it must stay after that assignment.
        userStore = new UserStore(this, gson);
        accountService = new PrefsTokenStore(this);
        BaseApplicationLike.application(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Runs before RetrofitUtil.init so that a stored server address is already in
        // AppConfig.serverUrl when the first request asks for the host.
        AppConfig.load(this);
        // The address is read on every createService, so a changed server setting takes effect at once.
        RetrofitUtil.init(new INetProtocolData() {
            @Override
            public HeaderInterceptor getHeaders() {
                // A new interceptor per call costs little, because its common headers live in a
                // static map that is read once.
                return new HeaderInterceptor();
            }

            @Override
            public String getHost() {
                // Ends with "/" because setNames adds it, and Retrofit requires that of a base
                // URL.
                return AppConfig.serverUrl;
            }
        }, false, null, 0);
        registerActivityLifecycleCallbacks(new ActivityCounter());
        ActivityStack.register(this);
        // "privacy" stays true until the user agrees to the policy on the splash screen.
        if (!PrefsUtils.getBoolean(this, "privacy", true, null)) {
            // On launches after consent, the SDKs start here at once.
            initCoreSdks();
        }
    }

    /**
     * Called once the user has agreed to the privacy policy (SplashActivity).
     */
    public void initCoreSdks() {
        // Set before push starts, so isInitialized is true even if push setup throws.
        initialized = true;
        CBKPush.initPushClient(this);
        CBKPush.register();
    }

    /**
     * The React Native host of the app's React screens, made on first use; it hands the app's own
     * modules (CBKReactPackage) to the React instance.
     */
    public ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(this) {
                @Override
                protected List<ReactPackage> getPackages() {
                    // CBKReactPackage is the only package listed here.
                    return Arrays.<ReactPackage>asList(new CBKReactPackage());
                }
            };
        }
        return reactNativeHost;
    }

    /**
     * Starts the React instance a few seconds after the home screen is up, so the first React
     * page opens without waiting for it.
     */
    public void preloadReactBundleDelayed() {
        // Runs on the main looper after 3000 ms. The returned manager is dropped, because calling
        // the getter is what makes the host build it on first use.
        mainHandler.postDelayed(() -> getReactNativeHost().getReactInstanceManager(), 3000);
    }

    /**
     * The disk cache of the web pages' resources (js, css, fonts), opened on first use.
     */
    public DiskLruCache getH5Cache() throws IOException {
        if (h5Cache == null || h5Cache.isClosed()) {
            // Version 1, one value per entry and at most 50 * 1024 * 1024 = 52,428,800 bytes, kept
            // in the "h5" folder of the cache directory.
            h5Cache = DiskLruCache.open(new File(getCacheDir(), "h5"), 1, 1, 50 * 1024 * 1024);
        }
        return h5Cache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * getAccount, getAccountService, getSession and getTokenHolder all return the one account
     * service made in onCreate.
     */
    @Override
    public AccountService getAccount() {
        return accountService;
    }

    @Override
    public AccountService getAccountService() {
        return accountService;
    }

    public AccountService getSession() {
        return accountService;
    }

    public AccountService getTokenHolder() {
        return accountService;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // Made on the first call, so a run that never uses Volley never creates the queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    public LocationHelper getLocationService() {
        return LocationHelper.getInstance();
    }

    /**
     * The session token of the signed-in user, null when signed out.
     */
    public String getSessionKey() {
        return accountService.getToken();
    }

    public UserStore getUserStore() {
        return userStore;
    }

    /**
     * getServiceManager through getSessionManager all return the one UserStore under other names.
     */
    public UserStore getServiceManager() {
        return userStore;
    }

    public UserStore getAccountManager() {
        return userStore;
    }

    public UserStore getUserManager() {
        return userStore;
    }

    public UserStore getGlobalData() {
        return userStore;
    }

    public UserStore getConfigManager() {
        return userStore;
    }

    public UserStore getSessionManager() {
        return userStore;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * Overwrites the count that ActivityCounter keeps, and counting then goes on from the new
     * value.
     */
    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public Map<String, String> getRedirectionMap() {
        return redirectionMap;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setShowEnvelopeNotice(boolean showEnvelopeNotice) {
        this.showEnvelopeNotice = showEnvelopeNotice;
    }

    public Typeface getTypeface(String dir, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            File file = new File(dir, name);
            // A missing file gives the default typeface and caches nothing, so the file is tried
            // again on the next call once it exists.
            if (!file.exists()) {
                return Typeface.DEFAULT;
            }
            typeface = Typeface.createFromFile(file);
            // Stored so that each font file is read from disk once.
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    /** The time album's fonts, which its pages read from the "timefont" folder. */
    private static final String[] TIME_FONTS = {"azppt.ttf", "hxbsbt.ttf", "sxzut.ttf"};

    public boolean isFontReady() {
        // True only when all three files exist; their sizes are not checked.
        return getFontCount() == TIME_FONTS.length;
    }

    /** The share of the time album's fonts in place, as its loading text shows it. */
    public String getFontProgress() {
        // With two of three fonts present, 2 * 100 / 3 = 66, giving "66%"; multiplying first keeps
        // integer division from giving 0.
        return getFontCount() * 100 / TIME_FONTS.length + "%";
    }

    private int getFontCount() {
        int count = 0;
        for (String name : TIME_FONTS) {
            if (new File(FileUtils2.getFile("timefont"), name).exists()) {
                count++;
            }
        }
        return count;
    }

    public IWBAPI getWeiboApi() {
        return weiboApi;
    }

    public void initWeibo(WeiboApiCallback callback) {
        // The API is built and registered once, and later calls reuse it.
        if (weiboApi == null) {
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            weiboApi = WBAPIFactory.createWBAPI(this);
            weiboApi.registerApp(this, authInfo);
        }
        // The callback runs at once, on the calling thread, on every call.
        callback.onApiReady(weiboApi);
    }

    /**
     * Signs the user out: the account forgets its session and the stored user goes.
     */
    public void logout() {
        // The token goes first, then UserStore.clear, which keeps the stored server type.
        accountService.logout();
        userStore.clear();
    }

    public void logout2() {
        logout();
    }

    public void performLogout(boolean notify) {
        logout();
    }

    /**
     * Counts activities between onActivityStarted and onActivityStopped into activityCount; the
     * other callbacks do nothing.
     */
    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count from going below 0, for instance when a stop arrives after
            // setActivityCount has set it to 0.
            if (activityCount > 0) {
                activityCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
