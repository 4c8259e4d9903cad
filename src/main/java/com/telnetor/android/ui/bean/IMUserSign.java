/*
 * Response wrapper with success, message and code. It carries the identity twice, once in data and
 * once in imIdentity.
 */
package com.telnetor.android.ui.bean;

public class IMUserSign {
    public boolean success;
    public String message;
    public int code;
    public ImIdentityDTO data;

    public ImIdentityDTO imIdentity;

    public static class ImIdentityDTO {
        public String sdkAppId;
        public String userSig;
        public String identifier;

        /**
         * Prints the identifier, the app id and the user signature, in that order.
         */
        @Override
        public String toString() {
            return "ImIdentityDTO{" +
                    "identifier='" + identifier + '\'' +
                    ", sdkAppId='" + sdkAppId + '\'' +
                    ", userSig='" + userSig + '\'' +
                    '}';
        }
    }
}
