/*
 * Binds a compact order or product message: title, subtitle as HTML, rounded image, an optional
 * button label, and a card click whose effect depends on getButtonAction(). layoutVariableViews
 * fills the content through loadOrderView, then picks the bubble background by sender, using the
 * light white bubble for the user's own messages.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.OrderProductDetailMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.telnetor.android.util.ToastUtils;

/**
 * 自定义消息
 */
public class OrderProductDetailMessageHolder extends MessageContentHolder {

    public static final String TAG = "OrderProductDetailMessageHolder";
    private final TextView textTitle;
    private final TextView textContent;
    private final ImageView imageView;
    private final TextView textButton;

    public OrderProductDetailMessageHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.item_title);
        textContent = itemView.findViewById(R.id.item_content);
        imageView = itemView.findViewById(R.id.item_image);
        textButton = itemView.findViewById(R.id.item_button);
    }



    /**
     * Action 0 forwards the api url and request to the presenter when one is attached. Action 1
     * opens the api url as a VIEW intent and wraps http and https links in the app's web route.
     * Any other value toasts getToastMessage(). The listener is replaced on every bind, so a tap
     * always acts on the message bound last.
     */
    private void loadOrderView(OrderProductDetailMessageBean msg) {
        // 消息体
        msgContentFrame.setClickable(true);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳转
                if (msg.getButtonAction() == 0) {
                    // 商品详情
                    if (presenter != null) {
                        presenter.sendOrderPruductAction(msg.getApiUrl(), msg.getApiRequest());
                    }
                } else if (msg.getButtonAction() == 1) {
                    // 跳转路由
                    try {
                        String url = msg.getApiUrl();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        if (url.startsWith("http")) {
                            url = "telnetor://web" + "?url=" + encodeUrl(url);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ServiceInitializer.getAppContext().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.show(msg.getToastMessage());
                }

            }
        });
        textTitle.setText(msg.getText());
        // The button label is hidden when empty, so a recycled holder does not keep the previous
        // message's label.
        if (!TextUtils.isEmpty(msg.getButtonText())){
            textButton.setVisibility(View.VISIBLE);
            textButton.setText(msg.getButtonText());
        }else{
            textButton.setVisibility(View.GONE);
        }

        int round = ScreenUtil.dip2px(10);
        GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, msg.getImageUrl(), null, round);

        String content = msg.getSubTitle();
        ViewUtils.setHtmlText(textContent,content);


        // 10dp side and 8dp top and bottom padding around the bubble content, reapplied on each
        // bind.
        int vertical = ScreenUtil.dip2px(8);
        int horizontal = ScreenUtil.dip2px(10);
        msgArea.setPadding(horizontal,vertical,horizontal,vertical);
    }

    /**
     * UTF-8 form encoding, the same as in the big card holder; the input comes back unchanged only
     * if the charset were unsupported.
     */
    public String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");

        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }


    /**
     * msg must be an OrderProductDetailMessageBean, or the cast throws ClassCastException. The
     * content is filled before the sender-specific background is set.
     */
    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {

        OrderProductDetailMessageBean orderProductDetailMessageBean = (OrderProductDetailMessageBean) msg;
        loadOrderView(orderProductDetailMessageBean);
        if (msg.isSelf()){
            msgArea.setBackgroundResource(R.drawable.chat_bubble_self_bg_light_white);
        }else{
            msgArea.setBackgroundResource(R.drawable.chat_bubble_other_bg_light);
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_order_product_detail_content_item;
    }

}
