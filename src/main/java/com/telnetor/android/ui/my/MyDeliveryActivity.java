/*
 * Edits the user's single shipping address. initView loads the cached user info, sets the title
 * and button text depending on whether an address already exists, and fillAddress copies the first
 * saved address into the inputs and the region fields. Tapping the city row opens a region picker,
 * and onActivityResult stores the chosen province, city, district and region ids and names.
 * Submitting checks the inputs, replaces userInfo.shippingAddresses with one new address and asks
 * for confirmation; on OK, submitAddress saves through UserInfoTask. The region fields are shared
 * state written by fillAddress and onActivityResult and read at submit.
 */
package com.telnetor.android.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.net.UserInfoTask;
import com.telnetor.android.ui.bean.TaBody;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.net.UserInfoCallback;

import com.telnetor.android.util.ToastUtils;

import java.util.ArrayList;

/**
 * 我的收货地址
 */
public class MyDeliveryActivity extends BaseActivity {

    public View cityRow;
    public TextView addressText;
    public Button submitButton;

    public EditText nameInput;
    public EditText detailAddressInput;
    public EditText phoneInput;

    public UserInfoBean userInfo;

    public CommonDialog confirmDialog;

    /**
     * Set by fillAddress from the saved address or by onActivityResult from the picker. Of these,
     * only cityId is checked before submitting.
     */
    public String provinceId, cityId, districtId, regionId;
    public String provinceName, cityName, districtName, regionName;
    /**
     * Read from the "code" and "url" extras. When taCode is non-empty, submitAddress makes an
     * extra server check before leaving the page.
     */
    public String taCode, actionUrl;
    /**
     * Called only when taCode is set, to run checkTaAddressMarked.
     */
    @APIService
    TimeAlbumService taService;

    /**
     * Holds the picker's "citys" extra from the last selection.
     */
    public String cityList = "";

    @Override
    public int getLayout() {
        return R.layout.activity_delivery;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    	taCode = getStringParameter("code");
    	actionUrl = getStringParameter("url");
        // May be null. fillAddress then does nothing, and submitting creates a new UserInfoBean.
        userInfo = CBKApplication.getInstance2().getUserStore().getUserInfo();

        cityRow = ViewUtils.findView(this, R.id.city_row);
        cityRow.setOnClickListener(this);
        addressText = (TextView) ViewUtils.findView(this, R.id.address_text);

        submitButton = (Button) ViewUtils.findView(this, R.id.submit_address);
        submitButton.setOnClickListener(this);

        nameInput = (EditText) ViewUtils.findView(this, R.id.recevier_name);
        detailAddressInput = (EditText) ViewUtils.findView(this, R.id.detail_address);
        phoneInput = (EditText) ViewUtils.findView(this, R.id.recevier_phone);
        addressText = (TextView) ViewUtils.findView(this, R.id.address_text);

        // A null userInfo, or one that has addresses, gets the edit title with the "保存" button.
        // Only an existing user with no addresses gets the add title with "完成".
        if (userInfo == null) {
            setPageTitle("修改收货地址");
            submitButton.setText("保存");
        } else {
            if (userInfo.shippingAddresses == null || userInfo.shippingAddresses.isEmpty()) {
                setPageTitle("新增收货地址");
                submitButton.setText("完成");
            } else {
                setPageTitle("修改收货地址");
                submitButton.setText("保存");
            }
        }

        // The watchers are attached before fillAddress, so filling the fields also fires
        // afterTextChanged.
        bindTextWatchers();
        fillAddress();
    }

    /**
     * 填充地址
     */
    public final void fillAddress() {
        // 当uerInfo为空时，不应该更新下面view的值
        if (userInfo == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Only the first saved address is shown and edited.
        if (userInfo.shippingAddresses != null && userInfo.shippingAddresses.size() > 0) {
            ShippingBean shipping = userInfo.shippingAddresses.get(0);
            if (!TextUtils.isEmpty(shipping.provinceName)) {
                sb.append(shipping.provinceName);
                // Each id is copied only together with a non-empty name, so a blank name leaves
                // that id null.
                provinceId = shipping.provinceId;
                provinceName = shipping.provinceName;
            }
            if (!TextUtils.isEmpty(shipping.cityName)) {

                cityId = shipping.cityId;
                cityName = shipping.cityName;

                // The city is shown only when it differs from the province. For example, province
                // "A" and city "A" display as "A"; province "A", city "B" and district "C" display
                // as "ABC".
                if (!TextUtils.equals(provinceName, cityName))
                    sb.append(cityName);
            }

            if (!TextUtils.isEmpty(shipping.districtName)) {
                sb.append(shipping.districtName);
                districtId = shipping.districtId;
                districtName = shipping.districtName;
            }

            if (!TextUtils.isEmpty(shipping.regionName)) {
                sb.append(shipping.regionName);
                regionId = shipping.regionId;
                regionName = shipping.regionName;
            }
            if (!TextUtils.isEmpty(shipping.address)) {
                // append rather than setText; this runs once from initView, while the field is
                // still empty.
                detailAddressInput.append(shipping.address);
            }
            addressText.setText(sb.toString());

            if (!TextUtils.isEmpty(shipping.phone)) {
                phoneInput.setText(shipping.phone);
            }
            if (!TextUtils.isEmpty(shipping.fullName)) {
                nameInput.setText(shipping.fullName);
            }

        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);

        switch (v.getId()) {
            case R.id.city_row:
                // Opens the region picker through an implicit VIEW intent. The "shopping" extra is
                // passed to that screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://add_shop_city"));
                intent.putExtra("shopping", true);
                // Request code 37 must match the case in onActivityResult, or the picked region is
                // ignored.
                startActivityForResult(intent, 37);
                break;
            case R.id.submit_address:
                // 提交到服务器，并更新本地
                String name = ViewUtils.getText(nameInput);
                String detailAddressStr = ViewUtils.getText(detailAddressInput);
                String phoneNumber = ViewUtils.getText(phoneInput);
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入收货人");
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show("请输入手机号码");
                    return;
                }
                // Only the length is checked. For example, a 10-character entry is rejected, while
                // any 11 characters pass.
                if (phoneNumber.length() != 11) {
                    ToastUtils.show("请输入11位有效手机号码");
                    return;
                }
                // cityId stands in for the whole region choice. It is set by fillAddress or by the
                // picker.
                if (TextUtils.isEmpty(cityId)) {
                    ToastUtils.show("请选择省市区");
                    return;
                }

                if (TextUtils.isEmpty(detailAddressStr)) {
                    ToastUtils.show("请输入详细地址");
                    return;
                }
                ShippingBean bean = new ShippingBean();
                bean.provinceId = provinceId;
                bean.provinceName = provinceName;
                bean.fullName = name;
                bean.cityId = cityId;
                bean.cityName = cityName;
                bean.districtId = districtId;
                bean.districtName = districtName;
                bean.regionId = regionId;
                bean.regionName = regionName;
                bean.phone = phoneNumber;
                bean.address = detailAddressStr;

                // The user's address list becomes this one address, so any other saved addresses
                // are dropped from the upload.
                ArrayList<ShippingBean> beans = new ArrayList<>();
                beans.add(bean);

                if (userInfo == null) {
                    userInfo = new UserInfoBean();
                }
                userInfo.shippingAddresses = beans;
                // userInfo is already changed in memory before confirmation; cancelling the dialog
                // does not undo that.
                showConfirmDialog();
                break;
        }

    }

    public final void showConfirmDialog() {
        // A new dialog is built on each submit, and the field keeps the latest one so
        // onDialogClick can dismiss it.
        confirmDialog = new CommonDialog();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnClickListener(v -> onDialogClick(v));

        Bundle args = new Bundle();
        args.putString("messageTag", "提交后不可修改，是否确定提交");
        args.putString("okTag", "确定");
        args.putString("cancelTag", "取消");
        showDialog(args, confirmDialog);
    }

    private void onDialogClick(final View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                confirmDialog.dismiss();
                break;
            case R.id.tvOk:
                // The save starts before the dialog closes; its progress dialog is shown by
                // submitAddress.
                submitAddress();
                confirmDialog.dismiss();
                break;
        }
        // Reports the dialog click to the analytics helper for either button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Saves through UserInfoTask. On success the returned user info is stored, the profile
     * broadcast is sent, and the result carries only the detail address text. Without taCode the
     * page finishes at once. With taCode it finishes only when the server returns true, and stays
     * open on false or on failure.
     */
    public final void submitAddress() {
        // Stays up until UserInfoTask calls onFailure or onSuccess.
        showToastDialog("保存中");
        new UserInfoTask(userInfo, null, null, new UserInfoCallback() {

            @Override
            public void onFailure() {
                MyDeliveryActivity.this.dismissToastDialog();
                ToastUtils.show("地址更新失败，请重试！");
            }

            @Override
            public void onSuccess(UserInfoBean data) {

                MyDeliveryActivity.this.dismissToastDialog();

                // The server's returned info is cached, not the local userInfo, and the
                // profile-update broadcast is sent after it.
                CBKApplication.getInstance2().getUserStore().saveUserInfo(data);
                MyDeliveryActivity.this.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                // 返回时，不要把整个userInfo返回
                Intent result = new Intent();
                // Reads the detail address as it is in the input when the save succeeds.
                result.putExtra("address", ViewUtils.getText(detailAddressInput));
                MyDeliveryActivity.this.setResult(RESULT_OK, result);

                if (!TextUtils.isEmpty(taCode)) {
                    TaBody.Vo vo = new TaBody.Vo();
                    vo.code = taCode;
                    TaBody body = new TaBody(vo);
                    HttpUtil.request(getClass().getSimpleName(), taService.checkTaAddressMarked(body), new HttpResponse<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // true opens actionUrl and then finishes. false leaves the page open
                            // with no message.
                            if (result) {
                            	MyDeliveryActivity.this.goActionPage(actionUrl);
                            	MyDeliveryActivity.this.finish();
                            }
                        }
                        
                        @Override
						public void onFailure(HttpCode httpCode) {
                        	// Only a toast is shown; the result is already set and the user info
                        	// already cached.
                        	ToastUtils.show("地址更新失败，请重试！");
						}
					});
                } else {
                	MyDeliveryActivity.this.finish();
                }
            }
        }).execute();
    }

    /**
     * addressText is watched too, so region text set by the picker or by fillAddress also triggers
     * the watcher.
     */
    public final void bindTextWatchers() {
        nameInput.addTextChangedListener(textWatcher);
        detailAddressInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        addressText.addTextChangedListener(textWatcher);
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after any of the four watched fields changes and reads the current text of all
        // four.
        @Override
        public void afterTextChanged(Editable s) {

            String name = ViewUtils.getText(nameInput);
            String address = ViewUtils.getText(detailAddressInput);
            String phone = ViewUtils.getText(phoneInput);
            String city = ViewUtils.getText(addressText);

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(city)) {

            } else {

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The outer switch is on the result code and the inner one on the request code; only
        // RESULT_OK with 37 changes state.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 37:
                        // Uses data directly, so a RESULT_OK reply for code 37 must carry an
                        // intent.
                        cityList = data.getStringExtra("citys");
                        StringBuilder sb1 = new StringBuilder();

                        // Every id and name is overwritten with the picker's extras, including any
                        // that come back null.
                        provinceId = data.getStringExtra("provinceId");
                        provinceName = data.getStringExtra("provinceName");
                        // The province name is always appended, while district and region are
                        // added only when non-empty. For example, "A", "A", "" and "D" show as
                        // "AD".
                        sb1.append(provinceName);
                        cityId = data.getStringExtra("cityId");
                        cityName = data.getStringExtra("cityName");
                        if (!TextUtils.equals(provinceName, cityName))
                            sb1.append(cityName);
                        districtId = data.getStringExtra("districtId");
                        districtName = data.getStringExtra("districtName");
                        if (!TextUtils.isEmpty(districtName))
                            sb1.append(districtName);
                        regionId = data.getStringExtra("regionId");
                        regionName = data.getStringExtra("regionName");
                        if (!TextUtils.isEmpty(regionName))
                            sb1.append(regionName);

                        new StringBuilder().append("=======sb.toString()===").append(sb1.toString());
                        // Setting this text fires textWatcher through addressText.
                        addressText.setText(sb1.toString());
                        break;

                    default:
                        break;
                }
            case RESULT_CANCELED:
                break;

            default:
                break;
        }
    }
}
