/*
 * Group notice content: an operation type, join type, the affected accounts, per-member extra
 * info, and the operator's extra info.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class IMMessageContent {

    /**
     * Differs from msgMemberExtraInfo only by the case of its first letter. This one is a plain
     * String, the other a list of MsgMemberExtraInfoDTO.
     */
    public String MsgMemberExtraInfo;
    public MsgOperatorMemberExtraInfoDTO msgOperatorMemberExtraInfo;
    public int OpType;
    public int groupJoinType;
    /**
     * Plain account strings; the member DTO list carries the richer per-member data.
     */
    public List<String> List_Account;
    public List<MsgMemberExtraInfoDTO> msgMemberExtraInfo;
    public String Text;

    public static class MsgOperatorMemberExtraInfoDTO {

        public String UserId;
        public int Role;
        public String User_Account;
    }

    public static class MsgMemberExtraInfoDTO {

        public String UserId;
        public int Role;
        public String User_Account;
        public String NickName;
        public String ImageUrl;
    }
}
