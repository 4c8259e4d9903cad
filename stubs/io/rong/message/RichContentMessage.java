// Stand-in for the RongCloud IM SDK (old IMKit 2.x API; not served): its IM service cannot be had here, so
// the client is never connected: it holds no conversations or unread messages and sends nothing.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {

    private final String title;
    private final String content;
    private final String imgUrl;
    private String extra;

    public RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
