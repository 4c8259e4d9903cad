// Stand-in for the Xiaomi push SDK (not served): vendor push cannot be had here, so no command result or
// message arrives.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

    private final Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
