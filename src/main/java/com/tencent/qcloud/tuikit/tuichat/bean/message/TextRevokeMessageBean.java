/*
 * Builds revoke-notice text for a custom IM message. onProcessMessage parses the custom element's
 * JSON with Gson into a TextRevokeMessage. getText, getExtra and onGetDisplayString all produce
 * the same sentence with a revoker name inserted. A name set through setText takes priority over
 * the parsed revokeName, so it can be applied before or after processing.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean;

public class TextRevokeMessageBean extends TUIMessageBean {

    private TextRevokeMessage message;
    private String text;

    public String getText() {
        // The name is chosen in order: the text set through setText, then the parsed revokeName,
        // else an empty string. For example, with text unset and revokeName "A", "A" is inserted
        // into the sentence.
        if (!TextUtils.isEmpty(text)) {
            return "此消息已被" + text + "撤回";
        }
        if (message != null) {
            return "此消息已被" + message.revokeName + "撤回";
        }
        return "";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    // Parse failures are swallowed silently, leaving message as it was.
                    message = gson.fromJson(data, TextRevokeMessage.class);
                } catch (Exception e) {
                }
            }
            // setExtra stores the getText result as it is now; getExtra recomputes instead of
            // reading that copy, so a later setText still changes what getExtra returns.
            if (message != null) {
                setExtra(getText());
            } else {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public String getExtra() {
        return getText();
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return TextReplyQuoteBean.class;
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TextRevokeMessageBean{" +
                "message=" + message +
                ", text='" + text + '\'' +
                ", status=" + status +
                ", sender='" + sender + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                '}';
    }
}
