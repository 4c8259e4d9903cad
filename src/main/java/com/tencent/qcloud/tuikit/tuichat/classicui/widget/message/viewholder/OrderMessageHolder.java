/*
 * Shows an order-style chat message inside the shared message bubble, filling a title, a rounded
 * image and a description from an OrderMessageBean. The constructor finds those views in the item
 * layout that getVariableLayout names, and layoutVariableViews fills them on each bind, then picks
 * a bubble background for sent or received messages. Tapping the content frame opens the message
 * link with an ACTION_VIEW intent started from the application context.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.OrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderMessageHolder extends MessageContentHolder {
    private final TextView textTitle;//标题
    private final ImageView imageView;//图片
    private final TextView textContent;//描述
    public static final String TAG = "OrderMessageHolder";

public OrderMessageHolder(View itemView) {
    super(itemView);
    textTitle = itemView.findViewById(R.id.item_title);
    textContent = itemView.findViewById(R.id.item_content);
    imageView = itemView.findViewById(R.id.item_image);
}

    @Override
    public int getVariableLayout() {
        return R.layout.message_order_content_item;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        // The cast assumes this holder is only bound to OrderMessageBean items; any other bean
        // type throws ClassCastException here.
        loadOrderView((OrderMessageBean)msg);
        if(msg.isSelf()){
            msgArea.setBackgroundResource(R.drawable.chat_bubble_self_bg_light_white);
        } else{
            msgArea.setBackgroundResource(R.drawable.chat_bubble_other_bg_light);
        }
    }

    private void loadOrderView(OrderMessageBean msg) {
        msgContentFrame.setClickable(true);
        // A new listener is set on every bind and replaces the old one, so a recycled holder opens
        // the link of the message it now shows.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    String vipUrl = msg.getLink();
                    if (!TextUtils.isEmpty(vipUrl)) {

                        // web links are opened through the app's in-app browser scheme
                        if (vipUrl.startsWith("http")) {
                            String urlSchema = "telnetor://web?url=[url]";
                            vipUrl = urlSchema.replace("[url]", encodeUrl(vipUrl));
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(vipUrl));
                        // The application context is not an Activity, so starting an activity from
                        // it needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ServiceInitializer.getAppContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure, such as no app handling the URI, is only logged, and the click
                    // is still tracked below.
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        textTitle.setText(msg.getText());
        // Converts a 4dp corner radius to pixels for the image.
        int radii = ScreenUtil.dip2px(4f);

        GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, msg.getImageUrl(), null, radii);
        String content = msg.getContent();
        textContent.setText(content);

        int hor = ScreenUtil.dip2px(10);
        int ver = ScreenUtil.dip2px(8);
        // Sets 10dp of horizontal and 8dp of vertical padding inside the bubble around the order
        // card.
        msgArea.setPadding(hor, ver, hor, ver);
    }
    public String encodeUrl(String content) {
        try {
            // Encodes the text as form-style UTF-8, so spaces become "+". The raw text is returned
            // only if the charset is reported as unsupported.
            return URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return content;
    }
}
