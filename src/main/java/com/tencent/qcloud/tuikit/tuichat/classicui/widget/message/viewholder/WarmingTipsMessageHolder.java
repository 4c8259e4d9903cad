/*
 * Renders a warning-tips chat message in a recycled list row and handles taps on its optional
 * button. layoutViews runs the base layout, casts the message and passes it to showMessageView.
 * showMessageView reads the form block for messages the current user sent and the to block for
 * everyone else, then shows or hides the title, content and button. A button tap goes to
 * onButtonAction, which by the button's type sends an action through the presenter, opens a URI
 * with an ACTION_VIEW intent, or shows a toast.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.WarningTipsMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.WarningTipsMessageBean;

import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WarmingTipsMessageHolder extends MessageBaseHolder {
    public static final String TAG = "WarmingTipsMessageHolder";
    private TextView title;
    private TextView content;
    private TextView button;
    private View buttonLayout;
    private View divider;
    /**
     * Child views are looked up once here, so each later bind only changes their text, visibility
     * and listener.
     */
    public WarmingTipsMessageHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        content = itemView.findViewById(R.id.content);
        button = itemView.findViewById(R.id.link);
        buttonLayout = itemView.findViewById(R.id.button_layout);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Type 0 forwards way and param to the presenter, using an empty map when param is null so the
     * receiver never gets null. Type 1 treats way as a URI to open. Any other type only toasts
     * message, and only when it is non-empty.
     */
    private void onButtonAction(WarningTipsMessage.FromBtnsBean button) {
        if (button.type == 0) {
            if (presenter != null) {
                presenter.sendImButtonAction(button.way,button.param==null?new HashMap<String,Object>():button.param);
            }
        } else if (button.type == 1) {
            try {
                String way = button.way;
                // A null or empty way leaves nothing to open, so the tap is ignored.
                if (TextUtils.isEmpty(way)) {
                    return;
                }

                // Web links are opened through the app's in-app browser scheme
                if (way.startsWith("http")) {
                    way = "telnetor://web?url=" + encodeUrl(way);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(way);
                intent.setData(uri);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceInitializer.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(button.message)) {
                ToastUtils.showShortToast(button.message);
            }
        }
    }

    /**
     * Both branches do the same work and differ only in which block of the warning message they
     * read.
     */
    private void showMessageView(WarningTipsMessageBean data) {
        if (data.isSelf()) {
            if (data.getWarningMessage().form != null) {
                msgContentFrame.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getWarningMessage().form.title)) {
                    title.setVisibility(View.VISIBLE);
                    // Newlines become <br> because the text is rendered as HTML, where a raw
                    // newline would collapse into a space.
                    ViewUtils.setHtmlText(title, data.getWarningMessage().form.title.replaceAll("\n", "<br>"));
                } else {
                    title.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getWarningMessage().form.desc_att_app)) {
                    content.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(content, data.getWarningMessage().form.desc_att_app.replaceAll("\n", "<br>"));
                } else {
                    content.setVisibility(View.GONE);
                }

                if (data.getWarningMessage().form.button != null) {
                    divider.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    button.setText(data.getWarningMessage().form.button.title);
                    // The listener is replaced on every bind, so a recycled row never fires the
                    // button of a message it showed earlier.
                    buttonLayout.setOnClickListener(v -> {
                        onButtonAction(data.getWarningMessage().form.button);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    divider.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
            } else {
                // With no block for this side, the bubble and the time label are hidden, so the
                // message shows nothing to this user.
                msgContentFrame.setVisibility(View.GONE);
                chatTimeText.setVisibility(View.GONE);
            }
        } else {
            if (data.getWarningMessage().to != null) {
                msgContentFrame.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getWarningMessage().to.title)) {
                    title.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(title, data.getWarningMessage().to.title.replaceAll("\n", "<br>"));
                } else {
                    title.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getWarningMessage().to.desc_att_app)) {
                    content.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(content, data.getWarningMessage().to.desc_att_app.replaceAll("\n", "<br>"));
                } else {
                    content.setVisibility(View.GONE);
                }

                if (data.getWarningMessage().to.button != null) {
                    divider.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    button.setText(data.getWarningMessage().to.button.title);
                    buttonLayout.setOnClickListener(v -> {
                        onButtonAction(data.getWarningMessage().to.button);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    divider.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
            } else {
                chatTimeText.setVisibility(View.GONE);
                msgContentFrame.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_wraming_tips_item;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        // The adapter must bind only WarningTipsMessageBean instances to this holder; any other
        // message type makes this cast throw ClassCastException.
        WarningTipsMessageBean data = (WarningTipsMessageBean) msg;
        showMessageView(data);
    }

    /**
     * URLEncoder form-encodes, so spaces become + rather than %20. The raw string is returned only
     * if the UTF-8 charset is reported as unsupported.
     */
    public String encodeUrl(String keyword) {
        try {
            return URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

}
