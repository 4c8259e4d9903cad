/*
 * Represents an order detail card with an action button, decoded by JsonUtils from the custom
 * element JSON into OrderProductDetailMessage. The payload carries two button descriptions. Every
 * button getter picks sendButton when isSelf() is true and receiveButton otherwise, so the two
 * sides of a chat can show different buttons from one message. Each button getter reads one field
 * of the chosen button: way as the request URL, param as the request map, type as the action code,
 * title as the label and message as the toast. Title, subtitle and image describe the card itself,
 * and the summary is "[链接]" plus the title.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderProductDetailMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.HashMap;

public class OrderProductDetailMessageBean extends TUIMessageBean {
    private OrderProductDetailMessage orderMessage;

    /**
     * Has three outcomes: null when no order was parsed, a new empty map when the chosen button is
     * missing, and otherwise the button's own param map. Callers can therefore tell an absent
     * message apart from an absent button.
     */
    public  HashMap<String,Object> getApiRequest(){
        if (orderMessage != null) {
            if (isSelf()) {
                OrderProductDetailMessage.ButtonDTO sendButton = orderMessage.sendButton;
                if (sendButton != null) {
                    return sendButton.param;
                }
            } else {
                OrderProductDetailMessage.ButtonDTO receiveButton = orderMessage.receiveButton;
                if (receiveButton != null) {
                    return receiveButton.param;
                }
            }
            return new HashMap<>();
        }else{
            return null;
        }
    }

    /**
     * Returns "" when there is no order or the chosen button is missing; a present button returns
     * its own way field unchanged.
     */
    public String getApiUrl(){
        if (orderMessage != null) {
            if (isSelf()) {
                OrderProductDetailMessage.ButtonDTO sendButton = orderMessage.sendButton;
                if (sendButton == null) {
                    return "";
                }
                return sendButton.way;
            } else {
                OrderProductDetailMessage.ButtonDTO receiveButton = orderMessage.receiveButton;
                if (receiveButton == null) {
                    return "";
                }
                return receiveButton.way;
            }
        }else{
            return "";
        }
    }

    /**
     * Returns 0 both when there is no order and when the chosen button is missing, so 0 cannot be
     * told apart from a button whose type is 0. Example: isSelf() true, sendButton absent and
     * receiveButton type 2 give 0, because receiveButton is not consulted when isSelf() is true.
     */
    public int getButtonAction()
    {
        if (orderMessage != null) {
            if (isSelf()) {
                OrderProductDetailMessage.ButtonDTO sendButton = orderMessage.sendButton;
                if (sendButton == null) {
                    return 0;
                }
                return sendButton.type;
            } else {
                OrderProductDetailMessage.ButtonDTO receiveButton = orderMessage.receiveButton;
                if (receiveButton == null) {
                    return 0;
                }
                return receiveButton.type;
            }
        }else{
            return 0;
        }
    }


    public String getButtonText()
    {
        if (orderMessage != null) {
            if (isSelf()) {
                OrderProductDetailMessage.ButtonDTO sendButton = orderMessage.sendButton;
                if (sendButton == null) {
                    return "";
                }
                return sendButton.title;
            } else {
                OrderProductDetailMessage.ButtonDTO receiveButton = orderMessage.receiveButton;
                if (receiveButton == null) {
                    return "";
                }
                return receiveButton.title;
            }
        }else{
            return "";
        }
    }

    @Override
    public String getExtra() {
        if (orderMessage != null) {
            return "[链接]" + orderMessage.title;
        }else{
            return ServiceInitializer.getAppContext().getString(R.string.no_support_msg);
        }
    }

    public String getImageUrl(){
        if (orderMessage != null) {
            return orderMessage.image;
        }else{
            return "";
        }
    }

    /**
     * Falls back to getExtra(), which is the unsupported-message text when no order was parsed,
     * unlike getImageUrl, which falls back to "".
     */
    public String getSubTitle(){
        if (orderMessage != null) {
            return orderMessage.subTitle;
        }else{
            return getExtra();
        }
    }

    public String getText(){
        if (orderMessage != null) {
            return orderMessage.title;
        }else{
            return getExtra();
        }
    }


    /**
     * Uses the same button selection as getApiUrl, getButtonAction and getButtonText, so all of
     * them describe one button.
     */
    public String getToastMessage(){
        if (orderMessage != null) {
            if (isSelf()) {
                OrderProductDetailMessage.ButtonDTO sendButton = orderMessage.sendButton;
                if (sendButton == null) {
                    return "";
                }
                return sendButton.message;
            } else {
                OrderProductDetailMessage.ButtonDTO receiveButton = orderMessage.receiveButton;
                if (receiveButton == null) {
                    return "";
                }
               return receiveButton.message;
            }
        }else{
            return "";
        }
    }


    /**
     * A parse exception is logged and keeps any earlier orderMessage, including one set through
     * setOrderPruductMessage. The extra stored below matches what getExtra() would return.
     */
    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (TextUtils.equals(data,"") == false) {
                try {
                    orderMessage = JsonUtils.fromJson(data,OrderProductDetailMessage.class);
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean","exception e = "+e);
                }

            }
            if (orderMessage != null) {
                setExtra("[链接]" + orderMessage.title);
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
    public String onGetDisplayString() {
        return getText();
    }

    public void setOrderPruductMessage(OrderProductDetailMessage orderMessage) {
        this.orderMessage = orderMessage;
    }
}
