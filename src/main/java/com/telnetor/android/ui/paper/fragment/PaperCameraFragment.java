/*
 * Runs a capture screen that collects photos from the camera or the album picker into imagePaths,
 * up to maxImageCount, then opens the next page with them as JSON. initView reads the action
 * argument, fetches the upload cap, starts the camera if permission is held and moves the back
 * button below the status bar. Each capture or album reply appends paths and refreshes the newest
 * thumbnail and the count. Tapping the photo strip hands the batch on and clears it. The lifecycle
 * methods start, stop and release the camera view, and a denied permission ends the activity.
 */
package com.telnetor.android.ui.paper.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.widget.CBKCameraView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.camera.listener.JCameraListener;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

public class PaperCameraFragment extends BaseFragment {

    /**
     * Defaults to 10 until the config request replaces it. Camera captures are checked against it,
     * and the album request is told how much room remains.
     */
    public int maxImageCount = 10;

    public ImageView backButton;
    public ImageView lastThumbView;
    public TextView countText;

    public RelativeLayout photoListLayout;
    /**
     * A raw list of path strings, so callers cast entries to String. It is cleared after each
     * hand-off so that the next batch starts empty.
     */
    public List imagePaths = new ArrayList<>();

    /**
     * "recovery" sends the photos to the recognize page; any other value, including null, sends
     * them to the paper/wrong page.
     */
    public String action;

    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.paper_camera_layout;
    }

    @Override
    public void initView(View contentView) {
        // getArguments() must not be null here, or this line throws.
        action = getArguments().getString("action");
        backButton = ViewUtils.findView(contentView, R.id.backButton);
        backButton.setOnClickListener(this);
        ImageView albumButton = ViewUtils.findView(contentView, R.id.albumButton);
        albumButton.setOnClickListener(this);
        lastThumbView = ViewUtils.findView(contentView, R.id.icon);
        countText = ViewUtils.findView(contentView, R.id.countText);
        photoListLayout = ViewUtils.findView(contentView, R.id.photoListLayout);
        photoListLayout.setOnClickListener(this);
        // The limit request is asynchronous, so captures made before its reply use the default cap
        // of 10.
        loadUploadLimit();
        cameraTask();
        initStatus();
    }

    /**
     * Starts the camera only when CAMERA is granted; otherwise it requests the permission with
     * code 49, which onPermissionsDenied handles. onActivityResult runs this again after the
     * settings screen, so a permission granted there starts the camera without recreating the
     * fragment.
     */
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            // The camera view is bound here and not in initView, so it stays null while permission
            // is missing; the lifecycle methods null-check it for that reason.
            cameraView = ViewUtils.findView(fragmentView, R.id.jcameraview);
            cameraView.setJCameraLisenter ( new JCameraListener ( ) {
                @Override
                public void captureSuccess ( Bitmap bitmap ) {
                    // The bitmap is written to a file before the cap check, so a capture that is
                    // rejected is still saved.
                    String captureStr = FileUtil.saveBitmap("JCamera", bitmap);
                    // Example: with the cap at 10 and 10 paths held, the eleventh capture is not
                    // added and a toast shows the limit of 10.
                    if (imagePaths.size()<maxImageCount) {
                        imagePaths.add(captureStr);
                        // The thumbnail always shows the newest entry, which is the path just
                        // appended.
                        ImageLoader.show ( mContext, (String) imagePaths.get ( imagePaths.size ( ) - 1 ),
                                lastThumbView, 4 );
                        countText.setText ( "" + imagePaths.size ( ) );
                        // The strip appears on the first accepted capture and is hidden again
                        // after each hand-off.
                        photoListLayout.setVisibility ( View.VISIBLE );
                    } else {
                        ToastUtils.showToast("最多" + maxImageCount + "张");
                    }

                }

                @Override
                public void recordSuccess ( String url, Bitmap firstFrame, long duration ) {
                    String imagePath = FileUtil.saveBitmap ( "JCamera", firstFrame );
                    Intent intent = new Intent ( );
                    intent.putExtra ( "image_width", firstFrame.getWidth ( ) );
                    intent.putExtra ( "image_height", firstFrame.getHeight ( ) );
                    intent.putExtra ( "video_time", duration );
                    intent.putExtra ( "camera_image_path", imagePath );
                    intent.putExtra ( "camera_video_path", url );
                    if ( firstFrame.getWidth ( ) == 0 ) {
                        return;
                    }

                }
            } );
            cameraView.start();
        } else {
            // The rationale text is empty; denial comes back through onPermissionsDenied with
            // request code 49.
            EasyPermissions.requestPermissions(this,
                    "",
                    49,
                    Manifest.permission.CAMERA);
        }
    }


    /**
     * The default cap stays in place when the injected service is absent or the request fails.
     */
    public final void loadUploadLimit() {
        if (homeService == null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();

        HttpUtil.request(this, homeService.exampaperConfig(map), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean data) {
                onResult(data);
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }

            private void onResult(PaperImageBean data) {
                if (data != null) {
                    // The value is taken as returned. A limit of 0 sends every later capture to
                    // the toast branch, and the album request then gets a negative defaultCount
                    // whenever photos are held.
                    maxImageCount = data.imgUploadNumLimit;
                }
            }
        });
    }

    /**
     * Makes the status bar translucent, then sets the back button's top margin to the bar height
     * so the button is not drawn under it. It needs backButton to be bound already, which the call
     * order in initView ensures. The cast requires the button's layout params to be FrameLayout
     * params.
     */
    public final void initStatus() {
        StatusBarUtils.setTranslucent ( mContext, null );
        int height = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        lp.topMargin = height;
    }

    @Override

    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.albumButton:
                onAlbumButtonClick();
                break;
            case R.id.backButton:
                // Asks for confirmation only when leaving would lose photos that have not been
                // handed on.
                if (!imagePaths.isEmpty()) {
                    showExitDialog();
                } else {
                    mContext.finish();
                }
                break;
            case R.id.photoListLayout:
                Intent intent = new Intent();
                if (TextUtils.equals(action, "recovery")) {
                    // Both routes send the same JSON array of paths; only the non-recovery route
                    // adds collectFlag set to false.
                    intent.putExtra("jsonData", JsonUtils.toJson(imagePaths));
                    goActionPage ( "telnetor://edu/recognize/photo", intent);
                } else {
                    intent.putExtra("jsonData", JsonUtils.toJson(imagePaths));
                    intent.putExtra("collectFlag", false);
                    goActionPage("telnetor://paper/wrong", intent);
                }
                // Clearing right after opening the next page means a return here starts a fresh
                // batch, and back exits without asking.
                imagePaths.clear();
                photoListLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The ok label keeps the user on the camera and the cancel label exits; onDialogButtonClick
     * maps the two buttons to those actions.
     */
    public final void showExitDialog() {
        exitDialog = new CommonDialog ( );
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickListener(v -> onDialogButtonClick(v));
        Bundle bundle = new Bundle ( );
        bundle.putString("messageTag", "退出后当前图片不会保留");
        bundle.putString("okTag", "继续拍照");
        bundle.putString("cancelTag", "继续退出");
        showDialog(bundle, exitDialog);
    }

    /**
     * tvCancel closes both the dialog and the activity; tvOk only closes the dialog. The click is
     * passed to the tracking helper whichever branch ran.
     */
    private void onDialogButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                exitDialog.dismiss();
                mContext.finish();
                break;
            case R.id.tvOk:
                exitDialog.dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Example: with a cap of 10 and 3 photos held, the picker gets photoSize 3 and defaultCount 7.
     * Request code 120 routes its reply to onActivityResult.
     */
    private void onAlbumButtonClick() {
        Intent intent = new Intent();
        intent.putExtra("photoSize", imagePaths.size());
        intent.putExtra("defaultCount", maxImageCount-imagePaths.size());
        intent.putExtra("mediaType",1);
        goActionPage ( "telnetor://groupphoto", intent, 120);
    }

    public CommonDialog exitDialog;
    public CBKCameraView cameraView;

    /**
     * With no photos held, the album selection goes straight on as the next page's input, using
     * the same two routes as the photo strip. Otherwise the chosen paths join the batch and the
     * user keeps shooting. The strip is already visible then, because only a camera capture can
     * make the list non-empty from a cleared state.
     */
    public final void onAlbumResult(String jsonData) {
        if (imagePaths.isEmpty()) {
            Intent intent = new Intent();
            if (TextUtils.equals(action, "recovery")) {
                intent.putExtra("jsonData", jsonData);
                goActionPage("telnetor://edu/recognize/photo", intent);
            } else {
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("collectFlag", false);
                goActionPage ( "telnetor://paper/wrong", intent );
            }

            imagePaths.clear();
            photoListLayout.setVisibility(View.GONE);
        } else {
            // Expects the extra to be a JSON array of path strings. No cap check happens here; the
            // picker was given the remaining room through defaultCount.
            List <String> messages = JsonUtils.fromJson ( jsonData, new TypeToken<List<String> > ( ) {
            }.getType ( ) );
            imagePaths.addAll(messages);
            countText.setText("" + imagePaths.size());
            ImageLoader.show(mContext, (String) imagePaths.get(imagePaths.size() - 1), lastThumbView, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled album, is ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == 120) {
            onAlbumResult(data.getStringExtra("jsonData"));
        }

        // back from the permission settings screen
        if ( requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE ) {
            // cameraTask checks the permission again, so a permission that is still denied
            // triggers a new request.
            cameraTask();
        }
    }

    @Override
    public void onDestroy ( ) {
        super.onDestroy ( );
        // The view is null if permission was never granted, since cameraTask binds it only after
        // the check passes.
        if ( cameraView != null ) {
            cameraView.release ( );
        }
    }

    @Override
    public void onPause ( ) {
        super.onPause ( );
        if ( cameraView != null ) {
            // The preview stops while the fragment is paused, and onResume starts it again.
            cameraView.stop ( );
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List <String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case 49:
            case 50:
                if (perms != null) {
                    switch (perms.get(0)) {
                        case Manifest.permission.CAMERA:
                            // Returns true when the settings dialog was shown, which leaves the
                            // decision to the user instead of finishing here.
                            if (EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                                    getString(R.string.deny_camera_permission),
                                    R.string.setting,
                                    R.string.cancel,
                                    (dialog, which) -> {
                                        mContext.finish();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    },
                                    perms)) {
                                return;
                            }
                            mContext.finish();
                            break;
                    }
                }
                break;
            // Code 51 covers storage. denied starts as true, so if the check throws, the activity
            // stays open. It finishes only when the check returns false, meaning no settings
            // dialog was shown.
            case 51:
                if (perms != null) {
                 switch (perms.get(0)) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            boolean denied = true;
                            try {
                                denied = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                                        getString(R.string.deny_read_write_permission),
                                        R.string.setting,
                                        R.string.cancel, (dialog, which) -> {
                                            mContext.finish();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        },
                                        perms);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!denied) {
                                mContext.finish();
                            }
                            break;
                        default: break;
                    }
                }
                break;
            default: break;
        }
    }

    @Override
    public void onResume ( ) {
        super.onResume ( );
        if ( cameraView != null ) {
            // Restarts the preview that onPause stopped.
            cameraView.start ( );
        }
    }
}
