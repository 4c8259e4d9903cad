/*
 * Response model holding a desc text and a list of login records, each giving the device, user,
 * city and login time.
 */
package com.telnetor.android.ui.login.bean;

import java.util.List;

public class DeviceBean {
    public String desc;
    public List<DeviceItem> lists;

    public class DeviceItem{
        public String cityName;
        public String loginTime;
        public String userId;
        public String loginYear;
        public String deviceId;
        public String deviceName;
    }
}
