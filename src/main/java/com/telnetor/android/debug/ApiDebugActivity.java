/*
 * A debug screen sends a request to a path that is typed or scanned into a text field, with
 * optional JSON parameters, and shows the JSON reply. initView binds the views and routes button
 * clicks to clickView. The scan buttons open a QR scan page, and onActivityResult writes the
 * scanned text back into the path or params field. The request button calls requestPageGw when the
 * gateway radio is checked and requestList otherwise. Both methods parse the params first and stop
 * with a toast on bad JSON. On success they print the response into resultView, which the copy
 * button puts on the clipboard.
 */
package com.telnetor.android.debug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.BasePageService;
import com.telnetor.android.base.BaseActivity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.util.ToastUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.google.gson.reflect.TypeToken;

public class ApiDebugActivity extends BaseActivity {

    @APIService
    protected BasePageService pageService;

    public EditText pathInput;
    public EditText paramsInput;
    public TextView resultView;
    public TextView scanPathButton;
    public TextView scanParamsButton;
    public TextView requestButton;
    public TextView copyButton;
    public RadioButton gatewayRadio;

    // Gson whose HashMap values stay as the raw JsonElements of the source object
    public static Gson createGson() {
        // The deserializer keeps each top-level entry's value as the raw JsonElement, unconverted.
        // For example, {"a":1,"b":{"c":2}} yields a mapped to a JsonPrimitive and b mapped to a
        // JsonObject, instead of a Double and a nested map.
        return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer() {
            @Override
            public HashMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // getAsJsonObject throws IllegalStateException when the input is not a JSON
                // object, such as an array or a bare number.
                JsonObject object = json.getAsJsonObject();
                HashMap map = new HashMap();
                for (Object o : object.entrySet()) {
                    Map.Entry<String, JsonElement> e = (Map.Entry<String, JsonElement>) o;
                    map.put(e.getKey(), e.getValue());
                }
                return map;
            }
        }).create();
    }

    public final void requestList(String path, String params) {

        // When params is empty, paramsMap stays null and is passed as null to getListString.
        HashMap paramsMap = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                paramsMap = JsonUtils.fromJson(params, HashMap.class);
            } catch (JsonParseException | IllegalStateException e) {
                ToastUtils.show("参数格式错误");
                return;
            }
        }

        // onFailure is empty, so a failed request shows nothing here and leaves the previous
        // result in resultView.
        HttpUtil.request(this,pageService.getListString(path, paramsMap), new HttpResponse<JsonObject>() {


            @Override
            public void onSuccess(JsonObject response) {
                // A null response is skipped, which also keeps the earlier text in resultView.
                if (null != response) {
                    resultView.setText(JsonUtils.toJsonString(response));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }


    public final void requestPageGw(String path, String params) {
        Map paramsMap = null;
        if (!TextUtils.isEmpty(params)) {
            // A TypeToken subclass captures the generic type HashMap<String, Object>, which a
            // plain class literal cannot express.
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            try {
                paramsMap = createGson().fromJson(params, type);
            } catch (JsonParseException | IllegalStateException e) {
                ToastUtils.show("参数格式错误");
                return;
            }
        }

        // With empty params, the body is an empty JSON object. Otherwise the parsed map is nested
        // under the key "from", so params {"id":5} become a body shaped like {"from":{"id":...}}.
        String json = "{}";
        if (null != paramsMap) {
            HashMap map = new HashMap();
            map.put("from", paramsMap);
            json = JsonUtils.toJson(map);
        }

        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, pageService.getPageGwString(path, body), new HttpResponse<JsonObject>() {

            @Override
            public void onSuccess(JsonObject response) {
                if (null != response) {
                    resultView.setText(JsonUtils.toJsonString(response));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);

        switch (view.getId()) {

            // Both scan buttons open the same scan page with the same extras; only the request
            // code differs (100 for path, 101 for params), and onActivityResult uses it to pick
            // the field to fill.
            case R.id.scanPathButton:
                Intent pathScanIntent = new Intent();
                pathScanIntent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
                pathScanIntent.putExtra("audioType", 1);
                goActionPage("telnetor://scanQr",pathScanIntent,100);
                break;
            case R.id.scanParamsButton:
                Intent paramsScanIntent = new Intent();
                paramsScanIntent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
                paramsScanIntent.putExtra("audioType", 1);
                goActionPage("telnetor://scanQr",paramsScanIntent,101);
                break;
            case R.id.requestButton:
                String path = ViewUtils.getText(pathInput);
                String params = ViewUtils.getText(paramsInput);
                // An empty path sends nothing, and params may be empty in either mode.
                if (!TextUtils.isEmpty(path)) {
                    if (gatewayRadio.isChecked()) {
                        requestPageGw(path, params);
                    } else {
                        requestList(path, params);
                    }
                }
                break;
            case R.id.copyButton:
                String s = ViewUtils.getText(resultView);
                // Only non-empty result text is copied, and the confirmation toast appears only in
                // that case.
                if(!TextUtils.isEmpty(s)) {
                    ClipboardUtil.copy(s);
                    ToastUtils.show("复制成功");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        setPageTitle("API 调试窗");
        pathInput = (EditText) ViewUtils.findView(this, R.id.pathInput);
        paramsInput = (EditText) ViewUtils.findView(this, R.id.paramsInput);
        resultView = (TextView) ViewUtils.findView(this, R.id.resultView);
        scanPathButton = (TextView) ViewUtils.findView(this, R.id.scanPathButton);
        scanParamsButton = (TextView) ViewUtils.findView(this, R.id.scanParamsButton);
        requestButton = (TextView) ViewUtils.findView(this, R.id.requestButton);
        copyButton = (TextView) ViewUtils.findView(this, R.id.copyButton);
        gatewayRadio = (RadioButton) ViewUtils.findView(this, R.id.gatewayRadio);

        // Each button passes its clicks to this activity, which dispatches them by view id in
        // clickView; the views must be bound here before any click can arrive.
        scanPathButton.setOnClickListener(this);
        scanParamsButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled scan leaves both fields unchanged; a successful one reads the scanned text
        // from the "zxing" extra.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String zxing = data.getStringExtra("zxing");
                pathInput.setText(zxing);
            }

            if (requestCode == 101) {
                String zxing = data.getStringExtra("zxing");
                paramsInput.setText(zxing);
            }
        }
    }

    @Override
    public int getLayout() {
        // The view ids that initView looks up must exist in this layout, or findView gives nothing
        // to cast and bind.
        return R.layout.api_debug_layout;
    }
}
