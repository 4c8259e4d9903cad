/*
 * Shows an HTML message in a WebView that is built in code and placed under the title, inside a
 * parent layout fixed at 400 dp. The bundle supplies the message and the optional title and OK
 * text. onDestroy tears the WebView down step by step: it blanks the content, clears the history,
 * detaches the view, destroys it and drops the field. Close and OK clicks go to the shared
 * listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import com.telnetor.android.util.ViewUtils;

/**
 * @desc 网页内容提示框
 */

public class SolicitDialog extends BaseDialogFragment {

    /**
     * Held so onDestroy can release it; it is null once released.
     */
    public WebView webView;

    @Override
    public int getDialogWidth() {
        return ViewUtils.dip2px(activity, 290);
    }

    @Override
    public int getDialogTheme() {
        return R.style.dialogfragment_style1;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Each WebView load is paired with the same call through JSHookAop, which takes the
            // view as its first argument.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            JSHookAop.loadDataWithBaseURL(webView, null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            // The view is already detached from its parent here, so the layout no longer holds it
            // when it is destroyed.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void setupView(View view, final Bundle bundle) {
        RelativeLayout parentLayout = (RelativeLayout) ViewUtils.findView(view, R.id.dialog_parent_layout);
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        // Set on the existing params object, so the body stays 400 dp tall however long the HTML
        // is.
        params.height = ViewUtils.dip2px(activity, 400);

        String message = bundle.getString("messageTag");
        String titleText = bundle.getString("titleTag");
        String okText = bundle.getString("okTag");

        TextView titleTextView = (TextView) ViewUtils.findView(view, R.id.dialog_title_text);
        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
            titleTextView.setVisibility(View.VISIBLE);
        }

        // Built from the application context rather than the activity, so the view's context is
        // not the activity.
        webView = new WebView(activity.getApplicationContext());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.dialog_title_text);// 在标题下面.
        parentLayout.addView(webView, contentLayoutParams);
        webView.loadData(message, "text/html; charset=UTF-8", null);
        JSHookAop.loadData(webView, message, "text/html; charset=UTF-8", null);//这种写法可以正确解码

        ImageView closeImageView = (ImageView) ViewUtils.findView(view, R.id.dialog_close_image);
        TextView okTextView = (TextView) ViewUtils.findView(view, R.id.dialog_ok_text);
        if (!TextUtils.isEmpty(okText)) {
            okTextView.setText(okText);
            okTextView.setVisibility(View.VISIBLE);
            // Moves the OK text to the top of its parent's drawing order after the WebView was
            // added, so a later sibling does not cover it.
            okTextView.bringToFront();
        }

        // Close and OK share one listener, which tells them apart by the view.
        if (null != onClickListener) {
            closeImageView.setOnClickListener(onClickListener);
            okTextView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_solicit_layout;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
