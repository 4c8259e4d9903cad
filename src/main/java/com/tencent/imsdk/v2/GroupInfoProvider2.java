/*
 * Updates the logged-in user's data through the Tencent IM SDK. One method writes a custom
 * "userUrl" field on the user's group member entry through the SDK's internal group manager.
 * Another sets the user's group name card through the V2 group manager, and a third sets the
 * user's own nickname and avatar. Results go to a caller callback, to a toast on error, or
 * nowhere.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.group.GroupManager;
import com.tencent.imsdk.group.GroupMemberInfoModifyParam;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo;

import java.util.HashMap;
import java.util.Map;

public class GroupInfoProvider2 {
    private static final String TAG = GroupInfoProvider2.class.getSimpleName();

    /**
     * Precondition: info's user URL must be non-null, because its bytes are taken directly. The
     * same custom map is set on both info and the SDK member record.
     */
    public void modifyGroupInfo(GroupInfo groupInfo, GroupMemberInfo info, V2TIMCallback callback) {
        V2TIMGroupInfo sdkGroupInfo = groupInfo.getSdkGroupInfo();
        Map<String, byte[]> customInfo = new HashMap<>();
        customInfo.put("userUrl", info.getUserUrl().getBytes());
        info.setCustomInfo(customInfo);

        final V2TIMGroupMemberFullInfo fullInfo = new V2TIMGroupMemberFullInfo();
        fullInfo.setUserID(V2TIMManager.getInstance().getLoginUser());
        fullInfo.setCustomInfo(customInfo);
        GroupMemberInfoModifyParam modifyParam = new GroupMemberInfoModifyParam();
        // Copies fullInfo's modify flag and member record into the internal request, then adds the
        // group ID, which was not set on fullInfo.
        modifyParam.setModifyFlag(fullInfo.getModifyFlag());
        modifyParam.setMemberInfo(fullInfo.getGroupMemberInfo());
        modifyParam.getMemberInfo().setGroupID(sdkGroupInfo.getGroupID());
        // IMCallback wraps the caller's callback, and both overrides only pass results on to the
        // base class.
        GroupManager.getInstance().setGroupMemberInfo(modifyParam, new IMCallback(callback) {
            @Override
            public void fail(int i, String s) {
                super.fail(i, s);
            }

            @Override
            public void success(Object o) {
                super.success(o);
            }
        });
    }

    public void modifyMyGroupNickname(GroupInfo groupInfo, GroupMemberInfo info) {
        // A null group shows a toast and returns without sending a request.
        if (groupInfo == null) {
            ToastUtil.toastLongMessage("modifyMyGroupNickname fail: NO GROUP");
            return;
        }

        V2TIMGroupMemberFullInfo fullInfo = new V2TIMGroupMemberFullInfo();
        fullInfo.setUserID(V2TIMManager.getInstance().getLoginUser());
        fullInfo.setNameCard("testnick3");

        // This member record carries the group ID and the name card taken from info, and it
        // replaces fullInfo's member record before sending.
        com.tencent.imsdk.group.GroupMemberInfo memberInfo = new com.tencent.imsdk.group.GroupMemberInfo();
        memberInfo.setUserID(V2TIMManager.getInstance().getLoginUser());
        memberInfo.setFaceUrl("http://cdn.example/i/dccaf541535c80e93137a696b96ad9e3-TpHwlg-bMOMwkAOhj2");

        memberInfo.setGroupID(groupInfo.getId());
        memberInfo.setNameCard(info.getNameCard());
        fullInfo.setGroupMemberInfo(memberInfo);

        V2TIMManager.getGroupManager().setGroupMemberInfo(groupInfo.getId(), fullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Errors show a toast with the code and a message converted from the code and
                // description; success does nothing.
                ToastUtil.toastLongMessage("modifyMyGroupNickname fail: " + code + "=" + ErrorMessageConverter.convertIMError(code, desc));
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void modifyUserInfo(GroupMemberInfo info) {
        V2TIMUserFullInfo fullInfo = new V2TIMUserFullInfo();
        // The face URL is set only when info has a non-empty icon URL, while the nickname is
        // always set from the display name.
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            fullInfo.setFaceUrl(info.getIconUrl());
        }
        fullInfo.setNickname(info.getDisplayName());
        // Both callback methods are empty, so the outcome of this update is not reported.
        V2TIMManager.getInstance().setSelfInfo(fullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
