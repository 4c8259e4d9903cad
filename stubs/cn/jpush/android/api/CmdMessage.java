// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush; not served): push cannot be had here, so there is no
// registration and no message arrives; the app's receivers and services keep their places.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {

    public int cmd;
    public Bundle extra;
}
