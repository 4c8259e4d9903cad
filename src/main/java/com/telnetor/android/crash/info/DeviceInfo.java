/*
 * Describes one device by its name, a list of build version strings and a map of custom key-value
 * pairs, filled through chaining methods. Equality and hash code use only the device name. Two
 * entries with the same name but different versions or custom info therefore compare equal, for
 * example in List.contains or as set members.
 */
package com.telnetor.android.crash.info;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceInfo {
    private String            deviceName;
    private List<String>      buildVersion      = new CopyOnWriteArrayList<>();
    private Map<String, String> customInfo        = new ConcurrentHashMap<>();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof DeviceInfo) {

            // TextUtils.equals treats two null names as equal, so every unnamed device matches
            // every other unnamed one.
            return TextUtils.equals(deviceName, ((DeviceInfo) obj).getDeviceName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null name keeps hashCode consistent with equals, where all null-named
        // devices are equal.
        if (null == deviceName) {
            return 0;
        }
        return deviceName.hashCode();
    }

    public DeviceInfo addBuildVersion(String buildVersion) {
        this.buildVersion.add(buildVersion);
        return this;
    }

    public List<String> getBuildVersion() {
        return buildVersion;
    }

    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public  DeviceInfo setCustomInfo(Map<String, String> customInfo) {
        // This replaces the concurrent map with the caller's object, null included, and
        // getCustomInfo then returns that same object.
        this.customInfo = customInfo;
        return this;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", buildVersion=" + buildVersion +
                ", customInfo=" + customInfo +
                '}';
    }
}
