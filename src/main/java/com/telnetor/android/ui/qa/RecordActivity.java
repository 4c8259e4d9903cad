/*
 * Shows a question's details and records, plays back and submits a spoken answer of at most 60
 * seconds. Loading the question starts a once-per-second countdown that disables recording when it
 * runs out. A long press on the record area checks permissions, plays a start sound and begins
 * recording 100 ms later. Releasing the press stops recording, and tapping the area plays the take
 * back. The recording, play and countdown parts share state through the recording flags,
 * recordedSeconds, audioRecorder and recordFile. Submitting uploads the mp3 first, and only an
 * upload that returns an address posts the reply with that address and the duration.
 */
package com.telnetor.android.ui.qa;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.BdtService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.qa.bean.QuestionBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.RoundProgressBar;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.net.HttpCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.telnetor.android.util.AudioPlayer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;

/**
 * 回答本地通问题的语音录制页
 */
public class RecordActivity extends BaseActivity {

    public TextView contentText;
    public TextView userNameText;
    public TextView priceText;
    public TextView statusText;
    public TextView locationText;
    public TextView replyButton;
    public RelativeLayout recordLayout;
    public ImageView recordIcon;
    public Button submitButton;
    public Button resetButton;

    public TextView durationText;
    public RoundProgressBar progressBar;
    public TextView tipText;
    public TextView countdownText;
    public Timer countdownTimer;
    public CircleImageView userAvatar;
    public ImageView recordingIndicator;

    public SoundPool soundPool;
    public int startSoundId;
    //语音数据源
    public File recordFile;

    /**
     * Set once recording has begun and cleared only by the reset button, a start failure or a take
     * under one second, so a new long press does nothing until one of those runs.
     */
    public boolean isRecording = false;
    /**
     * True from the long press until the release is handled, so a release during the 100 ms start
     * delay still counts as a stop.
     */
    public boolean isStartPending = false;
    /**
     * Lets the press animation run once per touch; ACTION_DOWN clears it and ACTION_UP sets it
     * again.
     */
    public boolean canAnimatePress = true;


    public int playedSeconds = 0;
    public int recordedSeconds = 0;


    public String questionId;
    //录音上传地址
    public String uploadUrl;

    public int countdownMinutes;
    public int countdownSeconds;

    @APIService
    BdtService bdtService;
    /**
     * Advances the playback progress ring once a second. For example, with recordedSeconds 20 and
     * playedSeconds 5, the progress is 5/20*100 = 25. The float cast keeps the division from
     * truncating to 0, and the chain stops once playedSeconds reaches recordedSeconds.
     */
    public Handler playProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playedSeconds++;
            int progress = (int) ((float) playedSeconds / recordedSeconds * 100);
            progressBar.setProgress(progress);
            if (playedSeconds != recordedSeconds) {
                playProgressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public String remainingHintFormat = "还可录制%s,松开结束录音";
    public String countdownFormat = "<a><font color=\"#ffa751\">请在<b>%s</b>分<b>%s</b>秒内完成回答</font></a >";

    /**
     * Message 1 creates and starts the recorder. Message 0 with no object is a one-second
     * recording tick that schedules the next one. Message 0 with obj true comes from the touch
     * release and finishes the take.
     */
    public Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Object obj = msg.obj;
                    // Finishing a take: fewer than 7 seconds blocks submitting, and under 1 second
                    // (released before the first tick) puts the whole screen back to its idle
                    // state.
                    if (obj != null && (boolean) obj) {
                        if (recordedSeconds < 7) {
                            submitButton.setEnabled(false);
                            tipText.setText("回答至少需要7秒,请重新录制");
                        } else {
                            submitButton.setEnabled(true);
                        }
                        if (recordedSeconds < 1) {
                            ToastUtils.show("录音太短");
                            isRecording = false;
                            isStartPending = false;
                            progressBar.setVisibility(View.GONE);
                            submitButton.setEnabled(false);
                            resetButton.setEnabled(false);
                            tipText.setText("语音回答,最多录制60秒,按住话筒录音");
                            recordLayout.setBackgroundResource(R.mipmap.bg_recording);
                            recordIcon.setImageResource(R.mipmap.record);

                        } else {
                            durationText.setTextColor(getResources().getColor(R.color.red));
                            progressBar.setProgress(0);
                        }
                    } else {
                        // One tick. From second 50 the hint shows the time left, for example 60 -
                        // 52 = 8. The ring shows s/60*100, so 30 seconds gives 50.
                        recordedSeconds++;
                        if (recordedSeconds >= 50) {
                            tipText.setText(String.format(remainingHintFormat, 60 - recordedSeconds));
                            durationText.setTextColor(getResources().getColor(R.color.x_orange));
                        } else {
                            durationText.setTextColor(getResources().getColor(R.color.red));
                        }
                        if (recordedSeconds == 7) {
                            tipText.setText("录音中,松开结束录音");
                        }

                        durationText.setText(recordedSeconds + "\"");
                        progressBar.setProgress((int) ((float) recordedSeconds / 60 * 100));
                        // At 60 seconds the recorder is stopped here without waiting for the
                        // release, and no further tick is scheduled.
                        if (recordedSeconds == 60) {
                            progressBar.setProgress(0);
                            submitButton.setEnabled(true);
                            tipText.setText("播放试听");
                            recordLayout.setBackgroundResource(R.mipmap.record_bg);
                            durationText.setTextColor(getResources().getColor(R.color.red));
                            recordIcon.setImageResource(R.mipmap.play2);
                            resetButton.setEnabled(true);
                            audioRecorder.stop();
                        } else {
                            recordHandler.sendEmptyMessageDelayed(0, 1000);
                        }

                    }
                    break;
                case 1:

                    // Every take writes to the same recorder.mp3 file in the app storage
                    // directory, replacing the previous take.
                    recordFile = new File(FileUtils2.getStorageDir(mContext), "recorder.mp3");
                    audioRecorder = new AudioRecorder(recordFile);
                    try {
                        recordedSeconds = 0;
                        audioRecorder.start();
                        isRecording = true;
                        submitButton.setEnabled(false);
                        recordingIndicator.setVisibility(View.VISIBLE);
                        resetButton.setEnabled(false);
                        progressBar.setVisibility(View.GONE);
                        // Clears any pending tick first so that only one one-second chain counts
                        // the duration.
                        recordHandler.removeMessages(0);
                        recordHandler.sendEmptyMessageDelayed(0, 1000);
                        tipText.setText("录音中,回答至少需要7秒");
                        recordLayout.setBackgroundResource(R.mipmap.bg_recording);
                        recordIcon.setImageResource(R.mipmap.record);
                    } catch (Exception e) {
                        // Clearing both flags lets the next long press try again.
                        isRecording = false;
                        isStartPending = false;
                        ToastUtils.show("录音失败");
                    }
                    break;
            }
        }
    };
    /**
     * The countdown Timer runs on its own thread, so each tick is posted here and the views are
     * updated on the main thread.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tickCountdown();
        }
    };
    public AudioRecorder audioRecorder;

    /**
     * Because of the short-circuit &&, minutes are only decremented when the seconds wrap.
     * Starting from 1:00, the seconds wrap to 59 and the minutes become 0, giving 0:59. Starting
     * from 0:00, both wrap, so the question is shown as expired and the timer is cancelled.
     */
    public final void tickCountdown() {
        if (tickSeconds() && tickMinutes()) {
            showExpired();
            cancelCountdownTimer();
        }
    }

    //计算秒数，返回是否进位
    public final boolean tickSeconds() {
        // When the seconds wrap, the text is left for tickMinutes to redraw. Otherwise a value
        // under 10 is padded, so 5 is shown as "05".
        countdownSeconds -= 1;
        if (countdownSeconds < 0) {
            countdownSeconds = 59;
            return true;
        }
        if (countdownSeconds < 10) {
            countdownText.setText(Html.fromHtml(String.format(countdownFormat, countdownMinutes, "0" + countdownSeconds)));
        } else {
            countdownText.setText(Html.fromHtml(String.format(countdownFormat, countdownMinutes, countdownSeconds)));
        }
        return false;
    }

    //计算分钟数，返回是否到达0
    public final boolean tickMinutes() {
        // Seconds are always 59 at this point, so they need no padding.
        countdownMinutes -= 1;
        if (countdownMinutes < 0) {
            countdownMinutes = 59;
            return true;
        }
        countdownText.setText(Html.fromHtml(String.format(countdownFormat, countdownMinutes, countdownSeconds)));
        return false;
    }

    /**
     * The guard refuses playback until a take with at least one counted second exists. The same
     * tap starts playback or stops it, and either way the end restores the submit state using the
     * 7-second minimum.
     */
    public final void onPlayClicked() {
        if (audioRecorder == null||recordedSeconds == 0) {
            ToastUtils.show("长按开始录音");
            return;
        }
        if (!AudioPlayer.isPlaying()) {
            submitButton.setEnabled(false);
            recordIcon.setImageResource(R.mipmap.pause);
            resetButton.setEnabled(false);
            tipText.setText("播放中...");
            AudioPlayer.play(recordFile.getPath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetButton.setEnabled(true);
                    progressBar.setProgress(0);
                    recordIcon.setImageResource(R.mipmap.play2);
                    if (recordedSeconds < 7) {
                        tipText.setText("回答至少需要7秒,请重新录制");
                        submitButton.setEnabled(false);
                    } else {
                        tipText.setText("播放试听");
                        submitButton.setEnabled(true);
                    }
                }
            }, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The progress chain starts only once the player is prepared, so the ring
                    // follows real playback.
                    playedSeconds = 0;
                    playProgressHandler.removeMessages(0);
                    playProgressHandler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        } else {
            AudioPlayer.stop();
            if (recordedSeconds < 7) {
                tipText.setText("回答至少需要7秒,请重新录制");
                submitButton.setEnabled(false);
            } else {
                tipText.setText("播放试听");
                submitButton.setEnabled(true);
            }
            playProgressHandler.removeMessages(0);
            recordIcon.setImageResource(R.mipmap.play2);
            resetButton.setEnabled(true);
        }
    }

    @Override
    public void initView() {
        setPageTitle("问题详情");
        questionId = getStringParameter("questionId");
        recordLayout = ViewUtils.findView(this, R.id.rl_record);
        recordLayout.setOnClickListener(this);
        recordIcon = ViewUtils.findView(this, R.id.iv_record_icon);
        submitButton = ViewUtils.findView(this, R.id.btn_submit);
        submitButton.setOnClickListener(this);
        resetButton = ViewUtils.findView(this, R.id.btn_reset);
        resetButton.setOnClickListener(this);
        progressBar = ViewUtils.findView(this, R.id.record_progress);
        durationText = ViewUtils.findView(this, R.id.tv_duration);
        recordingIndicator = ViewUtils.findView(this, R.id.iv_recording_indicator);
        tipText = ViewUtils.findView(this, R.id.tv_tips);
        countdownText = ViewUtils.findView(this, R.id.tv_countdown);
        userAvatar = ViewUtils.findView(this, R.id.civ_user_logo);
        userNameText = ViewUtils.findView(this, R.id.tv_user_name);
        priceText = ViewUtils.findView(this, R.id.tv_price);
        contentText = ViewUtils.findView(this, R.id.tv_content);
        statusText = ViewUtils.findView(this, R.id.tv_status);
        locationText = ViewUtils.findView(this, R.id.tv_location);
        replyButton = ViewUtils.findView(this, R.id.tv_reply_button);
        replyButton.setOnClickListener(this);
        // Shows the loading view until the question detail arrives.
        showOnlyView(v_loading);
        loadQuestionDetail();
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        startSoundId = soundPool.load(mContext, R.raw.start_record, 1);

        // Returning true consumes the long press, so no click, and therefore no playback, follows
        // it.
        recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (checkRecordPermission()) {
                    startRecorder();
                }
                return true;
            }
        });
        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //按下，大图标动画
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isRecording && canAnimatePress) {
                        canAnimatePress = false;
                        Animation pressed = AnimationUtils.loadAnimation(mContext, R.anim.pop_in);
                        recordLayout.startAnimation(pressed);
                    }
                }
                //长按结束
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The release drops both a pending start (message 1) and the tick chain before
                    // deciding. Only a press that actually started a take sends the stop message.
                    canAnimatePress = true;
                    recordHandler.removeMessages(1);
                    recordHandler.removeMessages(0);
                    if (isStartPending) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = true;
                        recordingIndicator.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        tipText.setText("播放试听");
                        recordHandler.sendMessage(message);
                        resetButton.setEnabled(true);
                        recordLayout.setBackgroundResource(R.mipmap.record_bg);
                        recordIcon.setImageResource(R.mipmap.play2);
                        audioRecorder.stop();
                        isStartPending = false;
                    }
                }
                // Returning false lets the view's own long-click and click handling still see the
                // events.
                return false;
            }
        });

    }

    public final void loadQuestionDetail() {
        String url = String.format("%s%s", AppConfig.baseUrl, "benditong/questionDetail.html");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionId", questionId);
        }
        // A positive duration is the number of seconds left to answer and starts the countdown.
        // Zero or less shows the question as expired straight away. A failure leaves the loading
        // view showing.
        HttpUtil.request(this, bdtService.bengditongQuestionDetail(params), new HttpResponse<QuestionBean>() {
            @Override
            public void onSuccess(QuestionBean loadModel) {
                showOnlyView(v_content);
                if (loadModel != null) {
                    if (loadModel.duration > 0) {
                        setDurationSeconds(loadModel.duration);
                    } else {
                        showExpired();
                    }
                    bindQuestion(loadModel);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Only non-empty values are sent. This runs after a successful upload has set uploadUrl. On
     * success it returns RESULT_OK to the caller and closes.
     */
    public final void replyQuestion() {
        String url = String.format("%s%s", AppConfig.baseUrl, "benditong/replyQuestion.html");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionId", questionId);
        }
        if (recordedSeconds > 0) {
            params.put("duration", recordedSeconds + "");
        }
        if (!TextUtils.isEmpty(uploadUrl)) {
            params.put("uploadUrl", uploadUrl + "");
        }

        HttpUtil.request(this, bdtService.bengditongReplayQuestion(params), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object loadModel) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.act_record_voice;
    }

    /**
     * 获取录音权限
     */
    public boolean checkRecordPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "", 54, perms);
        }
        return false;
    }


    public final void bindQuestion(QuestionBean questionBean) {
        userNameText.setText(questionBean.userName);
        // Price and content keep whatever text the layout already has when the server sends them
        // empty.
        if (!TextUtils.isEmpty(questionBean.price)) {
            priceText.setText(questionBean.price + "");
        }
        if (!TextUtils.isEmpty(questionBean.content)) {
            contentText.setText(questionBean.content);
        }
        if (!TextUtils.isEmpty(questionBean.locationName)) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(questionBean.locationName);
            if (!TextUtils.isEmpty(questionBean.locationUrl)) {
                Drawable rightIcon = getResources().getDrawable(R.mipmap.arrow_more);
                Drawable leftIcon = getResources().getDrawable(R.mipmap.address_gray);
                // setCompoundDrawables draws with each drawable's own bounds, so the bounds are
                // set to the minimum size first or the icons would not appear.
                rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
                        rightIcon.getMinimumHeight());
                leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
                locationText.setCompoundDrawables(leftIcon, null, rightIcon, null);
                locationText.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 5));
            }
            // The tag carries the location link that clickView reads for tv_location. An empty
            // link makes the tap do nothing.
            locationText.setTag(questionBean.locationUrl);
            locationText.setOnClickListener(this);
        } else {
            locationText.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(mContext, questionBean.userLogo, userAvatar);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Uploads recordFile under the part name "uploadFile". The reply is parsed as a
                // string response: a 200 code with data stores the address and posts the answer,
                // and any other code takes the failure path.
                Map<String, File> fileMap = new HashMap<>();
                fileMap.put("uploadFile", recordFile);
                UploadClient.getInstance().upload("upload/voice.html", null, fileMap, new HttpCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show("mp3上传失败");
                        tipText.setText("发送失败,点击重新发送");
                    }

                    @Override
                    public void onSuccess(String json) {
                        ResponseEntity<String> responseBlog = gson.fromJson(json, new TypeToken<ResponseEntity<String>>() {
                        }.getType());
                        if (responseBlog.code == 200) {
                            if (responseBlog.data != null) {
                                uploadUrl = responseBlog.data;
                                replyQuestion();
                            }
                        } else {
                            onFailure(0, "数据出错");
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        if (progress < 100) {
                            tipText.setText("正在发送" + progress * 100 + "%");

                        }
                    }

                });
                break;
            case R.id.btn_reset:
                // Clears the counters and UI but leaves recordFile on disk. Setting
                // recordedSeconds to 0 makes onPlayClicked refuse playback, and clearing
                // isRecording allows a new long press.
                recordedSeconds = 0;
                isRecording = false;
                durationText.setText("");
                submitButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                resetButton.setEnabled(false);
                playProgressHandler.removeMessages(0);
                tipText.setText("语音回答,最多录制60秒,按住话筒录音");
                recordLayout.setBackgroundResource(R.mipmap.bg_recording);
                recordIcon.setImageResource(R.mipmap.record);
                break;
            case R.id.rl_record:
                onPlayClicked();
                break;
            case R.id.tv_reply_button:
                Intent intent = new Intent();
                intent.putExtra("questionId", questionId);
                // Request code 83 is handled in onActivityResult, which closes this page whatever
                // the result.
                goActionPage("telnetor://editQuestion", intent, 83);
                break;
            case R.id.tv_location:
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            case R.id.civ_user_logo:
                // Opens the author page only when the avatar view carries a non-empty tag, which
                // is passed on as authorId.
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    Uri uri = Uri.parse("telnetor://authorInfo");
                    Intent authorIntent = new Intent(Intent.ACTION_VIEW);
                    authorIntent.setData(uri);
                    authorIntent.putExtra("authorId", tag + "");
                    startActivity(authorIntent);
                }
                break;
            // Retries loading the question after an error.
            case R.id.error_view:
                showOnlyView(v_loading);
                loadQuestionDetail();
                break;
        }
    }

    //把剩余秒数拆成分和秒，并开始倒计时
    public void setDurationSeconds(int seconds) {
        countdownMinutes = seconds / 60;
        countdownSeconds = seconds % 60;
        startCountdownTimer();
    }

    /**
     * Guarded so that a second call cannot start a second timer running the countdown twice as
     * fast.
     */
    public void startCountdownTimer() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the system settings screen checks the permissions again, which requests
        // them if they are still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            checkRecordPermission();
        }
        // A cancelled edit page closes this page too. A successful one also reports RESULT_OK to
        // this page's caller.
        if (resultCode != RESULT_OK && requestCode == 83) {
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == 83) {
            ToastUtils.show("回答成功");
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an unfinished take and cancels the timer so that no tick reaches the destroyed
        // activity. The sound pool is nulled so playStartSound skips it.
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stop();
        }
        AudioPlayer.release();
        cancelCountdownTimer();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //进入后台时停止播放
        if (AudioPlayer.isPlaying()) {
            // Stops the progress chain along with the player so the ring does not keep advancing
            // in the background.
            playProgressHandler.removeMessages(0);
            AudioPlayer.stop();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the request made by checkRecordPermission is handled, and the first denied
        // permission picks the message. When the library does not treat the denial as permanent
        // (the call returns false), the page closes.
        if (requestCode != 54 || perms == null) {
            return;
        }
        switch (perms.get(0)) {
            case Manifest.permission.RECORD_AUDIO:
                if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                        "在设置-应用-示例应用-权限中开启麦克风权限,以正常使用示例应用语音聊天、小视频等功能",
                        R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        },
                        perms)) {
                    finish();
                }
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        "需要使用读写手机权限,在手机设置-应用-示例应用-权限中开启手机读写存储权限,以正常使用示例应用的功能",
                        R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        },
                        perms)) {
                    finish();
                }
                break;
        }

    }

    /**
     * Recording itself starts in message 1, 100 ms after the start sound. isStartPending is set at
     * once so that a release before then is still treated as a stop.
     */
    public final void startRecorder() {
        if (!isRecording) {
            isStartPending = true;
            playStartSound();
            recordHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    public void playStartSound() {
        if (soundPool != null) {
            soundPool.play(startSoundId, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    public void cancelCountdownTimer() {
        // Nulling the field lets startCountdownTimer create a new timer later.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Disables the record area and both buttons and hides the progress ring, so nothing can be
     * recorded or submitted for an expired question.
     */
    public final void showExpired() {
        countdownText.setText("问题已过期");
        countdownText.setBackgroundColor(getResources().getColor(R.color.deep_transparent_b));
        countdownText.setTextColor(getResources().getColor(R.color.red));
        recordLayout.setBackgroundResource(R.mipmap.bg_recording_disable);
        recordLayout.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        resetButton.setEnabled(false);
    }
}
