/*
 * Renders an error-styled common system notice row. After the base holder binds the shared parts,
 * only the notice text is set, and no click handling is attached here. The layout differs from the
 * regular notice row, but the view ids are the same.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ErrorCommonSystemMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ErrorNoticeMessageHolder extends MessageBaseHolder {
    protected TextView noticeMessage;
    protected RelativeLayout noticeLayout;
    public ErrorNoticeMessageHolder(View itemView) {
        super(itemView);
        noticeMessage = itemView.findViewById(R.id.notice_message);
        noticeLayout = itemView.findViewById(R.id.common_notice);
    }

    /**
     * Percent-encodes the whole string as UTF-8. If the charset lookup throws, the input is
     * returned unchanged.
     */
    public String encodeUrl(String trigger) {
        try {
            trigger = URLEncoder.encode(trigger, "utf-8");
        } catch(UnsupportedEncodingException e) {

        }
        return trigger;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_error_content_common_notice;
    }

    @Override
    public void layoutViews(final TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        // Other message types keep only the base binding, so the notice text is left as it was.
        if (!(msg instanceof ErrorCommonSystemMessageBean)) {
            return;
        }
        final ErrorCommonSystemMessageBean commonMessage = ((ErrorCommonSystemMessageBean) msg);

        ViewUtils.setText(noticeMessage, commonMessage.getText());
    }
}
