/*
 * Groups two sets of credentials, one for live streaming and one for instant messaging. Each set
 * has an app id, a user signature and an identifier, and the messaging set also carries the user's
 * profile.
 */
package com.telnetor.android.ui.live.bean;

import androidx.annotation.NonNull;

public class LiveSigBean {

    public LiveAuthEntity liveAuth;
    public ImAuthEntity imAuth;

    public static class LiveAuthEntity {
        public String sdkAppId;
        public String userSig;
        public String identifier;
    }

    public static class ImAuthEntity {
        public String sdkAppId;
        public String userSig;
        public String identifier;
        public IMUserEntity userMap;
    }

    public static class IMUserEntity implements Cloneable {

        public String userId;
        public String userLogo;
        public String originUserName;
        public String userName;
        public String uuid;

        /**
         * Because the class implements Cloneable, super.clone does not throw here; the copy is
         * shallow and shares the same String objects, which cannot change.
         */
        @Override
        @NonNull
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
