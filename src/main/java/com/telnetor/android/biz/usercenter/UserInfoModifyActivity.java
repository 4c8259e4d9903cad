/*
 * Edits one profile value chosen by the "type" extra: "nickname", "signature" or "nicknameApply".
 * onCreate shows only the views for that type and prefills them, from the user info cached by the
 * application's service manager or, for nicknameApply, from the "nickName" parameter. On OK,
 * nicknameApply hands the trimmed nickname back to the caller as a result with no network call.
 * Nickname and signature go through submitUserInfo, which writes the text into the cached bean and
 * runs FillUserInfoTask; its callback onUserInfoLoaded stores the returned bean, broadcasts a
 * profile-update action and finishes. The Volley listeners parse a yes/no answer whose "yes"
 * reaches submitUserInfo through the handler.
 */
package com.telnetor.android.biz.usercenter;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.google.gson.reflect.TypeToken;

public class UserInfoModifyActivity extends BaseActivity implements FillUserInfoTask.UserInfoCallback {

    /**
     * Row around the nickname box, hidden only in signature mode.
     */
    private RelativeLayout nickLayout;

    protected EditText nicknameEdit;
    protected EditText signatureEdit;
    /**
     * Visible only while the nickname box holds text; the nickname watcher and the clear click
     * keep it in step.
     */
    private ImageView clearButton;
    protected TextView wordCountText;
    /**
     * Format string that takes one integer, the number of characters left out of 50.
     */
    protected String wordCountFormat;
    /**
     * Read through getStringParamOrNull and used only to prefill nicknameApply mode.
     */
    private String originalNickname;

    /**
     * Decides which views are shown and what OK does; a missing or unknown value makes OK just
     * close the screen.
     */
    protected String editType;
    /**
     * Edits are written into this bean before the task runs, so it holds the new text even if the
     * task fails.
     */
    protected UserInfoBean userInfo;
    /**
     * Created with the no-argument constructor, so it runs on the thread that built the activity;
     * any message, whatever its what value, triggers submitUserInfo.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            submitUserInfo();
        }
    };
    /**
     * Reads the body as ResponseEntity<Boolean>: code 200 with data true goes on to submit, data
     * false shows "nickname already taken", and any other code shows the server's message.
     */
    protected Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                ResponseEntity<Boolean> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<Boolean>>() {
                }.getType());
                // A null body or null data throws while unboxing and lands in the catch below.
                if (responseEntity.code == 200) {
                    if (responseEntity.data) {
                        // The popup stays up on this path; onUserInfoLoaded dismisses it once the
                        // task reports back.
                        handler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(UserInfoModifyActivity.this, "该昵称已被占用", Toast.LENGTH_SHORT).show();
                        getLoadingPopup().dismiss();
                    }
                } else {
                    Toast.makeText(UserInfoModifyActivity.this, responseEntity.message, Toast.LENGTH_SHORT).show();
                    getLoadingPopup().dismiss();
                }
            } catch (Exception e) {
                getLoadingPopup().dismiss();
                return;
            } finally {
                // Runs on every outcome, including the early return in the catch, so
                // pendingRequest is always cleared.
                pendingRequest = null;
            }
        }
    };
    /**
     * Network failures close the popup and clear the pending request without telling the user.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            getLoadingPopup().dismiss();
            pendingRequest = null;
        }
    };

    /**
     * Copies the edited text into userInfo for the current mode and refuses empty input with a
     * toast. In any other mode the bean is sent unchanged.
     */
    private void submitUserInfo() {
        if ("nickname".equals(editType) || "nicknameApply".equals(editType)) {
            // Raw text, not trimmed: a nickname of two spaces has length 2, passes the empty check
            // and is sent as is.
            userInfo.nickname = nicknameEdit.getText().toString();
            if (TextUtils.isEmpty(userInfo.nickname)) {
                ViewUtils.showToast(this, "请填写昵称");
                return;
            }
        } else if ("signature".equals(editType)) {
            userInfo.introduction = signatureEdit.getText().toString();
            if (TextUtils.isEmpty(userInfo.introduction)) {
                ViewUtils.showToast(this, "请填写个性签名");
                return;
            }
        }

        FillUserInfoTask userInfoTask = new FillUserInfoTask(userInfo, null, null);
        // The callback must be set before execute so the result reaches onUserInfoLoaded.
        userInfoTask.setCallback(this);
        userInfoTask.execute();
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo) {
        getLoadingPopup().dismiss();
        if (userInfo != null) {
            // Replaces the application-wide cached user, then broadcasts an action that other
            // screens can listen for to refresh their profile views.
            CBKApplication.getInstance().getServiceManager().setUserInfo(userInfo);
            Intent intent = new Intent("com.telnetor.android.updateUserProfile");
            sendBroadcast(intent);
        }

        hideKeyboard();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_user_info_modify);
        // Nickname and signature modes read fields of this bean, so they need a cached user.
        userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
        //判断哪一个视图
        editType = this.getIntent().getStringExtra("type");
        String title = this.getIntent().getStringExtra("nav_title");
        // May be null; setText then shows an empty box and the clear button stays hidden.
        originalNickname = getStringParamOrNull("nickName");
        TextView titleTextView = (TextView) findViewById(R.id.tv_navigation_bar_title);
        titleTextView.setText(title);

        LFImageButton backButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LFImageButton okButton = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right);
        okButton.setVisibility(View.VISIBLE);
        okButton.setImageResource(R.drawable.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Intent intent = new Intent();
                // Returns the trimmed nickname in the result intent and never calls the server; an
                // empty trimmed value keeps the screen open with a toast.
                if ("nicknameApply".equals(editType)) {
                    if (TextUtils.isEmpty(ViewUtils.getTrimmedText(nicknameEdit))) {
                        ViewUtils.showToast(UserInfoModifyActivity.this, "请填写昵称");
                        return;
                    }
                    intent.putExtra("nickname", ViewUtils.getTrimmedText(nicknameEdit));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("nicknameApply".equals(editType)) {
                    if (TextUtils.isEmpty(ViewUtils.getTrimmedText(nicknameEdit))) {
                        ViewUtils.showToast(UserInfoModifyActivity.this, "请填写昵称");
                    }
                    intent.putExtra("nickname", ViewUtils.getTrimmedText(nicknameEdit));
                    setResult(RESULT_OK, intent);
                }else if ("nickname".equals(editType)) {
                    submitUserInfo();
                } else if ("signature".equals(editType)) {
                    submitUserInfo();
                } else {
                    // No result is set on this path, so the caller receives RESULT_CANCELED.
                    finish();
                }
            }
        });

        wordCountFormat = getResources().getString(R.string.user_info_hint_world_count);
        nicknameEdit = (EditText) findViewById(R.id.et_user_name);
        signatureEdit = (EditText) findViewById(R.id.et_signature);
        wordCountText = (TextView) findViewById(R.id.tv_word_count);
        nickLayout = ViewUtils.findViewInActivity(this, R.id.nick_layout);
        clearButton = ViewUtils.findViewInActivity(this, R.id.clear_edit_content);
        // Both watchers are added before the mode branch below calls setText, so the prefill
        // already fires them.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = signatureEdit.getText().toString();
                // Recomputes from the whole text rather than the change arguments: 12 characters
                // show 50 - 12 = 38 left.
                wordCountText.setText(String.format(wordCountFormat, 50 - text.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty treats both null and zero length as empty, so the button hides
                // as soon as the box is cleared.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if ("nickname".equals(editType)) {
            nicknameEdit.setText(userInfo.nickname);
            nicknameEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.nickname))
                clearButton.setVisibility(View.VISIBLE);

            // Clearing the text also fires the watcher, which hides the button too; hiding it here
            // as well keeps the order of the two calls irrelevant.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nicknameEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                }
            });
            signatureEdit.setVisibility(View.GONE);
            wordCountText.setVisibility(View.GONE);
        } else if ("signature".equals(editType)) {
            // A null introduction is shown as empty, giving 50 characters left.
            String text = userInfo.introduction == null ? "" : userInfo.introduction;
            signatureEdit.setText(text);
            nicknameEdit.setVisibility(View.GONE);
            signatureEdit.setVisibility(View.VISIBLE);
            nickLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);

            wordCountText.setVisibility(View.VISIBLE);
            // Sets the initial count for the prefilled text: a 20-character introduction shows 30
            // left.
            wordCountText.setText(String.format(getResources().getString(R.string.user_info_hint_world_count), 50 - text.length()));
        } else if ("nicknameApply".equals(editType)) {
            // Prefills from the passed parameter, not from the cached bean, so this mode can be
            // used without a cached nickname.
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(originalNickname))
                clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nicknameEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                }
            });
            signatureEdit.setVisibility(View.GONE);
            wordCountText.setVisibility(View.GONE);
        }
    }
}
