// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class ConsultSource {

    public long groupId;
    public long staffId;
    public ProductDetail productDetail;
    public boolean isSendProductonRobot;
    public SessionLifeCycleOptions sessionLifeCycleOptions;

    public ConsultSource(String uri, String title, String custom) {
    }
}
