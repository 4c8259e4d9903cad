/*
 * Groups two credential pairs, each a userSig and identifier, one for live and one for IM.
 */
package com.telnetor.android.ui.live.bean;

public class GenerateUserSigBean {

    public AuthBean liveAuth;
    public AuthBean imAuth;

    public class AuthBean {

        public String userSig;
        public String identifier;

    }
}
