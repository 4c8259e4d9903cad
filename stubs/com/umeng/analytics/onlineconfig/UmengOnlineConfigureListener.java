// Stand-in for the old Umeng SDK (analytics with online config, and self-update; the served
// com.umeng.umsdk:common lacks this API): analytics and update checks are not rebuilt here, so these
// record nothing, fetch no config and find no update.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
