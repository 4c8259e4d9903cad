// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
package com.tencent.imsdk.group;

import java.util.Map;

public class GroupMemberInfo {

    private String userID;
    private String groupID;
    private String faceUrl;
    private String nameCard;
    private Map<String, byte[]> customInfo;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }
}
