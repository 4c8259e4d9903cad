// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
