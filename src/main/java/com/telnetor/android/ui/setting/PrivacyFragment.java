/*
 * Shows the personalized-recommendation switch, starting from the locally stored privacy_key flag,
 * which is true when unset. Turning it on is saved at once. Turning it off first shows a
 * CommonDialog whose clicks come back to this fragment's clickView. Every change goes through
 * savePrivacySetting, which updates the field, the checkbox and preferences only after the server
 * accepts it and restores the checkbox from the field on failure.
 */
package com.telnetor.android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

public class PrivacyFragment extends BaseFragment {

    /**
     * Holds the last value the server accepted, or the stored default, and clickView reads it to
     * decide which way a tap goes.
     */
    public boolean privacyAllowed;
    public CheckBox privacyCheckBox;

    public CommonDialog confirmDialog;

    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.fragment_privacy;
    }

    @Override
    public void initView(View rootView) {
        TextView txtDeliverChannel = (TextView) ViewUtils.findChildView(rootView, R.id.txt_deliver_channel);
        txtDeliverChannel.setOnClickListener(this);
        privacyCheckBox = (CheckBox) ViewUtils.findChildView(rootView, R.id.checkbox);

        // Defaults to true, so without a stored value the box shows checked.
        privacyAllowed = PrefsUtils.getBoolean(mContext, "privacy_key", true, null);
        privacyCheckBox.setChecked(privacyAllowed);

        privacyCheckBox.setOnClickListener(this);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.checkbox:
                // 保存设置

                if (!privacyAllowed) {
                    // The tap has already checked the box; the request confirms that, and on
                    // failure the box goes back to unchecked from privacyAllowed.
                    savePrivacySetting(true);

                } else {
                    // Turning the setting off needs confirmation. The box is forced back to
                    // checked and only switches off when the dialog's click arrives as its ok button.
                    showCloseConfirmDialog();
                    privacyCheckBox.setChecked(true);
                }

                break;
            case R.id.tvOk:

                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                // The local state and prefs change only once the server has accepted the setting.
                savePrivacySetting(false);
                break;
            case R.id.txt_deliver_channel:
                // Opens an in-app route through goActionPage, with the type value passed as given.
                goActionPage("telnetor://commons?type=7");
                break;
        }
    }

    public final void savePrivacySetting(boolean allow) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("settingKey", "privacy.allowPersonalizedRecommend");
        // The value is stored as a Boolean object, which is why the map holds Object values.
        hashMap.put("settingValue", allow);

        HttpUtil.request(this, homeService.settingSave(hashMap),
                new HttpResponse() {
                    @Override
                    public void onSuccess(Object result) {
                        privacyAllowed = allow;
                        privacyCheckBox.setChecked(allow);
                        ToastUtils.show("设置隐私成功");
                        PrefsUtils.putBoolean(mContext, "privacy_key", allow, null);
                    }

                    @Override
                    public void onFailure(HttpCode retCode) {
                        // Undoes the toggle made by the tap, since privacyAllowed still holds the
                        // previous value.
                        privacyCheckBox.setChecked(privacyAllowed);
                    }
                });
    }

    public final void showCloseConfirmDialog() {
        // A new dialog is made each time and kept in confirmDialog so the ok branch can dismiss
        // the one on screen.
        confirmDialog = new CommonDialog();
        // The fragment itself is the dialog's listener, which is how the ok button reaches
        // clickView as R.id.tvOk.
        confirmDialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "关闭后看不到感兴趣的内容了");
        bundle.putString("okTag", "确认关闭");
        showDialog(bundle, confirmDialog);
    }

}
