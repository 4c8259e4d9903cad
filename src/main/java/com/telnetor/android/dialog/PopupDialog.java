package com.telnetor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.tencent.qcloud.tuicore.util.MessageGuideConfig;

import org.json.JSONObject;

/**
 * The home page's message guide: the config item's "text" with its "btnText" button, which opens
 * the notification settings. The close button only dismisses it.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, JSONObject item) {
        super(context, R.style.BaseCenterDialogStyle);
        setContentView(R.layout.dialog_notification);
        findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.content)).setText(item.optString("text"));
        TextView okButton = findViewById(R.id.ok_btn);
        okButton.setText(item.optString("btnText"));
        okButton.setOnClickListener(v -> {
            MessageGuideConfig.openSettings(context);
            dismiss();
        });
        findViewById(R.id.close_view).setOnClickListener(v -> dismiss());
    }
}
