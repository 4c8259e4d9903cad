// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo / svideosdk; not served): recording needs its
// native engine and the camera, which cannot be had here.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
