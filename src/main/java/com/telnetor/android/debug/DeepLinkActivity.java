/*
 * Debug screen that turns a typed value, prefilled with the current session key, into a link whose
 * target query parameter holds the URL-encoded value. initView prefills the input and builds the
 * link once when a key exists. generate_link rebuilds it from the input, and the two copy buttons
 * put either the link or the input on the clipboard.
 */
package com.telnetor.android.debug;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeepLinkActivity extends BaseActivity {

    public TextView generateButton;
    public TextView copyLinkButton;
    public TextView copyTextButton;
    /**
     * sessionKey
     */
    public EditText inputText;
    public EditText linkOutput;

    @Override
    public int getLayout() {
        return R.layout.activity_deep_link;
    }

    /**
     * If getInstance2 returns null or getSessionKey throws, the key stays empty and the output
     * stays blank until generate_link is clicked.
     */
    @Override
    public void initView() {
        setPageTitle("魔链Url");
        copyLinkButton = ViewUtils.findView(this, R.id.copy_link);
        copyTextButton = ViewUtils.findView(this, R.id.copy_text);
        generateButton = ViewUtils.findView(this, R.id.generate_link);
        inputText = ViewUtils.findView(this, R.id.sessionKey);
        linkOutput = ViewUtils.findView(this, R.id.magic_link_output);

        String userKey = "";
        if (CBKApplication.getInstance2() != null) {
            try {
                userKey = CBKApplication.getInstance2().getSessionKey();
            } catch (Exception e) {
                e.printStackTrace();
                userKey = "";
            }
        }
        if (!TextUtils.isEmpty(userKey)) {
            inputText.setText(userKey);
            generateLink(userKey);
        }

        copyLinkButton.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        copyTextButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.generate_link:
                generateLink(ViewUtils.getText(inputText));
                break;
            // Both copy buttons do nothing on empty text, so no success toast appears for an empty
            // field.
            case R.id.copy_link:
                String generateText= ViewUtils.getText(linkOutput);
                if (!TextUtils.isEmpty(generateText)) {
                    ClipboardUtil.copy(generateText);
                    ToastUtils.show("复制成功");
                }
                break;
            case R.id.copy_text:
                String inputTx= ViewUtils.getText(inputText);
                if (!TextUtils.isEmpty(inputTx)) {
                    ClipboardUtil.copy(inputTx);
                    ToastUtils.show("复制成功");
                }
                break;

                }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Empty input gives the base link with no query. Otherwise the input is URL-encoded as UTF-8,
     * for example a b&c becomes a+b%26c, and is appended as target. The parameter hides the
     * inputText field, so the field is not read here.
     */
    public final void generateLink(String inputText) {

        String deepLink = null;
        if (!TextUtils.isEmpty(inputText)) {
            try {
                deepLink = URLEncoder.encode(inputText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            linkOutput.setText("https://your-app-id.linkjg.cn/your-link?target=" + deepLink);

        } else {
            linkOutput.setText("https://your-app-id.linkjg.cn/your-link");

        }
    }
}
