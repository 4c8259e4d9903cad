// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush; not served): push cannot be had here, so there is no
// registration and no message arrives; the app's receivers and services keep their places.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
