// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo / svideosdk; not served): recording needs its
// native engine and the camera, which cannot be had here.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
