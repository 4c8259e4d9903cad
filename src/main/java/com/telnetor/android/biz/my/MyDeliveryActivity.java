/*
 * Edits the single shipping address held on the cached user info and submits it. setupContent
 * takes the user info from the service manager, wires the form, attaches the validation watcher
 * and prefills from the first saved address. The region picker, started with request code 41,
 * returns province, city, region and district ids and names into the same fields that the prefill
 * sets. Save validates the inputs, replaces the address list with a one-item list and runs
 * FillUserInfoTask. The task's callback either stores the returned user info, broadcasts and
 * finishes, or puts the old address list back.
 */
package com.telnetor.android.biz.my;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.my.bean.ShippingBean;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.net.FillUserInfoTask;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class MyDeliveryActivity extends BaseActivity implements FillUserInfoTask.UserInfoCallback {
    private View addressAreaLayout;
    private TextView addressAreaValue;
    private Button saveButton;
    private EditText nameInput, postCodeInput, phoneInput, addressDetailInput;
    private double latitude;
    private double longitude;
    /**
     * Region ids and names are written either by showShippingAddress from the saved address or by
     * onActivityResult from the picker, and are copied into the new address on save.
     */
    String provinceId;
    String provinceName;
    String cityId;
    String cityName;
    String regionId;
    String regionName;
    String districtId;
    String districtName;
    /**
     * Display text returned by the picker, shown after the province name.
     */
    private String cities = "";
    protected UserInfoBean userInfo;
    /**
     * Copy of the address list taken just before save overwrites it, used to restore the list when
     * the submit returns null; null when there was no list.
     */
    private ArrayList<ShippingBean> previousAddresses;

    /**
     * Reads only the first saved address. The area text joins the non-empty province, city,
     * district and region names in that order with no separator, so names "A", "B", "C" and "D"
     * display as "ABCD". Each non-empty name also sets its matching id field.
     */
    private void showShippingAddress() {
        if (userInfo != null) {
            StringBuilder sql = new StringBuilder();
            Logger.info("====userInfo.shippingAddresses===" + userInfo.shippingAddresses);
            if (userInfo.shippingAddresses != null && userInfo.shippingAddresses.size() > 0) {
                ShippingBean bean = userInfo.shippingAddresses.get(0);
                if (!TextUtils.isEmpty(bean.provinceName)) {
                    sql.append(bean.provinceName);
                    provinceId = bean.provinceId;
                    provinceName = bean.provinceName;
                }
                if (!TextUtils.isEmpty(bean.cityName)) {
                    sql.append(bean.cityName);
                    cityId = bean.cityId;
                    cityName = bean.cityName;
                }
                if (!TextUtils.isEmpty(bean.districtName)) {
                    sql.append(bean.districtName);
                    districtId = bean.districtId;
                    districtName = bean.districtName;
                }
                if (!TextUtils.isEmpty(bean.regionName)) {
                    sql.append(bean.regionName);
                    regionId = bean.regionId;
                    regionName = bean.regionName;
                }
                if (!TextUtils.isEmpty(bean.address)) {
                    // Appends to whatever the detail field already holds, rather than replacing
                    // it.
                    addressDetailInput.append(bean.address);
                }
                // The watchers are bound before this method runs, so this and the following
                // setText calls re-check the form and set the save button from the prefilled
                // values.
                addressAreaValue.setText(sql.toString());
                if (!TextUtils.isEmpty(bean.phone)) {
                    phoneInput.setText(bean.phone);
                }
                if (!TextUtils.isEmpty(bean.fullName)) {
                    nameInput.setText(bean.fullName);
                }
                if (!TextUtils.isEmpty(bean.zip)) {
                    postCodeInput.setText(bean.zip);
                }
            }
        }

    }


    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        // The title check below reads userInfo.shippingAddresses directly, so this screen needs a
        // non-null user info.
        userInfo = CBKApplication.getInstance().getServiceManager().getUserInfo();

        addressAreaLayout = ViewUtils.findViewInActivity(this, R.id.my_address_area_layout);
        addressAreaLayout.setOnClickListener(this);
        addressAreaValue = (TextView) ViewUtils.findViewInActivity(this, R.id.my_address_area_value);
        saveButton = (Button) ViewUtils.findViewInActivity(this, R.id.save);
        saveButton.setOnClickListener(this);
        nameInput = (EditText) ViewUtils.findViewInActivity(this, R.id.shipping_name);
        addressDetailInput = (EditText) ViewUtils.findViewInActivity(this, R.id.my_address_detail_value);
        postCodeInput = (EditText) ViewUtils.findViewInActivity(this, R.id.my_post_code_value);
        phoneInput = (EditText) ViewUtils.findViewInActivity(this, R.id.my_phone_value);
        addressAreaValue = (TextView) ViewUtils.findViewInActivity(this, R.id.my_address_area_value);
        // A null list means a new address; a non-null list, even an empty one, gets the edit title
        // and button text.
        if (userInfo.shippingAddresses == null) {
            setTitle2("新增收货地址");
            saveButton.setText("完成");
        } else {
            setTitle2("修改收货地址");
            saveButton.setText("保存");
        }
        // With no saved address no text changes here, so the save button keeps the enabled state
        // the layout gives it until the user types.
        bindTextWatchers();
        showShippingAddress();
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.my_address_area_layout:
                // Opens the city picker; the result arrives in onActivityResult with request code 41
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://add_shop_city"));
                startActivityForResult(intent, 41);
                break;
            case R.id.save:
                String name = ViewUtils.getTrimmedText(nameInput);
                String addressDetail = ViewUtils.getTrimmedText(addressDetailInput);
                String postCode = ViewUtils.getTrimmedText(postCodeInput);
                String phone = ViewUtils.getTrimmedText(phoneInput);
                // Checks run in order name, detail, post code, phone, region, and the first empty
                // one toasts and stops. Only emptiness is tested here; the 6-digit post code and
                // 11-digit phone rules live in the watcher that enables the button. The region
                // check looks at cityId only.
                if (TextUtils.isEmpty(name)) {
                    ViewUtils.showToast(activity, "请输入收货人");
                    return;
                }
                if (TextUtils.isEmpty(addressDetail)) {
                    ViewUtils.showToast(activity, "请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(postCode)) {
                    ViewUtils.showToast(activity, "请输入6位邮政编码");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ViewUtils.showToast(activity, "请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(cityId)) {
                    ViewUtils.showToast(activity, "请选择省市区");
                    return;
                }
                ShippingBean shippingBean = new ShippingBean();
                shippingBean.provinceId = provinceId;
                shippingBean.provinceName = provinceName;
                shippingBean.fullName = name;
                shippingBean.zip = postCode;
                shippingBean.cityId = cityId;
                shippingBean.cityName = cityName;
                shippingBean.districtId = districtId;
                shippingBean.districtName = districtName;
                shippingBean.regionId = regionId;
                shippingBean.regionName = regionName;
                shippingBean.phone = phone;
                shippingBean.address = addressDetail;
                // The list holds only the new address, so any further saved addresses are dropped
                // on submit.
                ArrayList<ShippingBean> shippingAddressList=new ArrayList<>() ;
                shippingAddressList.add(shippingBean);
                // The snapshot must be taken before the next line overwrites the list, or a failed
                // save would have nothing to restore.
                previousAddresses = userInfo.shippingAddresses == null ? null : new ArrayList<>(userInfo.shippingAddresses);
                userInfo.shippingAddresses=shippingAddressList;
                submitUserInfo();
                break;
        }
    }

    private void submitUserInfo() {
        FillUserInfoTask fillUserInfoTask = new FillUserInfoTask(userInfo, null, null);
        // The callback is registered before execute so the result reaches onUserInfoLoaded.
        fillUserInfoTask.setCallback(this);
        fillUserInfoTask.execute();
        Logger.info("======fillUserInfo===");

    }

    /**
     * One watcher shared by all five fields; the empty methods are required by the interface.
     */
    TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = ViewUtils.getTrimmedText(nameInput);
            String addressDetail = ViewUtils.getTrimmedText(addressDetailInput);
            String postCode = ViewUtils.getTrimmedText(postCodeInput);
            String phone = ViewUtils.getTrimmedText(phoneInput);
            String areaValue = ViewUtils.getTrimmedText(addressAreaValue);
            // Any change re-checks all five fields. The button is enabled only when all are
            // non-empty, the post code is exactly 6 characters and the phone exactly 11; for
            // example, a post code of "10000" (5 characters) keeps it disabled even when
            // everything else is filled.
            if (TextUtils.isEmpty(name)  || TextUtils.isEmpty(addressDetail) || TextUtils.isEmpty(postCode) || postCode.length() != 6 || TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(areaValue)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    };

    private void bindTextWatchers() {
        nameInput.addTextChangedListener(formWatcher);
        addressDetailInput.addTextChangedListener(formWatcher);
        postCodeInput.addTextChangedListener(formWatcher);
        phoneInput.addTextChangedListener(formWatcher);
        // The area value is a TextView the user cannot type into, so this watcher fires when the
        // prefill or the picker result sets its text.
        addressAreaValue.addTextChangedListener(formWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current region fields untouched.
        if (resultCode == RESULT_OK && requestCode == 41) {
            cities = data.getStringExtra("citys");
            latitude = data.getDoubleExtra("lat", 0.0);
            longitude = data.getDoubleExtra("lng", 0.0);
            // Every region field is overwritten from the extras, and getStringExtra gives null for
            // any extra the picker did not send.
            provinceId = data.getStringExtra("provinceId");
            provinceName = data.getStringExtra("provinceName");
            cityId = data.getStringExtra("cityId");
            cityName = data.getStringExtra("cityName");
            regionId = data.getStringExtra("regionId");
            regionName = data.getStringExtra("regionName");
            districtId = data.getStringExtra("districtId");
            districtName = data.getStringExtra("districtName");
            Logger.info("=======cityId===" + cityId);
            Logger.info("=======districtId===" + districtId);
            Logger.info("=======regionId===" + regionId);
            // Shown as province name plus the picker's display string, a different format from the
            // joined names built by showShippingAddress.
            addressAreaValue.setText(provinceName + cities);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_delivery_layout;
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo) {
        Logger.info("=======userInfo===" + userInfo);
        // A null result stores nothing, sends no broadcast, restores the previous addresses and
        // keeps the screen open.
        if (userInfo != null) {
            // The returned object replaces the cached user info, and the broadcast goes to any
            // receiver registered for the profile-update action.
            CBKApplication.getInstance().getServiceManager().setUserInfo(userInfo);
            sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
        } else {
            // this.userInfo is the field; the parameter of the same name is null in this branch.
            this.userInfo.shippingAddresses = previousAddresses;
            dismissLoading();
            ViewUtils.showToast(activity, "保存失败");
            return;
        }
        dismissLoading();
        // RESULT_OK tells the activity that started this screen for a result that the address was
        // saved.
        setResult(RESULT_OK);
        finish();
    }
}
