/*
 * Debug screen for a mock location that shows the stored latitude, longitude and mock flag, writes
 * them back to the shared preferences on submit_change, and then closes. With the mock flag on,
 * both fields must be filled; with it off, whatever is typed, even nothing, is saved.
 */
package com.telnetor.android.debug;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.store.prefs.PrefsUtils;

public class LocationDebugActivity extends BaseActivity {


    public EditText latitudeInput;
    public EditText longitudeInput;

    public CheckBox mockEnabledCheckBox;

    @Override public int getLayout() {
        return R.layout.activity_location_debug;
    }

    /**
     * With mock on, an empty latitude or longitude stops with a toast and nothing is saved. The
     * same values are stored under both mock_lat/mock_lng and lat/lng, and initView reads back
     * only lat and lng. Values are stored as typed text, with no numeric check.
     */
    @Override public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.submit_change:
                String latitude = ViewUtils.getText(latitudeInput);
                String longitude = ViewUtils.getText(longitudeInput);
                if (mockEnabledCheckBox.isChecked()) { //开启模拟定位
                    if (TextUtils.isEmpty(latitude)) {
                        ToastUtils.show("输入纬度");
                        return;
                    }
                    if (TextUtils.isEmpty(longitude)) {
                        ToastUtils.show("输入经度");
                        return;
                    }
                }

                SharedPreferences sharedPreferences = PrefsUtils.getPreferences(mContext, null);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("mock_location", mockEnabledCheckBox.isChecked());
                editor.putString("mock_lat", latitude);
                editor.putString("mock_lng", longitude);
                editor.putString("lat", latitude);
                editor.putString("lng", longitude);
                // apply writes to disk asynchronously, and finish follows right after it.
                editor.apply();
                PrefsUtils.getString(mContext, "lat", "", null);


                finish();
                break;

            default:
                break;
        }

    }

    /**
     * When nothing was saved, the fields start empty and the checkbox unchecked.
     */
    @Override public void initView() {

        setTitle("模拟定位");
        latitudeInput = ViewUtils.findView(this, R.id.latitude_et);
        longitudeInput = ViewUtils.findView(this, R.id.longitude_et);
        mockEnabledCheckBox = ViewUtils.findView(this, R.id.location_flag);
        String latitude = PrefsUtils.getPreferences(mContext, null).getString("lat", "");
        String longitude = PrefsUtils.getPreferences(mContext, null).getString("lng", "");
        latitudeInput.setText(latitude);
        longitudeInput.setText(longitude);
        boolean mockEnabled = PrefsUtils.getPreferences(mContext, null).getBoolean("mock_location", false);
        mockEnabledCheckBox.setChecked(mockEnabled);

        TextView saveButton = ViewUtils.findView(this, R.id.submit_change);

        saveButton.setOnClickListener(this);
    }
}
