// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
package com.tencent.imsdk.group;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

public class GroupManager {

    private static final GroupManager INSTANCE = new GroupManager();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    public void setGroupMemberInfo(GroupMemberInfoModifyParam param, IMCallback callback) {
        if (callback != null) {
            callback.fail(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "IM is not available");
        }
    }
}
