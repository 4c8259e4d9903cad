// Stand-in for Tencent TUIKit (tuiconversation; not served): the IM service behind it cannot be had here, so
// no conversation loads and no conversation event arrives.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

public class DraftInfo {

    private String draftText;
    private long draftTime;

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTime() {
        return draftTime;
    }
}
