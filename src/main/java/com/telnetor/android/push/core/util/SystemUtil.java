/*
 * Exposes the device brand as the platform reports it in Build.BRAND.
 */
package com.telnetor.android.push.core.util;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    /**
     * 设备品牌，按它选择推送渠道
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
