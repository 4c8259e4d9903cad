/*
 * Scans a QR code with the camera after the camera permission is confirmed. On success it plays a
 * sound and returns the text to the caller as the "zxing" extra with RESULT_OK. setupContent
 * starts cameraTask, which either builds the views and starts scanning or asks for the permission.
 * A grant re-runs cameraTask through the annotation, and a return from the settings screen re-runs
 * it through onActivityResult. Lifecycle callbacks stop and start the camera, and a denial closes
 * the screen.
 */
package com.telnetor.android.biz.zxing;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.util.DimenUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CustomScanLineView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class ScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {
    private static final String TAG = ScanActivity.class.getSimpleName();
    private CustomScanLineView scanLine;
    private ImageView flashLight;
    private TextView tipsView;
    /**
     * Tracks the flashlight locally; the toggle relies on this flag rather than querying the
     * camera.
     */
    private boolean flashOn = false;
    private String tips;//扫一扫提示
    /**
     * Stays null until initViews runs, which is why the lifecycle methods below check it first.
     */
    private QRCodeView qrCodeView;


    /**
     * Holds the success sound; recreated in initViews and released in onDestroy.
     */
    private SoundPool soundPool;
    private int soundId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        cameraTask();
    }

    /**
     * When request code 57 is granted, EasyPermissions calls this method again. The number must
     * match the 57 passed to requestPermissions below.
     */
    @AfterPermissionGranted(57)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initViews();

            startScanning();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "", 57,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Lays out the tip text and scan line relative to a square scan area, attaches this activity
     * as the scan delegate, and loads the success sound. It can run more than once through
     * cameraTask.
     */
    private void initViews() {
        tipsView = (TextView) ViewUtils.findViewInActivity(ScanActivity.this, R.id.tips_tv);
        tipsView.setVisibility(View.VISIBLE);

        Rect frame = new Rect();
        Logger.info("top:" + frame.top + " ; left: " + frame.left);

        qrCodeView = (ZXingView) findViewById(R.id.zxingview);

        qrCodeView.setWidth(ViewUtils.getScreenHeight(this));
        qrCodeView.setHeight(ViewUtils.getScreenWidth(this));

        qrCodeView.setDelegate(this);


        qrCodeView.startSpot();

        tips = getStringParamOrNull("tips");
        tipsView.setText(tips == null ? "" : tips);
        RelativeLayout.LayoutParams tipsViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Side of the scan square: screen width minus a 47dp margin on each side. If the screen is
        // 1080px wide and 47dp converts to 141px, the square is 1080 - 282 = 798px.
        int squareHeight = ViewUtils.getScreenWidth(this)
                - DimenUtils.dpToPx(activity, 47) * 2;
        int rightMarginTop = ViewUtils.dpToPx(activity,15);
        int topMarginTop = BGAQRCodeUtil.dp2px(activity, 175);

        // Puts the tip text 17dp below the bottom of the square, which starts 175dp from the top.
        // If 175dp is 525px and 17dp is 51px, the top margin is 525 + 798 + 51 = 1374px.
        tipsViewLayoutParams.setMargins(rightMarginTop,
                topMarginTop + squareHeight + ViewUtils.dpToPx(activity,17), rightMarginTop, 0);
        tipsView.setLayoutParams(tipsViewLayoutParams);
        this.backView = ViewUtils.findViewInActivity(ScanActivity.this, R.id.back);

        this.flashLight = (ImageView) ViewUtils.findViewInActivity(ScanActivity.this, R.id.flash_light);
        flashLight.setOnClickListener(this);
        scanLine = (CustomScanLineView) ViewUtils.findViewInActivity(ScanActivity.this, R.id.scanline);

        RelativeLayout.LayoutParams scanLineLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scanLineLayoutParams.setMargins(DimenUtils.dpToPx(activity, 47), topMarginTop,
                DimenUtils.dpToPx(activity, 47), 0);
        scanLine.setLayoutParams(scanLineLayoutParams);
        // The line sweeps from the square's top edge to 3dp above its bottom edge, so it stays
        // inside the square.
        animateScanLine(topMarginTop, topMarginTop + squareHeight - ViewUtils.dpToPx(activity,3));
        //播放声音设置
        if (soundPool != null) {
            soundPool.release();
        }
        // Up to 10 simultaneous streams on the music stream; loading is asynchronous, and
        // SoundPool.play does nothing for a sound that has not finished loading.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

        soundId=soundPool.load(activity, R.raw.bing, 1);
    }

    /**
     * Stopping first lets a repeated call restart the camera cleanly instead of opening it twice.
     */
    private void startScanning() {
        if(qrCodeView != null) {
            qrCodeView.stopCamera();
            qrCodeView.startSpot();
            qrCodeView.startCamera();
        }
    }

    /**
     * 扫一扫时，扫描线上下移动动画
     */
    private void animateScanLine(int from, int to) {
        // The sweep takes 3500ms after a 500ms delay and repeats forever. With the default restart
        // mode the line jumps back to the top on each cycle, and the decelerate curve slows it
        // near the bottom.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanLine, "y", from, to).setDuration(3500);
        animator.setStartDelay(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);//无限重复
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        init();
        Intent intent = new Intent();
        intent.putExtra("zxing", result);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Only the flashlight view is handled here; every other id falls through to
        // super.clickView.
        switch (v.getId()) {
            case R.id.flash_light:// 闪光灯
                if (flashOn) {// 关闭闪光灯
                    qrCodeView.closeFlashlight();
                    flashOn = false;
                } else {// 打开闪光灯
                    qrCodeView.openFlashlight();
                    flashOn = true;
                }
                break;
            default:
                break;

        }
    }

    public void init(){
        // Plays the loaded sound once: full left and right volume, priority 0, no loop, normal
        // rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        tipsView.setText("在手机设置-应用-示例应用-权限中开启相机权限,以正常使用扫一扫、小视频等功能");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen rechecks the permission, so a permission granted
        // there starts scanning.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            cameraTask();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String TIP_MSG = "在手机设置-应用-示例应用-权限中开启相机权限,以正常使用扫一扫、小视频等功能";

        // If the camera was denied with "never ask again", a dialog offers the settings screen and
        // its cancel button finishes the activity. Otherwise the method returns false and the
        // activity finishes right away.
        if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, TIP_MSG,
                R.string.permissions_setting, R.string.permissions_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, perms)) {
            finish();
        }
    }

    /**
     * Restarts decoding after the activity comes back from the stopped state; onStart below
     * reopens the camera.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.error("==onRestart=mQRCodeView=" + qrCodeView);

        if (qrCodeView != null) {
            qrCodeView.startSpot();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (qrCodeView != null) {
            qrCodeView.startCamera();
        }
    }

    /**
     * The camera is released whenever the activity is not visible and reopened in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and nulled so a later check sees no pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The top of the visible display frame is the height taken by the status bar, so the view
        // can offset its scan frame by that amount.
        if (hasFocus && qrCodeView != null) {
            Rect frame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            qrCodeView.setStatusHeight(frame.top);
            Logger.info("top:" + frame.top + " ; left: " + frame.left);
        }
    }
}
