/*
 * Request body that nests one vo object holding code, key, method and value strings.
 */
package com.telnetor.android.ui.bean;

public class DraftBody {

    public VoDTO vo;

    public static class VoDTO {
        public String code;
        public String key;
        public String method;
        public String value;

        /**
         * Sets all four strings at once. The empty constructor leaves them all null.
         */
        public VoDTO(String code, String key, String method, String value) {
            this.code = code;
            this.key = key;
            this.method = method;
            this.value = value;
        }

        public VoDTO() {
        }
    }
}
