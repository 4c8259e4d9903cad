// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
package com.qiyukf.unicorn.api;

import android.content.Context;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;

public class Unicorn {

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static void toggleNotification(boolean on) {
    }

    public static void addPushMessageListener(OnPushMessageListener listener) {
    }

    public static void removePushMessageListener(OnPushMessageListener listener) {
    }
}
