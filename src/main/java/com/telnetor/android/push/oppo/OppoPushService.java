/*
 * Receives Heytap data messages, hands them to the SDK base class with the application context,
 * and then logs the message content.
 */
package com.telnetor.android.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import com.telnetor.android.util.Logger;

public class OppoPushService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        Logger.i(dataMessage.getContent());

    }
}
