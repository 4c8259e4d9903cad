// Stand-in for the QQ open SDK's Global (qqopensdk; not served): it hands out the application
// context, which the SDK would have kept at start-up; here it is read from the running process.
package com.tencent.open.utils;

import android.content.Context;

public class Global {

    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
