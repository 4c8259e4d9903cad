/*
 * Describes a time-limited app theme: a window given as two text timestamps, and a Resources set
 * of bottom-bar icon strings for the home, find, msg, mine and add entries. isSwitchOn decides at
 * the moment it is called whether that window is open.
 */
package com.telnetor.android.ui.index.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class AppThemeBean {

    public String startTime;
    public String endTime;
    public Resources resources;

    // 当前时间是否处于主题的起止时间之间
    public boolean isSwitchOn() {
        // Either bound missing means no theme, decided before any parsing.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        try {
            // Both bounds must match yyyy-MM-dd HH:mm:ss and are read in the device's default time
            // zone; a parse failure lands in the catch and yields false.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime).getTime();
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime();
            // Both ends are exclusive: a call at exactly start or exactly end returns false.
            if (curTime > start && curTime < end) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class Resources {

        /**
         * The keys contain dots, so Gson matches each as one whole member name, not as a nested
         * path.
         */
        @SerializedName("bottomIcon.home")
        public String iconHome;
        @SerializedName("bottomIcon.home.selected")
        public String iconHomeActive;
        @SerializedName("bottomIcon.find")
        public String iconDisvovery;
        @SerializedName("bottomIcon.find.selected")
        public String iconDisvoveryActive;
        @SerializedName("bottomIcon.msg")
        public String iconMessage;
        @SerializedName("bottomIcon.msg.selected")
        public String iconMessageActive;
        @SerializedName("bottomIcon.mine")
        public String iconMy;
        @SerializedName("bottomIcon.mine.selected")
        public String iconMyActive;
        @SerializedName("bottomIcon.add")
        public String iconPlus;
    }
}
