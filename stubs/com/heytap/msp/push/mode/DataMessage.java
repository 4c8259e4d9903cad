// Stand-in for the OPPO HeyTap push SDK (not served): vendor push cannot be had here, so registration
// reports failure and no message arrives.
package com.heytap.msp.push.mode;

public class DataMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
