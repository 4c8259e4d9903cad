/*
 * Collects the fields of an author application (nickname, gender, city, an image, children) by
 * opening sub-screens or a bottom dialog, then stores what each returns in this fragment's fields.
 * Each sub-screen is launched with its own request code, and onActivityResult uses that code to
 * decide which field to fill and which label to update. After every change, updateSubmitButton
 * enables submitting only once gender, nickname, city and image are all set. Submitting writes the
 * chosen values onto the user manager's user info and runs a UserInfoTask, whose success callback
 * shows a toast, broadcasts a profile-update intent and finishes the host activity.
 */
package com.telnetor.android.ui.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.BottomDialogFragment;
import com.telnetor.android.dialog.ServerListAdapter;
import com.telnetor.android.net.UserInfoTask;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.usercenter.UserInfoModifyActivity;
import com.telnetor.android.widget.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.DateUtils;

import com.telnetor.android.net.UserInfoCallback;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ImageUrlUtils;

/**
 * 作者认证界面
 */
public class NewUserInfoFragment extends BaseFragment {
    /**
     * Path of the chosen image, taken from the "image_path" extra; a non-empty value both enables
     * submit and makes submitApply send the image with the request.
     */
    public String imagePath;
    public CircleImageView avatarImage;
    public RelativeLayout cityLayout;
    public TextView cityText;
    public TextView genderText;
    public RelativeLayout genderLayout;
    public TextView submitButton;
    /**
     * Backing list for the gender dialog; its indexes must match the positions the click listener
     * receives.
     */
    public ArrayList genderOptions = new ArrayList<>();
    public String cityId;
    public String cityName;
    public BottomDialogFragment genderDialog;

    /**
     * Gender code as a string: "1" for the first option, "2" for the second, empty until a choice
     * is made.
     */
    public String sex;
    /**
     * Starts as an empty string rather than null, so the nickname screen receives "" instead of
     * "null" and isEmpty checks treat it as unset.
     */
    public String nickname = "";
    public RelativeLayout travelLayout;

    /**
     * Refreshed from the user manager in submitApply and on the children result before it is read.
     */
    public UserInfoBean userInfo;

    public RelativeLayout nicknameLayout;
    public TextView nicknameText;
    public RelativeLayout kidsLayout;
    public TextView kidsText;


    /**
     * Routes row clicks; each launched screen's request code must match a case in
     * onActivityResult, or its result is ignored.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_apply:
                submitApply();
                break;
            case R.id.rl_city:
                // Request code 4 returns "cityId" and "cityName" extras.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                intent.putExtra("source", "apply_author");
                startActivityForResult(intent,4);
                break;
            case R.id.rl_gender:
                showGenderDialog();
                break;
            case R.id.rl_travel:
                Intent addTravel = new Intent();
                // Extras for the image picker route; request code 1 is the code onActivityResult
                // handles as an image result.
                addTravel.putExtra("crop", true);
                addTravel.putExtra("height", 619.0F);
                addTravel.putExtra("isAll",true);
                addTravel.putExtra("mediaType", 1);
                goActionPage("telnetor://addTravel", addTravel, 1);
                break;
            case R.id.rl_nickname_apply:
                Intent apply = new Intent();
                apply.setClass(mContext, UserInfoModifyActivity.class);
                apply.putExtra("type", "nicknameApply");
                apply.putExtra("nickname", "" + nickname);
                apply.putExtra("nav_title", "修改昵称");
                startActivityForResult(apply, 2);
                break;
            case R.id.rl_kids:
                // Code 58 makes the children label refresh from the user manager on return.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://my_kids")), 58);
                break;
        }
    }

    /**
     * Only non-empty choices overwrite the user info, so fields the user never touched keep their
     * stored values; the city name is copied only together with a non-empty cityId.
     */
    public final void submitApply() {
        userInfo = CBKApplication.getInstance().getUserManager().getUserInfo();
        if (!TextUtils.isEmpty(sex)) {
            userInfo.sex = sex;
        }
        if (!TextUtils.isEmpty(nickname)) {
            userInfo.nickname = nickname;
        }
        if (!TextUtils.isEmpty(cityId)) {
            userInfo.cityId = cityId;
            userInfo.city = cityName;
        }
        UserInfoTask applyRequest;

        // Both branches have identical callbacks; they differ only in whether the image path is
        // passed to the task.
        if (!TextUtils.isEmpty(imagePath)) {
            applyRequest = new UserInfoTask(userInfo, imagePath, null,
                    new UserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfoBean userInfoBean) {
                            ToastUtils.show("奖励已发放，请去“我的积分”查看");
                            getAvatarBroadcastActivity().sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                            getAvatarFinishActivity().finish();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        } else {
            applyRequest = new UserInfoTask(userInfo, null, null,
                    new UserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfoBean userInfoBean) {
                            ToastUtils.show("奖励已发放，请去“我的积分”查看");
                            getBroadcastActivity().sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                            getFinishActivity().finish();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }

        // The task shows a loading indicator while it runs; onFailure does nothing, so on failure
        // the screen stays open.
        applyRequest.setShowLoading(true);
        applyRequest.execute();
    }


    /**
     * Finds the rows and labels, and registers this fragment as click listener for the five
     * clickable rows handled in clickView.
     */
    @Override
    public void initView(View rootView) {
        travelLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_travel);
        avatarImage = (CircleImageView) ViewUtils.findView(rootView, R.id.iv_hold_sign);
        travelLayout.setOnClickListener(this);
        nicknameLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_nickname_apply);
        nicknameLayout.setOnClickListener(this);
        nicknameText = (TextView) ViewUtils.findView(rootView, R.id.tv_nickname_apply);
        genderLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_gender);
        genderLayout.setOnClickListener(this);
        genderText = (TextView) ViewUtils.findView(rootView, R.id.tv_gender);
        cityLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_city);
        cityLayout.setOnClickListener(this);
        cityText = (TextView) ViewUtils.findView(rootView, R.id.tv_city);
        submitButton = (TextView) ViewUtils.findView(rootView, R.id.btn_submit_apply);
        kidsLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_kids);
        submitButton.setOnClickListener(this);
        kidsLayout.setOnClickListener(this);
        kidsText = (TextView) ViewUtils.findView(rootView, R.id.tv_kids_apply);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_author_apply;
    }

    /**
     * Enabled state needs all four of sex, nickname, cityId and imagePath; when disabled, a
     * foreground drawable is laid over the button, and it is cleared again on enable.
     */
    public final void updateSubmitButton() {
        if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(nickname)
                && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(imagePath)) {
            submitButton.setEnabled(true);
            submitButton.setForeground(null);
        } else {
            submitButton.setEnabled(false);
            Drawable drawable = mContext.getDrawable(R.drawable.shape_main_color_coner_40_20);
            submitButton.setForeground(drawable);
        }
    }

    /**
     * Builds a new dialog on each call, with two options whose list order defines the sex code.
     */
    public final void showGenderDialog() {
        genderDialog = new BottomDialogFragment();
        genderDialog.setOnItemClickListener(genderItemClickListener);
        // Clearing first keeps repeated openings from stacking duplicate options, which would
        // shift positions.
        genderOptions.clear();
        ServerBean serverBean = new ServerBean();
        serverBean.title = "男";
        genderOptions.add(serverBean);

        ServerBean serverBean2 = new ServerBean();
        serverBean2.title = "女";
        genderOptions.add(serverBean2);
        BaseItemAdapter adapter = new ServerListAdapter(mContext);
        adapter.setData(genderOptions);
        genderDialog.setAdapter(adapter);
        genderDialog.setCancelable(true);
        showDialog(new Bundle(), genderDialog);
    }

    /**
     * Shows the chosen title, records the sex code, rechecks the submit button and closes the
     * dialog.
     */
    public AdapterView.OnItemClickListener genderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ServerBean serverBean = (ServerBean) genderOptions.get(position);
            genderText.setText(serverBean.title);
            // The position is shifted by one: position 0 gives "1" and position 1 gives "2".
            sex = position + 1 + "";
            updateSubmitButton();
            genderDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * A null intent leaves the current image and path unchanged.
     */
    public final void showAvatar(Intent data) {
        if (data == null) {
            return;
        }
        // The path is stored before decoding, so it stays set even if decoding throws.
        imagePath = data.getStringExtra("image_path");
        try {
            int target_width = 480;
            int target_height = 480;
            Bitmap avatar;
            // Decodes with options from ImageUrlUtils computed for a 480 by 480 target, to limit
            // the bitmap's size for the round avatar view.
            avatar = BitmapFactory.decodeFile(imagePath, ImageUrlUtils.getBitmapOptions(imagePath, target_width, target_height));
            avatarImage.setImageBitmap(avatar);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed sub-screens are ignored, so previously chosen values stay.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 2:
                nickname = data.getStringExtra("nickname");
                this.nicknameText.setText("" + nickname);
                updateSubmitButton();
                break;

            case 1:
                showAvatar(data);
                updateSubmitButton();
                break;

            case 4:
                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");
                cityText.setText(cityName);
                updateSubmitButton();
                break;

            case 58:
                // Children are read from the user manager, not from the result intent.
                userInfo = CBKApplication.getInstance().getUserManager().getUserInfo();
                ArrayList<ChildBean> childForms = userInfo.childForms;
                if (childForms != null && !childForms.isEmpty()) {
                    if (userInfo.childForms.size() > 1) {
                        kidsText.setText(userInfo.childForms.size() + "个宝贝");
                        return;
                    }
                    ChildBean childBean = userInfo.childForms.get(0);
                    int day = DateUtils.daysSince(childBean.bornDate);
                    // Age in years as a fraction: 800 days gives 2.19, shown as 2 years; 200 days
                    // gives 0.548, times 12 gives 6 months; 20 days gives 0 months, so the day
                    // count 20 is shown.
                    double result = day / 365.0;
                    if (result >= 2) {
                        kidsText.setText(childBean.sex + "娃" + ((int) Math.floor(result)) + "岁");
                    } else {
                        int month = (int) (result * 12);
                        if (month <= 0) {
                            kidsText.setText(childBean.sex + "娃" + day + "天");
                        } else {
                            kidsText.setText(childBean.sex + "娃" + month + "个月");
                        }

                    }
                } else {
                    kidsText.setText("还没有添加小孩");
                }
                break;


        }
    }

    /**
     * All four getters return mContext, the host activity used by the success callbacks to
     * broadcast and finish.
     */
    private BaseActivity getFinishActivity() {
        return mContext;
    }

    private BaseActivity getBroadcastActivity() {
        return mContext;
    }

    private BaseActivity getAvatarFinishActivity() {
        return mContext;
    }

    private BaseActivity getAvatarBroadcastActivity() {
        return mContext;
    }
}
