/*
 * Hosts the album picker, which requires a logged-in user and storage access before it loads a
 * photo fragment. initView checks login first and returns through onActivityResult with request
 * 57, then copies the launch intent's extras into fields and calls writeTask. writeTask obtains
 * all-files access on Android R and later (request 3), or runtime storage permissions below R
 * (request 51). Once access is held, getUserMark fetches the user's level over the network, and
 * initFragments packs the stored fields plus that level into the bundle for PhotoFragment.
 */
package com.telnetor.android.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.telnetor.android.account.AccountService;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.my.bean.UserLevelBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AlbumActivity extends BaseActivity {


    /**
     * Read from the "type" extra and only passed through to the fragment bundle.
     */
    private int type;
    @APIService
    UserService userService;

    boolean isAll = false;
    boolean isneedCrop = false;
    boolean isSkip = false;
    boolean filterAdd = false;
    boolean keepVoice = false;
    boolean keepAddVoice = false;
    private float crop_height;
    private int mediaType;
    private String tag;

    boolean step;
    boolean isNote;
    boolean directRelease;
    private ShopEntity shopEntity;

    private String shopName;
    private String shopId;
    private String shopType;
    private String refItemId;
    private String refType;
    String keepId;
    private ArrayList<String> shopIds = new ArrayList<>();
    /**
     * Starts at 50 and is overwritten by the "count" extra; initFragments caps it at 20 before
     * use.
     */
    int defaultCount = 50;
    private boolean hasReward = false;
    private boolean isRecommend = false;
    private boolean isFilter = true;
    private boolean isJifen = false;
    private String trace;
    private int duration;

    @Override
    public int getLayout() {
        return R.layout.activity_album;
    }

    /**
     * Runs only after a user-mark response or failure, so userIdentity is either the server value
     * or 0.
     */
    private void initFragments(int userIdentity) {

        Bundle bundle = new Bundle();
        bundle.putInt(AlbumHelper.MEDIA_TYPE, mediaType);
        // Caps the selection count at 20, so a "count" extra of 50 reaches the fragment as 20,
        // while 9 stays 9.
        if (defaultCount > 20) {
            defaultCount = 20;
        }
        bundle.putInt("count", defaultCount);
        bundle.putBoolean("crop", isneedCrop);
        bundle.putFloat("height", crop_height);
        bundle.putBoolean("skip", isSkip);
        bundle.putString("tag", tag);
        bundle.putInt("type", type);
        bundle.putBoolean("step", step);
        bundle.putParcelable("shop", shopEntity);
        bundle.putString("shopId", shopId);
        bundle.putString("shopName", shopName);
        bundle.putString("shopType", shopType);
        bundle.putString("refItemId", refItemId);
        bundle.putString("refType", refType);
        bundle.putBoolean("isNote", isNote);
        bundle.putBoolean("directRelease", directRelease);
        bundle.putBoolean("filterAdd", filterAdd);
        bundle.putBoolean("keepVoice", keepVoice);
        bundle.putBoolean("keepAddVoice", keepAddVoice);
        bundle.putString("keepId", keepId);
        bundle.putBoolean("hasReward", hasReward);
        // shopIds comes straight from getStringArrayListExtra, so it is null when the launcher
        // sent no list.
        bundle.putStringArrayList("shopIds", shopIds);
        bundle.putBoolean("recommend", isRecommend);
        // The value was read from the "videoDuration" extra but is stored under "duration" for the
        // fragment.
        bundle.putInt("duration", duration);
        bundle.putBoolean("filter", isFilter);
        bundle.putBoolean("isJifen", isJifen);
        bundle.putString("trace", trace);
        bundle.putInt("userLevel", userIdentity);
        showContent(PhotoFragment.class, bundle);
    }


    @Override
    public void initView() {
        // A logged-out user is sent to the login deep link; onActivityResult reruns initView on
        // RESULT_OK with request 57 and finishes the activity otherwise.
        if (!((AccountService) mContext.getService("account")).isLogin()) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 57);
            return;
        }
        mediaType = getIntParameter(AlbumHelper.MEDIA_TYPE, 0);
        defaultCount = getIntParameter("count", 50);
        isneedCrop = getBooleanParameter("crop", false);
        // Crop height defaults to 720 when the launcher omits "height".
        crop_height = getFloatParam("height", 720);
        isSkip = getBooleanParameter("skip", false);
        tag = getStringParameter("tag");
        type = getIntParameter("type", 0);
        step = getBooleanParameter("step", false);
        shopEntity = getIntent().getParcelableExtra("shop");
        shopId = getStringParameter("shopId");
        shopName = getStringParameter("shopName");
        shopType = getStringParameter("shopType");

        refItemId = getStringParameter("refItemId");
        refType = getStringParameter("refType");
        isNote = getBooleanParameter("isNote", false);
        directRelease = getBooleanParameter("directRelease", false);
        filterAdd = getBooleanParameter("filterAdd", false);
        keepVoice = getBooleanParameter("keepVoice", false);
        keepAddVoice = getBooleanParameter("keepAddVoice", false);
        keepId = getStringParameter("keepId");
        // Passing the field itself as the default keeps false unless the extra is present.
        hasReward = getBooleanParameter("hasReward", hasReward);
        duration = getIntParameter("videoDuration", 0);
        isFilter = getBooleanParameter("noFilter", false);
        isJifen = getBooleanParameter("isJifen", false);
        trace = getStringParameter("trace");

        shopIds = getIntent().getStringArrayListExtra("shopIds");
        isRecommend = getBooleanParameter("recommend", false);
        // All fields must be set before this call, because a granted permission can lead
        // synchronously to initFragments reading them.
        writeTask();

    }

    CommonDialog commonDialog;

    /**
     * Shows a storage-consent dialog: "OK" retries writeTask and "Cancel" closes the activity.
     */
    private void showUserDialog() {
        commonDialog = new CommonDialog();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.tvCancel:
                    commonDialog.dismiss();
                    finish();
                    break;
                case R.id.tvOk:
                    commonDialog.dismiss();
                    writeTask();
                    break;
            }
        });
        Bundle permissionBundle = new Bundle();
        permissionBundle.putString("messageTag", "为了实现上传图片/视频、发送图片/视频给在线客服，需要使用到您本地相册功能，请允许星光访问您的存储权限。如拒绝，不会使用影响您使用其他功能");
        permissionBundle.putString("titleTag", "\"星光\"想要使用您的存储权限");
        permissionBundle.putString("okTag", "同意");
        permissionBundle.putString("cancelTag", "拒绝");
        showDialog(permissionBundle, commonDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the all-files-access settings screen; if access is still missing on return
        // the activity closes, otherwise loading continues.
        if (requestCode == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    mContext.finish();
                }else{
                    getUserMark();
                }
            } else {
                mContext.finish();
            }
        }
        // Returning from the app-settings screen rechecks permissions through writeTask.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            writeTask();
        }
        // Request 57 is the login screen: a cancelled login closes the picker, and a successful
        // one restarts initView from the login check.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 57) {
                finish();
            }
            return;
        }
        if (requestCode == 57) {
            initView();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the video player consume the back press first, for example to leave fullscreen,
        // before the activity handles it.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing video when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            // A denied camera request closes the activity unless the library shows its "open
            // settings" dialog; cancelling that dialog also closes it.
            case 52: {
                if (perms != null) {
                    String permission = perms.get(0);
                    switch (permission) {
                        case Manifest.permission.CAMERA: {
                            if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.need_open_system_tweaks_camera), R.string.action_settings, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, perms)) {
                                finish();
                            }
                            break;
                        }
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                            // A denied write permission only shows the settings prompt, with a
                            // no-op cancel handler, so the activity stays open.
                            try {
                                EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, getString(R.string.need_open_system_tweaks_photo_album), R.string.action_settings, R.string.btn_cancel, (dialog, which) -> {
                                }, perms);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
                break;
            }
            // Denied storage reads under request 51 close the activity unless the settings dialog
            // is shown; an exception is treated as handled and keeps the activity open.
            case 51: {
                if (perms != null) {
                    String permission = perms.get(0);
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE: {
                            boolean granted;
                            try {
                                granted = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, getString(R.string.need_open_system_tweaks_photo_album), R.string.action_settings, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, perms);
                            } catch (Exception e) {
                                granted = true;
                                e.printStackTrace();
                            }
                            if (!granted) {
                                finish();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Rerun automatically by EasyPermissions once request 51 is granted, so a grant ends in
     * getUserMark without further code.
     */
    @AfterPermissionGranted(51)
    public void writeTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 3);
            } else {
                getUserMark();//每次进入，需要获取标签
            }
        } else {
            // From Android Q, only read access is requested; older versions request read and write
            // together.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            } : new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (EasyPermissions.hasPermissions(mContext, permissions)) {
                getUserMark();//每次进入，需要获取标签
            } else {
                EasyPermissions.requestPermissions(this, "", 51, permissions);
            }
        }
    }

    /**
     * Static entry point used from the HTTP callback to reach the private initFragments.
     */
    public static void showPhotoFragment(AlbumActivity activity, int userIdentity) {
        activity.initFragments(userIdentity);
    }

    /**
     * The fragment is shown only from this callback: success with a non-null body uses its
     * userIdentity, while any failure falls back to level 0.
     */
    private void getUserMark() {
        HttpUtil.request(
                this,
                userService.userMark(new HashMap<>()),
                new HttpResponse<UserLevelBean>() {
                    @Override
                    public void onSuccess(UserLevelBean t) {
                        if (t != null) {
                            showPhotoFragment(AlbumActivity.this, t.userIdentity);

                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        showPhotoFragment(AlbumActivity.this, 0);
                    }
                }
        );
    }
}
