/*
 * Turns a UserInfoBean into a multipart form and posts it with UploadClient, optionally behind a
 * loading popup on the front screen. Text fields go through put, which drops null or empty values.
 * Child entries and the first shipping address are flattened into indexed keys. Both outcomes
 * close the popup before the callback runs, and only a server answer with code 200 and data counts
 * as success.
 */
package com.telnetor.android.net;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.rennorel.android.utils.json.JsonUtils;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.util.ActivityStack;
import com.telnetor.android.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the user's profile: its fields as a form, with the avatar ("icon") and the cover
 * ("image") when their files exist, to fillUserInfoPath. Empty fields are left out; only the
 * first shipping address is sent.
 */
public class UserInfoTask {
    private final UserInfoBean userInfo;
    private final String iconPath;
    private final String imagePath;
    private final UserInfoCallback callback;
    /**
     * Read only in execute, so it must be set before execute to have any effect.
     */
    private boolean showLoading;
    /**
     * Held from show to dismiss, then set back to null so a second dismiss does nothing.
     */
    private BaseActivity.LoadingPopup loading;

    public UserInfoTask(UserInfoBean userInfo, String iconPath, String imagePath, UserInfoCallback callback) {
        this.userInfo = userInfo;
        this.iconPath = iconPath;
        this.imagePath = imagePath;
        this.callback = callback;
    }

    /**
     * True shows the loading spinner over the screen in front until the server answers.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void execute() {
        Activity top = ActivityStack.getTopActivity();
        // If the front screen is not a BaseActivity, or there is none, no popup is shown and the
        // upload still goes ahead.
        if (showLoading && top instanceof BaseActivity) {
            loading = ((BaseActivity) top).getLoadingPopup();
            loading.show2(top.getWindow().getDecorView());
        }
        Map<String, String> params = new HashMap<>();
        put(params, "nickname", userInfo.nickname);
        put(params, "mobile", userInfo.mobile);
        put(params, "sex", userInfo.sex);
        put(params, "cityId", userInfo.cityId);
        // The bean's city and introduction are sent under the server's names cityName and intro.
        put(params, "cityName", userInfo.city);
        put(params, "intro", userInfo.introduction);
        if (userInfo.childForms != null) {
            for (int i = 0; i < userInfo.childForms.size(); i++) {
                // Keys carry the list index, so the second child gives childForms[1].sex; an empty
                // value drops only that key, not the child.
                put(params, "childForms[" + i + "].sex", userInfo.childForms.get(i).sex);
                put(params, "childForms[" + i + "].bornDate", userInfo.childForms.get(i).bornDate);
            }
        }
        // Further addresses are not sent, and an empty list sends none.
        if (userInfo.shippingAddresses != null && !userInfo.shippingAddresses.isEmpty()) {
            ShippingBean shipping = userInfo.shippingAddresses.get(0);
            String prefix = "shippingAddresses[0].";
            put(params, prefix + "fullName", shipping.fullName);
            put(params, prefix + "phone", shipping.phone);
            put(params, prefix + "provinceId", shipping.provinceId);
            put(params, prefix + "provinceName", shipping.provinceName);
            put(params, prefix + "cityId", shipping.cityId);
            put(params, prefix + "cityName", shipping.cityName);
            put(params, prefix + "districtId", shipping.districtId);
            put(params, prefix + "districtName", shipping.districtName);
            put(params, prefix + "regionId", shipping.regionId);
            put(params, prefix + "regionName", shipping.regionName);
            put(params, prefix + "address", shipping.address);
            put(params, prefix + "zip", shipping.zip);
        }
        Map<String, File> files = new HashMap<>();
        // A path that is empty or not on disk is left out, so the form has no such part and only
        // text fields go.
        if (!TextUtils.isEmpty(iconPath) && new File(iconPath).exists()) {
            files.put("icon", new File(iconPath));
        }
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            files.put("image", new File(imagePath));
        }
        UploadClient.getInstance().upload(ApiEndpoints.fillUserInfoPath, params, files, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Closed first so the callback never runs with the popup still up.
                dismissLoading();
                ResponseEntity<UserInfoBean> entity = null;
                try {
                    entity = JsonUtils.fromJson(response, new TypeToken<ResponseEntity<UserInfoBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.code == 200 && entity.data != null) {
                    callback.onSuccess(entity.data);
                } else {
                    // The server's message is shown as a toast when present; a parse failure shows
                    // nothing and just fails.
                    if (entity != null && !TextUtils.isEmpty(entity.message)) {
                        ToastUtils.show(entity.message);
                    }
                    callback.onFailure();
                }
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                callback.onFailure();
            }
        });
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either is skipped.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
