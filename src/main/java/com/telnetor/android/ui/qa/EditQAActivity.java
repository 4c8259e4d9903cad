/*
 * Screen for writing a text answer to the question given by "questionId" in a rich editor. On
 * start it shows the loading view and fetches any saved draft into the editor; the title button
 * serialises the editor's bodies with Gson and publishes them. Pressing back with content offers
 * to save a draft, give it up or stay, and the activity finishes after a successful save or a
 * publish that returns true. A second dialog, built by showSwitchVoiceDialog, leads to the voice
 * recording page and is handled in clickView.
 */
package com.telnetor.android.ui.qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.BdtService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.AnswerContentBean;
import com.telnetor.android.ui.qa.bean.WordAnswerBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.KeyboardUtils;

import java.util.HashMap;

import sun.bob.pooredit.views.PoorEdit;

import com.telnetor.android.util.ToastUtils;

public class EditQAActivity extends BaseActivity {

    public PoorEdit editor;
    public TextView publishButton;
    /**
     * Created in showSwitchVoiceDialog; its ok and cancel buttons are handled in clickView.
     */
    public HttpResultDialog voiceSwitchDialog;
    public HttpResultDialog saveDraftDialog;
    public String questionId;
    /**
     * From the "forbidVoice" parameter, false by default, and passed to the editor.
     */
    public boolean forbidVoice;

    @APIService
    BdtService bdtService;

    public WordAnswerBean draftAnswer;
    /**
     * Reused for every publish and draft save; only body is set before it is serialised.
     */
    public AnswerContentBean answerContent = new AnswerContentBean();

    @Override
    public int getLayout() {
        return R.layout.activity_qa_editanswer;
    }

    @Override
    public void initView() {
        questionId = getStringParameter("questionId");
        forbidVoice = getBooleanParameter("forbidVoice", false);

        setPageTitle("编辑回答");

        editor = (PoorEdit) findViewById(R.id.richedittool_edit);
        editor.setActivity(this, forbidVoice);

        publishButton = (TextView) ViewUtils.findView(this, R.id.tv_title_right);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setOnClickListener(this);

        //监听键盘变化
        KeyboardUtils.setListener(this,
                new KeyboardUtils.KeyboardListener() {
                    @Override
                    public void onKeyboardShow(int keyboardHeight) {


                    }

                    @Override
                    public void onKeyboardHide(int previousStatusHeight) {
                        // The editor's tool bar is laid out again each time the keyboard closes.
                        editor.toolBar.setRicherLayout();
                    }
                });

         //加载草稿
        showOnlyView(v_loading);
        // The loading view stays until the draft request answers.
        loadDraft();
    }

    /**
     * Requests the draft for questionId, leaving the parameter out when the id is empty. Code 214,
     * from either the response or the failure callback, just shows the empty editor; a draft with
     * data fills the editor from its body; any other error shows the load-failed view, whose
     * retry_load button calls this again.
     */
    public final void loadDraft() {

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionId", questionId);
        }
        HttpUtil.request(this,
                bdtService.bdtAnswerLoadDraft(params),
                new HttpResponse() {
                    public void handleDraftResult(ResponseEntity result) {
                        // The content view is shown first, so a null result also ends on the
                        // editor.
                        showOnlyView(v_content);
                        if (result != null) {
                            int errorCode = result.code;
                            if (errorCode == 214) {
                                showOnlyView(v_content);
                            } else if (result.data != null) {
                                draftAnswer = (WordAnswerBean) result.data;
                                editor.extractTags(draftAnswer.body);
                            } else { // 其他错误
                                NetCommonUtils.netWorkError(errorCode,
                                        result.message);
                                showOnlyView(v_loadfailed);
                            }
                        }
                }

                    @Override
                    public void onFailure(HttpCode errcode) {
                        if (errcode.getErrCode() == 214) {
                            showOnlyView(v_content);
                        } else {
                            ToastUtils.show(errcode.getErrMessage());
                            showOnlyView(v_loadfailed);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Success results are handed on as ResponseEntity.
                        handleDraftResult((ResponseEntity) result);
                    }
                });

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Publishing sends the editor's current bodies, serialised with gson, as the content
            // parameter.
            case R.id.tv_title_right: {
                hideBorad();
                answerContent.body = editor.getBodies();

                String submitContent = gson.toJson(answerContent);
                publishAnswer(submitContent);
            }
            break;
            case R.id.retry_load: {
                //重新加载草稿
                showOnlyView(v_loading);
                loadDraft();
            }
            break;
            // Opens the voice recording page with the question id and request code 86, then closes
            // this editor.
            case R.id.http_result_ok: {
                //录音页面
                goActionPage("telnetor://recordVoice?questionId=" + questionId, 86);
                finish();
            }
            break;
            case R.id.http_result_cancel:
                voiceSwitchDialog.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Saves the serialised answer as a draft; on success the activity closes, on failure it stays
     * open after showing the server message.
     */
    public final void saveDraft(String submitContent) {
        showToastDialog("正在保存");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionId", questionId);
        }
        if (!TextUtils.isEmpty(submitContent)) {
            params.put("content", submitContent);
        }
        HttpUtil.request(this,
                bdtService.bdtAnswerSaveDraft(params),
                new HttpResponse() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissToastDialog();
                        ToastUtils.show("保存成功");
                        finish();
                    }

                    @Override
                    public void onFailure(HttpCode errcode) {
                        dismissToastDialog();
                        ToastUtils.show(errcode.getErrMessage());
                    }
                });

    }

    /**
     * Empty id or content is left out of the request. The progress dialog is dismissed in both
     * callbacks; only a true result sets RESULT_OK and finishes, so a false result or a failure
     * leaves the editor open with no message.
     */
    public final void publishAnswer(String content) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionId", questionId);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        showToastDialog("正在发布");
        HttpUtil.request(this,
                bdtService.bdtAnswerPublish(params),
                new HttpResponse<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        dismissToastDialog();
                        if (result) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode errcode) {
                        dismissToastDialog();
                    }
                });

    }

    /**
     * Every result is passed to the editor whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        editor.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The JSON is built before the dialog opens, so a save stores the text as it was when back was
     * pressed; with an empty body the screen goes back at once.
     */
    @Override
    public void onBackPressed() {
        answerContent.body = editor.getBodies();
        final String submitContent = gson.toJson(answerContent);
        hideBorad();
        if (!answerContent.body.isEmpty()) {
            showSaveDraftDialog(submitContent);
        } else {
            super.onBackPressed();
        }

    }

    public void showSwitchVoiceDialog() {
        voiceSwitchDialog = new HttpResultDialog();
        voiceSwitchDialog.setCancelable(true);
        voiceSwitchDialog.setOnClickListener(this);
        Bundle b = new Bundle();
        b.putString("titleTag", "提示");
        b.putString("messageTag", "切换到语音回答，已编辑的文字回答将清空");
        b.putString("okTag", "确定");
        b.putString("cancelTag", "点错了");
        showDialog(b, voiceSwitchDialog);
    }

    /**
     * Ok saves the draft and closes only after a successful save, cancel closes without saving,
     * and the close button just dismisses so the user keeps editing.
     */
    public void showSaveDraftDialog(final String submitContent) {
        saveDraftDialog = new HttpResultDialog();
        saveDraftDialog.setCancelable(true);
        saveDraftDialog
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.http_result_ok:
                                saveDraft(submitContent); //保存草稿
                                break;
                            case R.id.http_result_cancel:
                                EditQAActivity.this.finish();
                                break;
                            case R.id.message_dialog_close:
                                saveDraftDialog.dismiss();
                                break;
                            default:
                                break;
                    }
                        // Each click is reported to the analytics helper after it is handled.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        Bundle b = new Bundle();
        // Shows a close button besides ok and cancel.
        saveDraftDialog.setShowClose(true);
        b.putString("titleTag", "提示");
        b.putString("messageTag", "是否保存后返回");
        b.putString("okTag", "保存草稿");
        b.putString("cancelTag", "放弃保存");
        showDialog(b, saveDraftDialog);

    }
}
