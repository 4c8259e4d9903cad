// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; not served): WeChat sign-in, share and pay
// cannot be had here, so the API reports WeChat as not installed and sends nothing.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
