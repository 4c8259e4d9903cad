/*
 * Wraps a custom IM message whose JSON payload decodes to a TextImageMessage, held in the
 * voucherMessage field. onProcessMessage parses the custom element's bytes and stores one of two
 * strings with setExtra: the card label if parsing produced an object, or the unsupported-message
 * string if it did not. getExtra, getText and onGetDisplayString all return the same fixed
 * bracketed label, whatever was parsed. The parsed object is exposed through getVoucherMessage and
 * can be replaced with setVoucherMessage.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.TextImageMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class TextImageMessageBean extends TUIMessageBean {

    private TextImageMessage voucherMessage;

    @Override
    public String getExtra() {
        return "[" + "卡片消息" + "]";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            // Decoded with the default charset; an empty string skips parsing and keeps any
            // earlier value.
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    voucherMessage = (JsonUtils.fromJson(data, TextImageMessage.class));
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            }

            // A null field here means no data, empty data or a thrown parse; the field is not
            // reset first, so a value from an earlier call also counts as success.
            if (voucherMessage != null) {
                setExtra("[卡片消息]");
            } else {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public String toString() {
        return "TextImageMessageBean{" +
                "voucherMessage=" + voucherMessage +
                '}';
    }

    public String getText() {
        return getExtra();
    }

    public TextImageMessage getVoucherMessage() {
        return voucherMessage;
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setVoucherMessage(TextImageMessage voucherMessage) {
        this.voucherMessage = voucherMessage;
    }

}
