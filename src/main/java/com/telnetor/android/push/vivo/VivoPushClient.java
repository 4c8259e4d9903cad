/*
 * Adapts the vivo PushClient singleton to the app's IPushClient contract. init stores the
 * application context and initializes the SDK. Every later call fetches the singleton with that
 * stored context, so init must run first. turnOnPush and turnOffPush report through listeners:
 * state 0 saves or clears the registration id in PushUtils and sends CBKPush code 2000 or 2001
 * with result 0. Alias calls go to the SDK with listeners that ignore the outcome, and tag calls
 * do nothing.
 */
package com.telnetor.android.push.vivo;

import android.content.Context;

import com.telnetor.android.push.core.CBKPush;
import com.telnetor.android.push.core.IPushClient;
import com.telnetor.android.push.core.util.PushUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import com.telnetor.android.util.Logger;

public class VivoPushClient implements IPushClient {

    private Context mContext;

    public static final String VIVOPUSH_PLATFORM_NAME = "vivo";

    public static final int VIVOPUSH_PLATFORM_CODE = 1005;


    @Override
    public String getPushToken() {
        return PushUtils.getPushToken(VIVOPUSH_PLATFORM_NAME);

    }

    @Override
    public String getPlatformName() {
        return VIVOPUSH_PLATFORM_NAME;
    }

    @Override
    public int getPlatformCode() {
        return VIVOPUSH_PLATFORM_CODE;
    }

    @Override
    public void init(Context context) {
        // Keeping the application context rather than the one passed in stops the long-lived SDK
        // singleton from holding on to a shorter-lived context.
        mContext = context.getApplicationContext();


        // Any exception from initialize is printed and swallowed. Later calls still run against
        // the singleton whatever the outcome.
        try {
            PushClient.getInstance(mContext).initialize();
            Logger.i("vivo");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void register() {
        PushClient.getInstance(mContext).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.i( "state--" + state+"getRegId--"+PushClient.getInstance(mContext).getRegId());
                // Nonzero states are only logged, so no failure result is sent. The id is read
                // from the singleton twice, once to save it and once to report it.
                if (state == 0) {
                    PushUtils.saveRegId(PushClient.getInstance(mContext).getRegId());
                    CBKPush.transmitCommandResult(mContext, 2000, 0, PushClient.getInstance(mContext).getRegId(), null, null);
                }
            }
        });
    }

    @Override
    public void unRegister() {
        PushClient.getInstance(mContext).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.writeTag(VIVOPUSH_PLATFORM_NAME, "state--" + state);
                // Only state 0 clears the saved id and reports code 2001; any other state leaves
                // the stored id in place.
                if (state == 0) {
                    PushUtils.deleteRegId();
                    CBKPush.transmitCommandResult(mContext, 2001, 0, null, null, null);

                }
            }
        });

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
        PushClient.getInstance(mContext).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
    }

    @Override
    public void unBindAlias(String alias) {

        PushClient.getInstance(mContext).unBindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
    }

    @Override
    public void getAlias() {
        PushClient.getInstance(mContext).getAlias();

    }
}
