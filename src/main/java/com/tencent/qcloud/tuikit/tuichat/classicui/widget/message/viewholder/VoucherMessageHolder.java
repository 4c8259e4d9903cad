/*
 * Renders a message with a title and an action button. When the payload has a btn, loadCommodity
 * builds the title from the payload contents (or the bean text), and the button's label, style and
 * click come from that ButtonDTO, with clicks dispatched by onButtonAction. Otherwise the bean's
 * own text, button text, apiUrl and buttonAction drive the button. Both paths end by padding the
 * bubble and picking its background from bean.isSelf().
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
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.VoucherMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.VoucherMessageBean;

import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

public class VoucherMessageHolder extends MessageContentHolder {
    public final static String TAG = VoucherMessageHolder.class.getSimpleName();


    /**
     * Title text, filled either from HTML built out of the payload contents or from the bean's
     * plain text.
     */
    private final TextView textTitle;
    /**
     * Single action button. Its visibility, label and listener are set on both paths.
     */
    private final TextView textButton;

    private TextView textPrice;
    private ImageView imageView;

    public VoucherMessageHolder(View itemView) {
        super(itemView);

        textTitle = itemView.findViewById(R.id.item_title);
        textButton = itemView.findViewById(R.id.item_button);



    }


    /**
     * Requires getVoucherMessage() to be non-null, because it is dereferenced before any check.
     */
    private void loadCommodity(final VoucherMessageBean bean) {
        msgContentFrame.setClickable(true);

        int dp10 = ScreenUtil.dip2px(10);

        if (bean.getVoucherMessage().btn != null) {
            if (bean.getVoucherMessage().contents != null) {
                int size = bean.getVoucherMessage().contents.size();
                StringBuilder sb = new StringBuilder();
                // Each entry contributes its key, when non-empty, followed by its value, with
                // <br/> between entries. For example, ("Total: ","9") and ("","paid") give "Total:
                // 9<br/>paid".
                for (int i = 0; i < size; i++) {
                    VoucherMessage.ContentsDTO content = bean.getVoucherMessage().contents.get(i);
                    if (!TextUtils.isEmpty(content.key)) {
                        sb.append(content.key);
                    }
                    sb.append(content.value);
                    if (i < size - 1) {
                        sb.append("<br/>");
                    }
                }
                ViewUtils.setHtmlText(textTitle, sb.toString());
            } else {
                textTitle.setText(bean.getText());
            }

            VoucherMessage.ButtonDTO buttonBean = bean.getVoucherMessage().btn;
            textButton.setVisibility(View.VISIBLE);
            textButton.setText(buttonBean.title);
            // Style 0 shows bare gray text with no background. Style 2 is a red button with white
            // text, and every other value is a black-text button on the default chat background.
            // Both button styles get a 72dp minimum width and 10dp horizontal padding.
            if (buttonBean.style == 0) {
                textButton.setBackground(null);
                textButton.setTextColor(Color.parseColor("#757575"));
            } else {
                if (buttonBean.style == 2) {
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(dp10, 0, dp10, 0);
                    textButton.setTextColor(Color.parseColor("#ffffff"));
                    textButton.setBackgroundResource(R.drawable.message_red_button_bg);
                } else {
                    textButton.setMinWidth(ScreenUtil.dip2px(72));
                    textButton.setPadding(dp10, 0, dp10, 0);
                    textButton.setTextColor(Color.parseColor("#000000"));
                    textButton.setBackgroundResource(R.drawable.chat_button_bg);
                }
            }

            // The listener captures this payload's ButtonDTO, so a click acts on the message bound
            // at the time the listener was set.
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonAction(buttonBean);
                }
            });

        } else {

            textTitle.setText(bean.getText());
            // The listener is set even when the button is about to be hidden.
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A buttonAction of 0 sends apiUrl and apiRequest through the presenter, and
                    // does nothing while presenter is null. Any other value opens apiUrl the same
                    // way a type 1 button does, ignoring an empty URL.
                    if (bean.getButtonAction() == 0) {
                        if (presenter != null) {
                            presenter.sendVoucherAction(bean.getApiUrl(), bean.getApiRequest());
                        }
                    } else {
                        String way = bean.getApiUrl();
                        try {
                            if (TextUtils.isEmpty(way)) {
                                return;
                            }
                            if (way.startsWith("http")) {
                                way = "telnetor://web?url=" + encodeUrl(way);
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(way));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ServiceInitializer.getAppContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The button is shown only when the bean supplies non-empty button text.
            if (!TextUtils.isEmpty(bean.getButtonText())) {
                textButton.setVisibility(View.VISIBLE);
                textButton.setText(bean.getButtonText());
            } else {
                textButton.setVisibility(View.GONE);
            }

        }

        int dp8 = ScreenUtil.dip2px(8);
        int dp10a = ScreenUtil.dip2px(10);
        // Padding and background are applied after both paths on every bind. The bubble is
        // white-light for the sender's own messages and the other light background otherwise.
        msgArea.setPadding(dp10a, dp8, dp10a, dp8);
        if (bean.isSelf()) {
            msgArea.setBackgroundResource(R.drawable.chat_bubble_self_bg_light_white);
        } else {
            msgArea.setBackgroundResource(R.drawable.chat_bubble_other_bg_light);
        }
    }

    /**
     * type 0 sends way and param to the presenter, falling back to an empty map when param is
     * null, and the map is passed by reference. type 1 opens way as a link. Any other type only
     * shows message as a toast when it is non-empty.
     */
    private void onButtonAction(VoucherMessage.ButtonDTO dto) {
        if (dto.type == 0) {
            if (presenter != null) {
                HashMap<String, Object> data = new HashMap<>();
                HashMap<String, Object> param = dto.param;
                if (param != null) {
                    data = param;
                }
                presenter.sendImButtonAction(dto.way, data);
            }
        } else if (dto.type == 1) {
            try {
                String way = dto.way;
                if (TextUtils.isEmpty(way)) {
                    return;
                }
                if (way.startsWith("http")) {
                    way = "telnetor://web?url=" + encodeUrl(way);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(way));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceInitializer.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 提示消息
            if (!TextUtils.isEmpty(dto.message)) {
                ToastUtils.show(dto.message);
            }
        }
    }

    /**
     * Uses form encoding, so a space becomes '+' and ':' becomes %3A.
     */
    public String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // utf-8 is always supported; the url is returned unchanged
        }
        return url;
    }


    @Override
    public int getVariableLayout() {
        return R.layout.message_voucher_content_item;
    }

    /**
     * The cast throws ClassCastException for any other bean type. position is not used.
     */
    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        VoucherMessageBean commodityBean = (VoucherMessageBean) msg;
        loadCommodity(commodityBean);

    }
}
