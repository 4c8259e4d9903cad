/*
 * Renders a screen-share invitation message. layoutVariableViews casts the message to
 * ScreenShareMessageBean, and showMessageView fills the title and description from the message's
 * screen-share payload. showMessageView then configures two buttons from that payload's status
 * string. A pending invitation shows both buttons, which send accept or reject requests through
 * the presenter. An active session shows one button that opens a viewer page through
 * onButtonAction, and the other known statuses get a label with a do-nothing click listener. Views
 * are configured anew on each bind, and any property a branch does not set keeps whatever the
 * previously bound message left there.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ScreenShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ScreenShareMessageHolder extends MessageContentHolder {

    public final static String TAG = ScreenShareMessageHolder.class.getSimpleName();

    /**
     * Secondary button: it is visible only for a pending invitation and hidden for every other
     * status.
     */
    private TextView button1;
    /**
     * Primary button: it is shown for all statuses, and its label, background and listener depend
     * on the status.
     */
    private TextView button2;
    private TextView title;
    private TextView content;
    private View divider;
    private View buttonLayout;

    private TextView button;

    /**
     * The item view must contain the title, content and both button ids, or the fields stay null
     * and binding fails.
     */
    public ScreenShareMessageHolder(View itemView) {
        super(itemView);
        button1 = itemView.findViewById(R.id.button1);
        button2 = itemView.findViewById(R.id.button2);
        title = itemView.findViewById(R.id.title);
        content = itemView.findViewById(R.id.content);
    }

    /**
     * Empty or null input is ignored. Any exception, such as no activity being able to handle the
     * URI, is printed and swallowed, so a click never crashes the list.
     */
    private void onButtonAction(String way) {
        try {
            if (TextUtils.isEmpty(way)) {
                return;
            }
            // The check also matches https. The whole address is encoded so that characters such
            // as ':', '/', '?' and '&' survive as the value of a single url parameter of the
            // custom-scheme link.
            if (way.startsWith("http")) {
                way = "telnetor://web?url=" + encodeUrl(way);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(way));
            // The activity is started from the application context rather than an Activity, so the
            // intent needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ServiceInitializer.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Statuses are matched exactly and case-sensitively. TextUtils.equals treats a null status as
     * unequal to every constant, so null falls through to the last else branch, where button2 gets
     * gray styling but no new text or listener.
     */
    private void showMessageView(ScreenShareMessageBean msg) {
        "===msg.getScreenMessage()===".concat(String.valueOf(msg.getScreenMessage()));
        title.setText(msg.getScreenMessage().title);
        content.setText(msg.getScreenMessage().desc);
        if (TextUtils.equals(msg.getScreenMessage().status, "PENDING_ACCEPT")) {
            // 待接受
            button1.setVisibility(View.VISIBLE);
            button1.setText("拒绝邀请");
            button2.setText("接受邀请");
            // The listener reads the payload at click time. The request carries conversationId,
            // conversationType and sessionId, and it does nothing while presenter is null.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("conversationId", msg.getScreenMessage().conversationId);
                        maps.put("conversationType", msg.getScreenMessage().conversationType);
                        maps.put("sessionId", msg.getScreenMessage().sessionId);
                        // Accept passes the bean as the third argument, while reject passes null.
                        presenter.sendScreenShareAction("/screen-share/sessions/accept.html", maps, msg);
                    }
                }
            });
            button1.setBackgroundResource(R.drawable.chat_button_bg);
            button1.setTextColor(Color.parseColor("#000000"));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("conversationId", msg.getScreenMessage().conversationId);
                        maps.put("conversationType", msg.getScreenMessage().conversationType);
                        maps.put("sessionId", msg.getScreenMessage().sessionId);
                        presenter.sendScreenShareAction("/screen-share/sessions/reject.html", maps, null);
                    }
                }
            });
            button2.setBackgroundResource(R.drawable.message_red_button_bg);
        } else {
            // Every non-pending status hides button1, leaving a single centered action.
            button1.setVisibility(View.GONE);
            if (TextUtils.equals(msg.getScreenMessage().status, "ACTIVE")) {
                // 进行中
                button2.setTextColor(Color.parseColor("#ffffff"));
                button2.setText("查看详情");
                button2.setBackgroundResource(R.drawable.message_red_button_bg);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host is one of two fixed addresses, chosen by isAppDev. With
                        // sessionId s1, conversationId c1 and conversationType 2, the query
                        // becomes
                        // sessionId=s1&conversationId=c1&conversationType=2&role=buyer&status=ACTIVE&fullscreen=1.
                        // The values get no escaping of their own, and onButtonAction then encodes
                        // the complete address once.
                        StringBuilder sb = new StringBuilder();
                        if (TUILogin.getInstance().isAppDev()) {
                            sb.append("https://pre.shopapp.example/h5/screen-share/viewer?");
                        } else {
                            sb.append("https://m.shopapp.example/h5/screen-share/viewer?");
                        }
                        sb.append("sessionId").append("=").append(msg.getScreenMessage().sessionId)
                                .append("&").append("conversationId").append("=").append(msg.getScreenMessage().conversationId)
                                .append("&").append("conversationType").append("=").append(msg.getScreenMessage().conversationType)
                                .append("&").append("role").append("=").append("buyer")
                                .append("&").append("status").append("=").append(msg.getScreenMessage().status)
                                .append("&").append("fullscreen").append("=").append(1);
                        onButtonAction(sb.toString());
                    }
                });
            } else {
                // Every remaining status shares the gray style. The following checks are separate
                // ifs, but a status can match at most one of them, and a status that matches none
                // keeps button2's previous text and listener.
                button2.setTextColor(Color.parseColor("#ffffff"));
                button2.setBackgroundResource(R.drawable.message_button_gray_bg);
                // 已拒绝
                if (TextUtils.equals(msg.getScreenMessage().status, "REJECTED")) {
                    button2.setText("已结束");
                    // The empty listener replaces any accept or view listener left from an earlier
                    // bind, so clicking a finished session does nothing.
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (TextUtils.equals(msg.getScreenMessage().status, "CANCELLED") ||
                        TextUtils.equals(msg.getScreenMessage().status, "TIMEOUT") ||
                        TextUtils.equals(msg.getScreenMessage().status, "INTERRUPTED") ||
                        TextUtils.equals(msg.getScreenMessage().status, "START_FAILED")) {
                    button2.setText("已结束");
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // 已结束
                if (TextUtils.equals(msg.getScreenMessage().status, "ENDED")) {
                    button2.setText("已结束");
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // 等待开始
                if (TextUtils.equals(msg.getScreenMessage().status, "WAITING_SELLER_START")) {
                    button2.setText("等待开始");
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses form encoding, so a space becomes '+' rather than %20. For example, "a b/c" becomes
     * "a+b%2Fc".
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
        return R.layout.message_screen_share_item;
    }

    /**
     * The cast throws ClassCastException if the adapter binds any other bean type to this holder.
     * position is not used.
     */
    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {

        ScreenShareMessageBean bean = (ScreenShareMessageBean) msg;
        showMessageView(bean);
    }
}
