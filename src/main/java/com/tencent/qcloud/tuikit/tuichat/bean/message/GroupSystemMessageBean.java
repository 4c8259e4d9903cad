/*
 * Models a group system notice carried as JSON in a custom message element and parsed with Gson
 * into GroupSystemMessage. Only the "join" action produces a summary. If the sender is the
 * logged-in user, the summary is a fixed self-join sentence built from the join_group resource.
 * Otherwise it is the HTML-converted contentStr, and endText is set to a closing quote plus the
 * same resource. onProcessMessage computes this once and stores it with setExtra, while getExtra
 * recomputes it on each call, so endText is written again whenever getExtra runs, including from
 * toString.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatConstants;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSystemMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class GroupSystemMessageBean extends TUIMessageBean {
    private GroupSystemMessage systemMessage;

    private String endText;
    public String getAction() {
        if (systemMessage != null) {
            return systemMessage.action;
        }
        return "";
    }

    /**
     * Example: action "join", sender "u1" and login user "u2" give the HTML of contentStr and set
     * endText. With login user "u1", endText is left untouched. Any other action, or no parsed
     * message, yields "".
     */
    @Override
    public String getExtra() {
        if (systemMessage != null && TextUtils.equals(systemMessage.action, "join")) {
            String msg = "";
            if (TextUtils.equals(systemMessage.sender, TUILogin.getLoginUser())) {
                msg = "你已" + ServiceInitializer.getAppContext().getString(R.string.join_group) + "，可查看近期历史消息";
            }else {
                msg = TUIChatConstants.covert2HTMLString(systemMessage.contentStr);
                setEndText("”" + ServiceInitializer.getAppContext().getString(R.string.join_group));
            }
            return msg;
        }else{
            return "";
        }
    }

    /**
     * Replaces the base sender with the one inside the JSON payload, or "" before parsing.
     */
    @Override
    public String getSender() {
        if (systemMessage != null) {
            return systemMessage.sender;
        }else{
            return "";
        }
    }

    /**
     * Falls back to getExtra() only when nothing was parsed, and in that case getExtra() returns
     * "". A parsed message gives its raw contentStr, not the join summary.
     */
    public String getText(){
        if (systemMessage != null) {
            return systemMessage.contentStr;
        }else{
            return getExtra();
        }
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            String msg = "";
            // A failed parse is logged and leaves systemMessage unchanged, so the join check below
            // still runs against any earlier value.
            if (TextUtils.equals(data,"") == false) {
                try {
                    systemMessage = new Gson().fromJson(data,GroupSystemMessage.class);
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean","exception e = "+e);
                }
            }
            if(systemMessage != null && TextUtils.equals(systemMessage.action,"join"))
            {
                if (TextUtils.equals(systemMessage.sender, TUILogin.getLoginUser())) {
                    msg = "你已" + ServiceInitializer.getAppContext().getString(R.string.join_group) + "，可查看近期历史消息";
                }else{
                    msg = TUIChatConstants.covert2HTMLString(systemMessage.contentStr);
                    setEndText("”" + ServiceInitializer.getAppContext().getString(R.string.join_group));
                }
            } else
            {
                msg = "";
            }

            setExtra(msg);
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

    @Override
    public String toString() {
        return "GroupSystemMessageBean{" +
            "endText='" + endText + '\'' +
            ", sender='" + sender + '\'' +
            ", extra='" + getExtra() + '\'' +
            '}';
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }
}
