// Stand-in for the JiGuang JMLink deep-link SDK (not served): its link service cannot be had here, so no
// link is resolved and a replay reports that there is nothing to replay.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

public class JMLinkAPI {

    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void register(JMLinkCallback callback) {
    }

    public void unregisterDefault() {
    }

    public void routerV2(Uri uri) {
    }

    public void replay(ReplayCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
