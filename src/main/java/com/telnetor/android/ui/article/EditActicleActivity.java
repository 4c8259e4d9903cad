/*
 * Lets the user write an article in a PoorEdit rich-text editor, loading an existing draft first
 * when an articleId extra is given. A Timer posts to refreshHandler every second, and the handler
 * recounts characters and images from the editor's bodies into the status bar. The body list is
 * serialized to JSON with gson and sent with the title in one of two ways: as a publish request
 * from the finish button, or as a draft from the exit dialog that back opens when there is
 * content. Each successful request sets RESULT_OK and finishes the activity.
 */
package com.telnetor.android.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnetor.android.R;
import com.telnetor.android.api.ArticleService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.telnetor.android.ui.qa.bean.WordAnswerBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import sun.bob.pooredit.views.PoorEdit;

import com.telnetor.android.util.ToastUtils;

public class EditActicleActivity extends BaseActivity {

    @APIService
    ArticleService articleService;
    /**
     * Recomputed from scratch by updateStats each time, never updated incrementally.
     */
    public int wordCount = 0;
    public int imageCount = 0;
    public PoorEdit editor;
    public WordAnswerBean draft;
    public HttpResultDialog confirmDialog;
    public String articleId;
    public TextView publishButton;
    public TextView statusView;
    public Timer statsTimer;

    /**
     * Created on the main thread, so messages from the timer thread are handled there, where
     * editor and statusView may be touched.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<BodyEntity> allBodys = editor.getBodies();
            updateStats(allBodys);
        }
    };

    /**
     * A null list leaves the counts and the text as they were. Text length counts UTF-16 chars, so
     * text bodies of 5 and 3 characters plus two images read 8字 · 2图; images alone read 2图, and no
     * content clears the text.
     */
    public final void updateStats(ArrayList<BodyEntity> allBodys) {
        if (allBodys != null) {
            wordCount = 0;
            imageCount = 0;
            for (int i = 0, size = allBodys.size(); i < size; i++) {
                // types 1 and 12 hold text, type 2 is an image
                if (1 == allBodys.get(i).type || 12 == allBodys.get(i).type) {
                    wordCount += allBodys.get(i).content.length();
                }
                if (2 == allBodys.get(i).type) {
                    imageCount += 1;
                }
            }
            StringBuilder builder = new StringBuilder();
            if (wordCount > 0) {
                builder.append(wordCount).append("字");
            }
            if (imageCount > 0) {
                // The separator is added only when a word count was written before it.
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(" · ");
                }
                builder.append(imageCount).append("图");
            }
            statusView.setText(builder.toString());
        }
    }

    @Override
    public void initView() {
        articleId = getStringParameter("articleId");
        editor = (PoorEdit) findViewById(R.id.ricktxt);
        editor.setActicleActivity(this);
        publishButton = (TextView) ViewUtils.findActivityView(this, R.id.finish_button);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setOnClickListener(this);
        statusView = (TextView) ViewUtils.findActivityView(this, R.id.bottom_bar);
        statusView.setVisibility(View.VISIBLE);
        // Keeps the editor toolbar in step with the soft keyboard: when the keyboard opens the
        // toolbar gets its layout, its keyboard icon state and the keyboard height, and when it
        // closes only the icon changes.
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {

            @Override
            public void onKeyboardShown(int height) {
                editor.toolBar.setRicherLayout();
                editor.toolBar.setKeybordIcon(true);
                editor.toolBar.setShowCase(height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                editor.toolBar.setKeybordIcon(false);
            }
        });
        // With an articleId the content stays behind the loading view until loadDraft succeeds; a
        // new article goes straight to the editor.
        if (!TextUtils.isEmpty(articleId)) {
            showOnlyView(v_loading);
            loadDraft();
        } else {
            showOnlyView(v_content);
        }

        // This timer only refreshes the counts, first after 2 s and then every
        // second. It runs on its own thread, hence the handler.
        statsTimer = new Timer();
        // Cancelled in onDestroy; without that the task would keep posting to the handler after
        // the activity is gone.
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(0);
            }
        }, 2000, 1000);
    }

    public final void loadDraft() {
        final HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(articleId)) {
            params.put("articleId", articleId);
        }
        HttpUtil.request(this, articleService.articleLoadDraft(params), new HttpResponse<WordAnswerBean>() {
            @Override
            public void onSuccess(WordAnswerBean result) {
                // Only a non-null draft switches to the content view and fills the editor with its
                // body and title; a failure or an empty result leaves the current view.
                if (result != null) {
                    showOnlyView(v_content);
                    draft = result;
                    editor.setContents(draft.body, draft.title);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_edit_frament;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on to the editor; before initView sets the editor, the
        // result is dropped.
        if (editor != null) {
            editor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<BodyEntity> allBodys = editor.getBodies();
        // Serialized before the check, so the exit dialog can save exactly what was on screen when
        // back was pressed.
        String bodysJson = gson.toJson(allBodys);
        String title = editor.getTitle();
        // With no bodies and no title there is nothing to lose, so the activity closes at once.
        if (allBodys.isEmpty() && TextUtils.isEmpty(title)) {
            super.onBackPressed();
        } else {
            showExitDialog(bodysJson, title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statsTimer != null) {
            statsTimer.cancel();
        }
    }

    /**
     * Empty values are left out of the request rather than sent blank. On success it sends the
     * local action.update.myarticle broadcast, sets RESULT_OK and finishes; on failure the editor
     * stays open with no message.
     */
    public final void publish(final String bodysJson, final String title) {
        final HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(articleId)) {
            params.put("articleId", articleId);
        }
        if (!TextUtils.isEmpty(bodysJson)) {
            params.put("bodyJson", bodysJson);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        HttpUtil.request(this, articleService.articlePublish(params), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.show("发布成功");
                Intent intent = new Intent("action.update.myarticle");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                EditActicleActivity.this.setResult(Activity.RESULT_OK);
                mContext.finish();
            }

            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    public final void saveDraft(final String bodysJson, final String title) {
        // The progress dialog is dismissed only on failure, where the editor stays open for
        // another try.
        showToastDialog("正在保存");
        final HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(articleId)) {
            params.put("articleId", articleId);
        }
        if (!TextUtils.isEmpty(bodysJson)) {
            params.put("bodyJson", bodysJson);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        HttpUtil.request(this, articleService.articleSaveDraft(params), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.show("保存成功");
                EditActicleActivity.this.setResult(Activity.RESULT_OK);
                EditActicleActivity.this.finish();
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
            }
        });
    }

    public void showExitDialog(final String bodysJson, final String title) {
        confirmDialog = new HttpResultDialog();
        confirmDialog.setCancelable(true);
        confirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The close icon only dismisses the dialog and returns to editing.
                    case R.id.message_dialog_close:
                        confirmDialog.dismiss();
                        break;
                    case R.id.http_result_cancel:
                        // Leaves without saving anything.
                        EditActicleActivity.this.finish();
                        break;
                    case R.id.http_result_ok:
                        saveDraft(bodysJson, title);
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        confirmDialog.setShowClose(true);
        args.putString("titleTag", "提示");
        args.putString("messageTag", "是否保存后返回");
        args.putString("okTag", "保存草稿");
        args.putString("cancelTag", "放弃保存");
        showDialog(args, confirmDialog);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.finish_button:
                // Hides the keyboard before reading the editor, then requires a title; the body
                // may be empty and is sent as whatever JSON the bodies produce.
                hideBorad();
                ArrayList<BodyEntity> allBodys = editor.getBodies();
                String bodysJson = gson.toJson(allBodys);
                String title = editor.getTitle();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题");
                } else {
                    publish(bodysJson, title);
                }
                break;

            case R.id.retry_button:
                // Retry shows the loading view again and repeats the draft request.
                showOnlyView(v_loading);
                loadDraft();
                break;
        }
    }

}
