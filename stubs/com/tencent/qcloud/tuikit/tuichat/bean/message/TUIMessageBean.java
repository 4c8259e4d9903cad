// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public abstract class TUIMessageBean {

    protected int status;
    protected String sender;
    protected String faceUrl;
    private String extra;

    /** Reads the app's own content out of the IM message. */
    public abstract void onProcessMessage(V2TIMMessage message);

    /** The text shown for the message in lists. */
    public abstract String onGetDisplayString();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return !TextUtils.isEmpty(sender) && TextUtils.equals(sender, TUILogin.getLoginUser());
    }
}
