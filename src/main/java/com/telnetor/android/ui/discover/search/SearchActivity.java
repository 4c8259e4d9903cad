/*
 * Opens the discover search screen. initView copies five string extras (keyword, type, cityId,
 * hintText, hintUrl) into public fields, then writeTask repacks them under the same keys and shows
 * SearchFragment in the shared discover layout.
 */
package com.telnetor.android.ui.discover.search;

import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.discover.fragment.SearchFragment;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 类描述：发现搜索主页面
 */
public class SearchActivity extends BaseActivity {

    public String searchKeyword;
    public String searchType;
    public String searchCityId;
    public String hintText;
    public String hintUrl;

    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {
        searchKeyword = getStringParameter("keyword");
        searchType = getStringParameter("type");
        searchCityId = getStringParameter("cityId");
        hintText = getStringParameter("hintText");
        hintUrl = getStringParameter("hintUrl");

        writeTask();
    }

    /**
     * EasyPermissions calls this again once the permissions for request 51 are granted. initView
     * also calls it directly, so the fragment appears without waiting for any grant.
     */
    @AfterPermissionGranted(51)
    public void writeTask() {
        Bundle data = new Bundle();
        data.putString("keyword",searchKeyword);
        data.putString("type",searchType);
        data.putString("cityId",searchCityId);
        data.putString("hintText",hintText);
        data.putString("hintUrl",hintUrl);
        showContent(SearchFragment.class, data);
    }

    /**
     * Empty, so a denied permission request changes nothing on this screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
