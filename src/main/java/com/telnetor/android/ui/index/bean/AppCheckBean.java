/*
 * Plain holder with no logic or Gson annotations; callers read its fields directly.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class AppCheckBean {
    //是否显示评价引导弹窗
    public boolean evaluable;
    //用户评价弹窗提示语
    public String popupTitle;
    //用户好评偏好应用市场列表，按偏好排序
    public List<String> preferMarkets;
}
