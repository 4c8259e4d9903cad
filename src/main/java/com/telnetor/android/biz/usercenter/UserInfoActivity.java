/*
 * Shows the signed-in user's profile and lets each field be edited, mostly in other screens
 * started for a result. onUserInfoLoaded(null) is the common refresh: it re-reads the UserInfoBean
 * from the service manager and fills every view. It runs from onCreate, from most result codes and
 * from the profile-update receiver. Gender and avatar changes are saved here with
 * FillUserInfoTask, whose callback is the same onUserInfoLoaded. A password change passes through
 * a verification screen (code 5), whose mobile and token are forwarded to the change-password deep
 * link.
 */
package com.telnetor.android.biz.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.bean.ServerBean;
import com.telnetor.android.biz.dialog.BottomDialogAdapter;
import com.telnetor.android.biz.dialog.BottomListDialog;
import com.telnetor.android.biz.model.ChildBean;
import com.telnetor.android.biz.my.MyDeliveryActivity;
import com.telnetor.android.biz.my.bean.ShippingBean;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LFImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料页
 */
public class UserInfoActivity extends BaseActivity implements FillUserInfoTask.UserInfoCallback {
    protected TextView titleText;
    protected CircleImageView avatarImage;
    protected TextView nameText;
    protected TextView genderText;
    protected TextView cityText;
    protected TextView phoneText;
    protected TextView signatureText;
    protected TextView modifyPwdText;
    private View deliveryLayout;
    protected TextView deliveryText;
    private TextView deliveryLabel;
    private TextView deliveryNewBadge;

    /**
     * Reacts only to the profile-update action, by reloading from the service manager;
     * onUserInfoLoaded itself sends that action whenever it gets a saved bean.
     */
    protected final BroadcastReceiver userProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals("com.telnetor.android.updateUserProfile")) {
                onUserInfoLoaded(null);
            }
        }
    };

    /**
     * 修改性别dialog
     */
    BottomListDialog genderDialog;
    /**
     * The order sets the stored sex code: index 0 is 男 and becomes "1", index 1 is 女 and becomes
     * "2".
     */
    List<ServerBean> serverList = new ArrayList<ServerBean>();
    AdapterView.OnItemClickListener genderClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.info("====position===" + position);
            Logger.info("======sexs===" + serverList.get(position).title);
            genderText.setText(serverList.get(position).title);
            userInfo.sex = position + 1 + "";
            // Unlike UserApplyActivity, a pick here is saved at once; the dialog closes while the
            // task runs.
            saveUserInfo();
            genderDialog.dismiss();
        }
    };

    protected UserInfoBean userInfo;

    private void showGenderDialog() {
        genderDialog = new BottomListDialog();
        genderDialog.setItemClickListener(genderClickListener);
        // Cleared before refilling because the dialog is rebuilt on each show.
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
            String filePath = intent.getStringExtra("crop_path");
            Logger.info("======filePath===" + filePath);
            // The avatar is uploaded right away together with the current userInfo; the views
            // refresh only when the task's callback arrives.
            FillUserInfoTask fillUserInfoTask = new FillUserInfoTask(userInfo, filePath, null);
            fillUserInfoTask.setCallback(this);
            fillUserInfoTask.execute();
            getLoadingPopup().showOn(avatarImage);
        }
    }

    private void saveUserInfo() {
        FillUserInfoTask fillUserInfoTask = new FillUserInfoTask(userInfo, null, null);
        fillUserInfoTask.setCallback(this);
        fillUserInfoTask.execute();
        Logger.info("======fillUserInfo===");
        getLoadingPopup().showOn(avatarImage);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfoBean) {
        // A non-null bean means a save finished: it is broadcast and shown, but the userInfo field
        // keeps its current object. Only a null argument reloads that field from the service
        // manager.
        if (userInfoBean != null) {
            sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
        } else {
            userInfoBean = CBKApplication.getInstance().getServiceManager().getUserInfo();
            userInfo = userInfoBean;
        }
        // Null only when the service manager returns no user; then no view is refreshed and the
        // popup dismissal is skipped.
        if (userInfoBean != null) {
            avatarImage.setImageUrl(BitmapUtils.getImageUrl(userInfoBean.icon, BitmapUtils.ImageSize.C300), ImageLoaderManager.getInstance().getDefaultOptions());
            nameText.setText(userInfoBean.nickname);
            Logger.info("===userInfo.sex===" + userInfoBean.sex);
            genderText.setText(TextUtils.equals("1", userInfoBean.sex) ? "男" : "女");
            cityText.setText(userInfoBean.city);
            phoneText.setText(userInfoBean.mobile);
            signatureText.setText(userInfoBean.introduction);
            // The password entry is shown only when a mobile number is present.
            if (TextUtils.isEmpty(userInfoBean.mobile)) {
                modifyPwdText.setVisibility(View.GONE);
            } else {
                modifyPwdText.setVisibility(View.VISIBLE);
            }
            StringBuilder s = new StringBuilder();
            Logger.info("====userInfo.shippingAddresses===" + userInfoBean.shippingAddresses);
            // Only the first shipping address is shown; an empty list or a blank address leaves
            // the text empty.
            if ((userInfoBean.shippingAddresses != null) && (userInfoBean.shippingAddresses.size() > 0)) {
                ShippingBean shiping = userInfoBean.shippingAddresses.get(0);
                if (!TextUtils.isEmpty(shiping.address)) {
                    s.append(shiping.address);
                }
            }
            deliveryText.setText(s.toString());
            // The new badge appears while the preference is still true (its default) and no
            // address is shown; this method never hides it, only a tap on the delivery row does.
            if (AppPreferences.getInstance(this).getBoolean("my_shipping_address_icon", true) && TextUtils.isEmpty(s.toString())) {
                deliveryNewBadge.setVisibility(View.VISIBLE);
            }
            final TextView kidDetail = (TextView) ViewUtils.findViewInActivity(this, R.id.kid_detail);
            if ((userInfoBean.childForms != null) && !userInfoBean.childForms.isEmpty()) {
                // Several children show only a count, such as "3个宝贝"; a single child gets an age
                // label.
                if (userInfoBean.childForms.size() > 1) {
                    kidDetail.setText(userInfoBean.childForms.size() + "个宝贝");
                } else {
                    ChildBean kid = userInfoBean.childForms.get(0);
                    int dayTotal = DateUtils.daysSince(kid.bornDate);
                    // Age in years counts 365-day years: 800 days gives about 2.19, shown floored
                    // as "2岁".
                    double t = (double) dayTotal / 365;
                    if (t >= 2) {
                        kidDetail.setText(kid.sex + "娃" + (int) Math.floor(t) + "岁");
                    } else {
                        // Below two years the label switches to whole months: 200 days gives t
                        // about 0.548 and m about 6.58, shown as "6个月"; 20 days gives m about
                        // 0.66, so month is 0 and the label reads "20天".
                        double m = t * 12;
                        int month = (int) m;
                        if (month <= 0) { // 不足一个月按天显示
                            kidDetail.setText(kid.sex + "娃" + dayTotal + "天");
                        } else {
                            kidDetail.setText(kid.sex + "娃" + (int) m + "个月");
                        }
                    }
                }
            } else {
                kidDetail.setText("还没有添加小孩");
            }
            getLoadingPopup().dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled screens change nothing.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1: // 选择图片
                    handleCropResult(data);
                    break;
                // For these codes the result extras are not read; the profile is simply reloaded
                // from the service manager.
                case 2: // 昵称修改
                case 6:
                    onUserInfoLoaded(null);
                    break;
                case 4:
                    onUserInfoLoaded(null);
                    break;
                case 5:
                    // The verification screen returns mobile and token, which are passed on with a
                    // title under the same extra names ChangePasswordActivity reads; that screen
                    // closes itself when either value is missing.
                    Intent toRetrieve = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://change_password"));
                    toRetrieve.putExtra("mobile", data.getStringExtra("mobile"));
                    toRetrieve.putExtra("token", data.getStringExtra("token"));
                    toRetrieve.putExtra("title", "修改密码");
                    startActivity(toRetrieve);
                    break;
                case 20: // 宝贝信息
                case 40: // 送货地址
                    onUserInfoLoaded(null);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.layout_user_info);

        titleText = (TextView) findViewById(R.id.tv_navigation_bar_title);
        titleText.setText("个人资料");
        LFImageButton navigationBarLeft = (LFImageButton) findViewById(R.id.lfib_navigation_bar_left);
        // 返回按钮
        navigationBarLeft.setVisibility(View.VISIBLE);
        navigationBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.ll_user_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_photo");
                // 从相册选择
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, ImageGridActivity.class);
                intent.putExtra("crop", true);
                // Asks the picker to crop; the path comes back under code 1 as the crop_path
                // extra.
                intent.putExtra("height", 619f);
                startActivityForResult(intent, 1);
            }
        });
        avatarImage = (CircleImageView) findViewById(R.id.civ_user_avatar);
        findViewById(R.id.rl_user_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_name");
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, UserInfoModifyActivity.class);
                intent.putExtra("type", "nickname");
                // Nickname edits come back under code 2 and signature edits under code 6; both
                // only trigger a reload.
                startActivityForResult(intent, 2);
            }
        });
        nameText = (TextView) findViewById(R.id.tv_user_name);
        findViewById(R.id.rl_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_sex");
                showGenderDialog();
            }
        });
        genderText = (TextView) findViewById(R.id.tv_gender);
        findViewById(R.id.rl_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_city");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                intent.putExtra("source", "userinfo");
                // City selection returns under code 4; the picked city is not read from the
                // extras, only reloaded with the profile.
                startActivityForResult(intent, 4);
            }
        });
        cityText = (TextView) findViewById(R.id.tv_city);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        modifyPwdText = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_modify_pwd);
        modifyPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_password");
                // Opens the register deep link with type=1 under code 5; its reply feeds the
                // change-password step in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=1"));
                startActivityForResult(intent, 5);
            }
        });
        findViewById(R.id.rl_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("myinfo_summary");
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, UserInfoModifyActivity.class);
                intent.putExtra("type", "signature");
                intent.putExtra("nav_title", "修改个性签名");
                startActivityForResult(intent, 6);
            }
        });
        signatureText = (TextView) findViewById(R.id.tv_signature);
        deliveryLayout = ViewUtils.findViewInActivity(this, R.id.my_delivery_layout);
        deliveryLabel = (TextView) ViewUtils.findViewInActivity(this, R.id.my_delivery);
        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tapping the row clears the badge and stores false, so onUserInfoLoaded no longer
                // shows the badge on later loads.
                deliveryNewBadge.setVisibility(View.GONE);
                AppPreferences.getInstance(UserInfoActivity.this).putBoolean("my_shipping_address_icon", false);
                intent.setClass(UserInfoActivity.this, MyDeliveryActivity.class);
                startActivityForResult(intent, 40);
            }
        });
        deliveryText = (TextView) ViewUtils.findViewInActivity(this, R.id.my_delivery);
        deliveryNewBadge = (TextView) ViewUtils.findViewInActivity(this, R.id.my_delivery_new);

        // First fill of the views; it runs after all the fields used above are bound, since it
        // writes to each of them, and it looks up kid_detail itself.
        onUserInfoLoaded(null);
        final RelativeLayout kidInfo = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.kids_layout);
        kidInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The children screen returns under code 20, which reloads the profile so the kid
                // label is recomputed.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://my_kids")), 20);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
