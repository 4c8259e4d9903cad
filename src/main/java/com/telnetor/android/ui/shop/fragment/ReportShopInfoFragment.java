/*
 * Lets the user correct a shop's address and/or phone number and posts the corrections as a shop
 * report. initView reads shopId, reportType and optional prefill values from the arguments, binds
 * the views and registers this fragment as click listener for the two toggles, two clear buttons
 * and submit. Each toggle shows or hides its panel, input and clear button together, and text
 * watchers show a clear button only while its field has text. Submit needs at least one non-empty
 * field. submitReport then packs the filled fields into consecutive reportInfo entries and
 * finishes the activity on success.
 */
package com.telnetor.android.ui.shop.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

/**
 * 商户地址电话错误反馈
 */
public class ReportShopInfoFragment extends BaseFragment {

    @APIService
    ShopService shopService;
    public String shopId;
    public String reportType;
    /**
     * Values passed in by the caller, used only to prefill the two inputs.
     */
    public String address;
    public String phone;

    public View addressPanel;
    public EditText addressInput;
    public ImageView clearAddressButton;
    public View phonePanel;
    public EditText phoneInput;
    public ImageView clearPhoneButton;
    public Button submitButton;
    public TextView addressToggle;
    public TextView phoneToggle;

    @Override
    public int getLayout() {
        return R.layout.fragment_report_shop_info;

    }

    

    /**
     * An empty shopId ends the submit silently, with no toast.
     */
    public final void submitReport() {
        if (TextUtils.isEmpty(shopId)) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("reportType", reportType);

        // index keeps the reportInfo keys contiguous: with both fields filled the address goes to
        // reportInfo[0] and the phone to reportInfo[1]; with only the phone filled it takes
        // reportInfo[0].
        int index = 0;

        if (!TextUtils.isEmpty(ViewUtils.getText(addressInput))) {
            params.put("reportInfo[" + index + "]", "商户地址错误:" + ViewUtils.getText(addressInput));
            index++;
        }

        // No increment after this entry because the phone is always the last one added.
        if (!TextUtils.isEmpty(ViewUtils.getText(phoneInput))) {
            params.put("reportInfo[" + index + "]", "电话号码错误:" + ViewUtils.getText(phoneInput));
        }

        HttpUtil.request(this, shopService.shopReportShop(params), new HttpResponse() {
            @Override
            public void onSuccess(Object entity) {
                ToastUtils.show("感谢你的反馈");
                // Only success closes the page; onFailure is empty, so the entries remain for
                // another try.
                baseActivityOf(ReportShopInfoFragment.this).finish();
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }


    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.address_toggle:
                // isShown() is false when any ancestor is hidden, so a collapsed panel makes the
                // input count as hidden and the click expands it; the toggle's selected state
                // follows the visibility.
                if(addressInput.isShown()){
                    addressToggle.setSelected(false);
                    addressPanel.setVisibility(View.GONE);
                    addressInput.setVisibility(View.GONE);
                    clearAddressButton.setVisibility(View.GONE);

                }else{
                    addressToggle.setSelected(true);
                    // Expanding shows the clear button even when the field is empty; the text
                    // watcher only corrects this on the next edit.
                    addressPanel.setVisibility(View.VISIBLE);
                    addressInput.setVisibility(View.VISIBLE);
                    clearAddressButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.phone_toggle:
                if(phoneInput.isShown()){
                    phoneToggle.setSelected(false);
                    phonePanel.setVisibility(View.GONE);
                    phoneInput.setVisibility(View.GONE);
                    clearPhoneButton.setVisibility(View.GONE);
                }else{
                    phoneToggle.setSelected(true);
                    phonePanel.setVisibility(View.VISIBLE);
                    phoneInput.setVisibility(View.VISIBLE);
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.clear_address_button:
                // Setting empty text fires afterTextChanged, which hides this clear button.
                addressInput.setText("");
                break;
            case R.id.clear_phone_button:
                phoneInput.setText("");
                break;
            case R.id.submit_button:
                // Both fields are read even when their panels are collapsed, so prefilled text in
                // a hidden section still counts and is still submitted.
                if ((TextUtils.isEmpty(ViewUtils.getText(addressInput))) && (TextUtils.isEmpty(ViewUtils.getText(phoneInput)))) {
                    ToastUtils.show("地址或电话号码不能同时为空");
                    return;
                }
                submitReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        shopId = getArguments().getString("shopId");
        reportType = getArguments().getString("reportType");
        address = getArguments().getString("address");
        phone = getArguments().getString("phone");
        addressToggle = (TextView) ViewUtils.findView(rootView, R.id.address_toggle);
        addressPanel = ViewUtils.findView(rootView, R.id.address_panel);
        addressInput = (EditText) ViewUtils.findView(rootView, R.id.input_address);
        clearAddressButton = (ImageView) ViewUtils.findView(rootView, R.id.clear_address_button);
        phoneToggle = (TextView) ViewUtils.findView(rootView, R.id.phone_toggle);
        phonePanel = ViewUtils.findView(rootView, R.id.phone_panel);
        phoneInput = (EditText) ViewUtils.findView(rootView, R.id.input_phone);
        clearPhoneButton = (ImageView) ViewUtils.findView(rootView, R.id.clear_phone_button);
        submitButton = (Button) ViewUtils.findView(rootView, R.id.submit_button);
        submitButton.setOnClickListener(this);
        // Prefill runs before the text watchers are attached, so it does not change clear-button
        // visibility; that starts from the layout's state.
        if (!TextUtils.isEmpty(address)) {
            addressInput.setText(address);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }

        addressToggle.setOnClickListener(this);
        phoneToggle.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the address clear button only while the field has text, and hides it once
                // it is emptied.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    clearAddressButton.setVisibility(View.GONE);

                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the phone field and its clear button.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);

                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public static BaseActivity baseActivityOf(ReportShopInfoFragment fragment) {
        return fragment.mContext;
    }
}
