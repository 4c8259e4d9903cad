/*
 * Holds one crash record: an exception name, its detail text and a list of device entries. The
 * setters and addDeviceInfo return the same object, so calls can be chained.
 */
package com.telnetor.android.crash.info;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashInfo {
    private String          exceptionName;
    private String          exceptionInfo;
    private List<DeviceInfo> deviceInfo;

    public CrashInfo addDeviceInfo(DeviceInfo deviceInfo) {
        // The list is created only on the first add, so getDeviceInfo returns null until
        // addDeviceInfo has been called once, and toString then prints deviceInfo=null.
        if(null == this.deviceInfo) {
            this.deviceInfo = new CopyOnWriteArrayList<>();
        }
        this.deviceInfo.add(deviceInfo);
        return this;
    }

    public List<DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public CrashInfo setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
        return this;
    }

    public CrashInfo setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
        return this;
    }

    @Override
    public String toString() {
        return "CrashInfo{" +
                "exceptionName='" + exceptionName + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", deviceInfo=" + deviceInfo +
                '}';
    }
}
