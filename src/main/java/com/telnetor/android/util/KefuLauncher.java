package com.telnetor.android.util;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/** Opens the customer-service chat (Qiyu Unicorn) for the consult source. */
public class KefuLauncher {

    /** showImage is the service's picture, which the chat page shows itself. */
    public static void open(Context context, String showImage, String title, ConsultSource source) {
        Unicorn.openServiceActivity(context, title, source);
    }

    public static void openConsult(Context context, String showImage, String title, ConsultSource source) {
        open(context, showImage, title, source);
    }

    /** Unread customer-service messages. */
    public static int getUnreadCount() {
        return Unicorn.getUnreadCount();
    }
}
