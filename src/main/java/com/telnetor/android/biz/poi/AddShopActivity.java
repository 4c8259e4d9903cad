/*
 * Collects a new shop's name, phone, address, category, region and opening hours, then posts them
 * to the server. The region comes from a picker opened by URI with request code 32, and the hours
 * come from AddTimeActivity with request code 52. onActivityResult copies both results into fields
 * that submitShop reads later. When the address is filled and a city is set, pressing submit first
 * geocodes the address with the AMap GeocodeSearch. submitShop runs only from onGeocodeSearched,
 * so the coordinates are updated before they are sent. A successful post hands the created shop
 * back to the caller and closes the screen.
 */
package com.telnetor.android.biz.poi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.biz.photo.ImageItem;
import com.telnetor.android.biz.poi.bean.WeekBean;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddShopActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Read from the intent and set to "hotel" when absent. It is the key passed to
     * getShopTypeName.
     */
    private String shopType;
    private String shopName;
    private RelativeLayout addAddressLayout;
    private EditText addressEdit;
    private RelativeLayout addPhoneLayout;
    private RelativeLayout addTimeLayout;
    private EditText phoneEdit;
    private EditText shopNameEdit;

    Button submitButton;

    private ImageView shopNameClear;
    private ImageView phoneClear;
    private ImageView addressClear;

    /**
     * Read from the intent, or -1 when absent. Values 1 and 2 make the success result carry the
     * images back as well.
     */
    int type;
    ArrayList<ImageItem> images;

    HoursPopupWindow typePopup;
    private TextView shopTypeText;

    private RelativeLayout nameTipsLayout;
    private TextView nameTipsText;

    private String cityType;
    private RelativeLayout cityLayout;
    private TextView cityTextView;

    private String cityNames = "";
    /**
     * Filled by the region picker, then overwritten by a successful geocode. If neither happens
     * they stay 0 and are posted as "0.0".
     */
    private double latitude;
    private double longitude;
    String cityId;
    String cityName;

    GeocodeSearch geocoder = null;

    String districtId;
    String districtName;

    String regionId;
    String regionName;

    private TextView timeTextView;

    String startTime = "";
    String endTime = "";

    /**
     * Set from AddTimeActivity. Only the value 1 shows the all-day label.
     */
    int fullDay;
    private ArrayList<WeekBean> weekBeans = new ArrayList<>();
    String weekBeansNameStr = "";


    /**
     * Maps the four known keys to display labels. Any other key gives "", which leaves the
     * category text empty; submitShop then refuses to post until a category is chosen.
     */
    private String getShopTypeName(String shopType) {
        switch (shopType) {
            case "food":
                return "美食";
            case "hotel":
                return "酒店";
            case "leisure":
                return "景点";
            case "others":
                return "其他";
            default:
                return "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_shop_layout;
    }

    @Override
    public void onInitComplete() {


    }

    @Override
    public void setupContent() {
        shopType = getStringParamOrNull("shopType");
        shopName = getStringParamOrNull("shopName");
        if (TextUtils.isEmpty(shopType)) {
            shopType = "hotel";
        }
        cityType = getStringParamOrNull("cityType");

        Logger.error("====cityType====" + cityType);

        cityId = getStringParamOrNull("cityId");
        cityName = getStringParamOrNull("cityName");
        // An unchecked cast of whatever the caller put under "images"; it is null when absent.
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("images");
        type = getIntent().getIntExtra("type", -1);

        cityLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.add_shop_city);
        cityLayout.setOnClickListener(this);
        setTitle2("添加商户");

        cityTextView = (TextView) ViewUtils.findViewInActivity(this, R.id.shop_city);

        submitButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
        submitButton.setOnClickListener(this);
        submitButton.setText("提交");
        submitButton.setVisibility(View.VISIBLE);

        shopNameEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.shop_name);
        shopNameEdit.setText(shopName);

        addPhoneLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.add_shop_phone);
        phoneEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.shop_phone);

        addAddressLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.add_shop_address);
        addressEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.shop_address);

        shopTypeText = (TextView) ViewUtils.findViewInActivity(this, R.id.shop_type);
        nameTipsText = (TextView) ViewUtils.findViewInActivity(this, R.id.shop_name_tips);
        nameTipsLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.shop_name_tips_layout);

        shopTypeText.setText(getShopTypeName(shopType));

        shopNameClear = (ImageView) ViewUtils.findViewInActivity(this, R.id.shop_name_clear);
        phoneClear = (ImageView) ViewUtils.findViewInActivity(this, R.id.shop_phone_clear);
        addressClear = (ImageView) ViewUtils.findViewInActivity(this, R.id.shop_address_clear);

        shopNameClear.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        addressClear.setOnClickListener(this);

        // The text watchers below only react to later edits, so a prefilled name needs its clear
        // icon shown here.
        if (!TextUtils.isEmpty(shopName)) {
            shopNameClear.setVisibility(View.VISIBLE);
        }


        // Each of the three watchers shows its field's clear icon while the field has text and
        // hides it when the field is empty.
        shopNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    shopNameClear.setVisibility(View.VISIBLE);
                } else {
                    shopNameClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    addressClear.setVisibility(View.VISIBLE);
                } else {
                    addressClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        geocoder = new GeocodeSearch(this);
        // With this activity as the listener, forward geocode results arrive in onGeocodeSearched.
        geocoder.setOnGeocodeSearchListener(this);
        ViewUtils.findViewInActivity(this, R.id.add_shop_type).setOnClickListener(this);

        addTimeLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.add_shop_time_layout);
        timeTextView = (TextView) ViewUtils.findViewInActivity(this, R.id.add_shop_time);
        addTimeLayout.setOnClickListener(this);


        // For "foreign" the city row is disabled and shows the passed name. The cityId from the
        // intent must already be set to pass the region checks.
        if (TextUtils.equals("foreign", cityType)) {
            cityLayout.setEnabled(false);
            cityTextView.setText(cityName);
        }
    }


    @Override
    public void clickView(View view) {
        super.clickView(view);

        switch (view.getId()) {
            // Each clear branch empties its field and refocuses it; the field's watcher then hides
            // the icon.
            case R.id.shop_name_clear:
                shopNameEdit.setText("");
                shopNameEdit.requestFocus();
                break;
            case R.id.shop_phone_clear:
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                break;
            case R.id.shop_address_clear:
                addressEdit.setText("");
                addressEdit.requestFocus();
                break;
            case R.id.add_shop_type:
                forceHideKeyboard();
                typePopup = new HoursPopupWindow(this, this);
                typePopup.showAtLocation(ViewUtils.findViewInActivity(this, R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.submit:
                // This reads typePopup, which is only assigned in the add_shop_type branch, and
                // copies the popup's selected item into the category label.
                Logger.info("=====R.id.submit==" + R.id.submit);
                shopTypeText.setText(typePopup.getSelectedItem());
                typePopup.dismiss();
                break;
            case R.id.add_shop_city:
                // Request code 32 pairs with the region branch in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://add_shop_city")), 32);
                break;
            case R.id.add_shop_time_layout:

                Intent intent = new Intent(this, AddTimeActivity.class);
                // Sends the current hours selection so the time screen opens with it.
                if (weekBeans != null || !TextUtils.isEmpty(weekBeansNameStr) || !TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
                    intent.putExtra("fullDay", fullDay);
                    intent.putParcelableArrayListExtra("weekBeans", weekBeans);

                    intent.putExtra("weekBeansNameStr", weekBeansNameStr);
                    Logger.error("=====weekBeansNameStr=====" + weekBeansNameStr);


                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                }
                startActivityForResult(intent, 52);
                break;
            case R.id.right_btn:
                //提交
                forceHideKeyboard();
                logEvent("upload_poi_map_submit");
                // With an empty address there is nothing to geocode, so submitShop runs at once
                // and its own checks report the missing field.
                if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                    submitShop();
                } else {
                    if (TextUtils.isEmpty(cityId)) {
                        ViewUtils.showToast(activity, "请选择商户所有地区");
                    } else {
                        // The button stays disabled until onGeocodeSearched. The query limits the
                        // address search to the chosen city name.
                        submitButton.setEnabled(false);
                        geocoder.getFromLocationNameAsyn(new GeocodeQuery(addressEdit.getText().toString().trim(), cityName));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, so a cancelled picker keeps the earlier selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 32) {
                //地区选择
                cityNames = data.getStringExtra("citys");
                latitude = data.getDoubleExtra("lat", 0);
                longitude = data.getDoubleExtra("lng", 0);

                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");

                regionId = data.getStringExtra("regionId");
                regionName = data.getStringExtra("regionName");

                districtId = data.getStringExtra("districtId");
                districtName = data.getStringExtra("districtName");

                Logger.info("=======cityId===" + cityId);
                Logger.info("=======districtId===" + districtId);
                Logger.info("=======regionId===" + regionId);
                cityTextView.setText(cityNames + "");
            }
            if (requestCode == 52) {

                fullDay = data.getIntExtra("fullDay", 0);
                weekBeans = data.getParcelableArrayListExtra("weekBeans");

                weekBeansNameStr = data.getStringExtra("weekBeansNameStr");
                Logger.error("=====weekBeansNameStr=====" + weekBeansNameStr);

                startTime = data.getStringExtra("startTime");
                endTime = data.getStringExtra("endTime");

                // The label is the week names plus a time part. fullDay 1 gives " 全天". With start
                // 09:00 and end 18:00 it gives " 09:00—18:00". If either time is missing, only the
                // week names show.
                String timeStr = "";
                if (fullDay == 1) {
                    timeStr = " 全天";
                } else if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    timeStr = " " + startTime + "—" + endTime;
                }

                timeTextView.setText(weekBeansNameStr + timeStr);
            }
        }
    }


    /**
     * Checks name, city, address and category in that order, and stops at the first empty one with
     * a toast. It then builds and queues the POST, and shows the loading popup until one of the
     * listeners answers.
     */
    private void submitShop() {

        String shopNameString = shopNameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(shopNameString)) {
            ViewUtils.showToast(activity, "请添加商户名称");
            return;
        }

        if (TextUtils.isEmpty(cityId)) {
            ViewUtils.showToast(activity, "请选择商户所在地区");
            return;
        }

        if (TextUtils.isEmpty(ViewUtils.getTrimmedText(addressEdit))) {
            ViewUtils.showToast(activity, "请填写商户地址");
            return;
        }


        String shopTypeString = ViewUtils.getTrimmedText(shopTypeText);
        if (TextUtils.isEmpty(shopTypeString)) {
            ViewUtils.showToast(activity, "请选择商户分类");
            return;
        }

        String suggestPath = ApiEndpoints.addShopPath;
        final String url = String.format("%s%s", ApiEndpoints.baseUrl, suggestPath);
        Logger.info("=====url==" + url);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info("====result===" + s);
                // Any answer hides the name tip first. It reappears only for code 304, showing the
                // title of the shop the server sent back.
                ResponseEntity<ShopEntity> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<ShopEntity>>() {
                }.getType());
                nameTipsLayout.setVisibility(View.GONE);
                if (responseEntity == null || responseEntity.code != 200) {
                    getLoadingPopup().dismiss();
                    // Every failure path closes the popup and re-enables the button so the user
                    // can submit again.
                    submitButton.setEnabled(true);
                    if (responseEntity != null && responseEntity.code == 304) {
                        ShopEntity shopEntity = responseEntity.data;
                        nameTipsLayout.setVisibility(View.VISIBLE);
                        if (shopEntity != null) {
                            nameTipsText.setText(shopEntity.title);
                        }
                    }
                    ViewUtils.showToast(activity, responseEntity != null ? responseEntity.message + "" : "网络错误");
                } else {
                    ShopEntity shopEntity = responseEntity.data;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("shop", shopEntity);
                    // Types 1 and 2 also return the images. All success paths set RESULT_OK with
                    // the shop and finish; type 2 only does so earlier.
                    if (type == 2 || type == 1) {
                        bundle.putSerializable("images", images);
                        bundle.putInt("type", type);
                        intent.putExtras(bundle);
                        if (type == 2) {
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    } else {
                        bundle.putInt("type", type);
                        intent.putExtras(bundle);
                    }
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //错误处理
                getLoadingPopup().dismiss();
                submitButton.setEnabled(true);
                // An ApiError whose code is 200 shows no toast. Any other ApiError shows its
                // message, and any non-ApiError shows a generic network message.
                if (volleyError instanceof ApiError) {
                    if (((ApiError) volleyError).getCode() != 200) {
                        ViewUtils.showToast(activity, volleyError.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
            }
        });


        Map<String, String> map = new HashMap<>();

        String address = addressEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }

        String tel = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            map.put("tel", tel + "");
        }

        // Coordinates are always sent, even when neither the picker nor the geocoder set them.
        map.put("lat", latitude + "");
        map.put("lng", longitude + "");
        map.put("keyword", shopNameString);
        // The same category label fills both category fields, and the shop name is also sent as
        // the keyword.
        map.put("firstCategory", shopTypeString);
        map.put("secondCategory", shopTypeString);
        map.put("shopName", shopNameString);

        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", cityId + "");
            map.put("cityName", cityName + "");
        }

        if (!TextUtils.isEmpty(regionId)) {
            map.put("regionId", regionId + "");
            map.put("regionName", regionName + "");
        }

        if (!TextUtils.isEmpty(districtId)) {
            map.put("districtId", districtId + "");
            map.put("districtName", districtName + "");
        }


        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            map.put("startTime", startTime + "");
            map.put("endTime", endTime + "");
        }

        // Keys use the day's position in the full list, so gaps are possible. If only days 0 and 2
        // are open, weeks[0] and weeks[2] are sent with their weekNum values.
        if (weekBeans != null && weekBeans.size() > 0) {
            for (int i = 0; i < weekBeans.size(); i++) {
                if (weekBeans.get(i).openning) {
                    map.put("weeks[" + i + "]", weekBeans.get(i).weekNum + "");
                }
            }
        }
        map.put("fullDay", fullDay + "");

        Logger.info("======map====" + map.toString());

        if (!map.isEmpty()) {
            request.setParams(map);
        }

        // Volley's cancelAll drops queued requests whose tag equals url before this one is added.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
        getLoadingPopup().show(submitButton);
        // The button stays disabled until the response or error listener turns it back on.
        submitButton.setEnabled(false);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Logger.info("onGeocodeSearched===rCode==" + rCode);
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                latitude = address.getLatLonPoint().getLatitude();
                longitude = address.getLatLonPoint().getLongitude();
            }
        }
        submitButton.setEnabled(true);
        submitShop();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        Logger.info("onGetReverseGeoCodeResult===");
    }
}
