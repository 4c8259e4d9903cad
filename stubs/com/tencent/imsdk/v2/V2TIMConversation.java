// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;

    private String draftText;

    public String getDraftText() {
        return draftText;
    }
}
