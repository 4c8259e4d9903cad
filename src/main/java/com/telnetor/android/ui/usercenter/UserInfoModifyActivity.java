/*
 * Lets the user edit either their nickname or their signature, chosen by the "type" intent extra,
 * and hands the edited text back to the caller. initView reads the stored user bean and the
 * extras, shows only the widgets for that mode, prefills them, and wires text watchers for the
 * clear button and the remaining-character counter. Pressing submit checks that the text is not
 * empty. In "nicknameApply" mode the nickname goes straight back to the caller, while "nickname"
 * and "signature" show a progress dialog and call submit. submit writes the text into the shared
 * user bean, sends it to the server and finishes only on success.
 */
package com.telnetor.android.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.net.UserInfoTask;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.widget.LFImageButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuicore.TUILogin;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.net.UserInfoCallback;

import com.telnetor.android.util.ToastUtils;

public class UserInfoModifyActivity extends BaseActivity {
    /**
     * User bean read from the user store in initView; submit writes the edited field into it and
     * sends the whole bean, so its other fields go along as loaded.
     */
    public UserInfoBean userInfo;
    public EditText nicknameEdit;
    public EditText signatureEdit;
    public TextView wordCountView;
    public String   wordCountFormat;
    /**
     * Mode from the "type" extra: "nickname", "signature" or "nicknameApply". Any other value
     * leaves the layout's default visibility in place and makes the submit button just close the
     * screen.
     */
    public String   editType;
    public RelativeLayout hintLayout;
    public ImageView      clearButton;
    /**
     * Nickname from the "nickName" parameter, used only to prefill the field in "nicknameApply"
     * mode.
     */
    public String initialNickName;


    /**
     * Calls submit on any message without showing the progress dialog, which submit's callbacks
     * dismiss.
     */
    public Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            submit();
        }
    };

    /**
     * Copies the active mode's text into userInfo and rejects an empty value with a toast before
     * any request is made; the two nickname modes share one branch.
     */
    public final void submit() {
        if ("nickname".equals(editType) || "nicknameApply".equals(editType)) {
            userInfo.nickname = this.nicknameEdit.getText().toString();
            if (TextUtils.isEmpty(userInfo.nickname)) {
                ToastUtils.show("请填写昵称");
                return;
            }
        } else if ("signature".equals(editType)) {
            userInfo.introduction = this.signatureEdit.getText().toString();
            if (TextUtils.isEmpty(userInfo.introduction)) {
                ToastUtils.show("请填写个性签名");
                return;
            }
        }

        // On success the nickname is passed to the chat login, the returned bean replaces the
        // stored user, and a broadcast tells other screens to refresh the profile. Both edit texts
        // then go back under "nickName" and "introduction" before the screen closes.
        UserInfoTask updateRequest = new UserInfoTask(userInfo, null, null, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                if (bean != null) {
                    TUILogin.getInstance().setCbkNickName(bean.nickname);
                }
                CBKApplication.getInstance2().getUserStore().saveUser(bean);
                dismissToastDialog();
                sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                Intent intent = new Intent();
                intent.putExtra("nickName", ViewUtils.getText(nicknameEdit));
                intent.putExtra("introduction", ViewUtils.getText(signatureEdit));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is closed; the screen stays open with the typed text
                // so the user can try again.
                dismissToastDialog();
            }
        });
        updateRequest.execute();
    }


    @Override
    public int getLayout() {
        return R.layout.userinfo_modify;
    }

    @Override
    public void initView() {
        // Loaded first because the mode branches below read the nickname and introduction from it.
        userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        editType = getIntent().getStringExtra("type");
        String navTitle = getIntent().getStringExtra("nav_title");
        initialNickName = getStringParameter("nickName");
        TextView navTitleView = (TextView) this.findViewById(R.id.nav_title);

        navTitleView.setText(navTitle);
        LFImageButton btnBack = (LFImageButton) this.findViewById(R.id.btn_nav_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserInfoModifyActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LFImageButton btnSubmit = (LFImageButton) this.findViewById(R.id.btn_nav_submit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setImageResource(R.drawable.icon_confirm);

        // Format string with one integer placeholder that receives the number of characters left.
        wordCountFormat = getResources().getString(R.string.userinfo_modify_signature_max_words);

        nicknameEdit = ViewUtils.findView(this, R.id.nickname_Edit);
        signatureEdit = ViewUtils.findView(this, R.id.signature_edit);
        wordCountView = ViewUtils.findView(this, R.id.signature_word_count_view);

        hintLayout = ViewUtils.findView(this, R.id.modify_hint_layout);
        clearButton = ViewUtils.findView(this, R.id.btn_clear);

        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the callback's range. The count is 50 minus
                // its length and is not clamped, so "hello" shows 45 and a 53-character text shows
                // -3.
                String s = signatureEdit.getText().toString();
                //用户可输入字符
                int remainWords = 50 - s.length();
                wordCountView.setText(String.format(wordCountFormat, remainWords));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown exactly when the nickname is not empty; setText calls
                // below fire this too, so prefilling shows the button.
                if (!TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if ("nickname".equals(editType)) {

            nicknameEdit.setVisibility(View.VISIBLE);
            // Prefills from the stored nickname; with none, the field and the clear button stay
            // empty and hidden.
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                clearButton.setVisibility(View.VISIBLE);
                nicknameEdit.setText(userInfo.nickname);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Clearing the text also fires the watcher, which hides the button as well.
                    nicknameEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            signatureEdit.setVisibility(View.GONE);
            wordCountView.setVisibility(View.GONE);
        } else if ("signature".equals(editType)) {
            // Falls back to an empty signature when there is no bean or no introduction, so the
            // counter starts at 50.
            String sign = "";
            if (userInfo != null && userInfo.introduction != null) {
                sign = userInfo.introduction;
            }
            signatureEdit.setText(sign);

            nicknameEdit.setVisibility(View.GONE);
            signatureEdit.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            wordCountView.setVisibility(View.VISIBLE);
            // Set explicitly with the same 50-character rule the watcher uses, e.g. a 12-character
            // signature shows 38.
            int canInput = 50 - sign.length();
            wordCountView.setText(String.format(wordCountFormat, canInput));
        } else if ("nicknameApply".equals(editType)) {
            // Prefills from the caller's parameter rather than from the stored bean.
            nicknameEdit.setText(initialNickName);
            nicknameEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(initialNickName)) {
                clearButton.setVisibility(View.VISIBLE);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    nicknameEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            signatureEdit.setVisibility(View.GONE);
            wordCountView.setVisibility(View.GONE);
        }


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The keyboard is hidden before any toast or finish.
                hideBorad();
                // The same emptiness checks as in submit, made here so no progress dialog appears
                // for empty input.
                if ((TextUtils.equals("nickname", editType) || TextUtils.equals("nicknameApply", editType)) && TextUtils.isEmpty(ViewUtils.getText(nicknameEdit))) {
                    ToastUtils.show("请填写昵称");
                } else if (TextUtils.equals("signature", editType) && TextUtils.isEmpty(ViewUtils.getText(signatureEdit))) {
                    ToastUtils.show("请填写个性签名");
                } else {
                    Intent intent = new Intent();
                    // Returns the text under "nickname" with a lower-case n and sends no request,
                    // unlike submit's "nickName" extra.
                    if ("nicknameApply".equals(editType)) {
                        intent.putExtra("nickname", ViewUtils.getText(nicknameEdit));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if ("nickname".equals(editType)) {
                        // The dialog is shown first because both of submit's callbacks dismiss it.
                        showToastDialog("正在修改");
                        submit();
                    } else if ("signature".equals(editType)) {
                        showToastDialog("正在修改");
                        submit();

                    } else {
                        // An unknown mode closes the screen without setting a result.
                        finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

}
