/*
 * Image message content: format, UUID and a list of image variants, each with its own URL, width,
 * height, size and Type.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class IMImageMessage {

    public int ImageFormat;
    public String UUID;
    public List<ImageInfoArrayDTO> ImageInfoArray;

    public static class ImageInfoArrayDTO {

        public int Width;
        public String URL;
        public int Height;
        public int Size;
        public int Type;
    }
}
