// Stand-in for the old Umeng SDK (analytics with online config, and self-update; the served
// com.umeng.umsdk:common lacks this API): analytics and update checks are not rebuilt here, so these
// record nothing, fetch no config and find no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }

    public static void setDefault() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }
}
