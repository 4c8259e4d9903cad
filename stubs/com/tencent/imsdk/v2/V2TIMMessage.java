// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
// A message as the SDK hands it over; none arrives here.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    private String msgID;
    private String sender;
    private String nickName;
    private int elemType;
    private int status;
    private long timestamp;
    private V2TIMCustomElem customElem;
    private V2TIMTextElem textElem;
    private V2TIMUserInfo revokerInfo;

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public int getElemType() {
        return elemType;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMUserInfo getRevokerInfo() {
        return revokerInfo;
    }
}
