/*
 * Wraps a custom chat message carrying a commodity card: onProcessMessage parses the message's
 * custom data as JSON into a CommodityMessage, and the getters then read that object. Each getter
 * tries a product-specific field first and falls back to a general field, returning an empty
 * string when nothing is set. getText can clear the button text, so the order of calls matters.
 * Quoted replies use CustomLinkReplyQuoteBean.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CommodityMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class CommodityMessageBean extends TUIMessageBean {
    /**
     * Null until onProcessMessage parses valid data or the setter runs; every getter checks for
     * null first.
     */
    private CommodityMessage commodityMessage;

    @Override
    public String getExtra() {
        // Preview text: productTitle wins over title; with neither, or before parsing, the
        // localized no_support_msg string is returned.
        if (commodityMessage != null) {
            if (!TextUtils.isEmpty(commodityMessage.productTitle)){
                return "[链接]" + commodityMessage.productTitle;
            } else if (!TextUtils.isEmpty(commodityMessage.title)){
                return "[链接]" + commodityMessage.title;
            }
        }
        return ServiceInitializer.getAppContext().getString(R.string.no_support_msg);
    }

    public String getButtonText() {
        if (commodityMessage != null){
            // May return null when the parsed data has no button; only a missing message yields an
            // empty string.
            return commodityMessage.button;
        }
        return "";
    }

    public String getText() {
        if (commodityMessage != null){
            if (!TextUtils.isEmpty(commodityMessage.productTitle)) {
                return commodityMessage.productTitle;
            }else if (!TextUtils.isEmpty(commodityMessage.title)) {
                // Clears the button when only title is present, so calling getText before
                // getButtonText hides it: title "Shoes", button "Buy" gives text "Shoes", then
                // button "".
                commodityMessage.button = "";
                return commodityMessage.title;
            }
        }
        // Reached when both titles are empty or nothing is parsed, so getExtra yields the
        // no_support_msg text.
        return getExtra();
    }

    public String getLink() {
        if (commodityMessage != null){
            if (!TextUtils.isEmpty(commodityMessage.productUrl)) {
                return commodityMessage.productUrl;
            }else if (!TextUtils.isEmpty(commodityMessage.url)) {
                return commodityMessage.url;
            }
        }
        return "";
    }

    public String getPrice() {
        if (commodityMessage != null){
            if (!TextUtils.isEmpty(commodityMessage.productPrice)) {
                return commodityMessage.productPrice;
            }else if (!TextUtils.isEmpty(commodityMessage.desc)) {
                return commodityMessage.desc;
            }
        }
        return "";
    }

    public String getImageUrl() {
        if (commodityMessage != null){
            if (!TextUtils.isEmpty(commodityMessage.productImage)) {
                return commodityMessage.productImage;
            }else if (!TextUtils.isEmpty(commodityMessage.imageUrl)) {
                return commodityMessage.imageUrl;
            }else if (!TextUtils.isEmpty(commodityMessage.image)) {
                return commodityMessage.image;
            }
        }
        return "";
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Messages without a custom element are left untouched, extra included.
        if (v2TIMMessage.getCustomElem() != null) {
            // Bytes are decoded with the platform default charset.
            String jsonString = new String(v2TIMMessage.getCustomElem().getData());
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    Gson gson = new Gson();
                    commodityMessage = gson.fromJson(jsonString, CommodityMessage.class);
                } catch (Exception e) {
                    TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
                }
            }
            if (commodityMessage != null) {
                // Uses productTitle alone, while getExtra falls back to title.
                setExtra("[链接]" + commodityMessage.productTitle);
            } else {
                setExtra(ServiceInitializer.getAppContext().getString(R.string.no_support_msg));
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public CommodityMessage getCommodityMessage() {
        return commodityMessage;
    }

    public void setCommodityMessage(CommodityMessage commodityMessage) {
        this.commodityMessage = commodityMessage;
    }
}
