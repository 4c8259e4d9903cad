/*
 * Represents a link-style order card whose custom element carries JSON that JsonUtils decodes into
 * OrderMessage. The getters expose the card's title, image, url and content lines, each returning
 * a fallback until a message is parsed or supplied through setOrderMessage. The conversation
 * summary is "[链接]" followed by the title, or the no_support_msg string when nothing could be
 * parsed.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.OrderMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class OrderMessageBean extends TUIMessageBean {
    private OrderMessage orderMessage;

    /**
     * Joins the contents entries with newlines, so ["a", "b"] becomes "a\nb".
     */
    public  String getContent(){
        if (orderMessage != null) {
            return TextUtils.join("\n", orderMessage.contents);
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

    public String getLink(){
        if (orderMessage != null) {
            return orderMessage.url;
        }else{
            return "";
        }
    }

    /**
     * With no parsed order the fallback is getExtra(), so the display string becomes the
     * unsupported-message text rather than "".
     */
    public String getText(){
        if (orderMessage != null) {
            return orderMessage.title;
        }else{
            return getExtra();
        }
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Without a custom element nothing is parsed and no extra is stored. A parse exception is
        // logged and leaves orderMessage as it was, so a value set earlier through setOrderMessage
        // survives bad data and still drives the extra chosen below.
        if (v2TIMMessage.getCustomElem() != null) {
            String data = new String(v2TIMMessage.getCustomElem().getData());
            if (TextUtils.equals(data,"") == false) {
                try {
                    orderMessage = JsonUtils.fromJson(data,OrderMessage.class);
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

    public void setOrderMessage(OrderMessage orderMessage) {
        this.orderMessage = orderMessage;
    }
}
