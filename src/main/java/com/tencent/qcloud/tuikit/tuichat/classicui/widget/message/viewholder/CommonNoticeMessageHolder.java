/*
 * Renders a clickable common system notice row. layoutViews first lets the base holder bind the
 * shared parts, then shows the notice text and attaches a click that opens the message's link.
 * clickGoUpdate percent-encodes and wraps "http" links in a web deep link and fires an ACTION_VIEW
 * intent from the application context.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CommonSystemMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonNoticeMessageHolder extends MessageBaseHolder {
    protected TextView noticeMessage;
    protected RelativeLayout noticeLayout;
    public CommonNoticeMessageHolder(View itemView) {
        super(itemView);
        noticeMessage = itemView.findViewById(R.id.notice_message);
        noticeLayout = itemView.findViewById(R.id.common_notice);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_common_notice;
    }

    @Override
    public void layoutViews(final TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        // Messages of any other type keep only the base binding. They get no text update and no
        // click listener, so a recycled row may keep an earlier listener.
        if (!(msg instanceof CommonSystemMessageBean)) {
            return;
        }
        final CommonSystemMessageBean commonMessage = ((CommonSystemMessageBean) msg);
        ViewUtils.setText(noticeMessage, commonMessage.getText());
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonMessage!=null){
                    clickGoUpdate(commonMessage.urlLink());
                }
            }
        });
    }

    public void clickGoUpdate(String url) {
        String trigger = url;
        // An https URL also matches. Any other scheme is passed to Uri.parse as given, so custom
        // deep links open directly.
        if (trigger.startsWith("http")) {
            trigger = "telnetor://web?url=" + encodeUrl(trigger);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(trigger));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only ActivityNotFoundException is swallowed, which makes a link no app handles a silent
        // no-op. Other exceptions propagate to the click handler.
        try {
            ServiceInitializer.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can handle this link
        }
    }

    public String encodeUrl(String trigger) {
        try {
            trigger = URLEncoder.encode(trigger, "utf-8");
        } catch(UnsupportedEncodingException e) {

        }
        return trigger;
    }
}
