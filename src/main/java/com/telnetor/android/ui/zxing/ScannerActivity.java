/*
 * Runs a camera barcode scanner screen: once camera permission is held it lays out a scan square,
 * an animated scan line and a tips label, then starts the camera with this activity as the result
 * handler. Each decoded string plays a sound. It is then either returned to the caller as the
 * "zxing" extra with RESULT_OK or, when a voucherNo parameter was passed, sent to the pass
 * service, whose reply fills a notice dialog whose buttons can apply for the voucher, resume
 * scanning or close. Scanning starts in onStart and stops in onStop, and the sound pool, animator
 * and a running sound download are released in onDestroy.
 */
package com.telnetor.android.ui.zxing;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.PassService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.NoticeDialog;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.widget.CustomScanLineView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.Logger;

import com.telnetor.android.util.FileUtils2;

import com.telnetor.android.util.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 二维码扫描
 */
public class ScannerActivity extends BaseActivity implements BarcodeScannerView.ResultHandler {

    /**
     * Service behind both voucher requests; this class reads it but never assigns it.
     */
    @APIService
    PassService passService;
    public ZXingScannerView scannerView;
    public TextView tipsView;
    public  String tips;
    /**
     * A value of 1 picks the bundled scan sound and starts the custom sound download; any other
     * value, including the default -1 from initView, picks the beep.
     */
    public int audioType;

    public ImageView flashButton;
    public AudioDownloadTask audioTask;
    public SoundPool soundPool;
    /**
     * Id of the sound playBeep plays; onPostExecute overwrites it once a downloaded sound is
     * loaded, so later scans play that file instead.
     */
    public int soundId;

    public CustomScanLineView scanLineView;
    public ObjectAnimator scanLineAnimator;

    public RelativeLayout titleLayout;

    public String voucherNo;

    public NoticeDialog noticeDialog;

    /**
     * Runs only from cameraTask after camera permission is confirmed. It can run again after a
     * return from the settings screen, which is why an existing sound pool is released first.
     */
    public final void initScanView() {
        scannerView = ViewUtils.findView(this, R.id.scanner_view);

        tipsView = ViewUtils.findView(this, R.id.scan_tips);
        tipsView.setVisibility(View.VISIBLE);
        tips = getStringParameter("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips + "");
        }

        scanLineView = ViewUtils.findView(this, R.id.scan_line);

        flashButton = ViewUtils.findView(this, R.id.scan_flash);
        flashButton.setOnClickListener(this);
        int screenWidth = ViewUtils.getScreenWidth(this);

        FrameLayout.LayoutParams scanLineParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The square spans the screen width minus 47 dp on each side. For example, at 1080 px wide
        // and density 3, 47 dp is 141 px, so scanSize is 1080 - 282 = 798 px and scanTopY is 525
        // px.
        int scanSize = screenWidth - ViewUtils.dp2px(mContext, 47) * 2;
        int scanTopY = ViewUtils.dp2px(mContext, 175);
        scanLineParams.setMargins(ViewUtils.dp2px(mContext, 47), scanTopY,
                ViewUtils.dp2px(mContext, 47), 0);
        scanLineView.setLayoutParams(scanLineParams);

        // The line travels from the square's top to 3 dp above its bottom; in the example above,
        // from 525 to 525 + 798 - 9 = 1314 px.
        startScanLineAnimation(scanTopY, (scanTopY + scanSize) - ViewUtils.dp2px(mContext, 3));

        if (soundPool != null) {
            soundPool.release();
        }
        // Allows up to 10 simultaneous streams on the music stream; the new pool starts with no
        // sounds until load is called.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        if (audioType == 1) {
            // The bundled sound is loaded first, so there is a sound to play even if the download
            // below never finishes.
            soundId = soundPool.load(mContext.getApplicationContext(), R.raw.scan, 1);
            loadAudio();
        } else {
            soundId = soundPool.load(mContext.getApplicationContext(), R.raw.beep, 1);

        }

        int tipsHMargin = ViewUtils.dp2px(mContext, 15);

        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the tips 17 dp under the square's bottom edge; in the example, 525 + 798 + 51 =
        // 1374 px from the top.
        tipsParams.setMargins(tipsHMargin, scanTopY + scanSize + ViewUtils.dp2px(mContext, 17), tipsHMargin, 0);
        tipsView.setLayoutParams(tipsParams);
    }

    /**
     * Makes the status bar translucent, so the title bar grows by the status bar height and pads
     * its top by the same amount. For example, a 24 dp status bar gives a 74 dp title whose 50 dp
     * of content sits below it.
     */
    public final void adjustTitleBarPadding() {
        StatusBarUtils.setTranslucent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        titleParams.height = statusBarHeight + ViewUtils.dp2px(mContext, 50);
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * A download happens only when the current time lies strictly between the stored start and
     * end. Being equal to either bound, or having the 0 defaults for both, counts as outside the
     * window and deletes any cached file. Inside the window with an empty URL, nothing is done and
     * the cached file is kept.
     */
    public final void loadAudio() {
        long currentTime = System.currentTimeMillis();
        long startTime = PrefsUtils.getLong(mContext, "audio_start", 0L, null);
        long endTime = PrefsUtils.getLong(mContext, "audio_end", 0L, null);
        String audioUrl = PrefsUtils.getString(mContext, "audio_url", "", null);

        File parentDir = FileUtils2.getCacheDir(CBKApplication.getInstance());
        // The file name is fixed, so each download overwrites the previous one.
        File audioFile = new File(parentDir, "audio.mp3");

        if (currentTime > startTime && currentTime < endTime) {
            if (!TextUtils.isEmpty(audioUrl)) {
                audioTask = new AudioDownloadTask(audioUrl, audioFile);
                audioTask.execute();
            }
        } else {
            audioFile.delete();
        }
    }

    /**
     * Any exception while starting the camera shows a toast and closes the screen instead of
     * leaving a blank preview.
     */
    public final void startCamera() {
        try {
            startScanning();
        } catch (Exception e) {
            ToastUtils.show("打开相机失败");
            this.finish();
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // The flash button only toggles the torch once the scanner view exists, which needs
            // camera permission.
            case R.id.scan_flash:
                if (scannerView != null) {
                    scannerView.toggleFlash();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始动画
     *
     * @param fromY
     * @param toY
     */
    public final void startScanLineAnimation(int fromY, int toY) {
        // Animates the view's absolute y position, which overrides the top margin set in
        // initScanView. Each cycle lasts 3.5 s after a 0.5 s initial delay, and the line slows as
        // it nears the bottom.
        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "y", fromY, toY).setDuration(3500L);
        scanLineAnimator.setStartDelay(500L);
        // With the default restart mode, each repeat jumps back to fromY rather than reversing.
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setInterpolator(new DecelerateInterpolator());
        scanLineAnimator.start();
    }

    @Override
    public void initView() {
        // The extras are read before cameraTask because initScanView uses audioType and
        // handleResult uses voucherNo.
        audioType = getIntParameter("audioType", -1);
        voucherNo = getStringParameter("voucherNo");

        cameraTask();
        // titleLayout must be assigned before adjustTitleBarPadding, which reads its layout
        // params.
        titleLayout = ViewUtils.findView(this, R.id.title_layout);
        adjustTitleBarPadding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the app settings screen, permission is checked again and the scanner is
        // set up if it was granted there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            cameraTask();
        }
    }


    /**
     * The request code 49 matches the one passed to requestPermissions, so EasyPermissions calls
     * this method again once the user grants the camera.
     */
    @AfterPermissionGranted(49)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initScanView();
            startCamera();
        } else {
            EasyPermissions.requestPermissions(this, "", 49, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "在手机设置-应用-云帆-权限中开启相机权限,以正常使用扫一扫、小视频等功能",
                R.string.popup_authorization_settings_tv, R.string.alert_cancel,
                (dialog, which) -> ScannerActivity.this.finish(), perms)) {
            this.finish();
        }
    }


    @Override
    public void handleResult(String rawResult) {
        playBeep();
        if (!TextUtils.isEmpty(voucherNo)) {
            // In voucher mode the camera and animation stop, so no further results arrive while
            // the request is pending. Scanning resumes only through a dialog button with action 2.
            stopScanning();
            submitVoucherScan(voucherNo, rawResult);
        } else {
            Intent i = new Intent();
            i.putExtra("zxing", rawResult);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onCameraError() {

        tipsView.setText("在手机设置-应用-云帆-权限中开启相机权限,以正常使用扫一扫、小视频等功能");
    }

    /**
     * 播放扫描提示音
     */
    public void playBeep() {
        if (soundPool != null) {
            // Plays the current soundId once (loop 0) at full volume on both channels, with
            // priority 0 and normal rate.
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * Called from onStart, startCamera and dialog action 2. scannerView stays null until
     * initScanView runs, so onStart before permission is granted does nothing here. The handler is
     * set again because stopScanning clears it.
     */
    public final void startScanning() {
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
    }

    public final void stopScanning() {
        if (scannerView != null) {
            try {
                // The handler is cleared before stopping so a frame decoded during shutdown is not
                // delivered; errors while stopping are only logged.
                scannerView.setResultHandler(null);
                scannerView.stopCamera();
            } catch (Exception e) {
                Logger.logError();
            }
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startScanning();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScanning();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_scanner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * The download is cancelled only while it is running. Releasing the pool and setting it to
     * null lets onPostExecute's null check skip loading into a released pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (audioTask != null && audioTask.getStatus() != null) {
            if (audioTask.getStatus() == AsyncTask.Status.RUNNING) {
                audioTask.cancel(true);
            }
        }

        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
            scanLineAnimator = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void setFull() {
        isFull = false;
    }


    /**
     * An inner task, so it reads soundPool and writes soundId of the enclosing activity; the write
     * happens on the main thread in onPostExecute.
     */
    public class AudioDownloadTask extends AsyncTask<Void, Void, String> {

        public String url;
        public File file;

        public AudioDownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public String doInBackground(Void... params) {

            HttpURLConnection connection;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL urls = new URL(url);
                connection = (HttpURLConnection) urls.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                // Connecting and each read may each wait up to 10 seconds before throwing.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                // Copies through a 10 KB buffer until read returns -1 at end of stream.
                byte b[] = new byte[1024 * 10];
                int length;
                while ((length = in.read(b)) != -1) {
                    out.write(b, 0, length);
                }

            } catch (Exception e) {
                // The finally block below still closes whatever streams were opened before this
                // return takes effect.
                return "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                    }
                }
            }
            return file != null ? file.getPath() : null;

        }

        @Override
        public void onPostExecute(String value) {
            super.onPostExecute(value);

            if (!TextUtils.isEmpty(value)) {
                if (soundPool != null) {
                    soundId = soundPool.load(value, 1);
                }
            }
        }

    }

    /**
     * Sends voucherNo only when it is non-empty. A non-empty reply is passed to goActionPage, then
     * the broadcast is sent and the screen closes. An empty reply or a failure leaves the screen
     * open with scanning stopped.
     */
    public final void submitVoucherApply(String voucherNo) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("voucherNo", voucherNo);
        }

        HttpUtil.request(this, passService.userSupplyVerifyApply(params), new HttpResponse<String>() {
            @Override
            public void onSuccess(String o) {
                if (!TextUtils.isEmpty(o)) {
                    goActionPage(o);
                    sendBroadcast(new Intent("com.telnetor.myappoint"));
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * Either parameter is left out when empty. A null reply or a failure shows no dialog, and the
     * camera stays stopped from handleResult.
     */
    public final void submitVoucherScan(String voucherNo, String qrCode) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("voucherNo", voucherNo);
        }
        if (!TextUtils.isEmpty(qrCode)) {
            params.put("qrCode", qrCode);
        }

        HttpUtil.request(this, passService.userSupplyVerifyScan(params), new HttpResponse<ProtocolContentBean>() {
            @Override
            public void onSuccess(ProtocolContentBean bean) {
                if (bean != null) {
                    showNoticeDialog(bean, voucherNo);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * With two or more buttons, the first titles the cancel button, the second titles the ok
     * button, and the close button is shown; with one button only ok is titled. Cancel and close
     * always close the screen and ignore the first button's action. Ok runs the action of the
     * button it shows: 3 applies, 2 resumes scanning, 4 closes, and other values only dismiss. For
     * example, buttons with actions 4 and 2 make cancel close the screen and ok resume scanning.
     */
    public final void showNoticeDialog(ProtocolContentBean bean, String voucherNo) {
        Bundle bundle = new Bundle();
        noticeDialog = new NoticeDialog();
        noticeDialog.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.tvCancel:
                case R.id.close_button:
                    noticeDialog.dismiss();
                    finish();
                    break;
                case R.id.tvOk:
                    if (bean.btns != null) {
                        if (bean.btns.size() > 1) {
                            if (bean.btns.get(1).action == 3) {
                                submitVoucherApply(voucherNo);
                            } else if (bean.btns.get(1).action == 2) {
                                startScanning();
                            } else if (bean.btns.get(1).action == 4) {
                                finish();
                            }
                        } else if (bean.btns.size() > 0) {
                            if (bean.btns.get(0).action == 3) {
                                submitVoucherApply(voucherNo);
                            } else if (bean.btns.get(0).action == 2) {
                                startScanning();
                            } else if (bean.btns.get(0).action == 4) {
                                finish();
                            }
                        }
                    }
                    // Dismissed after the chosen action; for action 3 the apply request is already
                    // sent and finishes the screen on its own when it succeeds.
                    noticeDialog.dismiss();
                    break;
            }
        });

        bundle.putString("titleTag", bean.title);
        bundle.putString("messageTag", bean.comment);
        bundle.putBoolean("heightWrap", true);
        if (bean.btns != null) {
            if (bean.btns.size() > 1) {
                bundle.putBoolean("showClose", true);
                bundle.putString("cancelTag", bean.btns.get(0).title);
                bundle.putString("okTag", bean.btns.get(1).title);
            } else if (bean.btns.size() > 0) {
                bundle.putString("okTag", bean.btns.get(0).title);
            }

        }
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // its buttons.
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        showDialog(bundle, noticeDialog);
    }
}
