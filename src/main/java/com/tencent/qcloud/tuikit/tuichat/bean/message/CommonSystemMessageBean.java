/*
 * Wraps a custom chat message holding a system notice: onProcessMessage parses the custom data as
 * JSON into a CommonSystemMessage, and the text and url getters read it, returning an empty string
 * when it is missing or the field is empty. The display string and getExtra both yield the notice
 * text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CommonSystemMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class CommonSystemMessageBean extends TUIMessageBean {
    /**
     * Null until parsing succeeds or the setter runs.
     */
    private CommonSystemMessage systemMessage;

    private String endText;

    @Override
    public String getExtra() {
        // Built from systemMessage alone, never from a value passed to setExtra.
        if (systemMessage != null && !TextUtils.isEmpty(systemMessage.text)) {
            return systemMessage.text;
        }
        return "";
    }

    public String getText() {
        if (systemMessage != null && !TextUtils.isEmpty(systemMessage.text)) {
            return systemMessage.text;
        }
        return "";
    }

    public String urlLink(){
        if (systemMessage != null && !TextUtils.isEmpty(systemMessage.url)) {
            return systemMessage.url;
        }
        return "";
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String jsonString = new String(v2TIMMessage.getCustomElem().getData());
            // Empty data skips parsing and leaves systemMessage untouched.
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    Gson gson = new Gson();
                    systemMessage = gson.fromJson(jsonString, CommonSystemMessage.class);
                } catch (Exception e) {
                    // A failure only logs, under the CustomLinkMessageBean tag; systemMessage
                    // keeps its earlier value, so a fresh bean's getters return "".
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            } else {
                setExtra("");
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public CommonSystemMessage getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(CommonSystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }

    @Override
    public String toString() {
        // Only systemMessage is printed, through its own toString.
        return "CommonSystemMessageBean{" +
                "systemMessage=" + systemMessage +
                '}';
    }
}
