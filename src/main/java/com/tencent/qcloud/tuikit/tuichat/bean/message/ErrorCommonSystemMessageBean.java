/*
 * Wraps a custom message whose payload is JSON describing a system notice, parsed with Gson into
 * ErroCommonSystemMessage. onProcessMessage fills the systemMessage field from the message's
 * custom element. getExtra, getText and onGetDisplayString then all read the same nested
 * form.content value, so the summary text and the displayed text are always identical. Quoted
 * replies use CustomLinkReplyQuoteBean.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.ErroCommonSystemMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class ErrorCommonSystemMessageBean extends TUIMessageBean {
    private String endText;
    private ErroCommonSystemMessage systemMessage;

    /**
     * Worked out from systemMessage on every call rather than from the stored extra; returns ""
     * when the message, its form, or its content is null or empty.
     */
    @Override
    public String getExtra() {
        if (systemMessage != null && systemMessage.form != null && !TextUtils.isEmpty(systemMessage.form.content)){
            return systemMessage.form.content;
        }
        return "";
    }

    public String getText(){
        if (systemMessage != null && systemMessage.form != null && !TextUtils.isEmpty(systemMessage.form.content)){
            return systemMessage.form.content;
        }
        return "";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            // Decodes the payload bytes with the platform default charset. On a parse exception
            // systemMessage keeps its previous value, which is null for a fresh bean, so both
            // getters then return "".
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (TextUtils.equals(data,"") == false) {
                try {
                    systemMessage = new Gson().fromJson(data,ErroCommonSystemMessage.class);
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean","exception e = "+e);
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

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public ErroCommonSystemMessage getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(ErroCommonSystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }

    @Override
    public String toString() {
        return "CommonSystemMessageBean{" +
            "systemMessage=" + systemMessage +
            '}';
    }
}
