/*
 * Holds the Application, its Context and a debug flag in static fields for code with no Context of
 * its own. application(...) must run before getApplicationContext() returns non-null.
 */
package com.rennorel.android.network;

import android.app.Application;
import android.content.Context;

public class BaseApplicationLike {
    protected  static boolean isDebug = false;
    protected static Application mApplication;
    protected static Context mContext;

    public static void application(Application application) {
        mApplication = application;
        mContext = application;
    }

    public static void debug(boolean debug) {
        isDebug = debug;
    }
    public static boolean debug() {
        return isDebug;
    }
    public static Context getApplicationContext(){
        return mContext;
    }
}
