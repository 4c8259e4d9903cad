/*
 * Runs the photo step of anchor verification with the name and ID passed in from
 * AuthAnchorFragment. A click on the camera button checks the CAMERA permission, then writes a
 * timestamped JPEG path in the external cache and starts an image capture into it through a
 * FileProvider URI. A successful capture (request 32) opens AuthResultActivity with that file
 * path, name and ID (request 110). Its reply decides whether the host activity finishes with a
 * result. cameraFile is the state shared across these calls: launchCamera sets it, and
 * onActivityResult and openAuthResult read it.
 */
package com.telnetor.android.ui.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.live.pusher.AuthResultActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

public class CameraAnchorFragment extends BaseFragment {

    public View captureButton;
    public String authName;
    public String authIDs;

    /**
     * Set by launchCamera and read after the capture returns; it stays null until a camera launch
     * gets that far.
     */
    public File cameraFile;
    public Uri photoUri;

    @Override
    public int getLayout() {
        return R.layout.fragment_anchor_camera;
    }

    /**
     * While isAuthing is true nothing happens and the user stays on this screen. Otherwise
     * success=true forwards success and result to the host with RESULT_OK before finishing.
     * Success=false finishes without setting any result.
     */
    public final void handleAuthResult(Intent data) {
        boolean isAuthing = data.getBooleanExtra("isAuthing", false);
        boolean success = data.getBooleanExtra("success", false);
        boolean result = data.getBooleanExtra("result", false);
        if (!isAuthing) {
            if (success) {
                Intent intent = new Intent();
                intent.putExtra("success", success);
                intent.putExtra("result", result);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            } else {
                mContext.finish();
            }
        }
    }

    /**
     * Sends the captured file's path instead of photoUri, so the receiving activity works from the
     * file path.
     */
    public final void openAuthResult() {
        Intent intent = new Intent();
        intent.setClass(mContext, AuthResultActivity.class);
        intent.putExtra("authPath", cameraFile.getPath());
        intent.putExtra("authName", authName);
        intent.putExtra("authIDs", authIDs);
        startActivityForResult(intent, 110);
    }

    /**
     * Any exception from file creation, URI lookup or starting the activity is printed and turned
     * into a toast, so no capture is started.
     */
    public final void launchCamera() {
        try {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraFile = getCameraImage();
            // The authority is the package name plus ".fileProvider" and has to match the provider
            // the app declares for getUriForFile to succeed.
            String FileProviderAuthtoties = mContext.getPackageName() + ".fileProvider";
            photoUri = FileProvider.getUriForFile(mContext, FileProviderAuthtoties, cameraFile);
            // These three extras ask the camera app to start on the front lens.
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The output target and size limit go to the capture app; the photo lands in
            // cameraFile through photoUri.
            cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 2097152);
            startActivityForResult(cameraIntent, 32);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("相机不可用");
        }
    }

    public void cameraTask() {
        String[] perms = {Manifest.permission.CAMERA};
        // Request code 49 is the one onPermissionsDenied reacts to.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Already have permission, do the thing
            launchCamera();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "", 49, perms);
        }
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera) {
            cameraTask();
        }
    }

    /**
     * Names the file IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second reuse one path;
     * creation is skipped if the file exists. Returns null only when the cache directory is
     * missing and cannot be made; an IOException from createNewFile is printed and the File is
     * still returned.
     */
    public final File getCameraImage() {
        File dir = mContext.getExternalCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        File tmpFile = new File(dir.getPath() + File.separator + "IMG_"
                + filename + ".jpg");
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmpFile;
    }

    @Override
    public void initView(View v) {
        captureButton = ViewUtils.findView(v, R.id.btn_camera);
        captureButton.setOnClickListener(this);

        // Keys written by AuthAnchorFragment before the replace.
        authName = getArguments().getString("authName");
        authIDs = getArguments().getString("authIDs");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the system settings screen re-runs the permission check whatever the
        // result code, so a newly granted permission launches the camera right away.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            cameraTask();
            return;
        }
        if (resultCode != Activity.RESULT_OK)
            return;
        // Both request checks run in order after the RESULT_OK gate; a missing cameraFile or null
        // reply data skips its step.
        if (requestCode == 32 && cameraFile != null) {
            openAuthResult();
        }
        if (requestCode == 110 && data != null) {
            handleAuthResult(data);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only the first denied permission of request 49 is looked at; for CAMERA it goes through
        // EasyPermissions' never-ask-again check with the camera tip and set/cancel labels.
        if (requestCode == 49 && perms != null) {
            switch (perms.get(0)) {
                case Manifest.permission.CAMERA:
                    EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                            getString(R.string.telnetor_need_permission_camera_tip),
                            R.string.telnetor_set, R.string.telnetor_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The click listener only records the dialog click for
                                    // analytics tracking.
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }, perms);
                    break;
                default:
                    break;

            }
        }
    }
}
