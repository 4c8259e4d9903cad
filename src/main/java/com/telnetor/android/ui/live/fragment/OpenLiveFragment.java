/*
 * Runs the screen where a host previews the camera, enters a room title, picks a cover and then
 * opens a live room. initView reads the title, cover and appointment number from the fragment
 * arguments, wires the click handlers and asks for storage, camera and audio permissions before
 * the shared MLVBLiveRoom starts its local preview. A picked image returns through
 * onActivityResult under request code 34 and is uploaded, and its URL lands in coverUrl. Item
 * configs return under request code 109 and land in itemConfigs. startLive posts title, cover and
 * configs to roomOpen and, on success, passes the returned ids to the anchor page, finishes the
 * activity and sets liveOpened so onDestroy skips releasing the room.
 */
package com.telnetor.android.ui.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.liveroom.MLVBLiveRoom;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.live.bean.OpenLiveBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

/********************************************
 * 开播
 ********************************************/
public class OpenLiveFragment extends BaseFragment {

    public TXCloudVideoView videoView;
    public String title;
    public String cover;
    public String appointNo;
    public TextView startButton;
    public MLVBLiveRoom liveRoom;
    public RelativeLayout titleLayout;
    public ImageView switchCameraButton;
    public TextView panelToggleButton;
    public TextView configButton;
    public View settingsPanel;
    public TextView protocolButton;
    public ImageView coverView;
    public ImageView uploadIcon;
    public UploadCallback uploadCallback;
    public View addTravelButton;
    @APIService
    LiveService liveService;
    public TextView coverLabel;
    public EditText titleInput;
    public TextView countText;
    /**
     * Filled with the whitespace-free title length from countTitleLength, so a length of 12 shows
     * as "12/30"; the 30 is fixed text in the pattern.
     */
    public String countFormat = "%s/30";
    /**
     * Empty until an argument cover or a finished upload sets it, and startLive refuses to open a
     * room while it is empty.
     */
    public String coverUrl = "";
    /**
     * Starts true and is flipped by the switch button; it picks the preview camera and the mirror
     * setting, and is sent inverted to the anchor page as cameraType.
     */
    public boolean frontCamera = true;

    public String protocolTextValue = "开始直播即同意 " +
            "<font color='#ff9933'> 《蓝海直播使用协议》</font>";
    /**
     * Registered in initView and removed in onDestroy; each auth-state notification calls
     * AuthStateManager.refreshState through the static helper.
     */
    public AuthStateManager.AuthStateListener networkCallback = () -> notifyNetworkCallback();
    /**
     * Holds the JSON array text returned under request code 109; startLive parses it into a list
     * only when it is non-empty.
     */
    public String itemConfigs = "";

    @Override
    public int getLayout() {
        return 2131493479;
    }

    public static void notifyNetworkCallback() {
        AuthStateManager.refreshState();
    }

    /**
     * Starts the preview at once when all three permissions are held; otherwise requests them with
     * code 49, the code onPermissionsDenied checks. It runs again when the user comes back from
     * the app settings screen.
     */
    public void cameraTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            startLocalPreview();
        } else {
            EasyPermissions.requestPermissions(this, "",
                    49, perms);
        }
    }

    @Override
    public void clickView(View v) {
        // The ids match the views given this fragment as click listener in initView.
        switch (v.getId()) {
            case 2131298998: {
                String location = PrefsUtils.getString(mContext, "live_protocol", "", null);
                // A stored protocol address opens directly; without one, a broadcast with action
                // "com.telnetor.travel.config" is sent instead.
                if (!TextUtils.isEmpty(location)) {
                    goActionPage(location);
                } else {
                    Intent intent = new Intent("com.telnetor.travel.config");
                    mContext.sendBroadcast(intent);
                }
                break;
            }
            case 2131299659:
                startLive();
                break;
            case 2131297050:
                if (liveRoom != null) {
                    // The flag flips before setMirror so the mirror follows the camera being
                    // switched to: front is mirrored, back is not.
                    frontCamera = !frontCamera;
                    if (frontCamera) {
                        liveRoom.setMirror(true);
                    } else {
                        liveRoom.setMirror(false);
                    }
                    liveRoom.switchCamera();
                }
                break;
            case 2131298994:
                // Toggles the panel; a tap on the panel itself, handled below, can only hide it.
                if (settingsPanel.isShown()) {
                    settingsPanel.setVisibility(View.GONE);
                } else {
                    settingsPanel.setVisibility(View.VISIBLE);
                }
                break;
            case 2131298995: {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(itemConfigs)) {
                    intent.putExtra("json_data", "live_json_data");
                }
                intent.putExtra("type", 2);
                // The page's result comes back under request code 109, where onActivityResult
                // stores the "items" extra in itemConfigs.
                goActionPage("telnetor://commons", intent, 109);
                break;
            }
            case 2131296766: {
                if (settingsPanel.isShown()) {
                    settingsPanel.setVisibility(View.GONE);
                }
            }
            break;
            case 2131297325: {
                Intent intent = new Intent();
                intent.putExtra("crop", true);
                intent.putExtra("height", 720f);
                intent.putExtra("isAll", true);
                intent.putExtra("mediaType", 1);
                // The picker's result comes back under request code 34 with the chosen file in the
                // "image_path" extra.
                goActionPage("telnetor://addTravel", intent, 34);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Makes the status bar transparent and sets the title layout's top margin to the status bar
     * height, so the title sits below the bar.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparentStatusBar(mContext, null);
        int height = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = height;
    }

    @Override
    public void initView(View rootView) {
        // Each argument may be absent; title and cover are checked for emptiness below and
        // appointNo in startLive, but getArguments itself must be non-null.
        title = getArguments().getString("title");
        cover = getArguments().getString("cover");
        appointNo = getArguments().getString("appointNo");
        videoView = (TXCloudVideoView) ViewUtils.findView(rootView, R.id.videoView);


        // The same instance is used later for the preview, camera switching, stopping the preview
        // and the release in onDestroy.
        liveRoom = MLVBLiveRoom.sharedInstance(mContext);
        titleLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.title_layout);
        protocolButton = (TextView) ViewUtils.findView(rootView, 2131298998);
        protocolButton.setOnClickListener(this);
        // initStatus reads titleLayout, so this call must stay after that view is found.
        initStatus();
        startButton = (TextView) ViewUtils.findView(rootView, 2131299659);
        startButton.setOnClickListener(this);
        switchCameraButton = (ImageView) ViewUtils.findView(rootView, 2131297050);
        switchCameraButton.setOnClickListener(this);
        panelToggleButton = (TextView) ViewUtils.findView(rootView, 2131298994);
        panelToggleButton.setOnClickListener(this);
        configButton = (TextView) ViewUtils.findView(rootView, 2131298995);
        configButton.setOnClickListener(this);
        settingsPanel = ViewUtils.findView(rootView, 2131296766);
        settingsPanel.setOnClickListener(this);
        coverView = (ImageView) ViewUtils.findView(rootView, 2131297322);
        uploadIcon = (ImageView) ViewUtils.findView(rootView, 2131296392);
        // Paired with removeListener in onDestroy so the listener does not outlive the fragment.
        AuthStateManager.addListener(networkCallback);
        addTravelButton = ViewUtils.findView(rootView, 2131297325);
        addTravelButton.setOnClickListener(this);
        coverLabel = (TextView) ViewUtils.findView(rootView, 2131297052);
        titleInput = (EditText) ViewUtils.findView(rootView, 2131299012);
        countText = (TextView) ViewUtils.findView(rootView, 2131301075);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts after every edit, so pasted or deleted text updates the counter too.
                int textLength = countTitleLength(titleInput);
                countText.setText(String.format(countFormat, textLength));
            }
        });
        if (!TextUtils.isEmpty(title)) {
            // setText fires the watcher above, so the counter shows the preset title's length at
            // once.
            titleInput.setText(title);
        }
        if (!TextUtils.isEmpty(cover)) {
            // The argument cover counts as an already uploaded URL, so startLive can open without
            // a new upload.
            coverUrl = cover;
            loadCover();
        }
        ViewUtils.setHtmlText(protocolButton, protocolTextValue);
        // Runs last because startLocalPreview needs both videoView and liveRoom set.
        cameraTask();
    }


    public final void startLocalPreview() {
        liveRoom.startLocalPreview(frontCamera, videoView);
    }

    /**
     * Deletes every whitespace and space-separator character, then counts what is left: "ab c "
     * becomes "abc", length 3. Length counts UTF-16 chars, so a character outside the Basic
     * Multilingual Plane counts as 2.
     */
    public int countTitleLength(TextView textView) {
        // 去除所有空白字符后统计长度
        String regex = "[\\s\\p{Zs}]";
        String text = textView.getText().toString().replaceAll(regex, "");
        return text.length();
    }

    public final void loadCover() {
        // Draws the cover with rounded corners; called after an argument cover or a finished
        // upload sets coverUrl.
        ImageLoader.loadRoundedImage(mContext, coverUrl, coverView, 6);
    }

    /**
     * Sends roomClose with an empty "from" object, the same envelope shape startLive uses; it is
     * called when roomOpen fails with code 204.
     */
    public final void closeRoom() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("from", params);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(map));
        HttpUtil.request(this, liveService.roomClose(body), new HttpResponse<ResponseEntity>() {

            @Override
            public void onFailure(HttpCode error) {

            }

            @Override
            public void onSuccess(ResponseEntity body) {
                new StringBuilder().append("===body===").append(body.toString());
            }
        });
    }

    /**
     * Set only when roomOpen succeeds; onDestroy reads it to decide whether to release the live
     * room.
     */
    public boolean liveOpened = false;

    public final void startLive() {
        // Both the trimmed title and coverUrl must be non-empty; the check uses trimmed text, not
        // countTitleLength, so "a b" passes and is sent as is.
        String trim = ViewUtils.getTrimmedText(titleInput);
        if (!TextUtils.isEmpty(trim) && !TextUtils.isEmpty(coverUrl)) {
            Map<String, Object> params = new HashMap<>();
            params.put("title", trim);
            params.put("cover", coverUrl);
            if (!TextUtils.isEmpty(appointNo)) {
                params.put("appointNo", appointNo);
            }
            if (!TextUtils.isEmpty(itemConfigs)) {
                // The stored JSON text becomes a raw list so it is serialized as an array inside
                // the request, not as a quoted string.
                List list = (List) JsonUtils.fromJson(itemConfigs, ArrayList.class);
                params.put("itemConfigs", list);
            }
            String jsonStr = null;
            // title and cover are always present here, and the body takes the form
            // {"from":{"title":…,"cover":…}}.
            if (!params.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("from", params);
                jsonStr = JsonUtils.toJson(map);
            }
            // The loading dialog is dismissed first in both callbacks.
            showToastDialog("加载中");
            RequestBody route = RequestBodyFactory.create(jsonStr);
            HttpUtil.request(this, liveService.roomOpen(route), new HttpResponse<OpenLiveBean>() {
                @Override
                public void onFailure(HttpCode errorCode) {
                    dismissToastDialog();
                    // Code 1007 opens the face recognition page and 204 calls closeRoom; any other
                    // code just closes the dialog.
                    if (errorCode.getErrCode() == 1007) {
                        goActionPage("telnetor://live/facerecognize");
                    } else if (errorCode.getErrCode() == 204) {
                        closeRoom();
                    }
                }

                @Override
                public void onSuccess(OpenLiveBean response) {
                    dismissToastDialog();
                    if (null != response) {
                        // Set before navigating, because finishing the activity below leads to
                        // onDestroy, which must then skip releaseLive.
                        liveOpened = true;
                        if (null != liveRoom) {
                            liveRoom.stopLocalPreview();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("liveId", response.liveId);
                        intent.putExtra("roomId", response.roomId);
                        intent.putExtra("groupId", response.imGroupId);
                        // True when the back camera is in use, the inverse of frontCamera.
                        intent.putExtra("cameraType", !frontCamera);
                        goActionPage("telnetor://live/anchor", intent);
                        mContext.finish();
                    }
                }
            });
        } else {
            ToastUtils.show("请先上传封面，修改房间名哦");
        }
    }

    /**
     * The label changes to the replace-cover look with a left drawable and the upload icon is
     * hidden before the upload runs, and they stay that way even if the upload fails.
     */
    public final void uploadCover(String path) {
        showToastDialog("上传中");
        coverLabel.setText("更换封面");
        Drawable drawable = ContextCompat.getDrawable(mContext, 2131231669);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        coverLabel.setCompoundDrawables(drawable, null, null, null);
        uploadIcon.setVisibility(View.GONE);
        coverLabel.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5f));
        coverLabel.setGravity(Gravity.CENTER_VERTICAL);
        coverLabel.setPadding(ViewUtils.dp2px(mContext, 12f), 0, 0, 0);
        // Kept in a field so onDestroy can drop the reference.
        uploadCallback = new UploadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                dismissToastDialog();
                // An empty URL keeps the previous coverUrl, yet the dialog still closes.
                if (!TextUtils.isEmpty(url)) {
                    coverUrl = url;
                    loadCover();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show("上传失败");
                dismissToastDialog();
            }
        };
        FileUploader fileUploader = new FileUploader(path, uploadCallback);
        fileUploader.upload();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, the permission check reruns whatever the result code.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            cameraTask();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 34) {
                // A null result is ignored; otherwise the picked path goes straight to
                // uploadCover.
                if (data == null) {
                    return;
                }
                String imagePath = data.getStringExtra("image_path");
                uploadCover(imagePath);
            }
            if (requestCode == 109) {
                // Replaces any earlier configs with the returned "items" extra.
                itemConfigs = data.getStringExtra("items");
            }
        }
    }


    @Override
    public void onDestroy() {
        if (uploadCallback != null) {
            uploadCallback = null;
        }
        AuthStateManager.removeListener(networkCallback);
        // The room is released only when no live room was opened; after a successful open it is
        // left running.
        if (!liveOpened) {
            if (liveRoom != null) {
                liveRoom.releaseLive();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only the first denied permission is looked at, so each denial leads to at most one
        // dialog.
        if (requestCode == 49 && perms != null) {
            String per = perms.get(0);
            switch (per) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    boolean b = true;
                    // Starts true so that an exception in the check leaves the activity open
                    // instead of finishing it.
                    try {
                        // A true result means EasyPermissions showed its never-ask-again dialog,
                        // whose listener finishes the activity on click; false means no dialog, so
                        // the activity finishes at once below.
                        b = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                                getString(2131821521), 2131822147,
                                2131822146, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mContext.finish();
                                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                    }
                                }, perms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!b) {
                        mContext.finish();
                    }
                }
                break;
                case Manifest.permission.CAMERA: {
                    // Same handling as the storage case, but it passes the fragment rather than
                    // the context and has no try/catch.
                    boolean b = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                            getString(2131821240), 2131822147,
                            2131822146, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mContext.finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            }, perms);
                    if (!b) {
                        mContext.finish();
                    }
                }
                break;
                case Manifest.permission.RECORD_AUDIO: {
                    // Audio denial is handled like the camera case, with its own rationale text.
                    boolean b = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                            getString(2131821478), 2131822147,
                            2131822146, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mContext.finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            }, perms);
                    if (!b) {
                        mContext.finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
