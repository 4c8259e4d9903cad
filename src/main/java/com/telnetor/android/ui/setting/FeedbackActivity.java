/*
 * Collects feedback text and an email address and posts them through HomeService.feedback, closing
 * the screen when the response code is 200 and toasting the server message otherwise. An optional
 * content extra pre-fills the text box. The customer-service link first asks HomeService.msgKefu
 * for chat details, caches them in kefuInfo and re-clicks itself, so the second pass opens a
 * Unicorn chat with the returned user, group and staff ids. Both edit boxes switch the submit
 * button between enabled and a disabled state overlaid with a red foreground drawable.
 */
package com.telnetor.android.ui.setting;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.widget.LFImageButton;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.KefuLauncher;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    public TextView submitButton;
    public EditText contentEdit;
    public EditText emailEdit;

    /**
     * Null until msgKefu succeeds; once set, later taps on the service link open chat directly
     * without another request.
     */
    public PassKefuBean kefuInfo;
    public TextView kefuButton;

    public String initialContent;

    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        // A null or empty value leaves the content box blank.
        initialContent = getStringParameter("content");

        ((TextView) findViewById(R.id.title_txt_center)).setText("意见反馈");
        LFImageButton backBtn = (LFImageButton) findViewById(R.id.title_img_btn_left);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(
                v -> onBackClick(v)
        );

        contentEdit = (EditText) ViewUtils.findView(this, R.id.edit_content);
        emailEdit = (EditText) ViewUtils.findView(this, R.id.edit_email);

        if (!TextUtils.isEmpty(initialContent)) {
            // The text is set before the watchers below are attached, so pre-filling does not run
            // their enable logic and the submit button keeps the state the layout gives it.
            contentEdit.setText(initialContent);
        }

        submitButton = (TextView) ViewUtils.findView(this, R.id.btn_submit);
        submitButton.setOnClickListener(
                v -> onSubmitClick(v)
        );

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty content enables submit and removes the overlay; clearing the box
                // disables it and lays the red drawable over it.
                if (!TextUtils.isEmpty(editable.toString())) {
                    submitButton.setEnabled(true);
                    submitButton.setForeground(null);
                } else {
                    submitButton.setEnabled(false);
                    Drawable drawable = mContext.getDrawable(R.drawable.bg_btn_red);
                    submitButton.setForeground(drawable);
                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field through ViewUtils rather than the editable and sets the same
                // enabled state as the content watcher, so whichever field changed last decides
                // the button state.
                String email = ViewUtils.getInputText(emailEdit);
                if (!TextUtils.isEmpty(email)) {
                    submitButton.setEnabled(true);
                    submitButton.setForeground(null);
                } else {
                    submitButton.setEnabled(false);
                    Drawable drawable = mContext.getDrawable(R.drawable.bg_btn_red);
                    submitButton.setForeground(drawable);
                }
            }
        });

        kefuButton = (TextView) ViewUtils.findView(this, R.id.btn_kefu);
        kefuButton.setOnClickListener(this::onKefuClick);
        // The html turns the phrase into a red underlined span inside one TextView, so the whole
        // label is the click target.
        ViewUtils.setHtmlText(kefuButton, "订单相关问题，请联系<font color='#ff2244'><u>在线客服</u></font>快速解决");
    }

    private void onBackClick(View v) {
        // 返回
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A first tap with no cached info only starts the request; the chat opens on the follow-up
     * performClick from its success handler, which runs this tracking call a second time.
     */
    private void onKefuClick(View v) {
        // 在线客服
        if (kefuInfo != null) {
            openKefuChat(kefuInfo);
        } else {
            requestKefuInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubmitClick(View v) {
        // 确定
        submitFeedback();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void requestKefuInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The current content and email are sent with the service request, just as submitFeedback
        // sends them.
        hashMap.put("content", ViewUtils.getInputText(contentEdit));
        hashMap.put("email", ViewUtils.getInputText(emailEdit));


        HttpUtil.request(this, homeService.msgKefu(hashMap),
                new HttpResponse<KefuBean>() {
                    @Override
                    public void onSuccess(KefuBean result) {
                        if (result != null) {
                            // performClick re-enters onKefuClick now that kefuInfo is set and
                            // takes the openKefuChat branch; if the response has no kefuInfo,
                            // nothing opens and the next tap requests again.
                            if (result.kefuInfo != null) {
                                kefuInfo = result.kefuInfo;
                                kefuButton.performClick();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpCode retCode) {

                    }
                });
    }

    /**
     * The parameter shadows the field, so this works on whatever info is passed in.
     */
    public final void openKefuChat(PassKefuBean kefuInfo) {

        // An empty userId clears any user set on Unicorn earlier instead of keeping it.
        if (!TextUtils.isEmpty(kefuInfo.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = kefuInfo.userId;
            userInfo.data = kefuInfo.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }

        ConsultSource source = new ConsultSource("", "彩贝壳客服", "");
        if (!TextUtils.isEmpty(kefuInfo.kfGroupId)) {
            // Group and staff ids arrive as strings; Long.parseLong throws NumberFormatException
            // for a non-numeric value, and an empty value leaves the source field untouched.
            source.groupId = Long.parseLong(kefuInfo.kfGroupId);
        }
        if (!TextUtils.isEmpty(kefuInfo.kfId)) {
            source.staffId = Long.parseLong(kefuInfo.kfId);
        }

        KefuLauncher.open(mContext, kefuInfo.showImage, "彩贝壳客服", source);

    }

    /**
     * Nothing here checks the fields; both are sent as they stand.
     */
    public final void submitFeedback() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content", ViewUtils.getInputText(contentEdit));
        hashMap.put("email", ViewUtils.getInputText(emailEdit));


        HttpUtil.request(this, homeService.feedback(hashMap),
                new HttpResponse<ResponseEntity>() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        if (responseEntity != null) {
                            // Only code 200 counts as success; any other code is passed with its
                            // message to NetCommonUtils.netWorkError, the message is also toasted,
                            // and the screen stays open.
                            if (responseEntity.code == 200) {
                                ToastUtils.show("您的反馈我们已收到，将尽快处理并联系你");
                                finish();
                            } else {
                                NetCommonUtils.netWorkError(responseEntity.code, responseEntity.message);
                                ToastUtils.show(responseEntity.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpCode retCode) {

                    }
                });
    }
}
