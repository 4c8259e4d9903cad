// Stand-in for the Tencent IM SDK (com.tencent.imsdk; not served): its IM service cannot be had here, so the
// user is never logged in and each request fails with the SDK's "not logged in" error (6014).
package com.tencent.imsdk.group;

public class GroupMemberInfoModifyParam {

    private long modifyFlag;
    private GroupMemberInfo memberInfo;

    public void setModifyFlag(long modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public void setMemberInfo(GroupMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public GroupMemberInfo getMemberInfo() {
        return memberInfo;
    }
}
