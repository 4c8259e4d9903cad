/*
 * Serializable holder of a conversationType string and a version number, exposed through getters
 * and setters.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class MessageConversationBean implements Serializable {

    /**
     * Starts at VERSION (1) for every new instance, and changes only through setVersion.
     */
    private int version = VERSION;
    private String conversationType;

    /**
     * Compile-time constant, so using it in the field initializer above is valid despite being
     * declared later.
     */
    public static final int VERSION = 1;

    @Override
    public String toString() {
        return "MessageConversationBean{" +
                "version=" + version +
                ", conversationType='" + conversationType + '\'' +
                '}';
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }
}
