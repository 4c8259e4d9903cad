/*
 * Reports the device's CPU model through one shared instance, created eagerly when the class
 * loads. getCpuModel scans /proc/cpuinfo line by line for the Hardware entry and falls back to the
 * build's hardware name.
 */
package com.telnetor.android.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtil {

    private static final DeviceUtil instance = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return instance;
    }

    /** The "Hardware" line of /proc/cpuinfo, else the build's hardware name. */
    public String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") && line.contains(":")) {
                    // Keeps everything after the first colon, trimmed; e.g. "Hardware\t: abc"
                    // gives "abc".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached both when no line matched and when opening or reading the file threw.
        return Build.HARDWARE;
    }
}
