/*
 * Connects the app's push core to the Heytap push SDK. init keeps the context, starts the SDK and
 * reads the app id, key and secret from manifest meta-data. register must follow init, because it
 * hands the key, the secret and mPushCallback to the SDK. Registration results arrive
 * asynchronously in the callback, which saves or clears the id through PushUtils and reports to
 * CBKPush with command code 2000 or 2001. Tag and alias operations do nothing here.
 */
package com.telnetor.android.push.oppo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.telnetor.android.push.core.CBKPush;
import com.telnetor.android.push.core.IPushClient;
import com.telnetor.android.push.core.util.PushUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import com.telnetor.android.util.Logger;

public class OppoPushClient implements IPushClient {
    private Context mContext;

    private static final String OPPO_APPID = "OPPO_APPID";
    private static final String OPPO_APPKEY = "OPPO_APPKEY";
    private static final String OPPO_APPSECRET = "OPPO_APPSECRET";
    public static final String OPPOPUSH_PLATFORM_NAME = "oppo";

    public static final int OPPOPUSH_PLATFORM_CODE = 1004;

    private String mAppId;
    private String mAppKey;
    private String mAppSecret;

    @Override
    public String getPushToken() {
        return PushUtils.getPushToken(OPPOPUSH_PLATFORM_NAME);
    }


    @Override
    public String getPlatformName() {
        return OPPOPUSH_PLATFORM_NAME;

    }

    @Override
    public int getPlatformCode() {
        return OPPOPUSH_PLATFORM_CODE;

    }

    @Override
    public void init(Context context) {
        mContext = context;
        HeytapPushManager.init(context, true);

        try {
            // If the package lookup fails or the meta-data bundle is missing, the exception is
            // caught and logged, and the fields keep whatever was assigned before the failure. For
            // example, a missing OPPO_APPKEY leaves mAppId set and mAppKey and mAppSecret null. A
            // value such as " xyz123 " is trimmed and then cut to "123".
            BaseBundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            // the first three characters of each manifest value are a prefix and are dropped
            mAppId = metaData.getString(OPPO_APPID).trim().substring(3);
            mAppKey = metaData.getString(OPPO_APPKEY).trim().substring(3);
            mAppSecret = metaData.getString(OPPO_APPSECRET).trim().substring(3);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error("can't find " + OPPO_APPID + " or " + OPPO_APPKEY + " in AndroidManifest.xml");
        } catch (NullPointerException e) {
            e.printStackTrace();
            Logger.error("can't find " + OPPO_APPID + " or " + OPPO_APPKEY + " in AndroidManifest.xml");
        }

    }

    @Override
    public void register() {
        // Uses the key and secret set by init. The outcome is not returned here; it comes back
        // later through mPushCallback.onRegister.
        HeytapPushManager.register(mContext,mAppKey,mAppSecret,mPushCallback);
        HeytapPushManager.requestNotificationPermission();

    }

    @Override
    public void unRegister() {
        // Clears the saved id and reports success (code 2001, result 0) right away, without
        // waiting for the SDK. onUnRegister performs the same clear and report when the SDK
        // answers with code 0.
        HeytapPushManager.unRegister();
        PushUtils.deleteRegId();
        CBKPush.transmitCommandResult(mContext,2001,0,null,null,null);
    }

    @Override
    public void getTags() {

    }

    @Override
    public void addTags(String... tags) {

    }

    @Override
    public void deleteTags(String... tags) {

    }

    @Override
    public void bindAlias(String alias) {

    }

    @Override
    public void unBindAlias(String alias) {

    }

    @Override
    public void getAlias() {

    }

    /**
     * Result listener given to the SDK in register, where code 0 means success. A successful
     * register with an empty id saves and reports nothing. A nonzero code is only logged, so
     * CBKPush is never told about a failure.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(int i, String s) {
            Logger.i("code--> "+i+"  s-->"+s);
            if (i ==0){
                if (!TextUtils.isEmpty(s)){
                    Logger.i("regId-->"+s);
                    PushUtils.saveRegId(s);
                    CBKPush.transmitCommandResult(mContext, 2000, 0, s, null, null);
                }
            }else {
                Logger.error("oppo push register err :"+s);
            }
        }

        @Override
        public void onUnRegister(int i) {
            if (i == 0) {
                PushUtils.deleteRegId();
                CBKPush.transmitCommandResult(mContext,2001,0,null,null,null);

            }
        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onGetPushStatus(final int code, int status) {

        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {

        }
    };


}
