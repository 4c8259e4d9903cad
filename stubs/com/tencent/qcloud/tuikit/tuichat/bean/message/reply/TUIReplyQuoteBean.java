// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

/** The quote shown when a message is replied to; the message bean names its kind. */
public abstract class TUIReplyQuoteBean {
}
