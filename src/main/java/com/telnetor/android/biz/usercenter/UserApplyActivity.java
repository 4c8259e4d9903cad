/*
 * Collects profile details after sign-up: nickname, gender, city, avatar, signature and a bound
 * phone number, editing a UserInfoBean that onCreate takes from the service manager. Avatar, city
 * and phone come back from other screens through onActivityResult, under request codes 1, 4 and
 * 29; gender comes from a bottom list dialog. Nothing is sent until the next button, which copies
 * nickname and signature into userInfo and starts FillUserInfoTask with any cropped avatar path.
 * The task reports back through onUserInfoLoaded, which refreshes the views and closes the screen.
 */
package com.telnetor.android.biz.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.bean.ServerBean;
import com.telnetor.android.biz.dialog.BottomDialogAdapter;
import com.telnetor.android.biz.dialog.BottomListDialog;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善个人资料页
 */
public class UserApplyActivity extends BaseActivity implements FillUserInfoTask.UserInfoCallback {
    /**
     * View references bound once in onCreate; the click handlers and result callbacks read them,
     * so they are only usable after onCreate has run.
     */
    protected LinearLayout contentLayout;
    protected LinearLayout avatarLayout;
    protected CircleImageView avatarImage;
    protected TextView nameText;
    protected TextView phoneText;
    protected RelativeLayout genderLayout;
    protected TextView genderText;
    protected RelativeLayout cityLayout;
    protected TextView cityText;
    protected EditText signatureInput;
    private RelativeLayout phoneLayout;

    // 更新成功回调
    protected Handler handler = new Handler() {
        // Any message, whatever it carries, triggers the same steps: broadcast, re-enable the
        // content, hide the loading popup, close the screen.
        @Override
        public void handleMessage(Message msg) {
            // 通知更新用户资料
            sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
            contentLayout.setEnabled(true);
            getLoadingPopup().dismiss();
            finish();
        }
    };

    // 更新失败回调
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Undoes the busy state after a failed request: the content is re-enabled and the popup
        // hidden, but the screen stays open for another try.
        @Override
        public void onErrorResponse(VolleyError error) {
            pendingRequest = null;
            contentLayout.setEnabled(true);
            getLoadingPopup().dismiss();
        }
    };

    /**
     * 修改性别dialog
     */
    BottomListDialog genderDialog;
    /**
     * Backing list for the gender dialog; an entry's index decides the stored sex code, so the
     * order 男 then 女 matters.
     */
    List<ServerBean> serverList = new ArrayList<ServerBean>();
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.info("====position===" + position);
            Logger.info("======sexs===" + serverList.get(position).title);
            genderText.setText(serverList.get(position).title);
            // The position becomes a one-based string code: position 0 gives "1" and position 1
            // gives "2", which matches onUserInfoLoaded, where only "1" is shown as 男.
            userInfo.sex = position + 1 + "";
            genderDialog.dismiss();
        }
    };

    /**
     * Path of the last cropped avatar, kept until submit so the upload goes together with the
     * other fields; null while no picture has been chosen.
     */
    private String cropPath;

    protected UserInfoBean userInfo;

    private void showGenderDialog() {
        genderDialog = new BottomListDialog();
        genderDialog.setItemClickListener(itemClickListener);
        // The list is rebuilt on every show, so clearing it first keeps it at exactly two entries.
        serverList.clear();
        ServerBean bean = new ServerBean();
        bean.title = "男";
        serverList.add(bean);
        ServerBean bean2 = new ServerBean();
        bean2.title = "女";
        serverList.add(bean2);
        BottomDialogAdapter adapter = new BottomDialogAdapter(this);
        adapter.addAll(serverList);
        genderDialog.setAdapter(adapter);
        genderDialog.setCancelable(true);
        showDialog(new Bundle(), genderDialog);
    }

    private void handleCropResult(Intent intent) {
        if (intent != null) {
            cropPath = intent.getStringExtra("crop_path");
            try {
                // Decodes a scaled preview using options that BitmapUtils derives for a 480 by 480
                // target; if decoding throws, the error is printed and the old avatar stays, while
                // cropPath already holds the new path.
                Bitmap bitmap = BitmapFactory.decodeFile(cropPath, BitmapUtils.getDecodeOptions(cropPath, 480, 480));
                avatarImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("======filePath===" + cropPath);
        }
    }

    private void showMessage(String message) {
        showAlert(null, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void bindPhone() {
        // Opens the phone binding screen by deep link with type 2; the chosen mobile comes back
        // under request code 29.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
        intent.putExtra("type", 2);
        startActivityForResult(intent, 29);
    }

    private void fillUserInfo(String filePath) {
        FillUserInfoTask fillUserInfoTask;
        // An empty path is passed as null, so the task gets null whenever no avatar was picked.
        if (!TextUtils.isEmpty(filePath)) {
            fillUserInfoTask = new FillUserInfoTask(userInfo, filePath, null);
        } else {
            fillUserInfoTask = new FillUserInfoTask(userInfo, null, null);
        }
        fillUserInfoTask.setCallback(this);
        fillUserInfoTask.execute();
        Logger.info("======fillUserInfo===");
        // The popup is anchored on the avatar and stays up until onUserInfoLoaded dismisses it.
        getLoadingPopup().showOn(avatarImage);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfoBean) {
        Logger.info("===userInfo===" + userInfoBean);
        // A non-null bean is the task's result, so it is broadcast as a profile update and
        // adopted; a null one falls back to the copy held by the service manager.
        if (userInfoBean != null) {
            sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
            userInfo = userInfoBean;
        } else {
            userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
        }
        avatarImage.setImageUrl(BitmapUtils.getImageUrl(userInfo.icon, BitmapUtils.ImageSize.C300), ImageLoaderManager.getInstance().getDefaultOptions());
        nameText.setText(userInfo.nickname);
        genderText.setText(TextUtils.equals("1", userInfo.sex) ? "男" : "女");
        cityText.setText(userInfo.city);
        signatureInput.setText(userInfo.introduction);
        // The screen closes right after the views are refilled, so this callback ends the flow.
        UserApplyActivity.this.finish();
        getLoadingPopup().dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled picks leave every field as it was.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: // 选择图片
                    handleCropResult(data);
                    break;
                case 2: // 昵称修改
                    // Only the text is updated here; the nickname reaches userInfo when the next
                    // button copies it.
                    nameText.setText(data.getStringExtra("nickname"));
                    break;
                case 4:
                    // City id and name are written straight into userInfo, so they go out with the
                    // next submit.
                    userInfo.cityId = data.getStringExtra("cityId");
                    userInfo.city = data.getStringExtra("cityName");
                    Logger.info("=====userInfo.city===" + userInfo.city);
                    cityText.setText(userInfo.city);
                    break;
                case 29:
                    String mobile = data.getStringExtra("mobile");
                    phoneText.setText(mobile);
                    // The phone text is re-measured after the change; the number is only shown and
                    // is not put into userInfo.
                    phoneText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.layout_user_apply);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        ((TextView) findViewById(R.id.tv_navigation_bar_title)).setText("完善资料");
        View view = findViewById(R.id.lfib_navigation_bar_left);
        // 返回按钮
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 头像
        avatarLayout = (LinearLayout) findViewById(R.id.ll_user_avatar);
        avatarImage = (CircleImageView) findViewById(R.id.civ_user_avatar);
        // 昵称
        nameText = (TextView) ViewUtils.findViewInActivity(this, R.id.et_user_name);
        //性别
        genderLayout = (RelativeLayout) findViewById(R.id.rl_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);
        // 地区
        cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        // 个性签名
        signatureInput = (EditText) findViewById(R.id.et_signature);

        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册选择
                Intent intent = new Intent();
                intent.setClass(UserApplyActivity.this, ImageGridActivity.class);
                intent.putExtra("crop", true);
                // The picker is asked to crop; its result returns under request code 1, with the
                // crop_path extra that handleCropResult reads.
                intent.putExtra("height", 619f);
                startActivityForResult(intent, 1);
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                intent.putExtra("source", "apply_author");
                startActivityForResult(intent, 4);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = nameText.getText().toString();
                // The nickname is the only required field; gender, city, signature and avatar may
                // stay as they are.
                if (TextUtils.isEmpty(nickName)) {
                    showMessage("请添加昵称");
                    return;
                }
                userInfo.nickname = nameText.getText().toString();
                // 个性签名
                userInfo.introduction = signatureInput.getText().toString();
                fillUserInfo(cropPath);
            }
        });
        // 绑定手机号
        phoneText = (TextView) ViewUtils.findViewInActivity(this, R.id.phone_text);
        phoneLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.phone_layout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        // userInfo is set last in onCreate, after the listeners that write to it are attached;
        // those listeners only run on later clicks and results.
        userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();
    }
}
