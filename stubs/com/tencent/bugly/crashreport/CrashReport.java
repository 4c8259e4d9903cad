// Stand-in for Tencent Bugly crash reporting (served as an AAR with native libraries; not needed for
// the app to run): crash reports are not sent anywhere here.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
    }
}
