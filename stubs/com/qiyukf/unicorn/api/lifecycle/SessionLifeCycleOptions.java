// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        return this;
    }

    public SessionLifeCycleOptions setQuitQueuePrompt(String quitQueuePrompt) {
        return this;
    }
}
