/*
 * Represents a link card carried as JSON in a custom IM message. onProcessMessage parses the
 * payload into a VoucherMessage. The title then drives the display text, and the nested button
 * supplies a label, an action type, an address and a parameter map. Each accessor checks for a
 * missing message or button and falls back to an empty string, 0, null or the unsupported-message
 * string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.VoucherMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.HashMap;

public class VoucherMessageBean extends TUIMessageBean {

    private VoucherMessage voucherMessage;

    @Override
    public String getExtra() {
        if (voucherMessage != null) {
            return "[" + "链接" + "]" + voucherMessage.title;
        }
        return ServiceInitializer.getAppContext().getString(R.string.no_support_msg);
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    voucherMessage = (JsonUtils.fromJson(data, VoucherMessage.class));
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            }

            // The stored extra matches what getExtra computes from the same title.
            if (voucherMessage != null) {
                setExtra("[" + "链接" + "]" + voucherMessage.title);
            } else {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    /**
     * getText returns the bare title, while getExtra puts a bracketed label before it; when
     * nothing was parsed, both give the unsupported-message string.
     */
    public String getText() {
        if (voucherMessage != null) {
            return voucherMessage.title;
        }
        return getExtra();
    }

    public VoucherMessage getVoucherMessage() {
        return voucherMessage;
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setVoucherMessage(VoucherMessage voucherMessage) {
        this.voucherMessage = voucherMessage;
    }

    public String getButtonText() {
        if (voucherMessage != null && voucherMessage.button != null) {
            return voucherMessage.button.title;
        }
        return "";
    }

    /**
     * Returns 0 when there is no button, so callers cannot tell that case from a button whose type
     * is 0.
     */
    public int getButtonAction() {
        if (voucherMessage != null && voucherMessage.button != null) {
            return voucherMessage.button.type;
        }
        return 0;
    }

    public String getApiUrl() {
        if (voucherMessage != null && voucherMessage.button != null) {
            return voucherMessage.button.way;
        }
        return "";
    }

    /**
     * Returns the button's own parameter map reference. Unlike the string getters, the fallback
     * here is null, so callers must check for null before reading it.
     */
    public HashMap<String, Object> getApiRequest(){
        if (voucherMessage != null && voucherMessage.button != null) {
            return voucherMessage.button.param;
        }
        return null;
    }
}
