// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {

    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }
}
