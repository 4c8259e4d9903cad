/*
 * Holds a pop-up style notice that JsonUtils decodes from a custom message element into
 * PopMessage. It exposes the notice's head image, title and text, with "" as the value before
 * parsing. onProcessMessage logs the raw payload, parses it and, on success, stores a fixed
 * invitation sentence as the extra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.PopMessage;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class PopMessageBean extends TUIMessageBean {
    private PopMessage popMessage;

    public String getImageUrl(){
        if (popMessage != null) {
            return popMessage.head;
        }else{
            return "";
        }
    }

    public String getText(){
        if (popMessage != null) {
            return popMessage.text;
        }else{
            return "";
        }
    }

    public String getTitle(){
        if (popMessage != null) {
            return popMessage.title;
        }else{
            return "";
        }
    }

    public PopMessageBean() {
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        String data = new String(v2TIMMessage.getCustomElem().getData());
        TUIChatLog.d("PopMessageBean", "data = " + data);
        if (TextUtils.equals(data,"") == false) {
            try {
                popMessage = JsonUtils.fromJson(data,PopMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("PopMessageBean","exception e = "+e);
            }
        }
        // When the payload is empty or parsing fails, only an error is logged and no extra is set.
        if(popMessage == null){
            TUIChatLog.e("PopMessageBean", "messageTyping is null");
        } else
        {
            setExtra("快来和小伙伴聊聊");
        }

    }

    /**
     * Returns null, so this bean supplies no display string of its own.
     */
    @Override
    public String onGetDisplayString() {
        return null;
    }

    public PopMessage getPopMessage() {
        return popMessage;
    }
}
