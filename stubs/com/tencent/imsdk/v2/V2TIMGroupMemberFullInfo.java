// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
// The modify flag and the inner member record are package-private, as in the SDK: the app's
// GroupInfoProvider2 sits in this package to reach them.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.group.GroupMemberInfo;
import java.util.Map;

public class V2TIMGroupMemberFullInfo {

    private static final long MODIFY_NAME_CARD = 0x08;
    private static final long MODIFY_CUSTOM_INFO = 0x10;

    private GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
    private long modifyFlag;

    public void setUserID(String userID) {
        groupMemberInfo.setUserID(userID);
    }

    public void setNameCard(String nameCard) {
        groupMemberInfo.setNameCard(nameCard);
        modifyFlag |= MODIFY_NAME_CARD;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        groupMemberInfo.setCustomInfo(customInfo);
        modifyFlag |= MODIFY_CUSTOM_INFO;
    }

    long getModifyFlag() {
        return modifyFlag;
    }

    GroupMemberInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    void setGroupMemberInfo(GroupMemberInfo info) {
        this.groupMemberInfo = info;
    }
}
