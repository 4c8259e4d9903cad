/*
 * Renders a commodity card message in the classic chat list: title, a corner-clipped image, an
 * optional price and one optional action button. layoutVariableViews hands the bound message to
 * loadCommodity, which rebinds every view on each call because the holder is reused for different
 * list rows. Tapping the card opens the message link. Tapping the button goes through
 * onButtonAction, which either reports an action to the presenter, opens a link or shows a toast.
 * Links starting with "http" are percent-encoded and wrapped in a web deep link before an
 * ACTION_VIEW intent is started from the application context.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CommodityMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CommodityMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

public class CommodityMessageHolder extends MessageContentHolder {
    public static final String TAG = "CommodityMessageHolder";
    private final ImageView imageView;
    private final TextView textTitle;
    private final TextView textPrice;
    private final TextView textButton;

    public CommodityMessageHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.item_title);
        textPrice = itemView.findViewById(R.id.item_price);
        textButton = itemView.findViewById(R.id.item_button);
        imageView = itemView.findViewById(R.id.item_image);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_commodity_content_item;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        // Precondition: the adapter must only bind CommodityMessageBean instances here, otherwise
        // the cast throws ClassCastException.
        loadCommodity((CommodityMessageBean) msg);
    }

    private void loadCommodity(CommodityMessageBean msg) {

        // The card click reads the link when tapped, not when bound, and does nothing for a null
        // or empty link. Any failure, such as no activity matching the URI, is caught and printed,
        // so a tap never crashes the list.
        msgContentFrame.setClickable(true);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String trigger = msg.getLink();
                    if(!TextUtils.isEmpty(trigger)) {
                        if (trigger.startsWith("http")) {
                            trigger = "telnetor://web?url=" + encodeUrl(trigger);
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(trigger));
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ServiceInitializer.getAppContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        textTitle.setText(msg.getText());

        // Corners are rounded to 4dp, and no placeholder is passed.
        GlideEngine.loadCornerImageWithoutPlaceHolder(imageView, msg.getImageUrl(), null, ScreenUtil.dip2px(4));

        // An empty price is cleared explicitly so that a recycled row never keeps the previous
        // message's price.
        if(!TextUtils.isEmpty(msg.getPrice())){
            ViewUtils.setText(textPrice, msg.getPrice());
        }else{
            textPrice.setText("");
        }

        // Clear any listener and clickability left from an earlier binding. Otherwise a row whose
        // message has no custom button would still run the old button's action. The branches below
        // that attach a listener make the button clickable again.
        final int padding = ScreenUtil.dip2px(10);
        textButton.setOnClickListener(null);
        textButton.setClickable(false);
        // 自定义按钮
        if(!msg.isSelf()){
            if(msg.getCommodityMessage().toBtn != null){
                  final CommodityMessage.ToBtnDTO buttonBean=msg.getCommodityMessage().toBtn;
                textButton.setVisibility(View.VISIBLE);
                textButton.setText(msg.getCommodityMessage().toBtn.title);

                // Style "0" is a plain grey text link with no background. Style "2" is white text
                // on a red button. Any other value, including null, is black text on the default
                // chat button, 72dp minimum width and 10dp side padding.
                if(TextUtils.equals("0",buttonBean.style)){
                    textButton.setBackground(null);
                    textButton.setTextColor(Color.parseColor("#757575"));
                }else if(TextUtils.equals("2",buttonBean.style)){
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(padding,0,padding,0);
                    textButton.setTextColor(Color.parseColor("#ffffff"));
                    textButton.setBackgroundResource(R.drawable.message_red_button_bg);
                }else{
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(padding,0,padding,0);
                    textButton.setTextColor(Color.parseColor("#000000"));
                    textButton.setBackgroundResource(R.drawable.chat_button_bg);
                }

                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonAction(buttonBean);
                    }
                });
            }else {
                //使用默认的样式
                if (!TextUtils.isEmpty(msg.getButtonText())) {
                    textButton.setVisibility(View.VISIBLE);
                    textButton.setText(msg.getButtonText());
                } else {
                    textButton.setVisibility(View.GONE);
                }
            }
        }else{
            //处理发送消息
            if(msg.getCommodityMessage().fromBtn != null){
                textButton.setVisibility(View.VISIBLE);
                textButton.setText(msg.getCommodityMessage().fromBtn.title);

                final CommodityMessage.ToBtnDTO buttonBean=msg.getCommodityMessage().fromBtn;

                textButton.setVisibility(View.VISIBLE);
                textButton.setText(buttonBean.title);

                if(TextUtils.equals("0",buttonBean.style)){
                    textButton.setBackground(null);
                    textButton.setTextColor(Color.parseColor("#757575"));
                }else if(TextUtils.equals("2",buttonBean.style)){
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(padding,0,padding,0);
                    textButton.setTextColor(Color.parseColor("#ffffff"));
                    textButton.setBackgroundResource(R.drawable.message_red_button_bg);
                }else{
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(padding,0,padding,0);
                    textButton.setTextColor(Color.parseColor("#000000"));
                    textButton.setBackgroundResource(R.drawable.chat_button_bg);
                }

                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonAction(buttonBean);
                    }
                });
            }else{
                if(!TextUtils.isEmpty(msg.getButtonText())) {
                    textButton.setVisibility(View.VISIBLE);
                    textButton.setText(msg.getButtonText());
                }else{
                    textButton.setVisibility(View.GONE);
                }
            }
        }

        // The message bubble is padded 10dp left and right and 8dp top and bottom.
        final int vPadding=ScreenUtil.dip2px(8f);
        final int hPadding=ScreenUtil.dip2px(10);
        msgArea.setPadding(hPadding, vPadding, hPadding, vPadding);

    }

    /**
     * Percent-encodes the whole string as UTF-8 for use as a query value. If the charset lookup
     * throws, the input is returned unchanged.
     */
    public String encodeUrl(String trigger) {
        try {
            trigger = URLEncoder.encode(trigger, "utf-8");
        } catch(UnsupportedEncodingException e) {

        }
        return trigger;
    }

    /**
     * 按钮点击：type 为 0 时上报按钮事件，为 1 时打开链接，否则提示 message
     */
    private void onButtonAction(CommodityMessage.ToBtnDTO buttonBean) {
        if(buttonBean.type == 0) {
            if(presenter != null) {
                presenter.sendImButtonAction(buttonBean.way, buttonBean.param != null ? buttonBean.param : new HashMap<>());
            }
        } else if(buttonBean.type == 1) {
            // Type 1 treats "way" as the target link, using the same http wrapping, intent and
            // catch-all handling as the card click. An empty way is ignored.
            try {
                String trigger = buttonBean.way;
                if (TextUtils.isEmpty(trigger)) {
                    return;
                }

                if (trigger.startsWith("http")) {
                    trigger = "telnetor://web?url=" + encodeUrl(trigger);
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(trigger));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceInitializer.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Every other type only shows the button's message as a toast, and nothing happens
            // when that message is empty.
            if(!TextUtils.isEmpty(buttonBean.message)){
                ToastUtils.show(buttonBean.message);
            }
        }
    }
}
