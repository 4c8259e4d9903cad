// Stand-in for the RongCloud IM SDK (old IMKit 2.x API; not served): its IM service cannot be had here, so
// the client is never connected: it holds no conversations or unread messages and sends nothing.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {

    public RichContentMessage(String title, String content, String imgUrl) {
    }

    public void setExtra(String extra) {
    }
}
