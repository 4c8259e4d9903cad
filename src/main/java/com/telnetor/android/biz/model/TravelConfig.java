/*
 * Holds app-wide travel settings read from JSON: a map of H5 addresses, a tracking host, tags, a
 * start-page ad, a floating icon, a registration flag and the current city's id and names. It is
 * not Parcelable, and toString prints only floatIcon.
 */
package com.telnetor.android.biz.model;

import com.telnetor.android.biz.index.bean.IndexIconBean;
import com.telnetor.android.ui.bean.AdsPageBean;
import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * 攻略通用配置
 */
public class TravelConfig {

    @Expose
    public Map<String, String> h5Url;//H5地址配置
    @Expose
    public String trackHost;

    @Expose
    public TravelTag tags;
    @Expose
    public AdsPageBean startPage;// 启动页广告内容
    @Expose
    public IndexIconBean floatIcon; // 首页中的浮动Icon
    @Expose
    public int registerHongbao; // 注册用户是否有红包
    @Expose
    public String cityId;// 城市ID
    @Expose
    public String cityName;// 城市名称
    @Expose
    public String cityEnName;// 城市拼写
    @Override
    public String toString() {
        return "TravelConfig{" +
                "floatIcon=" + floatIcon +
                '}';
    }
}
