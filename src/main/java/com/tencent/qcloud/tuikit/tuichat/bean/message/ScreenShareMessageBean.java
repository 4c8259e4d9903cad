/*
 * Turns a custom IM message carrying JSON into a screen-share card. onProcessMessage parses the
 * custom element's bytes into a ScreenShareMessage and stamps it with the message's ID. getExtra,
 * getText and onGetDisplayString all return the same bracketed label built from that parsed state.
 * The parsed object is the only state, read back by getScreenMessage and replaced by
 * setScreenMessage.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ScreenShareMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class ScreenShareMessageBean extends TUIMessageBean {

    private ScreenShareMessage screenMessage;

    @Override
    public String getExtra() {
        // Once a card is parsed, its message ID is appended to the label, so cards with different
        // IDs show different text; before parsing, or after a failed parse, only the bare label is
        // returned.
        if (screenMessage != null) {
            return "[" + "卡片消息" + "]" + screenMessage.msg_Id;
        }
        return "[" + "卡片消息" + "]";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            // The payload bytes are decoded with the platform default charset; an empty result
            // skips parsing and leaves the field as it was.
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    screenMessage = (JsonUtils.fromJson(data, ScreenShareMessage.class));
                    // The ID is overwritten with the IM message's own ID, whatever the JSON held;
                    // any exception thrown while parsing or assigning lands in the catch below.
                    screenMessage.msg_Id = v2TIMMessage.getMsgID();
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            }

            // The unsupported-message string is stored with setExtra only when nothing was parsed;
            // getExtra in this class builds the label itself rather than returning this stored
            // value.
            if (screenMessage == null) {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public ScreenShareMessage getScreenMessage() {
        return screenMessage;
    }

    public String getText() {
        return getExtra();
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setScreenMessage(ScreenShareMessage screenMessage) {
        this.screenMessage = screenMessage;
    }
}
