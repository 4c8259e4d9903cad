/*
 * Represents a product card whose custom element JSON is decoded by JsonUtils into
 * OrderProductBigMessage. The displayed text comes from the title of the card's middle section,
 * and getProductMessage hands the whole parsed object to callers that draw the card. getExtra
 * returns the fixed "[卡片消息]" label in every case. onProcessMessage stores either that label or the
 * no_support_msg string, depending on whether parsing produced an object.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderProductBigMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class OrderProductBigMessageBean extends TUIMessageBean {
    private OrderProductBigMessage orderMessage;

    @Override
    public String getExtra() {
        if (orderMessage != null) {
            if(orderMessage.middle != null) {
                return "[卡片消息]";
            }else{
                return "[卡片消息]";
            }
        }else{
            return "[卡片消息]";
        }
    }

    /**
     * Example: a payload with middle.title "Shoes" displays "Shoes". Without a middle section, or
     * with nothing parsed, it displays the card label.
     */
    public String getText(){
        if (orderMessage != null) {
            if(orderMessage.middle != null) {
                return orderMessage.middle.title;
            }else {
                return getExtra();
            }
        }else{
            return getExtra();
        }
    }

    /**
     * This class's getExtra override does not read the extra stored here, and returns the card
     * label even when parsing failed. A parse exception is logged and keeps any earlier
     * orderMessage, including one set through setOrderPruductMessage.
     */
    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (TextUtils.equals(data,"") == false) {
                try {
                    orderMessage = JsonUtils.fromJson(data,OrderProductBigMessage.class);
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean","exception e = "+e);
                }
            }
            if (orderMessage != null) {
                if(orderMessage.middle != null) {
                    setExtra("[卡片消息]");
                }else{
                    setExtra("[卡片消息]");
                }
            } else {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    public OrderProductBigMessage getProductMessage(){
        return orderMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public void setOrderPruductMessage(OrderProductBigMessage orderMessage) {
        this.orderMessage = orderMessage;
    }
}
