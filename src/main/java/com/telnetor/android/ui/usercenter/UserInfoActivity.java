/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, city, signature, mobile,
 * shipping address and family info. The application's user store is the shared source. bindUser
 * and refreshFamilyInfo copy it into the user field and the views, and fetchUserProfile refreshes
 * it from the server and then rebinds. Sex, city and avatar edits are written to the user and
 * uploaded through UserInfoTask. Other edits happen on screens started for a result, and
 * onActivityResult applies what they return by request code. Successful uploads send the
 * updateUserProfile broadcast so other screens can reload.
 */
package com.telnetor.android.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.BottomDialogFragment;
import com.telnetor.android.dialog.ServerListAdapter;
import com.telnetor.android.net.UserInfoTask;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.my.MyDeliveryActivity;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.widget.LFImageButton;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuicore.TUILogin;

import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.net.UserInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.account.UserStore;

/**
 * 个人资料页
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Profile being edited. bindUser(null) and refreshFamilyInfo replace it from the user store,
     * and it is changed in place before each UserInfoTask upload.
     */
    public UserInfoBean user;
    public TextView titleView;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView sexView;
    public TextView cityView;
    public TextView introductionView;
    public TextView addressView;
    public TextView addressHintView;
    public TextView familyInfoView;
    public View shippingRow;
    public BottomDialogFragment sexDialog;
    /**
     * Options for the sex dialog. The list index plus one becomes the sex code written to the
     * user, so the order must stay male first and female second to match bindUser.
     */
    public List sexList = new ArrayList();
    public TextView mobileView;
    /**
     * Nothing in this class assigns it; fetchUserProfile calls it to build the profile request.
     */
    @APIService
    UserService userService;

    /**
     * Re-reads the stored profile so family changes made on other screens appear. The user field
     * is replaced even when the store returns null, but the view is only updated for a non-null
     * profile.
     */
    public final void refreshFamilyInfo() {
        UserInfoBean userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        user = userInfo;
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.familyInfo)) {
                familyInfoView.setText("还没有添加小孩");
            } else {
                familyInfoView.setText(userInfo.familyInfo);
            }
        }
    }

    /**
     * 选中性别dialog的item Listener
     */
    public AdapterView.OnItemClickListener sexItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            new StringBuilder().append("======sexs===").append(((ServerBean) sexList.get(position)).title);
            sexView.setText(((ServerBean) sexList.get(position)).title);
            // Maps the tapped position to a code: index 0 stores "1" and index 1 stores "2", the
            // same codes bindUser turns back into text. The whole user is then uploaded before the
            // dialog closes.
            user.sex = (position + 1) + "";
            uploadProfile();
            sexDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

    };


    /**
     * 对于用户信息显示在view中的操作
     */
    public void bindUser(UserInfoBean user) {
        // With null, the profile is loaded from the store and also saved to the user field. A
        // non-null argument is only displayed and triggers a profile-update broadcast, leaving the
        // user field unchanged.
        if (user == null) {
            user = CBKApplication.getInstance2().getUserStore().getUserInfo();
            this.user = user;
        } else {
            sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
        }
        // An empty store leaves every view as it was.
        if (user == null) {
            return;
        }
        // 显示头像
        ImageLoader.display(
                this, ImageUrlUtils.getImageUrl(user.icon, ImageUrlUtils.ImageSize.C300), avatarView);
        // 显示昵称
        nicknameView.setText(user.nickname);
        // 显示性别
        if (TextUtils.equals("1", user.sex)) {
            // Only codes "1" and "2" are mapped; any other value keeps the current sex text.
            sexView.setText("男");
        } else if (TextUtils.equals("2", user.sex)) {
            sexView.setText("女");
        }
        // 显示城市
        cityView.setText(user.city);
        // 显示介绍签名

        introductionView.setText(user.introduction);

        // The mobile row is shown only when a mobile number is on file.
        if(TextUtils.isEmpty(user.mobile)){
            mobileView.setVisibility(View.GONE);
        }else{
            mobileView.setVisibility(View.VISIBLE);
        }

        // Only the first shipping address is shown. A null or empty list, or a blank address,
        // gives empty text.
        StringBuilder address = new StringBuilder();
        if (user.shippingAddresses != null && user.shippingAddresses.size() > 0) {
            ShippingBean shippingBean = user.shippingAddresses.get(0);
            if (!TextUtils.isEmpty(shippingBean.address)) {
                address.append(shippingBean.address);
            }
        }
        addressView.setText(address.toString());

        //收货地址的小红点
        if (PrefsUtils.getBoolean(this, "my_shipping_address_icon", true, null) && TextUtils.isEmpty(address.toString())) {
            addressHintView.setVisibility(View.VISIBLE);
        } else {
            addressHintView.setVisibility(View.GONE);
        }

        // Uses the same placeholder rule as refreshFamilyInfo, applied to the profile passed in.
        if (TextUtils.isEmpty(user.familyInfo)) {
            familyInfoView.setText("还没有添加小孩");
        } else {
            familyInfoView.setText(user.familyInfo);
        }
    }

    /**
     * 设置性别Dialog
     */
    public final void showSexDialog() {
        // A new dialog is built on each call. Clearing sexList first keeps the two options from
        // piling up when the dialog is opened again.
        sexDialog = new BottomDialogFragment();
        sexDialog.setOnItemClickListener(sexItemClickListener);
        sexList.clear();
        ServerBean serverSex1 = new ServerBean();
        serverSex1.title = "男";
        sexList.add(serverSex1);
        ServerBean serverSex = new ServerBean();
        serverSex.title = "女";
        sexList.add(serverSex);
        ServerListAdapter sexAdapter = new ServerListAdapter(this);
        sexAdapter.setItems(sexList);
        sexDialog.setAdapter(sexAdapter);
        sexDialog.setCancelable(true);
        showDialog(new Bundle(), sexDialog);
    }

    /**
     * 上传用户信息
     */
    public final void uploadProfile() {
        // Sends the current user without an image path. On success other screens are told to
        // reload. A failure is ignored, so the screen keeps the locally chosen value even though
        // the server did not take it.
        new UserInfoTask(user, null, null, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
            }

            @Override
            public void onFailure() {

            }
        }).execute();
    }

    /**
     * 上传头像
     */
    public final void uploadAvatar(Intent data) {
        // A null result carries no image, so nothing is uploaded and no progress dialog appears.
        if (data == null) return;
        showToastDialog("正在上传");

        // The picker started with request code 1 returns the local image path under this extra,
        // and UserInfoTask uploads it along with the user.
        String path = data.getStringExtra("image_path");

        new UserInfoTask(user, path, null, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                if (userInfo != null) {
                    // 设置头像
                    ImageLoader.display(UserInfoActivity.this, ImageUrlUtils.getImageUrl(userInfo.icon, ImageUrlUtils.ImageSize.C300), avatarView);

                    //存储头像信息
                    TUILogin.getInstance().setCbkUerIcon(userInfo.icon);
                }
                // The progress dialog is closed here on success and in onFailure on
                // failure.
                dismissToastDialog();
                // Saving the server's copy to the store lets later bindUser and refreshFamilyInfo
                // calls see the new icon.
                CBKApplication.getInstance2().getUserStore().saveUserInfo(userInfo);
                sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
            }

            @Override
            public void onFailure() {
                // On failure the avatar view keeps its previous image.
                dismissToastDialog();
                ToastUtils.show("头像上传失败");
            }
        }).execute();
    }

    @Override
    public void initView() {

        // The rows below are looked up and wired in turn, and each one's display view is found
        // before bindUser writes into it.
        titleView = (TextView) findViewById(R.id.banner_title);
        titleView.setText("个人资料");

        LFImageButton backBtn = (LFImageButton) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping the avatar opens the media picker by deep link with request code 1.
        // onActivityResult passes its result to uploadAvatar.
        View avatrView = findViewById(R.id.avatar_view);
        // 点击头像
        avatrView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("crop", true);
                intent.putExtra("height", 619f);
                intent.putExtra("isAll", true);
                intent.putExtra("mediaType", 1);
                goActionPage("telnetor://addTravel", intent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        avatarView = (ImageView) findViewById(R.id.avatar_img);


        View nicknameRow = findViewById(R.id.nickname_row);
        nicknameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, UserInfoModifyActivity.class);
                intent.putExtra("type", "nickname");
                intent.putExtra("nav_title", "修改昵称");
                // Request code 2 returns to the nickname and signature branch that
                // onActivityResult shares between both screens.
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        nicknameView = (TextView) findViewById(R.id.nickname_view);

        View sexRow = findViewById(R.id.sex_row);
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSexDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        sexView = (TextView) findViewById(R.id.sex_view);


        View cityRow = findViewById(R.id.city_row);
        cityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The city picker returns under code 4 with cityName and cityId, and both are
                // uploaded at once.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                intent.putExtra("source", "userinfo");
                startActivityForResult(intent, 4);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cityView = (TextView) findViewById(R.id.city_view);

        mobileView =  ViewUtils.findView(this, R.id.mobile_value);
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Code 5 has no case in onActivityResult. The masked number is refreshed in
                // onStart instead when this screen becomes visible again.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://register?type=2")), 5);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View introductionRow = findViewById(R.id.signature_row);
        introductionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, UserInfoModifyActivity.class);
                intent.putExtra("type", "signature");
                intent.putExtra("nav_title", "修改个性签名");
                startActivityForResult(intent, 6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        introductionView = (TextView) findViewById(R.id.signature_view);

        shippingRow = ViewUtils.findView(this, R.id.shipping_address_row);
        shippingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // Hides the red dot now and turns off the preference so bindUser will not show it
                // again.
                addressHintView.setVisibility(View.GONE);
                PrefsUtils.putBoolean(UserInfoActivity.this, "my_shipping_address_icon", false, null);
                intent.setClass(UserInfoActivity.this, MyDeliveryActivity.class);
                // Code 36 returns the chosen address text, which onActivityResult writes into
                // addressView.
                startActivityForResult(intent, 36);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        RelativeLayout mModifyMobile=ViewUtils.findView(this, R.id.modify_mobile_row);
        mModifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try{
                    UserStore sp  =  CBKApplication.getInstance2().getUserStore();
                    // If the store or its config is missing, h5Urls is null and the get call
                    // throws. The catch prints the stack trace, so the tap only records the click.
                    Map<String, String> h5Urls =  sp!=null&&sp.getConfig() !=null?   sp.getConfig().h5Url:null;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web?url="+h5Urls.get("modifiedMobile")));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addressView = ViewUtils.findView(this, R.id.shipping_address_view);
        addressHintView = ViewUtils.findView(this, R.id.shipping_address_hint);

        familyInfoView = ViewUtils.findView(this, R.id.family_info_view);


        // Runs after every view that bindUser writes to has been found and before the network
        // fetch. Stored data appears at once and is replaced when the fetch returns.
        bindUser(null);

        // 添加宝贝行
        RelativeLayout familyInfoRow = ViewUtils.findView(this, R.id.family_info_row);
        familyInfoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Code 19 has no case in onActivityResult; onResume's refreshFamilyInfo picks up
                // any change to the kids list.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://my_kids")), 19);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs last so the response can rebind views that are already set up.
        fetchUserProfile();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen returns early, leaving every field and view unchanged.
        if (Activity.RESULT_OK != resultCode) { // 各种无结果的返回
            return;
        }
        switch (requestCode) {
            case 1:
                uploadAvatar(data);
                break;
            case 2:
            case 6:
                // The nickname and signature screens share this branch. Each extra is applied only
                // when non-empty, and only to its view, not to the user field.
                if (data != null) {
                    String nickname = data.getStringExtra("nickName");
                    String introduction = data.getStringExtra("introduction");
                    if (!TextUtils.isEmpty(nickname)) {
                        nicknameView.setText(nickname);
                    }
                    if (!TextUtils.isEmpty(introduction)) {
                        introductionView.setText(introduction);
                    }
                }
                break;

            case 4: {
                // City name and id are both set on the user before the upload so the server
                // receives them together. The new city text shows whether or not the upload
                // succeeds.
                user.city = data.getStringExtra("cityName");
                user.cityId = data.getStringExtra("cityId");
                cityView.setText(user.city);
                new UserInfoTask(user, null, null, new UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfoBean userInfo) {
                        sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                    }

                    @Override
                    public void onFailure() {

                    }
                }).execute();
                break;
            }

            case 36: {
                if (data != null) {
                    // Writes the address returned by the delivery screen; the red dot is not
                    // recalculated here.
                    String address = data.getStringExtra("address");
                    addressView.setText(address);
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Reads the store rather than the user field, so a number changed on another screen shows
        // as soon as this screen becomes visible.
        UserInfoBean userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();
        TextView phone = ViewUtils.findView(this, R.id.phone_number);
        String number= null;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
            try {
                // Masks the middle of the number: "12345678901" gives "123" + "****" + "8901" =
                // "123****8901". A number shorter than seven characters makes substring throw, and
                // the empty catch leaves the text as it was.
                number = userInfo.mobile.substring(0, 3) + "****" + userInfo.mobile.substring(7);
                phone.setText("" + number);
            } catch (Exception e) {}
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the kids screen, so the family text
        // follows the stored profile.
        refreshFamilyInfo();
    }

    /**
     * Requests the profile with an empty parameter map. The server copy is saved to the store
     * first, and bindUser(null) then reads it back, so the views and the user field match the
     * store. The id, nickname and icon are also copied to TUILogin. A null body or a failure
     * leaves the stored profile on screen.
     */
    public final void fetchUserProfile(){
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.request(this, userService .userUserProfile(params), new HttpResponse() {
            public void handleProfile(UserInfoBean userProfile) {
                if (userProfile != null) {
                    // 保存用户数据
                    CBKApplication.getInstance2().getUserStore().saveUserInfo(userProfile);
                    // 刷新用户资料显示
                    bindUser(null);
                    // 同步用户信息到 TUILogin
                    TUILogin.getInstance().setCbkUserId(userProfile.id);
                    TUILogin.getInstance().setCbkNickName(userProfile.nickname);
                    TUILogin.getInstance().setCbkUerIcon(userProfile.icon);

                }
            }
            @Override
            public void onFailure(HttpCode errorCode) {
            }

            @Override
            public void onSuccess(Object t) {
                // The response object is cast to UserInfoBean and handled by handleProfile.
                handleProfile((UserInfoBean) t);
            }

        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_info;
    }
}
