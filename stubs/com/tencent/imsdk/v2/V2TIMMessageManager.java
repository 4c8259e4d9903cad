// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
// Builds a custom message from its data, as the SDK does before sending or on receipt.
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem customElem = new V2TIMCustomElem();
        customElem.setData(data);
        V2TIMMessage message = new V2TIMMessage();
        message.setCustomElem(customElem);
        return message;
    }
}
