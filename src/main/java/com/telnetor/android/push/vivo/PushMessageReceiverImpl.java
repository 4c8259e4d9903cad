/*
 * Receives vivo push SDK callbacks. Only the registration-id callback does work here; clicks and
 * transmission messages fall through to the base receiver.
 */
package com.telnetor.android.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.telnetor.android.push.core.util.PushUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import com.telnetor.android.util.Logger;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {


    @Override
    public void onReceiveRegId(Context context, String s) {
        Logger.i( " onReceiveRegId= " + s);
        // A null or empty id is ignored, so any previously saved id is kept. Unlike
        // VivoPushClient.register, nothing is reported to CBKPush here.
        if (!TextUtils.isEmpty(s)){
            PushUtils.saveRegId(s);
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        super.onNotificationMessageClicked(context, msg);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
        super.onTransmissionMessage(context, msg);
    }
}
