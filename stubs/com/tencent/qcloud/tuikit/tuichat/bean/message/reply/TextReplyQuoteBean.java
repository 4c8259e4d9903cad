// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class TextReplyQuoteBean extends TUIReplyQuoteBean {
}
