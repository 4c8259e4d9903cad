/*
 * Screen for recording a voice check-in of 7 seconds to 6 minutes, uploading it and publishing it
 * with an optional short text. The record button and the action view both call talk(), which
 * checks permissions and then starts, stops or resets a take. startRecorder plays a cue sound and
 * posts message 1; the handler creates and starts the recorder and schedules one-second ticks
 * until finishRecording stops them. Publishing stops any take still running, uploads the file
 * once, and then posts the returned URL. The flags recording, recordStarting and publishing, plus
 * elapsedSeconds and voiceUrl, carry state between these steps.
 */
package com.telnetor.android.ui.keep;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.DateUtils;

import com.telnetor.android.net.HttpCallback;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.util.AudioPlayerManager;

import com.telnetor.android.ui.qa.AudioRecorder;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

public class KeepVoiceActivity extends KeepAddActivity {

    public TextView actionView,statusView,durationView,wordCountView2;
    public ImageView recordButton;
    public EditText contentEdit2;
    public VoiceView voiceView;
    /**
     * Seconds counted by timer ticks for the current take. Zero means no take exists, and the
     * value is sent as the voice duration on publish.
     */
    public int elapsedSeconds = 0;

    /**
     * recording stays true from start until the take is reset. recordStarting is true only while
     * audio is being captured. publishing blocks a second upload or publish while one is in
     * flight.
     */
    public boolean recording = false;
    public boolean recordStarting = false;
    public boolean publishing = false;
    public AudioRecorder recorder;
    public File recordFile;
    /**
     * voiceUrl holds the server URL after a successful upload. When it is empty, publishing must
     * upload first.
     */
    public String voiceUrl,keepId4;
    public SoundPool soundPool;
    // what == 0: one-second timer tick (obj == true stops it), what == 1: start recording
    public Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // finishRecording posts a tick with obj true. Returning here without
                    // rescheduling ends the tick chain.
                    if (msg.obj != null && ((boolean) msg.obj)) return;
                    elapsedSeconds++;
                    // The status text reads "minimum 7 seconds, maximum 6 minutes" until the take
                    // reaches 7 seconds, then switches to the tap-to-finish prompt.
                    if (elapsedSeconds<7) {
                        statusView.setText("最少7秒，最长6分钟");
                    }else {
                        statusView.setText("点击结束录音");
                    }
                    // Converts seconds to milliseconds for formatting, so 65 ticks become 65000
                    // ms.
                    durationView.setText(DateUtils.formatDuration(elapsedSeconds * 1000));

                    // recording is capped at six minutes
                    if (elapsedSeconds == 360) {
                        finishRecording();
                    } else
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // Every take reuses the same cache file name, and the old file is deleted
                    // first, so a new take replaces the previous one.
                    recordFile = new File(FileUtils2.getCacheDir(mContext), "recorder.mp3");
                    if (recordFile.exists()) recordFile.delete();
                    recorder = new AudioRecorder(recordFile);
                    try {
                        elapsedSeconds = 0;
                        recorder.start();
                        recording = true;
                        // Clears any leftover tick before starting a fresh one-second chain, so
                        // only one chain ever counts.
                        timerHandler.removeMessages(0);
                        statusView.setText("最少7秒，最长6分钟");
                        actionView.setText("完成");
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    } catch (Exception e) {

                        // If the recorder fails to start, both flags are cleared so the next tap
                        // tries a fresh start.
                        recording = false;
                        recordStarting = false;
                        statusView.setText("点击话筒开始录音");
                        ToastUtils.show("录音启动失败");
                    }
                    break;
            }
        }
    };
    @Override
    public void initView() {
        setPageTitle("打卡");
        keepId4 = getStringParameter("keepId");
        keepTask = (KeepTaskBean) getIntent().getParcelableExtra("task");
        TextView publish = (TextView) ViewUtils.findView(this, R.id.top_right_btn);
        publish.setVisibility(TextView.VISIBLE);
        publish.setOnClickListener(this);
        publish.setText("发布");
        voiceView = (VoiceView) ViewUtils.findView(this, R.id.voice_view);
        contentEdit2 = (EditText) ViewUtils.findView(this, R.id.content);
        wordCountView2 = (TextView) ViewUtils.findView(this, R.id.word_count2);
        contentEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 50. For example, 12 typed characters display
                // "38/50".
                int remainNum = 50 - s.toString().length();
                wordCountView2.setText(remainNum + "/50");
            }
        });
        actionView =  (TextView) ViewUtils.findView(this, R.id.action);
        actionView.setOnClickListener(this);
        durationView = (TextView) ViewUtils.findView(this, R.id.duration);
        statusView  = (TextView) ViewUtils.findView(this, R.id.status);
        statusView.setText("点击话筒开始录音");
        // Creates a pool of up to 10 streams. The returned soundId is what playStartSound plays as
        // the recording cue.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(mContext, R.raw.voice, 1);
        KeepVoiceActivity activity = this;
        recordButton = (ImageView) ViewUtils.findView(this, R.id.record);
        // The lambda captures the activity so the click reaches talk(), and the click is also
        // passed to the analytics tracker.
        recordButton.setOnClickListener((v)->{
                    activity.talk();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
        bindKeepTask();
    }

    @Override
    public int getLayout() {
        return R.layout.keep_voice;
    }

    @Override
    public void clickView(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            onBackPressed();
        } else if (vid == R.id.action) {
            talk();
        } else if (vid == R.id.top_right_btn) {
            // Zero seconds means no take, or a take that talk() has reset.
            if (elapsedSeconds == 0) {
                ToastUtils.show("请先录音");
                return;
            }
            if (elapsedSeconds<7) {
                statusView.setText("最少7秒才可以打卡哦，再多录一会儿~");
                ToastUtils.show("录音最少7秒");
                return;
            }
            // A take still in progress is stopped before upload so the recorded file is complete.
            if (recordStarting) {
                timerHandler.removeMessages(0);
                finishRecording();
            }
            // Set before the upload or publish starts. Every failure path clears it so the user
            // can retry.
            if (publishing) return;
            publishing = true;
            // An earlier successful upload leaves voiceUrl set, so a retry after a failed publish
            // skips the upload.
            if (TextUtils.isEmpty(voiceUrl)) {
                uploadVoice();
            } else {
                publishKeep2();
            }
        }
    }
    /**
     * Returns true only when both permissions are already granted. Otherwise it raises the request
     * with code 0x36, which onPermissionsDenied matches, and the user has to tap again after
     * granting.
     */
    public boolean checkPermissions() {
        String[] perms = { Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "", 0x36, perms);
            return false;
        }
    }
    /**
     * Toggles through three states. With nothing recorded, it starts a take. While capturing, it
     * finishes the take. After a finished take, it clears the timer, voiceUrl and the player to
     * allow a re-record. Pending start and tick messages are removed first so none fires after the
     * state changes.
     */
    public final void talk() {
        if (checkPermissions()) {
            timerHandler.removeMessages(1);
            timerHandler.removeMessages(0);
            if (!recording) {
                startRecorder();
            } else {
                if (recordStarting) {
                    finishRecording();
                } else {
                    recording = false;
                    elapsedSeconds = 0;
                    voiceUrl = "";
                    actionView.setText(R.string.talk);
                    statusView.setText("点击话筒开始录音");
                    durationView.setText("00:00");
                    voiceView.setVisibility(VoiceView.GONE);
                }
            }
        }
    }

    public int soundId;
    /**
     * The recorder does not start here. It starts 100 ms after the cue sound, when the handler
     * receives message 1.
     */
    public final void startRecorder() {
        if (!recording) {
            recordStarting = true;
            playStartSound();
            timerHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    public void playStartSound() {
        if (soundPool != null) {
            soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1f);
        }
    }
    /**
     * Keeps recording true so the next talk() resets the take. It hands the player the file path
     * and the length in milliseconds, for example 42 s as 42000.
     */
    public final void finishRecording() {
        recordStarting = false;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = true;
        actionView.setText("重录");
        statusView.setText("不怕时间短，就怕语音不完整");
        AudioPlayerManager.getInstance().play("");
        voiceView.setVisibility(VoiceView.VISIBLE);
        VoiceBean bean = new VoiceBean();
        bean.max = elapsedSeconds*1000;
        bean.url = recordFile.getPath();
        voiceView.setData(bean);
        // This obj-true tick is ignored by the handler, so no further tick is scheduled. The
        // recorder is stopped last.
        timerHandler.sendMessage(msg);
        recorder.stop();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user returns from the system settings screen, permissions are checked again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            checkPermissions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops capture, drops every queued handler message so no tick or start runs after
        // destruction, and releases the sound pool.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public final void uploadVoice() {
        Map<String, Object> params = new HashMap<>();
        params.put("uploadFile", recordFile);
        // Uploads the recorded file. A success response carries the file URL in data.
        UploadClient.getInstance().upload("upload/voice.html", null, params, new HttpCallback() {

            @Override
            public void onSuccess(String http){
                ResponseEntity<String> res = gson.fromJson(http, new TypeToken<ResponseEntity<String>>() {
                }.getType());
                // On code 200 with data, the URL is stored and publishing continues. On code 200
                // without data, only the publishing flag is cleared. Any other code goes through
                // onFailure.
                if (res.code == 200) {
                    if (res.data != null) {
                        voiceUrl = res.data;
                        ToastUtils.show("上传成功");
                        publishKeep2();

                    } else {
                        publishing = false;
                    }
                } else {
                    onFailure(0,"数据出错");
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                publishing = false;
                ToastUtils.show("上传失败");
                statusView.setText("发送失败,点击重新发送");
            }

            @Override
            public void onProgress(float progress) {
                // The display multiplies progress by 100, so a progress of 0.25 shows as sending
                // 25.0%.
                if (progress<100) {
                    statusView.setText("正在发送" + progress * 100 + "%");
                }
            }
        });
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the first denied permission is examined. If the library reports a permanent denial,
        // it shows its prompt to open settings and the screen stays open. Otherwise the activity
        // closes.
        if (requestCode == 0x36 && perms != null) {
            String perm = perms.get(0);
            switch (perm) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "需要使用读写手机权限,在手机设置-应用-示例应用-权限中开启手机读写存储权限,以正常使用示例应用的功能", R.string.common_open_on_phone, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, perms)) {

                    } else {
                        finish();
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "在设置-应用-示例应用-权限中开启麦克风权限,以正常使用示例应用语音聊天、小视频等功能", R.string.common_open_on_phone, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, perms)) {

                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Requires an uploaded voiceUrl. It sends the keep id when one was passed in, the URL, the
     * duration in seconds when above zero, and the text.
     */
    private void publishKeep2() {
        if (TextUtils.isEmpty(voiceUrl)) {
            ToastUtils.show("请先上传录音");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(keepId4)) {
            params.put("keepId", keepId4);
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            params.put("voiceUrl", voiceUrl);
        }
        if (elapsedSeconds > 0)
            params.put("voiceDuration", elapsedSeconds + "");
        params.put("content", ViewUtils.getText(contentEdit2));

        HttpUtil.request(this, keepsService.keepPublish(params), new HttpResponse<KeepEventItem>() {

            @Override
            public void onFailure(HttpCode httpCode) {
                // Only the flag is cleared, so voiceUrl survives and the next publish tap skips
                // the upload.
                publishing = false;
            }

            @Override
            public void onSuccess(KeepEventItem data) {
                ToastUtils.show("发布成功");
                if (data != null) {
                    // Opens the success page for the created note. Whether or not data came back,
                    // it broadcasts the publish action and closes the screen.
                    goActionPage("telnetor://keepsuccess?keepUserNoteId=" + data.keepUserNoteId);
                }
                sendBroadcast(new Intent("com.telnetor.publish.keep"));
                finish();
            }

        });
    }
}
