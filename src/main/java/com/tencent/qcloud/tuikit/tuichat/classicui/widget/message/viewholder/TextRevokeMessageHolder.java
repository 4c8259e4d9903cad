/*
 * Shows a revoked text message: layoutVariableViews casts the message to TextRevokeMessageBean and
 * puts its text into the body TextView of the plain content-text layout.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextRevokeMessageBean;

public class TextRevokeMessageHolder extends MessageContentHolder {

    protected TextView msgBodyText;

    public TextRevokeMessageHolder(View itemView) {
        super(itemView);
        msgBodyText = itemView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        TextRevokeMessageBean bean = (TextRevokeMessageBean) msg;
        msgBodyText.setText(bean.getText());
        // The color is set on every bind, so a recycled view always shows this light gray.
        msgBodyText.setTextColor(Color.parseColor("#ADADAD"));
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }
}
