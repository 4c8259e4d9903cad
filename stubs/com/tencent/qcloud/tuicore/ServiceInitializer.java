// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
// TUIKit keeps the application context from start-up; here it is read from the running process.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class ServiceInitializer {

    private static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return appContext;
    }
}
