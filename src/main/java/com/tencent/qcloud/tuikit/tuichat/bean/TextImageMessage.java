/*
 * Text-and-image message made of a list of parts, each with a numeric type, key/value text entries
 * and images with a url, width and height; business ID "text_image_message".
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.List;

public class TextImageMessage implements Serializable {
    public String businessID = "text_image_message";

    public List<MsgDTO> msg;

    public static class MsgDTO {
        public int type;
        public List<ContentsDTO> contents;
        public List<ImagesDTO> images;

        public static class ContentsDTO {
            public String key;
            public String value;
        }

        public static class ImagesDTO {
            public String url;
            public int width;
            public int height;
        }
    }
}
