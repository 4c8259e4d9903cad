/*
 * Shows whether the app holds location, camera, microphone and storage permissions, and sends the
 * user to the system app-details screen to change them. Each of the four status views is both the
 * display and the button for its permission. The statuses are re-read in onStart, so they refresh
 * each time the fragment starts again, including after the user returns from that settings screen.
 */
package com.telnetor.android.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;

import com.telnetor.android.util.ViewUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class SystemLimitsFragment extends BaseFragment {

    public TextView locationStatusView;
    public TextView microphoneStatusView;
    public TextView cameraStatusView;
    public TextView storageStatusView;

    @Override
    public void initView(View view) {
        locationStatusView = ViewUtils.findView(view, R.id.tvLocation);
        storageStatusView = ViewUtils.findView(view, R.id.tvStorage);
        cameraStatusView = ViewUtils.findView(view, R.id.tvCamera);
        microphoneStatusView = ViewUtils.findView(view, R.id.tvMicrophone);

        locationStatusView.setOnClickListener(this);
        storageStatusView.setOnClickListener(this);
        cameraStatusView.setOnClickListener(this);
        microphoneStatusView.setOnClickListener(this);

    }

    @Override
    public void clickView(View v) {
        // All four rows open the same system details screen for the fixed package id, started with
        // request code 100; any other id does nothing.
        switch (v.getId()) {
            case R.id.tvCamera:
            case R.id.tvLocation:
            case R.id.tvMicrophone:
            case R.id.tvStorage:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.telnetor.android", null));
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * For each permission, a granted check sets one text in color_525252 and a missing one sets
     * another text in color_ff2244. Location is judged by ACCESS_FINE_LOCATION alone and storage
     * by READ_EXTERNAL_STORAGE alone.
     */
    public final void refreshPermissionStatus() {
        //定位权限
        String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(mContext, locationPermissions)) {
            locationStatusView.setText("\u5df2\u5141\u8bb8");
            locationStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_525252));
        } else {
            //权限未授予
            locationStatusView.setText("\u6743\u9650\u8bbe\u7f6e");
            locationStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff2244));
        }
        //相机权限
        String[] cameraPermission = {Manifest.permission.CAMERA};
        boolean isCameraPermission = EasyPermissions.hasPermissions(mContext, cameraPermission);
        if (isCameraPermission) {
            cameraStatusView.setText("\u5df2\u5141\u8bb8");
            cameraStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_525252));
        } else {
            cameraStatusView.setText("\u6743\u9650\u8bbe\u7f6e");
            cameraStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff2244));
        }
        //麦克风权限
        String[] microphonePermission = {Manifest.permission.RECORD_AUDIO};
        boolean isMicrophonePermission = EasyPermissions.hasPermissions(mContext, microphonePermission);
        if (isMicrophonePermission) {
            microphoneStatusView.setText("\u5df2\u5141\u8bb8");
            microphoneStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_525252));
        } else {
            microphoneStatusView.setText("\u6743\u9650\u8bbe\u7f6e");
            microphoneStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff2244));
        }
        //存储空间权限
        String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, storagePermissions)) {
            storageStatusView.setText("\u5df2\u5141\u8bb8");
            storageStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_525252));
        } else {
            //权限未授予
            storageStatusView.setText("\u6743\u9650\u8bbe\u7f6e");
            storageStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff2244));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_systemlimits;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start lets a permission granted or revoked in system settings show
        // up as soon as the fragment is visible again.
        refreshPermissionStatus();
    }
}
