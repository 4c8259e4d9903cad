/*
 * Parses a custom IM message's JSON payload into a WarningTipsMessage for display as a card.
 * onProcessMessage fills the warningTips field. getExtra, getText and onGetDisplayString return
 * the same fixed bracketed label whether or not parsing succeeded. The parsed tips are read
 * through getWarningMessage and replaced through setWarningTopsMessage.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.WarningTipsMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class WarningTipsMessageBean extends TUIMessageBean {

    private WarningTipsMessage warningTips;

    @Override
    public String getExtra() {
        return "[" + "卡片消息" + "]";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            // Payload bytes are decoded with the default charset; empty data skips parsing and
            // keeps any earlier value.
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    warningTips = (JsonUtils.fromJson(data, WarningTipsMessage.class));
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            }

            // Only an absent or failed parse stores the unsupported-message string; a successful
            // parse stores nothing, and getExtra returns the label in both cases.
            if (warningTips == null) {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        return getExtra();
    }

    public WarningTipsMessage getWarningMessage() {
        return warningTips;
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setWarningTopsMessage(WarningTipsMessage warningTips) {
        this.warningTips = warningTips;
    }

}
