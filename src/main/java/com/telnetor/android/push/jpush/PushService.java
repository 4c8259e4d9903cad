/*
 * An empty JCommonService subclass; all its behavior comes from the base class.
 */
package com.telnetor.android.push.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService () {
        super();
    }
}
