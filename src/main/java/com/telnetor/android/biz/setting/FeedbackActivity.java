/*
 * Feedback form that posts the user's text and optional contact to the server and reports the
 * outcome. The confirm button in the navigation bar calls submitFeedback, which queues a Volley
 * POST and shows a loading dialog. The response and error listeners then send a message to the
 * handler, which dismisses the dialog and, only after a parsed response, leaves the screen. The
 * request field holds the request in flight, and both listeners clear it.
 */
package com.telnetor.android.biz.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    protected EditText editContent;

    protected EditText editContact;

    protected StringRequest request;

    /**
     * The handler is created on the main thread along with the activity, so handleMessage runs
     * there and may touch the dialog and navigation.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, so both message 0 from a response and
            // message 1 from an error close it; only 0 also goes back.
            getLoadingDialog().dismiss();
            switch (msg.what) {
                case 0:
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }

    };

    private void submitFeedback() {
        final String content = editContent.getText().toString();
        final String contact = editContact.getText().toString();
        // Content is required; the contact is sent as typed, even when it is empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this,"写点意见吧",Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = String.format("%s%s", ApiEndpoints.baseUrl,
                ApiEndpoints.feedbackPath);
        request = new AppStringRequest(Request.Method.POST, url,
                responseListener, errorListener) {

            // Volley calls this when it builds the POST body, so the captured content and contact
            // become form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", content);
                params.put("email", contact);
                return params;
            }

        };
        // Tagging the request with the url lets cancelAll(url) drop an earlier feedback request
        // that is still pending, so repeated taps leave only the newest one queued.
        request.setTag(url);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
        getLoadingDialog().showAt(editContact);
    }

    protected Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // The body is parsed as a ResponseEntity. Code 200 counts as success; any other code
            // shows the server's message.
            ResponseEntity responseEntity = (ResponseEntity) gson
                    .fromJson(response,
                            new TypeToken<ResponseEntity>() {
                            }.getType());
            if (responseEntity.code == 200) {
                Toast.makeText(FeedbackActivity.this, "您的反馈我们已收到，将尽快处理并联系你", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FeedbackActivity.this, responseEntity.message, Toast.LENGTH_SHORT).show();
            }
            handler.sendEmptyMessage(0);
            request = null;
        }

    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Message 1 only closes the dialog, so the user stays on the form with the text intact
            // and can submit again.
            handler.sendEmptyMessage(1);
            request = null;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_feedback);
        ((TextView) findViewById(R.id.tv_navigation_bar_title))
                .setText("意见反馈");
        LFImageButton leftButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LFImageButton rightButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right);
        rightButton.setImageResource(R.drawable.btn_ok);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("feddback_submit");
                submitFeedback();
            }
        });
        editContent = (EditText) findViewById(R.id.et_content);
        editContact = (EditText) findViewById(R.id.et_contact);
        TextView tv = (TextView) ViewUtils
                .findViewInActivity(this, R.id.app_version);
        // The footer label shows the app version name followed by the version code in brackets.
        tv.setText("版本:" + ScreenUtil.getInstance().getVersionName() + "(" + ScreenUtil.getInstance().getVersionCode()
                + ")");
    }
}
