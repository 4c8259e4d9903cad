package com.telnetor.android.biz.message;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.message.bean.ImUserBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GroupChatActivity extends BaseActivity
        implements RongIM.GetUserInfoProvider {

    String groupId;
    String groupName;
    String authorId;

    TextView messageCountView;
    int totalUnreadCount;
    int groupUnreadCount;
    ImageView shareImageView;
    LinearLayout shareGroupLayout;
    LinearLayout shareImageLayout;
    ImGroupBean groupBean;

    ImGroupBean groupDetail;

    private MessageReceiver messageReceiver;

    Handler unreadHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(RongIMClient.ConversationType.GROUP, groupId);
            }

            if (totalUnreadCount - groupUnreadCount > 0) {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setText("消息(" + (totalUnreadCount - groupUnreadCount) + ")");
            } else {
                messageCountView.setVisibility(View.GONE);
            }
        }
    };

    private void showGroupInfo(ImGroupBean shareBean) {
        TextView shareTitle = ViewUtils.findViewInActivity(this, R.id.share_group_title);
        shareTitle.setText(shareBean.groupName);

        final CircleImageView groupImage = ViewUtils.findViewInActivity(this, R.id.group_image);
        ImageLoaderManager.getInstance().getImageLoader().get(shareBean.groupPortraitUri, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    groupImage.setImageBitmap(response.getBitmap());
                }
            }
        });

        TextView shareGroupCount = ViewUtils.findViewInActivity(this, R.id.group_desc);
        shareGroupCount.setText("群成员:" + shareBean.num + "人");

        TextView shareGroupDesc = ViewUtils.findViewInActivity(this, R.id.group_introduce);
        shareGroupDesc.setText(shareBean.groupDesc);

        TextView userName = ViewUtils.findViewInActivity(this, R.id.group_name);
        userName.setText("群 主" + ":" + shareBean.userName);

        final ImageView groupCodeView = (ImageView) ViewUtils.findViewInActivity(this, R.id.group_code_image);
        ImageLoaderManager.getInstance().getImageLoader().get(shareBean.qrCode, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    groupCodeView.setImageBitmap(response.getBitmap());
                    shareImageLoaded = true;
                }
            }
        });
    }

    private void loadGroupInfo(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            String url = ApiEndpoints.getGroupInfoPath;
            String finalUrl = String.format("%s%s", ApiEndpoints.baseUrl, url);

            final AppStringRequest request = new AppStringRequest(Request.Method.POST, finalUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info("=====response===" + response);
                    ResponseEntity responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ImGroupBean>>() {
                    }.getType());
                    if (responseEntity != null && responseEntity.code == 200) {
                        ImGroupBean groupBean = (ImGroupBean) responseEntity.data;
                        GroupChatActivity.this.groupBean = groupBean;
                        Logger.info("=======imGroupBean====" + groupBean);
                        if (groupBean != null) {
                            shareImageView.setVisibility(View.VISIBLE);
                            showGroupInfo(groupBean);
                        } else {
                            shareImageView.setVisibility(View.GONE);
                        }

                    } else {
                        shareImageView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    shareImageView.setVisibility(View.GONE);
                }
            });

            HashMap<String, String> params = new HashMap<>();
            params.put("authorId", "");
            params.put("groupId", groupId);
            Logger.info("=======map===" + params.toString());
            request.setParams(params);
            Logger.info("===url=====" + finalUrl);
            requestQueue.cancelAll(finalUrl);
            requestQueue.add(request);
        }
    }

    private boolean shareImageLoaded = false;

    private void shareToNative(String title, String shareUrl, String desc, String iconUrl) {
        try {
            String paramsStr = "";

            if (!TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr = String.format("title=%s", URLEncoder.encode(title, "utf-8"));
                } else {
                    paramsStr += String.format("&title=%s", URLEncoder.encode(title, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareUrl)) {
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr = String.format("shareUrl=%s", URLEncoder.encode(shareUrl, "utf-8"));
                } else {
                    paramsStr += String.format("&shareUrl=%s", URLEncoder.encode(shareUrl, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(desc)) {
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr = String.format("desc=%s", URLEncoder.encode(desc, "utf-8"));
                } else {
                    paramsStr += String.format("&desc=%s", URLEncoder.encode(desc, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr = String.format("iconUrl=%s", URLEncoder.encode(iconUrl, "utf-8"));
                } else {
                    paramsStr += String.format("&iconUrl=%s", URLEncoder.encode(iconUrl, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(paramsStr)) {
                paramsStr = String.format("?%s", paramsStr);
            }

            String url = String.format("%s%s", "telnetor://share_native_image", paramsStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    HashMap<String, RongIMClient.UserInfo> userInfoCache = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.group_chat_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        recordPermissions();
    }


    private void init() {
        authorId = getStringParamOrNull("authorId");
        RongIM.setGetUserInfoProvider(this, false);
        if (!destroyed2) {
            Uri uri;
            uri = Uri.parse("rong://com.telnetor.android").buildUpon()
                    .appendPath("conversation").appendPath(RongIMClient.ConversationType.GROUP.getName().toLowerCase())
                    .appendQueryParameter("targetId", groupId)
                    .appendQueryParameter("title", groupName).build();
            getIntent().setData(uri);
            ConversationFragment conversationFragment = new ConversationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chatContent, conversationFragment, "chat").commitAllowingStateLoss();

            if (!TextUtils.isEmpty(groupName)) {
                setTitle2(groupName);
            }

            messageCountView = ViewUtils.findViewInActivity(this, R.id.message_count);
            if (RongIM.getInstance() != null) {
                totalUnreadCount = RongIM.getInstance().getTotalUnreadCount();
                groupUnreadCount = RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.GROUP, groupId);
            }

            if (totalUnreadCount - groupUnreadCount > 0) {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setText("消息(" + (totalUnreadCount - groupUnreadCount) + ")");
            } else {
                messageCountView.setVisibility(View.GONE);
            }

            ImageView rightView = ViewUtils.findViewInActivity(this, R.id.group_info);
            rightView.setOnClickListener(this);
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.chat_group_info_icon);

            shareImageView = ViewUtils.findViewInActivity(this, R.id.share_image);
            shareImageView.setOnClickListener(this);
            shareImageView.setImageResource(R.drawable.ic_sns_share);

            //注册消息接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("telnetor.message.action");
            if (messageReceiver == null) {
                messageReceiver = new MessageReceiver();
            }
            activity.registerReceiver(messageReceiver, intentFilter);

            shareImageLayout = ViewUtils.findViewInActivity(this, R.id.share_image_layout);

            shareGroupLayout = ViewUtils.findViewInActivity(this, R.id.share_group_layout);

            loadGroupInfo(groupId);
        }
    }


    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.share_image:
                if (groupBean == null) {
                    ViewUtils.showToast(activity, "获取群信息失败，请稍后再试");
                    loadGroupInfo(groupId);
                    break;
                }
                Logger.info("==========isLoadImage====" + shareImageLoaded);
                if (!shareImageLoaded) {
                    ViewUtils.showToast(activity, "正在加载群分享图片");
                    break;
                }
                String path = saveViewAsImage(shareGroupLayout);
                shareToNative("111", "http://www.share.example", "=======", path);
                break;
            case R.id.group_info:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://info_group"));
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 28);
                break;
        }
    }


    @Override
    public RongIMClient.UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type = intent.getStringExtra("type");
            if (action.equals("telnetor.message.action")) {
                totalUnreadCount = intent.getIntExtra("rongCloud", -1);
                groupUnreadCount = RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.GROUP, groupId);
                unreadHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //获取录音等权限
            recordPermissions();
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 28) {
                String editStr = intent.getStringExtra("groupName");
                Logger.info("===editStr===" + editStr);
                loadGroupInfo(groupId);
                setTitle2(editStr);
            }
        }
    }

    private String saveViewAsImage(View textView) {
        Logger.info("=======view===" + textView.getHeight() + "+======" + textView.getWidth());
        textView.setDrawingCacheEnabled(true);
        textView.buildDrawingCache();
        Bitmap b = textView.getDrawingCache();
        Logger.info("=====b===" + b);
        String filePath = "";
        try {
            File mediaFile = createImageFile();
            if (!mediaFile.exists()) {
                mediaFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(mediaFile);

            if (fos != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            }
            textView.destroyDrawingCache();

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mediaFile.getPath())));
            filePath = mediaFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            textView.destroyDrawingCache();
        }

        return filePath;
    }

    private File createImageFile() {
        File mediaFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaFile.exists()) {
            if (!mediaFile.mkdirs()) {
                return null;
            }
        }

        String timeStamp = "IMG_" + groupId;
        mediaFile = new File(mediaFile.getPath() + File.separator + timeStamp + ".jpg");
        Logger.info("======mediaFile===" + mediaFile);
        return mediaFile;
    }

    @Override
    public void onDestroy() {
        if (messageReceiver != null) {
            activity.unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("===intent===");
        String targetId = intent.getData().getQueryParameter("targetId");
        Logger.info("========" + targetId);
        if (!TextUtils.isEmpty(targetId)) {
            if (!TextUtils.equals(targetId, groupId)) {
                groupId = targetId;
                init();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.error("======onPermissionsDenied========" + perms);
        if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "在设置-应用-示例应用-权限中开启麦克风权限,以正常使用示例应用语音聊天、小视频等功能",
                R.string.permissions_setting,
                R.string.permissions_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                perms)) {
            finish();
        }
    }

    @AfterPermissionGranted(62)
    public void recordPermissions() {
        Logger.error("====EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)===="
                + EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO));

        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
                ) {
            groupId = getStringParamOrNull("groupId");
            groupName = getStringParamOrNull("groupName");
            String targetId = getStringParamOrNull("targetId");
            if (TextUtils.isEmpty(groupId)) {
                groupId = targetId;
            }
            loadGroupDetail();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "", 62,
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    private void loadGroupDetail() {
        String url = ApiEndpoints.groupTotalInfoPath;
        String finalUrl = String.format("%s%s", ApiEndpoints.baseUrl, url);

        request = new AppStringRequest(Request.Method.POST, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ImGroupBean>>() {
                }.getType());
                if (responseEntity != null && responseEntity.code == 200) {
                    GroupChatActivity.this.groupDetail = (ImGroupBean) responseEntity.data;
                    if (groupDetail != null) {
                        if (!TextUtils.isEmpty(groupDetail.groupName)) {
                            setTitle2(groupDetail.groupName);
                        }
                        Logger.info("==groupBean===" + groupDetail.imUserEntities);
                        String groupMembers = gson.toJson(groupDetail.imUserEntities);
                        Logger.info("=====json===" + groupMembers);

                        GroupsPreferences.getInstance(activity).putString2(groupId, groupMembers);
                        cacheUserInfos(groupDetail.imUserEntities);
                        init();
                    }
                } else {
                    if (responseEntity != null) {
                        ViewUtils.showToast(activity, "" + responseEntity.message);
                    }
                    init();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                init();
                request = null;
            }
        });
        Logger.info("===url=====" + finalUrl);
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        request.setParams(map);
        requestQueue.cancelAll(finalUrl);
        requestQueue.add(request);
    }

    private void cacheUserInfos(ArrayList<ImUserBean> group) {
        for (int i = 0; i < group.size(); i++) {
            ImUserBean member = group.get(i);
            String name = member.userName;
            RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(member.userId, name, member.portraitUri);
            userInfoCache.put(member.userId, userInfo);
        }
    }
}
