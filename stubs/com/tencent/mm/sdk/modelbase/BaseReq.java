// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; not served): WeChat sign-in, share and pay
// cannot be had here, so the API reports WeChat as not installed and sends nothing.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
